import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A font drawn from one horizontal strip of glyphs. Glyph i stands in the strip after the glyphs
 * before it, in the order of CHARSET, and is widths[i] pixels wide; the strip's height is the line
 * height.
 */
public final class BitmapFont {

	/**
	 * The 131 glyphs of both strips: a-z, five punctuation marks, 0-9, A-Z, then signs and the
	 * accented letters of the five languages.
	 */
	static final String	CHARSET	= "abcdefghijklmnopqrstuvwxyz.,!':0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ"
										+ "?-()/àâäáçèéêëíìîïñòóôöúùûüßÀÂÄÁÇÈÉÊËÍÌÎÏÑÒÓÔÖÚÙÛÜ¡¿«»;\"+*#%&=@_";
	private Image		image;
	private int[]		widths;
	private int[]		offsets;
	private byte		gap;

	public BitmapFont(String image, int[] widths, byte gap) {
		try {
			this.image = Image.createImage(image);
		} catch (IOException exception) {
			exception.printStackTrace();
		}
		this.widths = widths;
		this.gap = gap;
		// offsets[i] is the sum of the widths before glyph i, so offsets[0] is 0. For example,
		// widths 4, 4, 5 give offsets 0, 4, 8.
		offsets = new int[widths.length];
		for (int i = 1; i < widths.length; i++) {
			offsets[i] = offsets[i - 1] + widths[i - 1];
		}
	}

	public int lineHeight() {
		return image.getHeight();
	}

	/**
	 * A space, or a character the strip lacks, advances by a third of the line height.
	 */
	private int advance(int glyph) {
		// Integer division makes a space with line height 10 and gap 0 advance 3, so "a b" with
		// 4-wide a and b measures 4 + 3 + 4 = 11.
		return (glyph < 0 ? lineHeight() / 3 : widths[glyph]) + gap;
	}

	public int stringWidth(String s) {
		int width = 0;
		for (int i = 0; i < s.length(); i++) {
			width += advance(CHARSET.indexOf(s.charAt(i)));
		}
		return width;
	}

	/**
	 * Anchors as Graphics.drawString: HCENTER or RIGHT move the text left by half or all of its
	 * width, BOTTOM up by the line height; 0 is TOP | LEFT.
	 */
	public void drawString(Graphics g, String s, int x, int y, int anchor) {
		// HCENTER is tested before RIGHT, so HCENTER wins when both bits are set. Half of an odd
		// width rounds down.
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= stringWidth(s) / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= stringWidth(s);
		}
		if ((anchor & Graphics.BOTTOM) != 0) {
			y -= lineHeight();
		}
		for (int i = 0; i < s.length(); i++) {
			int glyph = CHARSET.indexOf(s.charAt(i));
			// Characters outside CHARSET, space included, draw nothing but still advance the pen.
			if (glyph >= 0) {
				// The glyph is cut from the strip by offset and width and always drawn at its
				// top-left, because the anchor was already applied to x and y.
				g.drawRegion(image, offsets[glyph], 0, widths[glyph], lineHeight(), Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
			}
			x += advance(glyph);
		}
	}
}
