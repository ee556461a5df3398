/*
 * Robolectric tests that log in, open the news, artists and campus-information modules through the
 * navigation drawer, and check what their lists and detail screens show against the backend
 * server. Each test drives the real MainActivity. openModule clicks a drawer row, shown polls the
 * fragment container until the expected fragment is resumed, and openList then waits for a given
 * row count. Rows are read by binding a fresh view holder, so layout and scrolling do not matter,
 * and pull fires the swipe-refresh listener the way a gesture would. Failing answers come from
 * stopping the shared backend and restarting it on the same port, or from the answer given to
 * serve for one path while its block runs.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnonex.feu.cultureapp.AppTest;
import com.calnonex.feu.cultureapp.activities.MainActivity;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.model.FavoriteResult;
import com.calnonex.feu.feuculturalapp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test starts by logging in the same student through AppTest's login. All asynchronous
 * loading is polled with AppTest's waitFor; nothing here sleeps.
 */
public class NewsAndArtistsJobsTest extends AppTest {

    @Test
    public void newsPagesReloadsOnPullAndOpensYoutubeStory() {
        MainActivity main = login("201800001", "password1");
        final RecyclerView list = openList(main, 1, NewsFragment.class, 10);
        row(list, 9); // the last row shows: page 2 of 12 stories
        // Binding row 9 is what asks for the next page, and reaching 12 shows that two more
        // stories were appended after the first 10.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // A pull reloads from the first page, so the count is expected to drop back to 10 instead
        // of staying at 12.
        pull(main);
        waitFor(() -> list.getAdapter().getItemCount() == 10);

        View story = row(list, 2);
        assertEquals("Dance Company on tour", text(story, R.id.artist_name));
        story.performClick();
        View detail = shown(main, NewsDetailFragment.class).getView();
        assertEquals("Dance Company on tour", text(detail, R.id.tvTitle));
        assertEquals("by: Liza Cruz", text(detail, R.id.tvBy));
        // Only the shape of the date is checked: two words, a two-digit day, a comma and a
        // four-digit year, a bar, then a 12-hour time with AM or PM.
        assertTrue(text(detail, R.id.tvDate).matches("\\w+ \\w+ \\d\\d, \\d{4} \\| \\d\\d:\\d\\d [AP]M"));
        // trim lets the shown content carry leading or trailing whitespace without failing the
        // comparison.
        assertEquals("The Dance Company tours the Visayas this month.", text(detail, R.id.tvContent).trim());
        View play = detail.findViewById(R.id.imvPlay);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        // Robolectric records started activities on the shadow application instead of launching
        // them, so the intent the play button asked for can be read back here.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://www.youtube.com/watch?v=feudance01", started.getDataString());
    }

