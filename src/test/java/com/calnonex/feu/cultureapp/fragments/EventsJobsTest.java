/*
 * Drives the app's events screens end to end under Robolectric: it logs in, taps the events tile
 * on the dashboard grid, turns the tab pager, opens a row into its detail screen, then checks
 * search, view counts, check-in, reviews, calendar export and sharing. The backend's state is read
 * back afresh through FeuService. The helpers are called in a fixed chain: openEvents logs in and
 * taps the tile, tab turns the pager and waits for that page's list, openEvent binds and clicks a
 * row, and rate moves the rating bar to raise the "Rating" dialog. Two content providers declared
 * here act as the device calendar and as the platform version table.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calnonex.feu.cultureapp.AppTest;
import com.calnonex.feu.cultureapp.activities.MainActivity;
import com.calnonex.feu.cultureapp.adapters.EventListAdapter;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.data.EventsDB;
import com.calnonex.feu.cultureapp.model.Event;
import com.calnonex.feu.cultureapp.model.EventsResult;
import com.calnonex.feu.cultureapp.model.FavoriteItem;
import com.calnonex.feu.cultureapp.model.Module;
import com.calnonex.feu.cultureapp.model.UserStats;
import com.calnonex.feu.feuculturalapp.R;
import com.facebook.internal.CallbackManagerImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;


import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * login, waitFor, waitForView, serve, url and the backend field are not declared here and are not
 * statically imported, so they come from AppTest.
 */
public class EventsJobsTest extends AppTest {

    /**
     * NAMES is the platform extra that carries permission names on a permission request intent;
     * answer reads it from the prompt and writes it back into the result. JAZZ is a title that
     * position looks up.
     */
    private static final String JAZZ = "Tamaraw Jazz Night", NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    /**
     * Replaced by login and by the recreated activity in
     * detailAndReviewDialogOutliveARecreatedScreen, so helpers read it each time instead of
     * keeping their own copy.
     */
    private MainActivity main;

    @Test
    public void tabsSearchAndDetailWithReviewsAndViewLog() {
        EventTabFragment tabs = openEvents();
        // The third argument is the row count that tab waits for, so page 0 must settle at two
        // events before the test goes on.
        EventUpcomingFragment ongoing = tab(tabs, 0, 2);
        // The query filters the tab that is currently shown: "jazz" leaves one of the two ongoing
        // rows.
        main.getSearchView().setQuery("jazz", false);
        assertEquals(1, ongoing.mAdapter.getItemCount());
        EventUpcomingFragment upcoming = tab(tabs, 1, 2);
        main.getSearchView().setQuery("chorale", false);
        assertEquals(1, upcoming.mAdapter.getItemCount());
        // The query is cleared first, so that setFilter and flushFilter are checked on the adapter
        // alone; flushing brings back both upcoming rows.
        main.getSearchView().setQuery("", false);
        upcoming.mAdapter.setFilter("Chorale");
        assertEquals(1, upcoming.mAdapter.getItemCount());
        upcoming.mAdapter.flushFilter();
        assertEquals(2, upcoming.mAdapter.getItemCount());
        EventUpcomingFragment past = tab(tabs, 2, 3);
        // Keys 100, 200 and 300 hold the cached lists of the three tabs in EventsDB; sizes 2, 2
        // and 3 match the counts the tabs waited for, which shows each list was stored after it
        // loaded.
        for (int key : new int[]{100, 200, 300}) {
            assertEquals(key == 300 ? 3 : 2, EventsDB.getInstance(main).getEventsByFragmentId(key).size());
        }
        // Keeps the list's own Event object, whose view count is awaited further down.
        Event bamboo = past.mEvents.get(0);
        View v = openEvent(past, 0).getView();
        assertEquals("Bamboo Band Festival|Bamboo bands from across Manila play at the Plaza.|#FEUBamboo",
                text(v, R.id.event_detail_title) + "|" + text(v, R.id.event_detail_desc) + "|" + text(v, R.id.event_hash_tag));
        // Only checked for being non-empty, because its text depends on how the date is formatted.
        assertFalse(text(v, R.id.event_detail_date2).isEmpty());
        assertEquals(4f, ((RatingBar) v.findViewById(R.id.event_detail_rating_bar)).getRating(), 0.01);
        LinearLayout reviews = v.findViewById(R.id.assessment_container);
        // Reviews fill in after the detail is shown, so their count is awaited; the title asserted
        // next is in the second child.
        waitFor(() -> reviews.getChildCount() == 2);
        assertEquals("Loved it", text(reviews.getChildAt(1), R.id.feedback_title));
        waitFor(() -> bamboo.getViews() == 1); // the tab's card, through the target fragment
        // Re-read from the backend through pastEvents, so the view is counted on the server and
        // not only in the list's object.
        assertEquals(1, pastEvents().get(0).getViews());
    }

