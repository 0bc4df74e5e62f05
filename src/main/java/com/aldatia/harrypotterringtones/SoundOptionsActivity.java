/*
 * Shows the options screen for one sound. It reads the sound's title and raw resource id from the
 * launching intent and previews the sound with a MediaPlayer, whose play time drives a ProgressBar
 * animation. It hands the sound to a RingtoneSetter to set it as ringtone, notification, alarm or
 * contact sound, to download it or to share it. The tap handlers check storage permission, then
 * write-settings permission, and only ask for the missing one on that tap. The contact case
 * finishes in onActivityResult, and stopPlayer resets mediaPlayer, playing and progressAnimator
 * together.
 */
package com.aldatia.harrypotterringtones;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import c.a.b.a.a.b_2;
import c.a.b.a.a.d;
import c.a.b.a.a.j;
import app.ringtones.RingtoneSetter;
import app.ringtones.PermissionDialogFragment;

public class SoundOptionsActivity extends AppCompatActivity {

    public RingtoneSetter ringtoneSetter;
    public Toolbar toolbar;
    public TextView titleView, durationView;
    public ImageView playButton;
    public String soundName;
    /**
     * soundResId is 0 when the intent carries no resource extra, and soundDuration is whatever
     * RingtoneSetter.getDuration returned for it.
     */
    public int soundResId, soundDuration;

