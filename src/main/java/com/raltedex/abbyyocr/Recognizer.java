package com.raltedex.abbyyocr;

import android.app.Activity;
import android.graphics.Rect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.reader.PathConfig;
import app.reader.TextRegion;

/**
 * Java side of the native OCR engine. Recognized letters come back through
 * callbackRecognizedFinished, zones through callbackZoneLocation, and messages through callback.
 */
public class Recognizer implements Serializable {

	public static String SDK_PATH = "abbyyocr/";
	public static String PACKAGE_NAME = "com.raltedex.mercurypagereader";
	/**
	 * Built once at class load as
	 * "/mnt/sdcard/Android/data/com.raltedex.mercurypagereader/files/abbyyocr/". Reassigning
	 * PACKAGE_NAME or SDK_PATH later does not change it.
	 */
	public static String DATA_FOLDER_PATH = "/mnt/sdcard/Android/data/"
			+ PACKAGE_NAME + "/files/" + SDK_PATH;


	public static volatile int mImageWidth = 0;
	public static volatile int mImageHeight = 0;

	public static class ResultInfo {
		public String text;
		public int code;
	}

	public static interface RecognitionCallback {
		void onMessage(int code, String msg);
	}

	public static interface RecognitionListener {
		void onBegin(List<TextRegion> chars, int pageNo, int lineNo);
		void onBegin();
		void onEnd(List<TextRegion> chars, int pageNo, int lineNo);
		void onEnd();
		void onUpdate(List<TextRegion> chars, int pageNo, int lineNo);
		void onUpdate();
	}

	
	public static class StringPair {
		public String key;
		public String value;
	}

	public static class Zone { // Object containing various data on a zone
		public int index = 0;
		public Rect bounds = new Rect(); // Boundaries of the zone
		
		public Zone () {
			
		}
		
		public Zone(int _index, int l, int t, int r, int b) {
			index = _index;
			bounds.left = l;
			bounds.top = t;
			bounds.right = r;
			bounds.bottom = b;
		}
		
	}

	/**
	 * These lists are static, so every Recognizer shares them. volatile covers only the reference,
	 * not the lists' contents.
	 */
	public static volatile List<Zone> mRectangles = new ArrayList<Zone>();
	public static volatile List<Zone> mIgnoredZones = new ArrayList<Zone>();
	public static volatile List<Zone> mAcceptedZones = new ArrayList<Zone>();

	RecognitionCallback callback_ = null;
	static boolean initialized_ = false;

	Activity activity_ = null;
	
	

	public int initEngine(Activity activity, String sdkPath, String dataPath) {
		activity_ = activity;
		PathConfig config = new PathConfig(activity);
		return InitSDK(sdkPath, dataPath, config.getLibPath(),
				config.getFilesPath(), config.getExternalPath());
	}

	static final Object synchronizationObject_ = new Object();

	public void quitEngine() {
		QuitSDK();
	}

	public int recognize(String taskPath, String language, String pngPath,
			String recsavePath, boolean isZone,
			RecognitionCallback callback,
			int zoneFlag) {

		callback_ = callback;
		// The zones of a new page replace those of the last one.
		mRectangles.clear();
		// isZone becomes 1 or 0 for the engine's saveTxt argument. A zoneFlag of zero or below is
		// sent as 0, so -3 gives 0 and 5 gives 5.
		return IntializeEngine(taskPath, language, pngPath, recsavePath,
				isZone ? 1 : 0, zoneFlag > 0 ? zoneFlag : 0);
	} 
	
	/**
	 * Starts recognition of a single zone; the recognized letters are
	 * collected through callbackRecognizedFinished.
	 * 
	 * @param zoneIndex zone passed to the native engine
	 * @return int result of the native engine
	 */
	public int  recZone(String languages, String imagePath,  RecognitionCallback callback, int zoneIndex) {
		isRecognizing = true;
		callback_ = callback;
		// Each run gets a fresh list, so letters from a previous run are not mixed in. A list
		// obtained earlier from getLetters keeps its old contents.
		mCharArray = new ArrayList<TextRegion>();
		int result = RecZone(zoneIndex);
		// On failure no letter comes, so nothing else ends the run.
		if (result != 0) isRecognizing = false;
		return result;
	} 
	
	
	/**
	 * Starts recognition of the whole image; the recognized letters are
	 * collected through callbackRecognizedFinished.
	 * 
	 * @return int result of the native engine
	 */
	public int  recWhole(String languages, String imagePath,  RecognitionCallback callback, int zoneArg) {
		isRecognizing = true;

		callback_ = callback;
		mCharArray = new ArrayList<TextRegion>();
		int result = RecWhole();
		if (result != 0) isRecognizing = false;
		return result;
	} 
	

	public String errorInfo(int retVal) {
		return ErrorInfo(retVal);
	}
 
	public int getZoneCount() { 
		return GetZoneCount();
	}
	
	/**
	 * Messages that arrive when no callback is registered are dropped.
	 */
	public void callback(int code, String message) {
		if (callback_ != null)
			callback_.onMessage(code, message);
	}

	/**
	 * Called once per recognized letter, adding one TextRegion to the list created by recZone or
	 * recWhole. Only the first character of text is kept, so text must not be empty: substring(0,
	 * 1) throws on an empty string.
	 */
	public void callbackRecognizedFinished(int zone, int top, int left, int width, int height, String text, int lettersCount) {
		TextRegion letter = new TextRegion();
		letter.lineIndex = zone;
		letter.text = text.substring(0, 1);
		letter.pageIndex = zone;
		letter.top = top;
		letter.left = left;
		letter.width = width;
		letter.height = height;
		letter.depth = lettersCount;
		mCharArray.add(letter);
		
		// The run ends with its last letter; lettersCount is the number of letters in it.
		isRecognizing = mCharArray.size() < lettersCount;
	}
	
	/**
	 * Called once per zone. The image size goes into static fields, so the last call wins. Zones
	 * are appended to the static mRectangles, which recognize empties for each new page.
	 */
	public void callbackZoneLocation(int index, int left, int top, int right, int bottom, int page, int imageWidth, int imageHeight) {
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
		Zone zone = new Zone(index, left, top, right, bottom);
		mRectangles.add(zone);		
	}

	private native int InitSDK(String taskPath, String taskDataPath,
			String libDir, String dllsPath, String langsPath);

	private native int IntializeEngine(String taskPath, String language,
			String pngPath, String recsavePath, int saveTxt, int pageCode);

 

	private native void QuitSDK();

	private native int GetZoneCount();
	private native int RecZone(int zoneIndex);
	
	private native int RecWhole();
	
	private native String ErrorInfo(int err);

	private native int ReleaseEngine(String taskPath, String language,
			String pngPath, String recsavePath, int saveTxt, int pageCode);


	public boolean IsRecognizing() {
		return isRecognizing;
	}
	
	/**
	 * Null until recZone or recWhole first runs, so getLetters returns null before then.
	 */
	volatile List<TextRegion> mCharArray = null;
	
	public List<TextRegion> getLetters() {
		return mCharArray;
	}
	
	volatile boolean isRecognizing = false;
	
 
}
