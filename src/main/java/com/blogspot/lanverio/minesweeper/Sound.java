package com.blogspot.lanverio.minesweeper;

/**
 * Handle type returned by AudioLoader; it declares no operations.
 */
public interface Sound {

}
