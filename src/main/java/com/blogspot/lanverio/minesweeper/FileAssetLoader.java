/*
 * Implements AssetOpener by reading bundled Android assets: open passes the name to AssetManager
 * and returns its stream, which the caller must close. A missing file surfaces as IOException.
 */
package com.blogspot.lanverio.minesweeper;

import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileAssetLoader implements AssetOpener
{
    AssetManager assetManager;
    String externalPath;

    public FileAssetLoader(AssetManager assetManager)
    {
        this.assetManager = assetManager;
        this.externalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    @Override
    public InputStream open(String fileName) throws IOException
    {
        return assetManager.open(fileName);
    }

}
