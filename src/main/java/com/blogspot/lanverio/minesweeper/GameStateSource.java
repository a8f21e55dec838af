/*
 * Gives other code a game screen's state code and its new-record flag without depending on the
 * screen class.
 */
package com.blogspot.lanverio.minesweeper;

public interface GameStateSource {
    public int getState();
    public boolean isNewRecord();
}
