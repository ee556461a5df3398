/*
 * Inflates the photo-albums layout and returns it without loading or binding any data; the empty
 * constructor lets the framework recreate the fragment.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnonex.feu.feuculturalapp.R;

public class PhotoAlbumsFragment extends BaseFragment {

    public PhotoAlbumsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photo_albums, container, false);

        return rootView;
    }

}
