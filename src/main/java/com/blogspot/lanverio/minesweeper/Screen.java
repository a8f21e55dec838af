/*
 * Base for screens: it holds the fixed host and declares per-frame update and present, plus pause,
 * resume and dispose hooks.
 */
package com.blogspot.lanverio.minesweeper;

public abstract class Screen {
    protected final ScreenHost host;
    
    public Screen(ScreenHost host) {
        this.host = host;
    }

    public abstract void update(float deltaTime);
    public abstract void present(float deltaTime);
    public abstract void pause();
    public abstract void resume();
    public abstract void dispose();
}
