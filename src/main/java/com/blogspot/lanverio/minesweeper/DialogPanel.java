/*
 * Draws a fixed 400 by 220 panel from borderCorner, then rings it with 20-unit border tiles. The
 * coordinates treat the constructor's x and y as the panel's centre. All of it is drawn from
 * borderAtlas between one begin and one flush.
 */
package com.blogspot.lanverio.minesweeper;

public class DialogPanel extends Sprite {
    final int margin = 20;
    final int centerX;
    final int centerY;

    public DialogPanel(float x, float y){
        super(x, y, 400, 220);
        this. centerX = (int)x;
        this.centerY = (int)y;
    }

    void draw(QuadBatch batch) {
        batch.begin(GameAssets.borderAtlas);
        batch.drawQuad(centerX, centerY,
                400, 220, GameAssets.borderCorner);
        batch.drawQuad(centerX-200-10, centerY+110+10, 20, 20, GameAssets.borderTiles[0]);
        // left
        for (int j = 0; j < 11; j++) {
            // Eleven tiles step down 20 units at a time, from centerY+100 to centerY-100, below
            // the top-left corner at centerY+120.
            batch.drawQuad(centerX-200-10, centerY+110-10-j*20, 20, 20, GameAssets.borderTiles[2]);
        }
        //bottom left
        batch.drawRotated(centerX-200-10, centerY+110-10-220, 20, -20, 270, GameAssets.borderTiles[1]);
        // top
        for (int k = 0; k < 20; k++) {
            // Twenty tiles run from centerX-190 to centerX+190, between the corner pieces at
            // centerX-210 and centerX+210.
            batch.drawRotated(centerX-200+10+k*20, centerY+110+10, 20, 20, 270, GameAssets.borderTiles[2]);
        }
        // top right
        batch.drawQuad(centerX+200+10, centerY+110+10, 20, 20, GameAssets.borderTiles[1]);
        // right
        for (int l = 0; l < 11; l++) {
            // Mirrors the left column at centerX+210, using borderTiles[3].
            batch.drawQuad(centerX+200+10, centerY+110-10-l*20, 20, 20, GameAssets.borderTiles[3]);
        }

        // bottom
        for (int m = 0; m < 20; m++) {
            // Twenty tiles along the bottom at centerY-120 run to the corner at centerX+210.
            batch.drawRotated(centerX-200+10+m*20, centerY-110-10, 20, 20, 270, GameAssets.borderTiles[3]);
        }
        batch.drawQuad(centerX+200+10, centerY-110-10, 20, 20, GameAssets.borderTiles[5]);
        batch.flush();

    }
}
