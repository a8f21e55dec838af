package com.blogspot.lanverio.minesweeper;

import android.view.View;

import com.blogspot.lanverio.minesweeper.InputSource.TouchEvent;

import java.util.List;

/**
 * A touch listener whose queued events a caller takes in batches through drainEvents.
 */
public interface TouchEventSource extends View.OnTouchListener
{
	public List<TouchEvent> drainEvents();
}