    @Test
    public void newsSearchMatchesTitleContentAndAuthorNames() {
        MainActivity main = login("201800001", "password1");
        RecyclerView list = openList(main, 1, NewsFragment.class, 10);
        // Each pair is a query and the title expected in the first row after filtering. The mixed
        // casing of the queries expects matching to ignore case.
        String[][] searches = {{"cantonigros", "FEU Chorale wins in Cantonigros"},
                {"visayas", "Dance Company on tour"}, {"liza", "FEU Chorale wins in Cantonigros"},
                {"GARCIA", "New murals at the Plaza"}};
        for (String[] search : searches) {
            // Passing false updates the query without submitting it. The assertion follows with no
            // waiting, so the list is expected to filter synchronously as the text changes.
            main.getSearchView().setQuery(search[0], false);
            assertEquals(search[1], text(row(list, 0), R.id.artist_name));
        }
        main.getSearchView().setQuery("garcia", false);
        assertEquals(3, list.getAdapter().getItemCount());
        // An empty query is expected to restore the unfiltered first page of 10.
        main.getSearchView().setQuery("", false);
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void newsListAnsweredWithSuccessFalseIsEmptiedWithMessage() throws Exception {
        MainActivity main = login("201800001", "password1");
        final RecyclerView list = openList(main, 1, NewsFragment.class, 10);
        // The waitFor sits inside the block so the refresh completes while this answer is in
        // force; the toast and the no-data view are checked after it.
        serve("/news/list", "{\"success\":false,\"message\":\"No news yet\"}", () -> {
            pull(main);
            waitFor(() -> list.getAdapter().getItemCount() == 0);
        });
        assertEquals("No news yet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.vNoData).getVisibility());
    }

    @Test
    public void artistsShowFeaturedAndFavoriteFlagsRefreshOnPullAndOpenArtist() {
        MainActivity main = login("201800001", "password1");
        final RecyclerView list = openList(main, 2, ArtistListFragment.class, 3);
        // The featured artist loads apart from the list, so its name is waited for on its own.
        waitFor(() -> text(main, R.id.featured_artist_name).equals("Nena Saguil"));
        assertEquals("Painter", text(main, R.id.featured_artist_work));
        // Each entry is a name plus whether its star shows, as built by rows; only the third
        // artist starts as a favorite.
        assertEquals("[Carlos Francisco false, Napoleon Abueva false, Vicente Manansala true]", rows(list));

        // The favorite is added through the service, not the screen, so only the pull can bring it
        // into the list; the first row's star is expected to turn on.
        favoriteElsewhere(4);
        pull(main);
        // startsWith checks only the first row and leaves the others unchecked.
        waitFor(() -> rows(list).startsWith("[Carlos Francisco true"));

        row(list, 1).performClick();
        View detail = shown(main, ArtistDetailFragment.class).getView();
        assertEquals("Napoleon Abueva", text(detail, R.id.artist_detail_name));
        assertEquals("Sculptor", text(detail, R.id.artist_detail_work));
        // The short biography view holds the notable works, one per line under a heading.
        assertEquals("Notable Works:\n Kaganapan\n The Transfiguration", text(detail, R.id.artist_detail_biography));
        // The full biography goes to a WebView through loadDataWithBaseURL. The shadow keeps the
        // data of the last such call, page style included.
        String biography = shadowOf((WebView) detail.findViewById(R.id.artist_detail_biography2)).getLastLoadDataWithBaseURL().data;
        assertTrue(biography.contains("Napoleon Abueva is called the father of modern Philippine sculpture."));
        assertTrue(biography.contains("body{color: #808080;}"));
    }

    @Test
    public void artistStarAddsAndRemovesFavorite() {
        MainActivity main = login("201800001", "password1");
        final RecyclerView list = openList(main, 2, ArtistListFragment.class, 3);
        row(list, 1).performClick(); // Napoleon Abueva
        shown(main, ArtistDetailFragment.class);
        // The star is a toolbar menu action. After going back, the list is polled until the flag
        // flips.
        clickStar(main);
        main.onBackPressed();
        waitFor(() -> rows(list).equals("[Carlos Francisco false, Napoleon Abueva true, Vicente Manansala true]"));

        row(list, 2).performClick(); // Vicente Manansala
        shown(main, ArtistDetailFragment.class);
        // The third artist was already a favorite, so the same action now removes it.
        clickStar(main);
        main.onBackPressed();
        waitFor(() -> rows(list).equals("[Carlos Francisco false, Napoleon Abueva true, Vicente Manansala false]"));

        DashboardFragment home = openModule(main, 0, DashboardFragment.class);
        home.getView().findViewById(R.id.dashboard_profile_pic).performClick();
        shown(main, ProfileFragment.class).getView().findViewById(R.id.layout_fav_artist).performClick();
        final RecyclerView favorites = (RecyclerView) shown(main, FavoriteArtistListFragment.class).getView()
                .findViewById(R.id.artist_cardList);
        // After one add and one removal, the favorites screen is expected to list only the second
        // artist.
        waitFor(() -> favorites.getAdapter().getItemCount() == 1);
        assertEquals("Napoleon Abueva", text(row(favorites, 0), R.id.artist_name));
    }

    @Test
    public void failedArtistsLoadKeepsCachedList() throws Exception {
        MainActivity main = login("201800001", "password1");
        // The first opening fills whatever the list caches, and leaving for the dashboard makes
        // the next opening a new load.
        openList(main, 2, ArtistListFragment.class, 3);
        openModule(main, 0, DashboardFragment.class);
        // The port is kept so the server restarted in finally listens at the same address even
        // when an assertion fails. The backend field is pointed at the new server.
        int port = backend.getPort();
        backend.stop();
        try {
            RecyclerView cached = openList(main, 2, ArtistListFragment.class, 3);
            waitFor(() -> text(main, R.id.featured_artist_name).equals("Nena Saguil"));
            assertEquals("[Carlos Francisco false, Napoleon Abueva false, Vicente Manansala true]", rows(cached));
        } finally {
            backend = BackendServer.start(port);
        }
    }

    @Test
    public void featuredArtistAnswerKeepsCachedArtists() throws Exception {
        MainActivity main = login("201800001", "password1");
        openList(main, 2, ArtistListFragment.class, 3);
        openModule(main, 0, DashboardFragment.class);
        // The served answer describes only the featured artist. The final openList still needs 3
        // rows, which must come from the list the first opening cached.
        serve("/artist/featured/", "{\"success\":true,\"data\":{\"id\":1,\"is_featured\":1,\"artist_name\":\"Nena Saguil\"}}", () -> {
            openModule(main, 2, ArtistListFragment.class);
            waitFor(() -> text(main, R.id.featured_artist_name).equals("Nena Saguil"));
            openModule(main, 0, DashboardFragment.class);
            openList(main, 2, ArtistListFragment.class, 3); // the artists request fails: the cache shows
        });
    }

    @Test
    public void favoriteArtistsAnsweredWithoutDataStopRefreshing() throws Exception {
        MainActivity main = login("201800001", "password1");
        shown(main, DashboardFragment.class).getView().findViewById(R.id.dashboard_profile_pic).performClick();
        View profile = shown(main, ProfileFragment.class).getView();
        // A success-false answer carries no data, so the test checks that the spinner stops and
        // the no-data text shows rather than the screen refreshing on.
        serve("/userfavoriteartists/", "{\"success\":false,\"message\":\"No favorites\"}", () -> {
            profile.findViewById(R.id.layout_fav_artist).performClick();
            View favorites = shown(main, FavoriteArtistListFragment.class).getView();
            waitFor(() -> !((SwipeRefreshLayout) favorites.findViewById(R.id.swipeRefresh)).isRefreshing());
            assertEquals(View.VISIBLE, favorites.findViewById(R.id.tvNoData).getVisibility());
        });
    }

    @Test
    public void campusHighlightsListsTheRssFeedItems() {
        MainActivity main = login("201800001", "password1");
        final ListView pages = (ListView) openModule(main, 9, CampusInfoList.class).getView()
                .findViewById(R.id.lv_campus_info);
        // The module-9 list fills asynchronously, so both its adapter and its last entry are
        // polled for.
        waitFor(() -> pages.getAdapter() != null
                && pages.getAdapter().getItem(pages.getCount() - 1).equals("Campus Highlights"));
        int last = pages.getCount() - 1;
        // The click passes a view built by the adapter, with position and id both set to the last
        // index.
        pages.performItemClick(pages.getAdapter().getView(last, null, pages), last, last);
        final ListView feed = (ListView) shown(main, CampusHighlightsFragment.class).getView()
                .findViewById(R.id.news_list);
        waitFor(() -> feed.getAdapter() != null);
        assertEquals(12, feed.getCount());
        View item = feed.getAdapter().getView(0, null, feed);
        assertEquals("FEU Chorale wins in Cantonigros", text(item, R.id.title));
        // The description is shown as raw HTML markup with its tags as text, not rendered.
        assertEquals("<p>The <b>FEU Chorale</b> took first prize in Spain.</p>", text(item, R.id.desc));
    }

    /** Clicks the drawer row of the module, as a user picks it. */
    private static <T extends Fragment> T openModule(MainActivity main, int module, Class<T> type) {
        // The drawer fills asynchronously, so it is polled until it has more than one row before
        // it is searched.
        final ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        waitFor(() -> drawer.getCount() > 1);
        // Rows are matched by adapter item id, not position, so the module number works however
        // the drawer is ordered. Every matching row is clicked, and an id with no match clicks
        // nothing.
        for (int p = 0; p < drawer.getCount(); p++) {
            if (drawer.getAdapter().getItemId(p) == module) {
                drawer.performItemClick(drawer.getAdapter().getView(p, null, drawer), p, module);
            }
        }
        // The click only requests the switch, so shown waits for the new fragment to resume.
        return shown(main, type);
    }

    /** Opens the module and waits for its list to hold the given number of rows. */
    private static RecyclerView openList(MainActivity main, int module, Class<? extends Fragment> type, int rows) {
        // News and artist fragments both put their list under artist_cardList. The row count is
        // polled because loading is asynchronous.
        final RecyclerView list = (RecyclerView) openModule(main, module, type).getView().findViewById(R.id.artist_cardList);
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    /**
     * Polls until the container holds a resumed fragment of the type. The one-element array lets
     * the lambda record the fragment it looked at, so that instance is returned without another
     * lookup.
     */
    private static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        final Fragment[] shown = new Fragment[1];
        waitFor(() -> type.isInstance(shown[0] = main.getSupportFragmentManager()
                .findFragmentById(R.id.main_fragment_container)) && shown[0].isResumed());
        return type.cast(shown[0]);
    }

    /** Binds a row as the list shows it, and returns its view. */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is created and bound off-screen, so any row can be read whatever is scrolled
        // into view. Binding runs the adapter's own code, which is how binding row 9 triggers
        // paging.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Each artist row's name and whether its star is on. */
    private static String rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            View row = row(list, p);
            // The star's state comes from the resource id the drawable was created from, as
            // recorded by Robolectric's shadow. Only the platform's big-on star counts as true.
            int star = shadowOf(((ImageView) row.findViewById(R.id.iv_favorite)).getDrawable()).getCreatedFromResId();
            rows.add(text(row, R.id.tv_artist_name) + " " + (star == android.R.drawable.btn_star_big_on));
        }
        // List.toString gives the bracketed, comma-separated form the tests compare, such as [A
        // false, B true].
        return rows.toString();
    }

