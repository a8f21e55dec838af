/*
 * Turns key events from a view into pooled KeyPress records and appends them to a list under the
 * object's lock, while keeping a pressed flag per key code. The constructor makes the view
 * focusable in touch mode and requests focus so key events reach this listener.
 */
package com.blogspot.lanverio.minesweeper;

import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class KeyInputHandler implements View.OnKeyListener {
    boolean[] pressed = new boolean[128];
    List<InputSource.KeyPress> events = new ArrayList<InputSource.KeyPress>();
    List<InputSource.KeyPress> queue = new ArrayList<InputSource.KeyPress>();
    ObjectPool<InputSource.KeyPress> keyPressPool;
    

    public KeyInputHandler(View view) {
    	ObjectPool.PoolObjectFactory<InputSource.KeyPress> factory = new ObjectPool.PoolObjectFactory<InputSource.KeyPress>() {
			@Override
			public InputSource.KeyPress createObject() {
				return new InputSource.KeyPress();
			}
		};
		keyPressPool = new ObjectPool<InputSource.KeyPress>(factory, 100);
        view.setOnKeyListener(this);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }
    
    @Override    
    public boolean onKey(View v, int keyCode, KeyEvent event) {
    	
        // Events that batch repeated keys are not recorded at all.
        if(event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return false;
        
        synchronized(this) {
            InputSource.KeyPress keyEvent = keyPressPool.get();
            keyEvent.keyCode = keyCode;
            keyEvent.character = (char)event.getUnicodeChar();
            if(event.getAction() == KeyEvent.ACTION_DOWN) {
                keyEvent.action = 0; // pressed
                // Only codes 1 to 126 are tracked, which keeps the index inside the 128-slot
                // array.
                if(keyCode > 0 && keyCode < 127)
                    pressed[keyCode] = true;
            }
            if(event.getAction() == KeyEvent.ACTION_UP) {
                keyEvent.action = 1; // released
                if(keyCode > 0 && keyCode < 127)
                    pressed[keyCode] = false;
            }
            events.add(keyEvent);
        }
        
        // Returning false lets the view and activity still handle the key after it is recorded.
        return false;
    }
}
