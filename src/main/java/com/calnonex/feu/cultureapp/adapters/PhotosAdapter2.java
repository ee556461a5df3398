/*
 * Shows Image thumbnails in a RecyclerView with a favourite marker on each, and turns taps into
 * two actions. A confirmed single tap asks the listener to open the photo at that position, and a
 * double tap toggles the favourite flag. The touch listener set in onBindViewHolder records the
 * touched item, position and holder in shared fields, then passes the event to one GestureDetector
 * whose GestureListener reads those fields. A favourite change is applied locally first and then
 * sent to FeuService. On success the change is saved in PhotosDB; on failure the flag is restored
 * and every row is redrawn.
 */
package com.calnonex.feu.cultureapp.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.recyclerview.extensions.ListAdapter;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.calnonex.feu.cultureapp.api.ApiError;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.data.PhotosDB;
import com.calnonex.feu.cultureapp.interfaces.PhotosAdapterListener;
import com.calnonex.feu.cultureapp.manager.PreferenceManager;
import com.calnonex.feu.cultureapp.model.Image;
import com.calnonex.feu.cultureapp.utils.LogUtils;
import com.calnonex.feu.cultureapp.utils.PicassoTrustAll;
import com.calnonex.feu.feuculturalapp.R;

public class PhotosAdapter2 extends ListAdapter<Image, PhotosAdapter2.ViewHolder> {
    private static final String TAG = "PhotosAdapter2";

    private Context mContext;

    /**
     * These describe the most recently touched row. The touch listener writes them just before
     * each event reaches the detector, and GestureListener reads them, so they are meaningful only
     * inside gesture callbacks.
     */
    private Image currentImage;
    private int currentImagePos;
    private ViewHolder currentHolder;
    private PhotosAdapterListener photosAdapterListener;
    private GestureListener mGestureListener;
    private GestureDetector mGestureDetector;

    private PreferenceManager preference;

    public PhotosAdapter2(@NonNull DiffUtil.ItemCallback<Image> diffCallback, Context context, PhotosAdapterListener photosAdapterListener, PreferenceManager preference) {
        super(diffCallback);
        this.mContext = context;
        this.photosAdapterListener = photosAdapterListener;
        this.preference = preference;

        mGestureListener = new GestureListener();
        // The null handler makes the detector post its delayed tap messages on the calling
        // thread's looper; onSingleTapConfirmed depends on those messages to fire after the
        // double-tap timeout.
        mGestureDetector = new GestureDetector(mContext, mGestureListener,null, true);
    }

