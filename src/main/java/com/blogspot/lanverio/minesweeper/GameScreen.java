/*
 * Runs one minesweeper game on screen: the constructor sizes a 1080-wide logical view, builds a
 * GameBoard for the chosen difficulty and a restart button, and the host then calls update and
 * present each frame. update dispatches on state to one of three input handlers, all of which pass
 * touches to the buttons and drive pinch-zoom and panning of a second camera that frames the
 * board, while the board itself gets touches and updates only in the playing handler. The board
 * reports back through onStatusChanged and onTileOpened, which move state from ready to running to
 * won or lost. The won and lost handlers then record the result once and post dialogs, ads and
 * scores to the UI thread. present draws the board through the zoom camera and the HUD through the
 * fixed camera, and dispose and pause write zoom and settings back to Settings.
 */
package com.blogspot.lanverio.minesweeper;

import android.content.Context;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Listens to its own buttons and to its board, and exposes state and the new-record flag through
 * GameStateSource.
 */
public class GameScreen extends ScreenBase implements ButtonUI.ButtonListener, GameBoard.GameListener, GameStateSource {
    private GameBoard board = null;
    /**
     * Buttons drawn by drawEntities and given every touch in fixed-camera coordinates; onClick
     * dispatches on their kind.
     */
    private List<ButtonUI> entities = new ArrayList<ButtonUI>();
    private List<ButtonUI> pendingEntities = new ArrayList<ButtonUI>();

    /**
     * Logical screen height in fixed-camera units; the constructor replaces this default with a
     * value scaled to the view, and HUD positions are measured from it.
     */
    int height = 1920;
    private AbstractGameActivity activity = game;

    boolean newRecord = false;

    /**
     * This flag and resultPending gate the once-per-game recording in updateWon and updateLost;
     * resetGame sets both back to true.
     */
    private boolean scoreSavePending = true;

    private Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

    /**
     * True while the constructor runs; update and present skip their work while it is set.
     */
    private boolean initializing = true;

    /**
     * Set by a flags-overflow status; drawHud then blinks the flag counter for 120 frames and
     * clears it.
     */
    private boolean blinkActive = false;

    /**
     * Seconds since the first tile was opened; only updatePlaying adds to it and only in
     * GAME_RUNNING, and drawHud and updateWon truncate it to whole seconds.
     */
    private float elapsedTime = 0;

    private Rectangle viewBounds = new Rectangle( 0f, 0f , 0f, 0f );
    /**
     * The 1080 by 1080 area the board's camera is pulled back toward when the view leaves it
     * entirely; viewBounds is refilled from the zoom camera every frame.
     */
    private Rectangle worldBounds = new Rectangle( 0f, 0f , 1080f, 1080f );

    private boolean paused = false;
    private boolean finished = false;
    private boolean lost = false;

    private boolean dragging = false;
    private boolean locked = false;
    private boolean ready = false;

    /**
     * touchStart holds pointer 0's point and touch holds pointer 1's point, both in fixed-camera
     * units; their distance drives the pinch.
     */
    private float touchStartX = 0, touchStartY = 0, touchX = 0, touchY = 0;
    /**
     * Panning and pinching exclude each other: a second finger far enough away switches to
     * pinching, and lifting it switches back to panning.
     */
    private boolean panning = false;
    private boolean pinching = false;
    private float scrollX = 0, scrollY = 0;

    /**
     * Finger distance when the pinch began; the zoom is this divided by the current distance.
     */
    private float pinchBaseDistance = 1;

    private int interstitialCount = 0;
    private boolean showInterstitial = true;
    private boolean resultPending = true;

    /**
     * Reused by drawHud for both zero-padded counters.
     */
    private StringBuilder textBuffer = new StringBuilder(256);
    private int blinkTimer = 0;
    private boolean blinkOn = false;

    private boolean debugFlag = false;

