/*
 * Checks the two basic results of the student login form. Correct credentials open MainActivity
 * for user 1, and the dashboard grid fills with nine modules. A wrong password raises the
 * invalid-credentials toast and starts nothing. Both tests wait on the result, because the login
 * answer and the dashboard data arrive asynchronously.
 */
package com.calnonex.feu.cultureapp.activities;

import android.widget.GridView;

import com.calnonex.feu.cultureapp.AppTest;
import com.calnonex.feu.feuculturalapp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void studentLoginOpensDashboardWithModulesFromPanel() {
        MainActivity main = login("201800001", "password1");
        final GridView grid = (GridView) main.findViewById(R.id.dashboard_gridview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Nine tiles shows the panel answer has been loaded into the grid.
                return grid.getAdapter().getCount() == 9;
            }
        });
        assertEquals(1, main.getCurrentUser().getId());
    }

    @Test
    public void wrongPasswordIsRefused() {
        loginScreen("201800001", "wrong");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("Invalid student number or password", ShadowToast.getTextOfLatestToast());
        // The refused login must not start MainActivity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
