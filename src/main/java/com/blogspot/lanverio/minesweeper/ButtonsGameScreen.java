/*
 * Runs one minesweeper round on a board that can be zoomed and scrolled with on-screen controls,
 * and draws a fixed HUD over it. Each update dispatches on state. In ready and play, touches go to
 * the HUD button and the six control rectangles in fixed-camera space, and otherwise to the
 * GameBoard through zoomCamera. The win and lost paths record the result once and leave only pan
 * and zoom working. GameBoard reports back through onTileOpened and onStatusChanged, which advance
 * state, and resetGame returns to the ready state. present draws the board under zoomCamera, then
 * the HUD under the fixed camera.
 */
package com.blogspot.lanverio.minesweeper;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

import com.blogspot.lanverio.minesweeper.ButtonUI.ButtonListener;
import com.blogspot.lanverio.minesweeper.GameBoard.GameListener;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class ButtonsGameScreen extends ScreenBase implements ButtonListener, GameListener, GameStateSource {

    /**
     * Values of state; update and present switch on them, and getState hands them out through
     * GameStateSource.
     */
    private static final int GAME_READY = 0;
    private static final int GAME_PLAY = 1;
    private static final int GAME_WIN = 2;
    private static final int GAME_GAMEOVER = 3;

    private GameBoard minefield = null;

    private List<ButtonUI> buttons = new ArrayList<ButtonUI>();
    private List<ButtonUI> extraButtons = new ArrayList<ButtonUI>();

    /**
     * Height of the virtual screen in world units with the width fixed at 1080; the constructor
     * recomputes it from the view's aspect ratio, e.g. a view twice as tall as it is wide gives
     * 2160.
     */
    int screenHeight = 1920;
    /**
     * The inherited game field is already set here, because field initializers run after
     * super(game) returns; vibrator below depends on this line coming first.
     */
    private AbstractGameActivity activity = game;
    boolean newRecord = false;
    /**
     * Lets updateWon record the win, show the dialog and submit the score once per game; resetGame
     * sets it again.
     */
    private boolean scoreSavePending = true;
    private Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    /**
     * While set, update returns at once and present stops after its GL setup.
     */
    private boolean loading = true;
    private boolean blinkActive = false;
    /**
     * Seconds of play, advanced only in GAME_PLAY and stopped once it reaches 999, so the
     * zero-padded HUD timer stays at three digits.
     */
    private float elapsedTime = 0;
    /**
     * World units per frame for camera moves; horizontal button scrolling in updateInput
     * multiplies it by zoom.
     */
    private static final float CAMERA_MOVING_SPEED = 15;
    /**
     * Scratch rectangle refilled from zoomCamera's center and zoomed size before it is compared
     * with worldBounds.
     */
    private Rectangle viewBounds = new Rectangle(0,0,0,0);
    /**
     * When viewBounds stops overlapping this region, the camera is nudged back toward it by one
     * step per frame.
     */
    private Rectangle worldBounds = new Rectangle(0,0,1080,1080);
    /**
     * Held state of the six controls: each is set on a touch down inside its rectangle, any touch
     * up clears all six, and each frame applies every flag that is set.
     */
    private boolean pressedZoomPlus = false;
    private boolean pressedZoomMinus = false;
    private boolean pressedScrollLeft = false;
    private boolean pressedScrollRight = false;
    private boolean pressedScrollUp = false;
    private boolean pressedScrollDown = false;
    private float touchStartX = 0;
    private float touchStartY = 0;
    private float touchX = 0;
    private float touchY = 0;
    private boolean panning = false;
    private boolean pinching = false;
    private float scrollY = 0;
    private float pinchDistance = 0;
    private float zoomScale =1;
    private int interstitialCount = 0;
    private boolean showInterstitial = true;
    private boolean resultPending = true;
    /**
     * Reused for the HUD counters, so drawing them allocates no builder per frame.
     */
    private StringBuilder textBuffer = new StringBuilder(256);
    /**
     * Frames counted by drawHud while blinkActive is set; blinkOn true hides the flag counter.
     */
    private int blinkTimer = 0;
    private boolean blinkOn = false;

    private boolean debugFlag = false;

    /**
     * Fixed camera for the HUD and the control hit tests; zoomCamera is the movable one for the
     * board.
     */
    private Camera camera;
    private Vector2 spareVector;
    /**
     * Reused for each event's HUD-space point; board touches get their own Vector2 instead.
     */
    private Vector2 screenPoint;

    private QuadBatch batch;
    private Rectangle hudBounds;
    private DialogPanel leftCounter;
    private DialogPanel rightCounter;
    /**
     * Board camera: its zoom is read from Settings for the difficulty in the constructor and
     * written back in dispose, and the scroll and zoom controls change its center and zoom.
     */
    private Camera zoomCamera;
    int state;

    private Rectangle zoomOutBounds;
    private Rectangle zoomInBounds;
    private Rectangle scrollLeftBounds;
    private Rectangle scrollRightBounds;
    private Rectangle scrollUpBounds;
    private Rectangle scrollDownBounds;


    ButtonsGameScreen(ScreenHost game) {
        super(game);

        loading = true;
        // Builds cameras, HUD and board; loading brackets the work so update and present skip the
        // screen until it is done.
        screenHeight = (int) (activity.viewHeight / activity.viewWidth * 1080);

        camera = new Camera(glContext, 1080, screenHeight);
        spareVector = new Vector2();
        screenPoint = new Vector2();
        batch = new QuadBatch(glContext, 5000);

        // The only HUD button, kind 18, which onClick maps to resetGame.
        buttons.add(new ButtonUI(540, screenHeight - 130, 200, 200, 18, this));

        hudBounds = new Rectangle(0, screenHeight - 220, 1080, 220);
        leftCounter = new DialogPanel(220, screenHeight - 130);
        rightCounter = new DialogPanel(860, screenHeight - 130);

        zoomCamera = new Camera(glContext, 1080, screenHeight);
        // The difficulty picks the GameBoard's two counts and the saved zoom; Special takes
        // Settings.minesCounter and cellsCounter, which the mode select screen stores.
        if (activity.difficulty == AbstractGameActivity.Difficulty.Easy) {
            minefield = new GameBoard(1080 * 0.5f, (screenHeight / 2) - 64, 15, 10, this);
            zoomCamera.zoom = Settings.scaleBeginner;
        }
        if (activity.difficulty == AbstractGameActivity.Difficulty.Medium) {
            minefield = new GameBoard(1080 * 0.5f, (screenHeight / 2), 35, 15, this);
            zoomCamera.zoom = Settings.scaleIntermediate;
        }
        if (activity.difficulty == AbstractGameActivity.Difficulty.Hard) {
            minefield = new GameBoard(1080 * 0.5f, (screenHeight / 2), 99, 24, this);
            zoomCamera.zoom = Settings.scaleExpert;
        }
        if (activity.difficulty == AbstractGameActivity.Difficulty.Special) {
            minefield = new GameBoard(1080 * 0.5f, (screenHeight / 2), Settings.minesCounter, Settings.cellsCounter, this);
            zoomCamera.zoom = Settings.scaleSpecial;
        }

        // The clock stays stopped in GAME_READY until onTileOpened moves the game to GAME_PLAY.
        state = GAME_READY;

        // Each rectangle begins 90 units left of and below the center where drawHud draws its
        // icon, e.g. zoomOutBounds at (720, screenHeight-430) against the zoom-out icon at (810,
        // screenHeight-340).
        zoomOutBounds = new Rectangle(720, screenHeight - 250 - 90 - 90, 180, 180);
        zoomInBounds = new Rectangle(900, screenHeight - 250 - 90 - 90, 180, 180);

        scrollLeftBounds = new Rectangle(1080 * 0.33333f*0, screenHeight - 250 - 90 - 90, 180, 180);
        scrollRightBounds = new Rectangle(180, screenHeight - 250 - 90 - 90, 180, 180);
        scrollDownBounds = new Rectangle(540, screenHeight - 250 - 90 - 90, 180, 180);
        scrollUpBounds = new Rectangle(360, screenHeight - 250 - 90 - 90, 180, 180);

        loading = false;
    }

    /**
     * Saves settings when the host pauses; resume saves as well and also counts a run.
     */
    @Override
    public void pause()
    {
        Settings.saveSettings(game);
    }

    @Override
    public void update(float deltaTime)
    {
        if(loading) return;

        // Ready and play share one input path, so the first board touch, made before the clock
        // starts, is handled like any later one.
        switch(state)
        {
            case GAME_READY:
            case GAME_PLAY:
                updateInput(deltaTime);
                break;

            case GAME_WIN:
                updateWon(deltaTime);
                break;

            case GAME_GAMEOVER:
                updateLost(deltaTime);
                break;
        }
    }

    private void updateInput(float deltaTime)
    {
        // Set when a touch down lands on a control rectangle and never cleared within this batch,
        // so that event and any later event in the batch do not reach the board.
        boolean eventSeen = false;
        List<InputSource.TouchEvent> events = game.getInput().getTouchEvents();
        int len = events.size();
        for (int i = 0; i < len; i++)
        {
            // An index error stops handling the rest of this frame's events; the camera and board
            // updates below still run.
            try {
                InputSource.TouchEvent event = events.get(i);
                // Hit tests use the fixed camera. The HUD button sees every event, whether or not
                // a control was hit.
                screenPoint.set(event.x, event.y);
                camera.toWorld(screenPoint);
                for (ButtonUI button: buttons) {
                    button.onTouch(screenPoint, event.action);
                }
                // touch down
                if (event.action == 0) {
                    if (Collisions.contains(zoomOutBounds, screenPoint)) {pressedZoomMinus = true;Log.d("TTT", "pressedZoomMinus = true"); eventSeen = true;}
                    if (Collisions.contains(zoomInBounds, screenPoint)) {pressedZoomPlus = true;Log.d("TTT", "pressedZoomPlus = true;"); eventSeen = true;}
                    if (Collisions.contains(scrollLeftBounds, screenPoint)) {pressedScrollLeft = true;eventSeen = true;}
                    if (Collisions.contains(scrollRightBounds, screenPoint)) {pressedScrollRight = true; eventSeen = true;}
                    if (Collisions.contains(scrollUpBounds, screenPoint)) {pressedScrollUp = true; eventSeen = true;}
                    if (Collisions.contains(scrollDownBounds, screenPoint)) {pressedScrollDown = true; eventSeen = true;}
                }
                // touch up
                if (event.action == 1) {
                    pressedZoomMinus = false;
                    pressedZoomPlus = false;
                    pressedScrollLeft = false;
                    pressedScrollUp = false;
                    pressedScrollDown = false;
                    pressedScrollRight = false;
                }
                if(!eventSeen)
                {
                    // Mapping through zoomCamera makes board touches follow the current pan and
                    // zoom.
                    Vector2 worldPoint = new Vector2(event.x, event.y);
                    zoomCamera.toWorld(worldPoint);
                    minefield.onTouch(worldPoint, event.action);
                }
            }catch (ArrayIndexOutOfBoundsException aex)
            {
                break;
            }

        }


        // If the zoomed view no longer overlaps the world, the center moves one step toward it on
        // each axis where it lies outside.
        viewBounds.set(zoomCamera.center.x, zoomCamera.center.y, zoomCamera.width * zoomCamera.zoom, zoomCamera.height * zoomCamera.zoom);
        if(!Collisions.overlaps(viewBounds, worldBounds))
        {
            if(viewBounds.bottomLeft.x > worldBounds.topRight.x) zoomCamera.center.x -=CAMERA_MOVING_SPEED;
            if(viewBounds.bottomLeft.x < worldBounds.bottomLeft.x) zoomCamera.center.x +=CAMERA_MOVING_SPEED;
            if(viewBounds.topLeft.y > worldBounds.topLeft.y) zoomCamera.center.y -=CAMERA_MOVING_SPEED;
            if(viewBounds.bottomLeft.y < worldBounds.bottomLeft.y) zoomCamera.center.y +=CAMERA_MOVING_SPEED;
        }

        minefield.update(deltaTime);

        // Scrolling applies only while held, and only while the view still reaches past the
        // opposite world edge. Horizontal steps scale with zoom (zoom 0.5 gives 7.5 units per
        // frame), while vertical steps stay 15.
        if(pressedScrollLeft && viewBounds.bottomLeft.x < worldBounds.topRight.x) zoomCamera.center.x += zoomCamera.zoom * CAMERA_MOVING_SPEED;
        if(pressedScrollRight && viewBounds.topRight.x > worldBounds.bottomLeft.x) zoomCamera.center.x -= zoomCamera.zoom * CAMERA_MOVING_SPEED;
        if(pressedScrollUp && viewBounds.topLeft.y > worldBounds.bottomLeft.y) zoomCamera.center.y -= CAMERA_MOVING_SPEED;
        if(pressedScrollDown && viewBounds.bottomLeft.y < worldBounds.topLeft.y) zoomCamera.center.y += CAMERA_MOVING_SPEED;
        // Zoom moves 0.005 per frame while held and is kept near 0.1 to 1.5; zoom-out raises zoom,
        // which widens viewBounds, so going from 1.0 to 1.5 takes 100 frames.
        if(pressedZoomMinus && zoomCamera.zoom < 1.5f) zoomCamera.zoom += 0.005f;
        if(pressedZoomPlus && zoomCamera.zoom > .1f) zoomCamera.zoom -= 0.005f;

        if(state == GAME_PLAY)
        {
            if(elapsedTime < 999){
                elapsedTime+=deltaTime;
            }

        }
    }

    /**
     * After a loss, shows the interstitial and the lost dialog once each, then handles only pan
     * and zoom; touches never reach the board here.
     */
    private void updateLost(float deltaTime)
    {
        // interstitialCount is reset to 0 here, so the interstitial depends only on
        // showInterstitial. That gives one interstitial per finished game, until resetGame sets
        // showInterstitial again.
        if (showInterstitial && interstitialCount < 3) {
            showInterstitial = false;
            interstitialCount = 0;
            activity.runOnUiThread(new Runnable() {public void run() {activity.showInterstitialAd();}});
        }

        // resultPending stops the loss being recorded every frame; with moveCount of 1 or less
        // nothing is recorded or shown, and the flag stays set.
        if (resultPending && minefield.moveCount > 1) {
            Settings.recordGame(activity.difficulty, false);

            activity.runOnUiThread(new Runnable() {
                public void run()
                {
                    activity.showLostDialog(activity.difficulty);
                }
            });
            resultPending = false;
        }

        viewBounds.set(zoomCamera.center.x, zoomCamera.center.y, zoomCamera.width * zoomCamera.zoom, zoomCamera.height * zoomCamera.zoom);
        if(!Collisions.overlaps(viewBounds, worldBounds))
        {
            if(viewBounds.bottomLeft.x > worldBounds.topRight.x) zoomCamera.center.x -=CAMERA_MOVING_SPEED;
            if(viewBounds.bottomLeft.x < worldBounds.bottomLeft.x) zoomCamera.center.x +=CAMERA_MOVING_SPEED;
            if(viewBounds.topLeft.y > worldBounds.topLeft.y) zoomCamera.center.y -=CAMERA_MOVING_SPEED;
            if(viewBounds.bottomLeft.y < worldBounds.bottomLeft.y) zoomCamera.center.y +=CAMERA_MOVING_SPEED;
        }

        List<InputSource.TouchEvent> events = game.getInput().getTouchEvents();
        int len = events.size();
        for (int i = 0; i < len; i++)
        {
            try {
                InputSource.TouchEvent event = events.get(i);
                screenPoint.set(event.x, event.y);
                camera.toWorld(screenPoint);
                for (ButtonUI button: buttons) {
                    button.onTouch(screenPoint, event.action);
                }
                // touch down
                if (event.action == 0) {
                    if (Collisions.contains(zoomOutBounds, screenPoint)) {pressedZoomMinus = true;}
                    if (Collisions.contains(zoomInBounds, screenPoint)) {pressedZoomPlus = true;}
                    if (Collisions.contains(scrollLeftBounds, screenPoint)) {pressedScrollLeft = true;}
                    if (Collisions.contains(scrollRightBounds, screenPoint)) {pressedScrollRight = true;}
                    if (Collisions.contains(scrollUpBounds, screenPoint)) {pressedScrollUp = true;}
                    if (Collisions.contains(scrollDownBounds, screenPoint)) {pressedScrollDown = true;}
                }
                // touch up
                if (event.action == 1) {
                    pressedZoomMinus = false;
                    pressedZoomPlus = false;
                    pressedScrollLeft = false;
                    pressedScrollUp = false;
                    pressedScrollDown = false;
                    pressedScrollRight = false;
                }
            }catch (ArrayIndexOutOfBoundsException aex)
            {
                break;
            }

        }
        // Unlike updateInput, viewBounds is rebuilt after the zoom change and horizontal scrolling
        // is not scaled by zoom.
        if(pressedZoomMinus && zoomCamera.zoom < 1.5f) zoomCamera.zoom += 0.005f;
        if(pressedZoomPlus && zoomCamera.zoom > .1f) zoomCamera.zoom -= 0.005f;


        viewBounds.set(zoomCamera.center.x, zoomCamera.center.y, zoomCamera.width * zoomCamera.zoom, zoomCamera.height * zoomCamera.zoom);
        if(pressedScrollLeft && viewBounds.bottomLeft.x < worldBounds.topRight.x) zoomCamera.center.x += CAMERA_MOVING_SPEED;
        if(pressedScrollRight && viewBounds.topRight.x > worldBounds.bottomLeft.x) zoomCamera.center.x -= CAMERA_MOVING_SPEED;
        if(pressedScrollUp && viewBounds.topLeft.y > worldBounds.bottomLeft.y) zoomCamera.center.y -= CAMERA_MOVING_SPEED;
        if(pressedScrollDown && viewBounds.bottomLeft.y < worldBounds.topLeft.y) zoomCamera.center.y += CAMERA_MOVING_SPEED;
    }

    /**
     * Win counterpart of updateLost: the result is recorded and reported once, then only pan and
     * zoom are handled.
     */
    private void updateWon(float deltaTime)
    {
        if (showInterstitial && interstitialCount < 3) {
            showInterstitial = false;
            interstitialCount = 0;
            activity.runOnUiThread(new Runnable() {public void run() {activity.showInterstitialAd();}});
        }

        // Once per game, records the win, shows the dialog with whole seconds, updates the best
        // time for the difficulty and submits the score.
        if (scoreSavePending) {
            Settings.recordGame(activity.difficulty, true);

            activity.runOnUiThread(new Runnable() {
                public void run()
                {
                    activity.showWonDialog(activity.difficulty, (int) elapsedTime);
                }
            });

            // A best of 0 means none is stored, so the first win always sets it. The comparison
            // uses the unrounded time: a best of 42 against 41.7 stores 41. Special has no branch,
            // so it never stores a best.
            if (activity.difficulty == AbstractGameActivity.Difficulty.Easy
                    && (Settings.bestScoreBeginner > elapsedTime || Settings.bestScoreBeginner == 0)) {
                Settings.bestScoreBeginner = (int) elapsedTime;
                Settings.bestTimeBeginner = System.currentTimeMillis();
                newRecord  = true;
            }
            if (activity.difficulty == AbstractGameActivity.Difficulty.Medium
                    && (Settings.bestScoreIntermediate > elapsedTime || Settings.bestScoreIntermediate == 0)) {
                Settings.bestScoreIntermediate = (int) elapsedTime;
                Settings.bestTimeIntermediate = System.currentTimeMillis();
                newRecord  = true;
            }
            if (activity.difficulty == AbstractGameActivity.Difficulty.Hard
                    && (Settings.bestScoreExpert > elapsedTime || Settings.bestScoreExpert == 0)) {
                Settings.bestScoreExpert = (int) elapsedTime;
                Settings.bestTimeExpert = System.currentTimeMillis();
                newRecord = true;
            }
            // Submitted for every difficulty, including Special.
            activity.runOnUiThread(new Runnable() {public void run() {activity.submitScore((int) elapsedTime);}});
            scoreSavePending = false;
        }

        viewBounds.set(zoomCamera.center.x, zoomCamera.center.y, zoomCamera.width * zoomCamera.zoom, zoomCamera.height * zoomCamera.zoom);
        if(!Collisions.overlaps(viewBounds, worldBounds))
        {
            if(viewBounds.bottomLeft.x > worldBounds.topRight.x) zoomCamera.center.x -=CAMERA_MOVING_SPEED;
            if(viewBounds.bottomLeft.x < worldBounds.bottomLeft.x) zoomCamera.center.x +=CAMERA_MOVING_SPEED;
            if(viewBounds.topLeft.y > worldBounds.topLeft.y) zoomCamera.center.y -=CAMERA_MOVING_SPEED;
            if(viewBounds.bottomLeft.y < worldBounds.bottomLeft.y) zoomCamera.center.y +=CAMERA_MOVING_SPEED;
        }

        List<InputSource.TouchEvent> events = game.getInput().getTouchEvents();
        int len = events.size();
        for (int i = 0; i < len; i++)
        {
            try {
                InputSource.TouchEvent event = events.get(i);
                screenPoint.set(event.x, event.y);
                camera.toWorld(screenPoint);
                for (ButtonUI button: buttons) {
                    button.onTouch(screenPoint, event.action);
                }
                // touch down
                if (event.action == 0) {
                    if (Collisions.contains(zoomOutBounds, screenPoint)) {pressedZoomMinus = true;}
                    if (Collisions.contains(zoomInBounds, screenPoint)) {pressedZoomPlus = true;}
                    if (Collisions.contains(scrollLeftBounds, screenPoint)) {pressedScrollLeft = true;}
                    if (Collisions.contains(scrollRightBounds, screenPoint)) {pressedScrollRight = true;}
                    if (Collisions.contains(scrollUpBounds, screenPoint)) {pressedScrollUp = true;}
                    if (Collisions.contains(scrollDownBounds, screenPoint)) {pressedScrollDown = true;}
                }
                // touch up
                if (event.action == 1) {
                    pressedZoomMinus = false;
                    pressedZoomPlus = false;
                    pressedScrollLeft = false;
                    pressedScrollUp = false;
                    pressedScrollDown = false;
                    pressedScrollRight = false;
                }
            }catch (ArrayIndexOutOfBoundsException aex)
            {
                break;
            }

        }
        if(pressedZoomMinus && zoomCamera.zoom < 1.5f) zoomCamera.zoom += 0.005f;
        if(pressedZoomPlus && zoomCamera.zoom > .1f) zoomCamera.zoom -= 0.005f;


        viewBounds.set(zoomCamera.center.x, zoomCamera.center.y, zoomCamera.width * zoomCamera.zoom, zoomCamera.height * zoomCamera.zoom);
        if(pressedScrollLeft && viewBounds.bottomLeft.x < worldBounds.topRight.x) zoomCamera.center.x += CAMERA_MOVING_SPEED;
        if(pressedScrollRight && viewBounds.topRight.x > worldBounds.bottomLeft.x) zoomCamera.center.x -= CAMERA_MOVING_SPEED;
        if(pressedScrollUp && viewBounds.topLeft.y > worldBounds.bottomLeft.y) zoomCamera.center.y -= CAMERA_MOVING_SPEED;
        if(pressedScrollDown && viewBounds.bottomLeft.y < worldBounds.topLeft.y) zoomCamera.center.y += CAMERA_MOVING_SPEED;

    }

    /**
     * Reached through the HUD button; it clears the once-per-game flags so the next finish
     * records, reports and shows an interstitial again, and the camera is left where it is.
     */
    private void resetGame() {
        minefield.initBoard();
        state = GAME_READY;
        elapsedTime = 0;
        newRecord = false;
        showInterstitial = true;
        resultPending = true;
        scoreSavePending = true;
    }

    @Override
    public void present(float deltaTime)
    {
        // GL setup runs before the loading check, so the screen is still cleared while loading.
        GL10 gl10 = glContext.getGl();
        gl10.glClearColor(0.74509805f, 0.74509805f, 0.74509805f, 1);
        gl10.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl10.glEnable(GL10.GL_TEXTURE_2D);
        zoomCamera.apply();
        gl10.glEnable(GL10.GL_BLEND);
        gl10.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        if(loading) return;

        minefield.draw(batch);

        gl10.glDisable(GL10.GL_BLEND);


        // Switching to the fixed camera after the board keeps the HUD on top and still while the
        // board pans or zooms.
        camera.apply();

        gl10.glEnable(GL10.GL_BLEND);
        gl10.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);


        switch(state)
        {
            case GAME_READY:
            case GAME_PLAY:
                drawAll();
                break;
            case GAME_WIN:
            case GAME_GAMEOVER:
                drawFinished(deltaTime);
                break;
        }
        gl10.glDisable(GL10.GL_BLEND);
    }

    private void drawFinished(float deltaTime) {
        drawButtons();
        drawHud();


        if(state == GAME_WIN)
        {
            drawEmpty();
        }
    }

    /**
     * Counter panels come first, then the digits batch, then the control icons; each batch begins
     * with one atlas and is flushed before the next begins.
     */
    private void drawHud() {
        leftCounter.draw(batch);
        rightCounter.draw(batch);

        batch.begin(GameAssets.digitFontAtlas);
        // blink the flag counter for a while
        if (blinkActive) {
            // The timer counts frames, not seconds: blinkOn flips at 30, 60, 90 and 120, so the
            // counter hides twice, and at 121 the blink ends with the counter shown.
            blinkTimer++;
            if (blinkTimer % 30 == 0) blinkOn = !blinkOn;
            if (blinkTimer > 120) {
                blinkActive = false;
                blinkOn = false;
                blinkTimer = 0;
            }
        }
        // draw remaining flags
        textBuffer.delete(0, textBuffer.capacity());
        if(minefield.flagCount < 10) textBuffer.append("00");
        else if(minefield.flagCount < 100) textBuffer.append("0");
        textBuffer.append(minefield.flagCount);
        if (!blinkOn) {
            // Shifted one glyph width left of the panel center at 220.
            GameAssets.digitFontLarge.drawText(
                    batch,
                    textBuffer.toString(),
                    220 - GameAssets.digitFontLarge.glyphWidth,
                    (screenHeight - 130));
        }

        // draw time
        long displayTime = (long) elapsedTime;
        textBuffer.delete(0, textBuffer.capacity());
        if(displayTime < 10) textBuffer.append("00");
        else if(displayTime < 100) textBuffer.append("0");
        textBuffer.append(displayTime);
        GameAssets.digitFontLarge.drawText(
                batch,
                textBuffer.toString(),
                860 - GameAssets.digitFontLarge.glyphWidth,
                (screenHeight - 130));
        batch.flush();
        // main ui
        batch.begin(GameAssets.mainUiAtlas);

        // Icons are centered on the control rectangles; the one arrow sprite, rotated by 180, 90
        // and 270, serves for the other three directions.
        batch.drawQuad(1080*0.33333f*0+90, screenHeight - 250 - 90, 180, 180, GameAssets.mainUiArrow);
        batch.drawRotated(270, screenHeight - 250 - 90, 180, 180, 180, GameAssets.mainUiArrow);
        batch.drawRotated(630, screenHeight - 250 - 90, 180, 180, 90, GameAssets.mainUiArrow);
        batch.drawRotated(450, screenHeight - 250 - 90, 180, 180, 270, GameAssets.mainUiArrow);
        batch.drawQuad(810, screenHeight - 250 - 90, 180, 180, GameAssets.mainUiZoomOut);
        batch.drawQuad(990, screenHeight - 250 - 90, 180, 180, GameAssets.mainUiZoomIn);
        batch.flush();
    }

    private void drawEmpty() {

    }

    private void drawButtons() {
        for(ButtonUI button: buttons)
        {
            button.draw(batch);
        }
    }

    private void drawAll() {
        drawButtons();
        drawHud();
    }

    /**
     * Settings are saved before the increment, so the new run count is kept only by a later save;
     * a counter of -1 is never incremented.
     */
    @Override
    public void resume() {
        Settings.saveSettings(game);
        if (Settings.appRunCounter != -1) Settings.appRunCounter++;
    }

    @Override
    public void onLongPress(ButtonUI button)
    {
    }

    @Override
    public void onClick(ButtonUI button)
    {
        // Kind 18 resets the round and kind 19 opens the menu; any other kind does nothing.
        switch(button.kind)
        {
            case 18:
            {
                resetGame();
                break;
            }
            case 19:
            {
                game.setScreen(new MenuScreen(game));
                break;
            }
        }
    }

    @Override
    public void onTileOpened(CounterButton tile)
    {
        // The first opened tile starts the clock; later calls change nothing.
        if (state == GAME_READY) {
            state = GAME_PLAY;
        }
    }

    @Override
    public void onStatusChanged(int result) {
        // Each status has one branch that returns, and unknown values are ignored. Die and win
        // only set state, so the next update runs the matching finish method.
        if(result == GameBoard.GAMESTATUS_DIE) {
            state = GAME_GAMEOVER;
            return;
        }
        if(result == GameBoard.GAMESTATUS_WIN) {
            state = GAME_WIN;
            return;
        }
        if(result == GameBoard.GAMESTATUS_SET_FLAG)
        {
            vibrator.vibrate(20);
            return;
        }
        if(result == GameBoard.GAMESTATUS_FLAGS_OVERFLOW) {
            blinkActive = true;
            return;
        }
    }

    @Override
    public void dispose() {
        // Stores the current zoom under the difficulty's setting, so the next game at that level
        // starts at the same zoom, then saves.
        if (activity.difficulty == AbstractGameActivity.Difficulty.Easy) Settings.scaleBeginner = zoomCamera.zoom;
        if (activity.difficulty == AbstractGameActivity.Difficulty.Medium) Settings.scaleIntermediate = zoomCamera.zoom;
        if (activity.difficulty == AbstractGameActivity.Difficulty.Hard) Settings.scaleExpert = zoomCamera.zoom;
        if (activity.difficulty == AbstractGameActivity.Difficulty.Special) Settings.scaleSpecial = zoomCamera.zoom;
        Settings.saveSettings(activity);
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public boolean isNewRecord() {
        return newRecord;
    }
}