	GameScreen(ScreenHost game ) 
	{
        super(game);
        initializing = true;

        // Keeps the logical width at 1080 and scales the height by the view's height-to-width
        // ratio.
        height = (int)(activity.viewHeight / activity.viewWidth * 1080);

		camera = new Camera(glContext, 1080, height);
		screenPoint = new Vector2();
        worldPoint = new Vector2 ();

	    // One batch is shared by the board, the buttons, the labels and the digits.
	    batch = new QuadBatch(glContext, 5000);
		// The restart button: kind 18 makes onClick call resetGame. It sits at height - 130, the
		// same row as the two counter labels at x 220 and 860.
		entities.add(new ButtonUI(540, height - 130, 200, 200, 18, this));

        // The strip from height - 220 to height; touches in it reach the buttons but not the
        // board.
        panelBounds = new Rectangle(0f, height - 220f, 1080f, 220f);
        minesLabel = new DialogPanel(220, height - 130);
        timeLabel = new DialogPanel(860, height - 130);

        // Second camera of the same size that frames the board; its zoom multiplies the visible
        // area, is restored per difficulty from Settings and is written back by dispose.
        zoomCamera = new Camera(glContext, 1080, height);

        // The third and fourth GameBoard arguments follow the minesCounter, cellsCounter order of
        // the Special case, so Easy passes 15 and 10, Medium 35 and 15, Hard 99 and 24. Only Easy
        // is centered 64 units off the middle.
        if(activity.difficulty == AbstractGameActivity.Difficulty.Easy) {
            board = new GameBoard(540, height / 2 - 64, 15, 10, this);
            zoomCamera.zoom = Settings.scaleBeginner;
        }

        if(activity.difficulty == AbstractGameActivity.Difficulty.Medium) {
			board = new GameBoard(540, height / 2, 35, 15, this);
            zoomCamera.zoom = Settings.scaleIntermediate;
        }

        if(activity.difficulty == AbstractGameActivity.Difficulty.Hard) {
			board = new GameBoard(540, height / 2, 99, 24, this);
            zoomCamera.zoom = Settings.scaleExpert;
        }

        // Special takes its sizes from Settings and always starts at zoom 1, which dispose does
        // not save.
        if(activity.difficulty == AbstractGameActivity.Difficulty.Special) {
            board = new GameBoard(540, height / 2, Settings.minesCounter, Settings.cellsCounter, this);
            zoomCamera.zoom = 1f;
        }
        // Stays GAME_READY until onTileOpened, so the clock does not run before the first tile.
        state = GAME_READY ;

        // Six 180-unit squares in one row at height - 430, spanning the full 1080 width; their
        // numbers follow x order, button0 at 0 up to button5 at 900.
        button4Bounds = new Rectangle(720f, height - 250f - 90f - 90f, 180f, 180f);
        button5Bounds = new Rectangle(900f, height - 250f - 90f - 90f, 180f, 180f);
        button0Bounds = new Rectangle(0f, height - 250f - 90f - 90f, 180f, 180f);
        button1Bounds = new Rectangle(180f, height - 250f - 90f - 90f, 180f, 180f);
        button3Bounds = new Rectangle(540f, height - 250f - 90f - 90f, 180f, 180f);
        button2Bounds = new Rectangle(360f, height - 250f - 90f - 90f, 180f, 180f);

        initializing = false;
	}
	
	
	/**
	 * Each touch is mapped twice: worldPoint through zoomCamera for the board, screenPoint through
	 * the fixed camera for buttons, the panel test and the gesture math. After the events, the
	 * board advances, the view is pulled back toward the world and the clock runs.
	 */
	private void updatePlaying(float deltaTime) {
        List<InputSource.TouchEvent> events = game.getInput().getTouchEvents();

        final int len = events.size();
		for (int i = 0; i < len; i++) {
            try {
                InputSource.TouchEvent event = events.get(i);
                worldPoint.set(event.x, event.y);
                screenPoint.set(event.x, event.y);
                camera.toWorld(screenPoint);

                zoomCamera.toWorld(worldPoint);

                for (ButtonUI entity : entities) {
                    entity.onTouch(screenPoint, event.action);
                }

                // touches on the bottom panel don't reach the board
                if (!Collisions.contains(panelBounds, screenPoint))
                    board.onTouch( worldPoint, event.action);

                // Action 0 on pointer 0 marks the gesture start and turns on panning; on pointer 1
                // it measures the distance to pointer 0's start and begins a pinch only if the
                // fingers are more than 10 units apart.
                if (event.action == 0)
                {
                    if (event.pointerId == 0) {
                        touchStartX = screenPoint.x;
                        touchStartY = screenPoint.y;
                        panning = true;
                    }

                    if (event.pointerId == 1) {
                        touchX = screenPoint.x;
                        touchY = screenPoint.y;
                        float currentDistance = (float) Math.sqrt(((touchStartX - touchX)) * (touchStartX - touchX) + (touchStartY - touchY) * (touchStartY - touchY));
                        pinchBaseDistance = currentDistance;

                        if (pinchBaseDistance > 10) {
                            pinching = true;
                            panning = false;
                        }
                    }
                }

                // Action 1 on pointer 1 ends the pinch and hands the gesture back to panning.
                if (event.action == 1) {
                    if (event.pointerId == 1) {
                        pinching = false;
                        panning = true;
                    }
                }

                // Action 2 updates whichever finger moved, then sets zoom to base distance over
                // current distance. Example: fingers 200 apart at the start and now 400 give zoom
                // 0.5, a view half as wide; 40 apart gives 5, clamped to 2. The ratio replaces the
                // zoom instead of scaling it, so unmoved fingers give exactly 1.
                if (event.action == 2) {
                    if (pinching) {
                        if (event.pointerId == 0) {
                            touchStartX = screenPoint.x;
                            touchStartY = screenPoint.y;
                        }
                        if (event.pointerId == 1) {
                            touchX = screenPoint.x;
                            touchY = screenPoint.y;
                        }

                        float currentDistance = (float) Math.sqrt(((touchStartX - touchX)) * (touchStartX - touchX) + (touchStartY - touchY) * (touchStartY - touchY));

                            if (currentDistance > 10) {

                                float relation = (pinchBaseDistance / currentDistance);

                                zoomCamera.zoom = relation;

                                if (zoomCamera.zoom < 0.1f)
                                    zoomCamera.zoom = 0.1f;

                                if (zoomCamera.zoom > 2)
                                    zoomCamera.zoom = 2;

                        }

                        // Runs on every move while pinching, whether or not the zoom changed.
                        board.reset();
                    }

                    // Pan speed is multiplied by zoom, so a drag covers more world units when the
                    // view is wider. Example: velocityX 1000, zoom 0.5 and deltaTime 0.033 give dx
                    // 16.5, moving the center 16.5 units toward smaller x; velocityX 500 gives
                    // 8.25, under the 10-unit threshold, so nothing moves.
                    if (panning) {
                        scrollX = event.velocityX * zoomCamera.zoom;
                        scrollY = event.velocityY * zoomCamera.zoom;

                        float dx = scrollX * deltaTime;
                        float dy = scrollY * deltaTime;
                        if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {

                            zoomCamera.center.x += dx * -1;
                            zoomCamera.center.y += dy;
                            board.reset();
                        }
                    }

                }

            }
            catch (ArrayIndexOutOfBoundsException ex) {
                // An out-of-range index ends this frame's event loop, and the events not yet read
                // are dropped.
                break;
            }
        }

        // Only this handler advances the board, so after a win or loss the board no longer
        // updates.
        board.update(deltaTime);

        // The visible area is the camera size times zoom. When it leaves the 1080x1080 world, the
        // center moves 15 units per frame back toward it rather than snapping.
        viewBounds.set(zoomCamera.center.x, zoomCamera.center.y, zoomCamera.width * zoomCamera.zoom ,zoomCamera.height * zoomCamera.zoom );

        // push the view back towards the board when it drifts out
        if(!Collisions.overlaps(viewBounds, worldBounds)) {

            // x is tested with the view's left edge: past the world's right edge moves the center
            // back by 15, before the world's left edge moves it forward by 15; y is tested the
            // same way with the top and bottom edges.
            if(viewBounds.bottomLeft.x > worldBounds.topRight.x)
                zoomCamera.center.x -= 15;

            if(viewBounds.bottomLeft.x < worldBounds.bottomLeft.x)
                zoomCamera.center.x += 15;

            if(viewBounds.topLeft.y > worldBounds.topLeft.y)
                zoomCamera.center.y -= 15;

            if(viewBounds.bottomLeft.y < worldBounds.bottomLeft.y)
                zoomCamera.center.y += 15;
        }
        // The clock stops adding once it reaches 999, so it tops out below 999 plus one frame and
        // the three-digit HUD keeps three digits.
        if(state == GAME_RUNNING)
            if(elapsedTime < 999)
		        elapsedTime += deltaTime;
	}
	
