/*
 * Starts the app's launcher activity as a tap on its icon would, by resolving the MAIN and
 * LAUNCHER intent for the package. It then draws the whole window into a bitmap and saves it as a
 * PNG. It prints the class launched and the toolbar title.
 */
package sk.jalsalix.android.livescore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * The app's start, as a tap on its icon does it: run by the README's start command, not by the
 * plain test command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        android.app.Application application = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(application.getPackageName());
        // The first activity that answers the launcher intent is taken, and the intent is then
        // aimed at it explicitly, so Robolectric builds exactly that class.
        ResolveInfo launcher = application.getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);

        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
        // Idling the main looper runs the work posted during start-up, so the drawn window shows
        // the screen once it has settled.
        shadowOf(activity.getMainLooper()).idle();
        System.out.println("Launched " + activity.getClass().getName() + ", toolbar title \""
                + ((AppCompatActivity) activity).getSupportActionBar().getTitle() + "\"");

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must exist there;
        // try-with-resources closes the stream even if compress fails.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/launch.png");
    }
}
