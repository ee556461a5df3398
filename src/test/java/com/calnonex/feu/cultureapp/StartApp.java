package com.calnonex.feu.cultureapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import com.calnonex.feu.cultureapp.activities.MainActivity;
import com.calnonex.feu.feuculturalapp.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import stub.chat.ChatServer;

/**
 * The start, not a test (the default test run leaves it out): `mvn -B test -Dtest=StartApp`. Starts
 * the stand-ins (the chat's at feu.chat.url, set in the pom), opens the launcher under Robolectric,
 * logs in with -Dfeu.user / -Dfeu.password and saves a PNG of each screen under target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        ChatServer.start(java.net.URI.create(com.calnonex.feu.cultureapp.app.FeuApp.CHAT_SERVER_URL).getPort());

        save(open(com.calnonex.feu.cultureapp.activities.LoginActivity.class, null), "login");
        MainActivity main = login(System.getProperty("feu.user", "201800001"), System.getProperty("feu.password", "password1"));
        final GridView grid = (GridView) main.findViewById(R.id.dashboard_gridview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() > 0;
            }
        });
        save(main, "dashboard");
    }

    private static void save(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
