/*
 * Static file helpers; the private constructor keeps the class from being instantiated. Paths
 * resolve under the shared external storage through Environment.
 */
package app.reader;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Files in the public storage folders: the licence file and saved pictures.
 */
public class LicenseFileUtils {

	private LicenseFileUtils() {
	}

	/**
	 * Makes the folder the file goes in.
	 */
	public static void ensureDirectory(File file) {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			// mkdirs also creates any missing parent folders.
			dir.mkdirs();
		}
	}

	/**
	 * A file in a public folder type, e.g. Environment.DIRECTORY_PICTURES.
	 */
	public static File getOutputFile(String name, String dirType) {
		// The folder is not created here; calling ensureDirectory with the result first makes it.
		return new File(Environment.getExternalStoragePublicDirectory(dirType), name);
	}

	/**
	 * The licence file, where LicensingTask.writeLicenseFile writes it.
	 */
	public static File getLicenseFile(String name, String dir) {
		// dir is passed on as the folder type, which is joined under the external storage root, so
		// a relative path such as the one OnlineCheckCallback uses also works.
		return getOutputFile(name, dir);
	}

	public static boolean deleteFile(File file) {
		// Returns false when nothing was deleted, which includes a missing file.
		return file.delete();
	}

	public static List<String> readLines(File file) throws IOException {
		List<String> lines = new ArrayList<String>();
		// Reads with the default charset; lines lose their terminators, and an empty file gives an
		// empty list.
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} finally {
			reader.close();
		}
		return lines;
	}
}
