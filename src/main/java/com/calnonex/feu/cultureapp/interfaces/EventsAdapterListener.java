/*
 * Callback for opening the details of a tapped event.
 */
package com.calnonex.feu.cultureapp.interfaces;

import com.calnonex.feu.cultureapp.model.Event;

public interface EventsAdapterListener {
    void showEventDetails(Event event, int position);
}
