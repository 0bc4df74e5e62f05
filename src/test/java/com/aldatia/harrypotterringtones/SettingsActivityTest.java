/*
 * Checks the settings screen under Robolectric: the toolbar's title, tinted up arrow and up
 * navigation, a volume slider bound to the music stream, and the buttons that open pages, the
 * store, share and mail intents. The music volume is set before the activity is built so that the
 * slider's starting value can be checked.
 */
package com.aldatia.harrypotterringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.AudioManager;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ringtones.ShareHelper;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    AudioManager audio;
    SettingsActivity activity;

    @Before
    public void setUp() {
        audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Set before setup, because the test expects the slider to start at this level.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Clicks a view by id and returns the intent that click started, or null if it started none.
     */
    Intent click(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void toolbarHasItsTitleAndATintedUpArrowBackToMain() {
        assertEquals("Settings & More", activity.toolbar.getTitle());
        // The up arrow must carry a white SRC_ATOP filter.
        assertEquals(new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP),
                activity.toolbar.getNavigationIcon().getColorFilter());
        // Up goes to the parent that the manifest names; without one, NavUtils throws.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), activity.getParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void volumeSliderStartsAtTheMusicLevelAndWritesEachChange() {
        SeekBar slider = activity.findViewById(R.id.volume_seek_bar);
        // The slider's max is the stream's max, and setting its progress writes straight through
        // to the stream volume.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), slider.getMax());
        assertEquals(7, slider.getProgress());
        slider.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void buttonsOpenTheirPagesAndMails() {
        // Each follow button opens its page by URL, the app icons open the storeLinks entries in
        // order, and rate opens the same store page as the main screen.
        assertEquals("https://www.facebook.com/example-ringtones-page/", click(R.id.follow_facebook_button).getDataString());
        assertEquals("https://twitter.com/example_ringtones", click(R.id.follow_twitter_button).getDataString());
        assertEquals("https://www.instagram.com/example_ringtones/", click(R.id.follow_instagram_button).getDataString());
        assertEquals(Intent.ACTION_CHOOSER, click(R.id.share_app_button).getAction());
        assertEquals(ShareHelper.storeLinks[0], click(R.id.app_icon_1).getDataString());
        assertEquals(ShareHelper.storeLinks[1], click(R.id.app_icon_2).getDataString());
        assertEquals(ShareHelper.storeLinks[2], click(R.id.app_icon_3).getDataString());
        assertEquals(MainActivityTest.STORE_PAGE, click(R.id.rate_app_button).getDataString());
        assertEquals("Problem Report", click(R.id.report_problem_button).getStringExtra(Intent.EXTRA_SUBJECT));
        // Suggest targets the same mail app package as report, with its own subject.
        Intent suggestion = click(R.id.suggest_sound_button);
        assertEquals("com.google.android.gm", suggestion.getPackage());
        assertEquals("Sound Suggestion", suggestion.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
