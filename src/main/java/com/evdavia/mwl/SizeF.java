package com.evdavia.mwl;

/**
 * A size in pixels, handed back by measuring.
 */
public class SizeF {

	public float width = 0.0f;
	public float height = 0.0f;

	private SizeF() {
	}

	/**
	 * A new value each call, so the caller may change it freely.
	 */
	public static SizeF getValue() {
		return new SizeF();
	}
}
