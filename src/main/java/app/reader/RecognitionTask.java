/*
 * Runs one OCR recognition off the UI thread behind a cancelable progress dialog. doRecognition
 * starts the engine, recognizes the input into a private result file, reads that file back and
 * deletes it, then quits the engine. Recognizer progress arrives through onMessage and reaches the
 * dialog via publishProgress. Cancelling the dialog ends the activity and, unless the cancelled
 * flag is set, kills the process whose id is held in the static processId. onResult closes the
 * dialog, sets that flag and notifies the activity if it is a RecognitionListener.
 */
package app.reader;

import com.raltedex.mercurypagereader.R;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.WindowManager;

import com.raltedex.abbyyocr.Recognizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;

/**
 * The params are String[] {input image, deskewed image, recognized text}. The result is a StringPair: key holds error
 * text, or "" on success, and value holds the recognized text.
 */
public class RecognitionTask extends AsyncTask implements
		DialogInterface.OnCancelListener, Recognizer.RecognitionCallback {
	Activity activity;
	boolean verbose;
	boolean deskew = false;
	String resultFileName = "result.txt";
	int recognizeMode = 0;
	String deskewedImagePath = null;

	Recognizer recognizer = new Recognizer();

	/**
	 * The field is static, so it keeps the id from an earlier task; zero means no task has
	 * started.
	 */
	static int processId = 0;

	protected Object doInBackground(Object[] objParams) {
		return doRecognition((String[]) objParams);
	}

	protected void onPostExecute(Object result) {
		onResult((Recognizer.StringPair) result);
	}

	/**
	 * Progress update
	 */
	protected void onProgressUpdate(Object[] values) {
		updateProgress((Recognizer.ResultInfo[]) values);
	}

	public RecognitionTask(Activity activity, boolean verbose, boolean deskew,
			int recognizeMode) {
		this.activity = activity;
		this.verbose = verbose;
		this.deskew = deskew;
		this.recognizeMode = recognizeMode;
	}

	ProgressDialog progressDialog;

	/**
	 * Setup the dialog
	 */
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle(activity
				.getString(R.string.RECOGNIZING) + "...");
		progressDialog.setMessage(activity
				.getString(R.string.PLEASE_WAIT) + "...");
		progressDialog.setCancelable(true);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		// A null format hides the numeric count shown next to the bar.
		progressDialog.setProgressNumberFormat(null);
		// The dialog does not block touches outside it, dim the screen or take focus, so the
		// activity behind it stays usable while recognition runs.
		progressDialog.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		progressDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		progressDialog.setOnCancelListener(this);

		progressDialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

		progressDialog.show();

	}

	protected Recognizer.StringPair doRecognition(String[] recParams) {
		// myPid is this app's own process, so a kill in onCancel ends the whole app.
		processId = android.os.Process.myPid();

		// No dialog means onPreExecute did not run, and onResult then receives null.
		if (progressDialog == null)
			return null;

		File outputFile = createOutputFile();

		Recognizer.StringPair result = new Recognizer.StringPair();

		if (initEngine(result))
			recognizeFile(result, recParams[0], outputFile, recParams[1],
					recParams[2]);
		// The engine is quit even when initialization failed.
		quitEngine();

		return result;
	}

	private String readFile(File file) {
		// Problems become the returned text instead of an error, so a success result can carry a
		// message like this one as its value.
		String result = "File doesn't exist!";

		try {

			if (file.exists()) {
				result = "Can't read!";

				if (file.canRead()) {
					try {

						FileReader fileReader = new FileReader(file);
						BufferedReader bufReader = new BufferedReader(
								fileReader);
						StringBuilder builder = new StringBuilder();
						String line;
						while ((line = bufReader.readLine()) != null) {
							builder.append(line);
							builder.append('\n');
						}
						bufReader.close();
						result = builder.toString();
					} catch (FileNotFoundException e) {
						result = e.getMessage();
					}
				}
			}
		} catch (Exception e) {
			result = e.getMessage();
		}
		return result;
	}

	private File createOutputFile() {
		File resultDir = activity.getDir("recognition", Activity.MODE_PRIVATE);
		File outputFile = new File(resultDir, resultFileName);
		// Removes a leftover result from an earlier run so it is not read back as this run's
		// output.
		outputFile.delete();
		return outputFile;
	}

	private boolean initEngine(Recognizer.StringPair result) {
		new PathConfig(activity);

		// init engine
		int init = recognizer.initEngine(activity, StringTable.primary,
				StringTable.secondary);
		if (init != 0) {
			// The code prints as eight hex digits; for example, 26 gives 0000001A.
			result.key = String.format("Failed to start: %1$08X - %2$s\n",
					init, recognizer.errorInfo(init));
			result.value = "";
			Log.e("", result.key);
			return false;
		}

		// engine started
		result.key = "";
		return true;
	}

	private void quitEngine() {
		recognizer.quitEngine();
	}

	private boolean recognizeFile(Recognizer.StringPair result, String path,
			File outputFile, String deskewedImagePath, String recognizedTextPath) {
		// recognize
		this.deskewedImagePath = deskewedImagePath;
		int recognize = recognizer.recognize(path, outputFile.getAbsolutePath(),
				deskewedImagePath, recognizedTextPath, verbose, this, recognizeMode);
		// On failure the error is reported, value is emptied and the partial output file is
		// removed.
		if (recognize != 0) {
			// error
			result.key = String.format("Failed to recognize: %1$08X - %2$s\n",
					recognize, recognizer.errorInfo(recognize));
			ErrorReporter.report(result.key);
			result.value = "";
			outputFile.delete();
			return false;
		}

		// recognized
		result.key = "";
		result.value = readFile(outputFile);
		outputFile.delete();
		return true;
	}
	
	public static String getMonthName(int month) {
        String[] monthStr = {
                "January",
                "February",
                "March",
                "April",
                "May",
                "June",
                "July",
                "August",
                "September",
                "October",
                "November",
                "December"
        };
        // month is zero-based, with 0 for January; a value outside 0..11 throws
        // ArrayIndexOutOfBoundsException.
        return monthStr[month];
    }


	/**
	 * Dismiss the dialog and notify the listener
	 */
	protected void onResult(Recognizer.StringPair result) {

		if (progressDialog != null)
			progressDialog.dismiss();

		if (activity instanceof RecognitionListener) {
			((RecognitionListener) activity).onRecognitionStart();
		}

		// The flag is set between the two callbacks, so onRecognitionEnd already sees
		// wasCancelled() as true, and a later dialog cancel will not kill the process.
		cancelled = true;

		if (activity instanceof RecognitionListener) {
			((RecognitionListener) activity).onRecognitionEnd();
		}
	}

	/**
	 * Update progress dialog
	 */
	protected void updateProgress(Recognizer.ResultInfo... values) {
		// The message code is used directly as the bar position on the 0..100 scale.
		progressDialog.setProgress(values[0].code);
	}

	/**
	 * Callback: Progress message has arrived
	 */
	@Override
	public void onMessage(int code, String message) {
		Recognizer.ResultInfo resultInfo = new Recognizer.ResultInfo();
		resultInfo.code = code;
		resultInfo.text = message;
		publishProgress(new Recognizer.ResultInfo[] { resultInfo });
	}

	/**
	 * Cancelled
	 */

	@Override
	protected void onCancelled() {
		super.onCancelled();

		Log.e("", "Cancelled");
	}

	@Override
	public void onCancel(DialogInterface dialog) {

		// The process is killed only when an id is stored and the cancelled flag is false.
		if (!(processId == 0 || cancelled))
			android.os.Process.killProcess(processId);

		activity.finish();
	}

	public static interface RecognitionListener {
		public void onRecognitionStart();

		public void onRecognitionEnd();
	}

	private boolean cancelled;

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
		// Cancelling the dialog runs onCancel, which finishes the activity. With the flag set to
		// false and an id stored, it also kills the process.
		if (progressDialog != null)
			progressDialog.cancel();
	}

	public boolean wasCancelled() {
		return this.cancelled;
	}

}
