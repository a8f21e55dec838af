/*
 * Wraps a GLSurfaceView together with the GL10 handle supplied through setGl, and reports the
 * view's current size.
 */
package com.blogspot.lanverio.minesweeper;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.opengles.GL10;

public class GlSurface {
    GLSurfaceView view;
    GL10 gl;

    GlSurface(GLSurfaceView view) {
        this.view = view;
    }

    /**
     * Returns null until setGl has been called.
     */
    public GL10 getGl() {
        return gl;
    }

    void setGl(GL10 gl) {
        this.gl = gl;
    }

    public int getWidth() {
        return view.getWidth();
    }

    public int getHeight() {
        return view.getHeight();
    }
}
