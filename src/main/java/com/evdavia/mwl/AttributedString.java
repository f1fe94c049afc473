/*
 * Holds spanned text together with a default typeface, size and color, and lets callers attach
 * font, color, underline, alignment, spacing, tab and indent spans to ranges. measureSize and draw
 * both configure a Paint from the defaults, or from Typeface.DEFAULT at 14 times
 * Application.mScale when no font was given. They then hand the text to TextLayout or TextLayout2
 * according to the alignment code, and draw restores the caller's paint afterwards.
 */
package com.evdavia.mwl;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineHeightSpan;
import android.text.style.TabStopSpan;
import android.text.style.UnderlineSpan;

public class AttributedString extends SpannableStringBuilder {
	
	/**
	 * Null means no defaults were supplied; measuring and drawing then use the fallback typeface
	 * and size and ignore the size and color fields.
	 */
	private Typeface mDefaultFont = null;
	private float mDefaultFontSize = 0.0f;
	private int mDefaultTextColor = 0;
	
	// line spacing and height multiplier shared by all text layouts
	private final static float mLineSpacing = 0.0f;
	private final static float mLineHeightMultiplier = 1.0f;
	
	/**
	 * Copies the text and its spans through the builder's constructor, then the three defaults, so
	 * the copy measures and draws the same way.
	 */
	public AttributedString(AttributedString s) {
		super(s);
		mDefaultFont = s.mDefaultFont;
		mDefaultFontSize = s.mDefaultFontSize;
		mDefaultTextColor = s.mDefaultTextColor;
	}

	/**
	 * Takes the text literally, with no HTML parsing and no defaults, so it renders in the
	 * fallback typeface and black.
	 */
	public AttributedString(String text) {
		super(text);
	}
	
	public AttributedString(String text, Typeface defaultFont, float defaultFontSize, int defaultTextColor) {
		// Parses the text as HTML, so tags become spans instead of visible characters.
		super(convertHtmlToString(text));
		mDefaultFont = defaultFont;
		mDefaultFontSize = defaultFontSize;
		mDefaultTextColor = defaultTextColor;
	}
	
	/**
	 * Drops trailing whitespace left by the HTML conversion so it adds no empty lines to the
	 * measured height; e.g. "ab \n" of length 4 stops at end 2 and yields "ab". All-whitespace
	 * input yields an empty sequence, and the Spanned itself is returned when nothing is trimmed.
	 */
	static CharSequence convertHtmlToString(String html) {
	    Spanned text = Html.fromHtml(html);
	    int length = text.length();
	    int end = length;
	    
	    while (end > 0 && (Character.isWhitespace(text.charAt(end-1)))) {
	        --end;
	    }
	    
	    return end != length ? text.subSequence(0, end) : text;
	}
	
	public final void setFont(Typeface font, float fontSize, int start, int end) {
		setSpan(new CustomTypefaceSpan(font, fontSize), start, end, 0);
	}

	public final void setForegroundColor(int color, int start, int end) {
		setSpan(new ForegroundColorSpan(color), start, end, 0);
	}
	
	public final void setUnderline(int start, int end) {
		setSpan(new UnderlineSpan(), start, end, 0);
	}
	
	/**
	 * Maps mode 1 to centered, 2 to opposite-side alignment and any other value to normal; a
	 * negative end extends the span to the current end of text, so setAlignment(1, 0, -1) centers
	 * everything.
	 */
	public final void setAlignment(int mode, int start, int end) {
		Layout.Alignment alignment;
		switch (mode) {
		case 1:
			alignment = Layout.Alignment.ALIGN_CENTER;
			break;
		case 2:
			alignment = Layout.Alignment.ALIGN_OPPOSITE;
			break;
		default:
			alignment = Layout.Alignment.ALIGN_NORMAL;
			break;
		}
		
		if (end < 0) end = this.length();
		
		setSpan(new AlignmentSpan.Standard(alignment), start, end, 0);
	}

	/**
	 * Rounds the spacing to whole pixels and applies it over the whole current text.
	 */
	public final void setLineSpacing(float spacing) {
		setSpan(new LineSpacingSpan(Math.round(spacing)), 0, this.length(), 0);
	}
	
