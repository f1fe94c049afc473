package com.evdavia.mwl.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A fragment whose content the native core fills, named there by mNativePtr. Its base view is an
 * empty container, handed through the view hierarchy transformer when one is set.
 */
public class Fragment extends androidx.fragment.app.Fragment {

	public interface ViewHierarchyTransformer {
		View onCreateView(View baseView);
	}

	public long mNativePtr = 0;

	private ViewHierarchyTransformer mViewHierarchyTransformer = null;

	public void setViewHierarchyTransformer(ViewHierarchyTransformer transformer) {
		mViewHierarchyTransformer = transformer;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
		View baseView = new FrameLayout(inflater.getContext());

		if (mViewHierarchyTransformer != null) {
			return mViewHierarchyTransformer.onCreateView(baseView);
		}

		return baseView;
	}
}
