/*
 * Shows the reward mechanics page from a bundled HTML asset in a WebView. On creation it asks the
 * host to show no options menu. On each resume it sets the header title, enables back navigation
 * and disables the drawer, so these settings are applied again whenever the screen returns.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calnonex.feu.cultureapp.activities.MainActivity;
import com.calnonex.feu.cultureapp.utils.LogUtils;
import com.calnonex.feu.feuculturalapp.R;

public class RewardsMechanics extends BaseFragment {

    private static final String TAG = "RewardsMechanics";
    private WebView mechanics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListener.setOptionsMenu(MainActivity.FragItem.mNone);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rewards_mechanics, container, false);
        setupView(view);
        return view;
    }

    private void setupView(View view) {
        mechanics = (WebView) view.findViewById(R.id.mechanics);
        // Loads from the app's assets folder, so the page needs no network.
        mechanics.loadUrl("file:///android_asset/mechanics.html");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mListener.setHeaderTitle(getString(R.string.reward_mechanics));
        mListener.setBackEnabled(true);
        mListener.disableDrawer();
    }

    @Override
    public void onStop(){
        super.onStop();
        LogUtils.d(TAG, "onStop()");
    }
}
