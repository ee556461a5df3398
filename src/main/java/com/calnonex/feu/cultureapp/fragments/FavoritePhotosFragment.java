/*
 * Shows the user's favorite images in a three-column grid with pull-to-refresh, fetched through
 * FeuService by the stored user id. getImages requests the list. Both its success and fault paths
 * end in loadImages, which gives mImages to the adapter, shows or hides the empty label and sets
 * the header count. firstLoad is set in onCreate and cleared after the first onViewCreated, and it
 * decides whether a new view fetches or just redisplays the kept list. Tapping a cell opens
 * FavoritePhotoViewFragment, and getImageCounts gives the parent pager the current count.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnonex.feu.cultureapp.adapters.PhotosAdapter3;
import com.calnonex.feu.cultureapp.api.ApiError;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.interfaces.PhotosAdapterListener;
import com.calnonex.feu.cultureapp.model.FavoriteImage;
import com.calnonex.feu.cultureapp.model.GetFavoriteImagesResult;
import com.calnonex.feu.cultureapp.utils.LogUtils;
import com.calnonex.feu.cultureapp.utils.Util;
import com.calnonex.feu.feuculturalapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavoritePhotosFragment extends BaseFragment{

    public static final String TAG = "FavoritePhotosFragment";
    /**
     * Bundle key under which the tapped image's created_at value goes to the viewer.
     */
    public static final String DATE_CREATED = "created_at";

    /**
     * Taken from the parent view group in onCreateView and used to build the grid's layout
     * manager.
     */
    Context context;

    private PhotosAdapter3 adapter;
    private RecyclerView recyclerView;

    private View tvNoData;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Starts empty, so getImageCounts and loadImages work before any fetch returns. Each
     * successful fetch with data replaces the whole list.
     */
    private List<FavoriteImage> mImages  = new ArrayList<>();;
    private boolean firstLoad;

    public FavoritePhotosFragment(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs once per fragment instance, not on every view rebuild. Only the first view
        // built after it fetches; later views reuse mImages.
        firstLoad = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        LogUtils.d(TAG, "Build.VERSION.SDK_INT "+Build.VERSION.SDK_INT);
        LogUtils.d(TAG, "Build.VERSION.RELEASE "+Build.VERSION.RELEASE);

        context = container.getContext();
        View view = inflater.inflate(R.layout.fragment_photos3, container, false);

        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        recyclerView = view.findViewById(R.id.recyclerView);
        tvNoData = view.findViewById(R.id.tvNoData);


        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setHasFixedSize(true);
        // The spacing is applied on all four sides of every cell, so neighbours are separated by
        // twice the value. For example, 4 px gives 8 px between cells and 4 px at the outer edges.
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing_photos);
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));

        // The diff callback lets submitList work out item changes against the list shown before.
        adapter = new PhotosAdapter3(new PhotosAdapter3.PhotoDiffUtilCallback(),mContext,photosAdapterListener);

        recyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * Gives every item the same inset on each side, whatever its position in the grid.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A pull fetches again, and the spinner is stopped in getImages' callbacks.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getImages();
            }
        });

        // On the first view the spinner is shown and a fetch starts. Later views show the list
        // kept in memory without a network call.
        if(firstLoad){
            swipeRefresh.setRefreshing(true);
            getImages();
        }else{
            loadImages();
        }

        firstLoad = false;
    }


    /**
     * Results can arrive after the view is gone, so the adapter and empty label are only touched
     * while a view exists. The header is only set while this tab is attached and visible, so a
     * hidden or left tab cannot overwrite it. Counts of 0 and 1 use the singular: "(0 Photo)", "(1 Photo)", "(2 Photos)".
     */
    private void loadImages(){
        if(getView() != null) {
            adapter.submitList(mImages);
            if (mImages != null && mImages.size() > 0) {
                tvNoData.setVisibility(View.GONE);
            } else {
                tvNoData.setVisibility(View.VISIBLE);
            }
        }
        if(isAdded() && getUserVisibleHint()){
            if(mImages.size()<=1){
                mListener.setHeaderTitle(getString(R.string.dashboard_gallery)+" ("+mImages.size()+" Photo)"); //hardcode either galery photo or favorite
            }else{
                mListener.setHeaderTitle(getString(R.string.dashboard_gallery)+" ("+mImages.size()+" Photos)"); //hardcode either galery photo or favorite
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Grid callbacks. The position indexes mImages, which is the list last submitted to the
     * adapter.
     */
    private PhotosAdapterListener photosAdapterListener = new PhotosAdapterListener() {
        @Override
        public void showPhotoView(int position) {
            Fragment photoViewFragment = new FavoritePhotoViewFragment();
            Bundle bundle = new Bundle();
            // The viewer gets the tapped item's position, URL, caption and date, plus the full
            // list, so it can page through all favorites starting at that position.
            bundle.putInt(PHOTO_PAGE_NUM, position);
            bundle.putString(PHOTO_URL, mImages.get(position).getImage_url());
            bundle.putString(PHOTO_CAPTION, mImages.get(position).getImage_caption());
            bundle.putString(DATE_CREATED, mImages.get(position).getCreated_at());
            // putParcelableArrayList takes an ArrayList, so at runtime mImages must be one for
            // this cast to succeed.
            bundle.putParcelableArrayList(PHOTOS_ALL, (ArrayList<FavoriteImage>) mImages);
            photoViewFragment.setArguments(bundle);
            showFragment(photoViewFragment);
        }

        @Override
        public void loadMore() {

        }
    };

    /**
     * Fetches the favorites for preferences' user id and updates the list, the view and the header
     * when the callback arrives.
     */
    public void getImages() {
        FeuService.getInstance().getFavoriteImages(preferences.getUserId(), new FeuService.ServiceHandler<GetFavoriteImagesResult>(){
            @Override
            public void onSuccess(GetFavoriteImagesResult result) {
                super.onSuccess(result);

                if (result != null) {
                    if (result.getData() != null) {
                        mImages = result.getData();
                        // Reverses FavoriteImage's natural order, so the item its compareTo ranks
                        // highest comes first.
                        Collections.sort(mImages, Collections.reverseOrder());
                    }else{
                        // With no data, the message is toasted after a connection check and the
                        // previous mImages stays. loadImages then redisplays that list.
                        Util.checkConnectionThenToast(mContext, result.getMessage());
                    }
                    loadImages();
                    swipeRefresh.setRefreshing(false);
                }
            }

            @Override
            public void onFault(ApiError err) {
                super.onFault(err);
                // On a fault the list kept so far is shown again and the spinner stops.
                loadImages();
                swipeRefresh.setRefreshing(false);
            }

        }, getContext());
    }

    /**
     * Read by GalleryFavoritesFragment to build the header when this tab is selected or resumed.
     */
    public int getImageCounts(){
        return mImages.size();
    }

}
