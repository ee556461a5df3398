/*
 * Shows a static hymn screen from fragment_hymn. On resume it disables back and enables the drawer
 * through the listener, as the gallery screens do.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnonex.feu.feuculturalapp.R;

public class HymnFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hymn, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        mListener.setBackEnabled(false);
        mListener.enableDrawer();
    }
}
