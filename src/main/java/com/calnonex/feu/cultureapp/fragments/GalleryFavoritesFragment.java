/*
 * Hosts three favorites tabs, for photos, videos and artists, in a ViewPager linked to a
 * PagerSlidingTabStrip, and keeps the activity header in step with the selected tab. onCreate
 * builds the titles and the tab fragments once. Each onCreateView runs setupView, which builds the
 * pager and tab strip inside layout_tabs and registers a page listener that reads the selected
 * tab's count. onResume disables back, sets the header for the current tab and enables the drawer.
 * The header is the gallery string plus the count, singular for counts of 0 or 1.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.calnonex.feu.cultureapp.adapters.TabFragmentPagerAdapter;
import com.calnonex.feu.feuculturalapp.R;

public class GalleryFavoritesFragment extends BaseFragment {

    public static final String TAG = "GalleryFavoriteFragment";

    private String[] tabTitles;
    /**
     * Index-aligned with tabTitles. onPageSelected casts fragments[i] by position, so the order
     * must stay photos, videos, artists.
     */
    private Fragment[] fragments;
    private TabFragmentPagerAdapter adapter;
    private ViewPager viewPager;
    /**
     * Kept so that onResume can replay the header logic for the current page.
     */
    private ViewPager.OnPageChangeListener onPageChange;

    public GalleryFavoritesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources resources = getActivity().getResources();
        this.tabTitles = new String[]{
                resources.getString(R.string.gallery_photos),
                resources.getString(R.string.gallery_videos),
                resources.getString(R.string.gallery_artists)
        };
        // The tab fragments are created once per onCreate and kept across view rebuilds, so their
        // loaded lists and counts survive. On recreation the child manager's restored tabs, which
        // the pager shows, take their places.
        this.fragments = new Fragment[]{
                new FavoritePhotosFragment(),
                new FavoriteVideosFragment(),
                new FavoriteArtistListFragment()
        };
        // Runs after the array is filled, because its entries may be replaced here.
        TabFragmentPagerAdapter.useRestoredTabs(getChildFragmentManager(), R.id.viewpager, fragments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        setupView(inflater, view);
        return view;
    }

    private void setupView(LayoutInflater inflater, View view) {
        LinearLayout tabsLayout = view.findViewById(R.id.layout_tabs);
        // Both layouts are inflated without a parent and then added to layout_tabs, with the tab
        // strip first and the pager after it.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.viewpager, null);
        viewPager = layout.findViewById(R.id.viewpager);
        LinearLayout tabLayout = (LinearLayout) inflater.inflate(R.layout.pagersliding_tab, null);
        tabsLayout.addView(tabLayout);
        tabsLayout.addView(layout);

        // Uses the child fragment manager, so the tab fragments are nested in this fragment's
        // lifecycle.
        adapter = new TabFragmentPagerAdapter(
                getActivity(),
                getChildFragmentManager(),
                tabTitles,
                fragments
        );
        // A freshly inflated pager has no adapter, so this sets one on each view build.
        if ( viewPager.getAdapter() == null ) {
            viewPager.setAdapter(adapter);
        }
        viewPager.addOnPageChangeListener(onPageChange = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageSelected(int i) {
                // Each case uses its own tab class's count getter. For example, 3 artists give "(3
                // Artists)" and 1 gives "(1 Artist)".
                switch (i){
                    case 0: // Photo
                        if(((FavoritePhotosFragment)fragments[i]).getImageCounts()<=1){
                            mListener.setHeaderTitle(getString(R.string.dashboard_gallery)+" ("+((FavoritePhotosFragment)fragments[i]).getImageCounts()+" Photo)"); //hardcode either galery photo or favorite
                        }else{
                            mListener.setHeaderTitle(getString(R.string.dashboard_gallery)+" ("+((FavoritePhotosFragment)fragments[i]).getImageCounts()+" Photos)"); //hardcode either galery photo or favorite
                        }
                        break;
                    case 1: //Videos
                        if(((FavoriteVideosFragment)fragments[i]).getVideoCounts()<=1){
                            mListener.setHeaderTitle(getString(R.string.dashboard_gallery)+" ("+((FavoriteVideosFragment)fragments[i]).getVideoCounts()+" Video)"); //hardcode either galery photo or favorite
                        }else{
                            mListener.setHeaderTitle(getString(R.string.dashboard_gallery)+" ("+((FavoriteVideosFragment)fragments[i]).getVideoCounts()+" Videos)"); //hardcode either galery photo or favorite
                        }
                        break;
                    case 2: //Artists
                        if(((FavoriteArtistListFragment)fragments[i]).getArtistCounts()<=1){
                            mListener.setHeaderTitle(getString(R.string.dashboard_gallery)+" ("+((FavoriteArtistListFragment)fragments[i]).getArtistCounts()+" Artist)"); //hardcode either galery photo or favorite
                        }else{
                            mListener.setHeaderTitle(getString(R.string.dashboard_gallery)+" ("+((FavoriteArtistListFragment)fragments[i]).getArtistCounts()+" Artists)"); //hardcode either galery photo or favorite
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });
        // Attach the view pager to the tab strip
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) tabLayout.findViewById(R.id.tabs);
        tabStrip.setIndicatorColor(getResources().getColor(R.color.feugreen));
        // A fixed indicator height of 5 pixels.
        tabStrip.setIndicatorHeight(5);
        // Stretches the tabs to share the strip's full width.
        tabStrip.setShouldExpand(true);
        // Linked after the pager has its adapter, so the strip can read the tab titles.
        tabStrip.setViewPager(viewPager);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Disables back on this screen, since the gallery is reached from the drawer.
        mListener.setBackEnabled(false);
        // On resume the header shows the selected tab's count.
        if(viewPager.getCurrentItem() != 0){
            onPageChange.onPageSelected(viewPager.getCurrentItem());
        }else if(((FavoritePhotosFragment)fragments[0]).getImageCounts()<=1){
            mListener.setHeaderTitle(getString(R.string.dashboard_gallery)+" ("+((FavoritePhotosFragment)fragments[0]).getImageCounts()+" Photo)"); //hardcode either galery photo or favorite
        }else{
            mListener.setHeaderTitle(getString(R.string.dashboard_gallery)+" ("+((FavoritePhotosFragment)fragments[0]).getImageCounts()+" Photos)"); //hardcode either galery photo or favorite
        }
        // Enables the drawer after the header is set.
        mListener.enableDrawer();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns TAG, whose value differs from the class name.
     */
    @Override
    public String getModuleTag() {
        return TAG;
    }
}
