/*
 * Creates an OpenGL texture from an image asset when constructed, and keeps the file name so that
 * reload can decode and upload it again. The bitmap's pixel size is stored for TextureRegion to
 * turn pixels into u/v fractions. setFilter acts on whichever texture is bound, so callers bind
 * first, as reload does. QuadBatch.begin binds a texture before drawing.
 */
package com.blogspot.lanverio.minesweeper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public class Texture
{
	int textureId;
	GlSurface graphics;
	AssetOpener assets;
	int minFilter;
	int magFilter;
	int width, height;
	
	String fileName;

	public Texture(AbstractGameActivity game, String fileName)
	{
		this.graphics = game.getGlSurface();
		this.assets = game.getAssetLoader();
		this.fileName = fileName;
		this.loadTexture();
	}

	private void loadTexture()
	{
		// Each call asks GL for a new texture name, so after a reload textureId refers to the new
		// name.
		GL10 gl = graphics.getGl();
		int[] textureIds = new int[1];
		gl.glGenTextures(1, textureIds, 0);
		textureId = textureIds[0];

		InputStream in = null;
		try
		{
			in = assets.open(fileName);
			Bitmap bitmap = BitmapFactory.decodeStream(in);

			// Width and height are read before upload because regions divide by them.
			this.width = bitmap.getWidth();
			this.height = bitmap.getHeight();
			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

			//Apply nearest filter by default
			this.setFilter(GL10.GL_NEAREST, GL10.GL_NEAREST);

			// Unbinding to 0 leaves no texture bound, so later GL calls cannot change this one by
			// chance.
			gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		}
		catch (IOException e)
		{
			// A missing or unreadable asset stops loading with an unchecked exception that names
			// the file.
			throw new RuntimeException("Couldn't load texture '" + fileName	+ "'", e);
		}
		finally
		{
			// An error while closing is ignored, because the texture is already uploaded by then.
			if (in != null) try
			{
				in.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	public void reload()
	{
		// loadTexture sets nearest filters, so the chosen ones are kept to be set again below.
		int minFilter = this.minFilter, magFilter = this.magFilter;
		loadTexture();
		bind();
		setFilter(minFilter, magFilter);
		graphics.getGl().glBindTexture(GL10.GL_TEXTURE_2D, 0);
	}

	public void setFilter(int minFilter, int magFilter)
	{
		this.minFilter = minFilter;
		this.magFilter = magFilter;
		GL10 gl = graphics.getGl();
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, minFilter);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, magFilter);
	}

	public void bind()
	{
		GL10 gl = graphics.getGl();
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
	}
}
