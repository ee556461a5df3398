/*
 * Hosts the signed-in user's main screen: a toolbar, a left navigation drawer and one fragment
 * container that fragments are swapped into. On creation it reads the user from the launching
 * intent and builds the drawer from modules cached in DashBoardDB. It then refreshes that cache
 * from FeuService and rebuilds the drawer when the reply arrives. Fragments drive the shared
 * chrome through the OnFragmentInteractionListener overrides, which set the title, options menu,
 * search bar, back arrow and drawer lock; the inherited isBackEnabled and isDrawerOpen flags
 * decide what the toolbar's navigation button does. It also writes events to the device calendar
 * and asks for confirmation before logout and exit.
 */
package com.calnonex.feu.cultureapp.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.robohorse.gpversionchecker.GPVersionChecker;
import com.robohorse.gpversionchecker.base.CheckingStrategy;
import com.calnonex.feu.cultureapp.adapters.DrawerDashboardAdapter;
import com.calnonex.feu.cultureapp.api.ApiError;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.data.CampusInfoDB;
import com.calnonex.feu.cultureapp.data.DashBoardDB;
import com.calnonex.feu.cultureapp.fragments.ArtistListFragment;
import com.calnonex.feu.cultureapp.fragments.BaseFragment;
import com.calnonex.feu.cultureapp.fragments.CampusInfoFragment;
import com.calnonex.feu.cultureapp.fragments.CampusInfoList;
import com.calnonex.feu.cultureapp.fragments.CommunityFragment;
import com.calnonex.feu.cultureapp.fragments.DashboardFragment;
import com.calnonex.feu.cultureapp.fragments.EventTabFragment;
import com.calnonex.feu.cultureapp.fragments.GalleryFragment;
import com.calnonex.feu.cultureapp.fragments.MapFragment;
import com.calnonex.feu.cultureapp.fragments.NewsFragment;
import com.calnonex.feu.cultureapp.fragments.QuizFragment;
import com.calnonex.feu.cultureapp.fragments.RewardsMechanics;
import com.calnonex.feu.cultureapp.fragments.RewardsTab;
import com.calnonex.feu.cultureapp.helper.CalendarHelper;
import com.calnonex.feu.cultureapp.helper.TwitterClientHelper;
import com.calnonex.feu.cultureapp.interfaces.OnFragmentInteractionListener;
import com.calnonex.feu.cultureapp.interfaces.OnLogoutClickListener;
import com.calnonex.feu.cultureapp.model.DashboardModules;
import com.calnonex.feu.cultureapp.model.Event;
import com.calnonex.feu.cultureapp.model.FEUUser;
import com.calnonex.feu.cultureapp.model.Info;
import com.calnonex.feu.cultureapp.model.Module;
import com.calnonex.feu.cultureapp.utils.LogUtils;
import com.calnonex.feu.feuculturalapp.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity  implements
        OnFragmentInteractionListener,OnLogoutClickListener {
    private static final String TAG = "MainActivity";

    /**
     * Created in onCreate and used by logout to end the Twitter session alongside the Facebook
     * one.
     */
    private TwitterClientHelper mTwitterClient;

    /**
     * Found in initView; hideSearchBar and showSearchBar use it without a null check, so they
     * expect initView to have run.
     */
    protected SearchView searchView;

    /**
     * Set from the launching intent's "feu_user" extra; getCurrentUser rebuilds it from
     * preferences only when it is null, and setUser always replaces it.
     */
    private FEUUser user;
    /**
     * Filled by goToCampusHighlights from CampusInfoDB and read by position in
     * getCampusInfoFragment; it starts empty, so that method returns a fragment without arguments
     * before any load.
     */
    private List<Info> campusInfoData = new ArrayList<Info>();
    /**
     * Argument keys under which getCampusInfoFragment stores the selected Info and its media list.
     */
    public static final String KEY_INFO = "info";
    public static final String KEY_MEDIA = "media";
    /**
     * Chooses which menu onCreateOptionsMenu inflates; setOptionsMenu changes it and forces the
     * menu to be rebuilt.
     */
    private FragItem cFragItem = FragItem.mDefault;
    private boolean logoutEnabled;

    boolean isArtistFavorite = false;

    /**
     * Calendar row id that bindEventsToCalendar inserts into; onCreate replaces it with
     * getCalendarId's result, where 0 means permission was missing.
     */
    private int calendarId = 1;


    @Override
    public void onLogoutClick() {
        logout();
    }

    /**
     * Fetches the module list from FeuService. On success with non-null data it replaces the whole
     * DashBoardDB table and rebuilds the drawer, so the list that initView first showed from
     * cached rows is swapped for the fresh one. A null data payload leaves the cached table and
     * drawer as they are; a failure only shows a toast.
     */
    private void getDashboardData() {
        FeuService.getInstance().getDashboardData(new
                FeuService.ServiceHandler<DashboardModules>() {
                    @Override
                    public void onSuccess(DashboardModules result) {
                        super.onSuccess(result);
                        LogUtils.d(TAG, "getDashboardData onSuccess size---> " +
                                (result.getData() != null ? result.getData().size() : 0));
                        if (result.getData() != null) {
                            // Clearing first keeps modules the server no longer returns from
                            // lingering next to the new rows.
                            DashBoardDB.getInstance(getApplicationContext()).clearTable();
                            for (int counter = 0; counter < result.getData().size(); counter++) {
                                DashBoardDB.getInstance(getApplicationContext()).
                                        insert(result.getData().get(counter));
                            }
                            // Rebuilds the adapter from the table just written, with the Home row
                            // prepended again.
                            initDashboardDrawerItems();
                        }
                    }

                    @Override
                    public void onFault(ApiError error) {
                        super.onFault(error);
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.unable_to_get_dashboard_data), Toast.LENGTH_SHORT).show();
                    }
                }, this);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Read at creation. It is 0 when calendar permission was not granted at that moment, and
        // it is read again when events are bound to the calendar.
        calendarId = getCalendarId();

        // Issued before the views are set up; the reply comes back later and rebuilds the drawer
        // that initView first fills from the cached table.
        getDashboardData();

        printHashKey();

        mTwitterClient = new TwitterClientHelper(this);

        // The launching intent must carry extras, or this line throws; the same bundle is handed
        // to the first DashboardFragment below.
        user = getIntent().getExtras().getParcelable("feu_user");

        // The toolbar must be set before initView, because the navigation listener and the
        // ActionBarDrawerToggle created there both use it.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.home));
        setSupportActionBar(toolbar);

        initView();
        if (findViewById(R.id.main_fragment_container) != null) {
            // On recreation the fragment manager restores the previous fragments, so adding a
            // dashboard again would stack a second one; this early return also skips the version
            // checker below.
            if (savedInstanceState != null) {
                return;
            }
            DashboardFragment dashboardFragment = new DashboardFragment();
            dashboardFragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_fragment_container, dashboardFragment).commit();
        }
        // Asks the GPVersionChecker library to look for a newer store version, limited by its
        // strategy to one check per day.
        new GPVersionChecker.Builder(this)
                .setCheckingStrategy(CheckingStrategy.ONE_PER_DAY)
                .create();

    }

    public interface onSuccessListener {
        void loadProfileData();
    }


    /**
     * For each signing certificate of the installed package, takes a SHA digest of its bytes and
     * logs it in Base64 under the "HashKey: " tag. Both exceptions are only printed, so onCreate
     * carries on either way.
     */
    private void printHashKey() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getApplicationContext().getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("HashKey: ", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a long snackbar anchored to the toolbar whose Update action opens the store listing
     * through openGoogleStore.
     */
    private void checkVersion() {
        final Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar),
                R.string.update_available, Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.update, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGoogleStore();
            }
        });
        snackbar.show();
    }

    /**
     * Tries the market: scheme first, which a store app handles, and falls back to the web listing
     * when ActivityNotFoundException shows that no activity can take it.
     */
    private void openGoogleStore() {
        final String appName = getPackageName();//your application package name i.e play store application url
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + appName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://play.google.com/store/apps/details?id="
                            + appName)));
        }
    }

    /**
     * Looks up the drawer, list and search views, colors the status bar, fills the drawer and
     * creates the toggle. initDrawer must run before disableDrawer because disableDrawer calls the
     * toggle. As a result the drawer starts locked closed until a fragment calls enableDrawer.
     */
    protected void initView() {
        leftDrawerList = (ListView) findViewById(R.id.left_drawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setIconified(true);

        // setStatusBarColor exists only from Lollipop on, and it takes effect only when the window
        // draws the system bar background and translucency is off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.feugreen));
        }

        initDashboardDrawerItems();
        initDrawer();
        if (getActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        disableDrawer();


        // The navigation button acts as back when a fragment has enabled it. Otherwise it toggles
        // the drawer, using the isDrawerOpen flag that the toggle callbacks in initDrawer keep
        // current.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.d(TAG, "setNavigationOnClickListener isBackEnabled: " + isBackEnabled);
                if (isBackEnabled) {
                    onBackPressed();
                } else {
                    //if not backbutton is displayed
                    LogUtils.d(TAG, "setNavigationOnClickListener : showDrawer");
                    if (!isDrawerOpen) {
                        drawerLayout.openDrawer(Gravity.LEFT);
                    } else {
                        drawerLayout.closeDrawers();
                    }
                    drawerToggle.syncState();
                }
            }
        });
    }

    /**
     * Reads every cached module and puts a synthetic Home module with id 0 at the front, so the
     * first row leads to the dashboard through case 0 of getFragmentById. It runs once from
     * initView with whatever is cached, and again after each successful fetch.
     */
    public void initDashboardDrawerItems() {

        isDashboardNavigationEnabled = true;
        List<Module> dataList = DashBoardDB.getInstance(getApplicationContext()).getAllData();

        Module homeModule = new Module();
        homeModule.setId(0);
        homeModule.setName("Home");
        dataList.add(0, homeModule);

        loadDrawerData(dataList);

    }

    /**
     * Each call installs a new adapter and a new click listener, replacing the previous ones.
     */
    private void loadDrawerData(List<Module> dataList) {
        DrawerDashboardAdapter drawerDashboardAdapter = new DrawerDashboardAdapter(this, android.R.layout.simple_list_item_1,
                dataList);
        leftDrawerList.setAdapter(drawerDashboardAdapter);

        leftDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                LogUtils.d(TAG, "item clicked! : " + position + " - " + id);
                LogUtils.d(TAG, "item clicked! : " + position + " view.getTag - " + view.getTag());
                drawerLayout.closeDrawers();


                // A click replaces the container with the fragment for the row's id and clears the
                // history. Back from a drawer destination therefore has one entry to pop before
                // the exit prompt.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.main_fragment_container, getFragmentById((int) id));

                FragmentManager fm = getSupportFragmentManager();
                // popBackStack is asynchronous, so the count stays the same during the loop and
                // one pop is queued per existing entry. The replace is committed after those pops
                // and so runs after them. For example, with three entries the loop queues three
                // pops and the commit adds one new entry, leaving a back stack of one.
                for (int counter = 0; counter < fm.getBackStackEntryCount(); counter++) {
                    LogUtils.d(TAG, "fm.getBackStackEntryCount() " + fm.getBackStackEntryCount());

                    fm.popBackStack();
                }

                transaction.addToBackStack(null);
                transaction.commit();

            }
        });
    }

    /**
     * The toggle callbacks keep isDrawerOpen current for the navigation listener. Opening the
     * drawer also clears isBackEnabled, so the next navigation tap closes the drawer instead of
     * going back.
     */
    protected void initDrawer() {
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbar, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                isDrawerOpen = false;
            }
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                isBackEnabled = false;
                isDrawerOpen = true;
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * Maps a module id to a new fragment instance. Ids 0 to 9 each have a screen, and any other
     * id, for example 12, opens the dashboard.
     */
    private BaseFragment getFragmentById(int id){
        switch (id) {
            case 0://Home
                return new DashboardFragment();
            case 1://News
                return new NewsFragment();
            case 2://Artist
                return new ArtistListFragment();
            case 3://Gallery
                return new GalleryFragment();
            case 4://Rewards
                return new RewardsTab();
            case 5:
                return new EventTabFragment();
            case 6:
                return new QuizFragment();
            case 7:
                return new CommunityFragment();
            case 8:
                return new MapFragment();
            case 9:
                return new CampusInfoList();
            default:
                return new DashboardFragment();
        }
    }
    /**
     * Returns the user from the intent when there is one. Otherwise it builds a user once from the
     * stored id, display name and profile image URL, and keeps it for later calls.
     */
    public FEUUser getCurrentUser() {
        if (user == null) {
            user = new FEUUser();
            user.setId(preferences.getUserId());
            user.setName(preferences.getDisplayName());
            user.setProfileUrl(preferences.getProfileImgUrl());
        }
        return user;
    }

    /**
     * Unlike getCurrentUser, this always rebuilds from preferences, picking up any profile changes
     * saved since.
     */
    public void setUser() {
        user = new FEUUser();
        user.setId(preferences.getUserId());
        user.setName(preferences.getDisplayName());
        user.setProfileUrl(preferences.getProfileImgUrl());
    }

    /**
     * Every call adds a back-stack entry, so onBackPressed returns to the previous fragment
     * instead of prompting to exit.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_fragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Builds the detail fragment for one campus entry. The Info goes under KEY_INFO, and its media
     * list goes under KEY_MEDIA only when that list is non-empty. With no data loaded it returns a
     * fragment without arguments; otherwise position must be a valid index.
     */
    private BaseFragment getCampusInfoFragment(int position) {
        if (campusInfoData.size() > 0) {
            CampusInfoFragment frag = new CampusInfoFragment();
            Bundle args = new Bundle();
            args.putParcelable(KEY_INFO, campusInfoData.get(position));
            if(campusInfoData.get(position).getMedia() != null && campusInfoData.get(position).getMedia().size() >0 ) {
                Log.d(TAG,"media size : " + campusInfoData.get(position).getMedia().size());
                args.putParcelableArrayList(KEY_MEDIA,(ArrayList) campusInfoData.get(position).getMedia());
            }
            frag.setArguments(args);
            return frag;

        }

        return new CampusInfoFragment();
    }

    /**
     * Reloads the campus entries from the local database on each call and opens the first one, at
     * index 0.
     */
    public void goToCampusHighlights() {
        campusInfoData = CampusInfoDB.getInstance(this).getAllData();
        showFragment(getCampusInfoFragment(0));
    }

    /**
     * The home case returns true at once, so the superclass never sees it; the other cases break
     * and still pass the item on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogUtils.d(TAG, "onOptionsItemSelected id > " + item.getItemId());
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_mechanics:
                //show mechanics page
                Log.d("test","action_mechanics------------->");
                showFragment(new RewardsMechanics());
                break;

            case R.id.action_about:
                showAboutDialog();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills in the build number and version name from the package info. If the lookup fails, the
     * labels keep their layout text and the dialog still opens.
     */
    private void showAboutDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.about, null);
        TextView appBuild = (TextView)dialogView.findViewById(R.id.txtAppBuild);
        TextView versionName = (TextView)dialogView.findViewById(R.id.tvVersionName);
        try {
            int versionCode = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            String versionNameStr = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

            appBuild.setText("Build " + versionCode);
            versionName.setText("Version " + versionNameStr);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setView(dialogView);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Only the Yes answer clears stored preferences, ends the Facebook and Twitter sessions, opens
     * LoginActivity and finishes this activity. The dialog cannot be dismissed except through its
     * buttons.
     */
    public void logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("Are you sure you want to logout?").setCancelable(false).setPositiveButton(
                "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        preferences.clear();
                        LoginManager.getInstance().logOut();
                        mTwitterClient.logout();
                        startActivity(intent);
                        finish();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * With an empty back stack the root fragment is showing, so back asks before finishing;
     * otherwise the superclass pops the last fragment transaction.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        LogUtils.d(TAG, "onBackPressed fm.getBackStackEntryCount() Main1 " + fm.getBackStackEntryCount());
        if (fm.getBackStackEntryCount() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage("Are you sure you want to exit?").setCancelable(false).setPositiveButton(
                    "Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            builder.create().show();
        } else {
            super.onBackPressed();
            LogUtils.d(TAG, "onBackPressed fm.getBackStackEntryCount() Main2 " + fm.getBackStackEntryCount());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Every case returns true so the menu is shown. mNone closes the menu and inflates
        // nothing, while mArtist and any other value get the default menu.
        switch (cFragItem) {
            case mNone:
                    menu.close();
                break;
            case mDefault:
                getMenuInflater().inflate(R.menu.menu_default, menu);
                break;
            case mReward:
                getMenuInflater().inflate(R.menu.menu_reward, menu);
                break;
            default:
                getMenuInflater().inflate(R.menu.menu_default, menu);
                break;
        }

        return true;
    }

    public void postToSocialNetwork(String message) {
        preferences.getFacebookAccessToken();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Counts a network that is still connecting as available, and returns false when there is no
     * active network.
     */
    public boolean isNetworkAvailable (){
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    @Override
    public void onCreateSearchView() {
        // Collapses the search view back to its icon when the view exists.
        if (searchView != null) {
            searchView.setIconified(true);
        }
    }

    @Override
    public SearchView getSearchView() {
        return searchView;
    }

    @Override
    public void hideSearchBar() {
        searchView.setVisibility(View.GONE);
    }

    @Override
    public void showSearchBar() {
        searchView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSearchViewListener(SearchView.OnQueryTextListener listener) {
        if (searchView != null) {
            searchView.setOnQueryTextListener(listener);
        }
    }

    /**
     * invalidateOptionsMenu makes the system call onCreateOptionsMenu again, which inflates the
     * menu for the new item.
     */
    @Override
    public void setOptionsMenu(FragItem item) {
        cFragItem = item;
        invalidateOptionsMenu();
    }

    @Override
    public void setHeaderTitle(String headerTitle) {
        toolbar.setTitle(headerTitle);
    }

    @Override
    public void setBackEnabled(boolean isBackEnabled) {
        // Keeps the flag read by the toolbar navigation listener in step with the visible up
        // arrow.
        this.isBackEnabled = isBackEnabled;
        getSupportActionBar().setDisplayHomeAsUpEnabled(isBackEnabled);
    }

    @Override
    public void enableDrawer() {
        // Unlocks swiping and turns on the drawer indicator; syncState redraws the icon to match
        // the drawer's state.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerToggle.syncState();
    }

    @Override
    public void hideDrawer() {
        // Leaves the drawer unlocked but turns off the toggle's drawer indicator.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerToggle.setDrawerIndicatorEnabled(false);
    }

    @Override
    public void hideBackButton() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void disableDrawer() {
        // Locks the drawer closed against swipes while leaving the indicator on.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerToggle.setDrawerIndicatorEnabled(true);
    }

    @Override
    public void bindEventsToCalendar(List<Event> eventList) {
        Log.d("MainActivity", "bindEventsToCalendar list size: " + eventList.size());
        CalendarHelper calendarHelper = new CalendarHelper(this);
        // Looks the calendar up again when the value read at creation was 0, which covers
        // permission granted after onCreate. Each event is then inserted into that calendar
        // through CalendarHelper.
        if (calendarId == 0) calendarId = getCalendarId();

        for (Event event : eventList) {
            calendarHelper.insertEvent(event, calendarId);
        }
    }

    /**
     * Returns 0 without READ_CALENDAR permission, and 1 when the query gives no cursor or no
     * match. Otherwise it returns the id of the first calendar whose account name equals its name.
     * For example, rows (3, "acct", "Holidays") and (5, "acct", "acct") give 5.
     */
    @SuppressLint("NewApi")
    private int getCalendarId() {
        int id = 1;

        Uri calendars = CalendarContract.Calendars.CONTENT_URI;

        Log.d("MainActivity", "getCalendarIds ");

        if (ActivityCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            Log.d("MainActivity", "getCalendarIds checkSelfPermission");
            return 0;
        }
        Cursor cursor = getContentResolver().query(calendars, new String[]
                {
                        CalendarContract.Calendars._ID,
                        CalendarContract.Calendars.ACCOUNT_NAME,
                        CalendarContract.Calendars.NAME},
                null, null, null);
        if (cursor == null) return id;
        Log.d("MainActivity", "getCalendarIds cursor.getCount() : " + cursor.getCount());
        // With zero rows the arrays are empty and the loop never reads the cursor, so the method
        // returns 1.
        cursor.moveToFirst();
        String[] CalNames = new String[cursor.getCount()];
        int[] CalIds = new int[cursor.getCount()];

        for (int i = 0; i < CalNames.length; i++) {
            Log.d("MainActivity", "getCalendarIds calendarId: " + cursor.getInt(0));
            Log.d("MainActivity", "getCalendarIds calendarAccountNames : " + cursor.getString(1));
            Log.d("MainActivity", "getCalendarIds calendarName: " + cursor.getString(2));
            CalIds[i] = cursor.getInt(0);
            CalNames[i] = cursor.getString(2);
            // use the calendar whose name matches its account name
            if (cursor.getString(1).equals(cursor.getString(2))) {
                id = cursor.getInt(0);

                Log.d("MainActivity", "getCalendarIds id: " + id);
                // The cursor is closed on both exit paths once the query has returned one.
                cursor.close();
                return id;
            }
            cursor.moveToNext();
        }
        cursor.close();

        Log.d("MainActivity", "getCalendarIds id: " + id);
        return id;
    }

    /**
     * Menu variants a fragment can request through setOptionsMenu; onCreateOptionsMenu has
     * explicit cases for all of them except mArtist.
     */
    public enum FragItem {
        mDefault,
        mReward,
        mArtist,
        mNone
    }

}
