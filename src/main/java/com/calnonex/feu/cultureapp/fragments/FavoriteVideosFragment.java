/*
 * Lists the user's favorite videos in a single-column list with pull-to-refresh, and fetches them
 * by the current user's id each time the view is created. A fetch that returns data replaces
 * mVideos with it in reverse natural order. It then calls loadVideos, which hands the list to the
 * adapter, shows or hides the empty label and sets the header count. A fault redisplays the list
 * kept so far. Tapping a video opens its URL through an ACTION_VIEW intent, and getVideoCounts
 * gives the parent pager the current count.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnonex.feu.cultureapp.adapters.FavoriteVideoGalleryAdapter;
import com.calnonex.feu.cultureapp.api.ApiError;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.data.model.GetFavoriteVideosResult;
import com.calnonex.feu.cultureapp.model.FavoriteVideo;
import com.calnonex.feu.cultureapp.utils.Util;
import com.calnonex.feu.cultureapp.fragments.PhotosFragment.SpacesItemDecoration;
import com.calnonex.feu.feuculturalapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavoriteVideosFragment extends BaseFragment implements FavoriteVideoGalleryAdapter.VideoAdapterInterface{
    private static final String TAG = "FavoriteVideosFragment";

    private RecyclerView mVideoList;
    private FavoriteVideoGalleryAdapter adapter;
    /**
     * Starts empty. The adapter gets this first list when it is built and later lists through
     * setData.
     */
    private List<FavoriteVideo> mVideos = new ArrayList<>();;

    private View tvNoData;
    private SwipeRefreshLayout swipeRefresh;

    public FavoriteVideosFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite_videos, container, false);

        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        mVideoList = view.findViewById(R.id.video_gridview);
        tvNoData = view.findViewById(R.id.tvNoData);

        mVideoList.setHasFixedSize(true);
        // One video per row.
        mVideoList.setLayoutManager(new LinearLayoutManager(getActivity()));

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.gridview_col_spacing);
        // The decoration class comes from PhotosFragment and adds the column-spacing dimension on
        // every side of each row.
        mVideoList.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        adapter = new FavoriteVideoGalleryAdapter(this,mVideos);

        mVideoList.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetches on every view creation, unlike the favorite photos tab. No spinner is set for
        // this fetch; one shows only when the user pulls.
        getVideos();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getVideos();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Requests the favorites for getUser()'s id. The callback updates mVideos, the view and the
     * header.
     */
    public void getVideos(){
        FeuService.getInstance().getFavoriteVideos(getUser().getId(), new FeuService.ServiceHandler<GetFavoriteVideosResult>(){
            @Override
            public void onSuccess(GetFavoriteVideosResult result) {
                super.onSuccess(result);

                if (result != null) {
                    if (result.getData() != null) {
                        mVideos = result.getData();
                        // Reverses FavoriteVideo's natural order, so the item its compareTo ranks
                        // highest is listed first.
                        Collections.sort(mVideos, Collections.reverseOrder());
                        loadVideos();
                        swipeRefresh.setRefreshing(false);
                    }else{
                        // With no data, only a toast appears and the spinner stops. The list and
                        // header keep their previous values, since loadVideos is not called.
                        Util.checkConnectionThenToast(mContext, result.getMessage());
                        swipeRefresh.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onFault(ApiError err) {
                super.onFault(err);
                // On a fault the list kept so far is shown again.
                loadVideos();
                swipeRefresh.setRefreshing(false);
            }

        }, getContext());
    }

    /**
     * The adapter and empty label are only touched while a view exists. The header is only set
     * while this tab is attached and visible. Counts of 0 and 1 use the singular "Video".
     */
    private void loadVideos(){
        if(getView() != null) {
            adapter.setData(mVideos);
            if (mVideos != null && mVideos.size() > 0) {
                tvNoData.setVisibility(View.GONE);
            } else {
                tvNoData.setVisibility(View.VISIBLE);
            }
        }
        if(isAdded() && getUserVisibleHint()){
            if(mVideos.size()<=1){
                mListener.setHeaderTitle(getString(R.string.dashboard_gallery)+" ("+mVideos.size()+" Video)"); //hardcode either galery photo or favorite
            }else{
                mListener.setHeaderTitle(getString(R.string.dashboard_gallery)+" ("+mVideos.size()+" Videos)"); //hardcode either galery photo or favorite
            }
        }
    }

    /**
     * Read by GalleryFavoritesFragment to build the header for the videos tab.
     */
    public int getVideoCounts(){
        return mVideos.size();
    }

    @Override
    public void loadMore() {

    }

    @Override
    public void onVideoClick(FavoriteVideo video) {
        // The stored URL is parsed as is and handed to whichever app handles ACTION_VIEW for it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(video.getVideo_url()));
        startActivity(intent);
    }
}
