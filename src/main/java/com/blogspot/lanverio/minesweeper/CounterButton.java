/*
 * A grid-cell button that keeps its row and column and draws one item tile chosen by value, with
 * an optional text label drawn over it. The press state and kind are not used when drawing.
 */
package com.blogspot.lanverio.minesweeper;

public class CounterButton extends ButtonUI {

    /**
     * Index into GameAssets.itemsTiles. This field hides ButtonUI.value, so code holding a
     * ButtonUI reference reads the other field.
     */
    int value = 10;
    boolean flag = false;
    int counter = 0;
    int row = 0;
    int col = 0;
    boolean enabled = false;
    String label ="";
    private int ticks = 0;

    public CounterButton(int r, int c,float x, float y, float w, float h, int kind, GameBoard listener) {
        super(x, y, w, h, kind, listener);
        this.row = r;
        this.col = c;
    }

    @Override
    void draw(QuadBatch batch) {
        // ticks advances only while counter is nonzero. Starting from ticks 0, the 101st such draw
        // zeroes both.
        if (counter > 0) ticks++;
        if (ticks > 100) {
            ticks = 0;
            counter=0;
        }
        TextureRegion t = GameAssets.itemsTiles[value];
        batch.drawQuad(position.x, position.y, bounds.width, bounds.height, t);
        if (!label.equals("")) {
            GameAssets.labelFont.drawText(batch, label, this.position.x, this.position.y );
        }

    }
}
