/*
 * Builds each screen's view tree in code from nested LinearLayout bars, all painted with the
 * AppSettings background colour. The public builders compose bar, weighted, imageButton and
 * textButton. Side bars are one tenth of the screen width wide (barSize), and buttons split their
 * bar equally through weight 1. Every button carries the id that click handling keys on and a tag
 * resolved from the same string resource as its label. The reading layouts put the page under a
 * full-size view (touchArea) that takes touches first.
 */
package app.reader;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltedex.mercurypagereader.R;

/**
 * Builds the screens in code. Buttons are Highlight* views whose tag is the text spoken when they
 * are touched; their ids (ResourceIds2, ButtonIds) are the ones the click listeners act on.
 */
public class ViewFactory {

	/**
	 * Shorthand for filling the parent, used for most widths and heights below.
	 */
	static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;

	/**
	 * Camera screen: the preview (tapped, it takes the picture) between two control bars.
	 */
	public static LinearLayout wrapInLayout(Activity a, View preview, float weight) {
		// The saved modes choose the starting icons: readingMode 0 shows the wrapped icon and
		// tableMode 0 the table-on icon, and any other value shows the other icon.
		ReaderPrefs prefs = ReaderPrefs.loadSettings(a);
		// Giving the preview a button id and tag makes a touch on it handled and spoken like any
		// other button.
		preview.setId(ResourceIds2.actionButton);
		preview.setTag(a.getString(R.string.CAMERA_LAYOUT_TAKE_PICTURE));
		// Three columns side by side: a left bar of four buttons, the preview stretched by its
		// weight, and a right bar of three, with both side bars barSize wide and full height.
		return bar(a, View.NO_ID, LinearLayout.HORIZONTAL, new ViewGroup.LayoutParams(MATCH, MATCH),
				bar(a, View.NO_ID, LinearLayout.VERTICAL, new LinearLayout.LayoutParams(barSize(a), MATCH),
						imageButton(a, ResourceIds2.backButton, R.string.TITLE_LAYOUT_BACKVIEW, R.drawable.back_button_1),
						imageButton(a, ResourceIds2.saveButton, R.string.SAVE_PICTURE, R.drawable.raltedex_save1),
						imageButton(a, ResourceIds2.settingsButton, R.string.LOAD_MODE, R.drawable.raltedex_load1),
						imageButton(a, ResourceIds2.readingModeButton, R.string.TOGGLE_READING_MODE, prefs.readingMode == 0
								? R.drawable.raltedex_reading_wrapped1 : R.drawable.raltedex_reading_original1)),
				weighted(preview, weight),
				bar(a, View.NO_ID, LinearLayout.VERTICAL, new LinearLayout.LayoutParams(barSize(a), MATCH),
						imageButton(a, ResourceIds2.externalSettingsButton, R.string.SETTINGS, R.drawable.raltedex_settings_1),
						imageButton(a, ResourceIds2.tableModeButton, R.string.TABLE_DETECTION, prefs.tableMode == 0
								? R.drawable.raltedex_table_on1 : R.drawable.raltedex_table_off1),
						// CameraReaderActivity.onResume turns the torch on once the screen is built.
						imageButton(a, ResourceIds2.flashButton, R.string.FLASH_ON, R.drawable.raltedex_lightbulb_on)));
	}

	/**
	 * Label shown over the screen when CZECH_VERSION.txt exists.
	 */
	public static View createOverlay(Activity a) {
		// A wrap-content label anchored bottom centre; its FrameLayout params only apply when it
		// is added to a FrameLayout parent.
		TextView label = new TextView(a);
		label.setText(R.string.app_name);
		label.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		return label;
	}

	/**
	 * Loading screen: the loading text above the view that resumes a paused recognition.
	 */
	public static LinearLayout createContentLayout(Activity a, LinearLayout group, int orientation) {
		// The caller's group is filled rather than replaced, so calling this twice on one group
		// adds both text views again.
		group.setOrientation(orientation);
		group.addView(textButton(a, ResourceIds2.loadingText, R.string.LOADING_LAYOUT_TEXTVIEW));
		group.addView(textButton(a, ResourceIds2.resumeView, R.string.PLEASE_WAIT));
		return group;
	}

