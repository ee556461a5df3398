/*
 * Abstract base for the app's activities that gathers the shared helpers, image loading,
 * drawer-aware back handling and social-network login. The constructor takes the preference
 * managers and the service from their getInstance calls, so they are ready before any subclass
 * code runs. processSocialData sends the social profile to the service, and its handler writes the
 * returned user into preferences before goToDashboard opens MainActivity and closes this screen.
 * onBackPressed reads isDrawerOpen, so a subclass that sets it to true must also have set
 * drawerLayout and drawerToggle.
 */
package com.calnonex.feu.cultureapp.activities;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.calnonex.feu.cultureapp.api.ApiError;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.manager.PreferenceManager;
import com.calnonex.feu.cultureapp.manager.TermsAndPolicyPreferenceManager;
import com.calnonex.feu.cultureapp.model.FEUUser;
import com.calnonex.feu.cultureapp.model.SocialNetworkLoginResult;
import com.calnonex.feu.cultureapp.model.User;
import com.calnonex.feu.cultureapp.utils.LogUtils;
import com.calnonex.feu.feuculturalapp.R;

import java.io.File;

/**
 * BaseActivity
 * <p/>
 * Base structure of all activity in the application
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();

    protected ImageLoader imageLoader;
    protected Toolbar toolbar;
    protected ActionBarDrawerToggle drawerToggle;
    protected DrawerLayout drawerLayout;
    protected ListView leftDrawerList;
    protected ArrayAdapter<String> navigationDrawerAdapter;
    protected PreferenceManager preferences;
    protected TermsAndPolicyPreferenceManager termsAndPolicyPreferencea;
    protected FeuService service;
    protected Application application;
    /**
     * These three flags start false, and only isDrawerOpen is read in this class.
     */
    protected boolean isDashboardNavigationEnabled = false;
    protected boolean isDrawerOpen = false;
    protected boolean isBackEnabled = false;

    /**
     * Runs before onCreate, so the fields are set before any subclass lifecycle code uses them.
     */
    protected BaseActivity() {
        // Allows network calls on the main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        preferences = PreferenceManager.getInstance();
        termsAndPolicyPreferencea = TermsAndPolicyPreferenceManager.getInstance();
        service = FeuService.getInstance();
        application = this.getApplication();
    }

    /**
     * Installs this loader configuration on the shared ImageLoader singleton the first time; later
     * calls return the loader as it is, with its loads and caches.
     */
    public ImageLoader getImageLoader() {
        // The cache folder lives under the external storage root and is rebuilt on every call,
        // even when the loader is already set up.
        File cacheDir = new File(Environment.getExternalStorageDirectory(), "UniversalImageLoader/Cache");
        // Initializes the singleton ImageLoader with this configuration, once
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                // Max width, max height
                .memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null)
                .threadPoolSize(10)
                .threadPriority(4)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1000 * 1000))
                .memoryCacheSize(10 * 1024 * 1024)
                .memoryCacheSizePercentage(20)
                .diskCache(new UnlimitedDiscCache(cacheDir))
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(this))
                .imageDecoder(new BaseImageDecoder(true))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs()
                .build();
        imageLoader = ImageLoader.getInstance();
        // Checking isInited keeps init to a single call for the singleton, so later activities
        // reuse the first configuration and its caches.
        if (!imageLoader.isInited()) {
            imageLoader.init(config);
        }
        return imageLoader;
    }

    @Override
    public void onBackPressed() {
        // While the drawer is open, back closes it instead of leaving the activity, and syncState
        // brings the toggle icon back into line with the closed drawer.
        if (isDrawerOpen) {
            drawerLayout.closeDrawers();
            drawerToggle.syncState();
        } else {
            // With the drawer closed, back keeps its normal behaviour.
            super.onBackPressed();
        }
    }

    /**
     * Note the argument order: socialNetworkLogin takes userID before loginMode, which is the
     * reverse of this method's parameters, and the activity itself is passed last.
     */
    public void processSocialData(String loginMode, String userID, String firstName, String lastName, String emailID, String profileURL) {

        LogUtils.d(TAG, "processSocialData: " + loginMode + ", " + userID + ", " + firstName + ", " + lastName + ", " + emailID + ", " + profileURL);
        service.socialNetworkLogin(userID, loginMode, firstName, lastName, emailID, profileURL, new FeuService.ServiceHandler<SocialNetworkLoginResult>() {
            @Override
            public void onSuccess(SocialNetworkLoginResult result) {
                // The superclass handler runs first, before any preference is touched.
                super.onSuccess(result);
                LogUtils.d(TAG, "processSocialData onSuccess");
                // A null result or an empty data list is a failed login: no preferences are
                // written, no navigation happens and the error toast is shown.
                if (result != null && result.getData() != null && !result.getData().isEmpty()) {
                    // Only the first entry is used.
                    User user = result.getData().get(0);
                    LogUtils.d(TAG, "user loaded : " + user.getFirst_name());
                    FEUUser loggedInUser = new FEUUser(); // required in goToDashboard
                    loggedInUser.setId(user.getId());
                    // The display name is first and last name joined by one space, so "Ana" and
                    // "Cruz" give "Ana Cruz". By Java string joining, a null part shows up as the
                    // text "null".
                    loggedInUser.setName(user.getFirst_name() + " " + user.getLast_name());
                    loggedInUser.setProfileUrl(user.getProfile_url());
                    loggedInUser.setRole(user.getRole());
                    // Set user role to preferences
                    preferences.setRole(user.getRole());
                    Log.d(TAG, "Role Result: " + user.getRole());
                    // All profile fields are stored before the login flags, so by the time the
                    // session is marked as logged in, its data is already in place.
                    preferences.setUserId(user.getId());
                    Log.d(TAG, "Generated User ID: " + user.getId());
                    preferences.setFirstName(user.getFirst_name());
                    preferences.setLastName(user.getLast_name());
                    preferences.setDisplayName(user.getFirst_name() + " " + user.getLast_name());
                    preferences.setEmail(user.getEmail());
                    preferences.setProfileImgUrl(user.getProfile_url());
                    // Both flags are set, marking a logged-in session that came from a social
                    // network.
                    preferences.setLogin(true);
                    preferences.setSocialLogin(true);
                    // goToDashboard finishes this activity, but the log line below still runs
                    // because finish does not return early.
                    goToDashboard(loggedInUser);
                    Log.d(TAG, "Users in Social media: " + loggedInUser);
                } else {
                    // The application context is used for the toast, so it does not depend on this
                    // activity still being shown.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_login_message), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFault(ApiError apiError) {
                // A fault shows the same message as an empty result, so the user cannot tell the
                // two failures apart.
                super.onFault(apiError);
                LogUtils.d(TAG, "processSocialData onFault " + apiError.getMessage());
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_login_message), Toast.LENGTH_SHORT).show();
            }
        }, this);
    }

    /**
     * The user travels to MainActivity under the key "feu_user". finish removes this screen, so
     * pressing back from the dashboard does not return here.
     */
    public void goToDashboard(FEUUser loggedInUser){
        Intent master = new Intent(this, MainActivity.class);
        master.putExtra("feu_user", loggedInUser);
        startActivity(master);
        finish();
    }

}
