/*
 * EditText that can be selected and deselected as one highlightable item. select and deselect
 * change only on a real state change, store this view's id in fields shared by every instance of
 * the class, and then run onSelect or onDeselect. Those callbacks recolour the background from
 * AppSettings, and selecting also speaks the view's tag. Coordinates and the dontUnhighlight flag
 * are not supported and keep fixed results.
 */
package app.reader;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

public class HighlightEditText extends EditText implements Highlightable {
	private ViewStyle style;
	private boolean selected;
	/**
	 * Static, so all HighlightEditText instances share it: the id of the view selected most
	 * recently, or -1 after clearIds.
	 */
	private static int selectedId = -1;
	private static int deselectedId = -1;
	private boolean highlightEnabled = true;
	private int position = -1;

	public HighlightEditText(Context context) {
		super(context);
	}

	public HighlightEditText(Context context, ViewStyle myStyle) {
		super(context);
		style = myStyle;
	}

	@Override
	public boolean setPosition(int pos) {
		position = pos;
		return true;
	}

	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public boolean select() {
		// Selecting an already selected view returns false and repeats neither the recolour nor
		// the speech.
		if (!selected) {
			selectedId = getId();
			selected = true;
			onSelect();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean deselect() {
		if (selected) {
			deselectedId = getId();
			selected = false;
			onDeselect();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int getDeselectedId() {
		return deselectedId;
	}

	@Override
	public int getSelectedId() {
		return selectedId;
	}

	@Override
	public boolean clearIds() {
		// Resets the shared ids for every instance of this class, not just this one.
		deselectedId = -1;
		selectedId = -1;
		return true;
	}

	@Override
	public ViewStyle getStyle() {
		return style;
	}

	@Override
	public boolean setStyle(ViewStyle myStyle) {
		if (myStyle != null) {
			style = myStyle;
			return true;
		}
		return false;
	}

	@Override
	public boolean setHighlightEnabled(boolean enabled) {
		highlightEnabled = enabled;
		return true;
	}

	@Override
	public boolean isHighlightEnabled() {
		return highlightEnabled;
	}

	@Override
	public void onSelect() {

		// The context must be an Activity, or this cast throws.
		Activity act = (Activity) this.getContext();
		AppSettings settings = AppSettings.get(act);
		this.setBackgroundColor(settings.highlightColor);
		speakTag(this);
	}

	/**
	 * Stopping and clearing the player first means only this tag is heard. The tag must be set, or
	 * toString throws.
	 */
	public void speakTag(View view) {
		SpeechPlayer helper = SpeechPlayer.getInstance((Activity) this.getContext());
		if (helper != null) {
			helper.stop();
			helper.clear();
			helper.speak(getTag().toString(), "text_id");
		}
	}

	@Override
	public void onDeselect() {
		Activity act = (Activity) getContext();
		AppSettings settings = AppSettings.get(act);
		this.setBackgroundColor(settings.backgroundColor);
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Always null here, so callers must handle a missing position.
	 */
	@Override
	public int[] getCoordinates() {
		return null;
	}

	@Override
	public boolean setCoordinates(int x, int y) {
		return false;
	}

	@Override
	public boolean isDontUnhighlight() {
		return false;
	}

	@Override
	public void setDontUnhighlight(boolean dontUnhighlight) {
	}

}
