package com.calnonex.feu.cultureapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.calnonex.feu.cultureapp.activities.LoginActivity;
import com.calnonex.feu.cultureapp.activities.MainActivity;
import com.calnonex.feu.feuculturalapp.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import stub.backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against a fresh backend stand-in for each test. The app reads
 * feu.api.url once, so the stand-in comes back on the same port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer backend;
    private static int port;

    @Before
    public void startBackend() throws Exception {
        signPackage();
        // The app keeps one preferences object for the whole run: each test starts logged out.
        com.calnonex.feu.cultureapp.manager.PreferenceManager.getInstance().clear();
        // FileProvider caches the storage folders it saw first; each test has folders of its own.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        if (backend != null) backend.stop();
        backend = BackendServer.start(port);
        if (port == 0) {
            port = backend.getPort();
            System.setProperty("feu.api.url", url(""));
            System.setProperty("feu.rss.url", url("/rss"));
        }
    }

    /** An installed app is signed; Robolectric's package has no signature until given one. */
    public static void signPackage() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[] {new android.content.pm.Signature("0123456789abcdef")};
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : controllers) controller.pause().stop().destroy();
        controllers.clear();
    }

    private final java.util.List<ActivityController<?>> controllers = new java.util.ArrayList<>();

    /** Stands in for the backend on its port, answering the body under the path, while the steps run. */
    protected static void serve(String path, String body, Steps steps) throws Exception {
        backend.stop();
        HttpServer fake = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        fake.createContext(path, exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        fake.start();
        try {
            steps.run();
        } finally {
            fake.stop(0);
            backend = BackendServer.start(port);
        }
    }

    protected interface Steps {
        void run() throws Exception;
    }

    protected static String url(String path) {
        return "http://127.0.0.1:" + port + path;
    }

    /** Opens an activity as the system would, with the given intent. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** The launcher: enters the student number and password and presses Login. */
    protected LoginActivity loginScreen(String studentNumber, String password) {
        LoginActivity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_student_number)).setText(studentNumber);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Logs in from the launcher and opens the dashboard that it starts. */
    protected MainActivity login(String studentNumber, String password) {
        loginScreen(studentNumber, password);
        return openStarted(MainActivity.class);
    }

    /** Waits for the activity that the app starts next, and opens it. */
    protected <T extends Activity> T openStarted(Class<T> type) {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        if (!started[0].getComponent().getClassName().equals(type.getName())) {
            fail("started " + started[0].getComponent());
        }
        return open(type, started[0]);
    }

    /** Runs the main looper until the condition holds: the app's requests run on real threads. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) fail("timed out");
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static void waitForView(final Activity activity, final int id) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View view = activity.findViewById(id);
                return view != null && view.isShown();
            }
        });
    }
}
