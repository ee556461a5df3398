/*
 * Shows two swiping tabs, available rewards and the redeem list, as child fragments in a ViewPager
 * with a PagerSlidingTabStrip above it. onCreate builds the titles and fragments once per
 * instance, onCreateView adds the strip and pager into the inflated layout and wires the adapter,
 * and onViewCreated sets the host's menu, back button, header and drawer. The public static
 * updateRedeemList flag, shared by every instance, makes the next switch to the second tab reload
 * the redeem list, and the flag is then cleared.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.calnonex.feu.cultureapp.activities.MainActivity;
import com.calnonex.feu.cultureapp.adapters.TabFragmentPagerAdapter;
import com.calnonex.feu.feuculturalapp.R;

public class RewardsTab extends BaseFragment {

    private static final String TAG = "RewardsTab";
    private String[] tabTitles;
    private Fragment[] fragments;

    private TabFragmentPagerAdapter adapter;
    private ViewPager viewPager;
    /**
     * Any class can set this, and it stays true until the second tab is selected and its fragment
     * is found, so each setting leads to one reload.
     */
    public static boolean updateRedeemList = false;
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getResources();

        tabTitles = new String[]{getString(R.string.available_rewards), getString(R.string.redeem_list)};
        // Order matches tabTitles: index 0 is the rewards list, and index 1 is the redeem list
        // that onPageSelected casts to RewardsRedeem.
        fragments = new Fragment[]{new RewardsFragment(), new RewardsRedeem()};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_event_tab, container, false);

        setupView(inflater, v);

        return v;
    }

    private void setupView(final LayoutInflater inflater, final View v) {

        LinearLayout viewGroup = (LinearLayout) v.findViewById(R.id.layout_tabs);
        LinearLayout viewPagerLayout = (LinearLayout) inflater.inflate(R.layout.viewpager,null);
        LinearLayout tabLayout = (LinearLayout) inflater.inflate(R.layout.pagersliding_tab, null);
        // The strip is added first so it sits above the pager, and both must be attached before
        // v.findViewById can find the tabs strip below.
        viewGroup.addView(tabLayout);
        viewGroup.addView(viewPagerLayout);

        // Uses the child fragment manager because the tab pages are nested inside this fragment.
        adapter = new TabFragmentPagerAdapter(getActivity(), getChildFragmentManager(), tabTitles, fragments);

        viewPager = (ViewPager)viewPagerLayout.findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) v.findViewById(R.id.tabs);
        tabs.setIndicatorColor(getResources().getColor(R.color.feugreen));
        tabs.setIndicatorHeight(5);
        tabs.setShouldExpand(true);
        // Called after setAdapter because the strip reads its tab titles from the pager's adapter.
        tabs.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(position == 1 && updateRedeemList){
                    // Load redeem tab.
                    RewardsRedeem rr = (RewardsRedeem) adapter.getItem(position);
                    if(rr != null){
                        rr.getRedeemList();
                        updateRedeemList = false;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListener.setOptionsMenu(MainActivity.FragItem.mReward);
        mListener.setBackEnabled(false);
        mListener.setHeaderTitle(getString(R.string.dashboard_rewards));
        mListener.enableDrawer();
    }
}