	/**
	 * Shown after the board reports a loss. Touch handling matches updatePlaying, except that the
	 * board gets no touches or updates and the clock stays frozen.
	 */
	private void updateLost(float deltaTime) {
        // showInterstitial stays false until resetGame, so the interstitial is requested at most
        // once per game.
        if(showInterstitial && interstitialCount < 3) {
            showInterstitial = false;
            interstitialCount = 0;
            // Android views may only be changed on the UI thread, so the ad and dialog calls are
            // posted there.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    activity.showInterstitialAd();
                }
            });
        }

        // A loss counts only after more than one move; with moveCount 0 or 1 resultPending stays
        // true and the check repeats every frame.
        if(resultPending && board.moveCount > 1 )
        {
            Settings.recordGame(activity.difficulty, false);

            activity.runOnUiThread(new Runnable() {
                public void run() {
                    activity.showLostDialog(activity.difficulty);
                }
            });
            resultPending = false;
        }

        List<InputSource.TouchEvent> events = game.getInput().getTouchEvents();

        final int len = events.size();
        for (int i = 0; i < len; i++) {
            try {
                InputSource.TouchEvent event = events.get(i);
                screenPoint.set(event.x, event.y);
                camera.toWorld(screenPoint);


                for (ButtonUI entity : entities) {
                    entity.onTouch(screenPoint, event.action);
                }

                if (event.action == 0)
                {
                    if (event.pointerId == 0) {
                        touchStartX = screenPoint.x;
                        touchStartY = screenPoint.y;
                        panning = true;
                    }

                    if (event.pointerId == 1) {
                        touchX = screenPoint.x;
                        touchY = screenPoint.y;
                        float currentDistance = (float) Math.sqrt(((touchStartX - touchX)) * (touchStartX - touchX) + (touchStartY - touchY) * (touchStartY - touchY));
                        pinchBaseDistance = currentDistance;

                        if (pinchBaseDistance > 10) {
                            pinching = true;
                            panning = false;
                        }
                    }
                }

                if (event.action == 1) {
                    if (event.pointerId == 1) {
                        pinching = false;
                        panning = true;
                    }
                }

                if (event.action == 2) {
                    if (pinching) {
                        if (event.pointerId == 0) {
                            touchStartX = screenPoint.x;
                            touchStartY = screenPoint.y;
                        }
                        if (event.pointerId == 1) {
                            touchX = screenPoint.x;
                            touchY = screenPoint.y;
                        }

                        float currentDistance = (float) Math.sqrt(((touchStartX - touchX)) * (touchStartX - touchX) + (touchStartY - touchY) * (touchStartY - touchY));

                        if (currentDistance > 10) {

                            float relation = (pinchBaseDistance / currentDistance);

                            zoomCamera.zoom = relation;

                            if (zoomCamera.zoom < 0.1f)
                                zoomCamera.zoom = 0.1f;

                            if (zoomCamera.zoom > 2)
                                zoomCamera.zoom = 2;


                        }

                        board.reset();
                    }

                    if (panning) {
                        scrollX = event.velocityX * zoomCamera.zoom;
                        scrollY = event.velocityY * zoomCamera.zoom;

                        float dx = scrollX * deltaTime;
                        float dy = scrollY * deltaTime;
                        if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {

                            zoomCamera.center.x += dx * -1;
                            zoomCamera.center.y += dy;
                            board.reset();
                        }
                    }

                }

            }
            catch (ArrayIndexOutOfBoundsException ex) {
                break;
            }
        }


        viewBounds.set(zoomCamera.center.x, zoomCamera.center.y, zoomCamera.width * zoomCamera.zoom ,zoomCamera.height * zoomCamera.zoom );

        if(!Collisions.overlaps(viewBounds, worldBounds)) {

            if(viewBounds.bottomLeft.x > worldBounds.topRight.x)
                zoomCamera.center.x -= 15;

            if(viewBounds.bottomLeft.x < worldBounds.bottomLeft.x)
                zoomCamera.center.x += 15;

            if(viewBounds.topLeft.y > worldBounds.topLeft.y)
                zoomCamera.center.y -= 15;

            if(viewBounds.bottomLeft.y < worldBounds.bottomLeft.y)
                zoomCamera.center.y += 15;
        }

	}
	
	/**
	 * Shown after the board reports a win. On the first frame it records the win, posts the won
	 * dialog, updates the best time for Easy, Medium or Hard and submits the whole seconds;
	 * Special has no best-time slot. Touch handling then works as in updateLost.
	 */
	private void updateWon(float deltaTime) {
        if(showInterstitial && interstitialCount < 3) {
            showInterstitial = false;
            interstitialCount = 0;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    activity.showInterstitialAd();
                }
            });
        }

        if(scoreSavePending)
        {
            Settings.recordGame(activity.difficulty, true);

            activity.runOnUiThread(new Runnable() {
                public void run() {
                    activity.showWonDialog(activity.difficulty, (int) elapsedTime);
                }
            });

            // A stored best of 0 counts as no record yet. Example: best 45 and a clock of 38.7
            // truncate to 38, which beats 45 and is stored with the current wall-clock time; a
            // clock of 45.9 gives 45, which only ties and is not stored.
            if(activity.difficulty == AbstractGameActivity.Difficulty.Easy && ( Settings.bestScoreBeginner > (int) elapsedTime ||  Settings.bestScoreBeginner == 0 ) )
            {
                Settings.bestScoreBeginner = (int) elapsedTime;
                Settings.bestTimeBeginner = System.currentTimeMillis();
                // isNewRecord returns this flag.
                newRecord = true;
            }

            if(activity.difficulty == AbstractGameActivity.Difficulty.Medium && ( Settings.bestScoreIntermediate > (int) elapsedTime ||  Settings.bestScoreIntermediate == 0 ) )
            {
                Settings.bestScoreIntermediate = (int) elapsedTime;
                Settings.bestTimeIntermediate = System.currentTimeMillis();
                newRecord = true;
            }

            if(activity.difficulty == AbstractGameActivity.Difficulty.Hard && ( Settings.bestScoreExpert > (int) elapsedTime ||  Settings.bestScoreExpert == 0 ) )
            {
                Settings.bestScoreExpert = (int) elapsedTime;
                Settings.bestTimeExpert = System.currentTimeMillis();
                newRecord = true;

            }

            // The score is submitted on every win, record or not.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    activity.submitScore((int) elapsedTime);
                }
            });
            // Cleared last, so this whole block runs once per game until resetGame.
            scoreSavePending = false;

		}

        List<InputSource.TouchEvent> events = game.getInput().getTouchEvents();

        final int len = events.size();
        for (int i = 0; i < len; i++) {
            InputSource.TouchEvent event = events.get(i);
            screenPoint.set(event.x, event.y);
            camera.toWorld(screenPoint);

            for (ButtonUI entity : entities) {
                entity.onTouch(screenPoint, event.action);
            }

            if (event.action == 0)
            {
                if (event.pointerId == 0) {
                    touchStartX = screenPoint.x;
                    touchStartY = screenPoint.y;
                    panning = true;
                }

                if (event.pointerId == 1) {
                    touchX = screenPoint.x;
                    touchY = screenPoint.y;
                    float currentDistance = (float) Math.sqrt(((touchStartX - touchX)) * (touchStartX - touchX) + (touchStartY - touchY) * (touchStartY - touchY));
                    pinchBaseDistance = currentDistance;

                    if (pinchBaseDistance > 10) {
                        pinching = true;
                        panning = false;
                    }
                }
            }

            if (event.action == 1) {
                if ( event.pointerId == 1) {
                    pinching = false;
                    panning = true;
                }
            }

            if (event.action == 2) {
                if (pinching) {
                    if (event.pointerId == 0) {
                        touchStartX = screenPoint.x;
                        touchStartY = screenPoint.y;
                    }
                    if ( event.pointerId == 1) {
                        touchX = screenPoint.x;
                        touchY = screenPoint.y;
                    }

                    float currentDistance = (float) Math.sqrt(((touchStartX - touchX)) * (touchStartX - touchX) + (touchStartY - touchY) * (touchStartY - touchY));

                    if (currentDistance > 10) {

                        float relation = (pinchBaseDistance / currentDistance);

                        zoomCamera.zoom = relation;

                        if (zoomCamera.zoom < 0.1f)
                            zoomCamera.zoom = 0.1f;

                        if (zoomCamera.zoom > 2)
                            zoomCamera.zoom = 2;


                    }

                    board.reset();
                }

                if (panning) {
                    scrollX = event.velocityX * zoomCamera.zoom;
                    scrollY = event.velocityY * zoomCamera.zoom;

                    float dx = scrollX * deltaTime;
                    float dy = scrollY * deltaTime;
                    if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {

                        zoomCamera.center.x += dx * -1;
                        zoomCamera.center.y += dy;
                        board.reset();
                    }
                }

            }
        }


        viewBounds.set(zoomCamera.center.x, zoomCamera.center.y, zoomCamera.width * zoomCamera.zoom ,zoomCamera.height * zoomCamera.zoom );

        if(!Collisions.overlaps(viewBounds, worldBounds)) {

            if(viewBounds.bottomLeft.x > worldBounds.topRight.x)
                zoomCamera.center.x -= 15;

            if(viewBounds.bottomLeft.x < worldBounds.bottomLeft.x)
                zoomCamera.center.x += 15;

            if(viewBounds.topLeft.y > worldBounds.topLeft.y)
                zoomCamera.center.y -= 15;

            if(viewBounds.bottomLeft.y < worldBounds.bottomLeft.y)
               zoomCamera.center.y += 15;
        }

	}
	
	/**
	 * Re-arms every once-per-game block and returns to GAME_READY, so the clock waits for the next
	 * opened tile. interstitialCount is left as it is.
	 */
	private void resetGame() {
		// Rebuilds the board but keeps the current zoom and camera position.
		board.initBoard();
		state = GAME_READY;
		elapsedTime = 0;
        newRecord = false;
        showInterstitial = true;
        resultPending = true;
        scoreSavePending = true;

	}

    /**
     * Used for the won and lost states; draws the same buttons and HUD as drawAll.
     */
    private void renderOverlay(float deltaTime) {
		
		drawEntities();
		drawHud();
		if(state == GAME_WON)
			stepIdle();
	}
	
	/**
	 * Draws the two label panels, then both counters as three digits from the digit font atlas.
	 */
	private void drawHud() {

        minesLabel.draw(batch);
        timeLabel.draw(batch);

        batch.begin(GameAssets.digitFontAtlas);

        // blinkTimer counts draw calls: blinkOn turns true at 30, false at 60, true at 90 and
        // false at 120, and at 121 the blink ends, so the flag count is hidden twice for 30 frames
        // each.
        if(blinkActive)
        {
            blinkTimer++;
            if(blinkTimer % 30 == 0)
                blinkOn = !blinkOn;

            if(blinkTimer > 120)
            {
                blinkActive = false;
                blinkOn = false;
                blinkTimer = 0;
            }
        }


        // StringBuilder.delete limits the end to the current length, so passing the capacity
        // clears the whole buffer.
        textBuffer.delete(0, textBuffer.capacity());
        // Pads to three digits: 7 flags give 007, 42 give 042, and 123 is left as it is.
        if(board.flagCount < 10)
            textBuffer.append("00");
        else if (board.flagCount < 100)
            textBuffer.append("0");

        textBuffer.append(board.flagCount);

        // The flag count is skipped on frames where the blink has it hidden.
        if(!blinkOn)
            GameAssets.digitFontLarge.drawText(batch, textBuffer.toString(), 220 - GameAssets.digitFontLarge.glyphWidth, height - 130);

        // Truncates the clock, so 12.9 seconds shows as 012.
        long currentTime = (long)elapsedTime;

        textBuffer.delete(0, textBuffer.capacity());

        if(currentTime < 10)
            textBuffer.append("00");
        else if (currentTime < 100)
            textBuffer.append("0");

        textBuffer.append(currentTime);
        // Text starts one glyph width left of the label's x.
        GameAssets.digitFontLarge.drawText(batch, textBuffer.toString(), 860 - GameAssets.digitFontLarge.glyphWidth, height - 130);

        // Draws the queued digits before present switches blending off.
        batch.flush();
	}
	

	
	private void drawEntities() {
		for(int i = 0; i < entities.size(); i++) 
			entities.get(i).draw(batch);
			
	}
	
	private void drawAll() {
		
		drawEntities();
		drawHud();
	}

	private void stepIdle() {
		
	}


	/**
	 * Writes Settings out whenever the host pauses the screen.
	 */
	@Override
	public void pause() {
        Settings.saveSettings(game);
	}

	/**
	 * Ready and running share a handler, so the view can be moved before the first tile; unknown
	 * states do nothing.
	 */
	@Override
	public void update(float deltaTime) {
        if (initializing)
            return;
        switch (state) {
            case GAME_READY:
            case GAME_RUNNING:
                updatePlaying(deltaTime);
                break;
            case GAME_WON:
                updateWon(deltaTime);
                break;
            case GAME_LOST:
                updateLost(deltaTime);
                break;
            default:
                break;
        }
	}

    private Camera zoomCamera;
    private Vector2 screenPoint;
    private Vector2 worldPoint;

    private QuadBatch batch;
    private Camera camera;
    private Rectangle panelBounds;
    private DialogPanel minesLabel;
    private DialogPanel timeLabel;
    /**
     * Current screen state; set by the constructor, onStatusChanged, onTileOpened and resetGame.
     */
    int state;
    private Rectangle button4Bounds;
    private Rectangle button5Bounds;

    private Rectangle button0Bounds;
    private Rectangle button1Bounds;
    private Rectangle button3Bounds;
    private Rectangle button2Bounds;




    /**
     * Screen states held in state; GAME_WON runs updateWon and GAME_LOST runs updateLost.
     */
    private static final int GAME_READY = 0;
    private static final int GAME_RUNNING = 1;
    private static final int GAME_WON = 2;
    private static final int GAME_LOST = 3;


	/**
	 * Board status codes: 0 lost (GAMESTATUS_DIE) and 1 won (GAMESTATUS_WIN), recorded by
	 * updateLost and updateWon in that order; 2 a 20 ms vibration, 3 start the flag-counter blink.
	 * Other codes are ignored.
	 */
	@Override
	public void onStatusChanged(int newStatus) {

        switch (newStatus)
        {
            case GameBoard.GAMESTATUS_DIE:
                state = GAME_LOST;
                break;
            case GameBoard.GAMESTATUS_WIN:
                state = GAME_WON;
                break;
            case GameBoard.GAMESTATUS_SET_FLAG:
                 vibrator.vibrate(20);
                break;
            case GameBoard.GAMESTATUS_FLAGS_OVERFLOW:
                blinkActive = true;
                break;
        }
	}

	@Override
	public int getState() {

		return state;
	}

	/**
	 * Clears to light gray, then draws the board through zoomCamera and the buttons and HUD
	 * through the fixed camera, in that order so the HUD lies on top. While initializing it stops
	 * after the clear.
	 */
	@Override
	public void present(float deltaTime) 
	{
		GL10 gl = glContext.getGl();
		gl.glClearColor(0.74509805f, 0.74509805f, 0.74509805f, 1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glEnable(GL10.GL_TEXTURE_2D);

        zoomCamera.apply();

		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        if(initializing)
            return;

        board.draw(batch);

        gl.glDisable(GL10.GL_BLEND);

        camera.apply();
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);


        switch (state) {
            case GAME_READY:
            case GAME_RUNNING :
                drawAll();
                break;
            case GAME_LOST:
            case GAME_WON:
                // For GAME_WON this also calls stepIdle, which does nothing.
                renderOverlay(deltaTime);
                break;
        }
        gl.glDisable(GL10.GL_BLEND);
	}

    /**
     * Kind 18 is the restart button built in the constructor; kind 19 replaces this screen with
     * the menu; other kinds are ignored.
     */
    @Override
    public void onClick(ButtonUI button) {
        switch (button.kind) {

            case 18:
                resetGame();
                break;

            case 19:
                game.setScreen(new MenuScreen(game));
                break;

        }
    }

    @Override
    public void onLongPress(ButtonUI button) {
    }

    /**
     * The first opened tile starts the clock; later ones change nothing here.
     */
    @Override
    public void onTileOpened( CounterButton tile ) {
        if(state == GAME_READY) {
            state = GAME_RUNNING;
        }
    }

    /**
     * Reloads Settings and counts one more run unless the counter holds -1.
     */
    @Override
    public void resume() {

        Settings.loadSettings(game);


        if(Settings.appRunCounter != -1)
            Settings.appRunCounter++;
    }

    /**
     * Saves the zoom for the current difficulty, so the next game at that difficulty starts with
     * it; Special's zoom is not saved.
     */
    @Override
    public void dispose() {

        if(activity.difficulty == AbstractGameActivity.Difficulty.Easy)
            Settings.scaleBeginner = zoomCamera.zoom;

        if(activity.difficulty == AbstractGameActivity.Difficulty.Medium)
            Settings.scaleIntermediate = zoomCamera.zoom;

        if(activity.difficulty == AbstractGameActivity.Difficulty.Hard)
            Settings.scaleExpert = zoomCamera.zoom;

        Settings.saveSettings(activity);
    }

	@Override
	public boolean isNewRecord() {
		return newRecord;
	}
}
