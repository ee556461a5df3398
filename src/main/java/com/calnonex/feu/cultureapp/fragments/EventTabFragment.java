/*
 * Hosts the events screen: a ViewPager with ongoing, upcoming and past tabs under a
 * PagerSlidingTabStrip. The three child fragments are built in onCreate and handed to the pager
 * adapter in setupView. The activity's search view is bound to the visible tab's query listener,
 * and the binding moves on every page change. The search bar is shown between onStart and onStop,
 * and activity results are forwarded to all three tabs.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.content.Intent;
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

public class EventTabFragment extends BaseFragment {
    public static final String TAG = "EventTabFragment";
    /**
     * Static, so it is shared by all instances. EventPastListFragment.onResume reads it and resets
     * it to false, then refetches.
     */
    public static boolean PAST_EVENT_HAS_UPDATE = false;

    private String[] tabTitles;
    private ViewPager viewPager;
    private TabFragmentPagerAdapter adapter;

    private Fragment[] fragments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // Asks the activity to build its search view before onViewCreated attaches a tab's query
        // listener to it.
        mListener.onCreateSearchView();

        getActivity().getResources();
        // Title order must match the fragments array below: 0 ongoing, 1 upcoming, 2 past.
        tabTitles = new String[]{getString(R.string.event_Ongoing),
                getString(R.string.event_upcoming),
                getString(R.string.event_past)};

        // Child fragments are created once per onCreate. A recreated view reuses these same
        // instances; on recreation the child manager's restored tabs take their places.
        fragments = new Fragment[]{new EventOngoingFragment(),
                new EventUpcomingFragment(),
                new EventPastListFragment()};
        TabFragmentPagerAdapter.useRestoredTabs(getChildFragmentManager(), R.id.viewpager, fragments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_tab, container, false);
        setupView(inflater, view);

        return view;
    }

    private void setupView(LayoutInflater inflater, View view) {
        LinearLayout layoutTabs = (LinearLayout) view.findViewById(R.id.layout_tabs);

        LinearLayout viewpagerContainer = (LinearLayout) inflater.inflate(R.layout.viewpager, null);
        LinearLayout sliding_tab = (LinearLayout) inflater.inflate(R.layout.pagersliding_tab, null);
        layoutTabs.addView(sliding_tab);
        layoutTabs.addView(viewpagerContainer);

        viewPager = (ViewPager) viewpagerContainer.findViewById(R.id.viewpager);
        // A new adapter is built on each view creation, but the pager gets it only when it has
        // none yet.
        adapter = new TabFragmentPagerAdapter(getActivity(), getChildFragmentManager(), tabTitles, fragments);
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(adapter);
        }

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        tabs.setIndicatorColor(getResources().getColor(R.color.feugreen));
        // Indicator height is 5. setShouldExpand spreads the three tabs evenly across the strip's
        // width.
        tabs.setIndicatorHeight(5);
        tabs.setShouldExpand(true);
        tabs.setViewPager(viewPager);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListener.setBackEnabled(false);
        mListener.setHeaderTitle(getString(R.string.events));
        mListener.enableDrawer();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The cast holds because every tab is an EventUpcomingFragment or a subclass.
                // Selecting position 2, for example, rebinds search to the past list.
                EventUpcomingFragment fragment = (EventUpcomingFragment) adapter.getItem(position);
                if (fragment != null) {
                    fragment.setEventSearchview();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Binds search to the page showing at start, since page changes alone would leave the
        // first page unbound.
        mListener.setSearchViewListener(((EventUpcomingFragment) adapter.getItem(viewPager.getCurrentItem())).onQueryTextListener);
    }

    @Override
    public void onStart() {
        super.onStart();

        mListener.showSearchBar();
    }

    @Override
    public void onStop() {
        super.onStop();

        mListener.hideSearchBar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every tab receives every result, so each child has to check requestCode itself.
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
