package com.blogspot.lanverio.minesweeper;

import android.view.MotionEvent;
import android.view.View;

import com.blogspot.lanverio.minesweeper.InputSource.TouchEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns touches on a view into pooled TouchEvents in game coordinates. onTouch, called by Android,
 * adds events to pendingEvents, and drainEvents, called by the game loop, moves them into
 * readyEvents. Both methods lock on this object, so an event is never added while the lists are
 * being swapped. touchX, touchY and pressed keep the last position and whether a pointer is down.
 */
public class TouchInput implements TouchEventSource {
	float scaleX;
	float scaleY;
	boolean pressed;

	List<TouchEvent> readyEvents = new ArrayList<TouchEvent>();
	List<TouchEvent> pendingEvents = new ArrayList<TouchEvent>();
	ObjectPool<TouchEvent> eventPool;

	int touchY;
	int touchX;

	public TouchInput(View view, float scaleX, float scaleY) {
		ObjectPool.PoolObjectFactory<TouchEvent> factory = new ObjectPool.PoolObjectFactory<TouchEvent>() {
			@Override
			public TouchEvent createObject() {
				return new TouchEvent();
			}
		};
		eventPool = new ObjectPool<TouchEvent>(factory, 100);
		// Registers this object, so every touch on the view comes to onTouch.
		view.setOnTouchListener(this);
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	@Override
	public List<TouchEvent> drainEvents() {
		synchronized (this) {
			int len = readyEvents.size();
			for (int i = 0; i < len; i++) {
				eventPool.free(readyEvents.get(i));
			}
			readyEvents.clear();
			readyEvents.addAll(pendingEvents);
			pendingEvents.clear();
			return readyEvents;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		synchronized (this) {
			TouchEvent queued = eventPool.get();
			// event action codes: 0 = down, 1 = up, 2 = move
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				queued.action = 0;
				pressed = true;
				break;
			case MotionEvent.ACTION_MOVE:
				queued.action = 2;
				pressed = true;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				queued.action = 1;
				pressed = false;
				break;
			default:
				// Other actions, such as a second finger's, are not queued.
				eventPool.free(queued);
				return true;
			}
			// View pixels are scaled into game coordinates; with scaleX 0.5, x = 800 becomes 400.
			queued.x = touchX = (int) (event.getX() * scaleX);
			queued.y = touchY = (int) (event.getY() * scaleY);
			pendingEvents.add(queued);
			// Returning true consumes the event, including the ones that are not queued, so the
			// view keeps sending the later move and up events of the gesture.
			return true;
		}

	}

}
