/*
 * Supplies a ViewPager with zoomable PhotoView pages, one per MapLearnMore.ImageData entry, each
 * loaded by Picasso from the base image URL plus the entry's image URL. instantiateItem adds the
 * view to the container and returns it as the page key, isViewFromObject matches by identity, and
 * destroyItem removes the same view.
 */
package com.calnonex.feu.cultureapp.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calnonex.feu.cultureapp.fragments.MapLearnMore;
import com.calnonex.feu.cultureapp.utils.PicassoTrustAll;

import java.util.Collections;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class MapLearnMoreAdapter extends PagerAdapter {

    /**
     * Starts empty, but the constructor replaces it with the caller's list, which must not be null
     * since getCount calls size.
     */
    private List<MapLearnMore.ImageData> imageData = Collections.emptyList();
    Context context; // used to create the photo views and load images

    public MapLearnMoreAdapter(Context context, List<MapLearnMore.ImageData> imageData) {
        this.context = context;
        this.imageData = imageData;
    }

    @Override
    public int getCount() {
        return imageData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        imageData.get(position).getImage();
        PhotoView photoView = new PhotoView(context);
        photoView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        photoView.setAdjustViewBounds(true);
        // append image default path
        String imageUrl = "https://media.example/assets/images/" + imageData.get(position).getImageURL();
        PicassoTrustAll.getInstance(context).load(imageUrl).fit().into(photoView);
        // addView with explicit sizes makes each page fill the pager.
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
