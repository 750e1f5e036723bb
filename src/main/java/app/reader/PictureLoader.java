/*
 * Shows the saved pictures one at a time in a ReadingView, in the order MediaFiles.sortFiles
 * gives, and keeps the position in ReaderPrefs. Every move goes through moveTo, which saves the
 * index and calls show; show decodes the file and fit scales it, and the layout listener fits
 * again once the view has a size. reload copies the current picture to the input image path and
 * asks the activity, which must also be the Listener, to load it.
 */
package app.reader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.raltedex.mercurypagereader.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.DateFormat;
import java.util.Date;

/**
 * The saved pictures of Pictures/PageReader (newest first), shown one at a time in a ReadingView.
 * The position is kept in ReaderPrefs.loadImageIndex, so a new loader starts at the picture last
 * shown.
 */
public class PictureLoader implements View.OnLayoutChangeListener {
	static final String TAG = "PictureLoader";

	/**
	 * Asked to load (recognize) the input image.
	 */
	public interface Listener {
		public void onRequestLoading();
	}

	final Activity activity;
	final ReadingView readingView;
	final Listener listener;
	File[] pictures;
	int index;

	public <T extends Activity & Listener> PictureLoader(T activity, ReadingView readingView) {
		this.activity = activity;
		this.readingView = readingView;
		this.listener = activity;
		File[] files = MediaFiles.listFiles(Environment.DIRECTORY_PICTURES, MediaFiles.PICTURE_FOLDER);
		// A missing folder gives no pictures.
		pictures = files == null ? new File[0] : MediaFiles.sortFiles(files);
		// The saved index is clamped to the list: with 5 pictures a saved 9 becomes 4; with none,
		// min gives -1 and max raises it to 0, which is never used since every method returns
		// early on an empty list.
		index = Math.max(0, Math.min(ReaderPrefs.loadSettings(activity).loadImageIndex, pictures.length - 1));
		// Each layout change refits, as the view size may differ from when the picture was set.
		readingView.addOnLayoutChangeListener(this);
		show();
	}

	public void first() {
		moveTo(0);
	}

	public void last() {
		// With no pictures this passes -1, which moveTo ignores.
		moveTo(pictures.length - 1);
	}

	/** Stays on the last picture. */
	public void next() {
		moveTo(Math.min(index + 1, pictures.length - 1));
	}

	/** Stays on the first picture. */
	public void previous() {
		moveTo(Math.max(index - 1, 0));
	}

	void moveTo(int position) {
		if (pictures.length == 0)
			return;
		index = position;
		// The whole settings object is loaded and saved back, so the other preferences are kept.
		ReaderPrefs prefs = ReaderPrefs.loadSettings(activity);
		prefs.loadImageIndex = index;
		ReaderPrefs.saveSettings(activity, prefs);
		show();
	}

	void show() {
		if (pictures.length == 0)
			return;
		// A file that cannot be decoded yields null, which leaves no picture drawn and makes fit
		// do nothing.
		readingView.setImageBitmap(BitmapFactory.decodeFile(pictures[index].getPath()));
		fit();
	}

	/**
	 * Scales the picture to fit the view, centred. Before the view is laid out there is nothing to
	 * fit; the layout change fits it.
	 */
	void fit() {
		Bitmap picture = readingView.getImageBitmap();
		if (picture != null)
			readingView.fitImage(1, picture.getWidth() / 2f, picture.getHeight() / 2f);
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		fit();
	}

	/**
	 * "Picture 2 of 3", and on the last picture also that it is the last.
	 */
	public String getForwardStatus() {
		return getStatus(index == pictures.length - 1, R.string.LAST_PICTURE);
	}

	/**
	 * "Picture 2 of 3", and on the first picture also that it is the first.
	 */
	public String getBackwardStatus() {
		return getStatus(index == 0, R.string.FIRST_PICTURE);
	}

	String getStatus(boolean atEnd, int endText) {
		if (pictures.length == 0)
			return activity.getString(R.string.NO_PICTURES);
		String status = getPosition();
		return atEnd ? status + ", " + activity.getString(endText) : status;
	}

	String getPosition() {
		// index is zero-based, so index 1 of 3 pictures reads as picture 2 of 3.
		return String.format("%s %d %s %d", activity.getString(R.string.PICTURE), index + 1,
				activity.getString(R.string.OF), pictures.length);
	}

	/**
	 * The position, file name and time of the current picture.
	 */
	public String getInfo() {
		if (pictures.length == 0)
			return activity.getString(R.string.NO_PICTURES);
		File picture = pictures[index];
		return String.format("%s, %s, %s", getPosition(), picture.getName(),
				DateFormat.getDateTimeInstance().format(new Date(picture.lastModified())));
	}

	/**
	 * The current picture becomes the input image and the listener is asked to load it. With no
	 * pictures, or when the copy fails, nothing is loaded.
	 */
	public void reload() {
		if (pictures.length == 0)
			return;
		try {
			// Overwrites any earlier input image; on failure the listener is not called.
			Files.copy(pictures[index].toPath(), Paths.get(ImagePaths.getInputImagePath(activity)),
					StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			Log.e(TAG, e.toString());
			return;
		}
		listener.onRequestLoading();
	}
}
