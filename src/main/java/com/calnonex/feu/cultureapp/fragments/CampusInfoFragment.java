/*
 * Shows one campus info page: a title and HTML body from an Info object plus a list of Media
 * items, each an optional fragment argument. onCreate reads the arguments, onCreateView builds the
 * text view and an empty media RecyclerView, and onViewCreated fills both. Tapping a media item
 * opens it in an OpenGroup dialog.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnonex.feu.cultureapp.activities.MainActivity;
import com.calnonex.feu.cultureapp.adapters.CampusMediaAdapter;
import com.calnonex.feu.cultureapp.model.Info;
import com.calnonex.feu.cultureapp.model.Media;
import com.calnonex.feu.feuculturalapp.R;

import java.util.ArrayList;

public class CampusInfoFragment extends BaseFragment {

    private TextView tvContent;
    private Info info;
    private RecyclerView mediaList;
    private ArrayList<Media> media;
    private CampusMediaAdapter mediaAdapter;

    public CampusInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either argument may be absent; the matching field then stays null and onViewCreated
        // skips that part.
        if (getArguments() != null) {
            if (getArguments().containsKey(MainActivity.KEY_INFO)) {
                info = getArguments().getParcelable(MainActivity.KEY_INFO);
            }

            if (getArguments().containsKey(MainActivity.KEY_MEDIA)) {
                media = getArguments().getParcelableArrayList(MainActivity.KEY_MEDIA);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_campus_info, container, false);
        tvContent = (TextView) rootView.findViewById(R.id.university_story_content);
        // LinkMovementMethod lets links in the HTML body respond to taps once the text is set.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        mediaList = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        mediaList.setHasFixedSize(false);
        mediaList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mediaList.setItemAnimator(new DefaultItemAnimator());
        // On a move gesture the list asks its parent not to intercept, so a scrolling parent does
        // not take over the drag; returning false lets the list handle the event as usual.
        mediaList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                int action = e.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        // The adapter starts empty because the media argument is only applied in onViewCreated.
        mediaAdapter = new CampusMediaAdapter(new ArrayList<Media>(), mediaAdapterInterface);
        mediaList.setAdapter(mediaAdapter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (info != null) {
            mListener.setHeaderTitle(info.getTitle());
            ((TextView)view.findViewById(R.id.university_story_header)).setText(info.getTitle());
            // Html.fromHtml turns the content markup into styled text.
            tvContent.setText(Html.fromHtml(info.getContent()));
        }

        if (media != null) {
            mediaAdapter.setData(media);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Secondary screen: the drawer is disabled and back enabled while it is shown.
        mListener.disableDrawer();
        mListener.setBackEnabled(true);
    }

    CampusMediaAdapter.MediaAdapterInterface mediaAdapterInterface = new CampusMediaAdapter.MediaAdapterInterface() {
        @Override
        public void onMediaClicked(Media media) {
            openMedia(media);
        }
    };

    private void openMedia(Media media) {
        // The tapped Media goes to OpenGroup under the "media" key, and the dialog is shown
        // through the fragment manager under the tag "OpenGroup".
        OpenGroup openGroup = new OpenGroup();
        Bundle bundle = new Bundle();
        bundle.putParcelable("media", media);

        openGroup.setArguments(bundle);
        openGroup.show(getFragmentManager(), "OpenGroup");
    }

}
