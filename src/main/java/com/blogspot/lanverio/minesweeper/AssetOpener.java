/*
 * Opens a named asset as a stream; failures surface as IOException.
 */
package com.blogspot.lanverio.minesweeper;

import java.io.IOException;
import java.io.InputStream;

public interface AssetOpener {
    InputStream open(String fileName) throws IOException;
}
