package app.reader;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;


import java.util.ArrayList;
import java.util.List;

/*
 * Dispatches touch events to the views
 * found under the touch point.
 */
public class TouchDispatcher {

	// views involved in the current gesture
	protected View currentView = null;
	protected View pressedView = null;
	protected View startView = null;

	protected Activity activity;

	// listeners
	protected GestureListener touchListener = null;
	protected CameraController viewCallback = null;
	
	//single or double-tap mode
	protected boolean singleTapMode = false;
	
	/**
	 * attach maps AppSettings.tapMode 1 to single tap and every other value to double tap.
	 */
	public static enum TapMode {
		RALTEDEX_SINGLE_TAP,
		RALTEDEX_DOUBLE_TAP
	}
	
	/**
	 * On null, returns false and leaves the previous activity and tap mode unchanged.
	 */
	public boolean attach(Activity activity)
	{
		if (activity != null) {
			this.activity = activity;
			setTapMode((AppSettings.get(this.activity).tapMode == 1)
					?TapMode.RALTEDEX_SINGLE_TAP:TapMode.RALTEDEX_DOUBLE_TAP);
			return true;
		}
		return false;
	}

	/**
	 * Set single or double tap mode.
	 */
	public void setTapMode(TapMode mode)
	{
		singleTapMode = mode == TapMode.RALTEDEX_SINGLE_TAP;
	}
	
	public TapMode getTapMode()
	{
		if (singleTapMode)
			return TapMode.RALTEDEX_SINGLE_TAP;
		else
			return TapMode.RALTEDEX_DOUBLE_TAP;
	}
	
	/**
	 * Register the gesture listener
	 */
	public boolean setTouchListener(GestureListener listener)
	{
		// A null listener is rejected and the previous one is kept.
		if (listener != null){
			touchListener = listener;
			return true;
		}
		return false;
	}

	/**
	 * Set the callback for use with view operations.
	 */
	public boolean setViewCallback(CameraController listener)
	{
		if (listener != null){
			viewCallback = listener;
			return true;
		}
		return false;
	}

	/**
	 * Find view at given coordinates
	 */
	public static View findTopViewAt(float x, float y, View root)
	{
		//Get all views
		ArrayList<View> views = collectViews(root);
		List<View> hits = new ArrayList<View>();
		// Only leaf views are hit-tested. Because views come in breadth-first order, the last hit
		// is the deepest, latest-added leaf under the point. Returns null when nothing is hit.
		for (View view : views) {
			if (!(view instanceof ViewGroup))
				if (hitTestView(x, y, view))
					hits.add(view);
		}

		if (hits.size() > 0) {
			return hits.get(hits.size()-1);

		} else {
			return null;
		}
	}

	/**
	 * Find tappable view at given coordinates.
	 * Edit fields are not valid recipients
	 * of a touch event; frame layouts always are.
	 */
	public static View findTopTappableViewAt(float x, float y, View root)
	{
		//Get all views
		ArrayList<View> views = collectViews(root);
		List<View> hits = new ArrayList<View>();
		for (View view : views) {
			if (!(view instanceof EditText)) {
				if (!(view instanceof ViewGroup)) {
					if (hitTestView(x, y, view))
						hits.add(view);
				} else if (view instanceof FrameLayout){
					hits.add(view);
				}
			}
		}

		if (hits.size() > 0) {
			return hits.get(hits.size()-1);

		} else {
			return null;
		}
	}

	/**
	 * Find leaf view at given coordinates
	 */
	public static View findTopLeafViewAt(float x, float y, View root)
	{
		//Get all views
		ArrayList<View> views = collectViews(root);
		List<View> hits = new ArrayList<View>();
		for (View view : views) {

			if (!(view instanceof ViewGroup)
					&&
					!(view instanceof EditText))
				if (hitTestView(x, y, view))
					hits.add(view);
		}

		if (hits.size() > 0) {
			return hits.get(hits.size()-1);

		} else {
			return null;
		}
	}

	/**
	 * Collect all views of the hierarchy, breadth first.
	 */
	public static ArrayList<View> collectViews(View root)
	{
		//Get views
		ArrayList<View> results = new ArrayList<View>();
		ArrayList<View> nodesToProcess = new ArrayList<View>();
		// The root itself is included in the result. remove(0) shifts the list, so each step costs
		// time proportional to the queue length.
		nodesToProcess.add(root);

		while (!nodesToProcess.isEmpty())
		{
			View v = nodesToProcess.remove(0);
			results.add(v); 

			if (v instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup)v;
				int len = vg.getChildCount();
				for(int i = 0; i < len; i++)
				{
					nodesToProcess.add(vg.getChildAt(i));
				}
			}
		}

