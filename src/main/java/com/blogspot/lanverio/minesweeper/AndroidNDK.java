/*
 * Loads the native library "example-lib" once, when the class is first used, and declares the
 * entry points that library must export.
 */
package com.blogspot.lanverio.minesweeper;

public class AndroidNDK {
	static {
		System.loadLibrary("example-lib");
	}
	public static native void init(int[] mines, int[] cells) ;
	public static native int[] open(int x, int y) ;
	public static native double[] sumAndAverage(int[] input) ;
	public static native String GetString();
	public static native void SetString(String newstring);
	public static native void ChangeString();
}
