/*
 * Maps animation time to a value by linear interpolation between key frames, given as parallel
 * time and value arrays with ascending times. It keeps the current segment and only moves forward,
 * so inputs are expected not to decrease.
 */
package com.evdavia.mwl.animation;

import android.view.animation.Interpolator;

public class KeyFramesInterpolator implements Interpolator {

	private final float[] mTimes;
	private final float[] mValues;
	
	private final int mCount;
	private int mCurrentIndex = 0;
	private float mSlope;
	private float mStartTime;
	private float mEndTime;
	private float mStartValue;
	private float mEndValue;
	
	public KeyFramesInterpolator(float[] times, float[] values) {
		mTimes = times;
		mValues = values;
		
		mCount = times.length;
		
		mCurrentIndex = 0;
        mStartTime = 0.0f;
        mStartValue = 0.0f;
        
        // Starts from the point (0, 0), so a first key time above 0 gets a ramp from 0. With times
        // {0, 0.5, 1} and values {0, 0.8, 1} the first segment has slope 1.6, and 0.25 maps to
        // 0.4.
        iterateNext(0.0f);
	}
	
	@Override
	public float getInterpolation(float input) {
        if (input >= mEndTime) {
        	iterateNext(input);
        }
        
        return mStartValue + mSlope * (input - mStartTime);
    }

	private final void iterateNext(float input) {
		while ((mCurrentIndex < mCount) && (input >= mTimes[mCurrentIndex])) {
	        mStartTime = mTimes[mCurrentIndex];
	        mStartValue = mValues[mCurrentIndex];
	        mCurrentIndex += 1;
		}
		
		if (mCurrentIndex < mCount) {
	        mEndTime = mTimes[mCurrentIndex];
	        mEndValue = mValues[mCurrentIndex];
	        mSlope = (mEndValue - mStartValue) / (mEndTime - mStartTime);
		} else {
			mEndTime = 1.0f;
			mEndValue = 1.0f;
			mSlope = 0.0f;
		}
	}
}
