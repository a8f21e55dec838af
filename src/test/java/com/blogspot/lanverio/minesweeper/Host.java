package com.blogspot.lanverio.minesweeper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL10StandIn;

/**
 * Does the host's part for the launcher activity in Robolectric, as a device does: the GL view's
 * own GL thread calls onSurfaceCreated with the GL stand-in and then onDrawFrame each frame, and
 * a finger's touches reach the GL view in view pixels. After each frame the UI thread runs what
 * the frame handed it, and the GL thread what the UI thread queued for it.
 */
class Host {
    final GL10 gl = GL10StandIn.create();
    ActivityController<GameActivity> controller;
    GameActivity activity;

    Host start() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        onGlThread(() -> activity.onSurfaceCreated(gl, null));
        frame(0.016f);
        return this;
    }

    Screen screen() {
        idle();
        return activity.getCurrentScreen();
    }

    /** One frame, drawn the given seconds after the one before. */
    void frame(float seconds) {
        onGlThread(() -> {
            activity.lastFrameTime = System.nanoTime() - (long) (seconds * 1e9);
            activity.onDrawFrame(gl);
        });
    }

    /** Runs the work on the GL view's GL thread, after what the UI thread queued there. */
    Future<?> queue(Runnable work) {
        FutureTask<Void> task = new FutureTask<>(work, null);
        activity.surfaceView.queueEvent(task);
        return task;
    }

    static void await(Future<?> task) {
        try {
            task.get();
        } catch (Exception e) {
            throw new RuntimeException(e.getCause());
        }
    }

    void onGlThread(Runnable work) {
        await(queue(work));
        idle();
    }

    /** The UI thread runs what it was handed, and the GL thread what the UI thread queued. */
    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        await(queue(() -> { }));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity pauses (the UI thread waits for the GL thread) and the surface goes. */
    void pause() {
        Future<?> drawing = queue(() -> {
            while (activity.renderState != AbstractGameActivity.RenderState.Idle) activity.onDrawFrame(gl);
        });
        controller.pause();
        await(drawing);
    }

    /** The activity comes back and the GL thread gets a new surface. */
    void resume() {
        controller.resume();
        onGlThread(() -> activity.onSurfaceCreated(gl, null));
        frame(0.016f);
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.surfaceView.dispatchTouchEvent(event);
        event.recycle();
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame(0.016f);
        touch(MotionEvent.ACTION_UP, x, y);
        frame(0.016f);
    }

    /** A finger held down a third of a second. */
    void hold(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame(0.016f);
        frame(0.3f);
        touch(MotionEvent.ACTION_UP, x, y);
        frame(0.016f);
    }

    /** The height of the world that the screens' cameras show, 1080 wide. */
    int worldHeight() {
        return (int) (activity.viewHeight / activity.viewWidth * 1080);
    }

    /** Taps the view where the screens' fixed camera shows the world point (x, y). */
    void tapWorld(float x, float y) {
        tap(x / 1080 * activity.viewWidth, (1 - y / worldHeight()) * activity.viewHeight);
    }

    void holdWorld(float x, float y) {
        hold(x / 1080 * activity.viewWidth, (1 - y / worldHeight()) * activity.viewHeight);
    }

    /** The buttons of the screen that shows. */
    @SuppressWarnings("unchecked")
    List<ButtonUI> buttons() {
        Screen screen = screen();
        return (List<ButtonUI>) field(screen, screen instanceof GameScreen ? "entities" : "buttons");
    }

    /** Taps the first button of the given kind on the screen that shows. */
    void press(int kind) {
        for (ButtonUI button : buttons()) {
            if (button.kind == kind) {
                tapWorld(button.position.x, button.position.y);
                return;
            }
        }
        throw new AssertionError("no button of kind " + kind + " on " + screen());
    }

    /** The dialog that shows, or null. */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts that a view shows, each in brackets. */
    static String texts(View view) {
        if (view instanceof TextView && view.isShown()) return " [" + ((TextView) view).getText() + "]";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    static String dialogTexts() {
        return texts(dialog().getWindow().getDecorView());
    }

    /** Clicks the dialog's button with the given text, or its last button when text is null. */
    boolean click(View view, String text) {
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                if (click(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        if (view instanceof Button && view.isShown() && (text == null || text.equals(((Button) view).getText().toString()))) {
            view.performClick();
            idle();
            return true;
        }
        return false;
    }

    void clickDialog(String text) {
        click(dialog().getWindow().getDecorView(), text);
    }

    /** The board of the game screen that shows. */
    GameBoard board() {
        return (GameBoard) field(screen(), screen() instanceof GameScreen ? "board" : "minefield");
    }

    /** The centre of tile (x, y) of the game board at zoom 1. */
    float[] tileAt(int x, int y) {
        GameBoard board = board();
        CounterButton tile = board.tiles.get((x - 1) * board.gridSize + y - 1);
        return new float[] {tile.position.x, tile.position.y};
    }

    void tapTile(int x, int y) {
        float[] at = tileAt(x, y);
        tapWorld(at[0], at[1]);
    }

    void holdTile(int x, int y) {
        float[] at = tileAt(x, y);
        holdWorld(at[0], at[1]);
    }

    private static boolean hasField(Class<?> type, String name) {
        for (Field field : type.getDeclaredFields()) if (field.getName().equals(name)) return true;
        return false;
    }

    static Object field(Object owner, String name) {
        try {
            Class<?> type = owner.getClass();
            while (!hasField(type, name)) type = type.getSuperclass();
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
