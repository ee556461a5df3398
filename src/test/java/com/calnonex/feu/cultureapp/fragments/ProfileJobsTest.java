/*
 * Robolectric tests of the profile screen and the screens it leads to: the counters, the points
 * and exams lists, the edit-profile and change-password dialogs, the password button after social
 * login, and a new profile picture from the media store or a camera. Tests change backend state
 * directly through FeuService using call. call hands the request an Answer handler, polls until a
 * callback marks it done, then returns the result cast to whatever type the caller expects.
 * openProfile opens the screen from the dashboard picture and waits until the points counter shows
 * an expected value, which tells the test the statistics have arrived. Dialogs are framework
 * DialogFragments, found by tag in the activity's framework fragment manager, not the support one.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonex.feu.cultureapp.AppTest;
import com.calnonex.feu.cultureapp.activities.LoginActivity;
import com.calnonex.feu.cultureapp.activities.MainActivity;
import com.calnonex.feu.cultureapp.api.ApiError;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.manager.PreferenceManager;
import com.calnonex.feu.cultureapp.model.QuizAnswer;
import com.calnonex.feu.cultureapp.model.StudentLoginResult;
import com.calnonex.feu.cultureapp.model.StudentUser;
import com.calnonex.feu.feuculturalapp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test logs in the same student, whose untouched profile shows 120 points.
 */
public class ProfileJobsTest extends AppTest {

    @Test
    public void profileShowsNameAndCountersThatFollowTheUser() {
        MainActivity main = login("201800001", "password1");
        Fragment profile = openProfile(main, "120");
        assertEquals("Juan Dela Cruz", text(profile.getView(), R.id.dashboard_user_name));
        // The seven numbers follow the order of counters; later tests assume this same starting
        // state.
        assertEquals("4 2 1 1 2 0 120", counters(profile));
        FeuService service = FeuService.getInstance();
        // Each call changes the backend before the profile is read again: a check-in, a favorite
        // photo, a quiz answer and a redemption.
        call(h -> service.userCheckIn(1, 1, h, main));
        call(h -> service.addFavoriteImage(1, 2, h, main));
        call(h -> service.postQuizAnswer(1, 1, Collections.singletonList(new QuizAnswer(101, true)), h, main));
        call(h -> service.postRedeem(1, 1, h, main));
        // Going back and opening the profile again makes it load afresh; openProfile waits for 80
        // points before the counters are read.
        main.onBackPressed();
        // Against the start, favorites and photos each rise by one, events by one, and exams from
        // 0 to 1. Points go from 120 to 80, a net change of minus 40.
        assertEquals("5 3 1 1 3 1 80", counters(openProfile(main, "80")));
    }

    @Test
    public void profileShowsStoredCountersWhenStatisticsFails() {
        MainActivity main = login("201800001", "password1");
        openProfile(main, "120");
        main.onBackPressed();
        // With the server stopped the statistics request fails, so the values shown can only come
        // from what the first opening stored.
        backend.stop();
        assertEquals("4 2 1 1 2 0 120", counters(openProfile(main, "120")));
    }

