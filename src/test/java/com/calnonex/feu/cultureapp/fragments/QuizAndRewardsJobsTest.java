/*
 * Robolectric tests of the quiz and rewards modules: playing, scoring and retaking a quiz, a
 * failed quiz load, sharing the score, the prize list, redeeming within the user's points,
 * downloading and opening a voucher, and the mechanics page. openModule logs in, stores the
 * activity in main and clicks the dashboard tile whose Module id matches, so every helper that
 * reads main needs it to have run first. shown polls the fragment container for a fragment of the
 * wanted type with its view created. It can be given an old fragment to skip, so a reopened screen
 * is not mistaken for the one it replaced. Lists are read by binding fresh view holders, and
 * dialogs, toasts and started activities through Robolectric's shadows.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calnonex.feu.cultureapp.AppTest;
import com.calnonex.feu.cultureapp.activities.MainActivity;
import com.calnonex.feu.cultureapp.model.Module;
import com.calnonex.feu.feuculturalapp.R;
import com.facebook.internal.CallbackManagerImpl;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuizAndRewardsJobsTest extends AppTest {

    /**
     * Null until openModule runs.
     */
    private MainActivity main;
    /**
     * Started activities are read from this application's shadow, and packages are installed into
     * its package manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void quizIsPlayedOneQuestionAtATimeScoredAndTakenOnce() {
        RecyclerView list = quizList();
        View row = row(list, 0);
        assertEquals("Jazz Night Quiz", text(row, R.id.quiz_list_item_title));
        // The third quiz is expected to be closed, so its click only toasts.
        row(list, 2).performClick();
        assertEquals("This quiz is no longer available", ShadowToast.getTextOfLatestToast());

        row.performClick();
        View v = shown(QuizPlayerFragment.class).getView();
        assertEquals("Which city is jazz said to be born in?", text(v, R.id.quiz_question));
        assertEquals("New Orleans", ((TextView) ((ViewGroup) choices(v)).getChildAt(0)).getText());
        // The counter counts answered questions, not pages. It reads 0 of 3 on the first page, and
        // 2 of 3 on the last after two answers with one skipped.
        assertEquals("0 of 3", text(v, R.id.page_counter));
        choose(v, 0); // New Orleans, right
        v.findViewById(R.id.quiz_btn_next).performClick();
        v.findViewById(R.id.quiz_btn_next).performClick(); // the second question stays unanswered
        choose(v, 2); // Memorial Square, right
        assertEquals("2 of 3", text(v, R.id.page_counter));
        // Submit shows only on the last question; going back hides it and moving forward again
        // brings it back.
        assertEquals(View.VISIBLE, v.findViewById(R.id.quiz_btn_submit).getVisibility());
        v.findViewById(R.id.quiz_btn_previous).performClick();
        assertEquals("Which instrument did Louis Armstrong play?", text(v, R.id.quiz_question));
        assertEquals(View.GONE, v.findViewById(R.id.quiz_btn_submit).getVisibility());
        v.findViewById(R.id.quiz_btn_next).performClick();
        submit(v);
        assertEquals("Your score", text(v, R.id.txt_score));
        // Two right answers out of three questions give 2 and 3; the unanswered question scores
        // nothing.
        assertEquals("2", text(v, R.id.txt_result_score));
        assertEquals("3", text(v, R.id.txt_total_score));

        v.findViewById(R.id.btn_quiz_ok).performClick();
        // The list loads again after OK, so a fresh row is bound before clicking.
        row = row(quizListShown(), 0);
        row.performClick();
        v = shown(QuizPlayerFragment.class).getView();
        // A second attempt is refused at submit: the result area shows the message and hides the
        // score.
        submit(v);
        assertEquals("You have already taken this quiz.", text(v, R.id.txt_score));
        assertEquals(View.GONE, v.findViewById(R.id.layout_score).getVisibility());

        v.findViewById(R.id.btn_quiz_ok).performClick();
        row(quizListShown(), 1).performClick(); // campus quiz: /campusquestions
        v = shown(QuizPlayerFragment.class).getView();
        assertEquals("What architectural style are the oldest campus buildings?", text(v, R.id.quiz_question));
    }

    @Test
    public void quizLoadFailureShowsItsMessage() {
        View row = row(quizList(), 0);
        // The row is bound while the server runs. Stopping the server makes the quiz request fail,
        // and the toast carries the connection error's text.
        backend.stop();
        row.performClick();
        // The request runs asynchronously, so the toast is polled for before its text is checked.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Connection refused", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scoreIsSharedToFacebookAndTwitter() {
        row(quizList(), 0).performClick();
        View v = shown(QuizPlayerFragment.class).getView();
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // Sharing stays hidden until a score exists.
        assertFalse(menu.findItem(R.id.menu_item_share).isVisible());
        choose(v, 0);
        v.findViewById(R.id.quiz_btn_next).performClick();
        v.findViewById(R.id.quiz_btn_next).performClick();
        submit(v);
        assertTrue(menu.findItem(R.id.menu_item_share).isVisible());
        // The user allows the storage the score image is written to.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The permission answer is delivered by calling the activity's callback with the request
        // the app made, marked granted.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        File image = new File(Environment.getExternalStorageDirectory(), "forShareImage.jpg");
        // The score image is written asynchronously, so its file is polled until it has content.
        waitFor(() -> image.length() > 0);

        menu.performIdentifierAction(R.id.facebook, 0);
        // Without the Facebook app installed, the action opens the app's store listing instead of
        // sharing.
        assertEquals("https://play.google.com/store/apps/details?id=com.facebook.katana",
                shadowOf(app).getNextStartedActivity().getDataString());
        // The SDK's share dialog takes it (and, finding no Facebook platform in the bare package, answers).
        install("com.facebook.katana");
        menu.performIdentifierAction(R.id.facebook, 0);
        // Once the package exists, the share goes to the Facebook SDK's activity for result, with
        // the SDK's share request code.
        ShadowActivity.IntentForResult share = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", share.intent.getComponent().getClassName());
        assertEquals(CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode(), share.requestCode);

        install("com.twitter.android");
        menu.performIdentifierAction(R.id.action_share_twitter, 0);
        Intent tweet = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        // The Twitter share is a plain send intent, with hashtag text and the score image exposed
        // through the app's file provider.
        assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).contains("#FEUCulturalApp"));
        assertEquals("content://com.calnonex.feu.feuculturalapp.provider/external_files/forShareImage.jpg",
                tweet.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void scoreIsSharedWhenStorageIsRefused() {
        row(quizList(), 0).performClick();
        View v = shown(QuizPlayerFragment.class).getView();
        choose(v, 0);
        v.findViewById(R.id.quiz_btn_next).performClick();
        v.findViewById(R.id.quiz_btn_next).performClick();
        submit(v);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Storage is refused here, yet the send intent is still expected to go out.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        install("com.twitter.android");
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_share_twitter, 0);
        assertEquals(Intent.ACTION_SEND, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void emptyPrizeListShowsNoData() throws Exception {
        RewardsTab tab = openRewards();
        RecyclerView prizes = prizes(tab);
        // The prize list's parent is its SwipeRefreshLayout, whose private listener is fired by
        // reflection while the empty answer is served.
        serve("/prizes", "{\"success\":true,\"message\":\"Success\",\"data\":[]}", () -> {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(prizes.getParent())).onRefresh();
            loaded(prizes, 0);
        });
        // tvNodata belongs to the prize list; the redeem list's empty view is tvNoData.
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.tvNodata).getVisibility());
    }

    @Test
    public void prizeIsRedeemedWithinPointsOnly() {
        RewardsTab tab = openRewards();
        RecyclerView prizes = prizes(tab);
        assertEquals("Museum Pass", text(row(prizes, 1), R.id.title));
        // Prize points are shown with two decimals.
        assertEquals("150.00 points", text(row(prizes, 1), R.id.description));
        row(prizes, 1).performClick(); // Museum Pass, 150 of 120 points
        // 150 points against the user's 120 is refused with a toast, and no confirmation dialog is
        // built.
        assertEquals("You have insufficient points available for this reward", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        row(prizes, 2).performClick(); // Tote Bag, 100 points
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The result dialog replaces the confirmation once the backend answers, so the test waits
        // for a dialog that is not the confirmation.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.matches("Successfully redeemed.\nYour reference code is: FEU\\d{8}"));
        // The reference is FEU plus eight digits, so it is the message's last 11 characters.
        String reference = message.substring(message.length() - 11);
        ((android.support.v4.view.ViewPager) tab.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView redeemed = loaded(redeemList(tab), 1);
        assertEquals("Reference Code: " + reference, text(row(redeemed, 0), R.id.tvReference));

        // Shown points are not lowered, so a second Tote Bag gets past the check; the backend says no.
        row(prizes, 2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Reopening waits for a new tab listing one redemption. The latest dialog is still the
        // second confirmation, so the backend's answer produced no result dialog.
        tab = reopenRewards(tab);
        assertEquals(again, ShadowAlertDialog.getLatestAlertDialog());
        // The reopened tab reads the points again. 120 minus the 100 spent leaves 20, so the same
        // prize is now refused in the app.
        row(prizes(tab), 2).performClick(); // 20 points left
        assertEquals("You have insufficient points available for this reward", ShadowToast.getTextOfLatestToast());
        assertEquals(again, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void voucherIsDownloadedThenOpenedFromStorage() throws Exception {
        RewardsTab tab = openRewards();
        row(prizes(tab), 2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tab = reopenRewards(tab);
        // The redeemed voucher is the only row in the reopened tab's redeem list.
        View voucher = row(redeemList(tab), 0);
        String reference = text(voucher, R.id.tvReference).substring("Reference Code: ".length());
        voucher.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Download File?", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Download finished".equals(ShadowToast.getTextOfLatestToast()));
        // The file name joins the prize title and the reference, under an FEUApp folder on
        // external storage.
        File pdf = new File(Environment.getExternalStorageDirectory(), "FEUApp/Tote Bag" + reference + ".pdf");
        // ISO-8859-1 maps each byte to one character, so the PDF's binary parts cannot break the
        // text checks.
        String stored = new String(java.nio.file.Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
        assertTrue(stored.startsWith("%PDF-") && stored.contains("Reference: " + reference));

        voucher.performClick(); // no download asked for again
        // The earlier confirmation is still the latest dialog and is no longer showing, so no new
        // dialog was built.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The viewer gets the file through the app's provider, with the space in the prize title
        // encoded as %20.
        assertEquals("content://com.calnonex.feu.feuculturalapp.provider/external_files/FEUApp/Tote%20Bag"
                + reference + ".pdf", view.getDataString());
    }

    @Test
    public void failedVoucherDownloadIsToldAndLeavesNoFile() throws Exception {
        View voucher = redeemedVoucher();
        String reference = text(voucher, R.id.tvReference).substring("Reference Code: ".length());
        int port = backend.getPort();
        backend.stop();
        backend = BackendServer.start(port); // a fresh backend knows no voucher
        voucher.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download runs in the background, so its toast is polled for; afterwards no file may
        // remain.
        waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "FEUApp/Tote Bag" + reference + ".pdf").exists());
        voucher.performClick();
        // With no file stored, the next click offers the download again.
        assertEquals("Download File?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void mechanicsOpenFromTheRewardsMenu() {
        openModule(DashboardFragment.GRID_REWARD, RewardsTab.class);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_mechanics, 0);
        WebView page = shown(RewardsMechanics.class).getView().findViewById(R.id.mechanics);
        // The mechanics page is an asset bundled with the app, loaded into the WebView.
        assertEquals("file:///android_asset/mechanics.html", shadowOf(page).getLastLoadedUrl());
    }

    /** The Tote Bag voucher, redeemed and listed. */
    private View redeemedVoucher() {
        // Redeems the 100-point Tote Bag, then reads the first row of the redeem list after
        // reopening rewards.
        RewardsTab tab = openRewards();
        row(prizes(tab), 2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return row(redeemList(reopenRewards(tab)), 0);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Installing a bare package is enough for package lookups to find it, which the share
        // tests rely on.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void submit(View player) {
        player.findViewById(R.id.quiz_btn_submit).performClick();
        // Submit asks for confirmation first. Accepting starts scoring, and the score layout
        // turning visible marks its end.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View score = player.findViewById(R.id.layout_parent_score);
        waitFor(() -> score.getVisibility() == View.VISIBLE);
    }

    private RecyclerView quizList() {
        openModule(DashboardFragment.GRID_QUIZZES, QuizFragment.class);
        return quizListShown();
    }

    private RecyclerView quizListShown() {
        // The quiz list is expected to hold three quizzes.
        return loaded(shown(QuizFragment.class).getView().<RecyclerView>findViewById(R.id.cardList), 3);
    }

    private static RecyclerView prizes(RewardsTab tab) {
        return loaded(tab.getView().<RecyclerView>findViewById(R.id.reward_recycle_view), 3);
    }

    private static RecyclerView redeemList(RewardsTab tab) {
        // Returned without waiting; callers wrap it in loaded when they need a row count.
        return tab.getView().findViewById(R.id.rvRedeemList);
    }

    /** Once the user's points have come: they load before the (empty) redeem list. */
    private RewardsTab openRewards() {
        RewardsTab tab = openModule(DashboardFragment.GRID_REWARD, RewardsTab.class);
        waitFor(() -> tab.getView().findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        return tab;
    }

    /** From the drawer, once the redeem list holds the one redemption. */
    private RewardsTab reopenRewards(RewardsTab old) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // Rewards is reached through the drawer here, by clicking each row whose item id is 4.
            if (drawer.getAdapter().getItemId(i) == 4) drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, 4);
        }
        // The old tab is passed so the wait ends only on the new instance.
        RewardsTab tab = shown(RewardsTab.class, old);
        loaded(redeemList(tab), 1);
        return tab;
    }

    private static RecyclerView loaded(RecyclerView list, int count) {
        // Waits for an exact count, so a list that ends up with more rows keeps it polling.
        waitFor(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View choices(View player) {
        // The player puts its RadioGroup as the first child of choices_body.
        return ((ViewGroup) player.findViewById(R.id.choices_body)).getChildAt(0);
    }

    private static void choose(View player, int index) {
        RadioGroup group = (RadioGroup) choices(player);
        // Checking the child's id selects the answer at that index in the group's order, as a tap
        // would.
        group.check(group.getChildAt(index).getId());
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        // onBindViewHolder is called directly on a holder created for the row's view type, so rows
        // are read off-screen.
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private <T extends Fragment> T openModule(int module, Class<T> type) {
        // Logs in again on every call, replacing the activity in main.
        main = login("201800001", "password1");
        GridView tiles = main.findViewById(R.id.dashboard_gridview);
        // The dashboard grid is expected to have 9 tiles once loaded.
        waitFor(() -> tiles.getAdapter().getCount() == 9);
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            // Tiles are matched by Module id, not position. The click passes a null view with the
            // position as the id.
            if (((Module) tiles.getAdapter().getItem(i)).getId() == module) tiles.performItemClick(null, i, i);
        }
        return shown(type);
    }

    private <T extends Fragment> T shown(Class<T> type) {
        // A null old fragment never equals a shown fragment, so any instance of the type
        // qualifies.
        return shown(type, null);
    }

    private <T extends Fragment> T shown(Class<T> type, Fragment old) {
        Fragment[] shown = new Fragment[1];
        waitFor(() -> {
            shown[0] = main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
            // The view must exist too, since callers read it straight away.
            return type.isInstance(shown[0]) && shown[0] != old && shown[0].getView() != null;
        });
        return type.cast(shown[0]);
    }
}
