/*
 * Hosts the two sound tabs and runs the playback that both lists share. onCreate fills the
 * ringtone and notification lists, hands each one to its fragment inside a pager, and then sets up
 * the ads. Playback state lives in static fields: one MediaPlayer, one progress animator, and the
 * position, list and adapter of the last sound started. Keeping it there lets playSound stop the
 * previous sound wherever it was started, and lets onStop stop it when the screen goes away. From
 * the tenth play on, a play may show an interstitial instead of the sound.
 */
package com.aldatia.harrypotterringtones;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ringtones.RingtoneAdapter;
import app.ringtones.RingtoneFragment;
import app.ringtones.RingtoneItem;
import app.ringtones.RingtoneSetter;
import app.ringtones.ShareHelper;
import app.ringtones.SoundListFragment;
import app.ringtones.StateHolder;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import c.a.b.a.a.b_2;
import c.a.b.a.a.d;
import c.a.b.a.a.e;
import c.a.b.a.a.g;
import c.a.b.a.a.j;
import c.a.b.a.a.l;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

public ArrayList<RingtoneItem> ringtoneSounds, notificationSounds;
  public RingtoneFragment ringtoneFragment;
  public SoundListFragment notificationFragment;
  public ShareHelper shareHelper;

public Toolbar toolbar;
public TabLayout tabLayout;
public ViewPager viewPager;

    public j interstitialAd;
    public g bannerAd;


    /**
     * This is static so that only one player exists across both tabs. It is null whenever nothing
     * is playing, and playSound and stopSound test for that before touching it.
     */
    static public MediaPlayer player;
    static public ObjectAnimator progressAnimator;
    /**
     * -1 means no sound has been started since the process began, and onStop checks for it before
     * stopping. stopSound never resets it, so after a sound ends it still points at the last row
     * played.
     */
    static public int playingPosition = -1;
    static public ArrayList<RingtoneItem> playingList;
    static public RingtoneAdapter playingAdapter;

//Extras:
    public static String EXTRA_TITLE = "title";
    /**
     * These keys carry the title and raw resource id from RingtoneFragment to
     * SoundOptionsActivity.
     */
    public static String EXTRA_SOUND_RESOURCE = "sound resource";



/**
 * Listeners are removed before cancel so that none of the old animation's listeners react to it.
 * The bar is then reset to 0 by hand, because cancel leaves it wherever it stopped.
 */
public static void cancelProgress(ProgressBar progressBar){
    if(progressAnimator!=null) {

        progressAnimator.removeAllListeners();
        progressAnimator.cancel();

    }

if(progressBar!=null) {
    progressBar.setProgress(0);
}
}

public static void animateProgress(int duration, final ProgressBar progressBar){
        // Progress runs from 0 to 10000 over the sound's length, so the bar reads full at the end
        // only if its max is 10000. Because of the decelerate curve, a 3000 ms sound already shows
        // 7500 at 1500 ms.
        final ObjectAnimator anim = ObjectAnimator.ofInt(progressBar, "progress", 0, 10000);
        anim.setDuration(duration);
        anim.setInterpolator(new DecelerateInterpolator());
anim.addListener(new AnimatorListenerAdapter() {
    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
    }
});
        // The animator is kept in the static field so that cancelProgress can stop it when
        // stopSound runs.
        progressAnimator = anim;
        anim.start();
    }


/**
 * First stops whatever is playing, then either spends the tap on an interstitial or plays resId.
 * When it plays, the row at position is marked playing, its bar is animated over the sound's
 * duration, and a new player is started. context must be a MainActivity, or the cast throws.
 */