		return results;
	}

	/**
	 * Hit testing
	 */
	public static boolean hitTestView(float x,
			float y,
			View view)
	{
		if (view == null)
			return false;

		// Coordinates are truncated toward zero before the rectangle test; 10.9 becomes 10.
		return containsPoint((int)x, (int)y, view);
	}

	/**
	 * Determine if coords are contained in the given screen region.
	 */
	public static boolean containsPoint(int x, int y, View view) 
	{
		Rect viewRect = new Rect();
		view.getGlobalVisibleRect(viewRect);

		// Only the visible part of the view counts, so a fully hidden view is never hit.
		return viewRect.contains(x, y);
	}

	/**
	 * Process a touch event against the activity's content view.
	 */
	public void handleTouchEvent(MotionEvent event)
	{
		if (activity == null)
			return;

		//Access current view
		currentView = findTopViewAt((int)event.getRawX(), 
				(int)event.getRawY(),
				activity.findViewById(android.R.id.content));

		// With nothing under the pointer, any pending press or double-tap start is deselected and
		// forgotten.
		if (currentView == null) {
			if (pressedView != null)
				viewCallback.deselect(pressedView); 
			if (startView != null)
				viewCallback.deselect(startView);

			startView = null;
			pressedView = null;
			return;
		}

		if (event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN)
			touchListener.onPointerDown(currentView);

		// DOWN and MOVE update the pressed view, and UP completes a tap; other actions are
		// ignored.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handleAction(event.getAction());
			break;
		case MotionEvent.ACTION_MOVE: 
			handleAction(event.getAction());
			break;
		case MotionEvent.ACTION_UP:
			handleRelease();
			break;
		default:
			break;
		}
	}

	/**
	 * Indicate to client that multiple pointers have touched.
	 */
	boolean isMultiTouch(MotionEvent event) 
	{
		// More than one pointer cancels any pending single or double tap.
		if (event.getPointerCount() > 1) {
			if (viewCallback != null) {
				if (currentView != null)
					viewCallback.deselect(currentView);
			}
			startView = null;
			pressedView = null;
			return true;
		}
		return false;
	}

	/**
	 * Action up
	 */
	void handleRelease()
	{
		//Process tap cycle: down -> up inside the current view
		if (singleTapMode) {
			// Single tap mode: the release counts only over the view that was last pressed.
			if (currentView == pressedView){
				if (viewCallback != null) {
					viewCallback.deselect(currentView);
					if (pressedView != null)
						viewCallback.deselect(pressedView); 
					if (startView != null)
						viewCallback.deselect(startView);
				}
				startView = null;
				pressedView = null;
				if (touchListener != null) {
					touchListener.onRelease(currentView);
				}
			}

		} else {
			//Process down, up, down cycle inside current view
			if (startView != null && currentView == startView) {
				//end pressed in same view that started
				if (viewCallback != null) 
					viewCallback.deselect(currentView);
				startView = null;
				pressedView = null;
				if (touchListener != null) {
					touchListener.onRelease(currentView);
				}
			} else {
				//first press in this view - store and listen for another release
				if (viewCallback != null)
					viewCallback.select(currentView);
				startView = currentView;
				pressedView = currentView;
			}
		}
	}

	/**
	 * Action down or action move
	 */
	void handleAction(int action)
	{
		// beginTouch is sent only on DOWN and always receives the content view, not the view under
		// the pointer.
		if (viewCallback != null && action == MotionEvent.ACTION_DOWN)
			viewCallback.beginTouch(activity.findViewById(android.R.id.content));

		// Moving onto another view moves the selection and reports a press. A repeated DOWN on the
		// same view reports a press again, while MOVE within it reports nothing.
		if (pressedView != currentView) {
			//new view pressed -- release the previous view
			if (pressedView != null && viewCallback != null)
				viewCallback.deselect(pressedView);

			if (viewCallback != null)
				viewCallback.select(currentView); 

			if (touchListener != null)
				touchListener.onPress(currentView);

			pressedView = currentView;
		} else if (pressedView == currentView &&
				action == MotionEvent.ACTION_DOWN){ 
			if (touchListener != null) {
				touchListener.onPress(currentView);
			}
		}
	}

	/**
	 * Dispatch the touch event to the 
	 * view found under the touch point within the given root.
	 */
	public void dispatchTouch(MotionEvent event, View root)
	{
		if (activity == null)
			return;

		//Access starting view
		currentView = findTopTappableViewAt((int)event.getRawX(), 
				(int)event.getRawY(),
				root);

		// Unlike handleTouchEvent, an empty hit returns here without clearing press state.
		if (currentView == null)
			return;

		final int pointerCount = event.getPointerCount();

		// Exactly two pointers, or one on a FrameLayout, go straight to onMotion and skip tap
		// tracking, so isMultiTouch below only sees three or more pointers.
		if (((currentView instanceof FrameLayout) && pointerCount == 1) ||
				pointerCount == 2) {
			//Pass two-finger touches or one-finger touches on a frame layout to the listener
			touchListener.onMotion(event);
			return;
		}

		//ignore multi-touch
		if (isMultiTouch(event)) {
			if (event.getAction() == MotionEvent.ACTION_POINTER_3_DOWN)
				if (touchListener != null)
					touchListener.onPointerUp(currentView);
			if (event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN)
				touchListener.onPointerDown(currentView);
			return;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handleAction(event.getAction());
			break;
		case MotionEvent.ACTION_MOVE: 
			handleAction(event.getAction());
			break;
		case MotionEvent.ACTION_UP:
			handleRelease();
			break;
		default:
			break;
		}
	}
}