	public final void setLineHeightMultiplier(float lineHeightMultiplier) {
		// Exclusive on both ends, so text inserted later at either boundary is not covered.
		setSpan(new LineHeightMultiplierSpan(lineHeightMultiplier), 0, this.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	
	public final void setTabInterval(int tabInterval) {
		setSpan(new TabStopSpan.Standard(tabInterval), 0, this.length(), 0);
	}
	
	public final void setLineIndent(int firstLine, int rest) {
		setSpan(new LeadingMarginSpan.Standard(firstLine, rest), 0, this.length(), 0);
	}
	
	public final void append(AttributedString appendix) {
        super.append(appendix);
	}
	
	/**
	 * Measures without practical bounds by passing 100000 for both width and height to TextLayout.
	 */
	public final SizeF measureSize() {
		SizeF rawSize = SizeF.getValue();
		
		Paint paint = new Paint();
		
		if (mDefaultFont != null) {
			paint.setTypeface(mDefaultFont);
			paint.setTextSize(mDefaultFontSize);
		} else {
			paint.setTypeface(Typeface.DEFAULT);
			paint.setTextSize(14.0f * Application.mScale);
		}
		
		TextLayout layout = new TextLayout(this, paint, 100000, 100000, 0, mLineHeightMultiplier, mLineSpacing, false);
		rawSize.width = layout.mTextWidth;
		rawSize.height = layout.mTextHeight;
		
		return rawSize;
	}
	
	/**
	 * Returns 0 by 0 for a non-positive width or a negative height. Alignment 3 takes the
	 * unconstrained size and clamps only the width, so 500 wide against a 300 constraint reports
	 * 300 with the height unchanged; 2 measures through TextLayout, and any other code through
	 * TextLayout2 with the code passed on.
	 */
	public final SizeF measureSize(int constraintWidth, int constraintHeight, int alignment) {
		SizeF rawSize;
		
		if ((constraintWidth <= 0) || (constraintHeight < 0)) {
			rawSize = SizeF.getValue();
			rawSize.width = 0.0f;
			rawSize.height = 0.0f;
		} else {
			if (alignment == 3) {
				rawSize = measureSize();
				
				if (rawSize.width > constraintWidth) {
					rawSize.width = constraintWidth;
				}
			} else {
				Paint paint = new Paint();
				
				if (mDefaultFont != null) {
					paint.setTypeface(mDefaultFont);
					paint.setTextSize(mDefaultFontSize);
				} else {
					paint.setTypeface(Typeface.DEFAULT);
					paint.setTextSize(14.0f * Application.mScale);
				}

				rawSize = SizeF.getValue();
				
				if (alignment == 2) {
					TextLayout layout = new TextLayout(this, paint, constraintWidth, constraintHeight, 0, mLineHeightMultiplier, mLineSpacing, false);
					rawSize.width = layout.mTextWidth;
					rawSize.height = layout.mTextHeight;
				} else {
					TextLayout2 layout = new TextLayout2(this, paint, constraintWidth, constraintHeight, alignment, 0, mLineHeightMultiplier, mLineSpacing);
					rawSize.width = layout.mTextWidth;
					rawSize.height = layout.mTextHeight;
				}
			}
		}
		
		return rawSize;
	}
	
	/**
	 * Draws only when both constraints are positive. Alignments 2 and 3 both use TextLayout,
	 * differing only in its last flag; other codes go to TextLayout2 with the code passed on.
	 */
	public final void draw(Canvas canvas, Paint paint, int x, int y, int constraintWidth, int constraintHeight, int alignment, int maxLines) {
		if ((constraintWidth > 0) && (constraintHeight > 0)) {
			// The paint belongs to the caller, so its state is saved here and restored after
			// drawing.
			android.graphics.Paint.Style oldStyle = paint.getStyle();
			int oldTextColor = paint.getColor();
			Typeface oldTypeface = paint.getTypeface();
			float oldTextSize = paint.getTextSize();
			
			paint.setStyle(android.graphics.Paint.Style.FILL);
			
			if (mDefaultFont != null) {
				paint.setTypeface(mDefaultFont);
				paint.setTextSize(mDefaultFontSize);
				paint.setColor(mDefaultTextColor);
			} else {
				paint.setTypeface(Typeface.DEFAULT);
				paint.setTextSize(14.0f * Application.mScale);
				// The stored text color applies only together with a stored font; otherwise black
				// is used.
				paint.setColor(Color.BLACK);
			}
			
			switch (alignment) {
			case 2:
				TextLayout layout = new TextLayout(this, paint, constraintWidth, constraintHeight, 0, mLineHeightMultiplier, mLineSpacing, false);
				layout.draw(canvas, x, y, maxLines);
				break;
			case 3:
				TextLayout layout2 = new TextLayout(this, paint, constraintWidth, constraintHeight, 0, mLineHeightMultiplier, mLineSpacing, true);
				layout2.draw(canvas, x, y, maxLines);
				break;
			default:
				TextLayout2 layout3 = new TextLayout2(this, paint, constraintWidth, constraintHeight, alignment, 0, mLineHeightMultiplier, mLineSpacing);
				layout3.draw(canvas, x, y, maxLines);
				break;
			}
			
			paint.setStyle(oldStyle);
			paint.setColor(oldTextColor);
			paint.setTypeface(oldTypeface);
			paint.setTextSize(oldTextSize);
		}
	}
	
	/**
	 * Adds mSpacing pixels to each line: half, rounded down, goes below the baseline and the rest
	 * above, so 5 gives 2 below and 3 above.
	 */
	private static class LineSpacingSpan implements LineHeightSpan {
		
		private final int mSpacing;
		
		private boolean mCached = false;
		private int mDescent = 0;
		private int mAscent = 0;
		
		LineSpacingSpan(int spacing) {
			mSpacing = spacing;
		}

		@Override
		public void chooseHeight(CharSequence text, int spanStart, int spanEnd, int spanStartVertical, int spanEndVertical, android.graphics.Paint.FontMetricsInt fontMetrics) {
			if ((fontMetrics.descent - fontMetrics.ascent) <= 0) {
				return;
			}
			
			// Caches the adjusted metrics from the first line it sees, so later lines reuse that
			// ascent and descent even if their own font differs.
			if (!mCached) {
				int extraBelow = mSpacing / 2;
				int extraAbove = mSpacing - extraBelow;
				mDescent = fontMetrics.descent + extraBelow;
				mAscent = fontMetrics.ascent - extraAbove;
				
				mCached = true;
			}
			
			fontMetrics.descent = mDescent;
			fontMetrics.ascent = mAscent;
		}

	}

	/**
	 * Scales line height by mMultiplier, splitting and caching the extra pixels like
	 * LineSpacingSpan. Height 20 with 1.5 gives 10 extra, 5 below and 5 above; a multiplier under
	 * 1 gives negative extra that shrinks the line.
	 */
	private static class LineHeightMultiplierSpan implements LineHeightSpan {

		private final float mMultiplier;
		
		private boolean mCached = false;
		private int mDescent = 0;
		private int mAscent = 0;
		
		LineHeightMultiplierSpan(float multiplier) {
			mMultiplier = multiplier;
		}
		
		@Override
		public void chooseHeight(CharSequence text, int spanStart, int spanEnd, int spanStartVertical, int spanEndVertical, android.graphics.Paint.FontMetricsInt fontMetrics) {
			int height = fontMetrics.descent - fontMetrics.ascent;
			
			if (height <= 0) {
				return;
			}
			
			if (!mCached) {
				int extra = Math.round(height * mMultiplier - height);
				int extraBelow = extra / 2;
				int extraAbove = extra - extraBelow;
				mDescent = fontMetrics.descent + extraBelow;
				mAscent = fontMetrics.ascent - extraAbove;
				mCached = true;
			}
			
			fontMetrics.descent = mDescent;
			fontMetrics.ascent = mAscent;
		}
		
	}

}
