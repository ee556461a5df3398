/*
 * Callbacks a hosted fragment uses to control the host screen's options menu, header title,
 * drawer, search bar and back button, and to pass events on for calendar display.
 */
package com.calnonex.feu.cultureapp.interfaces;

import android.support.v7.widget.SearchView;

import com.calnonex.feu.cultureapp.activities.MainActivity;
import com.calnonex.feu.cultureapp.model.Event;

import java.util.List;

public interface OnFragmentInteractionListener {
    void setOptionsMenu(MainActivity.FragItem item);
    void setHeaderTitle(String Title);
    void enableDrawer();
    void disableDrawer();
    void onCreateSearchView();
    SearchView getSearchView();
    void setSearchViewListener(SearchView.OnQueryTextListener queryTextListener);
    void showSearchBar();
    void hideSearchBar();
    void hideDrawer();
    void setBackEnabled(boolean enabled);
    void hideBackButton();
    void bindEventsToCalendar(List<Event> events);
}
