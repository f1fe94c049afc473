package com.evdavia.mwl.ui;

import android.content.Context;

import androidx.appcompat.widget.Toolbar;

/**
 * The toolbar of an ActionBarActivity, set as its support action bar.
 */
public class ActivityToolbar extends Toolbar {

	public ActivityToolbar(Context context) {
		super(context);
	}
}
