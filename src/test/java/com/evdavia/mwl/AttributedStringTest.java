/*
 * Checks AttributedString, built from plain text or HTML, by measuring it with measureSize and
 * drawing it into bitmaps under Robolectric. The tests cover the width, height and mode limits of
 * measuring, where ink lands when drawn, that drawing leaves the caller's paint as it was, the
 * default font, how spacing, line height, indent and tab settings change the size, and that HTML
 * loses trailing whitespace.
 */
package com.evdavia.mwl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttributedStringTest {

	@Test
	public void measuresAndDrawsHtml() {
		AttributedString text = new AttributedString("Score <font color=\"#ff0000\">2:1</font><br>Final<br>", Typeface.DEFAULT, 30, Color.BLUE);
		text.setFont(Typeface.DEFAULT_BOLD, 40, 0, 5);
		text.setUnderline(0, 5);
		text.append(new AttributedString("!"));
		// The br tags give more than one line, each at size 30 or more, so the height must pass
		// 60.
		SizeF size = text.measureSize(300, 200, 0);
		assertTrue(size.width > 0 && size.height > 60);

		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColor(Color.MAGENTA);
		paint.setTextSize(5);
		paint.setStyle(android.graphics.Paint.Style.STROKE);
		// The paint is set to magenta, size 5 and stroke so the test can check afterwards that
		// drawing left all three unchanged.
		text.draw(new Canvas(bitmap), paint, 10, 20, 300, 200, 0, 0);

		assertEquals(Color.MAGENTA, paint.getColor());
		assertEquals(5, paint.getTextSize(), 0.0f);
		assertEquals(android.graphics.Paint.Style.STROKE, paint.getStyle());
		int red = 0;
		int blue = 0;
		for (int y = 0; y < bitmap.getHeight(); ++y) {
			for (int x = 0; x < bitmap.getWidth(); ++x) {
				int pixel = bitmap.getPixel(x, y);
				// Ink may appear only inside the measured box moved to the draw origin 10, 20;
				// every other pixel must stay transparent.
				boolean inside = (x >= 10) && (x <= 10 + size.width) && (y >= 20) && (y <= 20 + size.height);
				assertTrue("ink at " + x + "," + y, inside || (Color.alpha(pixel) == 0));
				red += (pixel == Color.RED) ? 1 : 0;
				blue += (pixel == Color.BLUE) ? 1 : 0;
			}
		}
		// Red comes from the font tag around 2:1 and blue from the default colour, so both must
		// show.
		assertTrue(red > 0 && blue > 0);
	}

	@Test
	public void constraintsAndAlignments() {
		AttributedString text = new AttributedString("one two three four five six");
		SizeF natural = text.measureSize();

		// A width of 0 gives no width and a negative height gives no height, while a height of 0
		// sets no limit, so a wide box measures the natural size.
		assertEquals(0.0f, text.measureSize(0, 100, 0).width, 0.0f);
		assertEquals(0.0f, text.measureSize(100, -1, 0).height, 0.0f);
		assertEquals(natural.height, text.measureSize(1000, 0, 0).height, 0.0f);
		assertEquals(natural.width, text.measureSize(1000, 0, 0).width, 0.0f);

		// 3 clamps only the width; 2 and the others wrap.
		SizeF cut = text.measureSize(60, 100, 3);
		// The single line is cut at 60, so the width equals the limit and the height stays that of
		// one line.
		assertEquals(60.0f, cut.width, 0.0f);
		assertEquals(natural.height, cut.height, 0.0f);
		// At a width of 60 the six words need more than one line.
		assertTrue(text.measureSize(60, 1000, 2).height > natural.height);
		assertEquals(text.measureSize(60, 1000, 2).height, text.measureSize(60, 1000, 1).height, 0.0f);
		// Only whole lines that fit in the height are kept.
		assertEquals(natural.height, text.measureSize(60, (int) (natural.height * 1.5f), 2).height, 0.0f);

		// Drawn, 3 keeps one line, cut at the width.
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		text.draw(new Canvas(bitmap), new Paint(), 0, 0, 60, 200, 3, 0);
		for (int y = 0; y < bitmap.getHeight(); ++y) {
			for (int x = 0; x < bitmap.getWidth(); ++x) {
				// Pixels to the right of 60 or below the height of the one line must stay
				// transparent.
				assertTrue((x < 60 && y <= cut.height) || (Color.alpha(bitmap.getPixel(x, y)) == 0));
			}
		}
	}

	@Test
	public void defaultFontIs14TimesScale() {
		// Text built without a font must measure the same as the default typeface at 14 times
		// Application.mScale, the display density.
		SizeF fallback = new AttributedString("Match").measureSize();
		SizeF given = new AttributedString("Match", Typeface.DEFAULT, 14.0f * Application.mScale, Color.BLACK).measureSize();
		assertEquals(given.width, fallback.width, 0.0f);
		assertEquals(given.height, fallback.height, 0.0f);
	}

	@Test
	public void spansChangeTheSize() {
		float lineHeight = new AttributedString("a").measureSize().height;
		float width = new AttributedString("a").measureSize().width;

		AttributedString spaced = new AttributedString("a\nb");
		spaced.setLineSpacing(10.4f);
		// The expected 20 is 10.4 rounded to 10 and added to each of the two lines.
		assertEquals(2 * lineHeight + 20, spaced.measureSize().height, 0.0f);

		AttributedString taller = new AttributedString("a\nb");
		taller.setLineHeightMultiplier(1.5f);
		assertEquals(2 * (lineHeight + Math.round(lineHeight * 0.5f)), taller.measureSize().height, 0.0f);

		AttributedString indented = new AttributedString("a");
		indented.setLineIndent(50, 0);
		// An indent of 50 widens the single line by 50 pixels; half a pixel of tolerance allows
		// for rounding.
		assertEquals(width + 50, indented.measureSize().width, 0.5f);

		AttributedString tabbed = new AttributedString("\ta");
		tabbed.setTabInterval(200);
		// With a tab interval of 200 the tab pushes the a to 200, so the width grows by 200.
		assertEquals(width + 200, tabbed.measureSize().width, 0.5f);
	}

	@Test
	public void htmlDropsTrailingWhitespace() {
		// The four-argument constructor parses HTML here, as in the first test; trailing breaks
		// and spaces are removed, so input holding only a space and a break becomes empty.
		assertEquals("a", new AttributedString("a<br><br> ", null, 0, 0).toString());
		assertEquals("", new AttributedString(" <br>", null, 0, 0).toString());
	}
}
