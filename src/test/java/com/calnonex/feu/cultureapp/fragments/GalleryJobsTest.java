/*
 * Robolectric tests that drive MainActivity's gallery, favorites and photo-upload screens with
 * real clicks, touches and pulls against the inherited stub backend, then check rows, stars,
 * headers and toasts. Helpers log in once into the shared main field, reach screens through the
 * dashboard and profile, and use waitFor-style polling because replies arrive on the main looper.
 * waitCount is the usual sync point, needing both an adapter count and laid-out rows. To fake
 * network failure, a test stops the backend, keeps its port and restarts it there, often in a
 * finally block, so the app reaches it again and later steps can run.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calnonex.feu.cultureapp.AppTest;
import com.calnonex.feu.cultureapp.activities.MainActivity;
import com.calnonex.feu.cultureapp.activities.UploadPhotoActivity;
import com.calnonex.feu.cultureapp.api.ApiError;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.data.PhotosDB;
import com.calnonex.feu.cultureapp.data.VideoFavoriteDB;
import com.calnonex.feu.cultureapp.data.model.VideoModel;
import com.calnonex.feu.cultureapp.model.Module;
import com.calnonex.feu.feuculturalapp.R;
import com.google.common.io.ByteStreams;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stub.backend.BackendServer;

import static android.R.drawable.star_big_off;
import static android.R.drawable.star_big_on;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fixture data is inferred from the assertions: 13 photos and 11 videos, shown newest first in
 * pages of 10; user 1 starts with photos 1 and 3 and video 1 as favorites.
 */
