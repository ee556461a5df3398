/*
 * Displays a swipeable pager of photos, starting at a chosen page, with the current photo's
 * caption, uploader, upload time and a favorite star. onCreate copies the photo list and start
 * index from the arguments, onCreateView builds the pager over that list, and onViewCreated fills
 * the labels and keeps them in step as pages change. currentImage is the shared state: the page
 * listener swaps it, and the star listener reads it to mark the photo favorite or not on the
 * server. The star listener reverts the change if the request fails and saves it to the local
 * photo store on success.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonex.feu.cultureapp.adapters.PhotoPagerAdapter;
import com.calnonex.feu.cultureapp.api.ApiError;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.data.PhotosDB;
import com.calnonex.feu.cultureapp.model.Image;
import com.calnonex.feu.cultureapp.utils.LogUtils;
import com.calnonex.feu.cultureapp.view.HackyViewPager;
import com.calnonex.feu.feuculturalapp.R;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewFragment extends BaseFragment {
    private static final String TAG = "PhotoViewFragment";

    private static final String ISLOCKED_ARG = "isLocked";

    /**
     * Index into mImages of the photo on screen; it starts from the arguments and is updated by
     * onPageSelected.
     */
    private int selectedPage;
    private String imgUrl;
    private String caption;
    private String uploader;
    private String dateUploaded;

    private TextView tvCaption;
    private TextView tvUploader;
    private TextView tvDateUploaded;
    private ImageView imgView;

    // Adapter used to show the photos in the pager
    private PhotoPagerAdapter mAdapter;

    /**
     * Empty until onCreate replaces it with the list from the arguments; the pager adapter and
     * both page handlers index into it.
     */
    private List<Image> mImages = Collections.emptyList();

    private PhotoViewAttacher mAttacher;

    private HackyViewPager mViewPager;

    private CheckBox cbStar;

    /**
     * The Image at selectedPage; the star listener acts on whatever this points to at the moment
     * of the click.
     */
    private Image currentImage;


    public PhotoViewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onViewCreated calls mImages.get(selectedPage), so the arguments must supply the photo
        // list and a start index within its bounds.
        if (getArguments() != null) {
            imgUrl = getArguments().getString(PHOTO_URL);
            selectedPage = getArguments().getInt(PHOTO_PAGE_NUM);
            caption = getArguments().getString(PHOTO_CAPTION);
            uploader = getArguments().getString(PhotosFragment.UPLOADER);
            dateUploaded = getArguments().getString(PhotosFragment.DATE_UPLOADED);
            mImages = getArguments().getParcelableArrayList(PHOTOS_ALL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photo_view, container, false);

        mViewPager = (HackyViewPager) rootView.findViewById(R.id.view_pager);
        tvCaption = (TextView) rootView.findViewById(R.id.tvCaption);
        tvUploader = (TextView) rootView.findViewById(R.id.tvUploader);
        tvDateUploaded = (TextView) rootView.findViewById(R.id.tvDateUploaded);
        cbStar = (CheckBox) rootView.findViewById(R.id.cbStar);
        cbStar.setTag("");
        // These argument values show first; onViewCreated then overwrites caption and uploader
        // from the selected Image, and the date too when it parses.
        tvCaption.setText(caption);
        tvUploader.setText(uploader);
        tvDateUploaded.setText(dateUploaded);

        // Restores the pager's locked flag from a saved bundle; on first creation the pager keeps
        // its default.
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            mViewPager.setLocked(isLocked);
        }

        mAdapter = new PhotoPagerAdapter(this, mImages);
        mViewPager.setAdapter(mAdapter);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewPager.setCurrentItem(selectedPage);
        currentImage = mImages.get(selectedPage);
        tvCaption.setText(currentImage.getImage_caption());
        tvUploader.setText("By: " + (currentImage.getUploader() != null ? currentImage.getUploader() : ""));

        try {
            // The stored time string must match the 24-hour pattern and is reformatted with full
            // weekday and month names, a 12-hour clock and an AM/PM marker in the device locale. A
            // null date becomes an empty string, which fails to parse and lands in the catch,
            // leaving the argument's date text in place.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            SimpleDateFormat abbrev = new SimpleDateFormat("EEEE MMMM dd, yyyy | hh:mm a", Locale.getDefault());
            tvDateUploaded.setText(abbrev.format(sdf.parse((currentImage.getDate_uploaded() != null ? currentImage.getDate_uploaded() : ""))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (currentImage.isFavorite()) {
            cbStar.setChecked(true);
        } else {
            cbStar.setChecked(false);
        }
        // The listener is attached only after the initial setChecked, so showing the saved state
        // does not send a favorite request.
        cbStar.setOnCheckedChangeListener(onCheckedChangeListener);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.d(TAG, "onPageSelected() position---> " + position);
                selectedPage = position;
                currentImage = mImages.get(selectedPage);
                tvCaption.setText(currentImage.getImage_caption() != null ? currentImage.getImage_caption() : "");
                tvUploader.setText("By: " + (currentImage.getUploader() != null ? currentImage.getUploader() : ""));
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    SimpleDateFormat abbrev = new SimpleDateFormat("EEEE MMMM dd, yyyy | hh:mm a", Locale.getDefault());
                    tvDateUploaded.setText(abbrev.format(sdf.parse((currentImage.getDate_uploaded() != null ? currentImage.getDate_uploaded() : ""))));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike the first display, a failed parse here clears the label so the
                    // previous photo's date is not left showing.
                    tvDateUploaded.setText("");
                }

                // Detach the listener so restoring the star state does not call the service
                cbStar.setOnCheckedChangeListener(null);
                if (currentImage.isFavorite()) {
                    cbStar.setChecked(true);
                } else {
                    cbStar.setChecked(false);
                }
                cbStar.setOnCheckedChangeListener(onCheckedChangeListener);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the host's header, drawer and back button are set for this
        // screen again when the user returns to it.
        mListener.setHeaderTitle(getString(R.string.gallery_photos));
        mListener.disableDrawer();
        mListener.setBackEnabled(true);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            LogUtils.d(TAG, " onCheckedChanged() currentImage.getId(): " + currentImage.getId());
            // Captured because currentImage changes when the user swipes before the server
            // replies, and the callbacks must act on the photo that was clicked.
            final Image image = currentImage;
            if (isChecked) {
                // The flag is set before the request so the star and the model agree at once;
                // onFault undoes it.
                currentImage.setFavorite(true);
                FeuService.getInstance().addFavoriteImage(preferences.getUserId(), currentImage.getId(), new FeuService.BaseServiceHandler() {
                    @Override
                    public void onFault(ApiError error) {
                        LogUtils.e(TAG, "addFavoriteImage failed");
                        image.setFavorite(false);
                        // If the user starred one photo and swiped on before the failure arrived,
                        // only that photo's flag is reset and the star, now showing another photo,
                        // is left alone; swiping back reads the reset flag. The listener is
                        // detached around setChecked so the revert does not send an unfavorite
                        // request.
                        if (image == currentImage) {
                            cbStar.setOnCheckedChangeListener(null);
                            cbStar.setChecked(false);
                            cbStar.setOnCheckedChangeListener(onCheckedChangeListener);
                        }
                    }

                    @Override
                    public void onSuccess(ApiError.ErrorCode errorCode) {
                        LogUtils.d(TAG, "addFavoriteImage successful ErrorCode >> " + errorCode.toString());
                    }

                    @Override
                    public void onSuccess(String message) {
                        super.onSuccess(message);
                        LogUtils.d(TAG, "addFavoriteImage successful message >> " + message);
                        // Only the message variant writes the updated favorite flag to the local
                        // photo store; the error-code variant just logs.
                        PhotosDB.getInstance(mContext).update(image);
                    }
                }, getContext());
            } else {
                // Mirrors the favorite branch: the flag is cleared first, and it and the star are
                // restored if the request fails.
                currentImage.setFavorite(false);
                FeuService.getInstance().unfavoriteImage(preferences.getUserId(), currentImage.getId(), new FeuService.BaseServiceHandler() {
                    @Override
                    public void onFault(ApiError error) {
                        LogUtils.e(TAG, "unfavoriteImage failed");
                        image.setFavorite(true);
                        if (image == currentImage) {
                            cbStar.setOnCheckedChangeListener(null);
                            cbStar.setChecked(true);
                            cbStar.setOnCheckedChangeListener(onCheckedChangeListener);
                        }
                    }

                    @Override
                    public void onSuccess(ApiError.ErrorCode errorCode) {
                        LogUtils.d(TAG, "unfavoriteImage successful ErrorCode >> " + errorCode.toString());
                    }

                    @Override
                    public void onSuccess(String message) {
                        super.onSuccess(message);
                        LogUtils.d(TAG, "unfavoriteImage successful message >> " + message);
                        PhotosDB.getInstance(mContext).update(image);
                    }
                }, getContext());
            }
        }
    };
}
