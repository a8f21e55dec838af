/*
 * Collects textured quads into one vertex array and draws them with a single indexed triangle call
 * on a shared Mesh. The call order is begin, which binds the texture and rewinds the counts, then
 * any number of drawQuad or drawRotated calls, then flush. flush does not reset the counts, so
 * quads added after it join the same arrays until the next begin. More than maxSprites quads
 * between begins run past the array and throw.
 */
package com.blogspot.lanverio.minesweeper;

import javax.microedition.khronos.opengles.GL10;

public class QuadBatch
{
	final float[] vertices;
	final Mesh mesh;

	int floatCount;
	int quadCount;
	private boolean dirty = false;

	public QuadBatch(GlSurface glContext, int maxSprites)
	{
		// Each quad is 4 vertices of x, y, u and v, so it takes 16 floats.
		vertices = new float[maxSprites * 4 * 4];
		mesh = new Mesh(glContext, maxSprites * 4,	maxSprites * 6, false, true);
		floatCount = 0;
		quadCount = 0;

		short[] indices = new short[maxSprites * 6];
		int len = indices.length;
		short j = 0;
		// Quad k uses vertices 4k to 4k+3 as two triangles, (0, 1, 2) and (2, 3, 0); for example,
		// quad 1 gets 4, 5, 6, 6, 7, 4. The indices never change, so they are uploaded once.
		for (int i = 0; i < len; i += 6, j += 4)
		{
			indices[i + 0] = (short) (j + 0);
			indices[i + 1] = (short) (j + 1);
			indices[i + 2] = (short) (j + 2);
			indices[i + 3] = (short) (j + 2);
			indices[i + 4] = (short) (j + 3);
			indices[i + 5] = (short) (j + 0);
		}
		mesh.setIndices(indices, 0, indices.length);
	}

	public void begin(Texture texture)
	{
		texture.bind();
		quadCount = 0;
		floatCount = 0;
	}

	public void flush()
	{
		// Nothing is uploaded or drawn unless a quad was added since the last flush.
		if (!dirty) return;
		mesh.setVertices(vertices, 0, floatCount);
		mesh.bind();
		mesh.draw(GL10.GL_TRIANGLES, 0, quadCount * 6);
		mesh.unbind();
		dirty = false;
	}

	public void drawQuad(float x, float y, float width, float height, TextureRegion region)
	{
		float halfWidth = width / 2;
		float halfHeight = height / 2;

		float x1 = x - halfWidth;
		float y1 = y - halfHeight;

		float x2 = x + halfWidth;
		float y2 = y + halfHeight;

		// The lower edge, y1, takes v2 and the upper edge takes v1, because v1 is the region's top
		// row in the image; so the image shows upright when y grows upward. The corners go
		// counterclockwise from the bottom left.
		vertices[floatCount++] = x1;
		vertices[floatCount++] = y1;
		vertices[floatCount++] = region.u1;
		vertices[floatCount++] = region.v2;

		vertices[floatCount++] = x2;
		vertices[floatCount++] = y1;
		vertices[floatCount++] = region.u2;
		vertices[floatCount++] = region.v2;

		vertices[floatCount++] = x2;
		vertices[floatCount++] = y2;
		vertices[floatCount++] = region.u2;
		vertices[floatCount++] = region.v1;

		vertices[floatCount++] = x1;
		vertices[floatCount++] = y2;
		vertices[floatCount++] = region.u1;
		vertices[floatCount++] = region.v1;

		quadCount++;
		dirty = true;
	}

	public void drawRotated(float x, float y, float width, float height, float theta, TextureRegion region)
	{
		float halfWidth = width / 2;
		float halfHeight = height / 2;

		// Each corner offset is rotated about the center by theta degrees and then moved to (x,
		// y). For example, at 90 degrees, cos 0 and sin 1 turn the first corner, (-halfWidth,
		// -halfHeight), into (x + halfHeight, y - halfWidth).
		final double angle = theta * Vector2.degToRad;
		final float cos = (float) Math.cos(angle);
		final float sin = (float) Math.sin(angle);

		// rotated corner offsets: (px * cos - py * sin, px * sin + py * cos)
		final float negCosW = -halfWidth * cos;
		final float negSinH = -halfHeight * sin;
		final float negSinW = -halfWidth * sin;
		final float negCosH = -halfHeight * cos;
		final float cosW = halfWidth * cos;
		final float sinW = halfWidth * sin;
		final float sinH = halfHeight * sin;
		final float cosH = halfHeight * cos;

		vertices[floatCount++] = negCosW - negSinH + x;
		vertices[floatCount++] = negSinW + negCosH + y;

		vertices[floatCount++] = region.u1;
		vertices[floatCount++] = region.v2;

		vertices[floatCount++] = cosW - negSinH + x;
		vertices[floatCount++] = negCosH + sinW + y;

		vertices[floatCount++] = region.u2;
		vertices[floatCount++] = region.v2;

		vertices[floatCount++] = cosW - sinH + x;
		vertices[floatCount++] = sinW + cosH + y;

		vertices[floatCount++] = region.u2;
		vertices[floatCount++] = region.v1;

		vertices[floatCount++] = negCosW - sinH + x;
		vertices[floatCount++] = negSinW + cosH + y;

		vertices[floatCount++] = region.u1;
		vertices[floatCount++] = region.v1;
		quadCount++;
		dirty = true;

	}
}
