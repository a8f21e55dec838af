/*
 * Draws text as a row of fixed-size glyphs, one per character, with the glyph table indexed from
 * character code 32.
 */
package com.blogspot.lanverio.minesweeper;

public class BitmapFont {
    public int glyphWidth;
    public int glyphHeight;

    public TextureRegion[] glyphs;

    public void drawText(QuadBatch spriteBatch, String text, float x, float y) {
        int len = text.length();
        for(int i = 0; i < len; i++) {
            int c = text.charAt(i) - 32;
            // Characters outside the glyph table are skipped, and x does not advance for them.
            if(c < 0 || c > glyphs.length - 1) 
                continue;

            TextureRegion glyph = glyphs[c];
            spriteBatch.drawQuad(x, y, glyphWidth, glyphHeight, glyph);
            x += glyphWidth;
        }
    }
}
