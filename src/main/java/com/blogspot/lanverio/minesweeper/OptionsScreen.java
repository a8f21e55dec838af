package com.blogspot.lanverio.minesweeper;

import com.blogspot.lanverio.minesweeper.ButtonUI.ButtonListener;
import com.blogspot.lanverio.minesweeper.InputSource.TouchEvent;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Options screen with board skin buttons, the buttons and gestures control mode buttons, and a
 * button back to the menu.
 */
public class OptionsScreen extends ScreenBase implements ButtonListener
{
	int virtualHeight = 1920;
	private Camera camera;
	QuadBatch batch;
	List<ButtonUI> buttons = new ArrayList<ButtonUI>(); 
	private Vector2 tempVector;

	private boolean loading = true;
	
	public OptionsScreen(ScreenHost host)
	{
		super(host);
		
		loading = true;
		// Keeps the view's aspect ratio at a fixed width of 1080; a 1080x2160 view gives 2160.
		virtualHeight = (int) ((game.viewHeight / game.viewWidth) * 1080);
		camera = new Camera(glContext, 1080, virtualHeight);

		tempVector = new Vector2();

		batch = new QuadBatch(glContext, 1000);
		//Constructs buttons
		float bp = 0.85f * virtualHeight; //position on Y screen
		// Button size follows the view width: 256 at 1080 pixels wide, 512 at 2160.
		float bz = 256f * (game.viewWidth / 1080f); //Size of button
		
		// board skin: first, second, third
		buttons.add(new ButtonUI(540-bz, bp, bz, bz, 40, this));
		buttons.add(new ButtonUI(540+bz, bp, bz, bz, 41, this));
		buttons.add(new ButtonUI(540-bz, bp - bz, bz, bz, 42, this));
		
		// mode: buttons, gestures
		buttons.add(new ButtonUI(540, virtualHeight / 2, 512f, 150f, 45, this));
		buttons.add(new ButtonUI(540, virtualHeight / 2 - 256, 512f, 150f, 44, this));

		// back to the menu
		buttons.add(new ButtonUI(540, virtualHeight / 2 - 512, 240.00002f, 124.8f, 46, this));
		
		loading = false;
	}

	@Override
	public void resume()
	{
		
	}

	@Override
	public void update(float deltaTime)
	{
		if (loading) return;
		List<TouchEvent> events = game.getInput().getTouchEvents();
		int len = events.size();
		for (int i = 0; i < len; i++)
		{
			try
			{
				TouchEvent event = events.get(i);
				tempVector.set(event.x, event.y);
				// Converts the touch into camera world units so it can be compared with the button
				// positions set above.
				camera.toWorld(tempVector);

				if (Settings.loaded)
				for (ButtonUI b : buttons)
				{
					b.onTouch(tempVector, event.action);
				}
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
				break;
			}
		}
	}

	@Override
	public void pause()
	{
		
	}

	@Override
	public void present(float deltaTime)
	{
		GL10 gl = glContext.getGl();

		gl.glClearColor(0.298039216f, 0.298039216f, 0.298039216f, 1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		camera.apply();


		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// GL state and the clear are applied before this check, so a loading frame still shows the
		// background colour.
		if (loading) return;
		
		batch.begin(GameAssets.skinsAtlas);
		for (ButtonUI b : buttons)
		{
			b.draw(batch);
		}
		batch.flush();
		gl.glDisable(GL10.GL_BLEND);
	}

	@Override
	public void onClick(ButtonUI button)
	{
		// Kinds match the ids given to ButtonUI in the constructor. Each mode sets both control
		// flags.
		switch (button.kind)
		{
		case 40: // first skin
			Settings.skinId = 0;
			break;
		case 41: // second skin
			Settings.skinId = 1;
			break;
		case 42: // third skin
			Settings.skinId = 2;
			break;
		case 44: // gestures, a double tap opens
			Settings.doubleClickToOpen = true;
			Settings.controlByButtons = false;
			break;
		case 45: // buttons
			Settings.doubleClickToOpen = false;
			Settings.controlByButtons = true;
			break;
		case 46: // back to the menu
			game.setScreen(new MenuScreen(game));
			break;
		}
	}

	@Override
	public void onLongPress(ButtonUI button)
	{

	}
	
	@Override
	public void dispose()
	{
		Settings.saveSettings(game);
	}

}
