/*
 * Routes one activity's touches through a TouchDispatcher to an ActivityEventListener, which,
 * unlike the listener of TouchDispatcher3, also gets raw motion events. The three setters
 * configure the dispatcher. The listener must be set before touches arrive, since the callbacks
 * use it without a null check. Each press yields onPress then onLongClick, and each release yields
 * onRelease then onClick.
 */
package app.reader;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * Touch handling of an activity that takes every touch itself: a TouchDispatcher whose gesture
 * events reach an ActivityEventListener. As in TouchDispatcher3, each press on a view is
 * reported (onLongClick) and the release that completes a tap (single or double, per
 * AppSettings.tapMode) acts on it (onClick).
 */
public class TouchRouter implements GestureListener {

	final TouchDispatcher dispatcher = new TouchDispatcher();
	ActivityEventListener listener;

	public void setActivity(Activity activity) {
		dispatcher.attach(activity);
	}

	/**
	 * This router becomes the dispatcher's touch listener only here, so no gesture callbacks reach
	 * it before a listener exists.
	 */
	public void setListener(ActivityEventListener listener) {
		this.listener = listener;
		dispatcher.setTouchListener(this);
	}

	public void setCameraController(CameraController controller) {
		dispatcher.setViewCallback(controller);
	}

	/**
	 * Leaf views of the content view receive the touch.
	 */
	public void handleTouch(MotionEvent event) {
		dispatcher.handleTouchEvent(event);
	}

	@Override
	public void onMotion(MotionEvent event) {
		listener.onMotion(event);
	}

	@Override
	public void onPointerDown(Object sender) {
	}

	@Override
	public void onPointerUp(Object sender) {
	}

	@Override
	public void onPress(Object sender) {
		listener.onPress(sender);
		listener.onLongClick(sender);
	}

	@Override
	public void onRelease(Object sender) {
		listener.onRelease(sender);
		listener.onClick(sender);
	}
}
