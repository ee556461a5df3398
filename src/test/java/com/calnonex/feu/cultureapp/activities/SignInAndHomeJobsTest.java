/*
 * Drives sign-in and the home screen through the real activities. It covers student-number and
 * Facebook login, the one-time role question, the dashboard tiles and drawer, the about and logout
 * dialogs, exiting at the root, and falling back on cached modules when the panel request fails.
 * Each test starts from AppTest helpers (login, open, openStarted, waitFor) and the backend field.
 * The private helpers at the end wait for a resumed fragment, a row or a toast before anything is
 * asserted, because requests and fragment changes finish asynchronously. Assertions on the session
 * read the same PreferenceManager singleton the app uses.
 */
package com.calnonex.feu.cultureapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calnonex.feu.cultureapp.AppTest;
import com.calnonex.feu.cultureapp.data.DashBoardDB;
import com.calnonex.feu.cultureapp.fragments.ArtistListFragment;
import com.calnonex.feu.cultureapp.fragments.CampusInfoList;
import com.calnonex.feu.cultureapp.fragments.CommunityFragment;
import com.calnonex.feu.cultureapp.fragments.DashboardFragment;
import com.calnonex.feu.cultureapp.fragments.EventTabFragment;
import com.calnonex.feu.cultureapp.fragments.GalleryFragment;
import com.calnonex.feu.cultureapp.fragments.MapFragment;
import com.calnonex.feu.cultureapp.fragments.NewsFragment;
import com.calnonex.feu.cultureapp.fragments.ProfileFragment;
import com.calnonex.feu.cultureapp.fragments.QuizFragment;
import com.calnonex.feu.cultureapp.fragments.RewardsTab;
import com.calnonex.feu.cultureapp.manager.PreferenceManager;
import com.calnonex.feu.cultureapp.manager.TermsAndPolicyPreferenceManager;
import com.calnonex.feu.cultureapp.model.Module;
import com.calnonex.feu.feuculturalapp.R;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInAndHomeJobsTest extends AppTest {

    /**
     * Assertions read the app's own preferences through this one singleton, so what a login or
     * logout stores is visible here directly.
     */
    private final PreferenceManager preferences = PreferenceManager.getInstance();

    /** The preferences singleton outlives a test: each test, and the next test class, starts logged out. */
    @Before
    @After
    public void loggedOut() {
        preferences.clear();
    }

    @Test
    public void storedLoginSkipsLoginScreen() {
        // A stored login makes the next LoginActivity finish at once without inflating its form,
        // which is why the student-number field is null.
        login("201800002", "password2");
        LoginActivity start = open(LoginActivity.class, null);
        assertTrue(start.isFinishing());
        assertNull(start.findViewById(R.id.et_student_number));
        // The MainActivity here is the one LoginActivity started on its own. Id 2 is the user
        // whose credentials were stored above.
        MainActivity main = openStarted(MainActivity.class);
        assertEquals(2, main.getCurrentUser().getId());
        assertEquals("Maria Santos", preferences.getDisplayName());
    }

    @Test
    public void socialLoginHandsOverToFacebookAndLogsInThroughUserSocial() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.btn_facebook_login).performClick();
        // The Facebook button must hand over to the SDK's FacebookActivity. The started intent is
        // kept so its login request can be answered by graphRequestFails.
        Intent facebook = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        // A granted token followed by a failed profile request must end in the error toast, with
        // the login screen still open and nothing stored.
        graphRequestFails(login, facebook);
        assertEquals("Unable to log in, please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(preferences.isLogin());
        // Clears the earlier toast so toastShown and later toast checks only see toasts raised
        // from here on.
        ShadowToast.reset();

        // Calls the social-login step directly with profile data, skipping the Graph request. The
        // server's answer becomes the logged-in user, and the session is marked as a social login.
        login.processSocialData("facebook", "fb-77", "Pia", "Lim", "pia@example.com", "http://127.0.0.1/pia.jpg");
        MainActivity main = openStarted(MainActivity.class);
        int id = main.getCurrentUser().getId();
        assertEquals("Pia Lim", preferences.getDisplayName());
        assertTrue(preferences.isLogin());
        assertTrue(preferences.isSocialLogin());
        assertEquals(id, preferences.getUserId());
        assertEquals("pia@example.com", preferences.getEmail());

        // A second login with the same social id, now without a picture, must resolve to the same
        // user id as the first.
        preferences.clear();
        open(LoginActivity.class, null).processSocialData("facebook", "fb-77", "Pia", "Lim", "pia@example.com", null);
        assertEquals(id, openStarted(MainActivity.class).getCurrentUser().getId());

        preferences.clear();
        LoginActivity failing = open(LoginActivity.class, null);
        // With no social id and no email, login must end in the error toast, start no activity and
        // store no login.
        failing.processSocialData("facebook", null, "Pia", "Lim", null, null);
        waitFor(toastShown());
        assertEquals("Unable to log in, please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(failing.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(preferences.isLogin());
    }

    @Test
    public void socialLoginAnsweredWithNoUserShowsErrorAndStays() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        // While the block runs, /user/social answers success true but an empty data list. That
        // must be handled as a failed login, not as a login with no user.
        serve("/user/social", "{\"success\":true,\"message\":\"Login successful\",\"data\":[]}", () -> {
            login.processSocialData("facebook", "fb-77", "Pia", "Lim", "pia@example.com", null);
            waitFor(toastShown());
        });
        assertEquals("Unable to log in, please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(preferences.isLogin());
    }

    @Test
    public void roleIsAskedOnceThenPostedAndStored() {
        // This account has no role yet, so a role dialog opens right after login.
        MainActivity main = login("201800003", "password3");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((RadioGroup) dialog.findViewById(R.id.radioGroup)).check(R.id.faculty);
        assertFalse(dialog.isShowing());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return preferences.getRole() == 2;
            }
        });
        // Going back to Home must not ask again: the latest dialog is still the one answered
        // above.
        drawerRow(main, 0);
        shown(main, DashboardFragment.class);
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // After the local preferences are wiped, a fresh login still yields role 2 and opens no
        // new dialog, so the role was kept beyond the local store.
        preferences.clear();
        shown(login("201800003", "password3"), DashboardFragment.class);
        assertEquals(2, preferences.getRole());
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void homeShowsModulesAndEachDrawerRowTileAndPictureOpensItsScreen() {
        // Indexed both by drawer position and by module id. Drawer row i and a tile for module i
        // must open screens[i]; for example, module id 5 opens EventTabFragment.
        Class<?>[] screens = {DashboardFragment.class, NewsFragment.class, ArtistListFragment.class,
                GalleryFragment.class, RewardsTab.class, EventTabFragment.class, QuizFragment.class,
                CommunityFragment.class, MapFragment.class, CampusInfoList.class};
        MainActivity main = login("201800001", "password1");
        modules(main);
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // Ten rows: Home plus the nine modules that modules() waits for on the grid.
        assertEquals(10, drawer.getAdapter().getCount());
        assertEquals("Home", rowText(drawer, 0));
        assertEquals("Campus Highlights", rowText(drawer, 9));
        // Row 0 is Home and is checked after the loop, so the loop starts at 1.
        for (int i = 1; i < 10; i++) {
            drawerRow(main, i);
            shown(main, screens[i]);
        }
        drawerRow(main, 0);
        shown(main, DashboardFragment.class);
        // The grid is looked up again each round, after back has returned to the dashboard.
        // Example: if tile i holds module 5, clicking it must show screens[5], and back must
        // restore DashboardFragment.
        for (int i = 0; i < 9; i++) {
            GridView tiles = modules(main);
            int module = ((Module) tiles.getAdapter().getItem(i)).getId();
            tiles.performItemClick(null, i, i);
            shown(main, screens[module]);
            main.onBackPressed();
            shown(main, DashboardFragment.class);
        }
        shown(main, DashboardFragment.class).getView().findViewById(R.id.dashboard_profile_pic).performClick();
        shown(main, ProfileFragment.class);
    }

    @Test
    public void aboutShowsVersionAndBuild() {
        MainActivity main = login("201800001", "password1");
        shadowOf(main).clickMenuItem(R.id.action_about);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tvVersionName)).getText().toString());
        assertEquals("Build 1", ((TextView) about.findViewById(R.id.txtAppBuild)).getText().toString());
    }

    @Test
    public void logoutFromProfileAsksThenClearsSessionsAndOpensLogin() {
        // Agreement to terms and policy is set first so that logout can be shown to leave it in
        // place while the session is cleared.
        TermsAndPolicyPreferenceManager.getInstance().setIsAgreeInTerms(true);
        TermsAndPolicyPreferenceManager.getInstance().setIsAgreeInPolicy(true);
        MainActivity main = login("201800001", "password1");
        // A Facebook token is installed so the test can check that logout clears it as well.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "0000000000", "fb-1",
                null, null, null, null, null, null));
        modules(main);
        shown(main, DashboardFragment.class).getView().findViewById(R.id.dashboard_profile_pic).performClick();
        View profile = shown(main, ProfileFragment.class).getView();

        profile.findViewById(R.id.btnLogout).performClick();
        // Declining the confirmation must keep the session and MainActivity.
        button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(preferences.isLogin());
        assertFalse(main.isFinishing());

        profile.findViewById(R.id.btnLogout).performClick();
        // Confirming clears the login, resets the user id to -1 and drops the Facebook token, but
        // keeps both agreements. MainActivity then finishes and a LoginActivity with a visible
        // form starts.
        button(DialogInterface.BUTTON_POSITIVE);
        assertFalse(preferences.isLogin());
        assertEquals(-1, preferences.getUserId());
        assertTrue(TermsAndPolicyPreferenceManager.getInstance().isAgreeInTerms());
        assertTrue(TermsAndPolicyPreferenceManager.getInstance().isAgreeInPolicy());
        assertNull(AccessToken.getCurrentAccessToken());
        assertTrue(main.isFinishing());
        LoginActivity login = openStarted(LoginActivity.class);
        assertTrue(login.findViewById(R.id.et_student_number).isShown());
    }

    @Test
    public void backAtRootAsksBeforeExitingAndVersionCheckFindsNothingNewer() {
        MainActivity main = login("201800001", "password1");
        // The version check logs exactly once during login. Since nothing newer is found, it
        // starts no activity.
        assertEquals(1, ShadowLog.getLogsForTag("GPVersionChecker").size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Runs queued fragment transactions first, so back is handled at the root and does not pop
        // a pending fragment.
        main.getSupportFragmentManager().executePendingTransactions();
        main.onBackPressed();
        button(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        // Either field left empty alone triggers the same toast.
        loginScreen("", "password1");
        assertEquals("Student number and password can not be empty", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        loginScreen("201800001", "");
        assertEquals("Student number and password can not be empty", ShadowToast.getTextOfLatestToast());
        // Idling the main looper lets any queued work run; still no activity starts, so no request
        // went out.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void panelFailureKeepsCachedModulesAndDrawerPicksScreenById() {
        // The first login fills the module cache and the drawer with ten rows before the cache is
        // rewritten.
        MainActivity first = login("201800001", "password1");
        modules(first);
        final ListView firstDrawer = (ListView) first.findViewById(R.id.left_drawer);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return firstDrawer.getAdapter().getCount() == 10;
            }
        });
        DashBoardDB cache = DashBoardDB.getInstance(RuntimeEnvironment.getApplication());
        // Leaves two cached modules, id 5 before id 2. The backend is then stopped so the next
        // panel request fails.
        cache.clearTable();
        cache.insert(new Module(5, "Events", "1", null, null));
        cache.insert(new Module(2, "Artists", "1", null, null));
        backend.stop();

        // The stored login sends LoginActivity straight on to MainActivity, which tries the
        // now-failing panel request.
        open(LoginActivity.class, null);
        MainActivity main = openStarted(MainActivity.class);
        waitFor(toastShown());
        assertEquals("Unable to get dashboard data", ShadowToast.getTextOfLatestToast());
        GridView tiles = (GridView) main.findViewById(R.id.dashboard_gridview);
        // After the failure toast, the grid shows the two cached modules.
        assertEquals(2, tiles.getAdapter().getCount());
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // Drawer row 1 is the first cached module, id 5. Clicking it must open screens[5],
        // EventTabFragment, not the NewsFragment that position 1 would give, so the drawer picks a
        // screen by module id.
        assertEquals("Events", rowText(drawer, 1));
        drawerRow(main, 1);
        shown(main, EventTabFragment.class);
    }

    /**
     * Facebook grants a token, then the Graph "me" request fails (the test reaches no Graph server): the SDK
     * answers it with no object.
     */
    private static void graphRequestFails(LoginActivity login, Intent facebook) throws Exception {
        // Result and its factory are not public, so they are reached by reflection to build the
        // token result the SDK would return.
        Class<?> result = Class.forName("com.facebook.login.LoginClient$Result");
        java.lang.reflect.Method granted = result.getDeclaredMethod("createTokenResult",
                Class.forName("com.facebook.login.LoginClient$Request"), AccessToken.class);
        granted.setAccessible(true);
        // The original request comes from the extra the login intent carried. It is paired with a
        // token granting public_profile and email.
        Parcelable answer = (Parcelable) granted.invoke(null,
                facebook.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request"),
                new AccessToken("token", "0000000000", "fb-1", java.util.Arrays.asList("public_profile", "email"),
                        null, null, null, null, null));
        // Delivers the result to the login activity as FacebookActivity would, under the extra key
        // the SDK reads. The profile request that follows fails, and the login code then shows its
        // error toast.
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", answer));
        waitFor(toastShown());
        // Clears the token so it does not carry into the next steps or tests.
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Passes on any toast, so callers reset earlier toasts first, or the wait returns at once.
     */
    private static Callable<Boolean> toastShown() {
        return new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        };
    }

    /**
     * Clicks a button of the newest AlertDialog, then idles the main looper so work posted by the
     * click handler runs before the caller asserts.
     */
    private static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Nine tiles means the panel answer has been applied. The returned grid is the one currently
     * in the activity.
     */
    private static GridView modules(MainActivity main) {
        final GridView tiles = (GridView) main.findViewById(R.id.dashboard_gridview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tiles.getAdapter().getCount() == 9;
            }
        });
        return tiles;
    }

    /**
     * Builds the row view fresh from the adapter, with no recycled view, and reads it as a
     * TextView.
     */
    private static String rowText(ListView drawer, int position) {
        return ((TextView) drawer.getAdapter().getView(position, null, drawer)).getText().toString();
    }

    /**
     * Clicks with the adapter's own item id, as a real tap would.
     */
    private static void drawerRow(MainActivity main, int position) {
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position,
                drawer.getAdapter().getItemId(position));
    }

    /**
     * The one-element array lets the anonymous Callable hand back what it found.
     */
    private static <T> T shown(final MainActivity main, final Class<T> type) {
        final Fragment[] shown = new Fragment[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Requires both the type and the resumed state, so a fragment still being replaced
                // in the container is not returned.
                shown[0] = main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                return type.isInstance(shown[0]) && shown[0].isResumed();
            }
        });
        return type.cast(shown[0]);
    }
}
