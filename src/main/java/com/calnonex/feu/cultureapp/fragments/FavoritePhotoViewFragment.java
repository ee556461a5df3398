/*
 * Full-screen pager over a set of favorite photos. The arguments supply the whole list, the
 * starting page and a caption and date, and the pager adapter renders each image. onCreate reads
 * the arguments, and onCreateView builds the pager and fills the caption and date from them.
 * onViewCreated then jumps to the chosen page and replaces that text with the selected image's own
 * caption and formatted creation time. A page-change listener keeps selectedPage, currentImage and
 * the two labels in step as the user swipes.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonex.feu.cultureapp.adapters.FavoritePhotoPagerAdapter;
import com.calnonex.feu.cultureapp.model.FavoriteImage;
import com.calnonex.feu.cultureapp.utils.LogUtils;
import com.calnonex.feu.cultureapp.view.HackyViewPager;
import com.calnonex.feu.feuculturalapp.R;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import uk.co.senab.photoview.PhotoViewAttacher;

public class FavoritePhotoViewFragment  extends BaseFragment {

    private static final String TAG = "FavoritePhotoViewFragment";
    /**
     * Bundle key for the pager's locked state, read back in onCreateView.
     */
    private static final String ISLOCKED_ARG = "isLocked";

    private PhotoViewAttacher mAttacher;

    private ImageView imgView;
    private HackyViewPager mViewPager;
    private TextView tvCaption;
    private TextView tvDateCreated;

    private String imgUrl;
    /**
     * Index into mImages of the page on screen; starts at the argument value and follows each
     * swipe.
     */
    private int selectedPage;
    private String caption;
    private String dateCreated;

    /**
     * Empty until the arguments supply the list; the adapter and every lookup by page read it.
     */
    private List<FavoriteImage> mImages = Collections.emptyList();
    private FavoritePhotoPagerAdapter mAdapter;

    private FavoriteImage currentImage;

    public FavoritePhotoViewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            imgUrl = getArguments().getString(PHOTO_URL);
            // A missing page number reads as 0, the first photo.
            selectedPage = getArguments().getInt(PHOTO_PAGE_NUM);
            caption = getArguments().getString(PHOTO_CAPTION);
            dateCreated = getArguments().getString(FavoritePhotosFragment.DATE_CREATED);
            mImages = getArguments().getParcelableArrayList(PHOTOS_ALL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_favorite_photo_view, container, false);

        mViewPager = (HackyViewPager) v.findViewById(R.id.view_pager);
        tvCaption = (TextView) v.findViewById(R.id.tvCaption);
        tvDateCreated = (TextView) v.findViewById(R.id.tvDateCreated);

        tvCaption.setText(caption);
        tvDateCreated.setText(dateCreated);

        // On recreation the pager lock is restored, defaulting to unlocked when the key is absent.
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            mViewPager.setLocked(isLocked);
        }

        mAdapter = new FavoritePhotoPagerAdapter(this, mImages);
        mViewPager.setAdapter(mAdapter);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The page listener is added only below, so this jump does not trigger onPageSelected;
        // caption and date for the starting page are set by hand here.
        mViewPager.setCurrentItem(selectedPage);
        currentImage = mImages.get(selectedPage);

        tvCaption.setText(currentImage.getImage_caption());

        try {
            // Input text is "yyyy-MM-dd HH:mm:ss"; output spells out the weekday and month and
            // uses 12-hour time, so a stored time of 14:05:00 shows as 02:05 PM.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            SimpleDateFormat outPutformat = new SimpleDateFormat("EEEE MMMM dd, yyyy | hh:mm a", Locale.getDefault());

            // The literal "null" becomes an empty string, which parse rejects; the exception is
            // caught, and the date set from the arguments in onCreateView stays on screen.
            Date date = inputFormat.parse(!currentImage.getCreated_at().equals("null") ? currentImage.getCreated_at() : "");
            String time = outPutformat.format(date);
            tvDateCreated.setText(time);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.d(TAG, "onPageSelected() position---> " + position);
                selectedPage = position;

                currentImage = mImages.get(position);
                // A null caption shows as empty text.
                tvCaption.setText(currentImage.getImage_caption() != null ? currentImage.getImage_caption() : "");
                try {
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    SimpleDateFormat outPutformat = new SimpleDateFormat("EEEE MMMM dd, yyyy | hh:mm a", Locale.getDefault());

                    // Unlike the starting page, a missing or unparsable date here clears the
                    // label, so the previous page's date is not left showing.
                    Date date = inputFormat.parse(!currentImage.getCreated_at().equals("null") ? currentImage.getCreated_at() : "");
                    String time = outPutformat.format(date);
                    tvDateCreated.setText(time);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    tvDateCreated.setText("");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();

        // Each time the pager returns to the foreground, the title is reset, the drawer locked and
        // the back arrow shown.
        mListener.setHeaderTitle(getString(R.string.gallery_photos));
        mListener.disableDrawer();
        mListener.setBackEnabled(true);
    }

    @Override
    public void onStop() {
        super.onStop();

    }

}
