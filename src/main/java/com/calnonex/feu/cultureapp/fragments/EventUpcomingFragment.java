/*
 * Shows the list of upcoming events, fetched from the service, cached in EventsDB under
 * eventUpcomingFragmentId, and bound both to a RecyclerView and to the host's calendar. onCreate
 * builds the adapter and starts the first fetch before any view exists, which is why
 * loadDataToView null-checks its view fields. Every fetch ends by reading the cached rows back
 * from EventsDB into mEvents, whether it succeeds, returns no data or fails. So the list shows the
 * last stored events when a request brings nothing new. A search listener, handed to the host
 * through setEventSearchview, filters mEvents by title and turns pull-to-refresh off while a query
 * is active.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnonex.feu.cultureapp.adapters.EventListAdapter;
import com.calnonex.feu.cultureapp.api.ApiError;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.data.EventsDB;
import com.calnonex.feu.cultureapp.interfaces.EventsAdapterListener;
import com.calnonex.feu.cultureapp.model.Event;
import com.calnonex.feu.cultureapp.model.EventsResult;
import com.calnonex.feu.cultureapp.utils.LogUtils;
import com.calnonex.feu.feuculturalapp.R;

import java.util.ArrayList;
import java.util.List;

public class EventUpcomingFragment extends BaseFragment
{

    private static final String TAG = "EventUpcomingFragment";
    /**
     * Key that tags this list's rows in EventsDB and is passed to the adapter; delete, insert and
     * read all use it, so they touch only the upcoming events and not rows stored under other ids.
     */
    public static final int eventUpcomingFragmentId = 200;

    protected EventListAdapter mAdapter;
    /**
     * Full unfiltered list; loadDataToView replaces it with a fresh database read, and search
     * filtering copies matches from it into a new list rather than changing it.
     */
    protected List<Event> mEvents = new ArrayList<>();


    SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener()
    {
        // Returning false leaves submit to the SearchView's default handling; filtering happens on
        // every text change instead.
        @Override
        public boolean onQueryTextSubmit(String s)
        {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s)
        {

            LogUtils.d(TAG, "onQueryTextChange : " + s + " | " + s.trim().length());
            LogUtils.d(TAG, "onQueryTextChange : mEvents.size() | " + mEvents.size());

            // Whitespace-only text counts as empty. A query " Art " trims to "art" and, matched
            // case-insensitively as a substring, keeps a title such as "Modern ART Week". Refresh
            // is disabled while filtering because a reload ends in loadDataToView, which resets
            // the adapter to the full list under the query.
            if (s.trim().length() > 0)
            {
                swipeRefresh.setEnabled(false);
                List<Event> fList = new ArrayList<>();
                for (Event e : mEvents)
                {
                    if (e.getEvent_title().toLowerCase().contains(s.trim().toLowerCase()))
                    {
                        fList.add(e);
                    }
                }
                mAdapter.setData(fList);

            } else
            {
                // Clearing the query restores the full list and re-allows pull-to-refresh, the
                // same rule onStart applies.
                swipeRefresh.setEnabled(true);
                mAdapter.setData(mEvents);
            }

            return true;
        }
    };

    private EventsAdapterListener eventsAdapterListener = new EventsAdapterListener()
    {
        @Override
        public void showEventDetails(Event mEvent, int selectedIndex)
        {
            // The event reaches the detail both as the "event" argument and through setEvent
            // together with its list index.
            EventDetailFragment fragment = new EventDetailFragment();

            Bundle args = new Bundle();
            args.putParcelable("event", mEvent);
            fragment.setArguments(args);
            fragment.setEvent(mEvent, selectedIndex);
            // A tab's detail opens in the activity's fragment manager, where only the tab host is.
            fragment.setTargetFragment(getParentFragment() != null ? getParentFragment() : EventUpcomingFragment.this, REQ_CODE_EVENT_LOG);

            showFragment(fragment);
        }
    };

    private TextView tvNoEvent;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView mRecList;


    public EventUpcomingFragment()
    {
    }

    //request code of the event view log activity
    private static final int REQ_CODE_EVENT_LOG = 1001;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The adapter starts empty; loadDataToView fills it once the service answers.
        mAdapter = new EventListAdapter(eventsAdapterListener, new ArrayList<>(), eventUpcomingFragmentId);

        // The answer may arrive before onCreateView has set tvNoEvent and swipeRefresh.
        getEvents();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View v = inflater.inflate(R.layout.fragment_event_list, container, false);

        setupView(v);
        return v;
    }


    private void setupView(View v)
    {
        tvNoEvent = (TextView) v.findViewById(R.id.tvNoEvent);
        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);
        mRecList = (RecyclerView) v.findViewById(R.id.cardList);

        mRecList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecList.setLayoutManager(llm);
        mRecList.setAdapter(mAdapter);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Pull-to-refresh empties the list on screen at once and then refetches;
                // loadDataToView stops the spinner when the fetch ends.
                mEvents.clear();
                mAdapter.notifyDataSetChanged();
                getEvents();
            }
        });
    }


    @Override
    public void onStart()
    {
        super.onStart();

        // On returning to this screen, refresh stays disabled if the shared search view still
        // holds text, matching onQueryTextChange.
        swipeRefresh.setEnabled(mListener.getSearchView().getQuery().length() < 1);
    }

    protected void getEvents()
    {

        LogUtils.d(TAG, "getEvents Upcoming");

        FeuService.getInstance().getUpcommingEvents(new FeuService.ServiceHandler<EventsResult>()
        {
            @Override
            public void onSuccess(EventsResult response)
            {
                super.onSuccess(response);

                if (response != null)
                {
                    // Only a successful response with data replaces the cache; a null response, a
                    // false isSuccess or a fault leave the previously stored upcoming events in
                    // place.
                    if (response.getData() != null && response.isSuccess())
                    {
                        //Delete all old upcoming events from database
                        //so that we can replace all of them with the
                        //newly downloaded upcoming events
                        EventsDB.getInstance(mContext).deleteItemByFragmentId(eventUpcomingFragmentId);

                        LogUtils.d(TAG, "getEvents onSuccess size : " + response.getData().size());

                        // Rows are stored under eventUpcomingFragmentId, and the calendar is then
                        // bound from a fresh read of those rows.
                        EventsDB.getInstance(mContext).insert(response.getData(), eventUpcomingFragmentId);

                        //Update the calendar and bind the currently downloaded
                        //upcoming events to it.
                        mListener.bindEventsToCalendar(EventsDB.getInstance(mContext).getEventsByFragmentId(eventUpcomingFragmentId));
                    }
                }

                // Reached on every success callback, including empty or unsuccessful responses, so
                // the view always reflects what EventsDB holds.
                loadDataToView(eventUpcomingFragmentId);
            }

            @Override
            public void onFault(ApiError apiError)
            {
                super.onFault(apiError);
                LogUtils.d(TAG, "getEvents onFault");
                // A failed request still shows the cached rows and stops the spinner.
                loadDataToView(eventUpcomingFragmentId);
            }
        }, getContext());
    }

    protected void loadDataToView(int fragmentId)
    {

        // mEvents is reassigned to the list read from the database, so later filtering and
        // view-count changes work on this new list.
        mEvents = EventsDB.getInstance(mContext).getEventsByFragmentId(fragmentId);

        Log.d(TAG,"loadDataToView list.size: " + mEvents.size());

        if (tvNoEvent != null) tvNoEvent.setVisibility(mEvents != null && mEvents.size() > 0 ? View.GONE : View.VISIBLE);
        mAdapter.setData(mEvents, fragmentId);

        //hide swipe refresh; a tab that the system restored behind another screen has no view yet
        if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
    }


    /**
     * Registers onQueryTextListener with the host, so typing in the shared search view filters
     * this list.
     */
    public void setEventSearchview()
    {
        mListener.setSearchViewListener(onQueryTextListener);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG,"onActivityResult requestCode and resultCode : " + requestCode + " | " + resultCode);

        //Check if the activity result is from the event view log activity...
        if (requestCode == REQ_CODE_EVENT_LOG) {

            //Check if the result of the event view log activity is okay...
            if (resultCode == Activity.RESULT_OK)
            {
                // A result without an "event_id" extra yields -1, which is ignored.
                int id = data.getIntExtra("event_id", -1);

                if (id != -1)
                {
                    incrementEventViews(id);
                }
            }

        }
    }

    /**
     * Adds one to the views of every event in mEvents whose id matches; only these in-memory
     * objects change.
     */
    private void incrementEventViews(int id) {

        //Iterate over the events list...
        for (Event event : mEvents)
        {
            if (event.getId() == id)
            {
                int views = event.getViews();
                event.setViews(views + 1);
            }
        }

    }


}