    @Test
    public void checkInNearbyAfterGrantingLocationIsRecorded() {
        // The last known fix is placed before the tabs open; the refused case in the next test
        // uses a point 550 m north instead.
        location(14.6042, 120.9871);
        EventUpcomingFragment ongoing = tab(openEvents(), 0, 2);
        Button button = openEvent(ongoing, position(ongoing, JAZZ)).getView().findViewById(R.id.btn_event_checkin);
        // The storage prompt is already open when the detail shows, and the location prompt opens
        // only after the click. answer asserts the first permission name of each prompt, so the
        // two answers must come in this order.
        answer(WRITE_EXTERNAL_STORAGE);
        button.performClick();
        answer(ACCESS_FINE_LOCATION);
        // A confirmation dialog is shown before the check-in is recorded; its positive button
        // completes it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "You already checked in".equals(button.getText().toString()));
        assertFalse(button.isEnabled());
        // Read afresh from the backend. The next test leaves attended at 2 after refused attempts,
        // so this one accepted check-in raises it from 2 to 3.
        assertEquals("3 170", stats().getEvents_attended() + " " + stats().getUser_points());
    }

    @Test
    public void checkInOnlyWithinFifteenMinutesOfTheEventAnd500Metres() {
        EventUpcomingFragment ongoing = tab(openEvents(), 0, 2);
        long now = System.currentTimeMillis(), minute = 60000;
        // The button shows from 15 minutes before the start until 15 minutes after the end: a
        // start 14 minutes ahead shows it, 16 minutes ahead hides it, an end 14 minutes ago shows
        // it and 16 minutes ago hides it.
        assertTrue(checkInShown(ongoing, now + 14 * minute, now + 60 * minute));
        assertFalse(checkInShown(ongoing, now + 16 * minute, now + 60 * minute));
        assertTrue(checkInShown(ongoing, now - 60 * minute, now - 14 * minute));
        assertFalse(checkInShown(ongoing, now - 60 * minute, now - 16 * minute));

        // Granted directly, so no prompt comes up and the click goes straight to the distance
        // check.
        shadowOf(app()).grantPermissions(ACCESS_FINE_LOCATION);
        location(14.6090, 120.9870); // 550 m north
        Button button = openEvent(ongoing, position(ongoing, "Filipino Modernists Exhibit")).getView()
                .findViewById(R.id.btn_event_checkin);
        button.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Unable to Check In. You must be in the event location", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Cleared so that the next wait can only be met by the toast from the second click.
        ShadowToast.reset();
        // No fix at all: the app asks for location to be turned on and starts the location source
        // settings, even though GPS is set enabled.
        location(null, 0);
        button.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Please turn on Location Access on your device before you Check In", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());
        // Neither refused attempt is counted, so attended stays at 2.
        assertEquals(2, stats().getEvents_attended());
    }