    @NonNull
    @Override
    public PhotosAdapter2.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.photos_adapter2_layout, parent, false);

        // Returning false means the row itself consumes nothing; gestures are handled by the image
        // view's listener set in onBindViewHolder.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotosAdapter2.ViewHolder holder, int position) {
        final Image item = getItem(position);

        // imageUrl is only logged here; the grid loads the thumbnail address below.
        String imageUrl = "https://media.example/assets/images/" + item.getImage_url();
        // The thumbnail name inserts "_thumbnail" before each dot, so "a.jpg" becomes
        // "a_thumbnail.jpg". Because replace acts on every dot, "a.b.jpg" becomes
        // "a_thumbnail.b_thumbnail.jpg".
        String thumbnail = "https://media.example/assets/images/" + item.getImage_url().replace(".", "_thumbnail.");
        Log.d(TAG, "imageURL: " + imageUrl);
        Log.d(TAG, "thumbnail: " + thumbnail);

        // The square placeholder is shown while the thumbnail loads and stays in place if the load
        // fails.
        PicassoTrustAll.getInstance(mContext).load(thumbnail)
                .placeholder(R.drawable.image_placeholder_square)
                .error(R.drawable.image_placeholder_square)
                .into(holder.imvImage);

        // Visibility is set in both branches because holders are recycled and could still show the
        // marker from an earlier item.
        if (item.isFavorite()) {
            holder.imvIsFav.setVisibility(View.VISIBLE);
        } else {
            holder.imvIsFav.setVisibility(View.GONE);
        }

        holder.imvImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The position is read at touch time rather than captured at bind time, because
                // items may have moved since binding. NO_POSITION means the holder is no longer
                // tied to an item, so the event is ignored.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return false;
                }
                currentImage = getItem(position);
                currentImagePos = position;
                currentHolder = holder;
                // The listener returns true so that later events of the same gesture also reach
                // this listener and the detector.
                mGestureDetector.onTouchEvent(event);
                currentHolder.imvImage.invalidate();
                return true;
            }
        });

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imvImage;
        public final ImageView imvStar;
        public final ImageView imvIsFav;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imvImage = itemView.findViewById(R.id.custom_dynamic_image_view);
            imvStar = itemView.findViewById(R.id.custom_dynamic_star_view);
            imvIsFav = itemView.findViewById(R.id.custom_dynamic_star_is_favorite);
        }


    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {

            // This depends on currentImage having been set by the touch that began the gesture.
            LogUtils.d(TAG, "onDoubleTap currentImage id > " + currentImage.getId());
            LogUtils.d(TAG, "onDoubleTap currentImagePos > " + currentImagePos);

            // The fields are copied into finals for the callbacks, because a later touch can
            // overwrite the fields before the animation starts or the server replies.
            final Image image = currentImage;
            final ViewHolder holder = currentHolder;
            // The flag is flipped before the request is sent so the star appears at once. The
            // server's answer later confirms the change or reverts it.
            if (!currentImage.isFavorite()) {
                currentImage.setFavorite(true);
                currentHolder.imvStar.setVisibility(View.VISIBLE);

                // The add request is sent from onAnimationStart, so it goes out only once the star
                // animation has begun.
                Animation myAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_center);
                myAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        holder.imvIsFav.setVisibility(View.VISIBLE);
                        holder.imvStar.setVisibility(View.INVISIBLE);
                        FeuService.getInstance().addFavoriteImage(preference.getUserId(), image.getId(), new FeuService.BaseServiceHandler() {
                            @Override
                            public void onFault(ApiError apiError) {
                                LogUtils.e(TAG, "addFavoriteImage failed");
                                // On failure the flag is restored and all rows are rebound, which
                                // hides the favourite marker again.
                                image.setFavorite(false);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onSuccess(ApiError.ErrorCode errorCode) {
                                LogUtils.d(TAG, "addFavoriteImage successful ErrorCode >> " + errorCode.toString());
                            }

                            @Override
                            public void onSuccess(String s) {
                                super.onSuccess(s);
                                LogUtils.d(TAG, "addFavoriteImage successful message >> " + s);

                                // On success the flag is set again and written to PhotosDB before
                                // the rows are redrawn.
                                image.setFavorite(true);

                                PhotosDB.getInstance(mContext).update(image);
                                notifyDataSetChanged();
                            }
                        }, mContext);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                currentHolder.imvStar.startAnimation(myAnim);

            } else if (currentImage.isFavorite()) {
                // Removing a favourite plays no animation: the marker is hidden at once and the
                // request is sent straight away.
                currentImage.setFavorite(false);

                currentHolder.imvIsFav.setVisibility(View.INVISIBLE);
                FeuService.getInstance().unfavoriteImage(preference.getUserId(), image.getId(), new FeuService.BaseServiceHandler() {
                    @Override
                    public void onFault(ApiError apiError) {
                        LogUtils.e(TAG, "unfavoriteImage failed");
                        // On failure the favourite flag is restored and the rows are redrawn, so
                        // the marker shows again.
                        image.setFavorite(true);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onSuccess(ApiError.ErrorCode errorCode) {
                        LogUtils.d(TAG, "unfavoriteImage successful ErrorCode >> " + errorCode.toString());
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        LogUtils.d(TAG, "unfavoriteImage successful message >> " + s);

                        image.setFavorite(false);

                        PhotosDB.getInstance(mContext).update(image);
                        notifyDataSetChanged();
                    }
                }, mContext);
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            // A single tap is confirmed only after the double-tap timeout passes with no second
            // tap, so a double tap never also opens the photo.
            LogUtils.d(TAG, "onSingleTapConfirmed > " + currentImage.getId());
            photosAdapterListener.showPhotoView(currentImagePos);
            return true;
        }
    }

    public static class PhotoDiffUtilCallback extends DiffUtil.ItemCallback<Image> {

        @Override
        public boolean areItemsTheSame(@NonNull Image oldItem, @NonNull Image newItem) {
            // Rows are matched by id, so an item that moves keeps its row identity.
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull Image oldItem, @NonNull Image newItem) {
            // Contents count as equal only when both references point to the same object, so a new
            // Image instance with the same id is always rebound, even if its fields match.
            return oldItem == newItem;
        }
    }

}
