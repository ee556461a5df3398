/*
 * Shows one event's details, lets the user check in when both the time and their location allow
 * it, lists other users' assessments with a rating entry point, and shares the event poster to
 * social apps. setEvent must run before onCreate, or the saved state must restore the event,
 * because onCreate reads mEvent at once to preload the poster and post a view log. onCreateView
 * fills the static fields and chooses between the check-in button and the rating bar from
 * fragmentId and the time window, and onViewCreated loads assessments and wires the rating bar.
 * Check-in flows from attemptCheckIn through the location permission, the last known location and
 * a distance test to a confirmation dialog, a server call and the local events database. The
 * Picasso target decodes the poster into bitmapForShare and writes a JPEG file that the Twitter
 * share attaches.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.calnonex.feu.cultureapp.api.ApiError;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.data.EventsDB;
import com.calnonex.feu.cultureapp.interfaces.OnRateSubmitListener;
import com.calnonex.feu.cultureapp.model.Assessment;
import com.calnonex.feu.cultureapp.model.AssessmentsByEventIdResult;
import com.calnonex.feu.cultureapp.model.BaseApiResult;
import com.calnonex.feu.cultureapp.model.Event;
import com.calnonex.feu.cultureapp.utils.DateUtils;
import com.calnonex.feu.cultureapp.utils.LogUtils;
import com.calnonex.feu.cultureapp.utils.PicassoTrustAll;
import com.calnonex.feu.cultureapp.utils.RoundedTransformation;
import com.calnonex.feu.cultureapp.utils.Util;
import com.calnonex.feu.feuculturalapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Acts as the OnRateSubmitListener passed to RatingDialogFragment, so rating results come back to
 * this fragment.
 */
public class EventDetailFragment extends BaseFragment implements OnRateSubmitListener {

    private static final String TAG = "EventDetailFragment";
    private Event mEvent;
    private TextView event_detail_date, event_detail_date2;
    private RatingBar event_rating;
    private Button checkInBtn;
    /**
     * Request code the rating dialog gets through setTargetFragment.
     */
    private final static int RATING_DIALOG_FRAGMENT = 11;
    private ShareActionProvider mShareActionProvider;
    /**
     * Id of the list fragment that opened this screen. It is compared with the ongoing, upcoming
     * and attended fragment ids to decide whether check-in or rating is offered.
     */
    private int fragmentId;
    private TextView event_hash_tag;
    private LinearLayout mAssessmentLayout;
    private RatingBar eventRatingBar;
    /**
     * Progress drawable of eventRatingBar, recoloured in the rating listener depending on whether
     * the user has checked in.
     */
    private LayerDrawable stars;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Location permission request code, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    /**
     * Must be called before the fragment is created, because onCreate and onCreateView dereference
     * mEvent without a null check.
     */
    public void setEvent(Event event, int fragmentId) {
        this.mEvent = event;
        this.fragmentId = fragmentId;
    }

    // Minutes before the start and after the end during which check-in is allowed
    int gracePeriod = 15;
    /**
     * Evaluated once at construction as 15 * 60 * 1000 = 900000 ms. Changing gracePeriod
     * afterwards does not update it.
     */
    long gracePeriodToMili = gracePeriod * 60 * 1000;

    /**
     * Filled by the Picasso target, or by a bundled drawable when the event has no poster, and
     * used as the Facebook share photo.
     */
    private Bitmap bitmapForShare = null;

    /**
     * JPEG copy of the poster that the Twitter share attaches. It stays unset until a poster
     * bitmap has loaded.
     */
    private File fileForShare;

