/*
 * Builds the input objects for a view and serves touch events to the screens. The constructor sets
 * up accelerometer and key listeners and picks one of two touch implementations by API level.
 * getTouchEvents returns whatever that implementation's drainEvents gives back.
 */
package com.blogspot.lanverio.minesweeper;

import android.content.Context;
import android.os.Build;
import android.view.View;

import java.util.List;

public class TouchInputHandler implements InputSource
{
    AccelerometerListener accelerometer;
    KeyInputHandler keyHandler;
    TouchEventSource inputImpl;

    @SuppressWarnings("deprecation")
    public TouchInputHandler(Context context, View view, float viewWidth, float viewHeight)
    {
        this.accelerometer = new AccelerometerListener(context);
        this.keyHandler = new KeyInputHandler(view);

        // Build.VERSION.SDK holds the API level as a string; below 5 TouchInput is used, otherwise
        // TouchHandler.
        if(Integer.parseInt(Build.VERSION.SDK) < 5)
            this.inputImpl = new TouchInput(view, viewWidth, viewHeight);
        else
            this.inputImpl = new TouchHandler(view, viewWidth, viewHeight);
    }

    @Override
    public List<TouchEvent> getTouchEvents()
    {
        // Every screen's update reads its touch events through this call.
        return inputImpl.drainEvents();
    }
}
