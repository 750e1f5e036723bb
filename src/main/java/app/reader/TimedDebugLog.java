/*
 * Times intervals and sends debug text. One static start time feeds elapsedSeconds, logcat
 * messages get a date-time prefix, and the broadcast helpers put the message in an intent extra.
 */
package app.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimedDebugLog {
	//Constants
	private static final String TAG = "UtilsTimer";  

	private static final String ACTION_DEBUG = "android.intent.action.RALTEDEX_DEBUG";
	private static final String ACTION_DEBUG_STOP = "android.intent.action.RALTEDEX_DEBUG_STOP";

	public final static String EXTRA_KEY_STRING = "KEY_STRING";  

	private static Context appContext;
	public static final int VIEW_ID = View.generateViewId();
	
	private static long startTimeNanos;

	public static void startTimer() 
	{
		// The start time is shared by all callers, so a second startTimer call resets the interval
		// for everyone.
		startTimeNanos = System.nanoTime(); 		
	}

	public static float elapsedSeconds()
	{
		long endTimeNanos = System.nanoTime(); 
		// Call startTimer first; otherwise the difference is taken from 0, and because nanoTime
		// has an arbitrary origin the result means nothing.
		return TimedDebugLog.nanosToSeconds(endTimeNanos -
				startTimeNanos);
	}

	public static float nanosToSeconds(long nanos)
	{
		// Example: 1,500,000,000 ns gives 1.5 s. A float keeps about seven significant digits.
		return nanos / 1000000000f;				
	}

	public static synchronized void logTimestamped(Context context, String msg) {
		try{
			// The message becomes the timestamp, a colon and the text; the context argument is not
			// read.
			msg = currentTimestamp() + ": " + msg;
			Log.e(TAG, msg);
		} catch(Exception e) {
			Log.e(TAG, "debugFailed");
		}
	}

	public static void log(String msg) {
		TimedDebugLog.logTimestamped(null, msg);
	}

	public static void setContext(Context context) {
		appContext = context;
	}

	/*
	 * Append a line to Debug.txt in the public pictures directory.
	 * Make the file if none exists.
	 * Note:
	 * WRITE_EXTERNAL_STORAGE
	 * permission is required.
	 */
	private static void appendToDebugFile(String text) 
	{       
		try {   
			// Unlike DebugLog, this method does not create the parent directory, so a missing
			// pictures directory ends in a printed IOException.
			File file = new File(
					Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 
					"Debug.txt");

			FileWriter fout;
			if(file.exists())
			{
				fout = new FileWriter(file, true);
			}
			else
			{
				fout = new FileWriter(file);
				file.createNewFile();
			}

			try {
				fout.write(text + "\r\n");

				fout.flush();
			} finally {
				fout.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}       
	}

	public static String currentTimestamp()
	{
		String timestamp = null;

		try {
			// A new formatter per call means no SimpleDateFormat, which keeps mutable state, is
			// shared across threads. On failure null is returned, and the log prefix then reads
			// null.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			timestamp = sdf.format(new Date());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timestamp;
	}

	//INTERPROCESS (BROADCAST MESSAGES) DEBUGGING

	public static void broadcastDebug(Context context, String message) 
	{
		Intent intent = new Intent();
		intent.setAction(ACTION_DEBUG);
		intent.putExtra(EXTRA_KEY_STRING, message);
		context.sendBroadcast(intent);
	}

	public static void broadcastDebugStop(Context context) 
	{
		Intent intent = new Intent();
		intent.setAction(ACTION_DEBUG_STOP);
		context.sendBroadcast(intent);
	}
}
