/*
 * Tracks at most one selected view. select replaces the reference without deselecting the view
 * chosen before it, and beginTouch clears such leftovers at the next touch. Views that are not
 * Highlightable are still tracked but show no change.
 */
package app.reader;

import android.view.View;

/**
 * View callback of TouchDispatcher: a Highlightable view under the finger selects itself (it
 * highlights and speaks its tag) and deselects itself when the finger leaves or the tap is done.
 */
public class CameraController {

	private View selectedView;
	private int controlPosition;
	private int cameraOption;

	public void select(View view) {
		selectedView = view;
		if (view instanceof Highlightable)
			((Highlightable) view).select();
	}

	public void deselect(View view) {
		// The reference is cleared only when the tracked view itself is deselected, so deselecting
		// another view keeps the current selection.
		if (view == selectedView)
			selectedView = null;
		if (view instanceof Highlightable)
			((Highlightable) view).deselect();
	}

	/**
	 * A new touch starts: every other view that is still selected under root is deselected.
	 */
	public void beginTouch(View root) {
		for (View view : TouchDispatcher.collectViews(root))
			if (view != selectedView)
				deselect(view);
	}

	public void setControlPosition(int position) {
		controlPosition = position;
	}

	public void setCameraOption(int option) {
		cameraOption = option;
	}
}
