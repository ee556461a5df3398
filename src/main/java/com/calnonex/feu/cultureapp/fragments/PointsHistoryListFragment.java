/*
 * Shows the signed-in user's points history as a vertical list with pull-to-refresh, an
 * empty-state view and a header title that carries the entry count. onCreate builds the adapter
 * once around mPointsHistory, and onViewCreated attaches it and starts getPointsHistory. The
 * service callback replaces mPointsHistory and calls loadPointsHistory. loadPointsHistory hands
 * the list to the adapter, toggles tvNoData, and sets the title through mListener when the
 * fragment is visible. setUserVisibleHint sets the same title when the fragment becomes the shown
 * page.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnonex.feu.cultureapp.adapters.PointsHistoryListAdapter;
import com.calnonex.feu.cultureapp.api.ApiError;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.model.GetPointsHistoryResult;
import com.calnonex.feu.cultureapp.model.PointsHistory;
import com.calnonex.feu.cultureapp.utils.LogUtils;
import com.calnonex.feu.cultureapp.utils.Util;
import com.calnonex.feu.feuculturalapp.R;

import java.util.ArrayList;
import java.util.List;

public class PointsHistoryListFragment extends BaseFragment {

    private static final String TAG = "PointsHistoryListFragment";
    /**
     * Starts as the empty list the adapter is constructed with. A successful fetch replaces this
     * reference with the server's list, and a refresh clears whichever list it holds at that
     * moment.
     */
    private List<PointsHistory> mPointsHistory = new ArrayList<>();

    private PointsHistoryListAdapter mAdapter;
    private RecyclerView mPointsHistoryList;
    private SwipeRefreshLayout swipeRefresh;
    private View tvNoData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

        // Guarded so the same adapter is kept if onCreate runs again on this instance.
        if (mAdapter == null)
            mAdapter = new PointsHistoryListAdapter(mPointsHistory);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_points_history, container, false);
        setupView(view);
        return view;
    }

    private void setupView(View view) {
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        mPointsHistoryList = view.findViewById(R.id.points_history_cardList);
        tvNoData = view.findViewById(R.id.tvNoData);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mPointsHistoryList.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is attached before the first fetch, so loadPointsHistory updates a list that
        // is already bound to the RecyclerView.
        mPointsHistoryList.setAdapter(mAdapter);
        getPointsHistory();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Emptying the list and notifying first removes the old rows while the new request
                // is running.
                mPointsHistory.clear();
                mAdapter.notifyDataSetChanged();
                getPointsHistory();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onResume");
    }


    private void getPointsHistory() {
        FeuService.getInstance().getPointsHistory(preferences.getUserId(),
                new FeuService.ServiceHandler<GetPointsHistoryResult>() {
                    @Override
                    public void onSuccess(GetPointsHistoryResult result) {
                        super.onSuccess(result);
                        // A null result is ignored. A result without data leaves the list
                        // unchanged and passes the server message to
                        // Util.checkConnectionThenToast.
                        if (result != null) {
                            if (result.getData() != null) {
                                mPointsHistory = result.getData();
                                loadPointsHistory();
                                swipeRefresh.setRefreshing(false);

                            } else {
                                Util.checkConnectionThenToast(mContext, result.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFault(ApiError error) {
                        super.onFault(error);
                        LogUtils.d(TAG, "getPointsHistory() onFault");
                        // On failure the current list is reloaded unchanged. After a
                        // pull-to-refresh, which emptied it, this shows the empty-state view and a
                        // count of 0.
                        loadPointsHistory();
                        swipeRefresh.setRefreshing(false);
                    }
                }, getContext());
        // Runs once the request call returns, in addition to the same call inside both callbacks.
        swipeRefresh.setRefreshing(false);
    }


    private void loadPointsHistory() {
        mAdapter.setData(mPointsHistory);

        // getView is null once the view is gone, so tvNoData is only touched while its view is
        // live.
        if (getView() != null) {
            // With 3 entries the placeholder is hidden and, if the fragment is visible, the title
            // becomes the points_history string followed by " (3)". With no entries the
            // placeholder is shown.
            if (mPointsHistory != null && mPointsHistory.size() > 0)
                tvNoData.setVisibility(View.GONE);
            else
                tvNoData.setVisibility(View.VISIBLE);
        }

        if (isVisible()) {
            mListener.setHeaderTitle(getString(R.string.points_history) + " (" + mPointsHistory.size() + ")");
            LogUtils.d(TAG, "loadPointsHistory isVisible : " + isVisible());
        }
    }


    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Checks isVisible rather than the visible argument, so the title is set only while the
        // fragment is shown. The not-visible log below is reached only when the hint is false
        // while the fragment is still shown.
        if (isVisible()) {
            LogUtils.d(TAG, "setUserVisibleHint visible .");

            // An empty list gives the bare title, without the " (0)" suffix that loadPointsHistory
            // would add.
            if (mPointsHistory.size() > 0)
                mListener.setHeaderTitle(getString(R.string.points_history) + " (" + mPointsHistory.size() + ")");
            else
                mListener.setHeaderTitle(getString(R.string.points_history));

            if (!visible) {
                LogUtils.d(TAG, "setUserVisibleHint Not visible anymore.");
            }
        }
    }

    @Override
    public String getModuleTag() {
        return PointsHistoryListFragment.TAG;
    }

}
