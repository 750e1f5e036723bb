/*
 * Adapts a TouchDispatcher to a listener with only two events. The constructor attaches the
 * dispatcher to the activity, registers this object as its gesture listener and installs a new
 * CameraController as its view callback. Touches enter through handleTouch or dispatchEvent and
 * come back from the dispatcher as press and release callbacks. Those are forwarded as onPress and
 * onClick, while motion and pointer up/down callbacks are dropped.
 */
package app.reader;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * Touch handling of one activity: a TouchDispatcher whose gesture events become the listener's
 * two events. Each press on a view is reported (onPress); the release that completes a tap
 * (single or double, per AppSettings.tapMode) acts on it (onClick). A Highlightable view speaks its
 * tag itself when CameraController selects it.
 */
public class TouchDispatcher3 implements GestureListener {

	public interface DispatchListener {
		public void onClick(Object view);
		public void onPress(Object view);
	}

	final TouchDispatcher dispatcher = new TouchDispatcher();
	final DispatchListener listener;
	final Activity activity;

	public TouchDispatcher3(Activity activity, DispatchListener listener) {
		this.activity = activity;
		this.listener = listener;
		dispatcher.attach(activity);
		dispatcher.setTouchListener(this);
		// Every instance builds its own CameraController, so controllers are never shared between
		// dispatchers.
		dispatcher.setViewCallback(new CameraController());
	}

	/**
	 * Leaf views of the content view receive the touch.
	 */
	public void handleTouch(MotionEvent event) {
		dispatcher.handleTouchEvent(event);
	}

	/**
	 * Tappable views of the content view receive the touch; several fingers are no tap.
	 */
	public void dispatchEvent(MotionEvent event) {
		// android.R.id.content is the frame holding whatever was passed to setContentView, so
		// every view of the screen can be a target.
		dispatcher.dispatchTouch(event, activity.findViewById(android.R.id.content));
	}

	@Override
	public void onMotion(MotionEvent event) {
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
	}

	@Override
	public void onRelease(Object sender) {
		// Every release the dispatcher reports becomes a click; nothing is filtered here.
		listener.onClick(sender);
	}
}
