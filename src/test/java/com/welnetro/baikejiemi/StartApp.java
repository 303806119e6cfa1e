/*
 * Resolves the launcher activity from the manifest and starts it with the storage permission
 * granted. It then advances the main looper and follows each activity that was started, up to five
 * hops. The last screen is drawn to target/start.png. If no launcher is declared, or its class
 * cannot be loaded, the test prints a message and returns without failing.
 */
package com.welnetro.baikejiemi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.welnetro.baikejiemi.support.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would, against the replacement server on this machine: the manifest's
 * launcher activity, the storage permission granted, the main looper run past the splash and each
 * screen it opens followed. Writes
 * target/start.png of the screen reached and prints its name. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Server.start();
        // setPackage limits the lookup to this app's own activities.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0)
                .stream().findFirst().orElse(null);
        if (info == null) {
            System.out.println("START: the manifest has no launcher activity yet (WelcomeActivity is not built yet)");
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("START: " + info.activityInfo.name + " is not built yet");
            return;
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().visible().get();
        // Each hop gives the looper 3 seconds of simulated time, which lets splash delays fire;
        // the loop stops at the first hop in which no activity was started.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // followed only once.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                break;
            }
            cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().visible().get();
        }
        View root = activity.getWindow().getDecorView();
        // The decor size comes from the qualifiers: 360 by 640 dp at xhdpi (2x) is 720 by 1280 px.
        // NATIVE graphics mode makes the draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START: reached " + activity.getClass().getName() + ", screen in " + png.getPath());
    }
}