	/**
	 * Page layout of the reading screen: the control bar above the page, the save button beside it.
	 */
	public static LinearLayout createContainer(Activity a, View readingView, int id) {
		// Control bar on top at height barSize; below it, a row with weight 1 holds the covered
		// page (weight 1) beside a side bar with only the save button.
		return bar(a, id, LinearLayout.VERTICAL, new ViewGroup.LayoutParams(MATCH, MATCH),
				readingControls(a, true),
				bar(a, View.NO_ID, LinearLayout.HORIZONTAL, new LinearLayout.LayoutParams(MATCH, MATCH, 1),
						weighted(touchArea(a, readingView), 1),
						bar(a, ResourceIds2.sideTouchArea, LinearLayout.VERTICAL, new LinearLayout.LayoutParams(barSize(a), MATCH),
								imageButton(a, ResourceIds2.saveButton, R.string.SAVE_TEXT, R.drawable.raltedex_save1))));
	}

	/**
	 * Wrapped layout of the reading screen: the control bar, the text, the wrap button below.
	 */
	public static LinearLayout createWeightedContainer(Activity a, View pageView, float weight) {
		// Vertical stack: control bar without refresh, the covered page stretched by weight, then
		// a bottom bar of height barSize with only the wrap button.
		return bar(a, View.NO_ID, LinearLayout.VERTICAL, new ViewGroup.LayoutParams(MATCH, MATCH),
				readingControls(a, false),
				weighted(touchArea(a, pageView), weight),
				bar(a, ResourceIds2.bottomTouchArea, LinearLayout.HORIZONTAL, new LinearLayout.LayoutParams(MATCH, barSize(a)),
						textButton(a, ResourceIds2.wrapButton, R.string.WRAPPED)));
	}

	public static KeyBlockingEditText createPageView(Activity a) {
		KeyBlockingEditText pageView = new KeyBlockingEditText(a);
		// The id lets findViewById find the page after it has been placed in a container.
		pageView.setId(ResourceIds2.textView);
		return pageView;
	}

	public static ReadingView createReadingView(Activity a) {
		return new ReadingView(a);
	}

	/**
	 * Saved pictures screen: the picture between two control bars.
	 */
	public static LinearLayout createRootLayout(Activity a, View pictureView, float weight) {
		// Three columns: navigation bar, the picture inside the touch_surface bar stretched by
		// weight, and a second bar; the picture itself keeps whatever layout params the caller
		// gave it.
		return bar(a, View.NO_ID, LinearLayout.HORIZONTAL, new ViewGroup.LayoutParams(MATCH, MATCH),
				bar(a, ResourceIds2.first_control, LinearLayout.VERTICAL, new LinearLayout.LayoutParams(barSize(a), MATCH),
						imageButton(a, ButtonIds.closeButton, R.string.TITLE_LAYOUT_BACKVIEW, R.drawable.back_button_1),
						textButton(a, ButtonIds.firstButton, R.string.FIRST_PICTURE),
						imageButton(a, ButtonIds.previousButton, R.string.PREVIOUS_PICTURE, R.drawable.raltedex_arrow_left1),
						textButton(a, ButtonIds.infoButton, R.string.PICTURE_INFO)),
				bar(a, ResourceIds2.touch_surface, LinearLayout.HORIZONTAL, new LinearLayout.LayoutParams(MATCH, MATCH, weight),
						pictureView),
				bar(a, ResourceIds2.second_control, LinearLayout.VERTICAL, new LinearLayout.LayoutParams(barSize(a), MATCH),
						imageButton(a, ButtonIds.reloadButton, R.string.READ_IMAGE, R.drawable.raltedex_load1),
						imageButton(a, ButtonIds.nextButton, R.string.NEXT_PICTURE, R.drawable.raltedex_arrow_right1),
						textButton(a, ButtonIds.lastButton, R.string.LAST_PICTURE)));
	}

	public static TouchDispatcher3 createTouchDispatcher(Activity a, TouchDispatcher3.DispatchListener listener) {
		return new TouchDispatcher3(a, listener);
	}

