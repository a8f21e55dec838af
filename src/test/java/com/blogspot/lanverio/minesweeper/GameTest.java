/*
 * Drives the launcher activity through Host the way a player would, with menu presses, tile taps
 * and holds, back presses and pauses, and checks the screens, board values, dialogs, saved
 * preferences and render state that result. Each test gets a fresh Host that has already drawn the
 * menu. Helpers read the hidden layout and the tile values by reflection. The tests use the
 * board's codes this way: 10 closed, 11 flagged, 15 marked, and 9 in the hidden cells for a mine.
 * Button kinds are the ones that Play's name table lists.
 */
package com.blogspot.lanverio.minesweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;

/** The jobs of the game screens, run from the launcher activity as a player runs them. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /** With this seed the first tap on tile (5, 5) of a Beginner board opens a 0. */
    private static final long SEED = 5;

    /**
     * Replaced before every test, and rebuilt inside a test when a new activity is needed.
     */
    private Host host;

    @Before
    public void start() {
        // start() creates the surface on the GL thread and draws one frame, so the menu's buttons
        // exist before any press.
        host = new Host().start();
    }

    /** Opens a Beginner game from the menu and makes its first tap on tile (5, 5). */
    private GameBoard beginnerAfterFirstTap() {
        // Kind 0 is Beginner in Play's name table.
        host.press(0);
        GameBoard board = host.board();
        // The generator is swapped after the board exists but before the first tap, because the
        // first tap lays the mines, so the layout depends only on SEED.
        board.random = new Random(SEED);
        host.tapTile(5, 5);
        return board;
    }

    private int[][] cells() {
        // The hidden layout, indexed [x][y] from 1 to gridSize inside a border.
        return (int[][]) Host.field(host.board(), "cells");
    }

    private int value(int x, int y) {
        GameBoard board = host.board();
        // Tiles are stored in x-major order, so tile (x, y) is at index (x - 1) * gridSize + y -
        // 1; for example, (5, 5) on a 10-wide board is index 44.
        return board.tiles.get((x - 1) * board.gridSize + y - 1).value;
    }

    private int state() {
        return ((GameStateSource) host.screen()).getState();
    }

    private int closedTiles() {
        int closed = 0;
        // Counts tiles that still show the closed code 10.
        for (CounterButton tile : host.board().tiles) if (tile.value == 10) closed++;
        return closed;
    }

    /** Taps the first mine after the first tap: the game is lost. */
    private void lose() {
        beginnerAfterFirstTap();
        int[][] cells = cells();
        // Scans column by column and taps the first mine it finds; the frame afterwards lets the
        // screen act on the loss before the tests read the dialog.
        for (int x = 1; x <= 10; x++) {
            for (int y = 1; y <= 10; y++) {
                if (cells[x][y] == 9) {
                    host.tapTile(x, y);
                    host.frame(0.016f);
                    return;
                }
            }
        }
    }

    private SharedPreferences saved() {
        return host.activity.getSharedPreferences("myScore", Context.MODE_PRIVATE);
    }

    @Test
    public void startShowsTheMenuWithSettingsAndAssetsLoaded() {
        assertTrue(host.screen() instanceof MenuScreen);
        assertTrue(Settings.loaded);
        assertTrue(GameAssets.itemsAtlas.textureId > 0);
        assertEquals(1024, GameAssets.itemsAtlas.width);
        assertNotNull(GameAssets.buttonSelectSound);
    }

    @Test
    public void aBeginnerGameOpensTilesFromAZeroAndRunsTheClock() {
        GameBoard board = beginnerAfterFirstTap();
        assertTrue(host.screen() instanceof ButtonsGameScreen);
        assertEquals(10, board.gridSize);
        assertEquals(0, value(5, 5));
        // A 0 opens itself and its eight neighbours, which leaves at most 91 of 100 closed; fewer
        // than 91 closed means the opening spread beyond that first ring.
        assertTrue(closedTiles() < 99 - 8);
        // State 1 is the running game that the first tap starts.
        assertEquals(1, state());
        host.frame(1.5f);
        // A frame drawn 1.5 s after the previous one advances elapsedTime by at least that much.
        assertTrue((Float) Host.field(host.screen(), "elapsedTime") >= 1.5f);
    }

    @Test
    public void longPressesCycleAFlagAndTheFlagCounterFollows() {
        GameBoard board = beginnerAfterFirstTap();
        int x = 1;
        while (value(x, 1) != 10) x++;
        // The Beginner counter starts at 15. A first hold flags the tile (11) and uses a flag (14
        // left), a second hold turns it into a mark (15) and gives the flag back, and a third hold
        // closes it again without changing the count.
        host.holdTile(x, 1);
        assertEquals(11, value(x, 1));
        assertEquals(14, board.flagCount);
        host.holdTile(x, 1);
        assertEquals(15, value(x, 1));
        assertEquals(15, board.flagCount);
        host.holdTile(x, 1);
        assertEquals(10, value(x, 1));
        assertEquals(15, board.flagCount);

        int i = 0;
        // Flags closed tiles in index order until no flags are left; i ends one past the last tile
        // that was flagged.
        for (; board.flagCount > 0; i++) {
            if (board.tiles.get(i).value == 10) host.holdTile(board.tiles.get(i).row, board.tiles.get(i).col);
        }
        while (board.tiles.get(i).value != 10) i++;
        assertFalse((Boolean) Host.field(host.screen(), "blinkActive"));
        host.holdTile(board.tiles.get(i).row, board.tiles.get(i).col);
        assertEquals(10, board.tiles.get(i).value);
        // Holding a tile with no flags left leaves it closed and starts the blink instead.
        assertTrue((Boolean) Host.field(host.screen(), "blinkActive"));
        // Thirty frames of 0.016 s come to about 0.48 s, after which blinkOn has to be true.
        for (int frame = 0; frame < 30; frame++) host.frame(0.016f);
        assertTrue((Boolean) Host.field(host.screen(), "blinkOn"));
    }

    @Test
    public void openingAMineLosesShowsTheStatisticsAndThePromo() {
        lose();
        assertEquals(3, state());
        // The Beginner statistics after one game and one loss show 0% because a game has been
        // played.
        assertTrue(Host.dialogTexts().contains("[Games played: 1]"));
        assertTrue(Host.dialogTexts().contains("[Games won: 0,  win rate: 0%]"));
        // The loss also starts the promo activity.
        Intent promo = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(MyAppActivity.class.getName(), promo.getComponent().getClassName());
    }

    @Test
    public void winningShowsTheTimeAndKeepsTheBestTimeForTheMenu() {
        GameBoard board = beginnerAfterFirstTap();
        // Lets 2 s pass before the finishing moves, so the recorded time is at least 2.
        host.frame(2f);
        int[][] cells = cells();
        // Flags every mine, then taps every tile that is still closed, which opens every non-mine
        // tile and wins (state 2).
        for (int x = 1; x <= 10; x++) for (int y = 1; y <= 10; y++) if (cells[x][y] == 9) host.holdTile(x, y);
        for (int x = 1; x <= 10; x++) for (int y = 1; y <= 10; y++) if (value(x, y) == 10) host.tapTile(x, y);
        assertEquals(2, state());
        host.frame(0.016f);
        // elapsedTime is truncated to whole seconds, which is the figure the dialog and the saved
        // best time must match.
        int time = (int) (float) (Float) Host.field(host.screen(), "elapsedTime");
        assertTrue(time >= 2);
        String texts = Host.dialogTexts();
        assertTrue(texts, texts.contains("[Time: " + time + " s]"));
        assertTrue(texts, texts.contains("[Best time: " + time + " s,  set on "));
        assertTrue(texts, texts.contains("[Games won: 1,  win rate: 100%]"));

        // Back from a finished game goes straight to the menu without asking. The best time is
        // saved under "sB" with a date under "dB", and it is mirrored in Settings.
        host.activity.onBackPressed();
        assertTrue(host.screen() instanceof MenuScreen);
        assertEquals(time, saved().getInt("sB", 0));
        assertEquals(time, Settings.bestScoreBeginner);
        assertTrue(saved().getLong("dB", 0) > 0);
    }

    @Test
    public void theFaceRestartsAFinishedOrARunningGame() {
        lose();
        // Kind 18 is Restart. After a loss it returns to state 0 with all 100 tiles closed and the
        // move count at 0.
        host.press(18);
        assertEquals(0, state());
        assertEquals(100, closedTiles());
        assertEquals(0, host.board().moveCount);

        host.activity.onBackPressed();
        // With controlByButtons off, Beginner opens a GameScreen rather than a ButtonsGameScreen,
        // and Restart also works in the middle of a running game.
        Settings.controlByButtons = false;
        beginnerAfterFirstTap();
        assertTrue(host.screen() instanceof GameScreen);
        assertEquals(1, state());
        host.press(18);
        assertEquals(0, state());
        assertEquals(100, closedTiles());
    }

    @Test
    public void optionsChooseASkinAndTheGesturesScreenOpensOnASecondTap() {
        // Options (39), then Skin2 (41), Gestures (44) and Back (46). Skin2 is stored as skinId 1,
        // and Gestures stores controlByButtons as false.
        host.press(39);
        assertTrue(host.screen() instanceof OptionsScreen);
        host.press(41);
        host.press(44);
        host.press(46);
        assertTrue(host.screen() instanceof MenuScreen);
        assertEquals(1, saved().getInt("skinId", 0));
        assertFalse(saved().getBoolean("controlByButtons", true));

        beginnerAfterFirstTap();
        assertTrue(host.screen() instanceof GameScreen);
        assertEquals(0, value(5, 5));
        int x = 1;
        while (value(x, 10) != 10 || cells()[x][10] == 9) x++;
        // Under gestures the first tap leaves the tile closed and the second tap opens it to its
        // hidden value.
        host.tapTile(x, 10);
        assertEquals(10, value(x, 10));
        host.tapTile(x, 10);
        assertEquals(cells()[x][10], value(x, 10));
    }

    @Test
    public void theCustomGameKeepsItsBoundsAndTheChoice() {
        host.press(3);
        assertTrue(host.screen() instanceof ModeSelectScreen);
        // The Custom screen's first four buttons, by position in its list, lower the mines, raise
        // the mines, shrink the board and grow the board.
        ButtonUI fewerMines = host.buttons().get(0), moreMines = host.buttons().get(1);
        ButtonUI smaller = host.buttons().get(2), larger = host.buttons().get(3);
        host.tapWorld(fewerMines.position.x, fewerMines.position.y);
        host.tapWorld(smaller.position.x, smaller.position.y);
        // One tap each on fewer and smaller gives 5 mines on an 8-wide board. Then 4 taps on
        // larger make the size 12 and 15 taps on more make 20 mines.
        assertEquals(5, Host.field(host.screen(), "level"));
        assertEquals(8, Host.field(host.screen(), "size"));
        for (int i = 0; i < 4; i++) host.tapWorld(larger.position.x, larger.position.y);
        for (int i = 0; i < 15; i++) host.tapWorld(moreMines.position.x, moreMines.position.y);

        // Kind 22 is Start, which builds the board from the chosen size and mine count. Coming
        // back to Custom shows the same choice again.
        host.press(22);
        assertTrue(host.screen() instanceof ButtonsGameScreen);
        assertEquals(12, host.board().gridSize);
        assertEquals(20, Host.field(host.board(), "mineCount"));
        host.activity.onBackPressed();
        host.press(3);
        assertEquals(20, Host.field(host.screen(), "level"));
        assertEquals(12, Host.field(host.screen(), "size"));
    }

    @Test
    public void backAsksInARunningGameAndElsewhereReturnsToTheMenuOrCloses() {
        beginnerAfterFirstTap();
        host.activity.onBackPressed();
        // Back during a running game asks first. Cancel closes the dialog and keeps the game, and
        // OK returns to the menu.
        assertTrue(Host.dialogTexts().contains("[Leave the game?]"));
        host.clickDialog("Cancel");
        assertNull(Host.dialog());
        assertTrue(host.screen() instanceof ButtonsGameScreen);
        host.activity.onBackPressed();
        host.clickDialog("OK");
        assertTrue(host.screen() instanceof MenuScreen);

        // Back from Options returns to the menu, and back from the menu finishes the activity.
        host.press(39);
        host.activity.onBackPressed();
        assertTrue(host.screen() instanceof MenuScreen);
        assertFalse(host.activity.isFinishing());
        host.activity.onBackPressed();
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void settingsAndStatisticsSurviveANewActivityAndTheZoomIsKept() {
        lose();
        host.activity.onBackPressed();
        // idle() lets the saved statistics be written. Zeroing the static count and building a new
        // activity then shows the count of 1 read back from storage.
        host.idle();
        Settings.gamesPlayedBeginner = 0;
        host = new Host().start();
        assertEquals(1, Settings.gamesPlayedBeginner);

        host.press(0);
        // Holds a finger for 20 frames at world point (810, worldHeight - 340), converted to view
        // pixels the same way tapWorld converts points, with y flipped because view y grows
        // downwards. The zoom ends at 1.1.
        host.touch(MotionEvent.ACTION_DOWN, 810f / 1080 * host.activity.viewWidth,
                (1 - (host.worldHeight() - 340f) / host.worldHeight()) * host.activity.viewHeight);
        for (int i = 0; i < 20; i++) host.frame(0.016f);
        host.touch(MotionEvent.ACTION_UP, 0, 0);
        host.frame(0.016f);
        Camera zoomCamera = (Camera) Host.field(host.screen(), "zoomCamera");
        assertEquals(1.1f, zoomCamera.zoom, 0.01f);
        host.activity.onBackPressed();
        host.press(0);
        // Leaving and reopening Beginner keeps the zoom exactly.
        assertEquals(zoomCamera.zoom, ((Camera) Host.field(host.screen(), "zoomCamera")).zoom, 0f);
    }

    @Test
    public void aPauseBeforeTheFirstSurfaceNeitherWaitsNorLosesTheMenu() throws Exception {
        // No surface is ever created here. If pause waited on frameLock, the thread would release
        // it after 3 s. It is interrupted as soon as pause returns, so a pause that does not wait
        // ends the thread without any notify.
        Host early = new Host();
        early.controller = Robolectric.buildActivity(GameActivity.class).setup();
        early.activity = early.controller.get();
        Thread unblock = new Thread(() -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (early.activity.frameLock) {
                early.activity.frameLock.notifyAll();
            }
        });
        unblock.start();
        early.controller.pause();
        unblock.interrupt();
        unblock.join();
        // resume() creates the surface afterwards, and the menu must still appear with rendering
        // Running.
        early.resume();
        assertTrue(early.screen() instanceof MenuScreen);
        assertEquals(AbstractGameActivity.RenderState.Running, early.activity.renderState);
    }

    @Test
    public void pauseWaitsForTheGlThreadAndTheSurfaceComesBackWithTheTextures() {
        beginnerAfterFirstTap();
        Screen game = host.screen();
        int texture = GameAssets.itemsAtlas.textureId;
        // Set just before the pause, so the saved skinId shows that pausing writes the settings.
        Settings.skinId = 2;
        // pause() keeps drawing frames on the GL thread until the render state reaches Idle.
        host.pause();
        assertEquals(AbstractGameActivity.RenderState.Idle, host.activity.renderState);
        assertEquals(2, saved().getInt("skinId", 0));
        host.resume();
        // The same screen object survives the pause. The new surface reloads the atlas, so it gets
        // a different texture id.
        assertSame(game, host.screen());
        assertEquals(AbstractGameActivity.RenderState.Running, host.activity.renderState);
        assertTrue(GameAssets.itemsAtlas.textureId != texture);
    }
}
