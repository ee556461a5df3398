/*
 * Shows the home screen: the user's name and round profile picture above a grid of modules, plus
 * an offline icon. The grid always renders from DashBoardDB. On the first view after onCreate the
 * module list is fetched from FeuService and written into that table first; later view recreations
 * read the table directly. While the fragment is started, a connectivity receiver toggles the
 * offline icon. When no role is stored, a dialog that cannot be cancelled asks for one and sends
 * the choice to the server. A grid tap opens the fragment matching the module's id.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calnonex.feu.cultureapp.activities.MainActivity;
import com.calnonex.feu.cultureapp.adapters.DashboardGridAdapter;
import com.calnonex.feu.cultureapp.api.ApiError;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.data.DashBoardDB;
import com.calnonex.feu.cultureapp.model.DashboardModules;
import com.calnonex.feu.cultureapp.model.Module;
import com.calnonex.feu.cultureapp.model.UserRoleAddResult;
import com.calnonex.feu.cultureapp.utils.LogUtils;
import com.calnonex.feu.cultureapp.utils.PicassoTrustAll;
import com.calnonex.feu.cultureapp.utils.RoundedTransformation;
import com.calnonex.feu.feuculturalapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DashboardFragment extends BaseFragment {
    public static final String TAG = "DashboardFragment";

    /**
     * Module ids from the server, matched against Module.getId() in onItemClickListener. Any id
     * not listed here opens NewsFragment.
     */
    public static final int GRID_ARTIST = 2;
    public static final int GRID_EVENTS = 5;
    public static final int GRID_QUIZZES = 6;

    public static final int GRID_GALLERY = 3;
    public static final int GRID_REWARD = 4;
    public static final int GRID_HIGHLIGHTS = 9;
    public static final int GRID_MAP = 8;
    public static final int GRID_COMMUNITY = 7;

    private String mParam1;
    private String mParam2;

    private GridView gridView;
    private ImageView imvPic;
    private ImageView imvOffline;
    private TextView tvName;

    private DashboardGridAdapter mAdapter;
    /**
     * Empty list handed to the adapter in setupView, so the grid starts blank until
     * loadDashboardModules supplies rows.
     */
    private List<Module> mDatafromDB = Collections.emptyList();
    /**
     * Replaced by loadDashboardModules with the same list the adapter shows. The click listener
     * indexes it by grid position, so the two must stay in step.
     */
    private List<Module> mData = new ArrayList<>();

    private RadioGroup radioGroup;
    private Button student, faculty, guest, agree;
    private Dialog userRoleDialog;

    /**
     * True only between onCreate and the first onViewCreated. A view rebuilt from the back stack
     * keeps the same instance, so it reads the cache instead of fetching again.
     */
    private boolean firstLoad = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstLoad = true;
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        setupView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imvPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileFragment fragment = new ProfileFragment();
                showFragment(fragment);
            }
        });
        // The profile picture and name come from preferences and are refreshed every time the view
        // is built.
        loadProfileData();
        if (firstLoad) {
            getDashboardData();
        } else {
            loadDashboardModules();
        }
        firstLoad = false;

        gridView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Sets the name and loads the profile image into a rounded, green-bordered frame, with a
     * placeholder shown while it loads. If anything in that chain throws, only the placeholder
     * drawable is loaded.
     */
    public void loadProfileData() {
        try {
            tvName.setText(preferences.getDisplayName());
                PicassoTrustAll.getInstance(mContext)
                        .load(preferences.getProfileImgUrl())
                        .fit().centerCrop()
                        .placeholder(R.drawable.ic_profile_placeholder)
                        .transform(new RoundedTransformation(mContext, 120, 5, R.color.feugreen))
                        .into(imvPic);
        } catch (Exception e) {
            e.printStackTrace();
            PicassoTrustAll.getInstance(mContext)
                    .load(R.drawable.ic_profile_placeholder)
                    .into(imvPic);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregisterReceiver in onStop, so the receiver is live only between onStart
        // and onStop.
        mContext.registerReceiver(connectionChangeBroadcastReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onResume() ");
        // Each resume restores the activity chrome for the home screen: title, default menu, no
        // search bar, no back arrow, drawer enabled.
        mListener.setHeaderTitle(getString(R.string.home));
        mListener.setOptionsMenu(MainActivity.FragItem.mDefault);
        mListener.hideSearchBar();
        mListener.setBackEnabled(false);
        mListener.enableDrawer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the menu so the next fragment starts from none until its own onResume sets one.
        mListener.setOptionsMenu(MainActivity.FragItem.mNone);
    }

    @Override
    public void onStop() {
        LogUtils.d(TAG, "onStop ");
        super.onStop();
        mContext.unregisterReceiver(connectionChangeBroadcastReceiver);
    }


    public void showNetworkIcon() {
        LogUtils.d(TAG, "showNetworkIcon() ");
        // Requires the host activity to be a MainActivity. The icon shows only when it reports no
        // network.
        if (((MainActivity) getActivity()).isNetworkAvailable()) {
            imvOffline.setVisibility(View.GONE);
        } else {
            imvOffline.setVisibility(View.VISIBLE);
        }
    }

    private BroadcastReceiver connectionChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showNetworkIcon();
        }
    };


    /**
     * On success with non-null data, the cached table is emptied and each module is inserted. For
     * example, 8 returned modules leave exactly those 8 rows. Null data keeps the old rows.
     * Success and fault both end in loadDashboardModules, so the grid always shows whatever the
     * table holds.
     */
    private void getDashboardData() {
        FeuService.getInstance().getDashboardData(new FeuService.ServiceHandler<DashboardModules>() {
            @Override
            public void onSuccess(DashboardModules result) {
                super.onSuccess(result);

                LogUtils.d(TAG, "getDashboardData onSuccess size---> "
                        + (result.getData() != null ? result.getData().size() : 0));
                if (result.getData() != null) {
                    // The table is cleared before inserting so modules removed on the server do
                    // not linger.
                    DashBoardDB.getInstance(mContext).clearTable();
                    for(Module module: result.getData()) {
                        DashBoardDB.getInstance(mContext).insert(module);
                    }

                }

                loadDashboardModules();
            }

            @Override
            public void onFault(ApiError e) {
                super.onFault(e);
                loadDashboardModules();
            }
        }, getContext());


    }

    /**
     * Reads every cached module and gives the same list to both mData and the adapter. Needs
     * mAdapter, so it can run only after setupView.
     */
    private void loadDashboardModules() {
        mData = DashBoardDB.getInstance(mContext).getAllData();
        mAdapter.setData(mData);
    }



    /**
     * Binds the views and attaches the adapter with an empty list. If the stored role is 0, it
     * builds and shows the role dialog.
     */
    private void setupView(View view) {
        tvName = (TextView) view.findViewById(R.id.dashboard_user_name);
        imvPic = (ImageView) view.findViewById(R.id.dashboard_profile_pic);
        imvOffline = (ImageView) view.findViewById(R.id.imvOffline);

        gridView = (GridView) view.findViewById(R.id.dashboard_gridview);
        mAdapter = new DashboardGridAdapter(this, mDatafromDB);
        gridView.setAdapter(mAdapter);

        Log.d("Rowan", "getUserRole ----> " + preferences.getRole());

        if (preferences.getRole() == 0) {

            // Ask the user for a role when none is stored yet
            userRoleDialog = new Dialog(getActivity());
            // Not cancellable, so it closes only through addUserRoleUser after a role is picked.
            userRoleDialog.setCancelable(false);
            userRoleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the dialog layout's own shape show.
            userRoleDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view2 = inflater.inflate(R.layout.userrole_dialog, null);

            userRoleDialog.setContentView(view2);

            radioGroup = (RadioGroup)view2.findViewById(R.id.radioGroup);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Maps each radio button to a role code: student 1, faculty 2, guest 3.
                    switch (checkedId) {
                        case R.id.student:

                            addUserRoleUser(1);
                            Log.d(TAG, "You're a student");
                            break;
                        case R.id.faculty:

                            addUserRoleUser(2);
                            Log.d(TAG, "You're a faculty member");
                            break;
                        case R.id.guest:

                            addUserRoleUser(3);
                            Log.d(TAG, "You're a guest member");
                            break;
                    }
                }
            });

            userRoleDialog.show();

        }



    }

    /**
     * Sends the user id and chosen role to the server. Only the String-result onSuccess stores the
     * role in preferences. The typed onSuccess and onFault only call super, so on those paths the
     * role stays 0 and the dialog appears again the next time setupView runs.
     */
    private void addUserRoleUser(final int userRole){

        final int id = getUser().getId();

        Log.d(TAG, "Your Role is: " + userRole);
        Log.d(TAG, "Your User ID is ---> " + getUser().getId());
        FeuService.getInstance().addUseRoleUser(id,userRole, new FeuService.ServiceHandler<UserRoleAddResult>(){

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                preferences.setRole(userRole);
            }

            @Override
            public void onSuccess(UserRoleAddResult result) {
                super.onSuccess(result);
            }

            @Override
            public void onFault(ApiError e) {
                super.onFault(e);
            }
        }, getContext());

        // Dismissed as soon as the request is sent, without waiting for the reply.
        userRoleDialog.dismiss();
    }

    /**
     * A module whose is_activated is "0" only shows a toast. Otherwise its id picks the fragment.
     * For example, id 5 opens EventTabFragment and id 4 opens RewardsTab.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.d(TAG, "onItemClickListener position: " + position);
            if (mData.get(position).getIs_activated().equalsIgnoreCase("0")) {
                Toast.makeText(mContext, "Not available at this moment...", Toast.LENGTH_SHORT).show();
            } else {
                Log.d(TAG, "onItemClickListener: " + mData.get(position).getId());
                switch (mData.get(position).getId()) {
                    case DashboardFragment.GRID_EVENTS:
                        LogUtils.d(TAG, "GRID_EVENTS clicked");
                        showFragment(new EventTabFragment());
                        break;
                    case DashboardFragment.GRID_QUIZZES:
                        showFragment(new QuizFragment());
                        break;
                    case DashboardFragment.GRID_REWARD:
                        LogUtils.d(TAG, "GRID_REWARD clicked");
                        showFragment(new RewardsTab());
                        break;
                    case DashboardFragment.GRID_ARTIST:
                        LogUtils.d(TAG, "GRID_ARTIST clicked");
                        showFragment(new ArtistListFragment());
                        break;
                    case DashboardFragment.GRID_GALLERY:
                        LogUtils.d(TAG, "GRID_GALLERY clicked");
                        showFragment(new GalleryFragment());
                        break;
                    case DashboardFragment.GRID_MAP:
                        LogUtils.d(TAG, "GRID_MAP clicked");
                        showFragment(new MapFragment());
                        break;
                    case DashboardFragment.GRID_HIGHLIGHTS:
                        LogUtils.d(TAG, "GRID_HIGHLIGHTS clicked");
                        showFragment(new CampusInfoList());
                        break;
                    case DashboardFragment.GRID_COMMUNITY:
                        LogUtils.d(TAG, "GRID_COMMUNITY clicked");
                        showFragment(new CommunityFragment());
                        break;
                    default:
                        showFragment(new NewsFragment());
                        break;
                }
            }
        }
    };

    @Override
    public String getModuleTag() {
        // Returns TAG as this fragment's module tag.
        return TAG;
    }
}
