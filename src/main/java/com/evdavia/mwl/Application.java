package com.evdavia.mwl;

import android.content.Intent;

/**
 * The framework's application: the shared instance that the native core and the framework classes
 * reach, the screen scale and the tablet flag. Screens are opened by the native core through
 * openActivity and openForm.
 */
public abstract class Application extends android.app.Application {

	public final static String EXTRA_ACTIVITY_ID = "mwl.ACTIVITY_ID";

	public static Application sharedInstance = null;

	/**
	 * Display density: 1 on mdpi, 3 on xxhdpi.
	 */
	public static float mScale = 1.0f;

	/**
	 * Set from a smallest width of 600dp or more.
	 */
	public static boolean mIsTablet = false;

	// -----------------------------------------------------------------------
	// Initialization.
	// -----------------------------------------------------------------------

	@Override
	public void onCreate() {
		super.onCreate();

		sharedInstance = this;
		mScale = getResources().getDisplayMetrics().density;
		mIsTablet = getResources().getConfiguration().smallestScreenWidthDp >= 600;

		loadNativeLibrary();
	}

	protected abstract void loadNativeLibrary();

	public abstract Class<?> getActivityClassForIntent(int identifier);

	public abstract Class<?> getFormActivityClass();

	// -----------------------------------------------------------------------
	// Opening screens.
	// -----------------------------------------------------------------------

	public void openActivity(int identifier) {
		openActivity(getActivityClassForIntent(identifier), identifier);
	}

	public void openForm(int identifier) {
		openActivity(getFormActivityClass(), identifier);
	}

	private void openActivity(Class<?> activityClass, int identifier) {
		Intent intent = new Intent(this, activityClass);
		intent.putExtra(EXTRA_ACTIVITY_ID, identifier);
		// Started from the application, not from an activity, so it needs a task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
