/*
 * Hosts the general gallery's two tabs, photos and videos, in a ViewPager linked to a
 * PagerSlidingTabStrip, and shows each tab's count in the activity header. onCreate builds the
 * titles and tab fragments once per instance. Each onCreateView runs setupView, which builds the
 * pager and strip inside layout_tabs and registers a listener that reads the newly selected tab's
 * count. onResume disables back, sets the header from the photos tab's count and enables the
 * drawer.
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

public class GalleryFragment extends BaseFragment {

    public static final String TAG = "GalleryFragment";

    private String[] tabTitles;
    /**
     * Index-aligned with tabTitles. onPageSelected casts fragments[i] by position, so photos must
     * stay at 0 and videos at 1.
     */
    private Fragment[] fragments;
    private TabFragmentPagerAdapter adapter;
    private ViewPager viewPager;

    public GalleryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources resources = getActivity().getResources();
        this.tabTitles = new String[]{
                resources.getString(R.string.gallery_photos),
                resources.getString(R.string.gallery_videos)
        };
        // The tab fragments are created once per onCreate and kept across view rebuilds, so their
        // counts survive. On recreation the child manager's restored tabs, which the pager shows,
        // take their places.
        this.fragments = new Fragment[]{
                new PhotosFragment(),
                new VideosFragment()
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
        // strip before the pager.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.viewpager, null);
        viewPager = layout.findViewById(R.id.viewpager);
        LinearLayout tabLayout = (LinearLayout) inflater.inflate(R.layout.pagersliding_tab, null);
        tabsLayout.addView(tabLayout);
        tabsLayout.addView(layout);

        // Uses the child fragment manager, so the tabs live inside this fragment's lifecycle.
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
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageSelected(int i) {
                // Counts of 0 and 1 take the singular. For example, 2 videos give "(2 Videos)" and
                // 1 gives "(1 Video)".
                switch (i){
                    case 0: // Photo
                        if(((PhotosFragment)fragments[i]).getImageCount()<=1){
                            mListener.setHeaderTitle(getString(R.string.dashboard_gallery)+" ("+((PhotosFragment)fragments[i]).getImageCount()+" Photo)"); //hardcode either galery photo or favorite
                        }else{
                            mListener.setHeaderTitle(getString(R.string.dashboard_gallery)+" ("+((PhotosFragment)fragments[i]).getImageCount()+" Photos)"); //hardcode either galery photo or favorite
                        }
                        break;
                    case 1: //Videos
                        if(((VideosFragment)fragments[i]).getVideoCount()<=1){
                            mListener.setHeaderTitle(getString(R.string.dashboard_gallery)+" ("+((VideosFragment)fragments[i]).getVideoCount()+" Video)"); //hardcode either galery photo or favorite
                        }else{
                            mListener.setHeaderTitle(getString(R.string.dashboard_gallery)+" ("+((VideosFragment)fragments[i]).getVideoCount()+" Videos)"); //hardcode either galery photo or favorite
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
        tabStrip.setShouldExpand(true);
        // Linked after the adapter is set, so the strip can read the tab titles.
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

        mListener.setBackEnabled(false);
        // The header uses the photos tab's count, and the page listener updates it on later tab
        // changes.
        if(((PhotosFragment)fragments[0]).getImageCount()<=1){
            mListener.setHeaderTitle(getString(R.string.dashboard_gallery)+" ("+((PhotosFragment)fragments[0]).getImageCount()+" Photo)"); //hardcode either galery photo or favorite
        }else{
            mListener.setHeaderTitle(getString(R.string.dashboard_gallery)+" ("+((PhotosFragment)fragments[0]).getImageCount()+" Photos)"); //hardcode either galery photo or favorite
        }
        mListener.enableDrawer();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns TAG, which here matches the class name.
     */
    @Override
    public String getModuleTag() {
        return TAG;
    }
}
