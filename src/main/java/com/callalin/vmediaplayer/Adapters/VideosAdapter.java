/*
 * Lists videos with title, date and thumbnail, using the same position-based multi-selection as
 * the folders list. Each bind turns the file path into a content URI and pairs it with the row's
 * ImageView in a VideoAndView. It then cancels the holder's previous AsyncLoadThumbs and runs a
 * new one. The task looks up a thumbnail path off the main thread, and its result is drawn with
 * Picasso behind a default placeholder. Recycling a row cancels its Picasso request and shows the
 * default image.
 */
package com.callalin.vmediaplayer.Adapters;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.callalin.vmediaplayer.Models.Video;
import com.callalin.vmediaplayer.R;
import com.callalin.vmediaplayer.Utils.ExtractThumbUtility;
import com.callalin.vmediaplayer.Utils.TheUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.VideoViewHolder> {

    /**
     * Used for URI lookup, thumbnail extraction and every Picasso call, including from the
     * background task.
     */
    public Context context;
    /**
     * The caller's list, refilled and shrunk in place by refreshList and removeItem.
     */
    private List<Video> videos;

    // Maintain the position and state of checked items in the list
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    public VideosAdapter(Context context, List<Video> videos) {
        this.context = context;
        this.videos = videos;
    }

    public void refreshList(List<Video> newDataList) {
        videos.clear();
        videos.addAll(newDataList);
        notifyDataSetChanged();
    }

    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return videos.size();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    // Return ints in a list, for selected items

    public List<Integer> getSelectedItems() {
        // Keys come back in ascending position order.
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }


    @Override
    public void onBindViewHolder(VideoViewHolder videoViewHolder, int position) {

        Video video = videos.get(position);
        videoViewHolder.titleView.setText(video.getTitle());
        videoViewHolder.dateAddedView.setText(video.getDateAdded());

        //   Get video Uri to extract thumbnail for gallery
        Uri videoUri = ExtractThumbUtility.getVideoContentUri(context, new File(video.getData()));

        VideoAndView loadVideoAndThumb = new VideoAndView();
        loadVideoAndThumb.uri = videoUri;
        loadVideoAndThumb.imageView = videoViewHolder.thumbView;

        // Each holder keeps at most one live task. Cancelling the old one stops a late result for
        // a previous row from painting this view, because onPostExecute checks isCancelled.
        if (videoViewHolder.loadThumbsTask == null) {
            videoViewHolder.loadThumbsTask = new AsyncLoadThumbs();
        } else {
            videoViewHolder.loadThumbsTask.cancel(true);
            videoViewHolder.loadThumbsTask = new AsyncLoadThumbs();
        }


        // execute queues on AsyncTask's default serial executor, so thumbnails load one at a time
        // in bind order.
        videoViewHolder.loadThumbsTask.execute(loadVideoAndThumb);

        if (selectedItems.get(position, false)) {
            videoViewHolder.setItemActivated();
        } else {
            videoViewHolder.setItemDeactivated();
        }


    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_item, viewGroup, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onViewRecycled(VideoViewHolder holder) {

        super.onViewRecycled(holder);
        // Cancelling first keeps a pending load for the old row from landing after the default
        // image is set.
        Picasso.with(context).cancelRequest(holder.thumbView);
        Picasso.with(context).load(R.drawable.default_video).into(holder.thumbView);
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView titleView;
        TextView dateAddedView;
        ImageView thumbView;

        /**
         * The task most recently started for this row, replaced on each bind.
         */
        AsyncLoadThumbs loadThumbsTask;


        public VideoViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.video_item_layout);
            titleView = itemView.findViewById(R.id.tv_title);
            dateAddedView = itemView.findViewById(R.id.tv_owner);
            thumbView = itemView.findViewById(R.id.iv_video_thumb);


        }

        public void setItemActivated() {
            layout.setBackgroundResource(R.color.accent_material_dark);
        }

        public void setItemDeactivated() {
            layout.setBackgroundResource(R.color.colorWhite);
        }

    }

    public void removeItem(int position) {
        // The selection is remapped before the item is removed, as in the folders list.
        selectedItems = TheUtility.selectionsAfterRemoval(selectedItems, position);
        videos.remove(position);
        notifyItemRemoved(position);
    }

    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }


    public class AsyncLoadThumbs extends AsyncTask<VideoAndView, Void, VideoAndView> {

        @Override
        public void onPreExecute() {
        }

        @SafeVarargs
        @Override
        public final VideoAndView doInBackground(VideoAndView... param) {
            // Only the first argument is used; onBindViewHolder always passes exactly one.
            VideoAndView v = param[0];


            // Runs off the main thread, and fills the result field of the same object it received.
            v.thumbnail = ExtractThumbUtility.getThumbnailPathForLocalFile(context, v.uri);

            return v;
        }

        @Override
        public void onPostExecute(VideoAndView result) {
            // A cancelled task leaves the view alone, since the holder now shows another row.
            if (!isCancelled()) {

                Uri uri = null;
                // uri stays null when there is no thumbnail path or converting it throws.
                if (result.thumbnail != null && !result.thumbnail.isEmpty()) {
                    try {
                        uri = Uri.fromFile(new File(result.thumbnail));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Picasso.with(context).load(uri).placeholder(R.drawable.default_video).into(result.imageView);

            }
        }


    }

    /**
     * Carries the input (uri, imageView) to the background step and the output (thumbnail) back.
     * The ImageView is captured at bind time, so the result goes to the view that asked for it.
     */
    public class VideoAndView {

        public Uri uri;
        public ImageView imageView;
        public String thumbnail;
    }


}
