/*
 * Wraps direct native-order buffers of interleaved vertex floats and optional short indices, and
 * hands them to OpenGL ES 1.x client arrays. A caller fills the buffers with setVertices and
 * setIndices, then calls bind, draw and unbind in that order. Each vertex is a 2D position,
 * followed by an RGBA color if hasColor and by u/v if hasTexture.
 */
package com.blogspot.lanverio.minesweeper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Mesh
{
	final FloatBuffer vertexBuffer;
	final ShortBuffer indexBuffer;
	final boolean hasColor;
	final boolean hasTexture;
	final int stride;
	final GlSurface glContext;

	public Mesh(GlSurface glContext, int maxVertices, int maxIndices, boolean hasColor, boolean hasTexture)
	{
		this.glContext = glContext;
		this.hasColor = hasColor;
		this.hasTexture = hasTexture;
		// Stride is bytes per vertex, at 4 bytes per float; for example, position plus texture
		// gives (2 + 0 + 2) * 4 = 16 bytes.
		this.stride = (2 + (hasColor ? 4 : 0) + (hasTexture ? 2 : 0)) * 4;

		ByteBuffer buffer = ByteBuffer.allocateDirect(maxVertices * stride);
		buffer.order(ByteOrder.nativeOrder());
		vertexBuffer = buffer.asFloatBuffer();

		if (maxIndices > 0)
		{
			// Short.SIZE / 8 is 2 bytes per index. With no indices, draw falls back to
			// glDrawArrays.
			buffer = ByteBuffer.allocateDirect(maxIndices * Short.SIZE / 8);
			buffer.order(ByteOrder.nativeOrder());
			indexBuffer = buffer.asShortBuffer();
		}
		else
		{
			indexBuffer = null;
		}
	}

	public void unbind()
	{
		// Leaves the vertex array enabled and turns off only the optional arrays bind enabled.
		GL10 gl = glContext.getGl();
		if (hasTexture) gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		if (hasColor) gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
	}

	public void bind()
	{
		GL10 gl = glContext.getGl();
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		// Buffer positions count floats, so the color starts at float 2, and the texture
		// coordinates start at float 6 with color or at float 2 without it.
		vertexBuffer.position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, stride, vertexBuffer);
		if (hasColor)
		{
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			vertexBuffer.position(2);
			gl.glColorPointer(4, GL10.GL_FLOAT, stride, vertexBuffer);
		}
		if (hasTexture)
		{
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			vertexBuffer.position(hasColor ? 6 : 2);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, stride, vertexBuffer);
		}
	}

	public void draw(int primitiveType, int offset, int count)
	{
		GL10 gl = glContext.getGl();
		if (indexBuffer != null)
		{
			// When indexed, offset counts indices into indexBuffer; otherwise it is the first
			// vertex passed to glDrawArrays.
			indexBuffer.position(offset);
			gl.glDrawElements(primitiveType, count, GL10.GL_UNSIGNED_SHORT, indexBuffer);
		}
		else
		{
			gl.glDrawArrays(primitiveType, offset, count);
		}
	}

	public void setVertices(float[] vertices, int offset, int length)
	{
		vertexBuffer.clear();
		vertexBuffer.put(vertices, offset, length);
		// Flipping sets the limit to the floats just written, so only those are read.
		vertexBuffer.flip();
	}
	
	public void setIndices(short[] indices, int offset, int length)
	{
		indexBuffer.clear();
		indexBuffer.put(indices, offset, length);
		indexBuffer.flip();
	}
}
