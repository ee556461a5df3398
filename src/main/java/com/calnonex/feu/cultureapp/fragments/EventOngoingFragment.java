/*
 * Fills the Ongoing tab. It keeps the list UI of EventUpcomingFragment and overrides only the
 * fetch. Results go into EventsDB under key 100 and are drawn from there after success or fault,
 * so a failed request still shows the last cached ongoing events.
 */
package com.calnonex.feu.cultureapp.fragments;

import com.calnonex.feu.cultureapp.api.ApiError;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.data.EventsDB;
import com.calnonex.feu.cultureapp.model.EventsResult;
import com.calnonex.feu.cultureapp.utils.LogUtils;

public class EventOngoingFragment extends EventUpcomingFragment {
    private static final String TAG = "EventOngoingFragment";

    /**
     * Cache key for ongoing rows in EventsDB, distinct from 300 for past and 400 for attended.
     */
    public static final int eventOngoingFragmentId = 100;

    @Override
    protected void getEvents() {

        LogUtils.d(TAG, "getEvents Ongoing");

        // The user id comes from getUser() here, while the past and attended lists read it from
        // PreferenceManager.
        FeuService.getInstance().getOngoingEvents(getUser().getId(), new FeuService.ServiceHandler<EventsResult>() {
            @Override
            public void onSuccess(EventsResult result) {
                super.onSuccess(result);
                // A null result or null data keeps the cached rows. Otherwise the rows under this
                // key are replaced.
                if (result != null && result.getData() != null) {
                    EventsDB.getInstance(mContext).deleteItemByFragmentId(eventOngoingFragmentId);
                    EventsDB.getInstance(mContext).insert(result.getData(), eventOngoingFragmentId);
                }
                loadDataToView(eventOngoingFragmentId);
            }

            @Override
            public void onFault(ApiError e) {
                super.onFault(e);
                loadDataToView(eventOngoingFragmentId);
            }
        }, getContext());
    }
}
