/*
 * Single entry point, so every engine error reaches the debug log and then the log file.
 */
package app.reader;

/**
 * Reports an engine error: it goes to the debug log and is appended to the log file.
 */
public class ErrorReporter {
	public static void report(String text) {
		DebugLog.log(text);
		DebugLog.appendToLogFile(text);
	}
}
