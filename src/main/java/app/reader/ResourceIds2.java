/*
 * Holds fixed integer ids for views created in code and looked up again by id. Each screen has its
 * own block of numbers, with free numbers between the blocks. Every id must stay unique and clear
 * of the literal ids listed in the class comment, since two views sharing an id in one hierarchy
 * make a lookup return whichever is found first.
 */
package app.reader;

/**
 * Ids of the views that ViewFactory builds in code (camera, loading and reading screens). They
 * stay clear of the literal ids used elsewhere (14, 131, 152, 182-184, 1211, 1212, 1521, 1525,
 * 900006).
 */
public final class ResourceIds2 {
	// camera screen
	public static final int saveButton = 1001;
	public static final int readingModeButton = 1002;
	public static final int settingsButton = 1003;
	public static final int tableModeButton = 1004;
	public static final int externalSettingsButton = 1005;
	public static final int inactiveButton = 1006;
	public static final int actionButton = 1007;
	public static final int backButton = 1008;
	public static final int flashButton = 1009;

	// loading screen
	public static final int loadingText = 1021;
	public static final int resumeView = 1022;

	// reading screen
	public static final int readingViewId = 1041;
	public static final int readingPanelId = 1042;
	public static final int textView = 1043;
	public static final int topTouchArea = 1044;
	public static final int sideTouchArea = 1045;
	public static final int bottomTouchArea = 1046;
	public static final int multiTouchArea = 1047;
	public static final int wrapButton = 1048;
	public static final int closeButton = 1049;
	public static final int toggleButton = 1050;
	public static final int prevPageButton = 1051;
	public static final int nextPageButton = 1052;
	public static final int prevLineButton = 1053;
	public static final int nextLineButton = 1054;
	public static final int refreshButton = 1055;
	public static final int zoomButton = 1056;

	// saved pictures screen
	public static final int first_control = 1061;
	public static final int second_control = 1062;
	public static final int touch_surface = 1063;
}
