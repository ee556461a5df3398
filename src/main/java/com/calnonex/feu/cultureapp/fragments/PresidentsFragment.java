/*
 * Fills the layout's ListView with a PresidentAdapter built from the context. onResume puts the
 * host into top-level mode, with back navigation off and the drawer enabled.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calnonex.feu.cultureapp.adapters.PresidentAdapter;
import com.calnonex.feu.feuculturalapp.R;

public class PresidentsFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_presidents,container,false);

        ListView listView = v.findViewById(R.id.lvPres);

        PresidentAdapter adapter = new PresidentAdapter(getContext());
        listView.setAdapter(adapter);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume because other screens, such as ProfileFragment, turn the drawer off
        // and back navigation on.
        mListener.setBackEnabled(false);
        mListener.enableDrawer();
    }
}
