/*
 * Shows a vertical, paged list of videos that is drawn from the local VideosDB store rather than
 * straight from the network. getVideos asks FeuService for page currentPageNo and writes the
 * result into VideosDB. loadVideos then rereads the store into the adapter and updates the empty
 * view and the header count. The first view after creation fetches page 1, and later views of the
 * same instance reuse the stored list. A swipe refreshes from page 1, and the adapter's loadMore
 * callback fetches the following pages until noOfPages is reached.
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

import com.calnonex.feu.cultureapp.adapters.VideoGalleryAdapter;
import com.calnonex.feu.cultureapp.api.ApiError;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.data.VideosDB;
import com.calnonex.feu.cultureapp.model.GetVideosResult;
import com.calnonex.feu.cultureapp.model.Video;
import com.calnonex.feu.cultureapp.utils.LogUtils;
import com.calnonex.feu.cultureapp.fragments.PhotosFragment.SpacesItemDecoration;
import com.calnonex.feu.feuculturalapp.R;

import java.util.ArrayList;
import java.util.List;

public class VideosFragment extends BaseFragment implements VideoGalleryAdapter.VideoAdapterInterface {

    private static final String TAG = "VideosFragment";
    private RecyclerView mVideoList;
    private VideoGalleryAdapter mAdapter;
    private List<Video> mVideos = new ArrayList<>();
    private SwipeRefreshLayout swipeRefresh;
    private View tvNoData;
    /**
     * True from onCreate until the first onViewCreated, so a view rebuilt later in the same
     * instance reads the stored list instead of fetching again.
     */
    private boolean firstLoad;
    /**
     * Page count from the last successful response. While it is 0, loadMore fetches nothing.
     */
    private int noOfPages = 0;
    private int currentPageNo = 1;

    public VideosFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstLoad = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_videos, container, false);
        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);
        mVideoList = (RecyclerView) v.findViewById(R.id.video_gridview);
        tvNoData = v.findViewById(R.id.tvNoData);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mVideoList.setHasFixedSize(true);
        mVideoList.setLayoutManager(new LinearLayoutManager(this.getActivity()));

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.gridview_col_spacing);
        mVideoList.addItemDecoration(new SpacesItemDecoration(spacingInPixels));

        // The fragment itself is passed as the adapter's callback for clicks and load-more
        // requests.
        mAdapter = new VideoGalleryAdapter(this,mVideos);
        mVideoList.setAdapter(mAdapter);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // load data
        if (firstLoad){
            currentPageNo = 1;
            getVideos(false);
        }
        else
            loadVideos();

        firstLoad = false;

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at page 1 and is not an append, even after more pages
                // were loaded.
                currentPageNo = 1;
                getVideos(false);
            }
        });
    }

    public void getVideos(final boolean loadMore) {
        FeuService.getInstance().postGetVideos(getUser().getId(), currentPageNo, new FeuService.ServiceHandler<GetVideosResult>(){
            @Override
            public void onSuccess(GetVideosResult result) {
                super.onSuccess(result);
                if(result.isSuccess()){
                    // noOfPages changes only on a successful result, so a failed or unsuccessful
                    // response keeps the old count.
                    noOfPages = result.getNo_of_pages();
                    if(result.getData() != null){
                        LogUtils.d(TAG,"getVideos onSuccess size: "+result.getData().size());
                        VideosDB.getInstance(mContext).insert(result.getData(), loadMore);
                    } else {
                        // A success without data, or an unsuccessful result below, empties the
                        // store, so the list turns into the no-data view.
                        VideosDB.getInstance(mContext).deleteAll();
                    }
                } else {
                    VideosDB.getInstance(mContext).deleteAll();
                }
                // Reloading from the store after every write keeps the adapter, the empty view and
                // the header in step with VideosDB.
                loadVideos();
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onFault(ApiError e) {
                super.onFault(e);
                // A failed page is asked for again when the last row is next bound. The list is
                // unchanged then, and reloading it would bind that row at once.
                if (loadMore) currentPageNo--;
                else loadVideos();
                swipeRefresh.setRefreshing(false);
            }
        }, getContext());
    }

    public int getVideoCount(){
        // Size of the list from the last loadVideos, which is 0 before the first load because the
        // field starts as an empty list.
        return this.mVideos.size();
    }

    private void loadVideos() {
        // Replaces the list reference rather than filling the old list, and hands the new list to
        // the adapter.
        mVideos = VideosDB.getInstance(mContext).getVideos();
        mAdapter.setData(mVideos);

        if(mVideos != null && mVideos.size() > 0){
            tvNoData.setVisibility(View.GONE);
        } else {
            tvNoData.setVisibility(View.VISIBLE);
        }

        // The header changes only while this page is attached and visible. Counts 0 and 1 use the
        // singular, e.g. "(1 Video)", and 3 gives "(3 Videos)".
        if(isAdded() && getUserVisibleHint()){
            if (mVideos.size()<=1)
                mListener.setHeaderTitle(getString(R.string.dashboard_gallery) + " ("+ mVideos.size() + " Video)");
            else
                mListener.setHeaderTitle(getString(R.string.dashboard_gallery) + " ("+ mVideos.size() + " Videos)");
        }
    }

    @Override
    public void onVideoClick(Video video) {
        // Opens the video's URL in whatever app the system picks to view it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(video.getVideo_url()));
        startActivity(intent);
    }


    @Override
    public void loadMore() {
        // With noOfPages 3, loadMore fetches page 2, then page 3, then stops. The page number
        // advances before the response arrives, and goes back if the request fails.
        if(noOfPages > currentPageNo){
            currentPageNo++;
            getVideos(true);
        }
    }
}
