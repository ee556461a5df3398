/*
 * Lists artists with a featured-artist card above them, backed by the local ArtistsDB cache.
 * Network calls for the featured artist and the full list write their results into the database,
 * and the views are redrawn from what the database then holds, so a failed request still shows the
 * last cached data. The swipe-to-refresh spinner is started on first load and stopped by the
 * request callbacks. Tapping a row or the featured card pushes an ArtistDetailFragment with the
 * artist in its arguments.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonex.feu.cultureapp.adapters.ArtistListAdapter;
import com.calnonex.feu.cultureapp.api.ApiError;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.data.ArtistsDB;
import com.calnonex.feu.cultureapp.model.Artist;
import com.calnonex.feu.cultureapp.model.ArtistsResult;
import com.calnonex.feu.cultureapp.model.FeaturedArtistResult;
import com.calnonex.feu.cultureapp.utils.LogUtils;
import com.calnonex.feu.cultureapp.utils.PicassoTrustAll;
import com.calnonex.feu.cultureapp.utils.Util;
import com.calnonex.feu.feuculturalapp.R;

import java.util.ArrayList;
import java.util.List;

public class ArtistListFragment extends BaseFragment {

    private static final String TAG = "ArtistListFragment";
    /**
     * This instance is handed to the adapter at construction; loadArtistsData later replaces the
     * reference and passes the new list through setData.
     */
    private List<Artist> mArtists = new ArrayList<>();
    private RecyclerView mArtistList;
    private ArtistListAdapter mAdapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * True from onCreate until the first onResume ends; it picks between showing the spinner and
     * drawing the cache at once.
     */
    private boolean firstLoad;
    private LinearLayout featuredArtistLayout;
    private ImageView featuredArtistImageView;
    private TextView featuredArtistNameView, featuredArtistWork, featuredArtistBiography;

    public ArtistListFragment() {
        // Required empty public constructor
    }

    /**
     * Shared by the adapter rows and the featured card; the "artist" key must match what
     * ArtistDetailFragment reads in onCreate, and showFragment puts the detail screen on the back
     * stack.
     */
    private ArtistListAdapter.ArtistListInterface artisListInterface = new ArtistListAdapter.ArtistListInterface() {
        @Override
        public void showArtistDetails(Artist artist) {
            ArtistDetailFragment fragment = new ArtistDetailFragment();
            Bundle args = new Bundle();
            args.putParcelable("artist", artist);
            fragment.setArguments(args);
            showFragment(fragment);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        firstLoad = true;

        // The adapter is made once per fragment instance, so when onCreateView runs again after
        // returning from a detail screen it reattaches the same adapter and data.
        if (mAdapter == null) {
            mAdapter = new ArtistListAdapter(artisListInterface, mArtists);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreateView");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_artists, container, false);
        setupView(view);

        mArtistList.setAdapter(mAdapter);
        return view;
    }


    private void setupView(View view) {
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);

        mArtistList = (RecyclerView) view.findViewById(R.id.artist_cardList);
        // Fixed size tells RecyclerView that item changes do not change the list's own size, so it
        // can skip relaying out the container.
        mArtistList.setHasFixedSize(true);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mArtistList.setLayoutManager(linearLayoutManager);

        featuredArtistLayout = (LinearLayout) view.findViewById(R.id.featured_artist_layout);
        featuredArtistImageView = (ImageView) view.findViewById(R.id.featured_artist_pic);
        featuredArtistNameView = (TextView) view.findViewById(R.id.featured_artist_name);
        featuredArtistWork = (TextView) view.findViewById(R.id.featured_artist_work);
        featuredArtistBiography = (TextView) view.findViewById(R.id.featured_artist_biography);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh sends both network requests again; their callbacks stop the spinner.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getFeaturedArtist();
                getArtists();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onResume");
        // First visit shows the spinner while the requests run; later visits draw the cached list
        // straight away.
        if (firstLoad) {
            swipeRefresh.setRefreshing(true);
            getFeaturedArtist();
            getArtists();
        } else {
            loadArtistsData();
        }

        getFeaturedArtist();
        getArtists();

        firstLoad = false;
        // Top-level screen: back is disabled and the drawer enabled, undoing what
        // ArtistDetailFragment sets.
        mListener.setBackEnabled(false);
        mListener.setHeaderTitle(getString(R.string.dashboard_artist));
        mListener.enableDrawer();
    }


    private void getFeaturedArtist() {
        service.getFeaturedArtist(new FeuService.ServiceHandler<FeaturedArtistResult>() {
                              @Override
                              public void onSuccess(final FeaturedArtistResult getDataResult) {
                                  super.onSuccess(getDataResult);
                                  LogUtils.d(TAG, "getFeaturedArtist() onSuccess");
                                  if (getDataResult != null) {
                                      if (getDataResult.isSuccess() && getDataResult.getData() != null) {
                                          featuredArtistLayout.setVisibility(View.VISIBLE);
                                          Artist featuredArtist = getDataResult.getData();

                                          List<Artist> featuredArtists = new ArrayList<Artist>();
                                          featuredArtists.add(featuredArtist);

                                          // The stored featured artist is deleted by its id and
                                          // the new one inserted, and the card is then bound from
                                          // the database read rather than from the response
                                          // object.
                                          ArtistsDB.getInstance(mContext).delete(ArtistsDB.getInstance(mContext).getFeaturedArtist().getId());
                                          ArtistsDB.getInstance(mContext).insert(featuredArtists);

                                          loadFeaturedArtistData(ArtistsDB.getInstance(mContext).getFeaturedArtist());

                                          swipeRefresh.setRefreshing(false);
                                      } else {
                                          // An unsuccessful response or one without data hides the
                                          // card.
                                          featuredArtistLayout.setVisibility(View.GONE);
                                      }
                                  }
                              }

                              @Override
                              public void onFault(ApiError e) {
                                  super.onFault(e);
                                  LogUtils.d(TAG, "getFeaturedArtist() onFault");

                                  // On failure the card shows the cached featured artist.
                                  loadFeaturedArtistData(ArtistsDB.getInstance(mContext).getFeaturedArtist());
                                  swipeRefresh.setRefreshing(false);
                              }
                          },

                preferences.getUserId(), getContext());
    }

    private void getArtists() {
        service.getArtists(getUser().getId(), new FeuService.ServiceHandler<ArtistsResult>() {
                    @Override
                    public void onSuccess(final ArtistsResult getDataResult) {
                        super.onSuccess(getDataResult);
                        // With data present the rows are cached and the spinner stopped; otherwise
                        // Util.checkConnectionThenToast gets the server message. In both cases the
                        // list is then redrawn from the database.
                        if (getDataResult.getData() != null) {
                            LogUtils.d(TAG, "getArtists() onSuccess size : " + getDataResult.getData().size());
                            ArtistsDB.getInstance(mContext).insert(getDataResult.getData());
                            swipeRefresh.setRefreshing(false);
                        } else {
                            Util.checkConnectionThenToast(mContext, getDataResult.getMessage());
                        }
                        loadArtistsData();
                    }

                    @Override
                    public void onFault(ApiError e) {
                        super.onFault(e);
                        LogUtils.d(TAG, "getArtists() onFault");

                        // On failure the list shows whatever the database already holds.
                        loadArtistsData();
                        swipeRefresh.setRefreshing(false);
                    }
                },

                getContext());
    }

    private void loadArtistsData() {
        // Reads the artists from the database and swaps them into the adapter, so the list always
        // reflects database content, not raw responses.
        mArtists = ArtistsDB.getInstance(mContext).getArtists();
        mAdapter.setData(mArtists);
    }


    /**
     * The text fields are set every time; the click handler and image load need the root view, so
     * they are skipped when getView is null, such as when a callback arrives after the view is
     * gone.
     */
    private void loadFeaturedArtistData(final Artist artist) {
        featuredArtistNameView.setText(artist.getArtist_name());
        featuredArtistWork.setText(artist.getProfession());
        featuredArtistBiography.setText(artist.getBiography());

        View featuredLayout;
        if (getView() != null) {
            featuredLayout = getView().findViewById(R.id.featured_artist_highlight_layout);
            if (featuredLayout != null) {
                featuredLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener captures the artist bound here, so each rebinding installs
                        // a new listener for the new artist.
                        artisListInterface.showArtistDetails(artist);
                    }
                });
            }

            String image_url = "https://images.campus.example/assets/images/" + artist.getImage_url();
            // fit scales to the ImageView bounds, centerInside keeps the whole image visible, and
            // the square placeholder shows while loading and on error.
            PicassoTrustAll.getInstance(mContext).load(image_url).fit().centerInside().placeholder(R.drawable.image_placeholder_square)
                    .error(R.drawable.image_placeholder_square).into(featuredArtistImageView);
        }
    }


    @Override
    public String getModuleTag() {
        return TAG;
    }
}
