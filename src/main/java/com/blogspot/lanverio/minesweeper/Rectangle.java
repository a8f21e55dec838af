/*
 * Axis-aligned rectangle that stores its four corners as final vectors, which set updates in
 * place.
 */
package com.blogspot.lanverio.minesweeper;

/**
 * Represents a rectangle.
 */
public class Rectangle {

	final Vector2 bottomLeft;
	final Vector2 topLeft;
	final Vector2 topRight;
	final Vector2 bottomRight;
	public float width;
	public float height;

	/**
	 * The constructor takes the bottom-left corner, whereas set takes the center. For example,
	 * set(10, 10, 4, 2) puts bottomLeft at (8, 9) and topRight at (12, 11).
	 */
	Rectangle(float x, float y, float width, float height) {
		this.bottomLeft = new Vector2(x, y);
		this.width = width;
		this.height = height;
		this.topLeft = new Vector2(x, y+height);
		this.bottomRight = new Vector2(x+width, y); 
		this.topRight = new Vector2(x+width, y+height);
	}
	
	void set(float x, float y, float w, float h){
		bottomLeft.set(x-w/2, y-h/2);
		this.width = w; 
		this.height = h;
		topLeft.set(x-w/2, y+h/2);
		bottomRight.set(x+w/2, y-h/2);
		topRight.set(x+w/2, y+h/2);
	}
	
}
