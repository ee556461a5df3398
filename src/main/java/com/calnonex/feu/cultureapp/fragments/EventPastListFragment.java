/*
 * Fills the Past tab, and is also the base of the attended-events list. The fetch stores rows in
 * EventsDB under key 300, replacing old ones only when data arrives, then draws from the cache.
 * onResume refetches only when EventTabFragment's static PAST_EVENT_HAS_UPDATE flag is set, so
 * other resumes show what is already loaded.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.util.Log;

import com.calnonex.feu.cultureapp.api.ApiError;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.data.EventsDB;
import com.calnonex.feu.cultureapp.manager.PreferenceManager;
import com.calnonex.feu.cultureapp.model.EventsResult;
import com.calnonex.feu.cultureapp.utils.LogUtils;

public class EventPastListFragment extends EventUpcomingFragment {
    private static final String TAG = "EventPastListFragment";

    public static final int eventPastListFragmentID = 300;

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before fetching, so one set flag triggers one refetch. The first
        // past-list instance to resume consumes it.
        if (EventTabFragment.PAST_EVENT_HAS_UPDATE){
            EventTabFragment.PAST_EVENT_HAS_UPDATE = false;
            getEvents();
        }
    }

    @Override
    protected void getEvents() {
        LogUtils.d(TAG, "getEvents Past");

        // Uses the id stored in preferences for the request.
        int userId = PreferenceManager.getInstance().getUserId();

        FeuService.getInstance().getPastEvents(userId, new FeuService.ServiceHandler<EventsResult>() {
            @Override
            public void onSuccess(EventsResult result) {
                super.onSuccess(result);
                Log.d(TAG, "Past Events Data ----> "
                        + (result.getData() != null ? result.getData().size() : 0));
                // Old past-event rows are replaced only when data came; null data keeps them.
                if (result.getData() != null) {
                    EventsDB.getInstance(mContext).deleteItemByFragmentId(eventPastListFragmentID);
                    LogUtils.d(TAG, "past events loaded : " + result.getData().size());
                    EventsDB.getInstance(mContext).insert(result.getData(), eventPastListFragmentID);
                }
                // Runs even when data was null, redrawing from the rows left in the cache.
                loadDataToView(eventPastListFragmentID);
            }

            @Override
            public void onFault(ApiError e) {
                super.onFault(e);
                // On fault the cached rows under key 300 are shown unchanged.
                loadDataToView(eventPastListFragmentID);
            }
        }, getContext());
    }
}
