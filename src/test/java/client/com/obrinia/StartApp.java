/*
 * Takes each screen's class from an intent. The launcher comes from the package manager, and the
 * screen after login comes from the intent the login activity asked to start. Robolectric records
 * that intent but does not open it, so the activity is built here. The qualifiers give a 360 by
 * 640 dp screen at xhdpi, and native graphics mode lets drawing put real pixels in the bitmap.
 */
package client.com.obrinia;

import static client.com.obrinia.AppTestSupport.await;
import static client.com.obrinia.AppTestSupport.typeAndLogIn;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): Robolectric is the phone. It starts the server stand-in, launches
 * the manifest's launcher activity, logs in when -Dtel and -Dpwd are given, and saves a screenshot
 * of the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        AppTestSupport.start();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        String tel = System.getProperty("tel"), password = System.getProperty("pwd");
        if (tel != null && password != null) {
            // Login expects the launcher to be LoginActivity; any other launcher fails this cast
            // when tel and pwd are set.
            LoginActivity login = (LoginActivity) screen;
            typeAndLogIn(login, tel, password);
            // A one-element array lets the await predicate, which can only capture effectively
            // final locals, store the intent it finds.
            Intent[] next = new Intent[1];
            await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
            screen = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName())
                    .asSubclass(Activity.class), next[0]).setup().get();
            // A fixed three seconds of wall time, counted from here, passes before the capture.
            long settle = System.currentTimeMillis() + 3000;
            await(() -> System.currentTimeMillis() > settle);
        }
        View view = screen.getWindow().getDecorView();
        // At xhdpi each dp is two pixels, so a decor view filling the configured screen gives a
        // 720 by 1280 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // There is one file per activity class, so a later run reaching the same screen overwrites
        // it; the path is made absolute so the printed path does not depend on the working
        // directory.
        File file = new File("target/screenshots/" + screen.getClass().getSimpleName() + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of " + screen.getClass().getSimpleName() + ": " + file);
    }
}
