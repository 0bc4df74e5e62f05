/*
 * Exercises the sound options screen under Robolectric for one raw sound: preview playback,
 * setting it as ringtone, notification, alarm or contact ringtone, downloading, sharing, and the
 * permission paths. Each test builds the activity from an intent carrying the title and raw
 * resource, after Phone.setUp, and reads media store rows and contacts back through Phone's static
 * fields. Store actions are expected to leave a copy SIZE bytes long, named after NAME, in the
 * Music folder.
 */
package com.aldatia.harrypotterringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import app.ringtones.PermissionDialogFragment;
import app.ringtones.RingtoneSetter;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class SoundOptionsActivityTest {

    /**
     * The displayed title, and the file name stem of every copy.
     */
    static final String NAME = "Hedwig Theme Music Box";
    /**
     * The length in bytes expected of every copy of the sound.
     */
    static final int SIZE = 5472;

    Application app;
    ActivityController<SoundOptionsActivity> controller;
    SoundOptionsActivity activity;

    @Before
    public void setUp() throws Exception {
        Phone.setUp(R.raw.class);
        app = RuntimeEnvironment.getApplication();
        // The intent carries the same two extras that the main screen sends.
        Intent intent = new Intent(app, SoundOptionsActivity.class)
                .putExtra(MainActivity.EXTRA_TITLE, NAME)
                .putExtra(MainActivity.EXTRA_SOUND_RESOURCE, R.raw.main_theme_music_box);
        controller = Robolectric.buildActivity(SoundOptionsActivity.class, intent).setup();
        activity = controller.get();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void tap(int id) {
        activity.findViewById(id).performClick();
        idle(20);
    }

    /**
     * The drawable resource the preview button shows, which tells play from stop.
     */
    int playIcon() {
        return shadowOf(((ImageView) activity.findViewById(R.id.options_play_button_IV)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns the status message, or null while the view is hidden, so tests can tell no message
     * from any text.
     */
    String message() {
        TextView view = activity.findViewById(R.id.show_message_TV);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /**
     * The FileProvider content URI of the Music-folder copy, which share and the later store
     * actions are expected to use.
     */
    Uri musicCopy() {
        return FileProvider.getUriForFile(app, "com.aldatia.harrypotterringtones.fileprovider",
                new File(RingtoneSetter.MUSIC_DIR, NAME + ".mp3"));
    }

    @Test
    public void previewPlaysWithTheProgressBarAndATapStopsIt() {
        assertEquals(NAME, activity.titleView.getText().toString());
        // The duration label shows the sound's length in whole seconds.
        assertEquals("5s", activity.durationView.getText().toString());
        tap(R.id.options_play_button_IV);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_stop_button, playIcon());
        // A second of looper time must move the progress bar.
        idle(1000);
        assertTrue(activity.progressBar.getProgress() > 0);

        // Tapping again releases the player, leaving the field null, and resets the icon and the
        // progress.
        tap(R.id.options_play_button_IV);
        assertNull(activity.mediaPlayer);
        assertEquals(R.drawable.ic_play_button, playIcon());
        assertEquals(0, activity.progressBar.getProgress());
    }

    @Test
    public void previewStopsAtItsEndAndWhenTheScreenIsLeft() {
        tap(R.id.options_play_button_IV);
        // Idling past the sound's end must release the player and reset the icon.
        idle(SIZE + 100);
        assertNull(activity.mediaPlayer);
        assertEquals(R.drawable.ic_play_button, playIcon());

        tap(R.id.options_play_button_IV);
        // Leaving the screen mid-play must release the player and zero the progress.
        controller.pause().stop();
        assertNull(activity.mediaPlayer);
        assertEquals(0, activity.progressBar.getProgress());
    }

    @Test
    public void setsRingtoneNotificationAndAlarm() {
        // Setting the ringtone inserts a media store entry whose URI becomes the default ringtone,
        // shows a toast and a status message, writes the Music copy, and shows the interstitial
        // once.
        tap(R.id.ringtone_element);
        Uri media = Uri.parse("content://media/external/audio/media/1");
        assertEquals(media, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertEquals("Ringtone successfully changed to " + NAME + "!", ShadowToast.getTextOfLatestToast());
        assertEquals("Ringtone was changed successfully!", message());
        assertEquals(SIZE, new File(RingtoneSetter.MUSIC_DIR, NAME + ".mp3").length());
        assertEquals(1, activity.interstitialAd.shown);

        // The copy is in the Music folder now, so the next ones use it through the FileProvider.
        tap(R.id.notification_element);
        assertEquals(musicCopy(), RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));
        assertEquals("Notification tone successfully changed to " + NAME + "!", ShadowToast.getTextOfLatestToast());
        assertEquals("Notification sound was changed successfully!", message());

        tap(R.id.alarm_element);
        assertEquals(musicCopy(), RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
        assertEquals("Alarm sound was changed successfully!", message());
        // All three actions share one media store row.
        assertEquals(1, Phone.mediaStore.rows.size());
    }

    @Test
    public void beforeAndroid10TheRawFileIsCopiedIntoTheRingtoneFolder() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 28 only for the two taps and restored in finally, so a failing tap
        // cannot leave later tests on the old version.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            tap(R.id.ringtone_element);
            tap(R.id.share_element_4);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // On the older path the copy goes into the ringtone folder, the media row's _data column
        // points at it, and the chooser shares that copy's FileProvider URI.
        File copy = new File(RingtoneSetter.RINGTONE_DIR, NAME + ".mp3");
        assertEquals(SIZE, copy.length());
        assertEquals(copy.getAbsolutePath(), Phone.mediaStore.rows.get(0).getAsString("_data"));
        assertEquals(Uri.parse("content://media/external/audio/media/1"),
                RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertEquals("Ringtone was changed successfully!", message());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileProvider.getUriForFile(app, "com.aldatia.harrypotterringtones.fileprovider", copy),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        // On Android 10 the old copy is there, and the new media entry still gets the sound.
        tap(R.id.notification_element);
        // The notification tap runs back on the real SDK and must still write the Music copy.
        assertEquals(SIZE, new File(RingtoneSetter.MUSIC_DIR, NAME + ".mp3").length());
    }

    @Test
    public void contactRingtoneAsksForContactsThenPicksAContact() {
        // With contacts permissions denied, the tap only requests them under code 1236 and stores
        // nothing; the recorded started activities are cleared.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        tap(R.id.contacts_element);
        assertEquals(1236, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).clearNextStartedActivities();
        assertEquals(0, Phone.mediaStore.rows.size());

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // One contact with a phone number is inserted, and it is expected under key 1 in
        // Phone.contacts.
        ContentValues ron = new ContentValues();
        ron.put(Contacts.DISPLAY_NAME, "Ron");
        ron.put(Contacts.HAS_PHONE_NUMBER, 1);
        Uri contact = app.getContentResolver().insert(Contacts.CONTENT_URI, ron);
        tap(R.id.contacts_element);
        // With the permissions granted, the tap starts a contact pick for a result.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2189, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // A cancelled pick changes no contact and shows no message.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(Phone.contacts.contacts.get(1L).get(Contacts.CUSTOM_RINGTONE));
        assertNull(message());

        // A result carrying the contact's URI sets its custom ringtone to the copy's path in the
        // ringtone folder and names the contact in the toast.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals(RingtoneSetter.RINGTONE_DIR + NAME + ".mp3", Phone.contacts.contacts.get(1L).get(Contacts.CUSTOM_RINGTONE));
        assertEquals("Ringtone assigned to: Ron", ShadowToast.getTextOfLatestToast());
        assertEquals("Contact ringtone was changed successfully!", message());
    }

    @Test
    public void downloadStoresTheSoundInTheMusicFolder() {
        // Download writes the Music copy and reports it both by toast and by message.
        tap(R.id.download_element);
        assertEquals("Sound " + NAME + " downloaded successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals("Downloaded successfully!", message());
        assertEquals(SIZE, new File(RingtoneSetter.MUSIC_DIR, NAME + ".mp3").length());
    }

    @Test
    public void sharesTheMusicCopyWithEachAppOrSaysItIsMissing() {
        // Each of the three direct buttons must target its app package with the Music copy's URI;
        // the fourth button opens a chooser with the same stream.
        String[] apps = {"com.facebook.orca", "com.whatsapp", "com.discord"};
        int[] buttons = {R.id.share_element_1, R.id.share_element_2, R.id.share_element_3};
        for (int i = 0; i < 3; i++) {
            tap(buttons[i]);
            Intent send = shadowOf(activity).getNextStartedActivity();
            assertEquals(apps[i], send.getPackage());
            assertEquals(musicCopy(), send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        tap(R.id.share_element_4);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(musicCopy(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(SIZE, new File(RingtoneSetter.MUSIC_DIR, NAME + ".mp3").length());

        // With checkActivities on and none of the apps installed, each direct button shows its
        // not-installed toast instead.
        shadowOf(app).checkActivities(true);
        String[] missing = {"Messenger is not installed!", "WhatsApp is not installed!", "Discord is not installed!"};
        for (int i = 0; i < 3; i++) {
            tap(buttons[i]);
            assertEquals(missing[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void withoutStoragePermissionATapAsksForItAndStoresNothing() {
        // With storage writes denied, the tap requests that permission under code 101, and the
        // share that follows stores no media row and sets no default ringtone.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(R.id.ringtone_element);
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        tap(R.id.share_element_4);
        assertEquals(0, Phone.mediaStore.rows.size());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void withoutWriteSettingsTheDialogStaysBehindThePackageCheck() {
        // Write-settings access is refused through the app ops mode before the tap.
        Phone.writeSettings(AppOpsManager.MODE_ERRORED);
        activity.findViewById(R.id.ringtone_element).performClick();
        // On this package the check gives no dialog, and the fragment cannot show none.
        assertThrows(NullPointerException.class, () -> idle(20));
        // The permission dialog fragment is still added under its tag, yet no dialog shows and
        // nothing is stored.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("write settings dialog") instanceof PermissionDialogFragment);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, Phone.mediaStore.rows.size());
    }
}
