package com.evdavia.mwl;

import android.text.Layout;

/**
 * A TextLayout whose lines wrap and follow the given alignment: 1 is centre, as in
 * AttributedString.setAlignment, and any other value is normal.
 */
public class TextLayout2 extends TextLayout {

	public TextLayout2(CharSequence text, Paint paint, int width, int height, int alignment, int start, float lineHeightMultiplier, float lineSpacing) {
		super(text, paint, width, height, (alignment == 1) ? Layout.Alignment.ALIGN_CENTER : Layout.Alignment.ALIGN_NORMAL,
				start, lineHeightMultiplier, lineSpacing, false);
	}
}
