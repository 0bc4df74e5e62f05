/*
 * Settings screen that ties a seek bar to the media stream volume and routes its buttons to
 * ShareHelper for links, sharing and mail. setupToolbar makes the toolbar the action bar, and the
 * up arrow handled in onOptionsItemSelected depends on that.
 */
package com.aldatia.harrypotterringtones;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;

import app.ringtones.ShareHelper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

public class SettingsActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public SeekBar volumeSeekBar;
    public ShareHelper shareHelper;


    /**
     * The seek bar's range is the music stream's own 0 to max steps, so its progress maps directly
     * to a volume index. For example, with a max of 15, dragging to 7 sets volume 7. Flag 0
     * changes the volume without showing the system volume panel. Any exception is printed, and
     * the screen carries on without the control.
     */
    public final void setupVolumeControl(){
        try {
            volumeSeekBar = findViewById(R.id.volume_seek_bar);
            final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            // The current volume is set before the listener is attached, so filling it in does not
            // write it back to the stream.
            volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    public final void setupToolbar(){
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Settings & More");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The navigation icon exists only after setDisplayHomeAsUpEnabled(true) has run. SRC_ATOP
        // tints it white only where the icon's own shape is drawn.
        toolbar.getNavigationIcon().setColorFilter(Color.parseColor("#FFFfff"), PorterDuff.Mode.SRC_ATOP);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        setupToolbar();

        setupVolumeControl();



        shareHelper = new ShareHelper(this);
    }


    /**
     * Takes the tapped view and uses its id to pick the target. A view whose id is not listed does
     * nothing.
     */
    public void onFollowClick(View view) {
        if(view.getId() == R.id.follow_facebook_button) {
            shareHelper.openUrl("https://www.facebook.com/example-ringtones-page/");
        }else if(view.getId() == R.id.follow_twitter_button){
            shareHelper.openUrl("https://twitter.com/example_ringtones");
        }else if(view.getId() == R.id.follow_instagram_button){
            shareHelper.openUrl("https://www.instagram.com/example_ringtones/");
        }else if(view.getId() == R.id.share_app_button){
            shareHelper.shareApp();
        }

    }

    /**
     * Each of the three icons maps to the same index in ShareHelper.storeLinks, so that array
     * needs at least three entries.
     */
    public void onMoreAppClick(View view) {
        if(view.getId() == R.id.app_icon_1){
            shareHelper.openUrl(ShareHelper.storeLinks[0]);
        }else if(view.getId() == R.id.app_icon_2){
            shareHelper.openUrl(ShareHelper.storeLinks[1]);
        }else if(view.getId() == R.id.app_icon_3){
            shareHelper.openUrl(ShareHelper.storeLinks[2]);
        }
    }

    public void onRateAppClick(View view) {
        shareHelper.openUrl("https://play.google.com/store/apps/details?id=com.acmegames.harrypotterringtones");
    }

    public void onReportProblemClick(View view) {
        shareHelper.sendBugReport();
    }

    public void onSuggestNewSoundClick(View view) {
        shareHelper.sendSoundSuggestion();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // android.R.id.home is the toolbar's up arrow. navigateUpFromSameTask returns to the
            // parent activity declared for this one.
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
