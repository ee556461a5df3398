/*
 * Gives a ViewPager one full-size, zoomable PhotoView page for each Image in the list.
 * instantiateItem builds the page, starts an asynchronous Picasso load into it and adds it to the
 * container. The page view itself serves as the page's key object: isViewFromObject compares it by
 * identity and destroyItem removes it. setData swaps in a new list and asks the pager to refresh.
 */
package com.calnonex.feu.cultureapp.adapters;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.calnonex.feu.cultureapp.fragments.PhotoViewFragment;
import com.calnonex.feu.cultureapp.model.Image;
import com.calnonex.feu.cultureapp.utils.PicassoTrustAll;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoPagerAdapter extends PagerAdapter {

    private List<Image> images;
    private PhotoViewFragment photoViewFragment;

    public PhotoPagerAdapter(PhotoViewFragment photoViewFragment, List<Image> images) {
        this.photoViewFragment = photoViewFragment;
        this.images = images;
    }

    /**
     * Only the list reference is replaced; after notifyDataSetChanged the pager asks getCount
     * again and sees the new size.
     */
    public void setData(List<Image> list) {
        this.images = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        Image item = images.get(position);
        PhotoView photoView = new PhotoView(container.getContext());
        photoView.setBackgroundColor(Color.BLACK);
        // The full image address is the item's image_url appended to a fixed base path.
        String imageUrl = "https://media.example/assets/images/" + images.get(position).getImage_url();
        // fit() scales the image to the view's measured size and centerInside keeps the whole
        // picture visible; the loader is built from the fragment's mContext field.
        PicassoTrustAll.getInstance(photoViewFragment.mContext).load(imageUrl).fit().centerInside().into(photoView);
        // Now just add PhotoView to ViewPager and return it
        container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the PhotoView that instantiateItem returned, so it can be cast and removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }
}
