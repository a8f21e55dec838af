/*
 * Lets the player set two values, level and size, for a Special game and start it. Four arrow
 * buttons change them within limits tied to each other, and present draws both as zero-padded
 * numbers. The kind 22 button copies them into Settings, sets Special difficulty, and either opens
 * the game screen chosen by Settings.controlByButtons or, when not premium, defers to the
 * activity. resume loads the values from Settings; pause and dispose write them back.
 */
package com.blogspot.lanverio.minesweeper;

import com.blogspot.lanverio.minesweeper.ButtonUI.ButtonListener;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class ModeSelectScreen extends ScreenBase implements ButtonListener {

    int screenHeight = 1920;

    List<ButtonUI> buttons = new ArrayList<ButtonUI>();
    private AbstractGameActivity activity = game;
    /**
     * Written to Settings.minesCounter; the arrows never lower it below 5 or raise it above
     * size*size/2, but resume can load any stored value.
     */
    private int level = 1;
    /**
     * Written to Settings.cellsCounter; the arrows keep it between 8 and 50.
     */
    private int size = 1;
    /**
     * These must stay compile-time constants, because they are used as switch case labels in
     * onClick.
     */
    private final int levelDown = 0;
    private final int levelUp = 1;
    private final int sizeDown = 2;
    private final int sizeUp = 3;

    private boolean loading = true;
    private boolean ready = true;
    private StringBuilder textBuilder = new StringBuilder(256);

    private Camera camera;
    private Vector2 screenPoint;
    QuadBatch batcher;

    private DialogPanel levelPanel;
    private DialogPanel sizePanel;

    public ModeSelectScreen(ScreenHost game) {
        super(game);
        loading = true;
        screenHeight = (int)(activity.viewHeight / activity.viewWidth * 1080);
        camera = new Camera(glContext, 1080, screenHeight);
        screenPoint = new Vector2();
        batcher = new QuadBatch(glContext, 2000);

        levelPanel = new DialogPanel(1080*0.5f, screenHeight*0.7f);

        // Kinds 14 and 15 only choose the icon. onClick acts on the value given first, so
        // each pair is level down and up, then size down and up.
        buttons.add(new ButtonUI(levelDown, 220, screenHeight*0.7f, 128, 128, 14, this));
        buttons.add(new ButtonUI(levelUp, 860, screenHeight*0.7f, 128, 128, 15, this));
        sizePanel = new DialogPanel(1080*0.5f, screenHeight*0.5f);
        buttons.add(new ButtonUI(sizeDown, 220, screenHeight*0.5f, 128, 128, 14, this));
        buttons.add(new ButtonUI(sizeUp, 860, screenHeight*0.5f, 128, 128, 15, this));

        // Kind 22 starts the game and kind 43 returns to the menu; both are handled in onClick.
        buttons.add(new ButtonUI(1080*0.5f, screenHeight*0.35f, 384, 192, 22, this));
        buttons.add(new ButtonUI(1080*0.5f, screenHeight*0.25f,384, 192, 43, this));

        loading = false;
    }

    @Override
    public void pause() {
        // Only copies the values into Settings; dispose and onClick are the ones that save them.
        Settings.cellsCounter = size;
        Settings.minesCounter = level;
    }

    @Override
    public void update(float deltaTime)
    {
        if(loading) return;
        List<InputSource.TouchEvent> events = game.getInput().getTouchEvents();
        for(int i = 0, len = events.size(); i < len; i++)
        {
            try {
                InputSource.TouchEvent event = events.get(i);
                screenPoint.set(event.x, event.y);
                camera.toWorld(screenPoint);
                for (ButtonUI button : buttons) {
                    button.onTouch(screenPoint, event.action);
                }
            }catch (ArrayIndexOutOfBoundsException aex)
            {
                 break;
            }

        }
    }

    @Override
    public void onClick(ButtonUI button)
    {
        if (button.kind == 14 || button.kind == 15) {
            // Dispatches on the value each arrow was given in the constructor.
            switch (button.value) {
                case levelDown:
                    if (level > 5) level--;
                    break;
                case levelUp:
                    // The bound is half the cell count with integer division, e.g. size 9 gives
                    // 81/2 = 40.
                    if (level < (size * size/2)) level++;
                    break;
                case sizeDown:
                    if (size > 8) {
                        size--;
                        // Shrinking clamps level to the new bound: going from size 10 to 9 with
                        // level 50 leaves level 40.
                        if (level > (size * size/2)) level = (size * size/2);
                    }
                    break;
                case sizeUp:
                    // Growing the board raises only the bound, not level.
                    if (size < 50) size++;
                    break;
            }
        }
        if (button.kind == 22) {
            Settings.cellsCounter = size;
            Settings.minesCounter = level;
            activity.difficulty = AbstractGameActivity.Difficulty.Special;
            if (activity.isPremium) {
                if (Settings.controlByButtons) game.setScreen(new ButtonsGameScreen(game));
                else game.setScreen(new GameScreen(game));
            } else {
                activity.showRewardOrNextScreen();
            }
        }
        if (button.kind == 43) game.setScreen(new MenuScreen(game));
        // Runs after every click, arrows included.
        Settings.saveSettings(game);
    }

    @Override
    public void onLongPress(ButtonUI button) {

    }

    @Override
    public void resume() {
        size = Settings.cellsCounter;
        level = Settings.minesCounter;
    }

    @Override
    public void dispose() {
        Settings.cellsCounter = size;
        Settings.minesCounter = level;
        Settings.saveSettings(game);
    }

    @Override
    public void present(float deltaTime)
    {
        GL10 gl = glContext.getGl();
        gl.glClearColor(0, 128f/255f, 0, 1);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glEnable(GL10.GL_TEXTURE_2D);

        camera.apply();
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        if(loading) return;

        batcher.begin(GameAssets.panelAtlas);
        batcher.drawQuad(1080 / 2, screenHeight / 2, 1536, 1536, GameAssets.panelBackground);
        batcher.flush();

        batcher.begin(GameAssets.mainUiAtlas);
        // Labels sit 160 units above the level and size panels.
        batcher.drawQuad(1080*0.5f, screenHeight*0.7f+110+50, 192, 64, GameAssets.mainUiButtonA);
        batcher.drawQuad(1080*0.5f, screenHeight*0.5f+110+50, 192, 64, GameAssets.mainUiButtonB);
        for (ButtonUI button: buttons) {
            button.draw(batcher);
        }
        batcher.flush();

        levelPanel.draw(batcher);sizePanel.draw(batcher);
        batcher.begin(GameAssets.digitFontAtlas);
        // Same padding as the game HUD; above 99 nothing is added, so the largest level, 50*50/2 =
        // 1250, shows as four digits.
        textBuilder.delete(0, textBuilder.capacity());
        if(level < 10) textBuilder.append("00");
        else if(level < 100) textBuilder.append("0");
        textBuilder.append(level);
        GameAssets.digitFontLarge.drawText(batcher, textBuilder.toString(), 1080*0.5f-GameAssets.digitFontLarge.glyphWidth, screenHeight*0.7f);

        textBuilder.delete(0, textBuilder.capacity());
        if(size < 10) textBuilder.append("00");
        else if(size < 100) textBuilder.append("0");
        textBuilder.append(size);
        GameAssets.digitFontLarge.drawText(batcher, textBuilder.toString(), 1080*0.5f-GameAssets.digitFontLarge.glyphWidth, screenHeight*0.5f);
        batcher.flush();

        gl.glDisable(GL10.GL_BLEND);
    }
}
