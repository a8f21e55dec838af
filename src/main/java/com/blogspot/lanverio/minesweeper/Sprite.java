/*
 * Keeps a sprite's centre and a rectangle whose corner is offset by half its size; centre x 100
 * with width 40 gives bounds x 80.
 */
package com.blogspot.lanverio.minesweeper;

public class Sprite {
    final public Vector2 position;
    final public Rectangle bounds;

    public Sprite(float x, float y, float width, float height) {
        position = new Vector2(x, y);
        bounds = new Rectangle(x - width / 2, y - height / 2, width, height);
    }
}
