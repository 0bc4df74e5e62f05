/*
 * Holds one sound's title, raw resource id and playing flag, plus the ProgressBar of the row that
 * last displayed it; playing starts false and changes only through setPlaying.
 */
package app.ringtones;

import android.widget.ProgressBar;

public class RingtoneItem {

    public String title; // Song title
    public int resId;
    public ProgressBar progressBar;
    public boolean playing;

    public RingtoneItem(String title, int resId) {
        this.title = title;
        this.resId = resId;
        this.playing = false;
    }
    public ProgressBar getProgressBar(){
        return progressBar;
    }

    public int getResId() {
        return resId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }
}
