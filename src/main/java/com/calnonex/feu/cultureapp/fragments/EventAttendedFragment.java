/*
 * Shows the events the user attended, reusing the list screen and refresh behaviour of
 * EventPastListFragment but fetching from a different endpoint. Rows are cached in EventsDB under
 * key 400, and the list is always drawn from that cache with loadDataToView, whether the request
 * succeeds or fails.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.os.Bundle;
import android.view.View;

import com.calnonex.feu.cultureapp.api.ApiError;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.data.EventsDB;
import com.calnonex.feu.cultureapp.manager.PreferenceManager;
import com.calnonex.feu.cultureapp.model.Event;
import com.calnonex.feu.cultureapp.model.EventsResult;
import com.calnonex.feu.feuculturalapp.R;

import java.util.ArrayList;
import java.util.List;

public class EventAttendedFragment extends EventPastListFragment {
    private static final String TAG = "EventAttendedFragment";

    /**
     * Key that keeps this list's rows apart in the shared EventsDB. The sibling lists use 100 and
     * 300.
     */
    public static final int eventAttendedFragmentId = 400;
    private List<Event> mEvents = new ArrayList<>();


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super runs first so the inherited view setup happens before the title is set.
        super.onViewCreated(view, savedInstanceState);

        mListener.setHeaderTitle(getString(R.string.events_attended));
    }


    @Override
    protected void getEvents() {
        int userId = PreferenceManager.getInstance().getUserId();
        FeuService.getInstance().postGetEventsAttended(userId, new FeuService.ServiceHandler<EventsResult>() {
            @Override
            public void onSuccess(EventsResult result) {
                super.onSuccess(result);
                // A null result or null data leaves the cache untouched. Otherwise the old rows are
                // replaced.
                if (result != null && result.getData() != null) {
                    EventsDB.getInstance(mContext).deleteItemByFragmentId(eventAttendedFragmentId);
                    // Written with insertIsEventAttended rather than the plain insert used by the
                    // other event lists.
                    EventsDB.getInstance(mContext).insertIsEventAttended(result.getData(), eventAttendedFragmentId);
                }
                loadDataToView(eventAttendedFragmentId);
            }

            @Override
            public void onFault(ApiError e) {
                super.onFault(e);
                loadDataToView(eventAttendedFragmentId);

            }
        }, getContext());
    }
}
