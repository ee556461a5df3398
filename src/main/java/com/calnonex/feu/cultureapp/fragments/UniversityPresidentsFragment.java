/*
 * Shows a static screen inflated from fragment_university_presidents, with no data loading,
 * callbacks or state.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnonex.feu.feuculturalapp.R;

public class UniversityPresidentsFragment extends BaseFragment {

    public UniversityPresidentsFragment() {
        // Required empty public constructor
    }

    /**
     * Passes false for attachToRoot because the fragment manager attaches the returned view, and
     * container only supplies layout parameters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_university_presidents, container, false);

        return v;
    }

}
