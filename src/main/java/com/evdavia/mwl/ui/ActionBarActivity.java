/*
 * Builds each screen's view tree in code: a vertical column holding the toolbar and, under it, an
 * empty FrameLayout. The toolbar must become the support action bar before initializeToolbar is
 * called, so subclasses can style a toolbar that already acts as the action bar. The home item
 * finishes the screen and goes no further.
 */
package com.evdavia.mwl.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.evdavia.mwl.Application;

/**
 * A screen with an ActivityToolbar, as its support action bar, above an empty content area. A
 * screen opened with a nonzero activity id shows the up arrow, which closes it.
 */
public abstract class ActionBarActivity extends AppCompatActivity {

	protected boolean mIsDestroyed = false;

	// -----------------------------------------------------------------------
	// Activity lifecycle.
	// -----------------------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		ActivityToolbar toolbar = new ActivityToolbar(this);
		root.addView(toolbar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
		));
		// A height of 0 with a weight of 1 makes the content area fill whatever height the toolbar
		// leaves.
		root.addView(new FrameLayout(this), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f
		));
		setContentView(root);

		setSupportActionBar(toolbar);
		// An intent without the extra reads as 0, so a screen started without an id, such as from
		// the launcher, gets no up arrow.
		getSupportActionBar().setDisplayHomeAsUpEnabled(getIntent().getIntExtra(Application.EXTRA_ACTIVITY_ID, 0) != 0);
		initializeToolbar(toolbar);
	}

	@Override
	protected void onDestroy() {
		mIsDestroyed = true;
		super.onDestroy();
	}

	protected abstract void initializeToolbar(ActivityToolbar toolbar);

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
