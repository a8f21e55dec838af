/*
 * Holds an animation's frames and how long each frame is shown.
 */
package com.blogspot.lanverio.minesweeper;

public class Animation
{
	final float frameDuration;
	final TextureRegion[] frames;

	public Animation(float frameDuration, TextureRegion... frames)
	{
		this.frameDuration = frameDuration;
		this.frames = frames;
	}
}
