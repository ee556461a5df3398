/*
 * Lists the user's favorite artists, fetched from the service by user id, sorted and shown in a
 * RecyclerView, with their count in the header. The adapter and mArtists outlive view recreation,
 * so the network is hit only on the first onViewCreated and on pull-to-refresh. Tapping an artist
 * opens FavoriteArtistDetailFragment with it, and coming back redraws the held list through
 * loadArtists. Every fetch outcome ends in loadArtists and stops the spinner.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnonex.feu.cultureapp.adapters.FavoriteArtistListAdapter;
import com.calnonex.feu.cultureapp.api.ApiError;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.model.FavoriteArtist;
import com.calnonex.feu.cultureapp.model.GetFavoriteArtistResult;
import com.calnonex.feu.cultureapp.utils.LogUtils;
import com.calnonex.feu.cultureapp.utils.Util;
import com.calnonex.feu.feuculturalapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavoriteArtistListFragment  extends BaseFragment {

    private static final String TAG = "FavoriteArtistListFragment";



    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView mArtistList;

    private FavoriteArtistListAdapter mAdapter;
    /**
     * Replaced wholesale by each fetch that returns data and handed to the adapter again in
     * loadArtists; a response without data keeps the old list.
     */
    private List<FavoriteArtist> mArtists = new ArrayList<>();
    private View tvNoData;
    /**
     * True from onCreate until the first onViewCreated, so later view recreations skip the
     * network.
     */
    private boolean firstLoad;

    public FavoriteArtistListFragment() {

    }

    private FavoriteArtistListAdapter.FavoriteArtistListInterface artisListInterface = artist -> {
        FavoriteArtistDetailFragment fragment = new FavoriteArtistDetailFragment();

        Bundle args = new Bundle();
        args.putParcelable("artist", artist);
        fragment.setArguments(args);

        showFragment(fragment);
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

        firstLoad = true;
        // Created only once per fragment instance, so it survives while the fragment's view is
        // torn down and rebuilt.
        if (mAdapter == null) {
            mAdapter = new FavoriteArtistListAdapter(artisListInterface, mArtists);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LogUtils.d(TAG, "onCreateView");
        View v = inflater.inflate(R.layout.fragment_favorite_artists, container, false);

        setupView(v);

        return v;
    }

    private void setupView(View v) {
        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);
        mArtistList = (RecyclerView) v.findViewById(R.id.artist_cardList);
        tvNoData = v.findViewById(R.id.tvNoData);

        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mArtistList.setLayoutManager(llm);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mArtistList.setAdapter(mAdapter);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getArtists();
            }
        });

        // The first view shows the spinner and fetches; later ones show the list already held,
        // with no request.
        if (firstLoad) {
            swipeRefresh.setRefreshing(true);
            getArtists();
        } else {
            loadArtists();
        }
        firstLoad = false;
    }


    @Override
    public void onResume() {
        super.onResume();

        LogUtils.d(TAG, "onResume");

    }


    private void getArtists() {

        FeuService.getInstance().getFavoriteFeaturedArtist(preferences.getUserId(), new FeuService.ServiceHandler<GetFavoriteArtistResult>() {
            @Override
            public void onSuccess(GetFavoriteArtistResult response) {
                super.onSuccess(response);

                if (response != null) {

                    if (response.getData() != null){

                        // Sorted with the reverse of FavoriteArtist's natural ordering, so the
                        // greatest by its compareTo comes first.
                        mArtists = response.getData();

                        Collections.sort(mArtists, Collections.reverseOrder());
                    } else {
                        // No data: the server message goes to Util.checkConnectionThenToast and
                        // the previous list stays.
                        Util.checkConnectionThenToast(mContext, response.getMessage());
                    }

                }
                // Reached for every non-failing response, so the view and header always match
                // mArtists.
                loadArtists();

                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onFault(ApiError apiError) {
                super.onFault(apiError);
                loadArtists();

                swipeRefresh.setRefreshing(false);
            }
        }, getContext());
    }

    private void loadArtists() {
        // The list and empty label exist only while the view does; without a view only the header
        // can change.
        if (getView() != null) {

            mAdapter.setData(mArtists);
            tvNoData.setVisibility(mArtists != null && mArtists.size() > 0 ? View.GONE : View.VISIBLE);
        }

        // The header is set only while attached and visible to the user. Sizes 0 and 1 give "(0
        // Artist)" and "(1 Artist)", 3 gives "(3 Artists)".
        if (isAdded() && getUserVisibleHint()) {
            if(mArtists.size() <= 1) {
                mListener.setHeaderTitle(getString(R.string.dashboard_gallery) + " (" + mArtists.size() + " " + "Artist)");
            } else {
                mListener.setHeaderTitle(getString(R.string.dashboard_gallery) + " (" + mArtists.size() + " " + "Artists)");
            }
        }
    }

    /**
     * Size of the list now held: the last fetched list, or the empty starting list before any
     * fetch returns data.
     */
    public int getArtistCounts() {
        return mArtists.size();
    }

    @Override
    public String getModuleTag() {
        return TAG;
    }

}
