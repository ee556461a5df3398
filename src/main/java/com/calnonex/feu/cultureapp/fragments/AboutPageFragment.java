/*
 * Static screen that inflates the same about-campus layout as AboutCampusFragment; its onResume
 * changes neither the back control nor the drawer, so the state the previous screen left stays in
 * place.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnonex.feu.feuculturalapp.R;

public class AboutPageFragment extends BaseFragment {


    public AboutPageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_campus, container, false);
    }
}
