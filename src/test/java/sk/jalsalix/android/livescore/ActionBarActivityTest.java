/*
 * Checks the app's Application and ActionBarActivity subclasses under Robolectric. It covers what
 * start-up sets (the shared instance, the scale and the tablet flag), the launcher entry, and the
 * toolbar's theme on an xxhdpi screen. It also checks that a screen opened through openActivity
 * shows an up arrow that finishes it, and that openForm starts the form activity. toolbarOf and
 * childOf pull the views out of the activity's layout.
 */
package sk.jalsalix.android.livescore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdavia.mwl.ui.ActivityToolbar;
import com.evdavia.mwl.ui.PageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ActionBarActivityTest {

    @Test
    public void startSetsUpTheApplicationAndOpensTheLauncher() {
        Application application = (Application) RuntimeEnvironment.getApplication();
        // Application.onCreate stores itself as sharedInstance and the density as mScale; the
        // default test screen is narrower than 600dp, so it is not a tablet.
        assertSame(application, com.evdavia.mwl.Application.sharedInstance);
        assertEquals(application.getResources().getDisplayMetrics().density, com.evdavia.mwl.Application.mScale, 0.0f);
        assertFalse(com.evdavia.mwl.Application.mIsTablet);
        // Answered by the native core's stand-in, which onCreate loaded.
        assertEquals(5, PageView.native_getNumberOfPages(5));

        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        assertEquals(ActionBarActivity.class.getName(), launch.getComponent().getClassName());
        // The launcher intent names this ActionBarActivity, and building the activity from that
        // intent must not finish it at once.
        assertFalse(Robolectric.buildActivity(ActionBarActivity.class, launch).setup().get().isFinishing());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void mainScreenIsThemed() {
        ActionBarActivity activity = Robolectric.buildActivity(ActionBarActivity.class).setup().get();
        ActivityToolbar toolbar = toolbarOf(activity);

        ActionBarActivity.ToolbarBackgroundDrawable background = (ActionBarActivity.ToolbarBackgroundDrawable) toolbar.getBackground();
        // At xxhdpi, density 3, the hairline is 2 pixels, so in a box 10 pixels high rows 8 and 9
        // take the line colour and row 7 keeps the fill.
        assertEquals(2, background.mHairlineWidth);
        Bitmap bitmap = Bitmap.createBitmap(4, 10, Bitmap.Config.ARGB_8888);
        background.setBounds(0, 0, 4, 10);
        background.draw(new Canvas(bitmap));
        assertEquals(Color.rgb(250, 249, 249), bitmap.getPixel(1, 7));
        assertEquals(Color.rgb(224, 224, 224), bitmap.getPixel(1, 8));
        assertEquals(Color.rgb(224, 224, 224), bitmap.getPixel(1, 9));

        assertEquals(Color.BLACK, childOf(toolbar, TextView.class).getCurrentTextColor());
        // The title is black and the status bar 0xbcbbbb; the screen is built with no activity id
        // in its intent, and it has no navigation icon.
        assertEquals(Color.rgb(0xbc, 0xbb, 0xbb), activity.getWindow().getStatusBarColor());
        assertNull(toolbar.getNavigationIcon());
    }

    @Test
    public void openedScreenShowsBackArrowThatClosesIt() {
        Application application = (Application) RuntimeEnvironment.getApplication();
        // openActivity sends an intent carrying the identifier under mwl.ACTIVITY_ID; Robolectric
        // records it instead of starting it, and getNextStartedActivity hands it back.
        application.openActivity(7);
        Intent intent = shadowOf(application).getNextStartedActivity();
        assertEquals(7, intent.getIntExtra("mwl.ACTIVITY_ID", 0));

        // Built from that intent, the activity gets the nonzero id 7, so the toolbar gains a
        // navigation button, and clicking that button finishes the screen.
        ActionBarActivity activity = Robolectric.buildActivity(ActionBarActivity.class, intent).setup().get();
        ActivityToolbar toolbar = toolbarOf(activity);
        // The placeholder arrow is dark grey.
        assertEquals(0xff424242, ((BitmapDrawable) toolbar.getNavigationIcon()).getBitmap().getPixel(12, 12));
        childOf(toolbar, ImageButton.class).performClick();
        assertTrue(activity.isFinishing());

        application.openForm(8);
        intent = shadowOf(application).getNextStartedActivity();
        // openForm picks the form activity class whatever the identifier, and still passes 8 as
        // the extra.
        assertEquals(FormActionBarActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(8, intent.getIntExtra("mwl.ACTIVITY_ID", 0));
    }

    private static ActivityToolbar toolbarOf(ActionBarActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view's first child is the screen's root layout, and the toolbar is that
        // layout's first child, so this breaks if the order changes.
        return (ActivityToolbar) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private static <T extends View> T childOf(ViewGroup parent, Class<T> type) {
        for (int i = 0; i < parent.getChildCount(); ++i) {
            if (type.isInstance(parent.getChildAt(i))) {
                return type.cast(parent.getChildAt(i));
            }
        }
        // Returns the first direct child of the given type, or null when none matches; only one
        // level is searched.
        return null;
    }
}