    @Test
    public void reviewOfAttendedPastEventIsSavedAndOtherwiseRefused() {
        EventUpcomingFragment past = tab(openEvents(), 2, 3);
        // Not attended: moving the rating bar gives a toast at once and opens no dialog.
        View himala = openEvent(past, position(past, "Film Screening: Himala")).getView();
        ((RatingBar) himala.findViewById(R.id.event_rating_bar)).setRating(3f);
        assertEquals("You must check in to this event before giving feedback.", ShadowToast.getTextOfLatestToast());
        assertNull(dialog());
        // Returns to the tabs and waits until the past tab has rebuilt its view, which openEvent
        // needs.
        main.onBackPressed();
        waitFor(() -> shown() instanceof EventTabFragment && past.getView() != null);

        View detail = openEvent(past, position(past, "Dance Company Showcase")).getView();
        // rate waits for the dialog tagged "Rating" and returns it.
        View dialog = rate(detail, 4f).getView(), submit = dialog.findViewById(R.id.rating_dialog_submit);
        EditText title = dialog.findViewById(R.id.review_title), desc = dialog.findViewById(R.id.review_desc);
        String feedback = "The dancers were sharp and the music was great; the Gymnasium was packed.";
        title.setText("Great show");
        // "Too short" has 9 characters, so the 50 to 150 rule refuses it before the title is
        // looked at.
        desc.setText("Too short");
        submit.performClick();
        assertEquals("Description must be 50 to 150 characters long", ShadowToast.getTextOfLatestToast());
        // The 73-character feedback passes the length rule, so the empty title alone produces the
        // next toast.
        title.setText("");
        desc.setText(feedback);
        submit.performClick();
        assertEquals("Please fill up comment box and re-submit", ShadowToast.getTextOfLatestToast());
        title.setText("Great show");
        submit.performClick();
        LinearLayout reviews = detail.findViewById(R.id.assessment_container);
        // The saved review becomes the only child of the container.
        waitFor(() -> reviews.getChildCount() == 1);
        assertEquals("Great show", text(reviews.getChildAt(0), R.id.feedback_title));
        assertEquals(feedback, text(reviews.getChildAt(0), R.id.feedback_comment));
        assertEquals("Thank you, your comment was saved.", ShadowToast.getTextOfLatestToast());
        // The backend's copy of the second past event carries the four stars given through the
        // bar.
        Event dance = pastEvents().get(1);
        assertEquals("Dance Company Showcase 4.0", dance.getEvent_title() + " " + dance.getRating());
    }

    @Test
    public void detailAndReviewDialogOutliveARecreatedScreen() {
        EventUpcomingFragment past = tab(openEvents(), 2, 3);
        // The dialog is opened before the recreation, so the new activity has to restore it.
        rate(openEvent(past, position(past, "Dance Company Showcase")).getView(), 4f);
        // Robolectric keeps the activity's controller in a private shadow field. recreate returns
        // the new activity, and main is swapped so that shown and dialog look in its fragment
        // manager.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(main), "controller");
        main = (MainActivity) controller.recreate().get(); // e.g. after a configuration change
        waitFor(() -> dialog() != null && dialog().getView() != null);
        assertEquals("Dance Company Showcase", text(shown().getView(), R.id.event_detail_title));
        View dialog = main.getSupportFragmentManager().getFragments().stream() // the one the system restored
                .filter(f -> f instanceof RatingDialogFragment).findFirst().get().getView();
        ((EditText) dialog.findViewById(R.id.review_title)).setText("Great show");
        ((EditText) dialog.findViewById(R.id.review_desc)).setText("The dancers were sharp and the music was great all night.");
        dialog.findViewById(R.id.rating_dialog_submit).performClick();
        // shown is read again, because the detail on screen is the restored one and not the one
        // opened before.
        LinearLayout reviews = shown().getView().findViewById(R.id.assessment_container);
        waitFor(() -> reviews.getChildCount() == 1);
        assertEquals("Thank you, your comment was saved.", ShadowToast.getTextOfLatestToast());
        main.onBackPressed(); // the tabs restored with the screen
        waitFor(() -> shown() instanceof EventTabFragment && shown().getView() != null);
    }

