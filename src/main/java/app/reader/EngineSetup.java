/*
 * System.load needs a full file path, so the folder is joined to the name from mapLibraryName,
 * which adds the lib prefix and .so suffix on Android.
 */
package app.reader;

import java.io.File;

/**
 * Makes the native OCR engine ready: loads its library from the app's library folder.
 */
public class EngineSetup {
	static final String LIBRARY_NAME = "abbyyocr";

	public static void install(PathConfig config) {
		System.load(config.getLibPath() + File.separator + System.mapLibraryName(LIBRARY_NAME));
	}
}