public class GalleryJobsTest extends AppTest {

    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk"
            + "+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", Base64.DEFAULT);

    /**
     * JUnit makes a new instance for each test, so this starts null every time; openGallery logs
     * in only while it is null, and the recreate test swaps in the new activity.
     */
    private MainActivity main;

    @Test
    public void photosTabShowsPagedGridReloadsOnPullAndOpensViewer() throws Exception {
        RecyclerView grid = photoGrid();
        waitCount(grid, 13); // page 1 (10) and, near its end, page 2
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("Gallery (13 Photos)", main.getSupportActionBar().getTitle());
        // The grid is newest first, so position p shows photo 13 - p; position 10 is therefore
        // photo 3.
        assertFalse(starred(grid, 0));    // photo 13
        assertTrue(starred(grid, 10)); // photo 3, a favorite

        boolean[] done = new boolean[1]; // photo 13 becomes a favorite on another device
        // The favorite is added through the service, not the UI, so the grid only learns of it
        // from the pull below.
        FeuService.getInstance().addFavoriteImage(1, 13, handler(done), main);
        waitFor(() -> done[0]);
        // The refresh reloads from page 1, so the server's favorite flag must replace the star
        // state shown before.
        pull(main.findViewById(R.id.swipeRefresh));
        waitFor(() -> starred(grid, 0));

        // The raw server timestamp is read from the local photo store, on the premise that its row
        // 0 is the grid's first photo.
        String date = PhotosDB.getInstance(main).getPhotos().get(0).getDate_uploaded();
        tap(photo(grid, 0), 1);
        View viewer = shown(PhotoViewFragment.class);
        assertEquals("Jazz night crowd", text(viewer, R.id.tvCaption));
        assertEquals("By: Ana Reyes", text(viewer, R.id.tvUploader));
        // The expected text is built from the stored value with the default locale and time zone,
        // not hard-coded.
        assertEquals(new SimpleDateFormat("EEEE MMMM dd, yyyy | hh:mm a").format(
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date)), text(viewer, R.id.tvDateUploaded));
    }

    @Test
    public void emptyPageEmptiesGridAndShowsNoData() throws Exception {
        RecyclerView grid = photoGrid();
        waitCount(grid, 13);
        // Reflection reaches the stub server's private image list; every entry is flagged
        // is_deleted = 1 before the reload, which the test then expects to yield no rows.
        Field images = BackendServer.class.getDeclaredField("images"); // the server's photos are deleted
        images.setAccessible(true);
        for (JsonElement image : (JsonArray) images.get(backend)) {
            image.getAsJsonObject().addProperty("is_deleted", 1);
        }
        pull(main.findViewById(R.id.swipeRefresh));
        // A count of zero also needs no child views, so stale rows left on screen would keep this
        // waiting.
        waitCount(grid, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvNodata).getVisibility());
    }

    @Test
    public void photoFavoritesFollowGridDoubleTapAndViewerStar() {
        RecyclerView grid = photoGrid();
        waitCount(grid, 13);
        tap(photo(grid, 0), 2); // photo 13 becomes a favorite
        waitFor(() -> starred(grid, 0));
        tap(photo(grid, 10), 1); // photo 3, a favorite
        CheckBox star = shown(PhotoViewFragment.class).findViewById(R.id.cbStar);
        assertTrue(star.isChecked());
        // Unchecking the viewer's star removes photo 3 from the favorites.
        star.performClick();
        // The first back leaves the viewer and the second leaves the gallery, so photoGrid below
        // reopens it from the dashboard and loads fresh from the server.
        main.onBackPressed();
        main.onBackPressed();

        RecyclerView fresh = photoGrid();
        waitCount(fresh, 13);
        assertTrue(starred(fresh, 0));
        assertFalse(starred(fresh, 10));
        main.onBackPressed();
        shown(DashboardFragment.class).findViewById(R.id.dashboard_profile_pic).performClick();
        shown(ProfileFragment.class).findViewById(R.id.layout_fav_photo).performClick();
        RecyclerView favorites = shown(FavoritePhotosFragment.class).findViewById(R.id.recyclerView);
        // Two favorites remain: photo 13, added by the double tap, and photo 1 from the seed data;
        // position 0 is expected to be photo 13.
        waitCount(favorites, 2);
        tap(photo(favorites, 0), 1);
        assertEquals("Jazz night crowd", text(shown(FavoritePhotoViewFragment.class), R.id.tvCaption));
    }

    @Test
    public void uploadRefusesEmptyCaptionSaysWhenItFailsAndPostsPhotoGalleryThenShows() throws Exception {
        UploadPhotoActivity upload = pickPhoto();
        upload.findViewById(R.id.btn_upload).performClick();
        // The empty caption is refused with a toast before any request.
        assertEquals("Caption can not be empty", ShadowToast.getTextOfLatestToast());
        ((EditText) upload.findViewById(R.id.et_caption)).setText("Our new mural");
        // The port is kept so the restarted server answers at the same address the app already
        // uses.
        int port = backend.getPort();
        backend.stop();
        upload.findViewById(R.id.btn_upload).performClick();
        waitFor(() -> "Failed to upload photo".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the activity stays open, so the same button can be pressed again below.
        assertFalse(upload.isFinishing());

        backend = BackendServer.start(port);
        upload.findViewById(R.id.btn_upload).performClick();
        waitFor(upload::isFinishing);
        // Robolectric does not return results on its own, so the result of the finished upload is
        // fed back through the request intent that pickPhoto only peeked at.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        // 14 is the 13 photos plus the upload, which is expected at position 0.
        waitCount(grid, 14);
        tap(photo(grid, 0), 1);
        View viewer = shown(PhotoViewFragment.class);
        assertEquals("Our new mural", text(viewer, R.id.tvCaption));
        assertEquals("By: Juan Dela Cruz", text(viewer, R.id.tvUploader)); // user 1 was sent
        String name = PhotosDB.getInstance(main).getPhotos().get(0).getImage_url();
        // The stored image name is fetched from the stub's uploads path and must equal the bytes
        // written in pickPhoto, so the file body was sent unchanged.
        assertArrayEquals(PNG, ByteStreams.toByteArray(new URL(url("/uploads/" + name)).openStream()));
    }

    @Test
    public void videosTabListsPagesOpensAndStarsVideosRevertingWhenRequestFails() throws Exception {
        RecyclerView list = videoList();
        // Row 9 is the last of page 1's ten rows; binding it asks for page 2, which holds one
        // video, giving 11.
        list.scrollToPosition(9);
        waitCount(list, 11); // the last row shown loads page 2
        assertEquals("Gallery (11 Videos)", main.getSupportActionBar().getTitle());
        list.scrollToPosition(0);
        // Scrolling back and idling binds row 0 again, since item() needs a live view holder
        // there.
        shadowOf(Looper.getMainLooper()).idle();
        View row = item(list, 0);
        assertEquals("Art Deco walk", text(row, R.id.video_item_text));
        assertEquals("The campus buildings up close.", text(row, R.id.video_item_description));
        // The date is a three-letter month, two-digit day, four-digit year and a 12-hour time with
        // AM or PM.
        assertTrue(text(row, R.id.video_item_created).matches("[A-Z][a-z]{2}-\\d\\d-\\d{4} \\d\\d:\\d\\d [AP]M"));
        row.performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://videos.example/assets/videos/art_deco_walk.mp4", play.getDataString());

        // The star is compared by the resource the drawable was created from, see star().
        assertEquals(star_big_off, star(list));
        row.findViewById(R.id.video_item_favorite).performClick();
        // Leaving and reopening the tab makes the next star come from a fresh load, not from the
        // icon the click just set.
        main.onBackPressed();
        list = videoList(); // a fresh load
        assertEquals(star_big_on, star(list));
        item(list, 0).findViewById(R.id.video_item_favorite).performClick();
        main.onBackPressed();
        list = videoList();
        assertEquals(star_big_off, star(list));

        int port = backend.getPort();
        backend.stop();
        try {
            item(list, 0).findViewById(R.id.video_item_favorite).performClick();
            // The star flips at once, before the request to the stopped server fails; the failure
            // toast then puts it back.
            assertEquals(star_big_on, star(list));
            waitFor(() -> "No internet connection".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(star_big_off, star(list));
        } finally {
            // Restarting in finally keeps the server up for what follows even when an assertion
            // fails.
            backend = BackendServer.start(port);
        }
    }

    @Test
    public void profileFavoritesListPhotosVideosAndArtistsNewestFirst() {
        main = login("201800001", "password1");
        boolean[] done = new boolean[1]; // seed: video 1 (6 days old); on another device: video 3 (2 days old)
        FeuService.getInstance().addFavoriteVideo(1, 3, handler(done), main);
        waitFor(() -> done[0]);
        GalleryFavoritesFragment favorites = openFavorites();

        RecyclerView videos = tab(favorites, FavoriteVideosFragment.class).findViewById(R.id.video_gridview);
        waitCount(videos, 2);
        // Newest first: video 3, favored 2 days ago, comes before video 1, favored 6 days ago.
        assertEquals("Dance Company showcase", text(item(videos, 0), R.id.video_item_text));
        assertEquals("Chorale in Spain", text(item(videos, 1), R.id.video_item_text));
        item(videos, 0).performClick();
        assertEquals("https://videos.example/assets/videos/dance_showcase.mp4",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        RecyclerView photos = tab(favorites, FavoritePhotosFragment.class).findViewById(R.id.recyclerView);
        waitCount(photos, 2);
        tap(photo(photos, 0), 1);
        assertEquals("Art Deco facade", // photo 3 (11 days old) before photo 1 (13 days old)
                text(shown(FavoritePhotoViewFragment.class), R.id.tvCaption));
        // The backs leave the viewer and then the favorites, so profile is shown and openFavorites
        // clicks its row directly.
        main.onBackPressed();
        main.onBackPressed();

        favorites = openFavorites();
        ((ViewPager) favorites.getView().findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView artists = tab(favorites, FavoriteArtistListFragment.class).findViewById(R.id.artist_cardList);
        waitCount(artists, 1);
        item(artists, 0).performClick();
        assertEquals("Vicente Manansala", text(shown(FavoriteArtistDetailFragment.class), R.id.artist_detail_name));
    }

    @Test
    public void videoFavoriteTableIsCreated() {
        VideoFavoriteDB db = VideoFavoriteDB.getInstance(RuntimeEnvironment.getApplication());
        // A row with video ID 7 is written and read back by that ID; its favorite flag must come
        // back as 1.
        db.insert(new VideoModel(0, 7, 1));
        assertEquals(1, db.getVideoFavoriteByID(7).getIsFavorite());
    }

    @Test
    public void videoPostersGivenByNameOrMissingAreListed() throws Exception {
        Field videos = BackendServer.class.getDeclaredField("videos");
        videos.setAccessible(true);
        JsonArray all = (JsonArray) videos.get(backend);
        // Index i in the stub list is video i + 1, so index 10 is video 11, the newest and first
        // row.
        all.get(0).getAsJsonObject().remove("poster_url"); // video 1, a favorite
        all.get(10).getAsJsonObject().addProperty("poster_url", "art_deco_walk.jpg");
        videoList();
        List<String> logs = new ArrayList<>(); // the poster each row loads
        // Each row's poster URL is read from the adapter's log lines, since posters load outside
        // the view tree.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("VideoGalleryAdapter")) logs.add(log.msg);
        // A bare file name must be expanded onto a fixed poster path, while a missing poster falls
        // back to the stub server's media URL.
        assertTrue(logs.contains("imageUrl: https://cultural-center.example/assets/images/videoposters/art_deco_walk.jpg"));
        assertTrue(logs.contains("imageUrl: " + url("/media/dance_auditions.jpg")));
        main.onBackPressed();
        RecyclerView favorites = tab(openFavorites(), FavoriteVideosFragment.class).findViewById(R.id.video_gridview);
        waitCount(favorites, 1);
        // Video 1 keeps its place in the favorites although its poster field was removed.
        assertEquals("Chorale in Spain", text(item(favorites, 0), R.id.video_item_text));
    }

    @Test
    public void failedNextVideoPageIsFetchedWhenTheLastRowShowsAgain() throws Exception {
        RecyclerView list = videoList();
        int port = backend.getPort();
        backend.stop();
        list.scrollToPosition(9); // asks for page 2, which fails
        // Waiting until a later request has failed makes sure the page-2 request failed too before
        // the server is back; otherwise it could simply succeed.
        waitForQueuedRequests();
        backend = BackendServer.start(port);
        // Scrolling away and back rebinds row 9, the trigger that must ask for the failed page
        // again.
        for (int row : new int[]{0, 4, 9}) { // up and back down, so the last row is bound again
            list.scrollToPosition(row);
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitCount(list, 11);
    }

    @Test
    public void videoListsAnsweringAfterTheirScreenIsLeftKeepTheHeader() throws Exception {
        // The list's parent is taken to be its SwipeRefreshLayout; the pull starts a reload whose
        // reply arrives only after the back press.
        pull((View) videoList().getParent());
        main.onBackPressed(); // before the list answers
        assertHeaderKeptWhileTheListAnswers();
        shown(DashboardFragment.class).findViewById(R.id.dashboard_profile_pic).performClick();
        shown(ProfileFragment.class).findViewById(R.id.layout_fav_video).performClick();
        // Running pending transactions creates the favorites screen now, so its request is sent
        // before leaving.
        main.getSupportFragmentManager().executePendingTransactions(); // asks for the favorites
        main.onBackPressed();
        assertHeaderKeptWhileTheListAnswers();
    }

    private void assertHeaderKeptWhileTheListAnswers() {
        CharSequence title = main.getSupportActionBar().getTitle();
        // Since requests are answered in turn, this one's success means the reply of the left
        // screen has been handled too.
        boolean[] done = new boolean[1]; // requests are answered in turn
        FeuService.getInstance().addFavoriteVideo(1, 3, handler(done), main);
        waitFor(() -> done[0]);
        // A reply for a screen no longer shown must not overwrite the header of the screen now
        // shown.
        assertEquals(title, main.getSupportActionBar().getTitle());
    }

    @Test
    public void favoritesHeaderCountsTheShownTabsAfterTheScreenIsRecreated() throws Exception {
        main = login("201800001", "password1");
        openFavorites();
        // Reflection reads the inherited list of activity controllers to find main's and recreate
        // it, as a configuration change would; main then points to the new instance.
        Field controllers = AppTest.class.getDeclaredField("controllers");
        controllers.setAccessible(true);
        for (ActivityController<?> c : (List<ActivityController<?>>) controllers.get(this)) {
            if (c.get() == main) main = (MainActivity) c.recreate().get();
        }
        // The favorites screen is restored by the fragment manager, not opened again.
        GalleryFavoritesFragment favorites = waitFragment(GalleryFavoritesFragment.class);
        waitCount(tab(favorites, FavoriteVideosFragment.class).findViewById(R.id.video_gridview), 1);
        ((ViewPager) favorites.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        // The header must count the tab shown at index 1, using the singular for a count of one.
        assertEquals("Gallery (1 Video)", main.getSupportActionBar().getTitle());
    }

    @Test
    public void photoDoubleTapIsUndoneWhenItsRequestFails() throws Exception {
        RecyclerView grid = photoGrid();
        waitCount(grid, 13);
        int port = backend.getPort();
        backend.stop();
        try {
            tap(photo(grid, 0), 2);  // photo 13 made a favorite
            tap(photo(grid, 10), 2); // photo 3 no longer one
            // Both requests fail, so each optimistic flip is undone: photo 13 loses its star and
            // photo 3 gets it back.
            waitFor(() -> !starred(grid, 0) && starred(grid, 10));
        } finally {
            backend = BackendServer.start(port);
        }
    }

    @Test
    public void photoDoubleTappedIsTheOneSavedWhenAnotherIsTouchedMeanwhile() throws Exception {
        RecyclerView grid = photoGrid();
        waitCount(grid, 13);
        View first = photo(grid, 0), second = photo(grid, 1);
        long t = SystemClock.uptimeMillis();
        // Down and up at 0 and 50 ms, then again at 150 and 200 ms, fall inside the double-tap
        // timeout, so they form one double tap.
        touch(first, MotionEvent.ACTION_DOWN, t);
        touch(first, MotionEvent.ACTION_UP, t + 50);
        touch(first, MotionEvent.ACTION_DOWN, t + 150); // a double tap on photo 13
        touch(first, MotionEvent.ACTION_UP, t + 200);
        // The touch on photo 12 begins 50 ms after the double tap ends and is cancelled, as when a
        // scroll takes over; it must not steal the pending favorite.
        touch(second, MotionEvent.ACTION_DOWN, t + 250); // a finger on photo 12 starts a scroll
        touch(second, MotionEvent.ACTION_CANCEL, t + 300);
        // The local store is checked first, then the server's state through the pull.
        waitFor(() -> PhotosDB.getInstance(main).getPhotos().get(0).isFavorite());
        assertFalse(PhotosDB.getInstance(main).getPhotos().get(1).isFavorite());
        pull(main.findViewById(R.id.swipeRefresh)); // the server's favorites
        waitFor(() -> starred(grid, 0));
        assertFalse(starred(grid, 1));
    }

    @Test
    public void favoritePhotoTouchedAsTheListChangesOpensThatPhoto() throws Exception {
        main = login("201800001", "password1");
        View tab = tab(openFavorites(), FavoritePhotosFragment.class);
        RecyclerView photos = tab.findViewById(R.id.recyclerView);
        waitCount(photos, 2);
        // The view is held now, before the list shrinks, so its holder is still the one bound to
        // photo 1.
        View sunset = photo(photos, 1); // photo 1, after photo 3
        boolean[] done = new boolean[1]; // photo 3 stops being a favorite on another device
        FeuService.getInstance().unfavoriteImage(1, 3, handler(done), main);
        waitFor(() -> done[0]);
        pull(tab.findViewById(R.id.swipeRefresh));
        // step stops at the first looper task after the count changes, before a layout pass
        // rebinds the grid's views.
        step(() -> photos.getAdapter().getItemCount() == 1); // photo 1 is tapped before the grid is redrawn
        // The tap hits a view whose adapter position has shifted; the test expects the photo it
        // showed, not whatever now sits at that slot.
        tap(sunset, 1);
        assertEquals("Sunset over the Plaza", text(shown(FavoritePhotoViewFragment.class), R.id.tvCaption));
    }

    @Test
    public void photoPageThatFailsToLoadIsAskedForAgain() throws Exception {
        RecyclerView grid = photoGrid();
        waitCount(grid, 13);
        pull(main.findViewById(R.id.swipeRefresh));
        // Stopping as soon as page 1 is back leaves the page-2 request unsent until the server is
        // down.
        step(() -> grid.getAdapter().getItemCount() == 10); // page 1 again
        int port = backend.getPort();
        backend.stop();
        // Idling lets the grid lay out its last row and ask for page 2, which fails.
        shadowOf(Looper.getMainLooper()).idle(); // page 2 is asked for, and fails
        waitForQueuedRequests();
        backend = BackendServer.start(port);
        // A small scroll is enough to fire the scroll check that asks for the missing page again.
        grid.scrollBy(0, 10); // the user scrolls on
        waitCount(grid, 13);
    }

    /** Requests run one at a time: one sent now, to a stopped backend, fails after those already sent. */
    private void waitForQueuedRequests() {
        boolean[] failed = new boolean[1];
        // Only onFault is overridden, so a success would never set the flag and waitFor would keep
        // polling.
        FeuService.getInstance().addFavoriteImage(1, 1, new FeuService.BaseServiceHandler() {
            @Override
            public void onFault(ApiError error) {
                failed[0] = true;
            }
        }, main);
        waitFor(() -> failed[0]);
    }

    /** Runs the main looper's tasks one at a time until the condition holds. */
    private static void step(Callable<Boolean> condition) throws Exception {
        // Twenty seconds from now the assertion below fails the test instead of looping forever.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue(System.currentTimeMillis() < end);
            // One task at a time lets the condition see every state in between; the short sleep
            // gives background request threads time to post their replies.
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(5);
        }
    }

    private static void touch(View view, int action, long time) {
        // Down time and event time are the same; the point (5, 5) lies inside the view, with no
        // meta keys.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 5, 5, 0));
    }

    /** The dashboard's Gallery tile (logging in first). */
    private GalleryFragment openGallery() {
        if (main == null) main = login("201800001", "password1");
        GridView tiles = shown(DashboardFragment.class).findViewById(R.id.dashboard_gridview);
        // Nine tiles mean the dashboard adapter is filled before the gallery tile is searched for.
        waitFor(() -> tiles.getAdapter().getCount() == 9);
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            // The tile is found by its module ID, not by a fixed position.
            if (((Module) tiles.getAdapter().getItem(i)).getId() == DashboardFragment.GRID_GALLERY) {
                tiles.performItemClick(null, i, i);
            }
        }
        return waitFragment(GalleryFragment.class);
    }

    private RecyclerView photoGrid() {
        return tab(openGallery(), PhotosFragment.class).findViewById(R.id.recyclerView);
    }

    /** The gallery's Videos tab, once page 1 is shown. */
    private RecyclerView videoList() {
        GalleryFragment gallery = openGallery();
        ((ViewPager) gallery.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView list = tab(gallery, VideosFragment.class).findViewById(R.id.video_gridview);
        waitCount(list, 10);
        return list;
    }

    /** The profile (dashboard picture), then its favorites row. */
    private GalleryFavoritesFragment openFavorites() {
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        // From the dashboard the profile is opened first; when profile is already shown the click
        // is skipped.
        if (shown instanceof DashboardFragment) shown.getView().findViewById(R.id.dashboard_profile_pic).performClick();
        shown(ProfileFragment.class).findViewById(R.id.rlFavorites).performClick();
        return waitFragment(GalleryFavoritesFragment.class);
    }

    /** From the gallery: the add button, the permissions, the library, and the picked photo. */
    private UploadPhotoActivity pickPhoto() throws Exception {
        photoGrid();
        main.findViewById(R.id.fab).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array holds three zeros, and zero is PERMISSION_GRANTED, so all three are
        // granted.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[3]); // granted

        // With the permissions granted, the second press shows the source dialog; item 1 picks
        // from the library.
        main.findViewById(R.id.fab).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("Take Photo", "Choose from Library"), Arrays.asList(shadowOf(choice).getItems()));
        shadowOf(choice).clickOnItem(1);
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        // The started intent is a chooser that wraps the ACTION_PICK intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        ContentValues values = new ContentValues(); // a picture in the phone's library
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "mural.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // A picture row is added to the shadow media store; its DATA column gives the path the app
        // will read.
        Uri picked = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Cursor media = main.getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        media.moveToFirst();
        File file = new File(media.getString(0));
        media.close();
        // The parent folders may not exist yet, so they are made before the PNG bytes are written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), PNG);
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

        // Peeking leaves the intent queued, so the upload test can take it with
        // getNextStartedActivityForResult when it returns the result.
        Intent start = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(file.getAbsolutePath(), start.getStringExtra("file_path"));
        return open(UploadPhotoActivity.class, start);
    }

    private View shown(Class<? extends Fragment> type) {
        return waitFragment(type).getView();
    }

    private <T extends Fragment> T waitFragment(Class<T> type) {
        // Polls until the main container holds that fragment type, since transactions and replies
        // arrive later.
        waitFor(() -> type.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container)));
        return type.cast(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container));
    }

    /** The view of the parent's tab of that type. */
    private static View tab(Fragment parent, Class<? extends Fragment> type) {
        // Only tabs the pager has already created are found; otherwise the test fails with an
        // AssertionError.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no tab " + type);
    }

    private static FeuService.BaseServiceHandler handler(boolean[] done) {
        return new FeuService.BaseServiceHandler() {
            @Override
            public void onSuccess(String message) {
                // Only success sets the flag, so a failed request leaves waitFor polling until it
                // times out.
                done[0] = true;
            }
        };
    }

    /** Waits for the count, and for rows laid out when there are any. */
    private static void waitCount(RecyclerView list, int count) {
        // Relational operators bind tighter than ==, so this reads (childCount > 0) == (count >
        // 0): rows must be laid out when count is above zero and gone when it is zero.
        waitFor(() -> list.getAdapter().getItemCount() == count && list.getChildCount() > 0 == count > 0);
    }

    private static View item(RecyclerView list, int position) {
        // The holder is null when that position is not laid out, which throws a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View photo(RecyclerView grid, int position) {
        return item(grid, position).findViewById(R.id.custom_dynamic_image_view);
    }

    private static boolean starred(RecyclerView grid, int position) {
        return item(grid, position).findViewById(R.id.custom_dynamic_star_is_favorite).getVisibility() == View.VISIBLE;
    }

    /** The star drawable of the first video row. */
    private static int star(RecyclerView list) {
        // getCreatedFromResId gives the drawable resource the button's image was loaded from.
        return shadowOf(((ImageButton) item(list, 0).findViewById(R.id.video_item_favorite)).getDrawable())
                .getCreatedFromResId();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The pull-to-refresh gesture ends by calling the layout's refresh listener. */
    private static void pull(View swipe) throws Exception {
        // The support library's private listener field is read, so refresh runs without simulating
        // a drag.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Taps the view once, or twice for a double tap, as a finger would; then the tap times out. */
    private static void tap(View view, int times) {
        for (int i = 0; i < times; i++) {
            // Each tap is a down and an up 50 ms apart; idling 100 ms between taps keeps two taps
            // within the double-tap timeout.
            long t = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        // Idling 500 ms outlasts the double-tap timeout, so a lone tap is confirmed as a single
        // tap and its click runs.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
    }
}
