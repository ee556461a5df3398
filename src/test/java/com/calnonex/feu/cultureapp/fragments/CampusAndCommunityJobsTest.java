/*
 * Drives the map, campus-information and community screens, each opened from the dashboard of a
 * logged-in student. It covers map buildings and their artworks, the campus page list with its
 * cache fallback, culture groups with their videos, and a live chat over Socket.IO. Each test
 * opens a module through openTile by module id. It then waits on a fragment, a dialog or an
 * adapter count, because loading is asynchronous. Network failure is produced by stopping the
 * shared backend; the chat test starts its own chat server and extra socket clients, and closes
 * them in finally.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnonex.feu.cultureapp.AppTest;
import com.calnonex.feu.cultureapp.activities.MainActivity;
import com.calnonex.feu.cultureapp.app.FeuApp;
import com.calnonex.feu.cultureapp.model.Module;
import com.calnonex.feu.feuculturalapp.R;
import com.corundumstudio.socketio.SocketIOServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import stub.chat.ChatServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class CampusAndCommunityJobsTest extends AppTest {

    @Test
    public void mapBuildingShowsItsInfoAndPagesItsArtworks() {
        MainActivity main = login("201800001", "password1");
        final MapFragment map = (MapFragment) openTile(main, 8);

        Set<String> buildings = new HashSet<>();
        // Resetting the dialog before each click makes the wait see the dialog that this button
        // opens, not the one from the button before.
        for (View button : map.getView().getTouchables()) {
            if (button.getId() == R.id.btnMapFERN) continue; // the one button the map gives no building
            ShadowAlertDialog.reset();
            button.performClick();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            buildings.add(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        }
        // The titles go into a set, so 20 distinct titles means no two buttons share a building.
        assertEquals(20, buildings.size()); // each button loads its own building

        ShadowAlertDialog.reset();
        map.getView().findViewById(R.id.btnMapChapel).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Chapel", shadowOf(dialog).getTitle().toString());
        // The building's text is added as child views of this layout; the first child holds the
        // description.
        LinearLayout details = (LinearLayout) dialog.findViewById(R.id.dynamic_text_content);
        assertEquals("The Art Deco chapel with murals by Carlos Francisco.",
                ((TextView) details.getChildAt(0)).getText().toString());

        // The positive button opens the MapLearnMore fragment for the same building, with two
        // artwork pages, and dismisses the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> map.getFragmentManager().findFragmentByTag("MapLearnMore") != null);
        View learnMore = map.getFragmentManager().findFragmentByTag("MapLearnMore").getView();
        assertEquals("Chapel", ((TextView) learnMore.findViewById(R.id.tv_building_name)).getText().toString());
        assertEquals(2, ((ViewPager) learnMore.findViewById(R.id.vp_artworks)).getAdapter().getCount());
        assertFalse(dialog.isShowing());

        // With the backend down, a building click must end in the timeout toast. The text is taken
        // from resources so it matches the app's own string.
        backend.stop();
        final String timeout = main.getString(R.string.error_timeout_message);
        map.getView().findViewById(R.id.btnMapPlaza).performClick();
        waitFor(() -> timeout.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void campusInfoOpensContentAndMediaAndFixedRowsOpenTheirPages() {
        MainActivity main = login("201800001", "password1");
        ListView rows = openCampusPages(main);
        // Fourteen rows; from row 2 on, each row opens one of the fixed pages listed below.
        assertEquals(14, rows.getAdapter().getCount());
        assertEquals("Art Deco Campus", rows.getAdapter().getItem(0));
        assertEquals("About Campus", rows.getAdapter().getItem(2));

        clickRow(rows, 0);
        CampusInfoFragment info = (CampusInfoFragment) waitForFragment(main, CampusInfoFragment.class);
        assertEquals("Art Deco Campus", text(info.getView(), R.id.university_story_header));
        // The content is trimmed before comparing, so surrounding whitespace in the text view does
        // not matter.
        assertEquals("The campus is a heritage site of Art Deco buildings.",
                text(info.getView(), R.id.university_story_content).trim());
        RecyclerView media = (RecyclerView) info.getView().findViewById(R.id.recyclerView);
        assertEquals(1, media.getAdapter().getItemCount());
        View mediaRow = bind(media, 0);
        assertEquals("Campus tour", ((TextView) mediaRow).getText().toString());
        mediaRow.performClick();
        // The media row opens an OpenGroup dialog fragment. Its play button starts an ACTION_VIEW
        // intent for the video's URL.
        View group = waitForDialog(info, "OpenGroup");
        assertEquals("A walk through the campus.", text(group, R.id.tvText));
        group.findViewById(R.id.btnPlay).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://videos.example/assets/videos/campus_tour.mp4", play.getDataString());

        // pages[i] is opened by row 2 + i. For example, row 2 opens AboutCampusFragment and row 13
        // opens CampusHighlightsFragment, so 12 pages fill rows 2 to 13.
        Class<?>[] pages = {AboutCampusFragment.class, AboutPageFragment.class, VisionMissionFragment.class,
                HymnFragment.class, UniversityStoryFragment.class, UniversityAdminFragment.class,
                UniversityCorporateOfficialsFragment.class, UniversityManagerFragment.class,
                UniversityPresidentsFragment.class, PresidentsFragment.class, PhotoAlbumsFragment.class,
                CampusHighlightsFragment.class};
        for (int i = 0; i < pages.length; i++) {
            // Pops back to the list each round and looks up its ListView again instead of reusing
            // the earlier one.
            main.getSupportFragmentManager().popBackStackImmediate();
            rows = (ListView) waitForFragment(main, CampusInfoList.class).getView().findViewById(R.id.lv_campus_info);
            clickRow(rows, 2 + i);
            waitForFragment(main, pages[i]);
        }
        final ListView feed = (ListView) main.findViewById(R.id.news_list);
        waitFor(() -> feed.getAdapter() != null); // the feed page is done before the test ends
    }

    @Test
    public void campusInfoListFallsBackToCacheWhenInfosFails() {
        MainActivity main = login("201800001", "password1");
        // The first opening fills the cache while the backend is still up.
        openCampusPages(main);
        main.getSupportFragmentManager().popBackStackImmediate();
        backend.stop();

        // With the backend stopped, the list still has all 14 rows, which must come from the
        // cache.
        ListView rows = openCampusPages(main);
        assertEquals(14, rows.getAdapter().getCount());
        assertEquals("Culture Groups", rows.getAdapter().getItem(1));
    }

    @Test
    public void communityGroupOpensWithPictureDescriptionAndVideo() {
        MainActivity main = login("201800001", "password1");
        final CommunityFragment community = (CommunityFragment) openTile(main, 7);
        final RecyclerView groups = (RecyclerView) community.getView().findViewById(R.id.rv_groups);
        // Five groups means the list has loaded before row 1 is bound.
        waitFor(() -> groups.getAdapter().getItemCount() == 5);
        View row = bind(groups, 1);
        assertEquals("FEU Chorale", ((TextView) row).getText().toString());
        row.performClick();
        View group = waitForDialog(community, "OpenGroup");
        assertEquals(main.getString(R.string.feu_chorale), text(group, R.id.tvText));
        // The picture is checked by the drawable resource it was created from.
        assertEquals(R.drawable.feu_chorale,
                shadowOf(((android.widget.ImageView) group.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
        group.findViewById(R.id.btnPlay).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://videos.example/assets/videos/chorale.mp4", play.getDataString());
        // Play must set both the video URL and the video/mp4 type on the intent.
        assertEquals("video/mp4", play.getType());
    }

    @Test
    public void communityChatJoinsSendsReceivesAndLogsLeaves() throws Exception {
        // The chat server listens on the port from the app's chat URL, so the app's own connection
        // reaches it.
        final SocketIOServer chat = ChatServer.start(URI.create(FeuApp.CHAT_SERVER_URL).getPort());
        // Other participants connect on their own, not through the app's shared connection.
        IO.Options own = new IO.Options();
        own.forceNew = true;
        Socket maria = IO.socket(FeuApp.CHAT_SERVER_URL, own);
        Socket pedro = IO.socket(FeuApp.CHAT_SERVER_URL, own);
        try {
            final List<String> heard = new CopyOnWriteArrayList<>();
            // The first participant records each join and each message it hears, in order.
            maria.on("user joined", record(heard));
            maria.on("new message", record(heard));
            maria.connect().emit("add user", "Maria Santos");
            // Maria is in the chat before Juan comes
            waitFor(() -> chat.getAllClients().size() == 1 && chat.getAllClients().iterator().next().has("username"));

            // The app user logs in and opens the community module. Hearing that user join shows
            // the app's socket has connected and added its user.
            CommunityFragment community = (CommunityFragment) openTile(login("201800001", "password1"), 7);
            RecyclerView messages = (RecyclerView) community.getView().findViewById(R.id.rv_messages);
            waitFor(() -> heard.contains("Juan Dela Cruz"));

            EditText input = (EditText) community.getView().findViewById(R.id.et_message);
            // A message of only spaces is dropped, and no row is added.
            input.setText("   ");
            community.getView().findViewById(R.id.btn_send).performClick();
            assertEquals(0, messages.getAdapter().getItemCount());
            input.setText("Hello from Juan");
            // The sent message is cleared from the input and shown at once as row 0, which is
            // checked without waiting, while the other participant hears it over the socket.
            community.getView().findViewById(R.id.btn_send).performClick();
            assertEquals("", input.getText().toString());
            assertEquals("Juan Dela Cruz", text(bind(messages, 0), R.id.username));
            assertEquals("Hello from Juan", text(bind(messages, 0), R.id.message));
            // Exactly two entries: the app user's join, then the app user's message.
            waitFor(() -> heard.size() == 2);
            assertEquals(Arrays.asList("Juan Dela Cruz", "Juan Dela Cruz: Hello from Juan"), heard);

            // A message from another participant arrives as row 1 with that participant's name.
            maria.emit("new message", "Hi Juan");
            waitForCount(messages, 2);
            assertEquals("Maria Santos", text(bind(messages, 1), R.id.username));
            assertEquals("Hi Juan", text(bind(messages, 1), R.id.message));

            // A third participant joins, then disconnects. Each event adds a log row whose text
            // gives the count: 3 in the chat, then 2.
            pedro.connect().emit("add user", "Pedro");
            waitForCount(messages, 3);
            pedro.disconnect();
            waitForCount(messages, 4);
            // View type 1 marks log rows, as opposed to message rows.
            assertEquals(1, messages.getAdapter().getItemViewType(3)); // log rows
            assertEquals("Pedro joined (3 in the chat)", text(bind(messages, 2), R.id.message));
            assertEquals("Pedro left (2 in the chat)", text(bind(messages, 3), R.id.message));
        } finally {
            // Clients and server are closed even on failure, so the chat port is free for the next
            // run.
            maria.disconnect();
            pedro.disconnect();
            chat.stop();
        }
    }

    /** Clicks the dashboard tile of the module with this id and returns the screen it opens. */
    private Fragment openTile(final MainActivity main, int moduleId) {
        final GridView grid = (GridView) main.findViewById(R.id.dashboard_gridview);
        // Nine tiles means the dashboard has loaded before the search for the tile.
        waitFor(() -> grid.getAdapter().getCount() == 9);
        int position = 0;
        while (((Module) grid.getAdapter().getItem(position)).getId() != moduleId) position++;
        // The fragment shown before the click is kept, so the wait ends only once a different
        // fragment with a view has replaced it.
        final Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        waitFor(() -> shown(main) != before && shown(main).getView() != null);
        return shown(main);
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    private static Fragment waitForFragment(MainActivity main, Class<?> type) {
        // Waits for both the type and an existing view, so callers can search the fragment's views
        // at once.
        waitFor(() -> type.isInstance(shown(main)) && shown(main).getView() != null);
        return shown(main);
    }

    /** Opens the campus module; waits until it has listed the cache on opening and again after /infos. */
    private ListView openCampusPages(MainActivity main) {
        // Clears the log so that the two CampusInfoDB entries counted below come from this opening
        // only.
        ShadowLog.clear();
        ListView rows = (ListView) openTile(main, 9).getView().findViewById(R.id.lv_campus_info);
        waitFor(() -> ShadowLog.getLogsForTag("CampusInfoDB").size() == 2);
        return rows;
    }

    private static void clickRow(ListView rows, int position) {
        // Passes the position as the id too, and builds the clicked row view fresh from the
        // adapter.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
    }

    private static View waitForDialog(final Fragment host, final String tag) {
        // The dialog fragment is looked up by tag in the host's fragment manager. Its view must
        // exist before it is returned.
        waitFor(() -> host.getFragmentManager().findFragmentByTag(tag) != null
                && host.getFragmentManager().findFragmentByTag(tag).getView() != null);
        return host.getFragmentManager().findFragmentByTag(tag).getView();
    }

    private static void waitForCount(final RecyclerView list, final int count) {
        waitFor(() -> list.getAdapter().getItemCount() == count);
    }

    /** Binds a row of the list as the RecyclerView would and returns its view. */
    @SuppressWarnings("unchecked")
    private static View bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is created for that row's own view type, so log rows and message rows each
        // get their own layout.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Records what a chat participant hears: the name, and ": message" for a message. */
    private static Emitter.Listener record(final List<String> heard) {
        return new Emitter.Listener() {
            public void call(Object... args) {
                // Each event's first argument is read as a JSON object carrying the participant's
                // name and, for messages, the text.
                JSONObject data = (JSONObject) args[0];
                heard.add(data.optString("username") + (data.has("message") ? ": " + data.optString("message") : ""));
            }
        };
    }
}
