package com.blogspot.lanverio.minesweeper;

/**
 * Loads a sound from a file name, as GameAssets does at startup.
 */
public interface AudioLoader {
Sound loadSound(String fileName);
}
