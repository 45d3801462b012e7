/*
 * Launches Splash under Robolectric and follows the chain of activities it starts, building each
 * from the intent its predecessor started, then draws the last one's window into a PNG. The seed
 * path, the FCM base URL and the signing certificate are all set before Splash is built, because
 * the launch reads them.
 */
package com.velnoren.domiappdriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import local.fcm.FcmServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a device would, with Robolectric as the Android host: the real App, then the
 * launcher Splash, following every activity the app starts. Prints the route and saves the screen
 * it rests on as target/start-<activity>.png. The database starts from stubs/database-seed.json
 * and pushes go to a local FCM stand-in. Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        System.setProperty("firebase.database.seed", "stubs/database-seed.json");
        FcmServer fcm = new FcmServer("local-fcm-key");
        System.setProperty("fcm.base.url", fcm.baseUrl());
        // A device hands every installed package its signing certificate; Splash hashes it.
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg)
                .signatures = new Signature[] {new Signature("0102030405060708")};

        Activity current = Robolectric.buildActivity(Splash.class).setup().get();
        System.out.println("started " + current.getClass().getSimpleName());
        // At most ten hops, each after four seconds of looper time. The walk stops when nothing
        // was started or the intent names no component, such as an implicit intent.
        for (int step = 0; step < 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            // Loads the named class initialised and rejects anything that is not an Activity with
            // a ClassCastException; building it with the intent passes that intent's extras on.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName(), true,
                    getClass().getClassLoader()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(type, next).setup().get();
            System.out.println("-> " + type.getSimpleName());
        }
        // A last idle lets posted layout and drawing work finish; Bitmap.createBitmap throws if
        // the decor view's width or height is still zero.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target must exist there or
        // FileOutputStream throws FileNotFoundException.
        File png = new File("target/start-" + current.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("rests on " + current.getClass().getSimpleName() + ", screen saved to " + png);
        fcm.stop();
    }
}
