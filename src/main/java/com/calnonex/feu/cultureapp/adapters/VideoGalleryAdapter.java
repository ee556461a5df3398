/*
 * Shows a gallery of videos as cards with title, caption, upload time, poster image and a favorite
 * star. Tapping a card reports its Video to VideoAdapterInterface. Tapping the star flips the
 * Video's favorite flag and icon at once, then calls the FeuService add or remove call for the
 * stored user id, and reverts both if that call fails. Binding the final row asks the host to load
 * more, after which setData replaces the list and redraws it.
 */
package com.calnonex.feu.cultureapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnonex.feu.cultureapp.api.ApiError;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.manager.PreferenceManager;
import com.calnonex.feu.cultureapp.model.Video;
import com.calnonex.feu.cultureapp.utils.PicassoTrustAll;
import com.calnonex.feu.feuculturalapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VideoGalleryAdapter extends RecyclerView.Adapter<VideoGalleryAdapter.ViewHolder> {

    private static final String TAG = "VideoGalleryAdapter";

    private List<Video> videos;
    private Context mContext;
    private VideoAdapterInterface videoAdapterInterface;

    public interface VideoAdapterInterface
    {
        void onVideoClick(Video video);
        void loadMore();
    }

    public VideoGalleryAdapter(VideoAdapterInterface videoAdapterInterface, List<Video> videos)
    {
        this.videoAdapterInterface = videoAdapterInterface;
        this.videos = videos;
    }

    @Override
    public VideoGalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_gallery_video_item_template, parent, false);

        // Kept for Picasso, Toasts and the service calls made while binding and in the star
        // callbacks.
        mContext = parent.getContext();

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoGalleryAdapter.ViewHolder holder, final int position)
    {
        final Video video = videos.get(position);
        holder.mTextView.setText(video.getVideo_title());
        holder.mDescription.setText(video.getVideo_caption());

        try {
            // A new formatter is made on each bind; the stored value is read as 24-hour time and
            // shown as abbreviated month, day, year and 12-hour time with AM or PM.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            final SimpleDateFormat sdfNew = new SimpleDateFormat("MMM-dd-yyyy hh:mm a");

            // created_at wins when present; otherwise date_uploaded is used.
            Date date1 = sdf.parse(video.getCreated_at() != null ? video.getCreated_at() : video.getDate_uploaded());
            String date2 = sdfNew.format(date1);

            holder.mDateCreated.setText(date2);

        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure, including both dates being null, clears the text, so a recycled
            // row does not keep the previous video's date.
            holder.mDateCreated.setText(null);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoAdapterInterface.onVideoClick(video);
            }
        });

        // Set on every bind because holders are recycled and would otherwise keep another video's
        // star.
        holder.mLike.setImageResource(video.isFavorite() ? android.R.drawable.star_big_on : android.R.drawable.star_big_off);
        holder.mLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and icon change before the request, so the star responds at once; the
                // fault handlers below set them back.
                video.setFavorite(!video.isFavorite());

                toggleView(video.isFavorite());

                if (video.isFavorite()) {
                    FeuService.getInstance().addFavoriteVideo(
                            PreferenceManager.getInstance().getUserId(),
                            video.getId(),
                            new FeuService.BaseServiceHandler() {
                                @Override
                                public void onSuccess(String s) {
                                    super.onSuccess(s);
                                    Log.d(TAG, "addFavoriteVideo onSuccess message >> " + s);
                                }

                                @Override
                                public void onFault(ApiError apiError) {
                                    Log.d(TAG, "addFavoriteVideo onFault : " + apiError.getMessage());

                                    // Adding failed, so the video is marked not favorite again and
                                    // a no-connection message is shown.
                                    video.setFavorite(false);
                                    toggleView(false);

                                    Toast.makeText(mContext, mContext.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                                }
                            },
                            mContext);
                } else {
                    FeuService.getInstance().unfavoriteVideo(
                            PreferenceManager.getInstance().getUserId(),
                            video.getId(),
                            new FeuService.BaseServiceHandler() {
                                @Override
                                public void onSuccess(String s) {
                                    super.onSuccess(s);
                                    Log.d(TAG, "unfavoriteVideo onSuccess message >> " + s);
                                }

                                @Override
                                public void onFault(ApiError apiError) {
                                    Log.d(TAG, "unfavoriteVideo onFault : " + apiError.getMessage());

                                    // Removing failed, so the favorite state is restored to true.
                                    video.setFavorite(true);
                                    toggleView(true);

                                    Toast.makeText(mContext, mContext.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                                }
                            },
                            mContext);
                }
            }

            private void toggleView(boolean isFavorite) {
                holder.mLike.setImageResource(isFavorite ? android.R.drawable.star_big_on : android.R.drawable.star_big_off);
            }
        });

        String imageUrl = video.getPoster_url();
        // Empty is mapped to null because Picasso rejects an empty path, while a null path makes
        // no request and shows the placeholder.
        if(imageUrl == null || imageUrl.isEmpty()){
            imageUrl = null;
        } else if (!imageUrl.contains("http")) {
            imageUrl = "https://cultural-center.example/assets/images/videoposters/"+video.getPoster_url();
        }
        Log.d(TAG, "imageUrl: " + imageUrl);

        // The error image differs from the placeholder, so a failed poster load looks different
        // from a video with no poster.
        PicassoTrustAll.getInstance(mContext)
                .load(video.getPoster_url() != null && video.getPoster_url().contains("http") ? video.getPoster_url() : imageUrl)
                .fit()
                .centerInside()
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.image_placeholder_square)
                .into(holder.mImageView);

        // Runs on every bind of the last row, so scrolling back to it calls loadMore again; on an
        // empty list it never runs.
        if (position == videos.size()- 1)
        {
            videoAdapterInterface.loadMore();
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void setData(List<Video> videos) {
        this.videos = videos;
        this.notifyDataSetChanged();
    }

    /**
     * Static, so a holder keeps no reference to the adapter that created it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageButton mLike;
        TextView mDescription, mDateCreated, mTextView;
        ImageView mImageView;

        public ViewHolder(View view) {
            super(view);

            mImageView = (ImageView) view.findViewById(R.id.video_item_image);
            mLike = (ImageButton) view.findViewById(R.id.video_item_favorite);
            mDescription = (TextView) view.findViewById(R.id.video_item_description);
            mDateCreated = (TextView) view.findViewById(R.id.video_item_created);
            mTextView = (TextView) view.findViewById(R.id.video_item_text);
        }
    }
}
