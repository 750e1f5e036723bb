/*
 * Builds file paths in the app's private files directory for the input image, the deskewed image
 * and the recognized-text XML. Each call rebuilds the path from getFilesDir, so the Activity must
 * be available.
 */
package app.reader;

import android.app.Activity;

import java.io.File;

public class ImagePaths {
	/**
	 * Static but not final, so a change here redirects every later path lookup.
	 */
	static String inputImageFileName = "input.jpg";
	static String deskewedImageFileName = "deskewed.jpg";
	static String recognizedTextFileName = "recognized_text.xml";
	
	public static String getRecognizedTextPath(Activity act) {
		return act.getFilesDir().getPath() + File.separator + recognizedTextFileName;
	}
	
	public static String getDeskewedImagePath(Activity act) {
		return act.getFilesDir().getPath() + File.separator + deskewedImageFileName;
	}

	public static String getInputImagePath(Activity act) {
		return act.getFilesDir().getPath() + File.separator + inputImageFileName;
	}
}
