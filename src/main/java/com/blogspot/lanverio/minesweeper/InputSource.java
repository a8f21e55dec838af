package com.blogspot.lanverio.minesweeper;

import java.util.List;

public interface InputSource {
	/**
	 * Plain mutable holders reused through ObjectPool, so any field may still hold values from an
	 * earlier event.
	 */
	public class TouchEvent {
		public int x, y; // Coordinates of pointer
		public int action; // Type of event: 0 down, 1 up, 2 move
		public int pointerId; // Pointer id, starts from 0
		public float velocityX; // Velocity along axis X
		public float velocityY; // Velocity along axis Y
	}

	public class KeyPress {
		public int action; // Type of event: 0 pressed, 1 released
		public int keyCode; // Key code from KeyEvent class
		public char character; // Pressed char
	}

	public List<TouchEvent> getTouchEvents();
}
