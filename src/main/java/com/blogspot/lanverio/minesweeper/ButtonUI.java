/*
 * Draws and drives a touchable sprite whose look is picked by an integer kind and whose presses
 * reach a ButtonListener as either a click or a long press. onTouch records the touch-down time
 * against elapsed and decides what to send on touch-up. update advances elapsed and can send the
 * long press while the finger is still down, setting fired so touch-up does not send it again.
 * draw picks textures by kind each frame and enlarges most of them while pressed. Some kinds
 * switch the batch between atlases, read global Settings, or ask the listener for game state.
 */
package com.blogspot.lanverio.minesweeper;

import android.util.Log;

/**
 * Button drawn by its kind. Press timing splits a click from a long press, and that timing is
 * measured against elapsed, which only update advances.
 */
public class ButtonUI extends Sprite {
    /**
     * UNPRESSED is the resting state. PRESSED lasts only from a touch-down inside bounds until the
     * touch-up, or until update sends a long press.
     */
    enum ButtonState {UNPRESSED, PRESSED}

    /**
     * Each event passes this button, so one listener can serve many buttons and tell them apart by
     * kind or value.
     */
    interface ButtonListener {
        void onClick(ButtonUI btn);

        void onLongPress(ButtonUI btn);
    }

    ButtonState state;
    /**
     * Selects the artwork in draw; a value with no matching branch draws nothing.
     */
    int kind;
    ButtonListener listener;
    int count = 0;
    /**
     * Set through setAlternate. Only kinds 8, 9, 10 and 25 read it, choosing between two textures.
     */
    private boolean altImage = false;
    /**
     * Only the second constructor sets this; with the first it stays 0.
     */
    int value = 0;
    /**
     * Seconds summed from update. If update is never called, every press lasts 0 and counts as a
     * click.
     */
    private float elapsed = 0;
    /**
     * True once a long press has been delivered during the current hold. It is cleared on every
     * touch-up, so the next press starts fresh.
     */
    private boolean fired = false;
    /**
     * Value of elapsed at the last touch-down inside bounds; a press lasts elapsed minus this.
     */
    private float pressTime = 0;
    /**
     * In the same seconds as the deltaTime given to update. A hold shorter than this is a click
     * and a longer one is a long press; a hold of exactly 0.2 passes neither test and sends
     * nothing.
     */
    private final static float
            LONG_PRESS_THRESHOLD = 0.2f;
    /**
     * Extra size used by kind 23 only. Each draw adds pulseStep, and the step flips sign once
     * pulse passes 20 or drops below 0, so the value runs 0 up to 21, back down to -1, then up
     * again.
     */
    private int pulse = 0;
    private int pulseStep = 1;

    /**
     * Holds the padded best-score text and is emptied and refilled on each draw that shows a
     * score.
     */
    private StringBuilder buffer = new StringBuilder(256);

    public ButtonUI(float x, float y, float w, float h, int kind, ButtonListener listener) {
        super(x, y, w, h);
        this.state = ButtonState.UNPRESSED;
        this.kind = kind;
        this.listener = listener;
    }

    /**
     * Same as the other constructor but also stores v in value.
     */
    public ButtonUI(int v, float x, float y, float w, float h, int kind, ButtonListener listener) {
        super(x, y, w, h);
        this.value = v;
        this.state = ButtonState.UNPRESSED;
        this.kind = kind;
        this.listener = listener;
    }

    /**
     * Returns the button to rest without sending anything. fired is left unchanged and is cleared
     * at the next touch-up.
     */
    void reset() {
        this.pressTime = 0;
        this.state = ButtonState.UNPRESSED;
    }

    public void update(float deltaTime) {
        // elapsed is the only clock, so press timing in onTouch depends on update being called
        // each frame.
        elapsed += deltaTime;
        // fired keeps this to one long press per hold. Example: down at elapsed 1.00 and updates
        // reaching 1.25 give 0.25 > 0.2, so onLongPress is sent here. Setting state to UNPRESSED
        // makes the later touch-up skip both the click and the long press.
        if (state == ButtonState.PRESSED && !fired
                && elapsed - pressTime > LONG_PRESS_THRESHOLD) {
            Log.d("ButtonUI", "update(float deltaTime)");
            state = ButtonState.UNPRESSED;
            listener.onLongPress(ButtonUI.this);
            fired = true;
        }
    }

