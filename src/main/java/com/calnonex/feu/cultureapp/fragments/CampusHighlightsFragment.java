/*
 * Shows campus news read from an RSS feed. onCreate starts a background thread that downloads and
 * parses the feed, logs each item, and then posts to the UI thread to attach a NewsListViewAdapter
 * to the news list in the view built by onCreateView. On a URL, parse or I/O error the stack trace
 * is printed and the list gets no adapter.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calnonex.feu.cultureapp.adapters.NewsListViewAdapter;
import com.calnonex.feu.cultureapp.utils.LogUtils;
import com.calnonex.feu.feuculturalapp.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import nl.matshofman.saxrssreader.RssItem;
import nl.matshofman.saxrssreader.RssReader;

import org.xml.sax.SAXException;

/**
 * A simple {@link Fragment} subclass.
 */
public class CampusHighlightsFragment extends BaseFragment {

    private View mView;

    public CampusHighlightsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_campus_highlights, container, false);
        return mView;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read the news feed off the UI thread
        final LayoutInflater inflater = getLayoutInflater(savedInstanceState);
        // Android does not allow network reads on the main thread, so the feed is fetched on a
        // separate plain thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                parseNewsRss(inflater);
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        mListener.setHeaderTitle(getString(R.string.news));
    }

    private void parseNewsRss(LayoutInflater inflater) {
        try {
            // A JVM system property named feu.rss.url replaces the feed address; without it the
            // string resource is used.
            final ArrayList<RssItem> rssItems = RssReader.read(new URL(System.getProperty("feu.rss.url", mContext.getResources()
                    .getString(R.string.feu_news_feed_rss_url)))).getRssItems();
            for (RssItem item : rssItems) {
                LogUtils.i("RSS Reader", item.getTitle() + " - " + item.getDescription());
            }
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final ListView newsList = (ListView) mView.findViewById(R.id.news_list);
                    newsList.setAdapter(new NewsListViewAdapter(mContext, R.layout.news_item_list, rssItems));
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
