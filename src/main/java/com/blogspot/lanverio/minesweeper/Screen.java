package com.blogspot.lanverio.minesweeper;

public abstract class Screen {
    /**
     * Subclasses use the host to switch screens and read input.
     */
    protected final ScreenHost host;
    
    public Screen(ScreenHost host) {
        this.host = host;
    }

    public abstract void update(float deltaTime);
    public abstract void show();
    public abstract void render(float deltaTime);
    public abstract void hide();
    public abstract void dispose();
}
