/*
 * RecyclerView adapter for VideoItem entries. Each row is inflated from videoitem_listitem into a
 * VideoViewHolder. The framework callbacks forward to inflateViewHolder and bindVideo. Binding
 * loads the thumbnail URL with Picasso and sets the name text.
 */
package ganesh.lyrical.ganeshStatus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter {
    ArrayList<VideoItem> videos = new ArrayList<>();
    Context context;

    public VideoListAdapter(Context context, ArrayList<VideoItem> videos) {
        // The caller's list is kept, so getItemCount and binding follow changes to it.
        this.videos = videos;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates VideoViewHolder.
        bindVideo((VideoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public VideoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.videoitem_listitem,parent,false);
        return new VideoViewHolder(view);
    }

    public void bindVideo(VideoViewHolder holder, int position) {
        VideoItem adData = videos.get(position);
        Log.e("hello adData==>",adData.thumbnailUrl);
        try {
            // A failed thumbnail load is printed and skipped, so the name below is still set.
            Picasso.with(context).load(adData.getThumbnailUrl()).into(holder.thumbnail);
        }catch (Exception e){e.printStackTrace();
        }
        holder.videoName.setText(adData.getName());
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
