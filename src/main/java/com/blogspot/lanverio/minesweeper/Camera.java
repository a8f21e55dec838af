/*
 * Maps a fixed-size world rectangle onto the GL surface. apply sets an orthographic projection of
 * width by height world units, scaled by zoom and centred on center. toWorld converts a touch in
 * view pixels into the same world coordinates.
 */
package com.blogspot.lanverio.minesweeper;

import javax.microedition.khronos.opengles.GL10;

public class Camera {
    final GlSurface view;
    public final float width;
    public final float height;
    public final Vector2 center;
    public float zoom;

    public Camera(GlSurface view, float width, float height) {
        this.view = view;
        this.width = width;
        this.height = height;
        this.center = new Vector2(width / 2, height / 2);
        this.zoom = 1.0f;
    }

    public void apply() {
        GL10 gl = view.getGl();
        gl.glViewport(0, 0, view.getWidth(), view.getHeight());
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // The visible world spans center plus or minus half of width*zoom and height*zoom; a zoom
        // above 1 shows more world.
        gl.glOrthof(center.x - width * zoom / 2, center.x + width * zoom / 2,
                center.y - height * zoom / 2, center.y + height * zoom / 2, 1, -1);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    /**
     * Rewrites touch in place and flips y. With a 480x800 view, width 480, height 800 and zoom 1,
     * pixel (0,0) becomes world (0,800).
     */
    public void toWorld(Vector2 touch) {
        touch.x = (touch.x / (float) view.getWidth()) * width * zoom;
        touch.y = (1 - touch.y / (float) view.getHeight()) * height * zoom;
        touch.add(center).subtract(width * zoom / 2, height * zoom / 2);
    }
}