    @Test
    public void attendedEventsFromProfileAreListedAndRatedWithoutCheckInLookup() {
        main = login("201800001", "password1");
        waitForView(main, R.id.dashboard_profile_pic);
        main.findViewById(R.id.dashboard_profile_pic).performClick();
        waitFor(() -> shown() instanceof ProfileFragment && shown().getView() != null);
        shown().getView().findViewById(R.id.rlEvents).performClick();
        waitFor(() -> shown() instanceof EventAttendedFragment && shown().getView() != null);
        // The assignment compiles, so EventAttendedFragment is a kind of EventUpcomingFragment and
        // shares mAdapter and mEvents.
        EventUpcomingFragment attended = (EventAttendedFragment) shown();
        waitFor(() -> attended.mAdapter.getItemCount() == 2);
        assertEquals("Bamboo Band Festival", attended.mEvents.get(0).getEvent_title());
        assertEquals("Dance Company Showcase", attended.mEvents.get(1).getEvent_title());
        // For an attended event, moving the bar must open the dialog; rate fails the test if it
        // never appears.
        rate(openEvent(attended, 1).getView(), 5f);
    }

    @Test
    public void upcomingEventsGoIntoTheDeviceCalendar() {
        // Registered under the calendar authority, so the app's calendar queries and inserts reach
        // this provider.
        Calendars calendar = Robolectric.setupContentProvider(Calendars.class, CalendarContract.AUTHORITY);
        // Granted before the tabs load, because the export runs as the upcoming list loads.
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR);
        tab(openEvents(), 1, 2);
        waitFor(() -> calendar.inserted.size() == 2);
        assertEquals("FEU Chorale Concert", calendar.inserted.get(0).getAsString(CalendarContract.Events.TITLE));
        assertEquals("Chapel", calendar.inserted.get(0).getAsString(CalendarContract.Events.EVENT_LOCATION));
        // Id 3 is the only calendar the provider lists, so each insert targets it.
        assertEquals(3, (int) calendar.inserted.get(1).getAsInteger(CalendarContract.Events.CALENDAR_ID));
        main.onBackPressed();
        // The provider's events query matches on calendar id, title and start, so the app finds
        // both events and the insert count stays at 2.
        tab(eventsTile(), 1, 2); // loaded again: the calendar holds these events already
        assertEquals(2, calendar.inserted.size());
    }

    @Test
    public void withoutCalendarAccessNoEventGoesIntoTheCalendar() {
        Calendars calendar = Robolectric.setupContentProvider(Calendars.class, CalendarContract.AUTHORITY);
        // Without calendar permission, nothing is inserted even after the upcoming list loads.
        tab(openEvents(), 1, 2);
        assertTrue(calendar.inserted.isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels in the files the app writes
    public void shareMenuHandsTheSeededPosterToFacebookOrTheTweetComposer() throws Exception {
        EventUpcomingFragment ongoing = tab(openEvents(), 0, 2);
        openEvent(ongoing, position(ongoing, JAZZ));
        // The app writes the shown poster to this file in external storage; the wait below ends
        // once the file has content.
        File poster = new File(Environment.getExternalStorageDirectory(), "eventImage.jpg");
        waitFor(() -> { // Picasso hands loaded images over in batches 200 ms apart
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return poster.length() > 0;
        });
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // With no Facebook app installed, the share action opens that app's store page.
        menu.performIdentifierAction(R.id.facebook, 0);
        assertEquals("https://play.google.com/store/apps/details?id=com.facebook.katana",
                shadowOf(app()).getNextStartedActivity().getDataString());
        installFacebook();
        menu.performIdentifierAction(R.id.facebook, 0);
        ShadowActivity.IntentForResult share = shadowOf(main).getNextStartedActivityForResult();
        // The share goes through the Facebook SDK, which starts it for result with its share
        // request code.
        assertEquals(CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode(), share.requestCode);
        Bundle args = share.intent.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
        // Trimmed before comparing, so only the tag's text counts.
        assertEquals("#FEUJazz", args.getString("HASHTAG").trim());
        Uri photo = Uri.parse(args.getStringArrayList("PHOTOS").get(0));
        // The photo is read through the content resolver, the same way the receiving app would
        // read it.
        assertSeededPoster(ImageIO.read(app().getContentResolver().openInputStream(photo)));

        install("com.twitter.android");
        menu.performIdentifierAction(R.id.action_share_twitter, 0);
        Intent tweet = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        // The tweet text starts with a newline, the event's hashtag and the download line.
        assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).startsWith("\n#FEUJazz\n\nDownload Now!"));
        // The stream is a provider URI for the same external file, and the file still holds the
        // poster.
        assertEquals("content://com.calnonex.feu.feuculturalapp.provider/external_files/eventImage.jpg",
                tweet.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertSeededPoster(ImageIO.read(poster));
    }

    /** The picture is the backend's poster of the Jazz night, up to JPEG's loss. */
    private static void assertSeededPoster(BufferedImage image) throws Exception {
        // The backend's own copy, fetched by its URL, to compare against.
        BufferedImage seeded = ImageIO.read(new URL(url("/media/event_jazz.jpg")));
        assertEquals(seeded.getWidth() + "x" + seeded.getHeight(), image.getWidth() + "x" + image.getHeight());
        // Shifts 0, 8 and 16 take the blue, green and red bytes of the pixel at (80, 45); for
        // 0xFF336699, shift 8 gives 0x66 = 102. Each channel may differ by up to 6, to allow for
        // JPEG loss.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(seeded.getRGB(80, 45) >> shift & 255, image.getRGB(80, 45) >> shift & 255, 6);
        }
    }

    @Test
    public void upcomingAnsweredWithSuccessFalseKeepsTheCachedEvents() throws Exception {
        // The first load fills the cache that the failing answer must not replace.
        tab(openEvents(), 1, 2);
        main.onBackPressed();
        // The assertion runs inside serve, which is given the success false body for
        // /events/upcoming; the tab still lists the cached concert.
        serve("/events/upcoming", "{\"success\":false,\"message\":\"Try again later\"}", () ->
            assertEquals("FEU Chorale Concert", tab(eventsTile(), 1, 2).mEvents.get(0).getEvent_title()));
    }

    @Test
    public void failedListLoadKeepsTheCachedTabs() {
        EventTabFragment tabs = openEvents();
        tab(tabs, 1, 2);
        // Stopped after the upcoming tab has been cached, so reopening the tile can only show
        // stored lists.
        backend.stop();
        main.onBackPressed();
        EventTabFragment again = eventsTile();
        EventUpcomingFragment ongoing = tab(again, 0, 2), upcoming = tab(again, 1, 2);
        // The empty-list label stays hidden, because the cached rows are shown instead.
        assertEquals(View.GONE, ongoing.getView().findViewById(R.id.tvNoEvent).getVisibility());
        assertEquals("FEU Chorale Concert", upcoming.mEvents.get(0).getEvent_title());
    }

    /** The device calendar for the run: one calendar (id 3), and the events put into it. */
    public static class Calendars extends ContentProvider {
        /**
         * Every ContentValues the app inserts, in order; position i answers to id i + 1.
         */
        final List<ContentValues> inserted = new ArrayList<>();

        public boolean onCreate() { return true; }

        /**
         * Only two URIs get rows: the calendar list gets the single calendar, and the events list
         * gets entries matching the selection args. Any other URI gets an empty cursor with the
         * asked-for columns.
         */
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            if (uri.equals(CalendarContract.Calendars.CONTENT_URI)) { // _ID, ACCOUNT_NAME, NAME
                cursor.addRow(new Object[]{3, "student@feu.edu.ph", "student@feu.edu.ph"});
            }
            for (int i = 0; uri.equals(CalendarContract.Events.CONTENT_URI) && i < inserted.size(); i++) {
                ContentValues e = inserted.get(i); // args: calendar id, title, start
                if (args[0].equals(e.getAsString(CalendarContract.Events.CALENDAR_ID))
                        && args[1].equals(e.getAsString(CalendarContract.Events.TITLE))
                        && args[2].equals(e.getAsString(CalendarContract.Events.DTSTART))) {
                    // The id is 1-based, the same as the one insert returned for that entry.
                    cursor.addRow(new Object[]{i + 1});
                }
            }
            return cursor;
        }

        public Uri insert(Uri uri, ContentValues values) {
            inserted.add(values);
            // For example, the first insert returns the URI with "/1" appended.
            return Uri.withAppendedPath(uri, String.valueOf(inserted.size()));
        }

        public String getType(Uri uri) { return null; }

        public int delete(Uri uri, String where, String[] args) { return 0; }

        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    private EventTabFragment openEvents() {
        // Logs in fresh, so main is a new activity every time this runs.
        main = login("201800001", "password1");
        return eventsTile();
    }

    private EventTabFragment eventsTile() {
        GridView tiles = main.findViewById(R.id.dashboard_gridview);
        // Waits for all nine tiles, then clicks every tile whose Module id is GRID_EVENTS. The
        // view passed is null, and the position doubles as the id.
        waitFor(() -> tiles.getAdapter().getCount() == 9);
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            if (((Module) tiles.getAdapter().getItem(i)).getId() == DashboardFragment.GRID_EVENTS) {
                tiles.performItemClick(null, i, i);
            }
        }
        waitFor(() -> shown() instanceof EventTabFragment && shown().getView() != null);
        return (EventTabFragment) shown();
    }

    /** Turns the pager to the page and waits for its list. */
    private EventUpcomingFragment tab(EventTabFragment tabs, int page, int count) {
        ViewPager pager = tabs.getView().findViewById(R.id.viewpager);
        pager.setCurrentItem(page);
        // The fragment that getItem hands back for the page; the wait needs its view and exactly
        // count rows.
        EventUpcomingFragment tab = (EventUpcomingFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        waitFor(() -> tab.getView() != null && tab.mAdapter.getItemCount() == count);
        return tab;
    }

    /** Taps the list row and waits for the detail. */
    private EventDetailFragment openEvent(EventUpcomingFragment list, int position) {
        RecyclerView rows = list.getView().findViewById(R.id.cardList);
        // A holder is built and bound outside the RecyclerView, so the click reaches the adapter's
        // row listener without any layout or scrolling.
        EventListAdapter.EventViewHolder row = list.mAdapter.createViewHolder(rows, 0);
        list.mAdapter.onBindViewHolder(row, position);
        row.itemView.performClick();
        waitFor(() -> shown() instanceof EventDetailFragment && shown().getView() != null);
        return (EventDetailFragment) shown();
    }

    private Fragment rate(View detail, float stars) {
        ((RatingBar) detail.findViewById(R.id.event_rating_bar)).setRating(stars);
        waitFor(() -> dialog() != null && dialog().getView() != null);
        return dialog();
    }

    private Fragment dialog() {
        // The rating dialog is found by its "Rating" tag; it is null while no dialog is open.
        return main.getSupportFragmentManager().findFragmentByTag("Rating");
    }

    /** Opens Jazz with these times, as the list would hand them over, and goes back. */
    private boolean checkInShown(EventUpcomingFragment list, long start, long end) {
        // Formats in the default time zone. The list's Event is changed in place before opening,
        // so the detail reads these times.
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd"), time = new SimpleDateFormat("HH:mm:ss");
        Event event = list.mEvents.get(position(list, JAZZ));
        event.setStart_date(date.format(start));
        event.setStart_time(time.format(start));
        event.setEnd_date(date.format(end));
        event.setEnd_time(time.format(end));
        boolean shown = openEvent(list, position(list, JAZZ)).getView()
                .findViewById(R.id.btn_event_checkin).getVisibility() == View.VISIBLE;
        // Goes back to the tabs so that the next call can open the event again.
        main.onBackPressed();
        waitFor(() -> shown() instanceof EventTabFragment && list.getView() != null);
        return shown;
    }

    private int position(EventUpcomingFragment list, String title) {
        for (int i = 0; i < list.mEvents.size(); i++) {
            if (list.mEvents.get(i).getEvent_title().equals(title)) return i;
        }
        // An unknown title fails the test, with the title as the message.
        throw new AssertionError(title);
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The device's last known location, behind the location stand-in; null for none. */
    private void location(Double latitude, double longitude) {
        // A null latitude means no fix. GPS is enabled in both cases, so the no-location path
        // comes from the missing fix alone.
        Location here = latitude == null ? null : new Location(LocationManager.GPS_PROVIDER);
        if (here != null) {
            here.setLatitude(latitude);
            here.setLongitude(longitude);
        }
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** The user allows the permission in the prompt that the app opened. */
    private void answer(String permission) {
        // The next activity started for result has to be the permission prompt, and its first name
        // has to be the expected permission.
        Intent prompt = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(permission, prompt.getStringArrayExtra(NAMES)[0]);
        shadowOf(app()).grantPermissions(permission);
        // Returned as a permission result: the same name with PERMISSION_GRANTED, after the shadow
        // app also holds the grant.
        shadowOf(main).receiveResult(prompt, Activity.RESULT_OK, new Intent().putExtra(NAMES, new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
    }

    /**
     * The Facebook app as the SDK finds it from a debug build on an emulator: the platform versions that
     * it answers, and its platform activity.
     */
    private void installFacebook() {
        ShadowBuild.setBrand("generic");
        app().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // The SDK looks up this provider to learn which platform versions are supported;
        // PlatformVersions answers for it.
        ProviderInfo versions = new ProviderInfo();
        versions.packageName = "com.facebook.katana";
        versions.name = versions.authority = "com.facebook.katana.provider.PlatformProvider";
        shadowOf(app().getPackageManager()).addOrUpdateProvider(versions);
        Robolectric.setupContentProvider(PlatformVersions.class, versions.authority);
        ResolveInfo platform = new ResolveInfo();
        platform.activityInfo = new ActivityInfo();
        platform.activityInfo.packageName = versions.packageName;
        platform.activityInfo.name = "com.facebook.katana.Platform";
        // Lets the platform activity intent resolve to the installed package, so the share starts
        // for result rather than going to the store.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent("com.facebook.platform.PLATFORM_ACTIVITY")
                .setPackage(versions.packageName).addCategory(Intent.CATEGORY_DEFAULT), platform);
    }

    /**
     * Answers every query with the same fixed list, in a single "version" column, whatever the URI
     * or arguments.
     */
    public static class PlatformVersions extends ContentProvider {
        public boolean onCreate() { return true; }

        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"version"});
            for (int version : new int[]{20121101, 20130502, 20130618, 20131107, 20140204, 20140324, 20140701,
                    20141001, 20141028, 20141107, 20141218, 20160327, 20170213, 20170411, 20170417, 20171115}) {
                cursor.addRow(new Object[]{version});
            }
            return cursor;
        }

        public Uri insert(Uri uri, ContentValues values) { return null; }

        public String getType(Uri uri) { return null; }

        public int delete(Uri uri, String where, String[] args) { return 0; }

        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /**
     * A bare package entry is enough for the package manager to report the app as installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private List<Event> pastEvents() {
        // A fresh read from the backend, not the list's cached copy, so server-side changes show.
        return this.<EventsResult>load(h -> FeuService.getInstance().getPastEvents(1, h, main)).getData();
    }

    private FavoriteItem stats() {
        return this.<UserStats>load(h -> FeuService.getInstance().getUserStats(h, 1, main)).getData();
    }

    /** A fresh load from the backend through FeuService. */
    private <T> T load(java.util.function.Consumer<FeuService.ServiceHandler<T>> call) {
        List<T> answer = new ArrayList<>();
        call.accept(new FeuService.ServiceHandler<T>() {
            @Override
            public void onSuccess(T result) {
                answer.add(result);
            }
        });
        waitFor(() -> !answer.isEmpty());
        return answer.get(0);
    }
}
