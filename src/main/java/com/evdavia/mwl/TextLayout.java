package com.evdavia.mwl;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * Lays out text with its spans from the start offset on, within the given width and height: only
 * whole lines that fit in the height are kept, and a height of 0 sets no limit. mTextWidth and
 * mTextHeight are the size of the lines kept.
 */
public class TextLayout {

	public final float mTextWidth;
	public final float mTextHeight;

	private final StaticLayout mLayout;
	private final int mWidth;
	private final int mLineCount;

	/**
	 * With cutLines no line wraps: each one is cut at the width with an ellipsis. Otherwise lines
	 * wrap at the width.
	 */
	public TextLayout(CharSequence text, Paint paint, int width, int height, int start, float lineHeightMultiplier, float lineSpacing, boolean cutLines) {
		this(text, paint, width, height, Layout.Alignment.ALIGN_NORMAL, start, lineHeightMultiplier, lineSpacing, cutLines);
	}

	protected TextLayout(CharSequence text, Paint paint, int width, int height, Layout.Alignment alignment, int start, float lineHeightMultiplier, float lineSpacing, boolean cutLines) {
		TextPaint textPaint = new TextPaint(paint);
		CharSequence source = cutLines ? cutLines(text, start, textPaint, width) : text;

		mWidth = width;
		mLayout = StaticLayout.Builder.obtain(source, start, source.length(), textPaint, width)
				.setAlignment(alignment)
				.setLineSpacing(lineSpacing, lineHeightMultiplier)
				.setIncludePad(false)
				.build();

		int lineCount = mLayout.getLineCount();
		while ((height > 0) && (lineCount > 0) && (mLayout.getLineBottom(lineCount - 1) > height)) {
			--lineCount;
		}
		mLineCount = lineCount;

		float textWidth = 0.0f;
		for (int i = 0; i < lineCount; ++i) {
			textWidth = Math.max(textWidth, mLayout.getLineMax(i));
		}
		mTextWidth = textWidth;
		mTextHeight = (lineCount > 0) ? mLayout.getLineBottom(lineCount - 1) : 0.0f;
	}

	/**
	 * Draws the lines kept, at most maxLines of them when maxLines is positive, with the top left
	 * corner at x, y.
	 */
	public void draw(Canvas canvas, int x, int y, int maxLines) {
		final int lineCount = (maxLines > 0) ? Math.min(maxLines, mLineCount) : mLineCount;
		if (lineCount == 0) {
			return;
		}

		canvas.save();
		canvas.translate(x, y);
		// The layout draws only the lines that the clip reaches.
		canvas.clipRect(0, 0, mWidth, mLayout.getLineBottom(lineCount - 1));
		mLayout.draw(canvas);
		canvas.restore();
	}

	// -----------------------------------------------------------------------
	// Implementation.
	// -----------------------------------------------------------------------

	private static CharSequence cutLines(CharSequence text, int start, TextPaint paint, int width) {
		final SpannableStringBuilder cut = new SpannableStringBuilder(text);
		final int[] range = new int[2];

		// Paragraphs are cut from the last one on, so the offsets of those before stay valid.
		for (int end = cut.length(); end >= start; ) {
			final int paragraphStart = Math.max(start, TextUtils.lastIndexOf(cut, '\n', end - 1) + 1);

			range[0] = range[1] = 0;
			TextUtils.ellipsize(cut.subSequence(paragraphStart, end), paint, width, TextUtils.TruncateAt.END, false,
					(ellipsisStart, ellipsisEnd) -> { range[0] = ellipsisStart; range[1] = ellipsisEnd; });
			if (range[1] > range[0]) {
				cut.replace(paragraphStart + range[0], paragraphStart + range[1], "\u2026");
			}

			end = paragraphStart - 1;
		}

		return cut;
	}
}
