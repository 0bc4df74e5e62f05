package com.aldatia.harrypotterringtones;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import phone.Phone;

/**
 * Starts the app under Robolectric and prints what its first screen shows. Not a test: it asserts
 * nothing, and the plain test run leaves it out (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class Start {

    @Test
    public void start() throws Exception {
        Phone.setUp(R.raw.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Phone.setUp pauses the Choreographer, so posted work waits for the clock; this runs what
        // the main looper has queued for the next 100 ms before anything is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        System.out.println("Toolbar: " + activity.toolbar.getTitle());
        TabLayout tabs = activity.tabLayout;
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab " + (i + 1) + ": " + tabs.getTabAt(i).getText()
                    + (tabs.getSelectedTabPosition() == i ? " (shown)" : ""));
        }
        RecyclerView list = activity.ringtoneFragment.recyclerView;
        System.out.println("Rows of the shown tab:");
        // getChildCount counts only the rows the RecyclerView has laid out on screen, not every
        // item of its adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.sound_title_TV)).getText());
        }
        RelativeLayout placeholder = activity.findViewById(R.id.banner_ad_placeholder);
        // Prints true only when the banner view's direct parent is the placeholder layout itself.
        System.out.println("Banner in its placeholder: " + (activity.bannerAd.getParent() == placeholder));
    }
}
