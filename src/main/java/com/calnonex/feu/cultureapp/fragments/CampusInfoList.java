/*
 * Lists campus info entries read from CampusInfoDB, followed by the fixed titles in PAGES, in one
 * ListView. The cached entries are shown as soon as the view exists. getCampusInfo then fetches
 * fresh entries, stores them in the database and rebuilds the list from it, on failure as well as
 * on success. A tap on an entry opens CampusInfoFragment with that Info and its media; a tap on a
 * fixed title opens the page fragment chosen by its offset past the entries.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calnonex.feu.cultureapp.activities.MainActivity;
import com.calnonex.feu.cultureapp.api.ApiError;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.data.CampusInfoDB;
import com.calnonex.feu.cultureapp.model.GetCampusInfo;
import com.calnonex.feu.cultureapp.model.Info;
import com.calnonex.feu.feuculturalapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Module 9: the campus info entries (cached in CampusInfoDB and always shown from there), each
 * opening CampusInfoFragment, followed by the fixed campus pages.
 */
public class CampusInfoList extends BaseFragment {

    /**
     * The order here must match the cases in getPageFragment: a title's index in this array is the
     * page number it opens.
     */
    private static final String[] PAGES = {"About Campus", "About", "Vision and Mission", "Hymn",
            "University Story", "Administration", "Corporate Officials", "Managers",
            "University Presidents", "Presidents", "Photo Albums", "Campus Highlights"};

    private ListView lvCampusInfo;
    /**
     * Reassigned by every loadData to the list the adapter was built from, so the click handler's
     * position split always uses the current entry count.
     */
    private List<Info> infos = new ArrayList<>();

    public CampusInfoList() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_campus_info_list, container, false);
        lvCampusInfo = (ListView) rootView.findViewById(R.id.lv_campus_info);
        lvCampusInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries come first, then the fixed pages; e.g. with 3 entries, position 5 gives
                // page 2, which opens VisionMissionFragment.
                if (position < infos.size()) {
                    showFragment(getCampusInfoFragment(infos.get(position)));
                } else {
                    showFragment(getPageFragment(position - infos.size()));
                }
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loadData runs first to show the cached entries at once; it needs lvCampusInfo, which
        // onCreateView has already set.
        loadData();
        getCampusInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        mListener.setHeaderTitle(getString(R.string.campus_highlights));
        mListener.disableDrawer();
        mListener.setBackEnabled(true);
    }

    private void getCampusInfo() {
        FeuService.getInstance().getCampusInfo(new FeuService.ServiceHandler<GetCampusInfo>() {
            @Override
            public void onSuccess(GetCampusInfo result) {
                super.onSuccess(result);
                if (result.getData() != null) {
                    // Only a non-null data list is written to the database, and loadData then
                    // rebuilds the rows from the database, not from the response.
                    CampusInfoDB.getInstance(mContext).insert(result.getData());
                }
                loadData();
            }

            @Override
            public void onFault(ApiError e) {
                super.onFault(e);
                // A failed call still shows the last cached entries.
                loadData();
            }
        }, getContext());
    }

    private void loadData() {
        infos = CampusInfoDB.getInstance(mContext).getAllData();
        List<String> titles = new ArrayList<>();
        for (Info info : infos) {
            titles.add(info.getTitle());
        }
        titles.addAll(Arrays.asList(PAGES));
        // A new adapter is set on every call, so each load replaces all rows.
        lvCampusInfo.setAdapter(new ArrayAdapter<>(mContext, R.layout.item_campus_info, R.id.tv_info_title, titles));
    }

    private BaseFragment getCampusInfoFragment(Info info) {
        // Same arguments as MainActivity.getCampusInfoFragment builds.
        CampusInfoFragment frag = new CampusInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(MainActivity.KEY_INFO, info);
        // The media list goes into the arguments only when it has at least one item; otherwise the
        // key is absent.
        if (info.getMedia() != null && info.getMedia().size() > 0) {
            args.putParcelableArrayList(MainActivity.KEY_MEDIA, (ArrayList) info.getMedia());
        }
        frag.setArguments(args);
        return frag;
    }

    private BaseFragment getPageFragment(int page) {
        switch (page) {
            case 0:
                return new AboutCampusFragment();
            case 1:
                return new AboutPageFragment();
            case 2:
                return new VisionMissionFragment();
            case 3:
                return new HymnFragment();
            case 4:
                return new UniversityStoryFragment();
            case 5:
                return new UniversityAdminFragment();
            case 6:
                return new UniversityCorporateOfficialsFragment();
            case 7:
                return new UniversityManagerFragment();
            case 8:
                return new UniversityPresidentsFragment();
            case 9:
                return new PresidentsFragment();
            case 10:
                return new PhotoAlbumsFragment();
            // Page 11 ("Campus Highlights") lands here, as would any larger page.
            default:
                return new CampusHighlightsFragment();
        }
    }
}
