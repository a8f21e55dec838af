package com.blogspot.lanverio.minesweeper;

/**
 * A class that contains convenient (static) methods to check for collision of various geometric objects.
 * For now it only checks Rectangle-Rectangle and Rectangle-Point overlap.
 */
public class Collisions {
	/**
	 * Tests whether the two rectangles intersect. The rectangles must be axis-aligned.
	 * 
	 * @param r1 The first rectangle.
	 * @param r2 The second rectangle.
	 * @return Whether the two rectangles intersect.
	 */
	public static boolean overlaps(Rectangle r1, Rectangle r2) {
		// Uses strict comparisons, so rectangles that only share an edge do not overlap. Only
		// bottomLeft, width and height are read.
		return r1.bottomLeft.x < r2.bottomLeft.x + r2.width && r1.bottomLeft.x + r1.width > r2.bottomLeft.x
				&& r1.bottomLeft.y < r2.bottomLeft.y + r2.height && r1.bottomLeft.y + r1.height > r2.bottomLeft.y;
	}
	
	/**
	 * Tests whether the given rectangle contains the given point.
	 * 
	 * @param r The rectangle.
	 * @param p The point.
	 * @return Whether the rectangle contains the point.
	 */
	public static boolean contains(Rectangle r, Vector2 p) {
		// Uses inclusive comparisons, so a point on the border counts as inside.
		return r.bottomLeft.x <= p.x && r.bottomLeft.x + r.width >= p.x && r.bottomLeft.y <= p.y && r.bottomLeft.y + r.height >= p.y;
	}

}
