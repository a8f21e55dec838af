/*
 * A mutable 2D vector whose setters and arithmetic change it in place and return it, so calls can
 * be chained.
 */
package com.blogspot.lanverio.minesweeper;

public class Vector2
{
/**
 * Multiply degrees by degToRad to get radians, as QuadBatch.drawRotated does, and radians by
 * radToDeg to get degrees.
 */
public static float degToRad = 0.017453294f;
public static float radToDeg = 57.29577600f;
	
	public float x;
	public float y;

	public Vector2()
	{
	}

	public Vector2(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
	
	public Vector2 set(float x, float y)
	{
		this.x = x;
		this.y = y;
		return this;
	}

	public Vector2 add(Vector2 other)
	{
		this.x += other.x;
		this.y += other.y;
		return this;
	}
	
	public Vector2 subtract(float x, float y)
	{
		this.x -= x;
		this.y -= y;
		return this;
	}
}
