/*
 * Sends debug text three ways: to logcat under one tag, as a line appended to a file on external
 * storage, or as a broadcast intent that carries the message in an extra. The file and broadcast
 * helpers do not depend on the logcat path and need no setup call first.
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

public class DebugLog {
	//Constants
	private static final String TAG = "UtilsTimer";  

	private static final String ACTION_DEBUG = "android.intent.action.RALTEDEX_DEBUG";
	private static final String ACTION_DEBUG_STOP = "android.intent.action.RALTEDEX_DEBUG_STOP";

	public final static String EXTRA_KEY_STRING = "KEY_STRING";  

	private static Context appContext;
	public static final int VIEW_ID = View.generateViewId();

	/**
	 * The context argument is not read, so only msg reaches logcat. Because the method is
	 * synchronized, concurrent callers pass through it one at a time.
	 */
	public static synchronized void logError(Context context, String msg) {
		try{
			Log.e(TAG, msg);
		} catch(Exception e) {
			Log.e(TAG, "debugFailed");
		}
	}

	public static void log(String msg) {
		logError(appContext, msg);
	}

	public static void setContext(Context context) {
	}

	/*
	 * Append a line to logs/log.txt on external storage.
	 * Make the file if none exists.
	 * Note:
	 * WRITE_EXTERNAL_STORAGE
	 * permission is required.
	 */
	public static void appendToLogFile(String text) 
	{       
		try {   
			File file = new File(
					Environment.getExternalStoragePublicDirectory("logs"), 
					"log.txt");

			// The logs directory is created first because FileWriter throws an IOException
			// subclass when the parent directory is missing.
			File parent = new File(file.getParent());
			if(!parent.exists())
			{
				parent.mkdirs();
			}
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
				// CRLF ends each entry. Any IOException is printed and swallowed, so callers never
				// see a write failure.
				fout.write(text + "\r\n");

				fout.flush();
			} finally {
				fout.close();
			}
		} 
		catch (IOException e) {
			e.printStackTrace();
		}       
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
