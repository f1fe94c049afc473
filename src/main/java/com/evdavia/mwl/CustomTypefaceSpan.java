package com.evdavia.mwl;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Sets the typeface and the size of its range, both when measuring and when drawing.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {

	private final Typeface mTypeface;
	private final float mSize;

	public CustomTypefaceSpan(Typeface typeface, float size) {
		mTypeface = typeface;
		mSize = size;
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		apply(paint);
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		apply(paint);
	}

	private void apply(TextPaint paint) {
		paint.setTypeface(mTypeface);
		paint.setTextSize(mSize);
	}
}
