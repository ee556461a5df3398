/*
 * Lists the user's points history entries whose reward source is 2 or 3. getPointsHistory fetches
 * the full history from FeuService, rebuilds mFilteredPoints from it, and calls loadPointsHistory.
 * loadPointsHistory hands the filtered list to the adapter, toggles the no-data view and sets the
 * header while visible. Pull-to-refresh empties the filtered list and fetches again.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class PointsExamsTakenListFragment extends BaseFragment {

    /**
     * Also returned by getModuleTag.
     */
    private static final String TAG = "PointsEventQuizListFragment";
    private RecyclerView mPointsHistoryList;
    private PointsHistoryListAdapter mAdapter;
    /**
     * mPointsHistory is replaced by each response; mFilteredPoints stays the same list object, is
     * cleared and refilled, and is what the adapter is given.
     */
    private List<PointsHistory> mPointsHistory = new ArrayList<>();
    private List<PointsHistory> mFilteredPoints = new ArrayList<>();
    private SwipeRefreshLayout swipeRefresh;
    private View tvNoData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // The adapter is created once per instance with the initial empty list; later results
        // reach it through setData.
        if (mAdapter == null) mAdapter = new PointsHistoryListAdapter(mPointsHistory);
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
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mPointsHistoryList.setLayoutManager(layoutManager);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is attached before the first fetch, so the list exists while the request is
        // running.
        mPointsHistoryList.setAdapter(mAdapter);
        getPointsHistory();
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh drops the current entries and refetches the whole history; the filter
                // is rebuilt from the new response.
                mFilteredPoints.clear();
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
        FeuService.getInstance().getPointsHistory(preferences.getUserId(), new FeuService.ServiceHandler<GetPointsHistoryResult>() {
            @Override
            public void onSuccess(GetPointsHistoryResult result) {
                super.onSuccess(result);

                if (result != null) {
                    if (result.getData() != null) {
                            // For entries with sources 1, 2, 3 and 2, the filtered list keeps the
                            // last three.
                            mPointsHistory = result.getData();
                            mFilteredPoints.clear();
                            // keep only entries whose reward source is 2 or 3
                            for (int i = 0; i < result.getData().size(); i++) {
                                if (mPointsHistory.get(i).getReward_source() == 2 ||
                                        mPointsHistory.get(i).getReward_source() == 3) {
                                    mFilteredPoints.add(mPointsHistory.get(i));
                                }
                            }
                    }

                    // Also called from onFault, where it shows the filtered list from the last
                    // successful load, or an empty one.
                    loadPointsHistory();
                    swipeRefresh.setRefreshing(false);
                } else {
                    Util.checkConnectionThenToast(mContext, result.getMessage());
                }
            }

            @Override
            public void onFault(ApiError apiError) {
                super.onFault(apiError);
                LogUtils.d(TAG, "getPointsHistory() onFault");
                loadPointsHistory();
                swipeRefresh.setRefreshing(false);
            }

        }, getContext());
        swipeRefresh.setRefreshing(false);
    }

    private void loadPointsHistory() {
        // The data is set before the view check, so the adapter is up to date even when the view
        // is gone.
        mAdapter.setData(mFilteredPoints);
        if (getView() == null) {
            // fragment's view is destroyed
            return;
        }
        // The no-data view follows the filtered list that is shown.
        if (mFilteredPoints.size() > 0) {
            tvNoData.setVisibility(View.GONE);
        } else {
            tvNoData.setVisibility(View.VISIBLE);
        }
        // The header is set only when this fragment is on screen, so a hidden page does not change
        // the title.
        if (isVisible()) {
            mListener.setHeaderTitle(getString(R.string.exams_taken));
            LogUtils.d(TAG, "loadPointsHistory isVisible : " + isVisible());
        }
    }

    @Override
    public String getModuleTag() {
        return TAG;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisible()) {
            LogUtils.d(TAG, "setUserVisibleHint visible .");
            mListener.setHeaderTitle(getString(R.string.exams_taken));
            if (!isVisibleToUser) {
                LogUtils.d(TAG, "setUserVisibleHint Not visible anymore.");
            }
        }
    }
}
