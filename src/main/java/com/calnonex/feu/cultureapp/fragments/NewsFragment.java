/*
 * Lists campus news fetched page by page from FeuService. Each fetched page is stored in NewsDB,
 * and after every success or fault the list is read back from NewsDB and shown. A pull refresh
 * resets to page 1, while the adapter's loadMore callback requests the next page as long as pages
 * remain. The loadMore flag is passed through to NewsDB.insert. The host's search view filters the
 * loaded list locally and disables pull-to-refresh while a query is present. Tapping an item opens
 * NewsDetailFragment with that item as its argument.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.calnonex.feu.cultureapp.adapters.NewsListAdapter;
import com.calnonex.feu.cultureapp.api.ApiError;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.data.NewsDB;
import com.calnonex.feu.cultureapp.model.GetNews;
import com.calnonex.feu.cultureapp.model.NewsItem;
import com.calnonex.feu.cultureapp.utils.LogUtils;
import com.calnonex.feu.feuculturalapp.R;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment {

    private static final String TAG = "NewsFragment";

    private TextView vNoData;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView rcvNews;
    private ShimmerFrameLayout mShimmerViewContainer;

    private NewsListAdapter mAdapter;
    /**
     * Last list read from NewsDB. The search filter works on this list, not on whatever the
     * adapter currently shows.
     */
    private List<NewsItem> news = new ArrayList<>();
    /**
     * Page count from the last successful response. It stays 0 until then, so loadMore sends
     * nothing before the first page arrives.
     */
    private int noOfPages = 0;
    /**
     * 1-based number of the page to request. It is raised before a load-more request and lowered
     * again if that request faults.
     */
    private int currentPageNo = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        mAdapter = new NewsListAdapter(newsListInterface, news);
        mListener.onCreateSearchView();
        mListener.setSearchViewListener(onQueryTextListener);
        // The first page is requested here in onCreate, before any view has been created.
        getNews(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        setupView(view);
        return view;
    }

    private void setupView(View view) {
        vNoData = (TextView) view.findViewById(R.id.vNoData);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        rcvNews = (RecyclerView) view.findViewById(R.id.artist_cardList);
        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);

        rcvNews.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rcvNews.setLayoutManager(llm);
        rcvNews.setAdapter(mAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh always starts over at page 1 with loadMore false.
                currentPageNo = 1;
                getNews(false);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.d(TAG, "onStart");
        mListener.showSearchBar();
        // Refresh is allowed only while the search query is empty, the same rule onQueryTextChange
        // applies.
        swipeRefresh.setEnabled(mListener.getSearchView().getQuery().length() < 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onResume");
        mListener.setBackEnabled(false);
        mListener.setHeaderTitle(getString(R.string.dashboard_campus_news));
        mListener.enableDrawer();
        mShimmerViewContainer.startShimmerAnimation();
    }

    @Override
    public void onPause() {
        // Stopped before super.onPause, mirroring the start in onResume.
        mShimmerViewContainer.stopShimmerAnimation();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d(TAG, "onStop");
        mListener.hideSearchBar();
    }

    private void getNews(final boolean loadMore) {
        FeuService.getInstance().postNewsList(currentPageNo, new FeuService.ServiceHandler<GetNews>() {
            @Override
            public void onSuccess(GetNews newsList) {
                super.onSuccess(newsList);
                // On a success flag, the page's data is stored in NewsDB. A failed response
                // instead clears the table and shows the server message, so the list loaded next
                // is empty.
                if (newsList.isSuccess()) {
                    noOfPages = newsList.getNo_of_pages();
                    if (newsList.getData() != null) {
                        NewsDB.getInstance(mContext).insert(newsList.getData(), loadMore);
                    }
                } else {
                    NewsDB.getInstance(mContext).deleteTable();
                    Toast.makeText(mContext, newsList.getMessage(), Toast.LENGTH_SHORT).show();
                }
                loadNewsData();
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onFault(ApiError e) {
                super.onFault(e);
                // Undoes the page increment made by loadMore, so the same page is requested next
                // time. A failed refresh simply stays on page 1.
                if (loadMore) {
                    currentPageNo -= 1;
                }
                loadNewsData();
                swipeRefresh.setRefreshing(false);
            }
        }, getContext());
    }

    /**
     * Hides the loading shimmer and reloads the full list from NewsDB. The empty-state text shows
     * when the list has no rows.
     */
    private void loadNewsData() {
        mShimmerViewContainer.stopShimmerAnimation();
        mShimmerViewContainer.setVisibility(View.GONE);
        news = NewsDB.getInstance(mContext).getAllData();
        mAdapter.setData(news);
        vNoData.setVisibility(news.size() <= 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getModuleTag() {
        return TAG;
    }

    /**
     * NEWS LIST OPERATIONS
     **/
    private SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String s) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            LogUtils.d(TAG, "onQueryTextChange : " + s + " | " + s.trim().length());
            LogUtils.d(TAG, "onQueryTextChange : mEvents.size() | " + news.size());
            // Matches are case-insensitive substring hits of the trimmed query in the title,
            // content, first name or last name. For example, the query " Art " matches the title
            // "Art Fair". An empty or all-space query restores the full list and re-enables
            // refresh.
            if (s.trim().length() > 0) {
                swipeRefresh.setEnabled(false);
                List<NewsItem> mNews = new ArrayList<>();
                for (NewsItem nItem : news) {
                    if (nItem.getNews_title().toLowerCase().contains(s.trim().toLowerCase())
                            || nItem.getNews_content().toLowerCase().contains(s.trim().toLowerCase())
                            || nItem.getFirst_name().toLowerCase().contains(s.trim().toLowerCase())
                            || nItem.getLast_name().toLowerCase().contains(s.trim().toLowerCase())) {
                        mNews.add(nItem);
                    }
                }
                mAdapter.setData(mNews);
            } else {
                swipeRefresh.setEnabled(true);
                mAdapter.setData(news);
            }
            // Returning true marks the change as handled. Submit returns false, so the search
            // view's default submit action still runs.
            return true;
        }
    };

    private NewsListAdapter.NewsListInterface newsListInterface = new NewsListAdapter.NewsListInterface() {
        @Override
        public void showNewsDetails(NewsItem newsItem) {
            NewsDetailFragment fragment = new NewsDetailFragment();
            Bundle arg = new Bundle();
            arg.putParcelable("newsItem", newsItem);
            fragment.setArguments(arg);
            showFragment(fragment);
        }

        @Override
        public void loadMore() {
            // Requests the next page only while pages remain. With 3 pages and page 3 loaded, 3 >
            // 3 is false and nothing is sent.
            if (noOfPages > currentPageNo) {
                currentPageNo += 1;
                getNews(true);
            }
        }
    };
}
