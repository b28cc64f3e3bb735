/*
 * Row holder for VideoListAdapter that finds the thumbnail image and name text once, when the row
 * view is created.
 */
package ganesh.lyrical.ganeshStatus;

import android.annotation.SuppressLint;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class VideoViewHolder extends RecyclerView.ViewHolder {
    public TextView videoName;
    public AppCompatImageView thumbnail;
    /**
     * Silences the lint warning about casting the found view to AppCompatImageView.
     */
    @SuppressLint("WrongViewCast")
    public VideoViewHolder(View itemView) {
        super(itemView);
        thumbnail = itemView.findViewById(R.id.thbhnail);
        videoName = itemView.findViewById(R.id.video_name);
    }
}