    void draw(QuadBatch batch) {
        // Pressed buttons draw 20 units larger in width and height for kinds that add n. Kinds 8,
        // 9, 10, 25, 44 and 45 ignore it.
        int n;
        final int maxS = 20;
        final int minS = 0;
        // Advances on every draw, whatever the kind, so the pulse speed follows the frame rate.
        pulse+=pulseStep;
        if (pulse>maxS || pulse<minS){
            pulseStep*=-1;
        }
        if (state == ButtonState.PRESSED) {
            n = 20;
        } else {
            n = 0;
        }
        // Kinds 8, 9 and 10 draw the two-state icon at position and a wide strip 192 units to its
        // right: 256x64 for kinds 8 and 9, 320x64 for kind 10.
        if (kind==8){
            if (altImage) {
                batch.drawQuad(position.x, position.y, bounds.width, bounds.height, GameAssets.mainUiIconC);
            } else {
                batch.drawQuad(position.x, position.y, bounds.width, bounds.height, GameAssets.mainUiIconD);

            }
            batch.drawQuad(position.x+192, position.y, 256, 64, GameAssets.mainUiSpareA);
        }

        if (kind==9){
            if (altImage) {
                batch.drawQuad(position.x, position.y, bounds.width, bounds.height, GameAssets.mainUiIconC);
            } else {
                batch.drawQuad(position.x, position.y, bounds.width, bounds.height, GameAssets.mainUiIconD);

            }
            batch.drawQuad(position.x+192, position.y, 256, 64, GameAssets.mainUiSpareB);
        }
        if (kind==10){
            if (altImage) {
                batch.drawQuad(position.x, position.y, bounds.width, bounds.height, GameAssets.mainUiIconC);
            } else {
                batch.drawQuad(position.x, position.y, bounds.width, bounds.height, GameAssets.mainUiIconD);

            }
            batch.drawQuad(position.x+192, position.y, 320, 64, GameAssets.itemIconK);
        }
        // Skin pickers 40, 41 and 42 draw their skin tile, then overlay skinsTiles[4] when
        // Settings.skinId equals that skin's index 0, 1 or 2.
        if (kind == 40) {

            batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.skinsTiles[0]);

            // mark the selected skin
            if (Settings.skinId==0) {
                batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.skinsTiles[4]);
            }

        }
        if (kind==25){
            if (altImage) {
                batch.drawQuad(position.x, position.y, bounds.width, bounds.height, GameAssets.itemIconE);
            } else {
                batch.drawQuad(position.x, position.y, bounds.width, bounds.height, GameAssets.itemIconF);

            }
        }
        if (kind==26){
            batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.itemIconG);

        }
        if (kind==27){
            batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.itemIconH);

        }
        if (kind==28){
            batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.itemSlotA);

        }
        if (kind==29){
            batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.itemSlotB);

        }
        if (kind == 41) {

            batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.skinsTiles[1]);
            if (Settings.skinId==1) {
                batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.skinsTiles[4]);
            }
        }
        if (kind==13){
            batch.drawQuad(position.x, position.y, bounds.width+n, bounds.height+n, GameAssets.mainUiIconA);
        }
        if (kind==23){
            // The only kind that adds pulse, so it grows and shrinks over frames on top of the
            // press enlargement.
            batch.drawQuad(position.x, position.y, bounds.width+n+pulse, bounds.height+n+pulse, GameAssets.itemIconD);
        }
        if (kind==22){
            batch.drawQuad(position.x, position.y, bounds.width+n, bounds.height+n, GameAssets.mainUiBannerA);
        }
        if (kind==22){
            batch.drawQuad(position.x, position.y, bounds.width+n, bounds.height+n, GameAssets.mainUiBannerA);
        }
        if (kind == 42) {

            batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.skinsTiles[2]);
            if (Settings.skinId == 2) {
                batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.skinsTiles[4]);
            }

        }
        if (kind == 42) {

            batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.skinsTiles[2]);
            if (Settings.skinId == 2) {
                batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.skinsTiles[4]);
            }

        }
        if (kind == 32){
            batch.drawQuad(position.x, position.y, bounds.width+n, bounds.height+n, GameAssets.skinBadge);

        }
        if (kind == 12){
            batch.drawQuad(position.x, position.y, bounds.width+n, bounds.height+n, GameAssets.mainUiSpareE);
        }
        if (kind == 43){
            batch.drawQuad(position.x, position.y, bounds.width+n, bounds.height+n, GameAssets.mainUiBannerB);
        }
        if (kind == 6){
            batch.drawQuad(position.x, position.y, bounds.width+n, bounds.height+n, GameAssets.mainUiSpareC);
        }
        if (kind == 7){
            batch.drawQuad(position.x, position.y, bounds.width+n, bounds.height+n, GameAssets.mainUiSpareD);
        }
        // Kinds 44 and 45 draw a banner, plus a square icon of side bounds.height placed half a
        // width to the left. For the same controlByButtons value they show opposite icons, so
        // exactly one of the two shows skinIconA.
        if (kind == 44) {
            batch.drawQuad(position.x, position.y, bounds.width, bounds.height, GameAssets.skinBannerA);

            if (!Settings.controlByButtons) {
                batch.drawQuad(position.x - bounds.width / 2, position.y, bounds.height, bounds.height, GameAssets.skinIconA);
            } else {
                batch.drawQuad(position.x - bounds.width / 2, position.y, bounds.height, bounds.height, GameAssets.skinIconB);
            }
        }
        if (kind == 45) {
            batch.drawQuad(position.x, position.y, bounds.width, bounds.height, GameAssets.skinBannerB);

            if (Settings.controlByButtons) {
                batch.drawQuad(position.x - bounds.width / 2, position.y, bounds.height, bounds.height, GameAssets.skinIconA);
            } else {
                batch.drawQuad(position.x - bounds.width / 2, position.y, bounds.height, bounds.height, GameAssets.skinIconB);
            }
        }
        if (kind == 14) {
            batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.mainUiArrow);
        }
        if (kind == 39) {

            // Kinds 39, 3, 0, 1, 2 and 4 flush before each begin. They take the background from
            // buttonAtlas and the label from mainUiAtlas, and leave the batch begun on mainUiAtlas
            // when draw returns.
            batch.flush();
            batch.begin(GameAssets.buttonAtlas);
            batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.buttonBackground);
            batch.flush();
            batch.begin(GameAssets.mainUiAtlas);
            batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.mainUiLabelD);


        }
        if (kind == 33) {
            batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.mainUiPanel);
        }

        if (kind == 3) {
            batch.flush();
            batch.begin(GameAssets.buttonAtlas);
            batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.buttonBackground);
            batch.flush();
            batch.begin(GameAssets.mainUiAtlas);
            batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.mainUiLabelE);
        }

        if (kind == 0) {

            // Best-score buttons 0, 1 and 2 draw the matching Settings score only when it is above
            // 0. The digits come from digitFontAtlas, one glyph width left of position and 20
            // units lower, between the background and the label.
            batch.flush();
            batch.begin(GameAssets.buttonAtlas);
            batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.buttonBackground);
            batch.flush();
            if (Settings.bestScoreBeginner>0) {
                batch.begin(GameAssets.digitFontAtlas);
                long number = Settings.bestScoreBeginner;
                // Deleting up to capacity empties the buffer, because StringBuilder.delete clamps
                // the end to the current length.
                buffer.delete(0, buffer.capacity());
                // pad to three digits
                if (number < 10L) {
                    buffer.append("00");
                } else if (number < 100L) {
                    buffer.append("0");
                }
                // Examples: 7 becomes 007 and 42 becomes 042. A score of 100 or more is appended
                // unpadded.
                buffer.append(number);
                GameAssets.digitFontSmall.drawText(batch, buffer.toString(),
                        position.x - GameAssets.digitFontSmall.glyphWidth, position.y-20);
                batch.flush();
            }
            batch.begin(GameAssets.mainUiAtlas);
            batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.mainUiLabelA);

        }

        if (kind == 1) {
            batch.flush();
            batch.begin(GameAssets.buttonAtlas);
            batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.buttonBackground);
            batch.flush();
            if (Settings.bestScoreIntermediate>0) {
                batch.begin(GameAssets.digitFontAtlas);
                long number = Settings.bestScoreIntermediate;
                buffer.delete(0, buffer.capacity());
                if (number < 10L) {
                    buffer.append("00");
                } else if (number < 100L) {
                    buffer.append("0");
                }
                buffer.append(number);
                GameAssets.digitFontSmall.drawText(batch, buffer.toString(),
                        position.x - GameAssets.digitFontSmall.glyphWidth, position.y-20);
                batch.flush();
            }
            batch.begin(GameAssets.mainUiAtlas);
            batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.mainUiLabelB);
        }
        if (kind == 2) {
            batch.flush();
            batch.begin(GameAssets.buttonAtlas);
            batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.buttonBackground);
            batch.flush();
            if (Settings.bestScoreExpert>0) {
                batch.begin(GameAssets.digitFontAtlas);
                long number = Settings.bestScoreExpert;
                buffer.delete(0, buffer.capacity());
                if (number < 10L) {
                    buffer.append("00");
                } else if (number < 100L) {
                    buffer.append("0");
                }
                buffer.append(number);
                GameAssets.digitFontSmall.drawText(batch, buffer.toString(),
                        position.x - GameAssets.digitFontSmall.glyphWidth, position.y-20);
                batch.flush();
            }
            batch.begin(GameAssets.mainUiAtlas);
            batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.mainUiLabelC);
        }
        if (kind == 4) {

            batch.flush();
            batch.begin(GameAssets.buttonAtlas);
            batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.buttonBackground);
            batch.flush();
            batch.begin(GameAssets.mainUiAtlas);
            batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.mainUiSpareF);


        }
        if (kind == 18) {
            // The listener must also implement GameStateSource, or the cast throws
            // ClassCastException. State 2 with a new record draws tile 1 first, then tile 2 over it.
            // States other than 0 to 3 draw no face.
            batch.begin(GameAssets.uiAtlas);
            // face tile depends on the listener's game state
            if (((GameStateSource)listener).getState() == 1 || ((GameStateSource)listener).getState() == 0) {
                batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.uiTiles[0]);
            }
            if (((GameStateSource)listener).getState() == 2) {
                batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.uiTiles[1]);
            }
            if (((GameStateSource)listener).getState() == 2 &&
                                    ((GameStateSource)listener).isNewRecord()) {
                batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.uiTiles[2]);
            }
            if (((GameStateSource)listener).getState() == 3) {
                batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.uiTiles[3]);
            }
            batch.flush();
        }

        if(kind == 46){
            batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.skinBadge);
        }
        if (kind == 35) {
            batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.buttonIconA);
        }
        if (kind == 36) {
            batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.buttonIconB);
        }
        if (kind == 37) {
            batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.buttonIconC);
        }
        if (kind == 38) {
            batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.buttonIconD);
        }
        if (kind == 34) {
            batch.drawQuad(position.x, position.y, bounds.width + n, bounds.height + n, GameAssets.buttonIconE);
        }
        if (kind==15){
            // Kind 15 is kind 14's arrow turned 180 degrees.
            batch.drawRotated(position.x, position.y, bounds.width+n, bounds.height+n, 180, GameAssets.mainUiArrow);
        }

    }

    // type 0 is touch down, type 1 is touch up
    void onTouch(Vector2 touchPoint, int type) {
        // A touch-down inside bounds starts a hold. Outside, it only clears the pressed look and
        // leaves pressTime from the last hold.
        if (type == 0) {
            if (Collisions.contains(bounds, touchPoint)) {
                Log.d("ButtonUI", "Input.TouchEvent.TOUCH_DOWN");
                pressTime = elapsed;
                state = ButtonState.PRESSED;
            } else {
                state = ButtonState.UNPRESSED;
            }
        }
        if (type == 1) {
            // Both the down and the up must land inside bounds, with state still PRESSED. Sliding
            // off before release sends nothing.
            if (Collisions.contains(bounds, touchPoint) && state == ButtonState.PRESSED) {
                Log.d("ButtonUI", "Input.TouchEvent.TOUCH_UP");
                float duration = elapsed - pressTime;
                // Example: down at 2.00 and up at 2.15 give 0.15 < 0.2, so this is a click.
                if (duration < LONG_PRESS_THRESHOLD) listener.onClick(ButtonUI.this);
                // Skipped if update already sent the long press during this hold.
                if (duration > LONG_PRESS_THRESHOLD && !fired) {
                    listener.onLongPress(ButtonUI.this);
                }
            }
            // Every touch-up ends the hold wherever it lands, and fired is cleared for the next
            // press.
            state = ButtonState.UNPRESSED;
            fired = false;
        }
    }
    /**
     * Only changes the texture for kinds 8, 9, 10 and 25 and has no effect on input.
     */
    void setAlternate(boolean t){
        altImage = t;
    }
}
