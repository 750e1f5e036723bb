/*
 * Reads and writes the reader's integer settings in one private shared-preferences file opened in
 * multi-process mode. Each toggle loads every stored value, flips one on/off field, saves the
 * whole set back with a synchronous commit and returns a localized message for the caller to
 * announce.
 */
package app.reader;

import com.raltedex.mercurypagereader.R;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

/**
 * Static helpers that store ReaderPrefs as ints in one shared-preferences file and flip the two
 * on/off modes.
 */
public class ReaderPrefs implements Serializable {


	static String PREFS_NAME = "com.raltedex.mercurypagereader";
	static String lightKey = "KEY_LIGHT";
	static String tableModeKey = "KEY_TABLE_MODE";
	static String readingModeKey = "KEY_READING_MODE";
	
	static String registeredKey = "KEY_REGISTERED";
	static String loadImageIndexKey = "KEY_LOADIMAGE_INDEX";
	static String monthKey = "KEY_MONTH";
	static String dayKey = "KEY_DAY";
	static String yearKey = "KEY_YEAR";
	static String exposureLevelKey = "KEY_EXPOSURE_LEVEL";
	static String savedZoomKey = "KEY_SAVED_ZOOM";
	static String colorModeKey = "KEY_COLORMODE";
	


	/**
	 * The toggles treat readingMode and tableMode as 0 or 1: a 0 becomes 1 and any other value
	 * becomes 0.
	 */
	public int light, tableMode, registered, loadImageIndex, readingMode, exposureLevel, savedZoom, month, colorMode;
	/** Not stored: keeps its default, so deskewing stays requested. */
	public int deskewMode;
	
	
	public static void saveSettings(Activity context, ReaderPrefs s)
	{
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 
				Context.MODE_MULTI_PROCESS|
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(lightKey, s.light);
		editor.putInt(tableModeKey, s.tableMode);
		editor.putInt(registeredKey, s.registered);
		editor.putInt(loadImageIndexKey, s.loadImageIndex);
		editor.putInt(readingModeKey, s.readingMode);
		editor.putInt(exposureLevelKey, s.exposureLevel);
		editor.putInt(savedZoomKey, s.savedZoom);
		editor.putInt(monthKey, s.month);
		editor.putInt(colorModeKey, s.colorMode);
		// commit writes before returning, so a loadSettings call right after sees the new values.
		editor.commit();
	}
	
	public static ReaderPrefs loadSettings(Activity context)
	{
		ReaderPrefs s = new ReaderPrefs();
		
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 
				Context.MODE_MULTI_PROCESS|
				Context.MODE_PRIVATE);
		
		// Missing keys default to 0, except readingMode, which defaults to 1 so the first toggle
		// switches it to 0.
		s.light = settings.getInt(lightKey, 0);
		s.tableMode = settings.getInt(tableModeKey, 0);
		s.registered = settings.getInt(registeredKey, 0);
		s.loadImageIndex = settings.getInt(loadImageIndexKey, 0);
		s.readingMode = settings.getInt(readingModeKey, 1);
		s.month = settings.getInt(monthKey, 0);
		s.exposureLevel = settings.getInt(exposureLevelKey, 0);
		s.savedZoom = settings.getInt(savedZoomKey, 0);
		s.colorMode = settings.getInt(colorModeKey, 0);
		return s;
	}
	
	public static String toggleReadingMode(Activity a){
		
		ReaderPrefs set = loadSettings(a);
		
   	 	if (set.readingMode == 0){
   	 		set.readingMode = 1;
   	 	}else{
   	 		set.readingMode = 0;
   	 	}
   	 	
		 // Mode 0 is announced as WRAPPED and 1 as ORIGINAL; for example a stored 1 flips to 0 and
		 // gives the READING_MODE text followed by WRAPPED.
		 String msg = String.format(a.getString(R.string.READING_MODE) + " %s", set.readingMode == 0 ? a.getString(R.string.WRAPPED):
    	  a.getString(R.string.ORIGINAL));
		 
		 // Saving rewrites every stored field with the values just loaded, so only readingMode
		 // changes.
		 saveSettings(a, set);
		 
		 return msg;
		 
	}
	
	
	public static String toggleTableMode(Activity a){
		
		ReaderPrefs set = loadSettings(a);
		
    	 if (set.tableMode == 0){
    		 set.tableMode = 1;
    	 }else{
    		 set.tableMode = 0;
    	 }
    	 
		 // Here 0 is announced as ENABLED and 1 as DISABLED; with no stored value the first toggle
		 // sets 1 and gives DISABLED.
		 String msg = String.format(a.getString(R.string.TABLE_DETECTION) + " %s", set.tableMode == 0 ? a.getString(R.string.ENABLED):
    	  a.getString(R.string.DISABLED));
		 
		 saveSettings(a, set);
		 
		 return msg;
		 
	}
}
