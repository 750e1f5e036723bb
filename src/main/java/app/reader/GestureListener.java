/*
 * Receives touch input: raw motion events, extra-pointer changes, and press or release of the
 * touched sender.
 */
package app.reader;

import android.view.MotionEvent;

/**
 * Gesture listener interface.
 */
public interface GestureListener {

	public void onMotion(MotionEvent event);
	
	public void onPointerDown(Object sender);
	public void onPointerUp(Object sender);
	
	public void onPress(Object sender);
	public void onRelease(Object sender);
}
