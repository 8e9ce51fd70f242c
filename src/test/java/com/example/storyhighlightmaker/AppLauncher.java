package com.example.storyhighlightmaker;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the app under Robolectric, its host here: opens the manifest's launcher activity,
 * writes its screen to target/screens/N-Name.png, runs the main looper through its timers (the
 * splash's) and opens each activity the app starts, with its intent, in the same way.
 * Run with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest. If there is none it is null and the loop
        // does not run.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        // The loop ends when a screen starts no further activity.
        for (int n = 0; intent != null; n++) {
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            View decor = activity.getWindow().getDecorView();
            // setup() must have laid the decor out with a non-zero size; createBitmap rejects a
            // width or height of 0.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File(dir, n + "-" + screen.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + screen.getSimpleName() + " -> " + png);
            // Runs timers posted for up to 9 seconds, such as the splash delay. A longer delay
            // would not fire, and no next screen would be found.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
            // Each call takes the started intent off the queue.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }
}
