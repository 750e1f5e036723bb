/*
 * Callback contract that touch handling uses to report presses, releases, taps, long presses and
 * raw motion to the owner of the views.
 */
package app.reader;

import android.view.MotionEvent;

/**
 * Events that TouchRouter raises for the views of an activity; sender is the view under the touch.
 */
public interface ActivityEventListener {

	/** The release that completes a tap (single or double, per the tap mode). */
	public void onClick(Object sender);

	/** A finger reaches the view. */
	public void onPress(Object sender);

	/**
	 * Receives the raw touch event rather than a view, so implementers can follow the finger's
	 * movement.
	 */
	public void onMotion(MotionEvent event);

	public void onRelease(Object sender);

	/** Sent with every press. */
	public void onLongClick(Object sender);
}
