/*
 * Shows FavoriteImage thumbnails in a RecyclerView, using the same layout and touch handling as
 * PhotosAdapter2 but with no favourite toggling. The touch listener stores the touched item,
 * position and holder in fields, then forwards the event to one GestureDetector. A confirmed
 * single tap asks the listener to show that position, while a double tap is only logged. Only the
 * image view of the shared layout is bound.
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
import android.widget.ImageView;

import com.calnonex.feu.cultureapp.interfaces.PhotosAdapterListener;
import com.calnonex.feu.cultureapp.model.FavoriteImage;
import com.calnonex.feu.cultureapp.utils.LogUtils;
import com.calnonex.feu.cultureapp.utils.PicassoTrustAll;
import com.calnonex.feu.feuculturalapp.R;

public class PhotosAdapter3 extends ListAdapter<FavoriteImage, PhotosAdapter3.ViewHolder> {
    private static final String TAG = "PhotosAdapter3";

    private Context mContext;

    /**
     * The touch listener writes these just before each event reaches the detector, and
     * GestureListener reads them during the callbacks.
     */
    private FavoriteImage currentImage;
    private int currentImagePos;
    private PhotosAdapter3.ViewHolder currentHolder;
    private PhotosAdapterListener photosAdapterListener;
    private PhotosAdapter3.GestureListener mGestureListener;
    private GestureDetector mGestureDetector;

    public PhotosAdapter3(@NonNull DiffUtil.ItemCallback<FavoriteImage> diffCallback, Context context, PhotosAdapterListener photosAdapterListener) {
        super(diffCallback);
        this.mContext = context;
        this.photosAdapterListener = photosAdapterListener;

        mGestureListener = new PhotosAdapter3.GestureListener();
        // A null handler ties the detector's delayed tap messages to the calling thread's looper,
        // which confirmed single taps depend on.
        mGestureDetector = new GestureDetector(mContext, mGestureListener, null, true);
    }

    @NonNull
    @Override
    public PhotosAdapter3.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.photos_adapter2_layout, parent, false);

        // Returning false leaves event handling to the image view's own listener.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        return new PhotosAdapter3.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotosAdapter3.ViewHolder holder, int position) {
        final FavoriteImage item = getItem(position);

        String imageUrl = "https://media.example/assets/images/" + item.getImage_url();
        // "_thumbnail" is inserted before every dot of the file name, so "x.png" becomes
        // "x_thumbnail.png"; the full imageUrl is only logged.
        String thumbnail = "https://media.example/assets/images/" + item.getImage_url().replace(".", "_thumbnail.");
        Log.d(TAG, "imageURL: " + imageUrl);
        Log.d(TAG, "thumbnail: " + thumbnail);

        PicassoTrustAll.getInstance(mContext).load(thumbnail)
                .placeholder(R.drawable.image_placeholder_square)
                .error(R.drawable.image_placeholder_square)
                .into(holder.imvImage);

        holder.imvImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The position is read when the touch happens; NO_POSITION means the holder has no
                // current item, so the event is not handled.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return false;
                }
                currentImage = getItem(position);
                currentImagePos = position;
                currentHolder = holder;
                // The touched row is recorded before the event is forwarded, because
                // GestureListener reads these fields during the callbacks.
                mGestureDetector.onTouchEvent(event);
                currentHolder.imvImage.invalidate();
                return true;
            }
        });

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imvImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imvImage = itemView.findViewById(R.id.custom_dynamic_image_view);
        }


    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {

            LogUtils.d(TAG, "onDoubleTap currentImage id > " + currentImage.getId());
            LogUtils.d(TAG, "onDoubleTap currentImagePos > " + currentImagePos);

            // The double tap is consumed and only logged, so it neither toggles anything nor opens
            // the photo.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            LogUtils.d(TAG, "onSingleTapConfirmed > " + currentImage.getId());
            // Because the single tap waits for the double-tap timeout, a double tap never reaches
            // this call.
            photosAdapterListener.showPhotoView(currentImagePos);
            return true;
        }
    }

    public static class PhotoDiffUtilCallback extends DiffUtil.ItemCallback<FavoriteImage> {

        @Override
        public boolean areItemsTheSame(@NonNull FavoriteImage oldItem, @NonNull FavoriteImage newItem) {
            // Rows are matched by id.
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull FavoriteImage oldItem, @NonNull FavoriteImage newItem) {
            // Equal contents require the same object, so any newly built FavoriteImage is rebound.
            return oldItem == newItem;
        }
    }

}
