/*
 * Loads every texture atlas into static fields, cuts it into regions, and loads the button sound,
 * all for the screens to share. Each atlas is loaded when its Texture is built, so its regions can
 * be cut right after it. Some atlases are cut into tile grids, while others give named regions at
 * fixed pixel rectangles. The device language picks which main UI atlas is loaded and which column
 * the label regions come from. loadAll must run before reloadAll, because reloadAll reloads the
 * atlases loadAll assigned.
 */
package com.blogspot.lanverio.minesweeper;

import java.util.Locale;

public class GameAssets
{
	public static Texture itemsAtlas;
	static TextureRegion itemsTiles[];

	public static Sound buttonSelectSound;

	static Texture buttonAtlas;
	static TextureRegion buttonBackground;

	static Texture panelAtlas;
	static TextureRegion panelBackground;

	static Texture targetAtlas;
	static TextureRegion targetIcon;

	static Texture uiAtlas;
	static TextureRegion[] uiTiles;

	static Texture exploAtlas;
	static TextureRegion[] exploFrames;

	static Texture digitFontAtlas;
	public static BitmapFont labelFont;
	static NumberFont digitFontLarge;
	static NumberFont digitFontSmall;

	static Texture mainUiAtlas;
	static TextureRegion mainUiIconA;
	static TextureRegion mainUiIconB;
	static TextureRegion mainUiIconC;
	static TextureRegion mainUiIconD;
	static TextureRegion mainUiIconE;
	static TextureRegion mainUiArrow;
	static TextureRegion mainUiZoomOut;
	static TextureRegion mainUiZoomIn;
	static TextureRegion mainUiLabelA;
	static TextureRegion mainUiLabelB;
	static TextureRegion mainUiLabelC;
	static TextureRegion mainUiLabelD;
	static TextureRegion mainUiLabelE;
	static TextureRegion mainUiBannerA;
	static TextureRegion mainUiBannerB;
	static TextureRegion mainUiButtonA;
	static TextureRegion mainUiButtonB;
	static TextureRegion mainUiSpareA;
	static TextureRegion mainUiSpareB;
	static TextureRegion mainUiSpareC;
	static TextureRegion mainUiSpareD;
	static TextureRegion mainUiSpareE;
	static TextureRegion mainUiSpareF;
	static TextureRegion mainUiPanel;

	static Texture items1Atlas;
	static Texture items2Atlas;

	static TextureRegion itemIconA;
	static TextureRegion itemIconB;
	static TextureRegion itemIconC;
	static TextureRegion itemIconD;
	static TextureRegion itemIconE;
	static TextureRegion itemIconF;
	static TextureRegion itemIconG;
	static TextureRegion itemIconH;
	static TextureRegion itemIconK;

	static TextureRegion itemSlotA;
	static TextureRegion itemSlotB;

	static TextureRegion buttonIconA;
	static TextureRegion buttonIconB;
	static TextureRegion buttonIconC;
	static TextureRegion buttonIconD;
	static TextureRegion buttonIconE;

	static TextureRegion[] borderTiles;
	static TextureRegion borderCorner;
	static Texture borderAtlas;

	static Texture skinsAtlas;
	static TextureRegion[] skinsTiles;
	static TextureRegion skinBadge;

	static TextureRegion skinBannerA;

	static TextureRegion skinBannerB;

	static TextureRegion skinIconA;

	static TextureRegion skinIconB;

	static Animation exploAnimation;

	/**
	 * Re-decodes and re-uploads each atlas from its file. Regions stay valid because they hold the
	 * same Texture objects and their u/v fractions, which do not change while the image keeps its
	 * size. Each atlas set in loadAll is listed here except the two-frame item atlas pair, so a
	 * newly added atlas needs a line here too.
	 */
	public static void reloadAll()
	{
		itemsAtlas.reload();
		items1Atlas.reload();
		items2Atlas.reload();
		skinsAtlas.reload();
		targetAtlas.reload();
		panelAtlas.reload();
		borderAtlas.reload();
		uiAtlas.reload();

		digitFontAtlas.reload();
		buttonAtlas.reload();
		mainUiAtlas.reload();
		exploAtlas.reload();
	}

