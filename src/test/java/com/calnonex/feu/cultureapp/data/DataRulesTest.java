/*
 * Exercises the app's local tables directly, without any screen, plus two rules of its requests.
 * Each table is reached through its getInstance(context) singleton, filled with models built by
 * the event and image helpers, and read back. The request test takes over the backend's port with
 * a bare HttpServer that answers 500. It puts a new BackendServer back on that port afterwards, so
 * the tests that follow still reach a backend.
 */
package com.calnonex.feu.cultureapp.data;

import android.content.Context;

import com.calnonex.feu.cultureapp.AppTest;
import com.calnonex.feu.cultureapp.api.ApiError;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.model.BaseApiResult;
import com.calnonex.feu.cultureapp.model.Event;
import com.calnonex.feu.cultureapp.model.Image;
import com.calnonex.feu.cultureapp.model.Module;
import com.calnonex.feu.cultureapp.model.RedeemItem;
import com.calnonex.feu.cultureapp.model.Video;
import com.calnonex.feu.cultureapp.utils.ResourcesUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The local tables the screens fall back on (one database for the whole run, so each test empties its tables),
 * and the rules of the app's requests.
 */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest extends AppTest {

    @Test
    public void dashboardKeepsOnlyActivatedModules() {
        DashBoardDB db = DashBoardDB.getInstance(RuntimeEnvironment.getApplication());
        // Emptied first because the table persists across tests.
        db.clearTable();
        db.insert(new Module(1, "News", "1", null, null));
        // The row marked "0" is inserted twice. getAllData must return only the two modules marked
        // "1", News then Gallery, so index 1 is Gallery.
        db.insert(new Module(2, "Artists", "0", null, null));
        db.insert(new Module(2, "Artists", "0", null, null));
        db.insert(new Module(3, "Gallery", "1", null, null));
        List<Module> modules = db.getAllData();
        assertEquals(2, modules.size());
        assertEquals("Gallery", modules.get(1).getName());
    }

    @Test
    public void eventsAreKeptPerTabAndOnlyTheOngoingTabReportsCheckIn() {
        EventsDB db = EventsDB.getInstance(RuntimeEnvironment.getApplication());
        // Both tabs are emptied first since earlier tests may have left rows under them.
        db.deleteItemByFragmentId(100);
        db.deleteItemByFragmentId(300);
        db.insert(Arrays.asList(event(901, 1), event(902, 0)), 100);
        db.insert(Arrays.asList(event(903, 1)), 300);
        assertEquals(2, db.getEventsByFragmentId(100).size());
        assertEquals(1, db.getEventsByFragmentId(100).get(0).getIs_checked_in());
        // Event 903 was inserted as checked in under tab 300, but reads back 0 there, while
        // isCheckedIn(903) is still true. Only tab 100's list reports the flag.
        assertEquals(0, db.getEventsByFragmentId(300).get(0).getIs_checked_in());
        assertTrue(db.isCheckedIn(903));

        assertFalse(db.isCheckedIn(902));
        db.updateCheckedIn(902);
        assertTrue(db.isCheckedIn(902));

        // Re-inserting 902 under tab 300 moves it: tab 100 drops from 2 to 1 and tab 300 grows
        // from 1 to 2.
        db.insert(Arrays.asList(event(902, 0)), 300);
        assertEquals(1, db.getEventsByFragmentId(100).size());
        assertEquals(2, db.getEventsByFragmentId(300).size());
    }

    @Test
    public void photosPageOneReplacesAndLaterPagesAdd() {
        PhotosDB db = PhotosDB.getInstance(RuntimeEnvironment.getApplication());
        // The flag marks a later page. Trace: photos 1 and 2 with false, then 3 with true, gives 3
        // photos; then 4 with false replaces them all, leaving only photo 4.
        db.insert(Arrays.asList(image(1), image(2)), false);
        db.insert(Arrays.asList(image(3)), true);
        assertEquals(3, db.getPhotos().size());
        db.insert(Arrays.asList(image(4)), false);
        assertEquals(1, db.getPhotos().size());
        assertEquals(4, db.getPhotos().get(0).getId());
    }

    @Test
    public void storedFieldsReadBackAndAttendedEventsStayCheckedIn() {
        Context c = RuntimeEnvironment.getApplication();
        Image image = image(5);
        // Favorite count and upload date are set so the read-back shows both fields survive a
        // round trip, through the list and through the lookup by id.
        image.setFavorite_count(3);
        image.setDate_uploaded("2026-01-02");
        PhotosDB.getInstance(c).insert(Arrays.asList(image), false);
        assertEquals(3, PhotosDB.getInstance(c).getPhotos().get(0).getFavorite_count());
        assertEquals(3, PhotosDB.getInstance(c).getDataByID(5).getFavorite_count());
        assertEquals("2026-01-02", PhotosDB.getInstance(c).getDataByID(5).getDate_uploaded());

        Video video = new Video();
        video.setId(6);
        video.setDate_uploaded("2026-01-03");
        VideosDB.getInstance(c).insert(Arrays.asList(video), false);
        assertEquals("2026-01-03", VideosDB.getInstance(c).getDataByID(6).getDate_uploaded());

        RedeemItem redeem = new RedeemItem();
        redeem.setId(7);
        redeem.setIs_used(1);
        RedeemDB.getInstance(c).insert(Arrays.asList(redeem));
        assertEquals(1, RedeemDB.getInstance(c).getDataByID(7).getIs_used());

        EventsDB events = EventsDB.getInstance(c);
        events.deleteItemByFragmentId(100);
        events.insert(Arrays.asList(event(904, 0)), 100);
        // Recording 904 as attended under 400 makes isCheckedIn true even though its tab-100 row
        // was inserted with 0.
        events.insertIsEventAttended(Arrays.asList(event(904, 0)), 400);
        assertTrue(events.isCheckedIn(904));
    }

    @Test
    public void lookupsByIdCloseTheirCursors() {
        Context c = RuntimeEnvironment.getApplication();
        // Resets the recorded leaks so only the lookups below are counted. Any leak whose message
        // names a Cursor fails the test; String.valueOf guards against a null message.
        ShadowCloseGuard.reset();
        ArtistsDB.getInstance(c).getDataByID(1);
        CampusInfoDB.getInstance(c).getDataByID(1);
        DashBoardDB.getInstance(c).getDataByID(1);
        NewsDB.getInstance(c).getDataByID(1);
        PhotosDB.getInstance(c).getDataByID(1);
        RedeemDB.getInstance(c).getDataByID(1);
        RewardsDB.getInstance(c).getDataByID(1);
        VideosDB.getInstance(c).getDataByID(1);
        VideoFavoriteDB.getInstance(c).getVideoFavoriteByID(1);
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            assertFalse(String.valueOf(open.getMessage()), String.valueOf(open.getMessage()).contains("Cursor"));
        }
    }

    @Test
    public void aFailedPostIsSentOnceAndAnUnreadableErrorIsAFault() throws Exception {
        // The port is read from the backend URL before the backend is stopped, so the replacement
        // server takes the address the app already uses.
        int port = new URL(url("")).getPort();
        backend.stop();
        // One-element arrays serve as mutable counters and flags that the handler lambda can
        // change.
        final int[] posts = {0};
        final boolean[] cut = {false};
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ex -> {
            posts[0]++;
            // With -1, the reply is a 500 with no body. With cut set, it promises 100 body bytes
            // and closes without sending them, so the error body cannot be read.
            ex.sendResponseHeaders(500, cut[0] ? 100 : -1);
            ex.close();
        });
        server.start();
        try {
            checkInFails();
            // Exactly one request reached the server, so a failed check-in is not retried.
            assertEquals(1, posts[0]);
            cut[0] = true;
            // For this second call, checkInFails only returns once onFault has received an
            // ApiError.
            checkInFails();
        } finally {
            server.stop(0);
            // The field is reassigned so later tests use the restarted backend.
            backend = BackendServer.start(port);
        }
    }

    @Test
    public void booleanResourcesAreReadByName() {
        assertTrue(ResourcesUtils.getBoolean("mtrl_btn_textappearance_all_caps"));
    }

    /**
     * Only onFault is overridden. The waitFor returns only once a fault has been delivered, so a
     * success answer would leave the wait unsatisfied.
     */
    private static void checkInFails() {
        final ApiError[] fault = new ApiError[1];
        FeuService.getInstance().userCheckIn(1, 1, new FeuService.ServiceHandler<BaseApiResult>() {
            @Override
            public void onFault(ApiError error) {
                fault[0] = error;
            }
        }, RuntimeEnvironment.getApplication());
        waitFor(() -> fault[0] != null);
    }

    private static Event event(int id, int checkedIn) {
        Event event = new Event();
        event.setId(id);
        // The start date string is built from the id, so each event gets its own date value.
        event.setStart_date("2026-12-" + id);
        event.setIs_checked_in(checkedIn);
        return event;
    }

    private static Image image(int id) {
        Image image = new Image();
        image.setId(id);
        return image;
    }
}
