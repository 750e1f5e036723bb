/*
 * ImageView that works as a highlightable item, like the edit-text version, and also stores screen
 * coordinates. select and deselect change only on a real state change. They record the view's id
 * in static fields shared by all instances of this class and call onSelect or onDeselect, which
 * set the background to the highlight or normal colour from AppSettings. Selecting also speaks the
 * tag. createHighlightImageView builds a configured view in one call.
 */
package app.reader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class HighlightImageView extends ImageView implements Highlightable {
	private ViewStyle style;
	private boolean selected;
	/**
	 * Static fields shared by every HighlightImageView; -1 means no id has been recorded since the
	 * last clearIds.
	 */
	private static int selectedId = -1;
	private static int deselectedId = -1;
	private boolean highlightEnabled = true;
	private int position = -1;
	private int coordX = -1; 
	private int coordY = -1;

	public HighlightImageView(Context context) {
		super(context);
	}

	public HighlightImageView(Context context, ViewStyle myStyle) {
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
		// Returns false without repeating the highlight or the speech when the view is already
		// selected.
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

		// The context must be an Activity, since both the settings lookup and the speech player
		// take one.
		Activity act = (Activity) this.getContext();
		AppSettings settings = AppSettings.get(act);
		this.setBackgroundColor(settings.highlightColor);
		speakTag(this);

	}

	@Override
	public void onDeselect() {
		Activity act = (Activity) this.getContext();
		AppSettings settings = AppSettings.get(act);
		this.setBackgroundColor(settings.backgroundColor);
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	public void speakTag(View view) {
		// Stopping and clearing the player before speaking cuts off any earlier speech. The tag
		// must be non-null.
		SpeechPlayer helper = SpeechPlayer.getInstance((Activity) this.getContext());
		if (helper != null) {
			helper.stop();
			helper.clear();
			helper.speak(getTag().toString(), "text_id");
		}
	}

	/**
	 * Only positive imageId, x and y are applied; 0 or a negative value leaves the default. The
	 * bitmap is set after the resource, so it wins if both are given. Position, style and
	 * coordinates are not set here.
	 */
	public static HighlightImageView createHighlightImageView(Activity act, int id, String tag, int background, boolean enabled, int imageId,
			LinearLayout.LayoutParams layoutParams, int x, int y, Bitmap bitmap) {
		HighlightImageView view = new HighlightImageView(act);

		view.setHighlightEnabled(enabled);
		view.setLayoutParams(layoutParams);
		view.setTag(tag);
		view.setBackgroundColor(background);
		view.setId(id);

		if (imageId > 0) {
			view.setImageResource(imageId);
		}
		if (x > 0) {
			view.setX(x);
		}
		if (y > 0) {
			view.setY(y);
		}
		
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		}
		return view;
	}

	
	/**
	 * Returns a new two-element array {x, y}, which holds {-1, -1} until setCoordinates stores
	 * values.
	 */
	@Override
	public int[] getCoordinates() {
		int[] coordinates = new int[2];
		coordinates[0] = this.coordX;
		coordinates[1] = this.coordY;
		return coordinates;
	}

	@Override
	public boolean setCoordinates(int x, int y) {
		// Stores the values only when neither is -1; the method returns false whether or not it
		// stored them.
		if (x != -1 && y != -1) {
			this.coordX = x;
			this.coordY = y;
		}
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
