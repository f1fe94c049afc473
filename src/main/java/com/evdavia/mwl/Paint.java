package com.evdavia.mwl;

/**
 * The paint that the framework measures and draws text with.
 */
public class Paint extends android.graphics.Paint {
}
