/*
 * Holds the current Screen, lets it be replaced, and supplies the input source.
 */
package com.blogspot.lanverio.minesweeper;

public interface ScreenHost {
    void setScreen(Screen screen);
    InputSource getInput();
    Screen getScreen();
}