    /**
     * Kept as a field so the same instance that initializeImage loads into can be cancelled in
     * onDestroy.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            bitmapForShare = bitmap;

            // Compression and the disk write run on a new thread so the main thread, where Picasso
            // delivers the bitmap, is not blocked by file I/O.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Fixed name in the external storage root, so each loaded poster overwrites
                    // the previous one. Writing here depends on the storage permission asked for
                    // in requestPermission.
                    fileForShare = new File(Environment.getExternalStorageDirectory().getPath() + "/eventImage.jpg");
                    try {
                        // Returns false when the file already exists. The output stream below then
                        // truncates it anyway.
                        fileForShare.createNewFile();
                        try (FileOutputStream ostream = new FileOutputStream(fileForShare)) {
                            // JPEG at quality 80 out of 100. The try-with-resources block closes
                            // the stream after the flush.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, ostream);
                            ostream.flush();
                        }
                    } catch (IOException e) {
                        Log.e("IOException", e.getLocalizedMessage());
                    }
                }
            }).start();

        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the event and source list id stored under the same keys in onSaveInstanceState,
        // before initializeImage and postEventLog read mEvent.
        if (savedInstanceState != null) {
            setEvent((Event) savedInstanceState.getParcelable("event"), savedInstanceState.getInt("fragment_id"));
        }
        setHasOptionsMenu(true);
        initializeImage();
        postEventLog();
        // Created here so attemptCheckIn can ask it for the last known location.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getContext());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("event", mEvent);
        outState.putInt("fragment_id", fragmentId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_detail, container, false);
        event_detail_date = (TextView) view.findViewById(R.id.event_detail_date);
        event_detail_date2 = (TextView) view.findViewById(R.id.event_detail_date2);
        event_rating = (RatingBar) view.findViewById(R.id.event_detail_rating_bar);
        event_hash_tag = (TextView) view.findViewById(R.id.event_hash_tag);
        mAssessmentLayout = (LinearLayout) view.findViewById(R.id.assessment_container);

        TextView event_detail_title = (TextView) view.findViewById(R.id.event_detail_title);
        event_detail_title.setText(mEvent.getEvent_title());

        TextView event_detail_desc = (TextView) view.findViewById(R.id.event_detail_desc);
        event_detail_desc.setText(mEvent.getEvent_details());
        event_hash_tag.setText(mEvent.getHashtags());
        event_rating.setRating(mEvent.getRating());


        // If either date fails to parse, the error is only printed and the two date labels keep
        // whatever text the layout gives them.
        try {
            SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // Formats with the full weekday and month names and a 12-hour clock with an AM/PM
            // marker, in the device locale.
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE MMMM dd, yyyy hh:mm a", Locale.getDefault());

            Date sDate = spf.parse(mEvent.getStart_date() + "  " + mEvent.getStart_time());
            Date eDate = spf.parse(mEvent.getEnd_date() + "  " + mEvent.getEnd_time());

            String startDate = sdf.format(sDate);
            String endDate = sdf.format(eDate);

            event_detail_date.setText(startDate);
            event_detail_date2.setText(endDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

            // Joined with a single space to match the "yyyy-MM-dd HH:mm:ss" pattern that
            // isEnableCheckIn parses.
            String startDate = mEvent.getStart_date() + " " + mEvent.getStart_time();
            String endDate = mEvent.getEnd_date() + " " + mEvent.getEnd_time();

            LinearLayout ratingLayout = (LinearLayout) view.findViewById(R.id.ratingLayout);
            eventRatingBar = (RatingBar) view.findViewById(R.id.event_rating_bar);
            stars = (LayerDrawable)eventRatingBar.getProgressDrawable();
            String temp = String.format("?random=%d", System.currentTimeMillis());

            checkInBtn = (Button) view.findViewById(R.id.btn_event_checkin);
            // Both controls start hidden, and the branch below shows at most one of them.
            checkInBtn.setVisibility(View.GONE);
            ratingLayout.setVisibility(View.GONE);

            // Events opened from the ongoing or upcoming lists offer check-in, but only inside the
            // time window. Events from any other list show the rating bar instead.
            if (fragmentId == EventOngoingFragment.eventOngoingFragmentId || fragmentId == EventUpcomingFragment.eventUpcomingFragmentId){
                if (isEnableCheckIn(startDate,endDate)) {
                    checkInBtn.setVisibility(View.VISIBLE);
                    // An is_checked_in value of 1 leaves the button visible but disabled with the
                    // already-checked-in text.
                    if (mEvent.getIs_checked_in() == 1) {
                        checkInBtn.setEnabled(false);
                        checkInBtn.setText(getString(R.string.you_already_checked_in));
                    } else {
                        checkInBtn.setEnabled(true);
                        checkInBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                attemptCheckIn();
                            }
                        });
                    }
                }
            }else {
                ratingLayout.setVisibility(View.VISIBLE);
            }

        ImageView event_detail_poster = (ImageView) view.findViewById(R.id.event_detail_poster);

        // Poster paths that contain "http" are used as given, and all others are prefixed with the
        // asset base path.
        String baseUrl = mEvent.getPoster_url().contains("http") ? "" : "https://media.events-portal.example/assets/images/";
        // The regex matches the last dot only and inserts "_thumbnail" before it, so "img/a.b.jpg"
        // becomes "img/a.b_thumbnail.jpg". A path with no dot is left unchanged.
        String thumbnailImage = baseUrl + mEvent.getPoster_url().replaceAll("\\.(?=[^.]*$)", "_thumbnail.");
        String image = baseUrl + mEvent.getPoster_url();

        // When connected, the full poster is fitted inside the view. When offline, the thumbnail
        // URL is requested instead, and both paths fall back to the placeholder on error.
        if (Util.isConnected(mContext)) {
            PicassoTrustAll.getInstance(getContext())
                    .load(image)
                    .fit()
                    .centerInside()
                    .placeholder(R.drawable.image_placeholder)
                    .error(R.drawable.image_placeholder)
                    .into(event_detail_poster);
        } else {
            PicassoTrustAll.getInstance(getContext())
                    .load(thumbnailImage)
                    .placeholder(R.drawable.image_placeholder)
                    .error(R.drawable.image_placeholder)
                    .into(event_detail_poster);
        }

        return view;
    }


    private void showSnackbar(final int mainTextStringId, final int actionStringId,
                              View.OnClickListener listener) {
        // Anchored to checkInBtn and shown indefinitely, so it stays until the user taps its
        // action.
        Snackbar.make(
                checkInBtn,
                getString(mainTextStringId),
                Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(actionStringId), listener).show();
    }

    /**
     * Private no-argument overload. The calls inside it resolve to
     * Fragment.requestPermissions(String[], int), whose answer arrives in
     * onRequestPermissionsResult.
     */
    private void requestPermissions() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION);

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            Log.i(TAG, "Displaying permission rationale to provide additional context.");
            showSnackbar(R.string.permission_rationale,
                    android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_PERMISSIONS_REQUEST_CODE);
                        }
                    });
        } else {
            Log.i(TAG, "Requesting permission");
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and checked "Never ask again".
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionResult");
        // Only the location request is handled here. The storage request made with code 786
        // reaches this method and is ignored.
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                Log.i(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted.
                Log.i(TAG, "Permission granted, updates requested, starting location updates");
                // Re-runs check-in once the permission is granted, so the user does not have to
                // tap the button again.
                attemptCheckIn();
            } else {
                // Permission denied.

                // Notify the user via a SnackBar that they have rejected the permission and
                // offer a shortcut to the app settings screen.
                showSnackbar(R.string.permission_denied_explanation,
                        R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // Opens this app's system settings page so the user can grant the
                                // denied permission manually.
                                Uri uri = Uri.fromParts("package",
                                        "com.calnonex.feu.feuculturalapp", null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
            }
        }
    }


    /**
     * Either fine or coarse location is enough to continue. If neither is granted, only fine
     * location is requested. getLastLocation can succeed with a null location when no fix is
     * cached, and that case is handled below.
     */
    private void attemptCheckIn(){
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions();
            return;
        }
        mFusedLocationClient.getLastLocation().addOnSuccessListener(this.getActivity(), new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {

                if (location != null) {
                    Log.d(TAG, "***** myLocation lat:" + location.getLatitude()+ " | lng: "+location.getLongitude());
                    Log.d(TAG, "***** mEventLoc lat: "+ mEvent.getLatitude() + " | lng: "+ mEvent.getLongitude());

                    // The provider string only labels this Location. It is used as a plain
                    // coordinate holder for distanceTo.
                    Location mEventLoc = new Location("point B");
                    mEventLoc.setLatitude(mEvent.getLatitude());
                    mEventLoc.setLongitude(mEvent.getLongitude());
                    float distanceInMeters = location.distanceTo(mEventLoc);
                    Log.d(TAG, "***** distanceInMeters *****"+distanceInMeters);

                    // Strictly less than 500 metres: a distance of 499.9 continues to the
                    // confirmation dialog, while 500.0 shows the out-of-range toast.
                    if(distanceInMeters < 500) {
                        checkIn();
                    }else {
                        Toast.makeText(getContext(), "Unable to Check In. You must be in the event location", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(getContext(), "Please turn on Location Access on your device before you Check In", Toast.LENGTH_LONG).show();
                    // A null location is treated as location being switched off, so the device
                    // location settings screen is opened.
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            }
        });

    }

    /**
     * Asks for confirmation before calling the server. setCancelable(false) means only the Yes or
     * No buttons close the dialog.
     */
    private void checkIn() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setMessage("Are you sure you want to check in to this event?")
                .setCancelable(false)
                .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,int id) {
                        // Sends the user id from preferences and the event id. The dialog stays
                        // open until the service answers, and both callbacks cancel it.
                        FeuService.getInstance().userCheckIn(preferences.getUserId(), mEvent.getId(), new FeuService.ServiceHandler<BaseApiResult>() {
                    @Override
                    public void onFault(ApiError fault) {
                        dialog.cancel();
                        LogUtils.e(TAG, "Check In Failed");
                        // Every service fault is reported to the user as a missing internet
                        // connection, whatever its cause.
                        Toast.makeText(mContext, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(BaseApiResult result) {
                        super.onSuccess(result);
                        LogUtils.d(TAG, "Check In onSuccess >> ");
                        checkInBtn.setEnabled(false);
                        checkInBtn.setText(getString(R.string.you_already_checked_in));
                        // Marks the in-memory event and the local database as checked in. The
                        // rating listener in onViewCreated reads the database flag through
                        // isCheckedIn.
                        mEvent.setIs_checked_in(1);
                        EventsDB.getInstance(mContext).updateCheckedIn(mEvent.getId());
                        dialog.cancel();
                        Toast.makeText(mContext, getString(R.string.success_check_in), Toast.LENGTH_SHORT).show();
                    }
                }, getContext());
                    }
                  })
                .setNegativeButton("No",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the share menu. The action provider may be null, and setShareIntent checks for
        // that.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.share_menu, menu);
        MenuItem item = menu.findItem(R.id.menu_item_share);
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Facebook and Twitter items start their own share flows, and every item still passes to
        // the superclass handler.
        if (item.getItemId() == R.id.facebook) {
            shareToFacebook();
        } else if (item.getItemId() == R.id.action_share_twitter) {
            shareToTwitter();
        }

        return super.onOptionsItemSelected(item);
    }

    private void setShareIntent(Intent shareIntent) {

        if(mShareActionProvider != null) {
            mShareActionProvider.setShareIntent(shareIntent);
        }
    }

    private Intent createShareIntent() {
        String picture_url = "https://media.events-portal.example/assets/images/" + mEvent.getPoster_url();
        Uri uri = Uri.parse("http://dev.events-portal.example/assets/images/photos/b328d981454bea22edceaacfc7b4026f.jpg");
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Look at my awesome picture");
        shareIntent.putExtra(Intent.EXTRA_STREAM, picture_url);
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share images..."));
        return shareIntent;
    }

    private void initializeImage() {
        // Without a poster, a bundled drawable becomes the share bitmap and no share file is
        // written.
        if (mEvent.getPoster_url().isEmpty()) {
            bitmapForShare = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icn_default_profile);
        } else {
            if (mEvent.getPoster_url().contains("http")) {
                PicassoTrustAll.getInstance(mContext).load(mEvent.getPoster_url()).into(target);
            } else {
                String image = "https://media.events-portal.example/assets/images/" + mEvent.getPoster_url();
                PicassoTrustAll.getInstance(mContext).load(image).into(target);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels any pending poster load so the target no longer receives callbacks after the
        // fragment is destroyed.
        PicassoTrustAll.getInstance(mContext).cancelRequest(target);
        super.onDestroy();
    }

    private void shareToFacebook() {
        PackageManager pm = getActivity().getPackageManager();
        try {
            // Throws NameNotFoundException when the Facebook app is not installed, which sends the
            // user to its Play Store page in the catch block.
            PackageInfo info = pm.getPackageInfo("com.facebook.katana", 0);
            if(info.toString().equals("com.facebook.katana")) {
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana"));
                startActivity(facebookIntent);
            } else {
                String image = "https://media.events-portal.example/assets/images/" + mEvent.getPoster_url();
                // The photo carries the loaded bitmap, the event title as caption and the poster
                // URL under the asset base path.
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(bitmapForShare)
                        .setCaption(mEvent.getEvent_title())
                        .setImageUrl(Uri.parse(image))
                        .build();

                // Defaults to a generic hashtag when the event has none. Both forms start with a
                // newline.
                String hashtags = "\n#CulturalEvent";
                if (mEvent.getHashtags() != null && !mEvent.getHashtags().isEmpty()) {
                    hashtags = "\n" + mEvent.getHashtags();
                }
                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .setShareHashtag(new ShareHashtag.Builder()
                                .setHashtag(hashtags)
                                .build())
                        .build();

                ShareDialog shareDialog = new ShareDialog(getActivity());
                // NATIVE mode asks the SDK to open the installed Facebook app's share dialog.
                shareDialog.show(content, ShareDialog.Mode.NATIVE);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.katana"));
            startActivity(facebookIntent);
        }

    }


    private void shareToTwitter() {
        PackageManager pm = getActivity().getPackageManager();
        try {
            // Throws NameNotFoundException when the Twitter app is missing, which opens its Play
            // Store page in the catch block.
            PackageInfo info = pm.getPackageInfo("com.twitter.android", 0);
            if(info.toString().equals("com.twitter.android")) {
                Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.twitter.android"));
                startActivity(twitterIntent);
            } else {
                String appPackageName = "com.calnonex.feu.feuculturalapp";
                // Tweet text is the event hashtags, or a default tag, followed by App Store and
                // Play Store download links for this app.
                String title = "\n#CulturalEvent";
                if (mEvent.getHashtags() != null && !mEvent.getHashtags().isEmpty()) {
                    title = "\n" + mEvent.getHashtags();
                }
                title += "\n\nDownload Now!\n";
                title += "https://itunes.apple.com/ph/app/APP_STORE_SLUG/idAPP_STORE_ID?mt=8";
                title += "\nhttps://play.google.com/store/apps/details?id=" + appPackageName + "&hl=en";

                // The authority is the package name plus ".provider" and has to match a
                // FileProvider declared for the app, with a path that covers the external storage
                // file.
                Uri photoUri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", fileForShare);
                Log.d(TAG,"File for Share: "+fileForShare);
                TweetComposer.Builder builder = new TweetComposer.Builder(mContext)
                        .text(title);

                builder.image(photoUri);
                builder.show();
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.twitter.android"));
            startActivity(twitterIntent);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so eventRatingBar and stars already exist for the listener
        // below.
        mListener.setHeaderTitle(mEvent.getEvent_title());
        getAssessments();
        // Requests storage write access on every view creation, which the Picasso target needs to
        // write the share file.
        requestPermission();
        // The rating bar is only shown for events not opened from the ongoing or upcoming lists.
        // Any rating change opens the dialog once the user counts as checked in.
        eventRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                LogUtils.d(TAG,"Show Rating Dialog...");
                boolean isCheckedIn = true;
                // Events from the attended list count as checked in without a database lookup. All
                // other lists check the local database.
                if (fragmentId != EventAttendedFragment.eventAttendedFragmentId) {
                    EventsDB db = EventsDB.getInstance(mContext);
                    isCheckedIn = db.isCheckedIn(mEvent.getId());
                }
                Log.d(TAG,"isCheckedIn ---> "+isCheckedIn);
                if (isCheckedIn) {
                    // Layer 2 of a rating bar's LayerDrawable is the filled progress layer, tinted
                    // gold here.
                    Drawable progressDrawable = stars.getDrawable(2);
                    progressDrawable.setColorFilter(Color.parseColor("#f4c035"), PorterDuff.Mode.SRC_ATOP);
                    // The selected star value and the event id go to the dialog as arguments. The
                    // target fragment and request code route its result back to this fragment.
                    RatingDialogFragment ratingDialogFragment = RatingDialogFragment.newInstance(110, EventDetailFragment.this);
                    Bundle args = new Bundle();
                    args.putFloat("rating_count", v);
                    args.putInt("event_id", mEvent.getId());
                    ratingDialogFragment.setArguments(args);
                    ratingDialogFragment.setTargetFragment(EventDetailFragment.this, RATING_DIALOG_FRAGMENT);
                    ratingDialogFragment.show(getFragmentManager().beginTransaction(), "Rating");
                } else {
                    Toast.makeText(getContext(), getString(R.string.error_feedback_message), Toast.LENGTH_SHORT).show();
                    // Tints the whole star drawable grey to show that rating is not available
                    // before check-in.
                    DrawableCompat.setTint(stars, Color.parseColor("#c8d0e0"));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The detail screen uses a back arrow instead of the navigation drawer while it is in
        // front.
        mListener.disableDrawer();
        mListener.setBackEnabled(true);
    }

    /**
     * Records that the user opened this event. On success, the target fragment is told through
     * onActivityResult with the event id. If no target is set, the exception is caught and only
     * the response is logged.
     */
    private void postEventLog(){
        FeuService.getInstance().postEventLog(preferences.getUserId(), mEvent.getId(), new FeuService.BaseServiceHandler(){
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    Intent intent = new Intent();
                    intent.putExtra("event_id", mEvent.getId());
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                }catch (Exception ex){
                    Log.d(TAG,"POST EVENT LOG ----> "+response);
                }
            }
        }, getContext());
    }

    /**
     * Fetches assessments for the current event asynchronously. A result with null data leaves the
     * current list untouched.
     */
    public void getAssessments(){
        LogUtils.d(TAG, "getAssessments()");
        FeuService.getInstance().getAssessmentsByEventId(new FeuService.ServiceHandler<AssessmentsByEventIdResult>() {
            @Override
            public void onSuccess(AssessmentsByEventIdResult result) {
                super.onSuccess(result);
                LogUtils.d(TAG, "getAssessmentsByEventId onSuccess : "+result.toString());
                if(result.getData()!=null) {
                    LogUtils.d(TAG, "getAssessmentsByEventId size : " + result.getData().size());
                    List<Assessment> assessments = result.getData();
                    loadDataToView(assessments);
                }
            }
        }, mEvent.getId(),getContext());
    }

    /**
     * Clears the container first, so calling it again, as onRefresh does, replaces the list
     * instead of appending to it. Each assessment inflates one feedback_layout row.
     */
    private void loadDataToView(List<Assessment> assessments){
        LinearLayout masterLayout;
        Context context = getContext();

        mAssessmentLayout.removeAllViews();

        for (Assessment assessment : assessments) {
            masterLayout = new LinearLayout(context);
            masterLayout.setOrientation(LinearLayout.VERTICAL);

            TextView textView = new TextView(context);
            textView.setText(assessment.getUsername());

            LinearLayout linearLayout = new LinearLayout(context);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View assessmentView = inflater.inflate(R.layout.feedback_layout, null);


            final ImageView feedbackImage = (ImageView) assessmentView.findViewById(R.id.feedback_avatar);
            // The signed-in user's own row uses the profile image stored in preferences. Other
            // users' rows load their profile URL only when it is non-empty, and otherwise keep the
            // layout's default image.
            if (assessment.getUser_id() == preferences.getUserId()) {
                PicassoTrustAll.getInstance(mContext).load(preferences.getProfileImgUrl())
                        .placeholder(R.drawable.ic_profile_placeholder)
                        .transform(new RoundedTransformation(mContext, 84, 5, R.color.feugreen))
                        .into(feedbackImage);
            }else if(!TextUtils.isEmpty(assessment.getProfile_url())) {
                PicassoTrustAll.getInstance(mContext).load(assessment.getProfile_url())
                        .placeholder(R.drawable.ic_profile_placeholder)
                        .transform(new RoundedTransformation(mContext, 84, 5, R.color.feugreen))
                        .into(feedbackImage);
            }

            TextView feedbackName = (TextView) assessmentView.findViewById(R.id.feedback_name);
            feedbackName.setText(assessment.getName());

            TextView feedbackTitle = (TextView) assessmentView.findViewById(R.id.feedback_title);
            feedbackTitle.setText(assessment.getTitle());

            RatingBar feedbackRatingBar = (RatingBar) assessmentView.findViewById(R.id.feedback_rating_bar);
            LayerDrawable feedbackStars = (LayerDrawable)feedbackRatingBar.getProgressDrawable();
            Drawable progressDrawable = feedbackStars.getDrawable(2);
            progressDrawable.setColorFilter(Color.parseColor("#f4c035"), PorterDuff.Mode.SRC_ATOP);
            // Star count from the assessment, shown on a bar tinted gold like the event rating
            // bar.
            feedbackRatingBar.setRating(assessment.getStar_count());

            TextView feedbackDate = (TextView) assessmentView.findViewById(R.id.feedback_date);
            // Converts the server timestamp format to a short month name and a 12-hour time with
            // AM/PM.
            String date = DateUtils.changeDateFormat(assessment.getUpdated_at(), "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy hh:mm a");
            feedbackDate.setText(date);

            TextView feedbackComment = (TextView) assessmentView.findViewById(R.id.feedback_comment);
            feedbackComment.setText(assessment.getFeedback());

            // Only the inflated feedback row is added to the container.
            mAssessmentLayout.addView(assessmentView);
        }
    }

    /**
     * Returns true when the current time lies within the event span widened by the grace period on
     * both sides, with both ends inclusive. For a 10:00 to 12:00 event, check-in is allowed from
     * 09:45 through 12:15. Any parse error returns false.
     */
    public boolean isEnableCheckIn(String start, String end){
        try {

            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            TimeZone tz = cal.getTimeZone();

            long currentTime = cal.getTime().getTime();

            Log.d(TAG,"start : "+start);
            Log.d(TAG,"end : "+end);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date s = dateFormat.parse(start);
            Date e = dateFormat.parse(end);

            long startTime = s.getTime();
            long endTime = e.getTime();

            // Subtracts the 900000 ms grace period from the start and adds it to the end.
            long checkInStart = startTime - gracePeriodToMili;
            long checkInEnd = endTime + gracePeriodToMili;

            Log.d(TAG, "CURRENT TIME : " +dateFormat.format(currentTime));
            Log.d(TAG, "currentTime : " + currentTime);
            Log.d(TAG, "checkInStart : " + checkInStart);
            Log.d(TAG, "checkInEnd : " + checkInEnd);
            if(currentTime >= checkInStart && currentTime <= checkInEnd) {
                Log.d(TAG, "isEnableCheckIn TRUE ");
                return true;
            }
            Log.d(TAG, "isEnableCheckIn FALSE ");
        } catch ( Exception ex ){
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Reloads only the assessments. The event details and check-in state are not refreshed.
     */
    @Override
    public void onRefresh() {
        getAssessments();
    }

    /**
     * On API 23 and above, asks for external storage write access. The result arrives with code
     * 786, which onRequestPermissionsResult does not handle.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE"};
            int permsRequestCode = REQUEST_WRITE_PERMISSION;
            requestPermissions(perms, permsRequestCode);
        }
    }
    
    private static final int REQUEST_WRITE_PERMISSION = 786;
}
