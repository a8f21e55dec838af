/*
 * Holds game options, best scores and per-difficulty statistics as static fields shared by the
 * whole app. loadSettings reads them from the private "myScore" preferences file, and saveSettings
 * writes them back under the same keys. recordGame changes only the in-memory counters, so a later
 * save is needed to keep its changes. The field initializers match the load defaults, so values
 * are the same whether nothing has been loaded yet or the file lacks an entry.
 */
package com.blogspot.lanverio.minesweeper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Settings {

	static int minesCounter = 5;
	static boolean soundOn = true;
	
	//scores
	static int bestScoreBeginner; // points
	static long bestTimeBeginner;// ms
	static int bestScoreIntermediate; // points
	static long  bestTimeIntermediate; // ms
	static int bestScoreExpert; // points
	static long bestTimeExpert; // ms
	
	static int gamesPlayedBeginner;
	static int gamesWonBeginner;
	static int gamesPlayedIntermediate;
	static int gamesWonIntermediate;
	static int gamesPlayedExpert;
	static int gamesWonExpert;
	
	static int skinId;
	static boolean rewardGranted;

	static boolean doubleClickToOpen = false;
	/**
	 * The menu reads this to choose ButtonsGameScreen over GameScreen. It is true by default, so a
	 * fresh install starts with the button-controlled screen.
	 */
	static boolean controlByButtons = true;
	
	static boolean loaded = false;
	static float scaleBeginner = 1;
	static float scaleIntermediate = 1;
	static float scaleExpert = 1;
	static float scaleSpecial = 1;
	static boolean startGoogleApiClient = false;
	
	static int startCounter = 0;
	static int appRunCounter = 0;
	static int cellsCounter = 8;
	/**
	 * Each key read here must match the key written in saveSettings. A key missing from the file
	 * yields the default, for example 8 cells and 5 mines on first launch.
	 */
	static void loadSettings(Activity activity){
		//loading settings
		SharedPreferences mySharedPreferences = activity.getSharedPreferences("myScore", Context.MODE_PRIVATE);
		cellsCounter = mySharedPreferences.getInt("cellsCounter", 8);
		minesCounter = mySharedPreferences.getInt("minesCounter", 5);
		startCounter = mySharedPreferences.getInt("startCounter", 0);
		appRunCounter = mySharedPreferences.getInt("appRunCounter", 0);
		
		bestScoreBeginner = mySharedPreferences.getInt("sB", 0);
		bestTimeBeginner = mySharedPreferences.getLong("dB", 0);
		bestScoreIntermediate= mySharedPreferences.getInt("sI", 0);
		bestTimeIntermediate= mySharedPreferences.getLong("dI", 0);
		bestScoreExpert = mySharedPreferences.getInt("sE", 0);
		bestTimeExpert = mySharedPreferences.getLong("dE", 0);
		soundOn = mySharedPreferences.getBoolean("soundBool", true);  
		doubleClickToOpen = mySharedPreferences.getBoolean("doubleClickToOpen", false);  
		controlByButtons = mySharedPreferences.getBoolean("controlByButtons", true);  
		scaleBeginner = mySharedPreferences.getFloat("scaleBeginner", 1);
		scaleIntermediate = mySharedPreferences.getFloat("scaleIntermediate", 1);
		scaleExpert = mySharedPreferences.getFloat("scaleExpert", 1);
		scaleSpecial = mySharedPreferences.getFloat("scaleSpecial", 1);
		loaded = true;
		
		startGoogleApiClient = mySharedPreferences.getBoolean("startGoogleApiClient", false);
		gamesPlayedBeginner = mySharedPreferences.getInt("gamesPlayedBeginner", 0);
		gamesWonBeginner = mySharedPreferences.getInt("gamesWonBeginner", 0);
		gamesPlayedIntermediate = mySharedPreferences.getInt("gamesPlayedIntermediate", 0);
		gamesWonIntermediate = mySharedPreferences.getInt("gamesWonIntermediate", 0);
		gamesPlayedExpert = mySharedPreferences.getInt("gamesPlayedExpert", 0);
		gamesWonExpert = mySharedPreferences.getInt("gamesWonExpert", 0);
		skinId = mySharedPreferences.getInt("skinId", 0);
	}
	
	/**
	 * Each call adds one game played and, when won is true, one game won. Only Easy, Medium and
	 * Hard are counted; any other difficulty, such as Special, leaves every counter unchanged.
	 */
	static void recordGame(AbstractGameActivity.Difficulty diff, boolean won){
		
		if (diff == AbstractGameActivity.Difficulty.Easy) {
		    gamesPlayedBeginner++; 
			if(won) gamesWonBeginner++;
		}
		if (diff == AbstractGameActivity.Difficulty.Medium) {
			gamesPlayedIntermediate++;
			if(won) gamesWonIntermediate++;
		}
		if (diff == AbstractGameActivity.Difficulty.Hard){
			gamesPlayedExpert++;
			if(won) gamesWonExpert++;
		}
	}

	/**
	 * Writes every field that loadSettings reads and no others, so rewardGranted and loaded are
	 * kept only in memory.
	 */
	static void saveSettings(Activity activity){
		//saving data
		SharedPreferences mySharedPreferences = activity.getSharedPreferences("myScore", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putInt("cellsCounter", cellsCounter);
		editor.putInt("minesCounter", minesCounter);
		editor.putInt("startCounter", startCounter);
		editor.putInt("appRunCounter", appRunCounter);
		editor.putInt("sB", bestScoreBeginner);
		editor.putLong("dB", bestTimeBeginner);
		editor.putInt("sI", bestScoreIntermediate);
		editor.putLong("dI", bestTimeIntermediate);
		editor.putInt("sE", bestScoreExpert);
		editor.putLong("dE", bestTimeExpert);
		editor.putBoolean("soundBool", soundOn); 
		editor.putBoolean("doubleClickToOpen", doubleClickToOpen);  
		editor.putBoolean("controlByButtons", controlByButtons);
		editor.putFloat("scaleBeginner", scaleBeginner);
		editor.putFloat("scaleIntermediate", scaleIntermediate);
		editor.putFloat("scaleExpert", scaleExpert);
		editor.putFloat("scaleSpecial", scaleSpecial);
		editor.putBoolean("startGoogleApiClient", startGoogleApiClient);

		editor.putInt("gamesPlayedBeginner", gamesPlayedBeginner);
		editor.putInt("gamesWonBeginner", gamesWonBeginner);
		editor.putInt("gamesPlayedIntermediate", gamesPlayedIntermediate);
		editor.putInt("gamesWonIntermediate", gamesWonIntermediate);
		editor.putInt("gamesPlayedExpert", gamesPlayedExpert);
		editor.putInt("gamesWonExpert", gamesWonExpert);
		editor.putInt("skinId", skinId);

		// commit writes to storage before it returns, unlike apply.
		editor.commit();
	}
}
