/*
 * Finds picture files under shared external storage. It lists them, orders them newest first, and
 * names new files by time so that each capture gets its own name.
 */
package app.reader;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Picture files in a folder of a public storage directory, such as Pictures/PageReader where the
 * camera screen saves its pictures.
 */
public class MediaFiles {
	static final String PICTURE_FOLDER = "PageReader";

	/**
	 * Null when the folder does not exist.
	 */
	public static File[] listFiles(String dirType, String folder) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(dirType), folder);
		// Also null on an I/O error or when the path is a file; an empty folder gives an empty
		// array.
		return dir.listFiles();
	}

	/**
	 * Newest first, by modification time.
	 */
	public static File[] sortFiles(File[] files) {
		// Sorting a clone leaves the caller's array in its original order.
		File[] sorted = files.clone();
		Arrays.sort(sorted, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Comparing b to a gives descending order; Long.compare avoids the overflow that
				// subtracting the times could cause.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		return sorted;
	}

	/**
	 * A new file named after the current time in Pictures/PageReader. The folder is created when
	 * missing; the file itself is not.
	 */
	public static File newPictureFile() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), PICTURE_FOLDER);
		dir.mkdirs();
		// Millisecond precision keeps captures within the same second apart; the US locale keeps
		// Western digits whatever the device language.
		String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
		return new File(dir, "IMG_" + stamp + ".jpg");
	}
}
