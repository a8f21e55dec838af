/*
 * Tests the rules the game jobs rest on, one piece at a time: the native flood opening on a
 * bordered grid, where mines are laid and how solving is judged, how a button tells a click from a
 * long press, the Custom screen's mine limit, the dialog percentages, how touches are scaled, the
 * camera's mapping from view to world, and how rectangles contain points and overlap. Board tests
 * build GameBoard directly and record status callbacks in calls, while screen and dialog tests go
 * through Host.
 */
package com.blogspot.lanverio.minesweeper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Shared by the board listener and the button listener, so each test reads the callbacks in
     * the order they arrived.
     */
    private final List<String> calls = new ArrayList<>();

    private final GameBoard.GameListener gameListener = new GameBoard.GameListener() {
        @Override
        public void onTileOpened(CounterButton tile) {
        }

        @Override
        public void onStatusChanged(int status) {
            calls.add("status " + status);
        }
    };

    /** A 5 × 5 board (7 × 7 with its border) in x-major order, from rows of text. */
    private static int[] grid(String... rows) {
        // Each text row is one y and each word in it one x, stored at x * 7 + y, which is the
        // x-major order that AndroidNDK takes.
        int[] cells = new int[49];
        for (int y = 0; y < 7; y++) {
            String[] row = rows[y].split(" ");
            for (int x = 0; x < 7; x++) cells[x * 7 + y] = Integer.parseInt(row[x]);
        }
        return cells;
    }

    @Test
    public void theNativeOpeningSpreadsFromZerosAndStopsAtNumbersFlagsMarksAndTheBorder() {
        int[] board = grid(
                "0 0 0 0 0 0 0",
                "0 0 0 0 1 9 0",
                "0 0 0 0 1 1 0",
                "0 0 0 0 0 0 0",
                "0 0 0 0 0 0 0",
                "0 0 0 0 0 0 0",
                "0 0 0 0 0 0 0");
        int[] state = grid(
                "10 10 10 10 10 10 10",
                "10 10 10 10 10 10 10",
                "10 10 10 10 10 10 10",
                "10 10 10 11 10 10 10",
                "10 10 10 10 10 10 10",
                "10 15 10 10 10 10 10",
                "10 10 10 10 10 10 10");
        // Opening (4, 2), which holds a 1, opens only that tile. The expected state is the start
        // state with that one cell set to 1.
        AndroidNDK.init(board, state);
        int[] opened = AndroidNDK.open(4, 2);
        state[4 * 7 + 2] = 1;
        assertArrayEquals(state, opened);

        // Opening the 0 at (1, 1) spreads through the zeros. The numbers at (4, 1), (4, 2) and (5,
        // 2) open but the spread stops there, so the mine at (5, 1) stays 10. The flag at (3, 3),
        // the mark at (1, 5) and the whole border also stay as they were.
        AndroidNDK.init(board, state);
        assertArrayEquals(grid(
                "10 10 10 10 10 10 10",
                "10 0 0 0 1 10 10",
                "10 0 0 0 1 1 10",
                "10 0 0 11 0 0 10",
                "10 0 0 0 0 0 10",
                "10 15 0 0 0 0 10",
                "10 10 10 10 10 10 10"), AndroidNDK.open(1, 1));
    }

    @Test
    public void minesAreCountedAndKeptOffTheFirstTappedTileAlone() {
        int inItsLines = 0;
        for (long seed = 0; seed < 20; seed++) {
            // A 10-wide board with 30 mines. The first click on (3, 7), at index 26, is what lays
            // the mines.
            GameBoard board = new GameBoard(540, 900, 30, 10, gameListener);
            board.random = new Random(seed);
            board.onClick(board.tiles.get((3 - 1) * 10 + 7 - 1));
            int[][] cells = (int[][]) Host.field(board, "cells");
            int mines = 0;
            for (int x = 1; x <= 10; x++) {
                for (int y = 1; y <= 10; y++) {
                    if (cells[x][y] != 9) continue;
                    mines++;
                    // The tapped tile is never a mine for any seed. Counting mines that share its
                    // x or its y shows the generator keeps only that single tile clear, not its
                    // lines.
                    assertFalse(x == 3 && y == 7);
                    if (x == 3 || y == 7) inItsLines++;
                }
            }
            assertEquals(30, mines);
            // The flag counter starts equal to the number of mines.
            assertEquals(30, board.flagCount);
        }
        assertTrue(inItsLines > 0);
    }

    @Test
    public void aBoardIsSolvedOnlyWithEveryMineFlaggedAndEverythingElseOpen() {
        GameBoard board = new GameBoard(540, 900, 10, 10, gameListener);
        // The first click lays the mines. Clicking every other closed non-mine tile then opens the
        // whole board, but it is not solved while the mines are unflagged.
        board.onClick(board.tiles.get(0));
        int[][] cells = (int[][]) Host.field(board, "cells");
        List<CounterButton> mines = new ArrayList<>();
        for (CounterButton tile : board.tiles) {
            if (cells[tile.row][tile.col] == 9) mines.add(tile);
            else if (tile.value == 10) board.onClick(tile);
        }
        assertFalse(board.isSolved());
        for (CounterButton mine : mines) board.onLongPress(mine);
        // Flagging every mine solves the board and reports the win status to the listener.
        assertTrue(board.isSolved());
        assertTrue(calls.contains("status " + GameBoard.GAMESTATUS_WIN));

        // One more long press turns a flag into a mark (15), and the board is no longer solved.
        board.onLongPress(mines.get(0));
        assertEquals(15, mines.get(0).value);
        assertFalse(board.isSolved());
    }

    @Test
    public void aButtonTellsAClickFromALongPress() {
        ButtonUI button = new ButtonUI(100, 100, 50, 50, 0, new ButtonUI.ButtonListener() {
            @Override
            public void onClick(ButtonUI btn) {
                calls.add("click");
            }

            @Override
            public void onLongPress(ButtonUI btn) {
                calls.add("long");
            }
        });
        Vector2 inside = new Vector2(120, 80), outside = new Vector2(130, 100);
        // A touch code of 0 presses the button and 1 releases it. Down, 0.1 s of updates and then
        // up inside the button gives one click.
        button.onTouch(inside, 0);
        button.update(0.1f);
        button.onTouch(inside, 1);
        assertEquals(List.of("click"), calls);

        button.onTouch(inside, 0);
        // Holding for 0.25 s fires the long press while the finger is still down. The release
        // after it adds no click, and a press released at (130, 100), which counts as outside,
        // adds nothing.
        button.update(0.25f);
        assertEquals(List.of("click", "long"), calls);
        button.onTouch(inside, 1);
        button.onTouch(inside, 0);
        button.onTouch(outside, 1);
        assertEquals(List.of("click", "long"), calls);
    }

    @Test
    public void theCustomScreenKeepsItsMinesUnderHalfTheCellsWhenTheSizeShrinks() {
        Host host = new Host().start();
        host.press(3);
        ButtonUI moreMines = host.buttons().get(1), smaller = host.buttons().get(2), larger = host.buttons().get(3);
        // Two taps on larger and 50 on more reach 50 mines. One tap on smaller makes the size 9,
        // and the mines drop to 40, which is below half of the 81 cells.
        host.tapWorld(larger.position.x, larger.position.y);
        host.tapWorld(larger.position.x, larger.position.y);
        for (int i = 0; i < 50; i++) host.tapWorld(moreMines.position.x, moreMines.position.y);
        assertEquals(50, Host.field(host.screen(), "level"));
        host.tapWorld(smaller.position.x, smaller.position.y);
        assertEquals(9, Host.field(host.screen(), "size"));
        assertEquals(40, Host.field(host.screen(), "level"));
    }

    @Test
    public void theDialogsGiveAPercentageOnlyOnceGamesArePlayed() {
        Host host = new Host().start();
        Settings.gamesPlayedBeginner = 0;
        Settings.gamesWonBeginner = 0;
        // With no games played, the lost dialog shows the won count without a percentage.
        host.activity.showLostDialog(AbstractGameActivity.Difficulty.Easy);
        assertTrue(Host.dialogTexts().contains("[Games won: 0]"));

        Settings.gamesPlayedBeginner = 3;
        Settings.gamesWonBeginner = 2;
        // Two wins in three games is 66.7%, which is shown rounded as 67%.
        host.activity.showWonDialog(AbstractGameActivity.Difficulty.Easy, 12);
        String texts = Host.dialogTexts();
        assertTrue(texts, texts.contains("[Best time: 12 s]"));
        assertTrue(texts, texts.contains("[Games won: 2,  win rate: 67%]"));
    }

    private static MotionEvent event(int action, float[]... pointers) {
        // Each pointer is given as {id, x, y}. Every pointer in the array goes into one event, and
        // the action's pointer index selects which one goes down or up.
        PointerProperties[] properties = new PointerProperties[pointers.length];
        PointerCoords[] coords = new PointerCoords[pointers.length];
        for (int i = 0; i < pointers.length; i++) {
            properties[i] = new PointerProperties();
            properties[i].id = (int) pointers[i][0];
            coords[i] = new PointerCoords();
            coords[i].x = pointers[i][1];
            coords[i].y = pointers[i][2];
        }
        return MotionEvent.obtain(0, 0, action, pointers.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static String events(TouchEventSource source) {
        StringBuilder out = new StringBuilder();
        // Formats each drained event as action:pointerId@x,y, joined by spaces.
        for (InputSource.TouchEvent e : source.drainEvents()) {
            out.append(e.action).append(':').append(e.pointerId).append('@').append(e.x).append(',').append(e.y).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void touchesArriveWithTheirActionPointerAndScale() {
        View view = new View(RuntimeEnvironment.getApplication());
        // Coordinates are scaled by 0.5 in x and 0.25 in y, so (800, 400) becomes (400, 100) and
        // (200, 100) becomes (100, 25). The printed actions are 0 for down, 1 for up and 2 for
        // move.
        TouchHandler touches = new TouchHandler(view, 0.5f, 0.25f);
        float[] first = {0, 800, 400}, second = {3, 200, 100};
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, first));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, first, second));
        assertEquals("0:0@400,100 0:3@100,25", events(touches));
        // A move reports every pointer. Lifting pointer index 1 reports id 3, and the final up
        // reports id 0.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, first, second));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, first, second));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, first));
        assertEquals("2:0@400,100 2:3@100,25 1:3@100,25 1:0@400,100", events(touches));

        // TouchInput follows only the first finger, so the second finger's down produces no event.
        TouchInput oneFinger = new TouchInput(view, 0.5f, 0.25f);
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, first));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, first, second));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, first));
        assertEquals("0:0@400,100 1:0@400,100", events(oneFinger));
    }

    @Test
    public void theCameraTurnsViewPixelsIntoWorldUnits() {
        GLSurfaceView view = new GLSurfaceView(RuntimeEnvironment.getApplication());
        // A 540 × 960 view shows a 1080 × 1920 world at zoom 1. View x 270 maps to world x 540,
        // and view y 0, the top, maps to world y 1920.
        view.layout(0, 0, 540, 960);
        Camera camera = new Camera(new GlSurface(view), 1080, 1920);
        Vector2 point = new Vector2(270, 0);
        camera.toWorld(point);
        assertEquals(540, point.x, 0.001f);
        assertEquals(1920, point.y, 0.001f);

        // At zoom 2 the camera spans twice the world, centred on (100, 200). The view's
        // bottom-left corner (0, 960) maps to the centre minus half of 1080 × 2 and half of 1920 ×
        // 2, giving (100 − 1080, 200 − 1920).
        camera.zoom = 2;
        camera.center.set(100, 200);
        point.set(0, 960);
        camera.toWorld(point);
        assertEquals(100 - 1080, point.x, 0.001f);
        assertEquals(200 - 1920, point.y, 0.001f);
    }

    @Test
    public void collisionsCountTheBorderAsInsideButASharedEdgeAsNoOverlap() {
        // The rectangle runs from (0, 0) with width and height 10. Points on its border count as
        // inside, and a point at 10.01 does not.
        Rectangle rectangle = new Rectangle(0, 0, 10, 10);
        assertTrue(Collisions.contains(rectangle, new Vector2(0, 0)));
        assertTrue(Collisions.contains(rectangle, new Vector2(10, 10)));
        assertFalse(Collisions.contains(rectangle, new Vector2(10.01f, 5)));
        // A rectangle that starts at x = 10 only shares the edge and does not overlap, while one
        // that starts at 9.99 does.
        assertFalse(Collisions.overlaps(rectangle, new Rectangle(10, 0, 5, 5)));
        assertTrue(Collisions.overlaps(rectangle, new Rectangle(9.99f, 9.99f, 5, 5)));
    }
}
