/*
 * Abstract base for the app's screens that gives each subclass the shared PreferenceManager and
 * FeuService singletons, the host as an OnFragmentInteractionListener, and helpers to push another
 * fragment and read the current user. The host reference and context are stored in onAttach, so
 * they are null from construction until the fragment is attached.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.calnonex.feu.cultureapp.activities.MainActivity;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.interfaces.OnFragmentInteractionListener;
import com.calnonex.feu.cultureapp.manager.PreferenceManager;
import com.calnonex.feu.cultureapp.model.FEUUser;
import com.calnonex.feu.feuculturalapp.R;

public abstract class BaseFragment extends Fragment {

    private static final String TAG = "BaseFragment";
    public OnFragmentInteractionListener mListener;
    public Context mContext;
    protected PreferenceManager preferences;
    protected FeuService service;
    protected static final String PHOTO_URL = "photo_url";
    protected static final String PHOTO_CAPTION = "photo_caption";
    protected static final String PHOTO_PAGE_NUM = "photo_page_num";
    protected static final String PHOTOS_ALL = "photos_all";

    public BaseFragment() {
        preferences = PreferenceManager.getInstance();
        service = FeuService.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement the listener, attachment fails with a
            // ClassCastException naming the context, so subclasses can use mListener without
            // checks.
            mListener = (OnFragmentInteractionListener) context;
            mContext = context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    protected void showFragment(Fragment next) {
        // Replaces the main container's content and records the transaction on the back stack, so
        // Back returns to the calling screen.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_fragment_container, next)
                .addToBackStack(null).commit();
    }

    public FEUUser getUser() {
        // Requires the host activity to be MainActivity; any other host throws ClassCastException.
        return ((MainActivity) getActivity()).getCurrentUser();
    }
    public String getModuleTag() {
        return TAG;
    }

}
