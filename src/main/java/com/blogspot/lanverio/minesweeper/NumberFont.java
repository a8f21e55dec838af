/*
 * A bitmap digit font. The constructor cuts ten glyph regions, 0 to 9, out of an atlas in reading
 * order. drawText draws a string of digits left to right, one scaled glyph width apart.
 */
package com.blogspot.lanverio.minesweeper;

import java.util.Vector;

public class NumberFont {
    public final TextureRegion[] glyphs = new TextureRegion[10];
    public final Texture atlas;
    public final int glyphWidth;
    public final int glyphHeight;

    private final float scale;

    /**
     * Cuts ten glyphs left to right, wrapping after glyphsPerRow. Source cells keep their unscaled
     * size, and only the drawn size is scaled by scale and truncated: 25 × 0.5 gives 12.
     */
    public NumberFont(Texture atlas, int offsetX, int offsetY, int glyphsPerRow,
                      int glyphWidth, int glyphHeight, float scale) {
        this.scale = scale;
        this.atlas = atlas;
        this.glyphWidth = (int) (glyphWidth*scale);
        this.glyphHeight = (int) (glyphHeight*scale);

        int x = offsetX;
        int y = offsetY;
        for (int i = 0; i < 10; i++) {
            glyphs[i] = new TextureRegion(atlas, x, y, glyphWidth, glyphHeight);
            x += glyphWidth;
            // The wrap is an equality test. With offset 0, width 16 and glyphsPerRow 4, it wraps
            // when x reaches 64, giving rows 0-3, 4-7 and 8-9.
            if (x == offsetX + glyphsPerRow * glyphWidth) {
                x = offsetX;
                y += glyphHeight;
            }
        }
    }

    public void  drawText(QuadBatch batch, String text, float x, float y) {
        Vector<Integer> str = new Vector<Integer>();
        for (int i = 0; i < text.length(); i++) {
            // Character.digit returns -1 for any character that is not a base-10 digit.
            str.add(Character.digit(text.charAt(i), 10));
        }
        for (int i = 0; i < str.size(); i++) {
            int digit = str.get(i);
            // Non-digits are skipped without moving x, so "1 2" draws as "12" with no gap.
            if (digit >= 0 && digit <= glyphs.length - 1) {
                TextureRegion glyph = glyphs[digit];
                batch.drawQuad(x, y, glyphWidth, glyphHeight, glyph);
                x += glyphWidth;
            } }
    }
}
