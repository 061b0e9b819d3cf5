/*
 * Drives the app under Robolectric from whatever activity the manifest declares as its launcher,
 * through the splash countdown and the login form, to the home screen. TestSupport.server() runs
 * first, so every host the app calls already points at the local server before any activity sends
 * a request. Each later screen is built from the intent the previous one started, and
 * TestSupport.next fails the test when that intent is missing or names another class. The screen
 * is saved only after its requests are answered.
 */
package com.dranonix.ld;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dranonix.ld.activity.home.HomeActivity;
import com.dranonix.ld.activity.home.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static com.dranonix.ld.TestSupport.click;
import static com.dranonix.ld.TestSupport.next;
import static com.dranonix.ld.TestSupport.pass;
import static com.dranonix.ld.TestSupport.settle;
import static com.dranonix.ld.TestSupport.type;

/**
 * The start: runs the app under Robolectric against the stand-in server, from the launcher screen
 * through the splash advert and the login to the home screen, saving a PNG of each screen under
 * target/screens/. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String url = TestSupport.server().url();
        System.out.println("stand-in server at " + url);

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the package's launch intent rather than a fixed name, so the test
        // follows the manifest's entry activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so the decor view
        // has a size when save draws it.
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        settle();
        save(splash, "1-splash");
        System.out.println("launched " + launcher.getSimpleName() + " (application " + splash.getApplication().getClass().getSimpleName() + ")");

        // Four seconds of looper time let the splash countdown run out and start LoginActivity;
        // with too short a pass, next finds no started intent and fails.
        pass(Duration.ofSeconds(4));
        LoginActivity login = next(splash, LoginActivity.class);
        save(login, "2-login");
        System.out.println("splash counted down to " + login.getClass().getSimpleName());

        type(login, R.id.edt_account, "13800000001");
        type(login, R.id.edt_pwd, "123456");
        // click settles, so the login request has been answered before next looks for
        // HomeActivity.
        click(login, R.id.btn_login);
        HomeActivity home = next(login, HomeActivity.class);
        // Time passes first so delayed posts on the home screen run, then settle waits for any
        // requests those posts sent.
        pass(Duration.ofSeconds(1));
        settle();
        save(home, "3-home");
        System.out.println("logged in as 13800000001 and reached " + home.getClass().getSimpleName());
    }

    /**
     * Draws the decor view into an ARGB_8888 bitmap and writes it as a PNG. Math.max(1, …) keeps
     * createBitmap from getting a zero size, so a view that was never laid out gives a 1×1 image
     * instead of an exception. mkdirs creates target/screens on the first call and does nothing
     * once it exists. PNG is lossless, so the quality argument of 100 has no effect.
     */
    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
