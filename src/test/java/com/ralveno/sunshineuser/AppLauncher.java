/*
 * The one test relies on its two helpers. Each screen is built through setup() with its full start
 * lifecycle, and settle gives it four seconds of looper time so replies from worker threads reach
 * it. writePng then draws it, and it is replaced by whatever intent the application recorded as
 * started next. The walk ends after ten screens or when no intent was recorded.
 */
package com.ralveno.sunshineuser;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start, with Robolectric as the phone: resolves the launcher activity from the
 * manifest, starts it (Robolectric has made the manifest's application), runs the main looper through
 * the splash and follows each screen that the app starts, writing a PNG of each to target/screens/.
 * Run: mvn test -Dtest=AppLauncher [-Dlaunch.latitude=.. -Dlaunch.longitude=..] [-Dhttps.proxyHost=.. -Djavax.net.ssl.trustStore=..]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        String lat = System.getProperty("launch.latitude");
        // Longitude is read only when latitude is set, and both must parse as doubles or the test
        // fails.
        if (lat != null) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(Double.parseDouble(lat));
            fix.setLongitude(Double.parseDouble(System.getProperty("launch.longitude")));
            LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
            shadowOf(lm).simulateLocation(fix);
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first launcher match is taken; with no match, get(0) throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Intent next = launch;
        // The cap of ten ends the walk even if the app keeps starting activities.
        for (int screen = 1; next != null && screen <= 10; screen++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            settle(4000);
            System.out.println("screen " + screen + ": " + type.getName());
            writePng(activity, new File("target/screens", screen + "-" + type.getSimpleName() + ".png"));
            // Takes the next recorded start intent off the application; null ends the walk, and
            // only one intent is followed per screen.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    /** Runs the main looper for the given time, letting the app's worker threads answer. */
    static void settle(long millis) throws InterruptedException {
        // Each round advances looper time by 100 ms and sleeps 20 ms of real time, so 4000 ms
        // means 40 rounds and about 0.8 s of wall time.
        for (long waited = 0; waited < millis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    static void writePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Forces an exact 480x800 measure and layout on the decor view before drawing, so every
        // image has the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/screens on first use; files are named by screen number and activity
        // simple name.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
