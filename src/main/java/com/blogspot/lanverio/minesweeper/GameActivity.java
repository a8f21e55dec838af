package com.blogspot.lanverio.minesweeper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The launcher activity. The first screen is the menu, once the settings and assets are loaded.
 */
public class GameActivity extends AbstractGameActivity {
    @Override
    public Screen getScreen() {
        Settings.loadSettings(this);
        GameAssets.loadAll(this);
        return new MenuScreen(this);
    }

    /**
     * A surface that comes back after a pause brings a new GL context, so the textures are
     * loaded into it again.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        boolean surfaceBack = renderState != RenderState.Initialized;
        super.onSurfaceCreated(gl, config);
        if (surfaceBack) GameAssets.reloadAll();
    }
}
