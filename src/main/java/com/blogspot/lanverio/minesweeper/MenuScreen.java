/*
 * Main menu screen: the constructor builds the buttons once, each update maps touch points into a
 * 1080-wide world and hands them to every button, and present draws the buttons from one texture
 * atlas. Buttons report back through onClick, which switches on the button kind to start a game,
 * open another screen or launch an Android intent, then saves the settings unless it switched
 * screens.
 */
package com.blogspot.lanverio.minesweeper;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class MenuScreen extends ScreenBase implements ButtonUI.ButtonListener{
	
	 int screenHeight = 1920;
	 List<ButtonUI> buttons = new ArrayList<ButtonUI>();  
	 /**
	  * This cast runs after the superclass constructor has returned, so host can be read here.
	  */
	 private AbstractGameActivity activity = (AbstractGameActivity) host;
	private int frameCount=0;
	private Cursor cursor = new Cursor();
	private boolean loading = true;
	private boolean ready = true;
	private Camera camera;
	private Vector2 tempVector;
	
	public MenuScreen(ScreenHost host) {
		super(host);
		loading = true;
		
		// The world height comes from the view's height-to-width ratio times 1080, the world width
		// the camera uses.
		screenHeight = (int)((activity.viewHeight/activity.viewWidth)*1080);
		
		camera = new Camera(glContext, 1080, screenHeight);
		tempVector = new Vector2();
		
		batch = new QuadBatch(glContext, 1000);
		
		// main butons
		float y = 0.85f*screenHeight;
		// Button size and spacing scale with the view's pixel width relative to 1080. For example,
		// viewWidth 1080 gives k 1, so w is 256, and with screenHeight 1920 the five menu buttons,
		// each 768 wide, sit at y 1632, 1376, 1120, 864 and 608.
		float k = (activity.viewWidth/1080f);
		
		float w = 256 * k;
		float h = w;
		
		float w1 = 768 * k;
		
		buttons.add(new ButtonUI(540, y, w1, h, 0, this));
		buttons.add(new ButtonUI(540, y-(1*w), w1, h, 1, this));
		buttons.add(new ButtonUI(540, y-(2*w), w1, h, 2, this));
		buttons.add(new ButtonUI(540, y-(3*w), w1, h, 3, this));
		
		// Kind 39 opens the OptionsScreen in onClick.
		buttons.add(new ButtonUI(540, y-(4*w), w1, h, 39, this));
		
		// The upgrade button is added only when the user is not premium. The share, leaderboards
		// and rate buttons below it are spaced 180 units apart.
		if(!activity.isPremium){
			buttons.add(new ButtonUI(980, screenHeight-100, 200, 200, 33, this));
		}
		
		buttons.add(new ButtonUI(980, screenHeight-350, 128, 128, 26, this));
		buttons.add(new ButtonUI(980, screenHeight-350-180, 128, 128, 32, this));
		buttons.add(new ButtonUI(980, screenHeight-350-360, 128, 128, 23, this));
		
		loading = false;

	}

	@Override
	public void resume() {
		

	}
	
	QuadBatch batch;

	//=====================================================================
	@Override
	public void update(float deltaTime) {

		if(loading)
			return;

		List<InputSource.TouchEvent> events = host.getInput().getTouchEvents();
		
		// Each event is converted into world coordinates in the reused tempVector before any
		// button sees it, so buttons get world positions together with the raw action code.
		for(int i = 0, len = events.size(); i < len; i++ ){
			try{
				InputSource.TouchEvent event = events.get(i);
				tempVector.set(event.x, event.y);
				camera.toWorld(tempVector);
				for(ButtonUI b : buttons){
					b.onTouch(tempVector, event.action);
				}
				cursor.moveTo(tempVector.x, tempVector.y);
				
			} catch (ArrayIndexOutOfBoundsException e) {
				// An index out of range ends the loop and drops the remaining events of this
				// frame.
				break;
			}
		}
		
	}
	
	@Override
	public void onClick(ButtonUI button) {
		
		// Kinds 0 to 3 and 39 return right after switching screens and skip the save at the end.
		// Every other kind breaks out to saveSettings below.
		switch(button.kind){
			case 0: // beginner
				activity.difficulty = AbstractGameActivity.Difficulty.Easy;
				// Settings.controlByButtons decides which game screen class plays the chosen
				// difficulty.
				if(Settings.controlByButtons){
					host.setScreen(new ButtonsGameScreen(host));
				} else {
					host.setScreen(new GameScreen(host));	
				}
				return;
			case 1: // intermediate
				activity.difficulty = AbstractGameActivity.Difficulty.Medium;
				if(Settings.controlByButtons){
					host.setScreen(new ButtonsGameScreen(host));
				} else {
					host.setScreen(new GameScreen(host));	
				}
				return;
			case 2: // expert
				activity.difficulty = AbstractGameActivity.Difficulty.Hard;
				if(Settings.controlByButtons){
					host.setScreen(new ButtonsGameScreen(host));
				} else {
					host.setScreen(new GameScreen(host));	
				}
				return;
			case 3: // custom
				activity.difficulty = AbstractGameActivity.Difficulty.Special;
				host.setScreen(new ModeSelectScreen(host));
				return;
			case 39:
				host.setScreen(new OptionsScreen(host));
				return;
			case 13:
				Settings.saveSettings(activity);
				break;
				
			case 23: // rate this app
            	// Tries the store app's market URI first and falls back to the web store page when
            	// no activity can handle it.
            	try {
            	    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
            	} catch (ActivityNotFoundException anfe) {
            	  activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            	}				
				break;
			case 26: // share 
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name));
				sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.share_body));
				activity.startActivity(sendIntent);
				break;
			case 32: // leaderboards
				// Posted to the activity's UI thread rather than run on the calling thread.
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						activity.showPendingLeaderboards();
					}
				});
				
				break;
				
			case 25: // sound
				Settings.soundOn = !Settings.soundOn;
				button.setAlternate(Settings.soundOn);
				for(ButtonUI b : buttons){
					if(b.kind==25)
						b.setAlternate(Settings.soundOn);
				}
				
				break;
			case 27: // facebook page
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExamplePage")));
				break;
			case 33: // upgrade
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						activity.onUpgradeClicked();
					}
				});
				break;
			default:
				break;
		}
		
	    Settings.saveSettings(activity);
	}

	//=====================================================================
	@Override
	public void present(float deltaTime) {
		
		GL10 gl = glContext.getGl();
		
		// The frame is cleared and the camera applied even while loading, so a cleared frame is
		// shown before the buttons exist.
		gl.glClearColor(0f, 128f/255f, 0f, 1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		gl.glEnable(GL10.GL_TEXTURE_2D);

		camera.apply();

		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		if(loading)
			return;
		
		// All buttons draw into one batch bound to the main UI atlas, which the single flush sends
		// to GL.
		batch.begin(GameAssets.mainUiAtlas);
		
		for(ButtonUI b : buttons){
			b.draw(batch);
		}
		
		batch.flush();

		
		gl.glDisable(GL10.GL_BLEND);
		
	}

	@Override
	public void pause() {

	}

	@Override
	public void dispose() {
	    // Settings are saved when the screen is disposed as well as after clicks.
	    Settings.saveSettings(activity);
	}

	@Override
	public void onLongPress(ButtonUI button) {
	}
	
	private class Cursor extends Sprite {
        float phase = 0;
        private boolean moved = false;

        Cursor() {
            // Starts just outside the 1080 by screenHeight world: x 1208 is 1080 plus 128, and y
            // is 128 above the top edge.
            super(1208, screenHeight+128, 128, 128);
        }

        void moveTo(float x, float y) {
            position.set(x, y);
            moved = true;
        }
    }
	
}
