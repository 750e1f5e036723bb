/*
 * TextView that works as a highlightable item with stored coordinates and a dontUnhighlight flag.
 * select and deselect act only on a real state change, record the id in static fields shared by
 * every instance of this class, and call onSelect or onDeselect. Those callbacks swap the
 * background between the highlight and normal colours from AppSettings and speak the tag. While
 * dontUnhighlight is set, both colour changes are skipped and the background stays as it is.
 */
package app.reader;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class HighlightTextView extends TextView implements Highlightable {
	private ViewStyle style;
	private boolean selected;
	/**
	 * Static, so the last selected and deselected ids are shared by all HighlightTextView
	 * instances; -1 means none.
	 */
	private static int selectedId = -1;
	private static int deselectedId = -1;
	private boolean highlightEnabled = true;
	/**
	 * When true, selecting only speaks, without recolouring, and deselecting leaves the background
	 * as it is.
	 */
	private boolean dontUnhighlight = false;
	private int position = -1;
	private int coordX = -1; 
	private int coordY = -1;

	public HighlightTextView(Context context) {
		super(context);
	}

	public HighlightTextView(Context context, ViewStyle myStyle) {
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
		// A repeat select returns false, so the tag is not spoken twice.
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

		Activity act = (Activity) this.getContext();
		AppSettings settings = AppSettings.get(act);
		if (!dontUnhighlight) {
			this.setBackgroundColor(settings.highlightColor);
		}

		speakTag(this);
	}

	public void speakTag(View view) {
		// The context must be an Activity and the tag must be non-null. Stop and clear run before
		// speak so only this tag is heard.
		SpeechPlayer helper = SpeechPlayer.getInstance((Activity) this.getContext());
		if (helper != null) {
			helper.stop();
			helper.clear();
			helper.speak(getTag().toString(), "text_id");
		}
	}

	@Override
	public void onDeselect() {
		if (dontUnhighlight) {
			return;
		}
		Activity act = (Activity) getContext();
		AppSettings settings = AppSettings.get(act);
		this.setBackgroundColor(settings.backgroundColor);
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public int[] getCoordinates() {
		// Returns a new array {x, y}, which is {-1, -1} until coordinates are stored.
		int[] coordinates = new int[2];
		coordinates[0] = this.coordX;
		coordinates[1] = this.coordY;
		return coordinates;
	}

	@Override
	public boolean setCoordinates(int x, int y) {
		// Values are kept only when both differ from -1. The return value is false in either case.
		if (x != -1 && y != -1) {
			this.coordX = x;
			this.coordY = y;
		}
		return false;
	}

	@Override
	public boolean isDontUnhighlight() {
		return dontUnhighlight;
	}

	@Override
	public void setDontUnhighlight(boolean dontUnhighlight) {
		this.dontUnhighlight = dontUnhighlight;
	}

}
