/*
 * Base screen that keeps its host as an AbstractGameActivity and caches its GlSurface; a host of
 * any other type throws ClassCastException.
 */
package com.blogspot.lanverio.minesweeper;

public abstract class ScreenBase extends Screen {
    protected final AbstractGameActivity game;
    protected final GlSurface glContext;
    public ScreenBase(ScreenHost host) {
        super(host);

        game = (AbstractGameActivity)host;
        glContext = game.getGlSurface();
    }
}