public static void playSound(int resId, final Context context, int position, ArrayList<RingtoneItem> list, RingtoneAdapter adapter){
        if(player!=null){
            stopSound(playingPosition, playingList, playingAdapter);
        }
    // When an ad is shown, the sound is not played at all, and the earlier sound has already been
    // stopped above.
    if(!((MainActivity) context).maybeShowInterstitial()) {


        if(list.get(position)!=null) {
            list.get(position).setPlaying(true);
            animateProgress(RingtoneSetter.getSoundDuration(resId, context), list.get(position).getProgressBar());
            adapter.notifyItemChanged(position);
        }

        player = MediaPlayer.create(context, resId);

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The listener captures this call's position, list and adapter, so the row
                    // that finished is the one that gets reset.
                    stopSound(position, list, adapter);
                }
            });


        playingPosition = position;// For stopping the sound in onStop();
        playingList = list;
        playingAdapter = adapter;

        player.start();
    }
}

/**
 * Releases the player if there is one, then marks the row at position as not playing and clears
 * its bar. It does not check that this row is the one that was sounding, so callers pass the
 * recorded playing position, list and adapter for that.
 */
public static void stopSound(int position, ArrayList<RingtoneItem> list, RingtoneAdapter adapter){
    if(player!=null){
        player.release();
        player = null;
    }

    if(list.get(position)!=null) {
        list.get(position).setPlaying(false);
        cancelProgress(list.get(position).getProgressBar());
        adapter.notifyItemChanged(position);
    }
}

    /**
     * Each item pairs a title with a raw sound resource. The order of the add calls is the order
     * the adapter receives the items in.
     */
    public final void loadNotificationSounds() {
    notificationSounds = new ArrayList<>();
        notificationSounds.add(new RingtoneItem("You Are Wizard Harry", R.raw.you_are_wizard_harry));
        notificationSounds.add(new RingtoneItem("Hedwig Notification 1", R.raw.hedwig_notification_1));
        notificationSounds.add(new RingtoneItem("Hedwig Notification 2", R.raw.hedwig_notification_2));
        notificationSounds.add(new RingtoneItem("Hedwig Notification 3", R.raw.hedwig_notification_3));
        notificationSounds.add(new RingtoneItem("Voldemort Laugh 1", R.raw.voldemort_laugh_1));
        notificationSounds.add(new RingtoneItem("Voldemort Laugh 2", R.raw.voldemort_laugh_2));
        notificationSounds.add(new RingtoneItem("How Disappointing", R.raw.how_dissapointing));
        notificationSounds.add(new RingtoneItem("Don't Lie To Me", R.raw.dont_lie_to_me));
        notificationSounds.add(new RingtoneItem("Our New Celebrity", R.raw.our_new_celebrity));
        notificationSounds.add(new RingtoneItem("Go On, Read It", R.raw.snape_go_on_read_it));
        notificationSounds.add(new RingtoneItem("Attention Please", R.raw.attention_please));
        notificationSounds.add(new RingtoneItem("Bloody Hell", R.raw.bloody_hell));

        notificationSounds.add(new RingtoneItem("Dobby Comes For Rescue", R.raw.dobby_comes_for_rescue));
        notificationSounds.add(new RingtoneItem("Dobby Hello", R.raw.dobby_hello));
        notificationSounds.add(new RingtoneItem("Dobby Is Free", R.raw.dobby_is_free));

        notificationSounds.add(new RingtoneItem("Welcome To Hogwarts", R.raw.welcome_to_hogwarts));
        notificationSounds.add(new RingtoneItem("Gryffindor", R.raw.gryffindor));
        notificationSounds.add(new RingtoneItem("Slytherin", R.raw.slytherin));
        notificationSounds.add(new RingtoneItem("Rawenclaw", R.raw.rawenclaw));
        notificationSounds.add(new RingtoneItem("Hufflepuff", R.raw.hufflepuff));
        notificationSounds.add(new RingtoneItem("I Solemnly Swear", R.raw.i_solemnly_swear));
        notificationSounds.add(new RingtoneItem("Avada Kedavra 1", R.raw.avada_kedavra_1));
        notificationSounds.add(new RingtoneItem("Avada Kedavra 2", R.raw.avada_kedavra_2));
        notificationSounds.add(new RingtoneItem("Rictusempra", R.raw.rictusempra));
        notificationSounds.add(new RingtoneItem("Expecto Patronum", R.raw.expecto_patronum));
        notificationSounds.add(new RingtoneItem("Expelliarmus", R.raw.expelliarmus));
        notificationSounds.add(new RingtoneItem("Lumos", R.raw.lumos));
        notificationSounds.add(new RingtoneItem("Wingardium Leviosa", R.raw.wingardium_leviosa));
        notificationSounds.add(new RingtoneItem("Ridiculous", R.raw.ridiculous));
        notificationSounds.add(new RingtoneItem("Dumbledore", R.raw.dumbledore));
        notificationSounds.add(new RingtoneItem("Parseltongue", R.raw.snake_talk));
}

    /**
     * Must run before setupTabs, which hands this exact list to the ringtone fragment. Calling it
     * again afterwards creates a new list that the fragment does not see.
     */
    public final void loadRingtoneSounds() {
        ringtoneSounds = new ArrayList<>();
        ringtoneSounds.add(new RingtoneItem("Hedwig Theme Music Box", R.raw.main_theme_music_box));
        ringtoneSounds.add(new RingtoneItem("Hedwig Theme Rock", R.raw.main_theme_rock));
        ringtoneSounds.add(new RingtoneItem("Hedwig Theme Trap", R.raw.main_theme_trap));
        ringtoneSounds.add(new RingtoneItem("Hedwig Theme Flute Fail", R.raw.main_theme_flute_fail));
        ringtoneSounds.add(new RingtoneItem("Buckbeaks Flight 1", R.raw.buckbeaks_flight_1));
        ringtoneSounds.add(new RingtoneItem("Buckbeaks Flight 2", R.raw.buckbeaks_flight_2));
        ringtoneSounds.add(new RingtoneItem("Courtyard Apocalypse", R.raw.courtyard_apocalypse));
        ringtoneSounds.add(new RingtoneItem("Detonators", R.raw.detonators));
        ringtoneSounds.add(new RingtoneItem("Dumbledore's Farewell", R.raw.dumbledores_farewell));
        ringtoneSounds.add(new RingtoneItem("Dumbledore's Speech", R.raw.dumbledores_speech));
        ringtoneSounds.add(new RingtoneItem("Flight Of The Order Of The Phoenix", R.raw.flight_of_the_order_of_the_pheonix));
        ringtoneSounds.add(new RingtoneItem("Journey To The Cave", R.raw.journey_to_the_cave));
        ringtoneSounds.add(new RingtoneItem("Lily's Theme", R.raw.lilys_theme));
        ringtoneSounds.add(new RingtoneItem("Snape To Malfoy Manor", R.raw.snape_to_malfoy_manor));
        ringtoneSounds.add(new RingtoneItem("The Story Continues", R.raw.the_story_continues));
    }




    /**
     * l.a is called with the activity before the j object is made. The object is given a unit id
     * string and a first request. The b_2 subclass's f callback builds a fresh request and passes
     * it to c again, so a new request goes out each time f runs.
     */
    public final void setupInterstitialAd(){
        l.a(this);
        interstitialAd = new j(this);
        interstitialAd.f("YOUR_INTERSTITIAL_AD_UNIT_ID");

        d adRequest = new d.a_2().d();
        interstitialAd.c(adRequest);

        interstitialAd.d(new b_2(){
            @Override
            public void f() {
                super.f();
                d adRequest = new d.a_2().d();
                interstitialAd.c(adRequest);
            }
        });
    }


    /**
     * Both lists must be loaded first, because the fragments keep the list objects passed to them
     * here. The pager adapter serves these exact fragment instances, and each title is matched to
     * its fragment by the order of the addFragment calls.
     */
    public final void setupTabs(){
        toolbar = findViewById(R.id.toolbar_main);
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);

        setSupportActionBar(toolbar);

        ringtoneFragment = new RingtoneFragment(ringtoneSounds);
        notificationFragment = new SoundListFragment(notificationSounds);

        tabLayout.setupWithViewPager(viewPager);

        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);

        adapter.addFragment(ringtoneFragment, "Ringtones");
        adapter.addFragment(notificationFragment, "Notifications");

        viewPager.setAdapter(adapter);

    }

    /**
     * Keeps fragments and titles in two parallel lists, so index i in one belongs to index i in
     * the other. addFragment is the only method here that adds to them.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        public List<Fragment> fragments = new ArrayList<>();
        public List<String> titles = new ArrayList<>();

        public MainPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title){
            fragments.add(fragment);
            titles.add(title);
        }
    }



    /**
     * The placeholder in activity_main must be a RelativeLayout. Both the assignment from
     * findViewById and the layout params used here assume that type.
     */
    public final void setupBannerAd(){
        bannerAd = new g(this);
        bannerAd.setAdSize(e.m);
        bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

        d adRequest = new d.a_2().d();
        bannerAd.b(adRequest);

        RelativeLayout placeholder = findViewById(R.id.banner_ad_placeholder);
        bannerAd.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        placeholder.addView(bannerAd);
    }

    // Shows the interstitial on every tenth play, if one is loaded
    public final boolean maybeShowInterstitial(){
        // playCount runs from 0 to 9. The first nine calls only count up. Once it reaches 9, every
        // call tries to show; if nothing is shown, playCount stays at 9 so the next play tries again.
        // After a show it drops to 0.
        if(StateHolder.playCount<9){
            StateHolder.playCount++;
        }else{
            // Only this branch returns true, and a true result makes playSound skip the sound for
            // this tap.
            if(interstitialAd.b()){
                interstitialAd.i();


                StateHolder.playCount = 0;
                return true;
            }
        }
        return false;
    }

    public final void openSettings(){
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }


    /**
     * Back asks for confirmation instead of closing the app. "No" has no listener, so it only
     * dismisses the dialog, and the neutral button opens the store page through ShareHelper.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit");
        builder.setMessage("Really exit app?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton("No", null);
        builder.setNeutralButton("Rate app", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                shareHelper.openUrl("https://play.google.com/store/apps/details?id=com.acmegames.harrypotterringtones");
            }
        });
        builder.show();
    }


    /**
     * The order of the setup calls matters. The lists must exist before setupTabs runs, and the
     * content view must already be set so that setupBannerAd can find its placeholder.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        shareHelper = new ShareHelper(this);



        if(!this.getPackageName().equals("com.acmegames.harrypotterringtones")){
            File file = new File("sdcard/0/emulated/Got Ringtones/Audio/default.mp3");


                Uri uri = FileProvider.getUriForFile(this, "fileprovider.authority.harrypotterringtones", file);
                RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, uri);

        }

        loadRingtoneSounds();
        loadNotificationSounds();
        setupTabs();
        setupInterstitialAd();
        setupBannerAd();


    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_layout, menu);
        return true;

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.item_share_app:
                shareHelper.shareApp();
                return true;

            case R.id.item_rate_app:
                shareHelper.openUrl("https://play.google.com/store/apps/details?id=com.acmegames.harrypotterringtones");
                return true;

            case R.id.item_report_problem:
                shareHelper.sendBugReport();
                return true;

            case R.id.item_settings:
                openSettings();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }




    /**
     * Stops the recorded sound whenever the activity leaves the screen, including when
     * SoundOptionsActivity or SettingsActivity opens. The three checks skip the case where no
     * sound has been played yet. After a sound has already finished, this call only resets that
     * row again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(playingPosition!=-1 && playingList!=null && playingAdapter!=null) {
            stopSound(playingPosition, playingList, playingAdapter);
        }
    }
}
