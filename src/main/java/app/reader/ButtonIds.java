/*
 * Fixed integer view ids shared by the code that builds the buttons and the code that reacts to
 * their clicks; each id must stay unique among the screen's views.
 */
package app.reader;

/**
 * Ids of the buttons of the saved pictures screen (ViewFactory.createRootLayout).
 */
public final class ButtonIds {
	public static final int reloadButton = 1071;
	public static final int closeButton = 1072;
	public static final int infoButton = 1073;
	public static final int nextButton = 1074;
	public static final int firstButton = 1075;
	public static final int previousButton = 1076;
	public static final int lastButton = 1077;
}
