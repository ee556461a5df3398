/*
 * Inflates a static profile-picture layout with no further binding. onResume turns back navigation
 * on, sets the profile_picture title and disables the drawer.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnonex.feu.feuculturalapp.R;

public class ProfilePictureFragment extends BaseFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_profile_picture,container,false);

        return v;
    }



    @Override
    public void onResume() {
        super.onResume();
        mListener.setBackEnabled(true);
        mListener.setHeaderTitle(getString(R.string.profile_picture));
        mListener.disableDrawer();
    }
}
