/*
 * Feeds a ViewPager with one zoomable PhotoView per favorite image, each on a black background and
 * loaded by Picasso from the base image URL plus the image's path. The view returned from
 * instantiateItem doubles as the page key, so isViewFromObject compares by identity and
 * destroyItem removes that same view. The host fragment supplies the context through its mContext
 * field.
 */
package com.calnonex.feu.cultureapp.adapters;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.calnonex.feu.cultureapp.fragments.FavoritePhotoViewFragment;
import com.calnonex.feu.cultureapp.model.FavoriteImage;
import com.calnonex.feu.cultureapp.utils.PicassoTrustAll;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class FavoritePhotoPagerAdapter extends PagerAdapter {
    private List<FavoriteImage> images;
    private FavoritePhotoViewFragment favoritePhotoViewFragment;

    public FavoritePhotoPagerAdapter(FavoritePhotoViewFragment favoritePhotoViewFragment, List<FavoriteImage> images) {
        this.favoritePhotoViewFragment = favoritePhotoViewFragment;
        this.images = images;
    }

    public void setData(List<FavoriteImage> images) {
        this.images = images;
        // getItemPosition is not overridden, so pages already built are kept as they are and only
        // newly created positions read the new list.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        final FavoriteImage imageData = images.get(position);
        PhotoView photoView = new PhotoView(container.getContext());
        photoView.setBackgroundColor(Color.BLACK);
        String imageUrl = "https://media.example/assets/images/" + images.get(position).getImage_url();
        // Reads the fragment's mContext, which must be set before the pager creates pages.
        PicassoTrustAll.getInstance(favoritePhotoViewFragment.mContext).load(imageUrl).fit().centerInside().into(photoView);
        container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
        return photoView;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