    @Test
    public void pointsHistoryListsSourceDateAndPointsAndCountsThem() {
        MainActivity main = login("201800001", "password1");
        openProfile(main, "120").getView().findViewById(R.id.rlAccumulatedPoints).performClick();
        RecyclerView.Adapter<?> adapter = list(main, PointsHistoryListFragment.class, 3);
        // The toolbar title carries the row count in brackets: 3 rows give Points History (3).
        assertEquals("Points History (3)", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        assertRow(main, adapter, 0, "Review: Bamboo Band Festival", "Assessment", "20 pts");
        assertRow(main, adapter, 1, "Bamboo Band Festival", "Event Checked In", "50 pts");
        assertRow(main, adapter, 2, "Dance Company Showcase", "Event Checked In", "50 pts");
    }

    @Test
    public void examsTakenListsOnlyQuizEntries() {
        MainActivity main = login("201800001", "password1");
        // The quiz answer is posted first so the exams list has one entry. It also lifts the
        // points from 120 to 130, which openProfile waits for.
        call(h -> FeuService.getInstance().postQuizAnswer(1, 1,
                Collections.singletonList(new QuizAnswer(101, true)), h, main));
        openProfile(main, "130").getView().findViewById(R.id.rlExamsTaken).performClick();
        RecyclerView.Adapter<?> adapter = list(main, PointsExamsTakenListFragment.class, 1);
        assertEquals("Exams Taken", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        assertRow(main, adapter, 0, "Jazz Night Quiz", "Event Quiz", "10 pts");
    }

    @Test
    public void editProfileSavesNamesAndEmailAndRefusesEmptyNames() {
        MainActivity main = login("201800001", "password1");
        Fragment profile = openProfile(main, "120");
        profile.getView().findViewById(R.id.btnEdit).performClick();
        View dialog = dialog(main, "UpdateProfileFragment");
        DialogFragment edit = (DialogFragment) main.getFragmentManager().findFragmentByTag("UpdateProfileFragment");
        edit.getDialog().onBackPressed(); // only Cancel or a save closes it
        // Idling the main looper runs anything the back press posted, so a pending dismissal would
        // have happened before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edit.isAdded() && edit.getDialog().isShowing());
        // The fields start out holding the logged-in user's names and email.
        assertEquals("Juan|Dela Cruz|juan.delacruz@example.edu", text(dialog, R.id.etFirstName) + "|"
                + text(dialog, R.id.etLastName) + "|" + text(dialog, R.id.etEmail));
        // Whitespace-only text is refused, so the name is expected to be trimmed before the
        // emptiness check.
        save(dialog, R.id.etFirstName, "  ");
        assertEquals("First name can not be empty", ShadowToast.getTextOfLatestToast());
        // The first name is filled this time, so only the empty last name is refused.
        save(dialog, R.id.etFirstName, "pedro", R.id.etLastName, "");
        assertEquals("Last name can not be empty", ShadowToast.getTextOfLatestToast());

        // The first name keeps the lowercase pedro typed earlier. The display shows Pedro Santos
        // Cruz, so each word is expected to be capitalised.
        save(dialog, R.id.etLastName, "santos cruz", R.id.etEmail, "pedro@example.edu");
        waitForDismissed(main, "UpdateProfileFragment");
        assertEquals("Profile successfully updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Pedro Santos Cruz", text(profile.getView(), R.id.dashboard_user_name));
        assertEquals("pedro@example.edu", PreferenceManager.getInstance().getEmail());
        // A new login through the service reads the user back from the backend, proving the
        // capitalised names and the email were saved there, not only on screen.
        StudentUser fresh = login(main, "201800001", "password1").getData();
        assertEquals("Pedro|Santos Cruz|pedro@example.edu",
                fresh.getFirst_name() + "|" + fresh.getLast_name() + "|" + fresh.getEmail());
    }

    @Test
    public void changePasswordChecksTheRulesThenLetsOnlyTheNewOneLogIn() {
        MainActivity main = login("201800001", "password1");
        View dialog = passwordDialog(main);
        // These three rules are checked in the dialog before any request. A short new password, a
        // confirmation that differs and a new password equal to the current one each give their
        // own toast.
        passwords(dialog, "password1", "new1", "new1");
        assertEquals(main.getString(R.string.pass_char_long), ShadowToast.getTextOfLatestToast());
        passwords(dialog, "password1", "newpass1", "newpass2");
        assertEquals(main.getString(R.string.invalid_pass_confirm), ShadowToast.getTextOfLatestToast());
        passwords(dialog, "password1", "password1", "password1");
        assertEquals(main.getString(R.string.new_pass_no_same), ShadowToast.getTextOfLatestToast());
        passwords(dialog, "wrongpass", "newpass1", "newpass1");
        // A wrong current password is found only by the backend, so its toast is waited for. The
        // dialog stays open and the old password still logs in.
        waitFor(() -> "Your current password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShown());
        assertTrue(login(main, "201800001", "password1").isSuccess());

        // With every rule met the change goes through and the dialog closes. From then on only the
        // new password is accepted.
        passwords(dialog, "password1", "newpass1", "newpass1");
        waitForDismissed(main, "UpdatePasswordFragment");
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        assertTrue(login(main, "201800001", "newpass1").isSuccess());
        assertFalse(login(main, "201800001", "password1").isSuccess());
    }

    @Test
    public void passwordItemIsHiddenAfterSocialLogin() {
        // The social profile fields go straight to processSocialData on a LoginActivity started
        // without an intent; openStarted then takes the MainActivity that was started.
        open(LoginActivity.class, null).processSocialData("facebook", "fb-77", "Lito", "Lapid", "lito@example.com",
                url("/uploads/none.png"));
        MainActivity main = openStarted(MainActivity.class);
        // A new social user has 0 points, which openProfile waits for before the button is
        // checked.
        assertEquals(View.GONE, openProfile(main, "0").getView().findViewById(R.id.btnPass).getVisibility());
    }

    @Test
    public void changePicturePicksOrTakesAPhotoAndUploadsIt() throws Exception {
        MainActivity main = login("201800001", "password1");
        Fragment profile = openProfile(main, "120");
        profile.getView().findViewById(R.id.btnPic).performClick();
        // Pressing the button first asks for both permissions; the picture dialog only appears
        // once they are granted.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertNull(main.getFragmentManager().findFragmentByTag("UpdatePictureFragment")); // not before they are granted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        // picked from the library: a photo in the media store, at the file path the store gives
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        // Inserting into the media store gives a content uri. Querying its DATA column gives the
        // file path the store assigned, and the PNG is written there.
        Uri media = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Cursor row = main.getContentResolver().query(media, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        // The 4-pixel image here and the 8-pixel one below encode to different bytes, so each
        // upload check can pass only on its own photo.
        byte[] picked = png(new File(row.getString(0)), 4);
        row.close();
        Intent chooser = startFromPictureDialog(main, profile, R.id.btn_choose_photo);
        // The result carries the media uri as its data, as a gallery pick would.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(media));
        assertUploaded(main, profile, picked);

        // taken with a camera, which writes the file behind the provider uri the app hands it
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registering a resolver for the capture action makes an activity appear to exist for it,
        // so the app can start the camera intent.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Public-directory paths the app builds then fall under the external storage root the test
        // writes to.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Intent capture = startFromPictureDialog(main, profile, R.id.btn_take_photo);
        String path = ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(); // /external_files/DCIM/..
        // Cutting at the second slash drops the provider's first path segment, leaving the path
        // under external storage; /external_files/DCIM/a.jpg becomes /DCIM/a.jpg.
        byte[] taken = png(new File(Environment.getExternalStorageDirectory(), path.substring(path.indexOf('/', 1))), 8);
        // The result intent is empty because the photo is already in the file.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertUploaded(main, profile, taken);
    }

    private static Intent startFromPictureDialog(MainActivity main, Fragment profile, int button) {
        // With permissions granted, this click shows the picture dialog, whose button starts an
        // activity for result that the shadow records.
        profile.getView().findViewById(R.id.btnPic).performClick();
        dialog(main, "UpdatePictureFragment").findViewById(button).performClick();
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    private static void assertUploaded(MainActivity main, Fragment profile, byte[] photo) throws Exception {
        // The picture dialog closing is taken as the end of the upload.
        waitForDismissed(main, "UpdatePictureFragment");
        String profileUrl = PreferenceManager.getInstance().getProfileImgUrl();
        // The stored profile URL is fetched and compared byte for byte with the PNG written, so
        // the upload is expected to send the file unchanged.
        try (InputStream in = new URL(profileUrl).openStream()) {
            ByteArrayOutputStream served = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) served.write(b);
            assertArrayEquals(photo, served.toByteArray());
        }
        // The backend's own login answer must report the same URL.
        assertEquals(profileUrl, login(main, "201800001", "password1").getData().getProfile_url());
        // the profile shows it (Picasso hands a result over after a short delay)
        ImageView pic = profile.getView().findViewById(R.id.dashboard_profile_pic);
        waitFor(() -> {
            // Each poll lets 100 ms of main-looper time pass so delayed posts can run, then checks
            // the drawable's class by simple name.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return pic.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
    }

    /** Writes a small real PNG image to the file. */
    private static byte[] png(File file, int size) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A new TYPE_INT_RGB image is all black, and ImageIO encodes it as PNG into memory.
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", png);
        // Parent folders are created first, since the media store or camera path may point into a
        // folder that does not exist yet.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), png.toByteArray());
        return png.toByteArray();
    }

    private Fragment openProfile(MainActivity main, String points) {
        // The picture is looked up through the activity, so the dashboard must be the screen shown
        // when this runs.
        main.findViewById(R.id.dashboard_profile_pic).performClick();
        waitFor(() -> current(main) instanceof ProfileFragment);
        Fragment profile = current(main);
        // Callers pass the points they expect, and polling for them is how they know the
        // statistics have loaded; any other value keeps waitFor polling.
        waitFor(() -> points.equals(text(profile.getView(), R.id.profile_points_counter)));
        return profile;
    }

    private static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Favorites, photos, videos, artists, events attended, exams taken, points. */
    private static String counters(Fragment profile) {
        String shown = "";
        for (int id : new int[]{R.id.profile_favorite_counter_view, R.id.profile_favorite_photo_counter,
                R.id.profile_favorite_video_counter, R.id.profile_favorite_artist_counter, R.id.profile_event_counter,
                R.id.profile_quiz_counter, R.id.profile_points_counter}) shown += " " + text(profile.getView(), id);
        // Each value is prefixed with a space and the result trimmed, giving seven space-separated
        // numbers such as 4 2 1 1 2 0 120.
        return shown.trim();
    }

    private static RecyclerView.Adapter<?> list(MainActivity main, Class<?> type, int rows) {
        waitFor(() -> type.isInstance(current(main)));
        // Both list fragments put their rows under points_history_cardList, so the fragment type
        // is polled for first and the row count after.
        RecyclerView list = current(main).getView().findViewById(R.id.points_history_cardList);
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        return list.getAdapter();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void assertRow(MainActivity main, RecyclerView.Adapter adapter, int position, String title,
                                  String source, String points) {
        // The holder is made with view type 0 and a new FrameLayout parent, then bound by calling
        // onBindViewHolder directly.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(main), 0);
        adapter.onBindViewHolder(holder, position);
        assertEquals(title + "|" + source + "|" + points, text(holder.itemView, R.id.title) + "|"
                + text(holder.itemView, R.id.source) + "|" + text(holder.itemView, R.id.points));
        String date = text(holder.itemView, R.id.date);
        // Only the date's shape is checked: a capitalised three-letter month, a two-digit day, a
        // four-digit year and a 12-hour time. The date itself serves as the failure message.
        assertTrue(date, date.matches("[A-Z][a-z]{2} \\d{2}, \\d{4} \\d{2}:\\d{2} [AP]M"));
    }

    /** The content of the dialog fragment shown under the tag. */
    private static View dialog(MainActivity main, String tag) {
        waitFor(() -> main.getFragmentManager().findFragmentByTag(tag) != null);
        // These dialogs live in the framework fragment manager, not the support one the screens
        // use.
        return ((DialogFragment) main.getFragmentManager().findFragmentByTag(tag)).getView();
    }

    private static void waitForDismissed(MainActivity main, String tag) {
        waitFor(() -> main.getFragmentManager().findFragmentByTag(tag) == null);
    }

    /** Fills fields (id, text, id, text...) and presses Save. */
    private static void save(View dialog, Object... fields) {
        // Arguments alternate id then text. An odd count throws on the missing text, and an id
        // that is not an Integer fails the cast.
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) dialog.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        dialog.findViewById(R.id.btnSave).performClick();
    }

    private View passwordDialog(MainActivity main) {
        View pass = openProfile(main, "120").getView().findViewById(R.id.btnPass);
        // The button is checked visible first, as it should be after a student-number login.
        assertEquals(View.VISIBLE, pass.getVisibility());
        pass.performClick();
        return dialog(main, "UpdatePasswordFragment");
    }

    private static void passwords(View dialog, String current, String next, String confirm) {
        save(dialog, R.id.etCurrentPass, current, R.id.etNewPass, next, R.id.etConfirmPass, confirm);
    }

    /** A fresh login answer from the backend. */
    private static StudentLoginResult login(MainActivity main, String studentNumber, String password) {
        return call(h -> FeuService.getInstance().login(studentNumber, password, h, main));
    }

    /** Runs a service call and waits for its answer. */
    @SuppressWarnings("unchecked")
    private static <T> T call(Consumer<Answer> request) {
        // The request must reach one of Answer's callbacks or waitFor keeps polling. Only
        // onSuccess(Object) sets a result, so the other two make call return null.
        Answer answer = new Answer();
        request.accept(answer);
        waitFor(() -> answer.done);
        return (T) answer.result;
    }

    /**
     * A raw handler type lets one class take any result type; the cast to the caller's type
     * happens in call.
     */
    @SuppressWarnings("rawtypes")
    private static class Answer extends FeuService.ServiceHandler {
        /**
         * volatile makes the callback's write visible to the polling thread. Because result is
         * written before done, seeing done true also makes result visible.
         */
        volatile boolean done;
        Object result;

        @Override public void onSuccess(Object result) { this.result = result; done = true; }

        @Override public void onSuccess(String message) { done = true; }

        @Override public void onFault(ApiError error) { done = true; }
    }
}
