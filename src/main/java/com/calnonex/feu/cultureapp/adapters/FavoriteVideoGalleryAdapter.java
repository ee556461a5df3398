/*
 * Lists favorite videos with title, caption, a formatted creation time and a poster, reporting
 * taps and requests for more items through VideoAdapterInterface. Binding a row sets its click
 * listener and, when the row is the last in the list, asks the host to load more, so paging is
 * driven by scrolling to the end. setData replaces the list and refreshes all rows.
 */
package com.calnonex.feu.cultureapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonex.feu.cultureapp.model.FavoriteVideo;
import com.calnonex.feu.cultureapp.utils.PicassoTrustAll;
import com.calnonex.feu.feuculturalapp.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FavoriteVideoGalleryAdapter extends RecyclerView.Adapter<FavoriteVideoGalleryAdapter.ViewHolder> {
    private static final String TAG = "VideoGalleryAdapter";
    /**
     * Must not be null; getItemCount and the last-row check both read its size.
     */
    private List<FavoriteVideo> videos;
    private VideoAdapterInterface videoAdapterInterface;
    private Context mContext;


    public FavoriteVideoGalleryAdapter(VideoAdapterInterface videoAdapterInterface, List<FavoriteVideo> videos) {
        this.videoAdapterInterface = videoAdapterInterface;
        this.videos = videos;
    }

    public interface VideoAdapterInterface {
        void onVideoClick(FavoriteVideo video);
        void loadMore();
    }

    /**
     * Static and free of click handling; the adapter attaches listeners during binding instead.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        TextView mTextView;
        TextView mDescription;
        TextView mDateCreated;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.video_item_image);
            mDescription = (TextView) itemView.findViewById(R.id.video_item_description);
            mDateCreated = (TextView) itemView.findViewById(R.id.video_item_created);
            mTextView = (TextView) itemView.findViewById(R.id.video_item_text);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_gallery_favorite_video_item_template, parent, false);
        // Kept for Picasso in onBindViewHolder.
        mContext = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FavoriteVideo video = videos.get(position);
        holder.mTextView.setText(video.getVideo_title());
        holder.mDescription.setText(video.getVideo_caption());
        // set date
        try {

            final String pattern = "yyyy-MM-dd HH:mm:ss";
            DateFormat df = new SimpleDateFormat(pattern);
            String pattern2 = "MMM-dd-yyyy hh:mm a";
            DateFormat df2 = new SimpleDateFormat(pattern2);
            // Prefers created_at and falls back to updated_at; if both are null or the text does
            // not match yyyy-MM-dd HH:mm:ss, the catch clears the label, and a time of 14:05:00 is
            // shown as 02:05 PM.
            String date = (video.getCreated_at() != null) ? video.getCreated_at() : video.getUpdated_at();
            Date res = df.parse(date);
            String start_date_time_format = df2.format(res);
            holder.mDateCreated.setText(   (start_date_time_format));
        } catch (Exception e){
            e.printStackTrace();
            holder.mDateCreated.setText(null);
        }

        // A new listener is set on every bind, capturing this row's video, so a recycled row does
        // not report the previous video.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoAdapterInterface.onVideoClick(video);
            }
        });

        // load image
        // check if youtube video (poster url has 'http')
        String posterURL = video.getPoster_url();
        // An empty or missing poster name gives a null URL, which Picasso treats as no image and
        // leaves the placeholder showing.
        String baseUrl = (posterURL == null || posterURL.isEmpty()) ? null : "https://media.example/assets/images/videoposters/" + video.getPoster_url();
        Log.d(TAG, "imageUrl: " + baseUrl);

        // A poster value containing http is loaded as it is; otherwise the poster name joined to
        // the videoposters path is used.
        PicassoTrustAll.getInstance(mContext).load((posterURL != null && posterURL.contains("http")) ? posterURL : baseUrl)
                .fit()
                .centerInside()
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.image_placeholder_square)
                .into(holder.mImageView);

        // load more items once the last item is bound
        if (position == videos.size() - 1) {
            // This runs again whenever the last row is rebound, for example after scrolling away
            // and back, so the host must tolerate repeated calls; an empty list binds no rows and
            // never triggers it.
            videoAdapterInterface.loadMore();
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void setData(List<FavoriteVideo> videos) {
        this.videos = videos;
        this.notifyDataSetChanged();
    }
}
