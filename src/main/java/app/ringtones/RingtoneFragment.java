/*
 * Shows one list of sounds in a RecyclerView and turns taps on each row into playback or a jump to
 * the options screen. Play taps go through MainActivity's static playSound and stopSound, which
 * share one player across the app. Starting a sound here therefore stops any other that is
 * playing, whether in this list or another. The item's isPlaying flag decides which of the two is
 * called.
 */
package app.ringtones;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.SimpleItemAnimator;

import com.aldatia.harrypotterringtones.MainActivity;
import com.aldatia.harrypotterringtones.R;
import com.aldatia.harrypotterringtones.SoundOptionsActivity;

import java.util.ArrayList;

/**
 * Shows one list of sounds. The list object is the one passed in, or MainActivity's after a
 * restore, so playing flags that MainActivity sets on its items show up here.
 */
public class RingtoneFragment extends Fragment {


    /**
     * This holds the same list object the constructor or MainActivity supplies. Adapter positions
     * index straight into it when they are passed to playSound and stopSound.
     */
    public ArrayList<RingtoneItem> sounds;

    public RecyclerView recyclerView;
    public RingtoneAdapter adapter;
    public RecyclerView.LayoutManager layoutManager;


    public RingtoneFragment(ArrayList<RingtoneItem> sounds) {
        this.sounds = sounds;
    }

    /**
     * The system makes the fragment anew on rotation or restore; it then shows MainActivity's list.
     */
    public RingtoneFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The list is null only after the no-argument constructor ran, so it is taken from the
        // activity. The cast throws if the host is not a MainActivity.
        if (sounds == null) {
            sounds = ((MainActivity) getActivity()).ringtoneSounds;
        }
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ringtones, container, false);

        recyclerView = view.findViewById(R.id.recycler_view_ringtones);
        // Change animations are turned off on the next line. Every play and stop calls
        // notifyItemChanged, so without this each row would crossfade on each tap instead of
        // redrawing in place.
        recyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator)(recyclerView.getItemAnimator())).setSupportsChangeAnimations(false);

        layoutManager = new LinearLayoutManager(getActivity());

        adapter = new RingtoneAdapter(sounds);



        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);


        adapter.setOnItemClickListener(new RingtoneAdapter.OnItemClickListener() {
            @Override
            public void onOptionsClick(int position) {
                // Opens the options screen for the tapped sound.
                openSoundOptions(sounds.get(position));
            }

            @Override
            public void onPlayClick(int position) {
                if(sounds.get(position).isPlaying()){
                    MainActivity.stopSound(position, sounds, adapter);
                }else{
                    MainActivity.playSound(sounds.get(position).getResId(), getActivity(), position, sounds, adapter);
                }

                // playSound or stopSound have already notified this position, so this refreshes
                // the row a second time. If an interstitial was shown instead, playSound changed
                // nothing and this call only redraws the row.
                adapter.notifyItemChanged(position);
            }
        });


        return view;
    }


public final void openSoundOptions(RingtoneItem item){
    Intent intent = new Intent(getActivity(), SoundOptionsActivity.class);

    intent.putExtra(MainActivity.EXTRA_TITLE, item.getTitle());
    intent.putExtra(MainActivity.EXTRA_SOUND_RESOURCE, item.getResId());

    startActivity(intent);
}
}