	/**
	 * The control bar of the reading screen; refresh redraws the page, so only the page layout has it.
	 */
	static LinearLayout readingControls(Activity a, boolean page) {
		// Seven weight-1 buttons share the bar width equally, each getting a seventh; adding
		// refresh makes eight, so each gets an eighth.
		LinearLayout controls = bar(a, ResourceIds2.topTouchArea, LinearLayout.HORIZONTAL, new LinearLayout.LayoutParams(MATCH, barSize(a)),
				imageButton(a, ResourceIds2.closeButton, R.string.TITLE_LAYOUT_BACKVIEW, R.drawable.back_button_1),
				imageButton(a, ResourceIds2.prevPageButton, R.string.PREVIOUS_PAGE, R.drawable.raltedex_arrow_left1),
				textButton(a, ResourceIds2.prevLineButton, R.string.PREVIOUS_LINE),
				textButton(a, ResourceIds2.toggleButton, R.string.TOGGLE_READING),
				textButton(a, ResourceIds2.nextLineButton, R.string.NEXT_LINE),
				imageButton(a, ResourceIds2.nextPageButton, R.string.NEXT_PAGE, R.drawable.raltedex_arrow_right1),
				imageButton(a, ResourceIds2.zoomButton, R.string.ZOOM, R.drawable.raltedex_magnifier));
		if (page)
			controls.addView(textButton(a, ResourceIds2.refreshButton, R.string.REFRESH));
		return controls;
	}

	/**
	 * The page with the multi-touch area over it, which takes the touches the page gets.
	 */
	static RelativeLayout touchArea(Activity a, View page) {
		// Not a FrameLayout: TouchDispatcher takes any FrameLayout as the target of every touch.
		RelativeLayout area = new RelativeLayout(a);
		// Added after the page and filling the area, this view is drawn above the page and
		// receives touches on it before the page does.
		View multiTouchArea = new View(a);
		multiTouchArea.setId(ResourceIds2.multiTouchArea);
		area.addView(page);
		area.addView(multiTouchArea, new RelativeLayout.LayoutParams(MATCH, MATCH));
		return area;
	}

	static LinearLayout bar(Activity a, int id, int orientation, ViewGroup.LayoutParams params, View... views) {
		LinearLayout bar = new LinearLayout(a);
		bar.setId(id);
		bar.setOrientation(orientation);
		bar.setLayoutParams(params);
		// The colour is read each time a bar is built, so a bar shows the setting current at that
		// moment.
		bar.setBackgroundColor(AppSettings.get(a).backgroundColor);
		// Children are added in argument order, giving left to right or top to bottom depending on
		// orientation.
		for (View view : views)
			bar.addView(view);
		return bar;
	}

	static View weighted(View view, float weight) {
		// Any layout params the view had are replaced.
		view.setLayoutParams(new LinearLayout.LayoutParams(MATCH, MATCH, weight));
		return view;
	}

	static HighlightImageView imageButton(Activity a, int id, int tag, int image) {
		// The tag is the string of the given resource resolved now, so it follows the app's
		// language at build time; the button takes weight 1 in its bar.
		return HighlightImageView.createHighlightImageView(a, id, a.getString(tag), AppSettings.get(a).backgroundColor,
				true, image, new LinearLayout.LayoutParams(MATCH, MATCH, 1), 0, 0, null);
	}

	static HighlightTextView textButton(Activity a, int id, int tag) {
		HighlightTextView button = new HighlightTextView(a);
		button.setId(id);
		// setText shows the resource and setTag stores its resolved string, so the label and the
		// spoken tag always match.
		button.setText(tag);
		button.setTag(a.getString(tag));
		button.setGravity(Gravity.CENTER);
		button.setLayoutParams(new LinearLayout.LayoutParams(MATCH, MATCH, 1));
		return button;
	}

	static int barSize(Activity a) {
		// Integer division: a width of 1080 gives 108, and 1085 also gives 108 because the
		// remainder is dropped.
		return AppLauncher.getScreenWidth(a) / 10;
	}
}
