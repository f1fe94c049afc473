/*
 * Applies the app's light theme to its activities. It colours the status bar grey where the
 * platform allows it, and gives the toolbar a near-white background with a grey hairline along the
 * bottom and a black title. A custom back arrow is shown when the launching intent carries a
 * nonzero activity id.
 */
package sk.jalsalix.android.livescore;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import com.evdavia.mwl.ui.ActivityToolbar;

public class ActionBarActivity extends com.evdavia.mwl.ui.ActionBarActivity {

    private ToolbarBackgroundDrawable mToolbarBackgroundDrawable = null;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyThemeToStatusBar();

        // A missing extra yields 0, so the custom up arrow is set only for intents that name an
        // activity id.
        int activityId = getIntent().getIntExtra(Application.EXTRA_ACTIVITY_ID, 0);
        if(activityId!=0) {
            Drawable upArrow = getResources().getDrawable(R.drawable.navbar_button_back);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }
    }

    @Override
    protected final void initializeToolbar(ActivityToolbar toolbar) {
        applyThemeToToolbar(toolbar);
    }

    // -----------------------------------------------------------------------
    // Implementation.
    // -----------------------------------------------------------------------

    private void applyThemeToStatusBar () {
        // setStatusBarColor exists only from Lollipop on, and nothing is done once the activity is
        // destroyed.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && !mIsDestroyed) {
            final Window window = getWindow();

            window.setStatusBarColor(Color.rgb(0xbc, 0xbb, 0xbb));
        }
    }

    private void applyThemeToToolbar(ActivityToolbar toolbar) {
        if ((toolbar == null) || mIsDestroyed) {
            return;
        }

        // One drawable is created lazily and reused for any later toolbar of this activity.
        if (mToolbarBackgroundDrawable == null) {
            mToolbarBackgroundDrawable = new ToolbarBackgroundDrawable();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            toolbar.setBackground(mToolbarBackgroundDrawable);
        } else {
            //noinspection deprecation
            toolbar.setBackgroundDrawable(mToolbarBackgroundDrawable);
        }
        toolbar.setTitleTextColor(Color.BLACK);
    }

    static class ToolbarBackgroundDrawable extends ColorDrawable {

        public final int mHairlineWidth;

        private final Paint mFillPaint = new Paint();
        private final Rect mTmpRect = new Rect();

        ToolbarBackgroundDrawable() {
            super(
                Color.rgb(250, 249, 249)
            );

            // The hairline is about half the display scale. Scale 3 gives (3 + 1) / 2 = 2, scale
            // 1.5 truncates to 1 and gives 1, and scale 0.75 gives 0, which is raised to 1.
            int hairlineWidth = (((int) Application.mScale) + 1) / 2;
            mHairlineWidth = (hairlineWidth >= 1) ? hairlineWidth : 1;
        }

        @Override public void draw(Canvas canvas) {
            super.draw(canvas);

            // A copy of the bounds is used so the drawable's own bounds stay unchanged; the strip
            // covers the bottom mHairlineWidth pixels.
            mTmpRect.set(getBounds());
            mTmpRect.top = mTmpRect.bottom - mHairlineWidth;

            mFillPaint.setColor(Color.rgb(224, 224, 224));
            canvas.drawRect(mTmpRect, mFillPaint);
        }
    }
}
