/*
 * Collects touch input from a view into pooled TouchEvent records, tracked per pointer id, with
 * coordinates multiplied by scaleX and scaleY. onTouch runs on the view's UI thread and appends to
 * queue. drainEvents, called by the consumer, recycles the events it returned last time, moves the
 * queued ones into events and returns that list. Both methods lock on this object. A
 * VelocityTracker lives from a press until any pointer lifts, and move events take their
 * velocities from it.
 */
package com.blogspot.lanverio.minesweeper;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.core.view.VelocityTrackerCompat;

import java.util.ArrayList;
import java.util.List;

public class TouchHandler implements TouchEventSource {
    /**
     * Per-pointer state is indexed by pointer id, so ids must stay below 20.
     */
    boolean[] pressed = new boolean[20];
    int[] lastX = new int[20];
    int[] lastY = new int[20];
    List<InputSource.TouchEvent> events = new ArrayList<InputSource.TouchEvent>();
    List<InputSource.TouchEvent> queue = new ArrayList<InputSource.TouchEvent>();
    float scaleX;
    float scaleY;
    ObjectPool<InputSource.TouchEvent> touchEventPool;
    
    private VelocityTracker velocityTracker = null;

	public TouchHandler(View view, float scaleX, float scaleY) {
		ObjectPool.PoolObjectFactory<InputSource.TouchEvent> factory = new ObjectPool.PoolObjectFactory<InputSource.TouchEvent>() {
			@Override
			public InputSource.TouchEvent createObject() {
				return new InputSource.TouchEvent();
			}
		};
		touchEventPool = new ObjectPool<InputSource.TouchEvent>(factory, 100);
		view.setOnTouchListener(this);
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}
	
	@Override
	public List<InputSource.TouchEvent> drainEvents() {
		synchronized(this)
        {
            int len = events.size();
            for(int i = 0; i < len; i++)
            	touchEventPool.free(events.get(i));
            
            events.clear();
            events.addAll(queue);
            queue.clear();
            
            return events;
        }
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
        synchronized(this)
        {
            InputSource.TouchEvent touchEvent;
            
            // The low byte of the action holds the action type. For pointer down and up events,
            // the pointer index sits in the bits that ACTION_POINTER_INDEX_MASK selects. For
            // example, action 0x105 is ACTION_POINTER_DOWN for index 1.
            int type = event.getAction() & MotionEvent.ACTION_MASK;
            int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            int pointerId = event.getPointerId(pointerIndex);
            switch(type) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            	
            	// A new press reuses the existing tracker after clearing it, so the velocity
            	// history starts fresh from this press.
            	if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
        	    velocityTracker.addMovement(event);
            	
                touchEvent = touchEventPool.get();
                touchEvent.action = 0; // down
                touchEvent.pointerId = pointerId;
                touchEvent.x = lastX[pointerId] = (int)(event.getX(pointerIndex) * scaleX);
                touchEvent.y = lastY[pointerId] = (int)(event.getY(pointerIndex) * scaleY);
                pressed[pointerId] = true;
                queue.add(touchEvent);
                break;
                
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                touchEvent = touchEventPool.get();
                touchEvent.action = 1; // up
                touchEvent.pointerId = pointerId;
                touchEvent.x = lastX[pointerId] = (int)(event.getX(pointerIndex) * scaleX);
                touchEvent.y = lastY[pointerId] = (int)(event.getY(pointerIndex) * scaleY);
                pressed[pointerId] = false;
                queue.add(touchEvent);
                
                // The tracker is released when any pointer lifts or the gesture is cancelled, so
                // later moves carry zero velocity until another press.
                if (velocityTracker != null) {
	                velocityTracker.recycle();
	                velocityTracker = null;
	            }
                
                break;
                
            case MotionEvent.ACTION_MOVE:
            	// A move event holds every active pointer, so one TouchEvent is queued per
            	// pointer, using index i and that pointer's own id.
            	int pointerCount = event.getPointerCount();
                for (int i = 0; i < pointerCount; i++) {
                    pointerId = event.getPointerId(i);
                    touchEvent = touchEventPool.get();
                    touchEvent.action = 2; // move
                    touchEvent.pointerId = pointerId;
                    touchEvent.x = lastX[pointerId] = (int)(event.getX(i) * scaleX);
                    touchEvent.y = lastY[pointerId] = (int)(event.getY(i) * scaleY);
                    
                    // Without a tracker, the move carries no velocity.
                    touchEvent.velocityX = touchEvent.velocityY = 0;
                    if (velocityTracker != null) {
                    	velocityTracker.addMovement(event);
    	    	        // An argument of 1000 gives velocities in pixels per second, which are
    	    	        // then scaled like the coordinates. For example, 800 px/s with scaleX 0.5
    	    	        // gives velocityX 400.
    	    	        velocityTracker.computeCurrentVelocity(1000);
    	                touchEvent.velocityX = VelocityTrackerCompat.getXVelocity(velocityTracker, pointerId) * scaleX;
    	                touchEvent.velocityY = VelocityTrackerCompat.getYVelocity(velocityTracker, pointerId)  * scaleY;
                    }
                    
                    queue.add(touchEvent);
                }
                
                break;
            }
            // Returning true consumes the event, so the view keeps sending the rest of the gesture
            // to this listener.
            return true;
        }
    }
}
