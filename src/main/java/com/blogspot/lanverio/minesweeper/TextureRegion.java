/*
 * Turns a pixel rectangle of a texture into u/v fractions by dividing by the texture's size; for
 * example, x 256 on a 1024-wide atlas gives u1 0.25.
 */
package com.blogspot.lanverio.minesweeper;

public class TextureRegion
{
	public final float u1, v1;
	public final float u2, v2;
	public final Texture texture;

	public TextureRegion(Texture texture, float x, float y, float width, float height)
	{
		this.u1 = x / texture.width;
		this.v1 = y / texture.height;
		this.u2 = this.u1 + width / texture.width;
		this.v2 = this.v1 + height / texture.height;
		this.texture = texture;
	}
}
