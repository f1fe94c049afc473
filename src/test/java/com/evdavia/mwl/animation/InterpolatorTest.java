/*
 * Checks that the linear interpolator returns its input, and that the key-frame one draws straight
 * lines between keys, starting from 0, 0, and holds the last value.
 */
package com.evdavia.mwl.animation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InterpolatorTest {

	@Test
	public void linearKeepsTheFraction() {
		assertEquals(0.3f, new LinearInterpolator().getInterpolation(0.3f), 0.0f);
	}

	@Test
	public void keyFramesFollowTheKeysAndHoldTheLast() {
		KeyFramesInterpolator curve = new KeyFramesInterpolator(new float[] { 0.25f, 0.5f, 0.75f }, new float[] { 0.5f, 0.5f, 0.8f });

		assertEquals(0.0f, curve.getInterpolation(0.0f), 1e-6f);
		assertEquals(0.25f, curve.getInterpolation(0.125f), 1e-6f);
		assertEquals(0.5f, curve.getInterpolation(0.25f), 1e-6f);
		assertEquals(0.5f, curve.getInterpolation(0.4f), 1e-6f);
		// 0.625 lies halfway between the keys 0.5 and 0.75, so the result lies halfway between 0.5
		// and 0.8.
		assertEquals(0.65f, curve.getInterpolation(0.625f), 1e-6f);
		assertEquals(0.8f, curve.getInterpolation(0.9f), 1e-6f);
		assertEquals(0.8f, curve.getInterpolation(1.0f), 1e-6f);
	}
}
