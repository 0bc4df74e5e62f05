/*
 * Shows a list of sounds in a RecyclerView through RingtoneAdapter and reacts to row taps. The
 * play icon toggles playback through MainActivity's static playSound and stopSound, and the
 * options icon opens SoundOptionsActivity for that sound. The list comes from the constructor, or
 * from MainActivity's notificationSounds when the empty constructor was used, so in that case the
 * host activity must be a MainActivity. The fragment and its adapter share one list object, so
 * changes to items appear once the adapter is notified.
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

public class SoundListFragment extends Fragment {

    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public RingtoneAdapter adapter;
    public ArrayList<RingtoneItem> sounds;
    public SoundListFragment(ArrayList<RingtoneItem> sounds) {
        this.sounds = sounds;
    }

    /**
     * The system makes the fragment anew on rotation or restore; it then shows MainActivity's list.
     */
    public SoundListFragment() {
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
        if (sounds == null) {
            sounds = ((MainActivity) getActivity()).notificationSounds;
        }
        View rootView = inflater.inflate(R.layout.fragment_notifications, container, false);

        //working with recyclerView
        recyclerView = rootView.findViewById(R.id.recycler_view_notification);
        // Tells the RecyclerView that item changes never change its own size, which avoids a full
        // relayout on each update.
        recyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        layoutManager = new LinearLayoutManager(getActivity());
        adapter = new RingtoneAdapter(sounds);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The listener is set during onCreateView, before the first layout creates view holders,
        // which is when RingtoneAdapter gives it to each holder.
        adapter.setOnItemClickListener(new RingtoneAdapter.OnItemClickListener() {
            @Override
            public void onOptionsClick(int position) {
                openOptions(sounds.get(position));
            }

            @Override
            public void onPlayClick(int position) {
                // The branch follows the item's current playing flag; notifyItemChanged then
                // rebinds only this row so its icon and progress bar match the new state, with
                // change animations turned off so the row does not flash.
                if (sounds.get(position).isPlaying()){
                    MainActivity.stopSound(position, sounds, adapter);
                }else{
                    MainActivity.playSound(sounds.get(position).getResId(), getActivity(), position, sounds, adapter);
                }
                adapter.notifyItemChanged(position);
            }
        });
        return rootView;
    }

    /**
     * Only the title and resource id are passed, as extras under MainActivity's keys.
     */
    public final void openOptions(RingtoneItem item){
        Intent intent = new Intent(getActivity(), SoundOptionsActivity.class);
        intent.putExtra(MainActivity.EXTRA_TITLE, item.getTitle());
        intent.putExtra(MainActivity.EXTRA_SOUND_RESOURCE, item.getResId());
        startActivity(intent);
    }
}
