/*
 * Keeps the ViewProxy passed to initialize in mStub, which stays null until initialize runs.
 * Measuring takes the size that the parent's specs allow and forces every child to exactly that
 * size. Layout then spans each child from 0, 0 to the view's own width and height, so the children
 * overlap fully.
 */
package com.evdavia.mwl;

import android.content.Context;

/**
 * A view group driven by the native core through mStub. Each child is given the whole area of the
 * view.
 */
public class ViewGroup extends android.view.ViewGroup {

	public ViewProxy mStub = null;

	public ViewGroup(Context context) {
		super(context);
	}

	protected void initialize(ViewProxy stub) {
		mStub = stub;
	}

	// -----------------------------------------------------------------------
	// Measuring and layout.
	// -----------------------------------------------------------------------

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize falls back to the suggested minimum only for an UNSPECIFIED spec.
		final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		final int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

		for (int i = 0; i < getChildCount(); ++i) {
			getChildAt(i).measure(
					MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
			);
		}

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		for (int i = 0; i < getChildCount(); ++i) {
			getChildAt(i).layout(0, 0, right - left, bottom - top);
		}
	}
}
