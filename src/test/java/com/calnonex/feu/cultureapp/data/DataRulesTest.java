package com.calnonex.feu.cultureapp.data;

import com.calnonex.feu.cultureapp.model.Event;
import com.calnonex.feu.cultureapp.model.Image;
import com.calnonex.feu.cultureapp.model.Module;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The local tables the screens fall back on (one database for the whole run, so each test empties its tables). */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    @Test
    public void dashboardKeepsOnlyActivatedModules() {
        DashBoardDB db = DashBoardDB.getInstance(RuntimeEnvironment.getApplication());
        db.clearTable();
        db.insert(new Module(1, "News", "1", null, null));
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
        db.deleteItemByFragmentId(100);
        db.deleteItemByFragmentId(300);
        db.insert(Arrays.asList(event(901, 1), event(902, 0)), 100);
        db.insert(Arrays.asList(event(903, 1)), 300);
        assertEquals(2, db.getEventsByFragmentId(100).size());
        assertEquals(1, db.getEventsByFragmentId(100).get(0).getIs_checked_in());
        assertEquals(0, db.getEventsByFragmentId(300).get(0).getIs_checked_in());
        assertTrue(db.isCheckedIn(903));

        assertFalse(db.isCheckedIn(902));
        db.updateCheckedIn(902);
        assertTrue(db.isCheckedIn(902));

        db.insert(Arrays.asList(event(902, 0)), 300);
        assertEquals(1, db.getEventsByFragmentId(100).size());
        assertEquals(2, db.getEventsByFragmentId(300).size());
    }

    @Test
    public void photosPageOneReplacesAndLaterPagesAdd() {
        PhotosDB db = PhotosDB.getInstance(RuntimeEnvironment.getApplication());
        db.insert(Arrays.asList(image(1), image(2)), false);
        db.insert(Arrays.asList(image(3)), true);
        assertEquals(3, db.getPhotos().size());
        db.insert(Arrays.asList(image(4)), false);
        assertEquals(1, db.getPhotos().size());
        assertEquals(4, db.getPhotos().get(0).getId());
    }

    private static Event event(int id, int checkedIn) {
        Event event = new Event();
        event.setId(id);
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