    public j interstitialAd;
    public MediaPlayer mediaPlayer;
    /**
     * True only between a successful start in playSound and the next stopPlayer, so
     * onPlaySoundClick can use it as a toggle.
     */
    public boolean playing = false;
    public ProgressBar progressBar;
    /**
     * Kept in a field so resetProgress can cancel the running animation from any stop path.
     */
    public ObjectAnimator progressAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_options);
        initViews();
        loadInterstitialAd();
    }

    public final void initViews() {
        toolbar = findViewById(R.id.toolbar_options);
        titleView = findViewById(R.id.title_TV);
        durationView = findViewById(R.id.sound_duration_TV);
        playButton = findViewById(R.id.options_play_button_IV);
        progressBar = findViewById(R.id.ringtone_item_fill_PB);

        Intent intent = getIntent();
        soundName = intent.getStringExtra(MainActivity.EXTRA_TITLE);
        soundResId = intent.getIntExtra(MainActivity.EXTRA_SOUND_RESOURCE, 0);

        // Creates the ringtone setter and reads the sound's duration
        ringtoneSetter = new RingtoneSetter(this, soundName, soundResId);
        // The duration is read once here and reused as the animation length each time the sound is
        // played.
        soundDuration = ringtoneSetter.getDuration(soundResId);
        // Integer division drops the remainder, so a value of 2500 is shown as "2s".
        durationView.setText(soundDuration / 1000 + "s");

        titleView.setText(soundName);
        setSupportActionBar(toolbar);
        // The title is blanked because the sound name is shown in titleView instead.
        getSupportActionBar().setTitle("");
        toolbar.setTitleTextAppearance(this, R.style.TextAppearance_AppCompat_Subhead);
        // Enables the up arrow that onOptionsItemSelected handles as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void loadInterstitialAd() {
        interstitialAd = new j(this);
        // The string is passed to f as it stands.
        interstitialAd.f("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        d adRequest = new d.a_2().d();
        interstitialAd.c(adRequest);
        // The b_2 callback's f override builds a fresh d and passes it to c again, repeating the
        // request made just above.
        interstitialAd.d(new b_2() {
            @Override
            public void f() {
                super.f();
                d adRequest = new d.a_2().d();
                interstitialAd.c(adRequest);
            }
        });
    }

    public final void showAdIfReady() {
        // i is called only when b reports true, so a tap before that shows nothing from j.
        if (interstitialAd.b()) {
            interstitialAd.i();
        }
    }

    public final void showSuccessMessage(int soundType) {
        TextView messageView = findViewById(R.id.show_message_TV);
        String typeMessage = "";
        // Type 5 has its own full sentence. Types 1 to 4 get a prefix, and any other value leaves
        // the prefix empty, giving just " was changed successfully!".
        if (soundType == 5) typeMessage = "Downloaded successfully!";
        else {
            if (soundType == 1) typeMessage = "Ringtone";
            else if (soundType == 2) typeMessage = "Notification sound";
            else if (soundType == 3) typeMessage = "Alarm sound";
            else if (soundType == 4) typeMessage = "Contact ringtone";
            typeMessage += " was changed successfully!";
        }
        messageView.setText(typeMessage);
        messageView.setVisibility(View.VISIBLE);
    }

    public final void showWriteSettingsDialog() {
        PermissionDialogFragment dialog = new PermissionDialogFragment();
        dialog.show(getSupportFragmentManager(), "write settings dialog");
    }

    public final void requestStoragePermission() {
        // Request code 101; the result lands in onRequestPermissionsResult, which does not check
        // the code.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 101);
    }

    public final boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    public final boolean hasWriteSettingsPermission() {
        return Settings.System.canWrite(this);
    }

    public final boolean hasContactPermissions() {
        // Returns true only when both contact permissions are granted. Otherwise it requests both
        // under code 1236 and returns false, so that tap sets nothing and the user must tap again
        // after granting.
        if (checkSelfPermission("android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission("android.permission.WRITE_CONTACTS") == PackageManager.PERMISSION_GRANTED) {
            return checkSelfPermission("android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission("android.permission.WRITE_CONTACTS") == PackageManager.PERMISSION_GRANTED;
        }
        shouldShowRequestPermissionRationale("android.permission.READ_CONTACTS");
        requestPermissions(new String[]{"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"}, 1236);
        return false;
    }

    public final boolean isAndroid10OrLater() {
        // Build.VERSION_CODES.Q is API level 29, the point at which this screen switches from
        // setSoundAs to exportToMediaStore.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public void onUseSoundClick(View view) {
        // Checks storage first, then write settings. For example, with storage granted but
        // settings not writable, only the dialog appears and no type is chosen.
        if (hasStoragePermission()) {
            if (hasWriteSettingsPermission()) {
                int soundType = -1;
                int idView = view.getId();

                // Picks the sound type from the tapped view
                if (idView == R.id.ringtone_element) soundType = 1;
                else if (idView == R.id.notification_element) soundType = 2;
                else if (idView == R.id.alarm_element) soundType = 3;
                else if (idView == R.id.contacts_element && hasContactPermissions()) soundType = 4;
                else if (idView == R.id.download_element) {
                    soundType = 5;
                    Toast.makeText(this, "Sound " + soundName + " downloaded successfully!", Toast.LENGTH_SHORT).show();
                }

                // Stays -1 for an unknown view or for the contact row when permissions are
                // missing. In both cases nothing is exported or shown.
                if (soundType != -1) {
                    if (isAndroid10OrLater()) {
                        ringtoneSetter.exportToMediaStore(soundType);
                    } else {
                        ringtoneSetter.setSoundAs(soundType);
                    }
                    // The contact type shows its message when the picker returns, in onActivityResult
                    if (soundType != 4) {
                        // For example, alarm_element gives type 3, which becomes "Alarm sound was
                        // changed successfully!".
                        showSuccessMessage(soundType);
                        showAdIfReady();
                    }
                }
            } else {
                showWriteSettingsDialog();
            }
        } else {
            requestStoragePermission();
        }
    }

    public void onShareSoundClick(View v) {
        if (hasStoragePermission()) {
            if (isAndroid10OrLater()) {
                // Always exports as type 5, the same type as the download row, before shareSound
                // runs.
                ringtoneSetter.exportToMediaStore(5);
            } else {
                ringtoneSetter.setSoundAs(5);
            }

            // Shares the sound with the app of the tapped view
            if (v.getId() == R.id.share_element_1) {
                ringtoneSetter.shareSound(1);
            } else if (v.getId() == R.id.share_element_2) {
                ringtoneSetter.shareSound(2);
            } else if (v.getId() == R.id.share_element_3) {
                ringtoneSetter.shareSound(3);
            } else if (v.getId() == R.id.share_element_4) {
                ringtoneSetter.shareSound(4);
            }
        } else {
            requestStoragePermission();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on request 2189 with RESULT_OK, so a cancelled pick shows no message and calls
        // nothing.
        if (requestCode == 2189 && resultCode == RESULT_OK) {
            ringtoneSetter.assignToContact(data);
            showSuccessMessage(4);
            showAdIfReady();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Runs after any permission result, storage or contacts, and asks for write-settings
        // access whenever it is still missing.
        if (!hasWriteSettingsPermission()) {
            showWriteSettingsDialog(); // Asks for the write-settings permission
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Navigates to the parent activity declared for this one in the manifest.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the player and resets the bar so the preview does not keep playing once the
        // screen is hidden.
        stopPlayer();
    }

    public void onPlaySoundClick(View view) {
        if (playing) {
            stopPlayer();
        } else {
            playSound(soundResId, this);
        }
    }

    // MediaPlayer control
    public final void playSound(int soundId, Context context) {
        // Releases any earlier player first, so only one MediaPlayer is ever held by this
        // activity.
        if (mediaPlayer != null) {
            stopPlayer();
        }

        mediaPlayer = MediaPlayer.create(context, soundId);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Natural completion goes through the same reset as a manual stop, restoring the
                // play icon and empty bar.
                stopPlayer();
            }
        });
        mediaPlayer.start();
        playing = true;
        playButton.setImageResource(R.drawable.ic_stop_button);
        // The bar's animation starts together with playback but runs on its own clock, using
        // soundDuration rather than the player's position.
        animateProgress(soundDuration);
    }

    public final void stopPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playing = false;
        playButton.setImageResource(R.drawable.ic_play_button);
        resetProgress();
    }


    public final void animateProgress(int duration) {
        // Animates the ProgressBar from 0 to 10000 over the sound's duration
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, 10000);
        progressAnimator.setDuration(duration);
        // With the decelerating curve the bar moves quickly at first and slows near the end, so
        // its position is not linear with playback time.
        progressAnimator.setInterpolator(new DecelerateInterpolator());

        progressAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }
        });
        // Starts the animation
        this.progressAnimator = progressAnimator;
        progressAnimator.start();
    }

    public final void resetProgress() {
        // Stops and clears the animation
        if (progressAnimator != null) {
            // Listeners are removed before cancel, so no listener sees the cancellation.
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
        if (progressBar != null) {
            // Setting progress to 0 after cancel returns the bar to empty, because cancel leaves
            // it wherever the animation had reached.
            progressBar.setProgress(0);
        }
    }

}