    /**
     * Both overloads cast to TextView, so an id naming another kind of view throws
     * ClassCastException and fails the test.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Pulls the screen's list down: the layout sets itself refreshing and calls its listener. */
    private static void pull(MainActivity main) {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipeRefresh);
        try {
            // The listener has no public getter, so the private mListener field is read by
            // reflection. setRefreshing(true) comes first to put the layout in the state a real
            // pull would, since setRefreshing alone does not call the listener.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // Reflection failures become AssertionError, so the test fails with the cause while
            // callers need not declare checked exceptions.
            throw new AssertionError(e);
        }
    }

    private static void clickStar(MainActivity main) {
        final Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // The menu item is polled for because it may not exist yet when the detail fragment first
        // resumes.
        waitFor(() -> toolbar.getMenu().findItem(R.id.action_favorite) != null);
        toolbar.getMenu().performIdentifierAction(R.id.action_favorite, 0);
    }

    /** The user favorites an artist from another device. */
    private static void favoriteElsewhere(int artistId) {
        final boolean[] done = new boolean[1];
        // User id 1 is passed as is. done is set only by onSuccess(String), so an answer arriving
        // through any other callback leaves waitFor polling.
        FeuService.getInstance().addFavoriteArtist(1, artistId, new FeuService.ServiceHandler<FavoriteResult>() {
            @Override
            public void onSuccess(String msg) {
                done[0] = true;
            }
        }, RuntimeEnvironment.getApplication());
        waitFor(() -> done[0]);
    }
}
