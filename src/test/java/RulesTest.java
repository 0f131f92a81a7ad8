/*
 * Runs the game once to take its small font from the canvas, then checks drawing by rendering onto
 * an offscreen image and measuring the bounding box of its non-white pixels. The same box check
 * covers the wrapped text drawn by the canvas's private static drawWrappedText, reached through
 * reflection. The last test saves and reloads the language through the record store, checking both
 * a good record and a bad one.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the game rests on: the bitmap font's widths and anchors, drawWrappedText's line
 * breaking, and the record store that keeps the language.
 */
public class RulesTest {

	/**
	 * The expected numbers rest on this font's glyphs a and b being 4 pixels wide, a line height
	 * of 10, and a gap of 0.
	 */
	private static BitmapFont	font;

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		font = (BitmapFont) Phone.get("smallFont");
	}

	/** Draws on a white 128 x 160 image and returns the box of what was drawn: x, y, width, height. */
	private static int[] drawnBox(String text, int x, int y, int anchor, int maxWidth) throws Exception {
		// A new mutable MIDP image starts white, so every non-white pixel found later was drawn by
		// the call.
		Image image = Image.createImage(128, 160);
		Graphics g = image.getGraphics();
		// A maxWidth of 0 means a single drawString at the given anchor. Any other value draws
		// wrapped text, and the anchor is then unused.
		if (maxWidth == 0) {
			font.drawString(g, text, x, y, anchor);
		} else {
			Method wrap = SmsCatchCanvas.class.getDeclaredMethod("drawWrappedText", Graphics.class, String.class, int.class, int.class, int.class);
			wrap.setAccessible(true);
			wrap.invoke(null, g, text, Integer.valueOf(maxWidth), Integer.valueOf(x), Integer.valueOf(y));
		}
		int[] rgb = new int[128 * 160];
		image.getRGB(rgb, 0, 128, 0, 0, 128, 160);
		// These starting values leave a negative width and height when nothing at all is drawn.
		int left = 128, top = 160, right = -1, bottom = -1;
		for (int i = 0; i < rgb.length; i++) {
			// Masking drops the alpha byte, so only the colour decides what counts as drawn.
			if ((rgb[i] & 0xffffff) != 0xffffff) {
				left = Math.min(left, i % 128);
				right = Math.max(right, i % 128);
				top = Math.min(top, i / 128);
				bottom = Math.max(bottom, i / 128);
			}
		}
		return new int[] {left, top, right - left + 1, bottom - top + 1};
	}

	/**
	 * Worked numbers: "ab" is 4+4 wide. A space advances 10/3 = 3, so "a b" is 11 wide. "ab"
	 * centred at 64 starts at 64-4 = 60. Anchored right and bottom at (122, 157), it starts at 114
	 * and top 147. The drawn box matches the measured width, so glyphs fill their full width and
	 * height.
	 */
	@Test
	public void fontMeasuresWhatItDrawsAtEachAnchor() throws Exception {
		assertEquals(10, font.lineHeight());
		assertEquals("a and b are 4 wide", 8, font.stringWidth("ab"));
		assertEquals("a space is a third of the line height", 11, font.stringWidth("a b"));
		assertEquals("a missing glyph advances as a space", 11, font.stringWidth("a~b"));
		assertEquals(10, font.stringWidth("null"));
		assertArrayEquals(new int[] {60, 0, 8, 10}, drawnBox("ab", 64, 0, Graphics.HCENTER | Graphics.TOP, 0));
		assertArrayEquals(new int[] {114, 147, 8, 10}, drawnBox("ab", 122, 157, Graphics.RIGHT | Graphics.BOTTOM, 0));
		assertArrayEquals(new int[] {6, 147, 8, 10}, drawnBox("ab", 6, 157, Graphics.LEFT | Graphics.BOTTOM, 0));
		assertArrayEquals(new int[] {1, 2, 11, 10}, drawnBox("a b", 1, 2, Graphics.TOP | Graphics.LEFT, 0));
	}

	@Test
	public void wrappedTextBreaksAtSpacesWithinTheWidth() throws Exception {
		// "aaaa aaaa" is 35 wide; a third word would make it over 40, so three lines of two words
		assertArrayEquals(new int[] {47, 30, 35, 26}, drawnBox("aaaa aaaa aaaa aaaa aaaa aaaa", 64, 30, 0, 40));
		assertArrayEquals("text that fits is one line", new int[] {56, 30, 16, 10}, drawnBox("aaaa", 64, 30, 0, 40));
	}

	/**
	 * Saving twice must leave one record, so saveSettings replaces the record rather than adding
	 * one. A new canvas restores language 4 from it.
	 */
	@Test
	public void storeKeepsOneLanguageRecordAndIgnoresABadOne() throws Exception {
		StringTable.setLanguage(4);
		SmsCatchCanvas.saveSettings();
		SmsCatchCanvas.saveSettings();
		// Opening with false throws if the store is missing, so this also checks that saveSettings
		// created it.
		RecordStore store = RecordStore.openRecordStore("SMSCATCHSTORE", false);
		assertEquals(1, store.getNumRecords());
		store.closeRecordStore();
		StringTable.setLanguage(0);
		new SmsCatchCanvas((Midlet) Phone.get("midlet"));
		assertEquals(4, StringTable.getLanguage());

		RecordStore.deleteRecordStore("SMSCATCHSTORE");
		store = RecordStore.openRecordStore("SMSCATCHSTORE", true);
		// A single-byte record is not accepted as a stored language: the canvas leaves language 0.
		store.addRecord(new byte[] {1}, 0, 1);
		store.closeRecordStore();
		StringTable.setLanguage(0);
		new SmsCatchCanvas((Midlet) Phone.get("midlet"));
		assertEquals(0, StringTable.getLanguage());
		RecordStore.deleteRecordStore("SMSCATCHSTORE");
	}
}
