package com.evdavia.mwl;

import android.view.View;

/**
 * Joins a view to its native counterpart, named by _nativePtr.
 */
public class ViewProxy {

	public final View _view;
	public long _nativePtr;

	public ViewProxy(View view, long nativePtr) {
		_view = view;
		_nativePtr = nativePtr;
	}
}
