package com.evdavia.mwl.ui;

import com.evdavia.mwl.ViewProxy;

/**
 * Joins a PageView to the native page view named by nativePtr.
 */
public class PageViewProxy extends ViewProxy {

	public PageViewProxy(PageView view, long nativePtr) {
		super(view, nativePtr);
	}
}