	/**
	 * Takes the pixel coordinates of each region as fractions of its atlas's size, so each atlas
	 * must be created before its regions.
	 */
	public static void loadAll(AbstractGameActivity game)
	{
		int counter;

		borderAtlas = new Texture(game, "Border.png");
		borderTiles = new TextureRegion[6];
		counter = 0;
		// The grid is three rows of two 256-pixel tiles, stored row by row, so index = row * 2 +
		// column; for example, x 256 and y 512 gives index 5. The corner below sits outside the
		// grid, at y 896.
		for (int y = 0; y < 768; y += 256)
			for (int x = 0; x < 512; x += 256)
			{
				borderTiles[counter++] = new TextureRegion(borderAtlas, x, y, 256, 256);
			}
		borderCorner = new TextureRegion(borderAtlas, 0f, 896f, 128, 128);

		itemsAtlas = new Texture(game, "items.png");
		itemsTiles = new TextureRegion[16];
		counter = 0;
		// Four rows of four 256-pixel tiles cover the whole 1024-pixel atlas; the 128-pixel item
		// icons cut later overlap these tiles.
		for (int y = 0; y < 1024; y += 256)
			for (int x = 0; x < 1024; x += 256)
			{
				itemsTiles[counter++] = new TextureRegion(itemsAtlas, x, y, 256,
						256);
			}

		items1Atlas = new Texture(game, "items1.png");

		items2Atlas = new Texture(game, "items2.png");

		skinsAtlas = new Texture(game, "skins.png");
		skinsTiles = new TextureRegion[16];
		counter = 0;
		for (int y = 0; y < 1024; y += 256)
			for (int x = 0; x < 1024; x += 256)
			{
				skinsTiles[counter++] = new TextureRegion(skinsAtlas, x, y, 256,
						256);
			}
		// These banners and icons overlap the 256-pixel skin tiles cut just above, because they
		// use the same pixels of the atlas.
		skinBannerA = new TextureRegion(skinsAtlas, 0f, 512f, 512f, 150f);
		skinBannerB = new TextureRegion(skinsAtlas, 512f, 512f, 512f, 150f);
		skinIconA = new TextureRegion(skinsAtlas, 256f, 256f, 256f, 256f);
		skinIconB = new TextureRegion(skinsAtlas, 512f, 256f, 256f, 256f);
		skinBadge = new TextureRegion(skinsAtlas, 768f, 0f, 200f, 104f);

		digitFontAtlas = new Texture(game, "DigitFont.png");
		// Both fonts read the same atlas cells and differ only in the last argument, 0.7 against
		// 0.35.
		digitFontLarge = new NumberFont(digitFontAtlas, 0, 0, 6, 161, 280, .7f);
		digitFontSmall = new NumberFont(digitFontAtlas, 0, 0, 6, 161, 280, .35f);

		targetAtlas = new Texture(game, "target.png");
		targetIcon = new TextureRegion(targetAtlas, 0, 0, 256, 256);

		panelAtlas = new Texture(game, "panel.png");
		panelBackground = new TextureRegion(panelAtlas, 0, 0, 1024, 1024);

		buttonAtlas = new Texture(game, "button.png");
		buttonBackground = new TextureRegion(buttonAtlas, 0, 0, 768f, 256f);

		// For uk or de the second atlas is loaded in place of the first. Every mainUi region below
		// refers to whichever atlas is held here.
		if ("uk".equals(Locale.getDefault().getLanguage()) || "de".equals(Locale.getDefault().getLanguage()))
		mainUiAtlas = new Texture(game, "uiMainUA_G.png");
		else
		mainUiAtlas = new Texture(game, "uiMain.png");

		// The main UI regions below are cut after mainUiAtlas is chosen by language, so they
		// follow whichever image was loaded.
		mainUiIconA = new TextureRegion(mainUiAtlas, 0f, 640f, 128f, 128f);
		mainUiIconB = new TextureRegion(mainUiAtlas, 128f, 640f, 128f, 128f);
		mainUiIconC = new TextureRegion(mainUiAtlas, 0f, 768f, 64f, 64f);
		mainUiIconD = new TextureRegion(mainUiAtlas, 64f, 768f, 64f, 64f);
		mainUiBannerA = new TextureRegion(mainUiAtlas, 768f, 0f, 256f, 128f);
		mainUiBannerB = new TextureRegion(mainUiAtlas, 128f, 896f, 256f, 128f);

		// These regions come from itemsAtlas and fall inside its 256-pixel grid tiles; for
		// example, itemIconE at (768, 128) lies in tile 3.
		itemIconA = new TextureRegion(itemsAtlas, 256f, 640f, 128f, 128f);
		itemIconB = new TextureRegion(itemsAtlas, 384f, 640f, 128f, 128f);
		itemIconC = new TextureRegion(itemsAtlas, 512f, 640f, 128f, 128f);
		itemIconD = new TextureRegion(itemsAtlas, 0f, 832f, 128f, 128f);
		itemIconE = new TextureRegion(itemsAtlas, 768f, 128f, 128f, 128f);
		itemIconF = new TextureRegion(itemsAtlas, 896f, 128f, 128f, 128f);
		itemIconG = new TextureRegion(itemsAtlas, 768f, 256f, 128f, 128f);
		itemIconH = new TextureRegion(itemsAtlas, 896f, 256f, 128f, 128f);

		// Other languages take the labels from the column at x 0, while ru and uk take them from
		// the column at x 384. mainUiLabelE uses the same rectangle, (384, 512), in both branches.
		if (!"ru".equals(Locale.getDefault().getLanguage()) && !"uk".equals(Locale.getDefault().getLanguage()))
		{
		mainUiLabelA = new TextureRegion(mainUiAtlas, 0f, 0f, 384f, 128f);
		mainUiLabelB = new TextureRegion(mainUiAtlas, 0f, 384f - 256f, 384f,
				128f);
		mainUiLabelC = new TextureRegion(mainUiAtlas, 0f, 256f, 384f,
				128f);
		mainUiLabelD = new TextureRegion(mainUiAtlas, 0f, 384f, 384f,
				128f);
		mainUiLabelE = new TextureRegion(mainUiAtlas, 384f, 1536f - 1024f,
				384f, 128f);
		}
		else {
			mainUiLabelA = new TextureRegion(mainUiAtlas, 384f, 0f, 384f, 128f);
			mainUiLabelB = new TextureRegion(mainUiAtlas, 384f, 384f - 256f, 384f,
					128f);
			mainUiLabelC = new TextureRegion(mainUiAtlas, 384f, 256f, 384f,
					128f);
			mainUiLabelD = new TextureRegion(mainUiAtlas, 384f, 384f, 384f,
					128f);
			mainUiLabelE = new TextureRegion(mainUiAtlas, 384f, 1536f - 1024f,
					384f, 128f);
		}
		mainUiIconE = new TextureRegion(mainUiAtlas, 768f, 384f, 128f, 128f);
		mainUiArrow = new TextureRegion(mainUiAtlas, 640f, 896f, 128f, 128f);
		mainUiZoomOut = new TextureRegion(mainUiAtlas, 768f, 896f, 128f, 128f);
		mainUiZoomIn = new TextureRegion(mainUiAtlas, 896f, 896f, 128f, 128f);

		mainUiButtonA = new TextureRegion(mainUiAtlas, 384f, 896f, 192f, 64f);
		mainUiButtonB = new TextureRegion(mainUiAtlas, 384f, 960f, 192f, 64f);
		mainUiPanel = new TextureRegion(mainUiAtlas, 768f, 512f, 256f, 256f);

		buttonIconA = new TextureRegion(buttonAtlas, 128f, 768f, 128f, 128f);
		buttonIconB = new TextureRegion(buttonAtlas, 256f, 768f, 128f, 128f);
		buttonIconC = new TextureRegion(buttonAtlas, 384f, 768f, 128f, 128f);
		buttonIconD = new TextureRegion(buttonAtlas, 512f, 768f, 128f, 128f);
		buttonIconE = new TextureRegion(buttonAtlas, 640f, 768f, 128f, 128f);

		uiAtlas = new Texture(game, "ui.png");
		uiTiles = new TextureRegion[4];
		counter = 0;
		// Two rows of two 256-pixel tiles give four regions, indexed row * 2 + column.
		for (int y = 0; y < 512; y += 256)
			for (int x = 0; x < 512; x += 256)
			{
				uiTiles[counter++] = new TextureRegion(uiAtlas, x, y, 256, 256);
			}

		exploAtlas = new Texture(game, "explo.png");
		exploFrames = new TextureRegion[20];
		counter = 0;
		// Five columns and four rows of 128-pixel cells give 20 frames, indexed row * 5 + column;
		// x 256 and y 128 gives frame 7.
		for (int y = 0; y < 512; y += 128)
			for (int x = 0; x < 640; x += 128)
			{
				exploFrames[counter++] = new TextureRegion(exploAtlas, x, y, 128,
						128);
			}
		// At 0.06 seconds a frame, the 20 frames last 1.2 seconds.
		exploAnimation = new Animation(0.06f, exploFrames);

		// The sound is loaded after all textures, through the activity's AudioLoader.
		buttonSelectSound = game.getAudioLoader().loadSound("button-select.wav");
	}

}
