/*
 * Shows a static screen from fragment_university_story, and each time it resumes it sets the
 * host's header title, hides the back button and enables the drawer.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnonex.feu.cultureapp.utils.LogUtils;
import com.calnonex.feu.feuculturalapp.R;

public class UniversityStoryFragment extends BaseFragment {


    @Override
    public void onResume() {
        // This runs in onResume rather than once, so the header comes back when this screen
        // returns after another screen has changed it.
        super.onResume();
        LogUtils.d("UniversityStoryFragment", "onResume");
        mListener.setHeaderTitle(getString(R.string.campus_highlights));
        mListener.setBackEnabled(false);
        mListener.enableDrawer();
    }

    public UniversityStoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_university_story, container, false);

        return v;
    }

}
