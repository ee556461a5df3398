/*
 * Builds the profile dashboard: name and picture from preferences, favorite, event, quiz and
 * points counters, and rows and buttons that open detail screens or edit dialogs. onViewCreated
 * wires the buttons and rows, then calls loadProfileData and getStatistics. getStatistics caches
 * the server counts in preferences, and loadStats draws only from those cached values. Changing
 * the picture first passes a runtime check for camera and storage permissions, and
 * onRequestPermissionsResult chooses between asking again, pointing to app settings, or opening
 * the picture dialog. A connectivity receiver, registered in onStart and removed in onStop,
 * toggles the offline icon.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonex.feu.cultureapp.activities.MainActivity;
import com.calnonex.feu.cultureapp.api.ApiError;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.interfaces.OnLogoutClickListener;
import com.calnonex.feu.cultureapp.model.ProfilePointsModel;
import com.calnonex.feu.cultureapp.model.UserStats;
import com.calnonex.feu.cultureapp.utils.LogUtils;
import com.calnonex.feu.cultureapp.utils.PicassoTrustAll;
import com.calnonex.feu.cultureapp.utils.RoundedTransformation;
import com.calnonex.feu.feuculturalapp.R;

public class ProfileFragment extends BaseFragment implements MainActivity.onSuccessListener {

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        LogUtils.d(TAG, "TEST onViewStateRestored");
    }

    private static final String TAG = "ProfileFragment";

    private TextView tvName;
    private ImageView imvPic,imvOffline;
    private TextView favoritesViewCounter;
    private TextView favoritesViewPhotoCounter;
    private TextView favoritesViewVideoCounter;
    private TextView favoritesArtistCounter;
    private TextView profilePointsCounter;
    private TextView profileEventsCounter;
    private TextView profileQuizCounter;

    private RelativeLayout rlFavorites;
    private RelativeLayout rlFavoritePhotos;
    private RelativeLayout rlFavoriteVideos;
    private RelativeLayout rlFavoriteArtists;
    private RelativeLayout rlEvents;
    private RelativeLayout rlExamsTaken;
    private RelativeLayout rlAccumulatedPoints;

    private Button btnEdit,btnPic,btnPass,btnLogout;

    /**
     * Taken from the host activity in onAttach only when the host implements the interface, and
     * cleared in onDetach. The logout button relies on the host implementing it.
     */
    private OnLogoutClickListener onLogoutClickListener;
    /**
     * Request code that onRequestPermissionsResult matches to recognize its own camera and storage
     * request.
     */
    private final int REQ_CODE_PERMISSIONS = 1;

    /**
     * The same array is used for checking, requesting and asking again. Any permission added here
     * must be granted before the picture dialog opens.
     */
    private String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public ProfileFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        tvName = view.findViewById(R.id.dashboard_user_name);
        imvPic = view.findViewById(R.id.dashboard_profile_pic);
        imvOffline = view.findViewById(R.id.imvOffline);
        favoritesViewCounter = view.findViewById(R.id.profile_favorite_counter_view);
        favoritesViewPhotoCounter = view.findViewById(R.id.profile_favorite_photo_counter);
        favoritesViewVideoCounter = view.findViewById(R.id.profile_favorite_video_counter);
        favoritesArtistCounter = view.findViewById(R.id.profile_favorite_artist_counter);
        profilePointsCounter = view.findViewById(R.id.profile_points_counter);
        profileEventsCounter = view.findViewById(R.id.profile_event_counter);
        profileQuizCounter = view.findViewById(R.id.profile_quiz_counter);

        rlEvents = view.findViewById(R.id.rlEvents);
        rlFavorites = view.findViewById(R.id.rlFavorites);
        rlFavoritePhotos = view.findViewById(R.id.layout_fav_photo);
        rlFavoriteVideos = view.findViewById(R.id.layout_fav_video);
        rlFavoriteArtists = view.findViewById(R.id.layout_fav_artist);
        rlExamsTaken = view.findViewById(R.id.rlExamsTaken);
        rlAccumulatedPoints = view.findViewById(R.id.rlAccumulatedPoints);

        btnEdit = view.findViewById(R.id.btnEdit);
        btnPic  = view.findViewById(R.id.btnPic);
        btnPass = view.findViewById(R.id.btnPass);
        btnLogout = view.findViewById(R.id.btnLogout);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editProfile();
            }
        });

        btnPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditProfilePicClick();
            }
        });

        // Users signed in through a social login get no password button.
        btnPass.setVisibility(preferences.isSocialLogin() ? View.GONE : View.VISIBLE);
        btnPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editProfilePass();
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout is handed to the host through onLogoutClickListener.
                onLogoutClickListener.onLogoutClick();
            }
        });

        rlEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each dashboard row opens its detail screen through showFragment with a new
                // fragment instance. The accumulated-points row opens PointsHistoryListFragment.
                showFragment(new EventAttendedFragment());
            }
        });

        rlFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new GalleryFavoritesFragment());
            }
        });

        rlFavoritePhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new FavoritePhotosFragment());
            }
        });

        rlFavoriteVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new FavoriteVideosFragment());
            }
        });

        rlFavoriteArtists.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new FavoriteArtistListFragment());
            }
        });

        rlExamsTaken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new PointsExamsTakenListFragment());
            }
        });

        rlAccumulatedPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new PointsHistoryListFragment());
            }
        });

        // Name and picture come straight from preferences. The counters are then refreshed from
        // the server.
        loadProfileData();
        getStatistics();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof OnLogoutClickListener) {
            onLogoutClickListener = (OnLogoutClickListener) context;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from holding the detached activity.
        onLogoutClickListener = null;
    }

    /**
     * Below Android M permissions are granted at install, so this returns true; it also returns
     * true for a null context or array. Otherwise it returns false at the first permission not
     * granted. For example, camera granted but storage denied gives false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult requestCode: " + requestCode);

        // Each result is handled on its own. A granted permission does nothing. A denial whose
        // rationale is no longer shown leads to the settings dialog, and any other denial offers
        // to ask again.
        if(requestCode == REQ_CODE_PERMISSIONS) {
            for (int index = 0; index < permissions.length; index++) {
                String permission = permissions[index];

                if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    // user has allowed this permission
                }
                else if (!shouldShowRequestPermissionRationale(permission)) {
                    // happens when "never ask again" check box is selected
                    if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                        // READ_EXTERNAL_STORAGE and CAMERA each get their own rationale text. A
                        // permission outside that pair shows no dialog.
                        showPermissionRationaleDialog(getString(R.string.rationale_storage));
                    } else if (Manifest.permission.CAMERA.equals(permission)) {
                        showPermissionRationaleDialog(getString(R.string.rationale_camera));
                    }
                } else {
                    if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                        showPermissionDialog(getString(R.string.rationale_storage));
                    } else if (Manifest.permission.CAMERA.equals(permission)) {
                        showPermissionDialog(getString(R.string.rationale_camera));
                    }
                }
            }
            // The picture dialog opens only when hasPermissions, which checks the system rather
            // than grantResults, reports every permission granted.
            if (hasPermissions(mContext, PERMISSIONS)) editProfilePic();
        }

    }


    /**
     * For a permission the app may no longer ask for, the positive button opens this app's details
     * page in system settings, where the user can grant it.
     */
    private void showPermissionRationaleDialog(String message) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(getContext());
        }
        builder.setTitle("Denied permission")
                .setMessage(message)
                .setPositiveButton(R.string.goto_permissions, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // open this app's system settings page
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package URI selects this app's own settings page. getActivity must
                        // be non-null when the button is pressed.
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        dialog.cancel();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Used when the user denied a permission but can still be asked. The positive button repeats
     * the whole request, which comes back to onRequestPermissionsResult.
     */
    private void showPermissionDialog(String message) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(getContext());
        }
        builder.setTitle("Need permission")
                .setMessage(message)
                .setPositiveButton(R.string.set_permissions, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Asks for all of PERMISSIONS again, including any already granted.
                        requestPermissions(PERMISSIONS, REQ_CODE_PERMISSIONS);
                        dialog.cancel();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Entry point for the picture button: it asks for any missing permission first, and otherwise
     * opens the picture dialog directly.
     */
    private void onEditProfilePicClick() {
        if (!hasPermissions(mContext, PERMISSIONS))
            requestPermissions(PERMISSIONS, REQ_CODE_PERMISSIONS);
        else editProfilePic();
    }


    /**
     * The update dialogs are shown through the activity's platform FragmentManager, and each gets
     * the user id under the "userID" key. The profile and picture dialogs receive this fragment as
     * their listener so they can call back into it; the password dialog does not.
     */
    public void editProfile() {

        FragmentManager fm = getActivity().getFragmentManager();
        UpdateProfileFragment pd = new UpdateProfileFragment();
        pd.setListener(this);

        Bundle bundle = new Bundle();
        // getUser must return a user here, and its id is what the dialog receives.
        bundle.putInt("userID", getUser().getId());
        pd.setArguments(bundle);

        pd.show(fm, "UpdateProfileFragment");
    }


    public void editProfilePic() {
        FragmentManager fm = getActivity().getFragmentManager();
        UpdatePictureFragment pd = new UpdatePictureFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("userID", getUser().getId());
        pd.setArguments(bundle);

        pd.setListener(this);
        pd.show(fm, "UpdatePictureFragment");
    }

    private void editProfilePass() {
        FragmentManager fm = getActivity().getFragmentManager();
        UpdatePasswordFragment pd = new UpdatePasswordFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("userID", getUser().getId());
        pd.setArguments(bundle);
        pd.show(fm, "UpdatePasswordFragment");

    }

    @Override
    public void loadProfileData() {

        // Any exception while setting the name or starting the image load falls back to loading
        // the placeholder drawable into imvPic.
        try {
            tvName.setText(preferences.getDisplayName());
            LogUtils.d(TAG, "loadProfileData ProfileImgUrl: " + preferences.getProfileImgUrl());
            PicassoTrustAll.getInstance(mContext).load(preferences.getProfileImgUrl())
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.ic_profile_placeholder)
                    .transform(new RoundedTransformation(mContext, 120, 5, R.color.feugreen))
                    .into(imvPic);

        } catch (Exception ex) {
            // The fallback shows the placeholder without the rounded transformation.
            PicassoTrustAll.getInstance(mContext).load(R.drawable.ic_profile_placeholder).into(imvPic);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so the receiver is held only while the
        // fragment is started. Each connectivity broadcast calls showNetworkIcon.
        mContext.registerReceiver(connectionChangeBroadcastReceiver,
                new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    public void onResume() {
        LogUtils.d(TAG, "TEST onResume() ");
        super.onResume();
        // The profile is shown as a sub-screen, with its title set, back enabled and the drawer
        // off.
        mListener.setHeaderTitle(getString(R.string.dashboard_profile));
        mListener.disableDrawer();
        mListener.setBackEnabled(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Must stay paired with the registration in onStart, because unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        mContext.unregisterReceiver(connectionChangeBroadcastReceiver);
    }

    private BroadcastReceiver connectionChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showNetworkIcon();
        }
    };

    public void showNetworkIcon() {
        LogUtils.d(TAG, "showNetworkIcon");
        // Requires the host activity to be a MainActivity. The offline icon is shown when it
        // reports no network and hidden otherwise.
        boolean isNetworkAvailable = ((MainActivity) getActivity()).isNetworkAvailable();
        if (isNetworkAvailable) {
            imvOffline.setVisibility(View.GONE);
        } else {
            imvOffline.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the stats for the current user id. Both callbacks end in loadStats.
     */
    private void getStatistics(){
        FeuService.getInstance().getUserStats(new FeuService.ServiceHandler<UserStats>() {
            @Override
            public void onSuccess(UserStats userStats) {
                super.onSuccess(userStats);
                // Fields are cached only when the response and its data are present. Otherwise the
                // previously stored values remain.
                if (userStats != null && userStats.getData() != null){
                    preferences.setStatFavImages(userStats.getData().getFavorite_images());
                    preferences.setStatFavVideos(userStats.getData().getFavorite_videos());
                    preferences.setStatFavArtists(userStats.getData().getFavorite_artists());
                    preferences.setStatFavTotal(userStats.getData().getTotal_favorites());
                    preferences.setStatEventsAttended(userStats.getData().getEvents_attended());
                    preferences.setStatExamsTaken(userStats.getData().getExams_taken());
                    preferences.setStatUserPoints(userStats.getData().getUser_points());
                }
                // loadStats runs even when the response had no data, and redraws the cached
                // counts.
                loadStats();
            }

            @Override
            public void onFault(ApiError error) {
                super.onFault(error);
                // On failure the counters show the last cached values, so the screen still has
                // numbers while offline.
                loadStats();
            }
        }, getUser().getId(), getContext());
    }

    /**
     * Reads only from preferences, never from a response, so what is shown is whatever
     * getStatistics last stored.
     */
    private void loadStats(){
        favoritesViewCounter.setText(String.valueOf(preferences.getStatFavTotal()));
        favoritesViewPhotoCounter.setText(String.valueOf(preferences.getStatFavImages()));
        favoritesViewVideoCounter.setText(String.valueOf(preferences.getStatFavVideos()));
        favoritesArtistCounter.setText(String.valueOf(preferences.getStatFavArtists()));
        profileEventsCounter.setText(String.valueOf(preferences.getStatEventsAttended()));
        profileQuizCounter.setText(String.valueOf(preferences.getStatExamsTaken()));
        profilePointsCounter.setText(preferences.getStatUserPoints());
    }

    private void getPoints(){
        FeuService.getInstance().getPoints(new FeuService.ServiceHandler<ProfilePointsModel>() {
            @Override
            public void onSuccess(ProfilePointsModel points) {
                super.onSuccess(points);
                if (points != null){
                    if (points.getData() != null){
                        profilePointsCounter.setText(String.valueOf(points.getData().getPoints()));
                    }
                }
            }
        }, getUser().getId(), getContext());

    }

}
