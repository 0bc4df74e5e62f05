/*
 * Drives the main screen under Robolectric through its two tabs of sound rows. It covers playing
 * and stopping sounds, switching between rows and tabs, the ad shown on every tenth play, the
 * options screen, the menu and the exit dialog. The player and the play count are static, so each
 * test resets them before building a fresh activity. Rows are reached by adapter position, and
 * every tap is followed by a short idle so posted work runs.
 */
package com.aldatia.harrypotterringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import app.ringtones.StateHolder;
import phone.Phone;

/**
 * The fixed screen size decides how many rows are laid out; row() needs a bound holder at every
 * position the tests touch, up to 10.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MainActivityTest {

    /**
     * The store page that both the rate item and the exit dialog's neutral button must open;
     * SettingsActivityTest reuses it.
     */
    static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.acmegames.harrypotterringtones";

    ActivityController<MainActivity> controller;
    MainActivity activity;
    RecyclerView ringtones, notifications;

    @Before
    public void setUp() throws Exception {
        Phone.setUp(R.raw.class);
        // Cleared before the activity is built, so the count toward the tenth-play ad starts at
        // zero in every test.
        StateHolder.playCount = 0;
        MainActivity.player = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Lets setup work posted to the main looper finish before the lists are read.
        idle(100);
        ringtones = activity.ringtoneFragment.recyclerView;
        notifications = activity.notificationFragment.recyclerView;
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due in that span.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Throws a NullPointerException when the position has no bound holder.
     */
    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tap(RecyclerView list, int position, int button) {
        row(list, position).findViewById(button).performClick();
        idle(20);
    }

    /**
     * Reads from the shadow which drawable resource the play button was last given, which tells
     * play from stop.
     */
    static int icon(RecyclerView list, int position) {
        ImageView play = row(list, position).findViewById(R.id.play_button_IV);
        return shadowOf(play.getDrawable()).getCreatedFromResId();
    }

    /**
     * True only while a player exists and its data source is the android.resource URI of resId, so
     * a released player reads as not playing.
     */
    static boolean playing(int resId) {
        return MainActivity.player != null && shadowOf(MainActivity.player).getDataSource().equals(
                DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + resId));
    }

    @Test
    public void startsWithBothTabsAndTheirRows() {
        assertEquals("Ringtones", activity.tabLayout.getTabAt(0).getText());
        assertEquals("Notifications", activity.tabLayout.getTabAt(1).getText());
        // The ringtone tab has 15 rows and the notification tab 31, and the banner ad view must
        // sit directly in its placeholder.
        assertEquals(15, ringtones.getAdapter().getItemCount());
        assertEquals(31, notifications.getAdapter().getItemCount());
        assertEquals("Hedwig Theme Music Box", ((TextView) row(ringtones, 0).findViewById(R.id.sound_title_TV)).getText());
        assertSame(activity.findViewById(R.id.banner_ad_placeholder), activity.bannerAd.getParent());

        // A restore: the system makes the tabs' fragments anew, and they keep their lists.
        Bundle state = new Bundle();
        controller.saveInstanceState(state).pause().stop().destroy();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        idle(100);
        RecyclerView restored = again.findViewById(R.id.recycler_view_notification);
        // The rebuilt list must keep its rows, and its first row must still play.
        assertEquals(31, restored.getAdapter().getItemCount());
        tap(restored, 0, R.id.play_button_IV);
        assertTrue(playing(R.raw.you_are_wizard_harry));
    }

    @Test
    public void optionsIconOpensTheOptionsScreenOfThatRowInEachTab() {
        // The options intent must carry row 1's title and raw resource; the options screen built
        // from it shows the length in seconds, and the tap itself starts no sound.
        tap(ringtones, 1, R.id.sound_options_button_IV);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SoundOptionsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Hedwig Theme Rock", intent.getStringExtra(MainActivity.EXTRA_TITLE));
        assertEquals(R.raw.main_theme_rock, intent.getIntExtra(MainActivity.EXTRA_SOUND_RESOURCE, 0));
        SoundOptionsActivity options = Robolectric.buildActivity(SoundOptionsActivity.class, intent).setup().get();
        assertEquals("Hedwig Theme Rock", options.titleView.getText().toString());
        assertEquals("6s", options.durationView.getText().toString());
        assertNull(MainActivity.player);

        tap(notifications, 0, R.id.sound_options_button_IV);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("You Are Wizard Harry", intent.getStringExtra(MainActivity.EXTRA_TITLE));
        assertEquals(R.raw.you_are_wizard_harry, intent.getIntExtra(MainActivity.EXTRA_SOUND_RESOURCE, 0));
        options = Robolectric.buildActivity(SoundOptionsActivity.class, intent).setup().get();
        assertEquals("2s", options.durationView.getText().toString());
    }

    @Test
    public void playIconPlaysThatSoundAndATapAgainStopsIt() {
        for (RecyclerView list : new RecyclerView[]{ringtones, notifications}) {
            tap(list, 2, R.id.play_button_IV);
            // Read after each tap, playingList is expected to be the list of the tab just tapped.
            int resId = activity.playingList.get(2).getResId();
            assertTrue(playing(resId));
            assertTrue(MainActivity.player.isPlaying());
            assertEquals(R.drawable.ic_stop_button, icon(list, 2));
            View bar = row(list, 2).findViewById(R.id.ringtone_item_fill_PB);
            assertEquals(View.VISIBLE, bar.getVisibility());
            // Half a second of looper time must move the progress bar above zero.
            idle(500);
            assertTrue(((android.widget.ProgressBar) bar).getProgress() > 0);

            // A second tap on the same row releases the player and resets the icon, the bar's
            // visibility and its progress.
            tap(list, 2, R.id.play_button_IV);
            assertNull(MainActivity.player);
            assertEquals(R.drawable.ic_play_button, icon(list, 2));
            assertEquals(View.INVISIBLE, bar.getVisibility());
            assertEquals(0, ((android.widget.ProgressBar) bar).getProgress());
        }
    }

    @Test
    public void playingAnotherRowStopsTheFirstAlsoAcrossTabs() {
        tap(ringtones, 0, R.id.play_button_IV);
        // Starting row 1 must stop row 0 and reset its icon.
        tap(ringtones, 1, R.id.play_button_IV);
        assertTrue(playing(R.raw.main_theme_rock));
        assertEquals(R.drawable.ic_play_button, icon(ringtones, 0));

        // Starting a notification row must also stop the ringtone row, so only one sound plays
        // across both tabs.
        tap(notifications, 0, R.id.play_button_IV);
        assertTrue(playing(R.raw.you_are_wizard_harry));
        assertFalse(activity.ringtoneSounds.get(1).isPlaying());
        assertEquals(R.drawable.ic_play_button, icon(ringtones, 1));
        assertEquals(R.drawable.ic_stop_button, icon(notifications, 0));
    }

    @Test
    public void theSoundsEndAndLeavingTheScreenStopIt() {
        tap(notifications, 0, R.id.play_button_IV);
        // Idling past the end of the short notification sound must release the player and reset
        // the icon.
        idle(2160 + 100);
        assertNull(MainActivity.player);
        assertEquals(R.drawable.ic_play_button, icon(notifications, 0));

        tap(ringtones, 0, R.id.play_button_IV);
        // Pausing and stopping the activity must release the player and mark the row as not
        // playing.
        controller.pause().stop();
        assertNull(MainActivity.player);
        assertFalse(activity.ringtoneSounds.get(0).isPlaying());
    }

    @Test
    public void everyTenthPlayShowsTheInterstitialAndPlaysNothing() {
        for (int i = 0; i < 9; i++) {
            tap(ringtones, i, R.id.play_button_IV);
            assertTrue(playing(activity.ringtoneSounds.get(i).getResId()));
        }
        // The tenth play shows the interstitial instead of a sound and stops row 8, which was
        // still playing from the ninth play.
        tap(ringtones, 9, R.id.play_button_IV);
        assertEquals(1, activity.interstitialAd.shown);
        assertNull(MainActivity.player);
        assertEquals(R.drawable.ic_play_button, icon(ringtones, 8));
        assertTrue(activity.interstitialAd.b());

        // The eleventh play sounds again, and the interstitial count stays at 1.
        tap(ringtones, 10, R.id.play_button_IV);
        assertTrue(playing(activity.ringtoneSounds.get(10).getResId()));
        assertEquals(1, activity.interstitialAd.shown);
    }

    @Test
    public void menuSharesRatesReportsAndOpensSettings() {
        // Share opens a chooser that wraps a send intent carrying the recommend text.
        shadowOf(activity).clickMenuItem(R.id.item_share_app);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Let me recommend you this app"));

        shadowOf(activity).clickMenuItem(R.id.item_rate_app);
        assertEquals(STORE_PAGE, shadowOf(activity).getNextStartedActivity().getDataString());

        // Report opens a mail intent pinned to one mail app's package, with the report subject.
        shadowOf(activity).clickMenuItem(R.id.item_report_problem);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.gm", mail.getPackage());
        assertEquals("Problem Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // With checkActivities on and that app absent, the same item shows a toast instead;
        // checkActivities is then turned back off so later starts are recorded again.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.item_report_problem);
        assertEquals("Gmail is not installed!", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        shadowOf(activity).clickMenuItem(R.id.item_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeExiting() {
        // The negative button only closes the dialog, the neutral one opens the store page and
        // stays, and the positive one finishes the activity.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(20);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(20);
        assertEquals(STORE_PAGE, shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(20);
        assertTrue(activity.isFinishing());
    }
}
