/*
 * Binds RingtoneItem entries to rows with a title, a play or stop icon and a progress bar, and
 * forwards taps on the play and options icons to one OnItemClickListener by adapter position. Each
 * bind hands the row's ProgressBar to its item, so an item refers to whichever row view showed it
 * last. The listener is captured when a view holder is created, so setOnItemClickListener must be
 * called before rows are created for their taps to reach it.
 */
package app.ringtones;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldatia.harrypotterringtones.R;

import java.util.ArrayList;

public class RingtoneAdapter extends RecyclerView.Adapter<RingtoneAdapter.RingtoneViewHolder>{
    public interface OnItemClickListener{
        void onPlayClick(int position);
        void onOptionsClick(int position);
    }
    /**
     * The constructor keeps the caller's list by reference, so changes the caller makes to it are
     * what the adapter shows once it is notified.
     */
    public ArrayList<RingtoneItem> items;
    public OnItemClickListener listener;


    public RingtoneAdapter(ArrayList<RingtoneItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount(){
        return items.size();
    }
    @Override
    public void onBindViewHolder(RingtoneViewHolder ringtoneViewHolder, int i) {
        RingtoneItem currentItem = items.get(i);
        ringtoneViewHolder.titleView.setText(currentItem.getTitle());
        // Both branches set the icon and the visibility because rows are recycled; otherwise a
        // recycled row could keep the previous item's stop icon or visible bar.
        if(currentItem.isPlaying()){
            ringtoneViewHolder.playButton.setImageResource(R.drawable.ic_stop_button);
            ringtoneViewHolder.progressView.setVisibility(View.VISIBLE);
        }else{
            ringtoneViewHolder.playButton.setImageResource(R.drawable.ic_play_button);
            ringtoneViewHolder.progressView.setVisibility(View.INVISIBLE);
        }
        // After recycling, the same ProgressBar may still be referenced by an item bound to it
        // earlier.
        currentItem.setProgressBar(ringtoneViewHolder.progressView);
    }
    @Override
    public RingtoneViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.ringtone_item, viewGroup, false);
        // The listener field's current value is passed here and stays fixed for this holder, even
        // if setOnItemClickListener is called later.
        return new RingtoneViewHolder(v, listener);
    }

    public static class RingtoneViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView playButton;
        public ImageView optionsButton;
        public ProgressBar progressView;

        public RingtoneViewHolder(View view, final OnItemClickListener listener) {
            super(view);
            titleView = view.findViewById(R.id.sound_title_TV);
            playButton = view.findViewById(R.id.play_button_IV);
            optionsButton = view.findViewById(R.id.sound_options_button_IV);
            progressView = view.findViewById(R.id.ringtone_item_fill_PB);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition returns NO_POSITION while the row is being removed or
                        // its position is not yet known; such taps are dropped.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onPlayClick(position);
                        }
                    }
                }
            });
            optionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onOptionsClick(position);
                        }
                    }
                }
            });
        }
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
