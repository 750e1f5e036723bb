/*
 * Runs OCR zone by zone on a background thread over the zones held in Recognizer's static lists,
 * reporting each zone's outcome to a RecognitionListener on the UI thread. onPreExecute first
 * splits Recognizer.mRectangles into accepted and ignored zones by size and by distance from the
 * side edges. recognizeZones then starts the engine, skips ignored zone indexes, waits on each
 * remaining zone, posts its letters and stops the engine. drawZones reads the same static lists
 * and edgeRatio, so it shows the most recent split.
 */
package app.reader;

import android.app.Activity;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.raltedex.abbyyocr.Recognizer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class RecognizerFirstZoneTask extends AsyncTask implements Recognizer.RecognitionCallback, Serializable  {
    @SuppressWarnings("unused")
    private static final String TAG = "RecognizerFirstZoneTask";

    String resultFileName = "result.txt";
    int zoneCounter = 0;
    /**
     * Read once from the recognizer at construction; recognizeZones loops over indexes 0 to
     * zoneCount - 1.
     */
    int zoneCount = 0;

    Recognizer recognizer = new Recognizer();
    
    Activity activity = null;
    Recognizer.RecognitionListener listener = null;
    /**
     * Pid recorded by recognizeZones and shared by all instances; killRecognition does nothing
     * while it is 0.
     */
    static int processId = 0;
    /**
     * Static ratios set in onPreExecute and read by drawZones, so drawZones sees 0 until a task
     * has been prepared.
     */
    public static double edgeRatio;
    public static double minSizeRatio;

    public RecognizerFirstZoneTask(Activity activity) {
        zoneCount = recognizer.getZoneCount();
        this.activity = activity;
    }

    public void setListener(Recognizer.RecognitionListener listener) {
        this.listener = listener;
    }

    /**
     * On failure, the error code as eight hex digits and its description go into result.key and
     * result.value is emptied. On success key is emptied and value is left as is.
     */
    private boolean startEngine(Recognizer.StringPair result) {
        int errorCode = recognizer.initEngine(activity, StringTable.primary, StringTable.secondary);

        if (errorCode != 0) {
            result.key = String.format("Failed to start: %1$08X - %2$s\n",
                    errorCode, recognizer.errorInfo( errorCode ));
            result.value = "";
            return false;
        }
        result.key = "";
        return true;
    }

    private void stopEngine() {
        recognizer.quitEngine();
    }

    private boolean recognizeZone(Recognizer.StringPair result, String imagePath, String profilePath, int zoneIndex) {
        int errorCode = recognizer.recZone(imagePath, profilePath, this, zoneIndex);

        if( errorCode != 0 )
        {
            result.key = String.format("Failed to recognize: %1$08X - %2$s\n",
                    errorCode, recognizer.errorInfo( errorCode ));
            result.value = "";
            return false;
        }
        result.key = "";
        return true;
    }

    @Override
    protected Object doInBackground(Object[] images) {
        return recognizeZones();
    }

    @Override
    protected void onPreExecute() {

        // onPreExecute runs on the UI thread before recognizeZones, so the lists are split before
        // the loop reads mIgnoredZones.
        hasResult = false;
        edgeRatio = 0.15;
        minSizeRatio = 0.005;

        int minimumWordHeight = (int) (Recognizer.mImageHeight * minSizeRatio);
        int minimumWordWidth = (int) (Recognizer.mImageWidth * minSizeRatio);
        // Example: a 1000-wide, 2000-high image gives minimumWordHeight 10, minimumWordWidth 5 and
        // edgeWidth 150. A zone is kept only if its right edge reaches 150, its left edge is at
        // most 850, and it is at least 5 wide and 10 high.
        int edgeWidth = (int)(Recognizer.mImageWidth * edgeRatio);
        // The static accepted and ignored lists are filled anew from the zones of the latest page.
        Recognizer.mAcceptedZones.clear();
        Recognizer.mIgnoredZones.clear();
        for(Recognizer.Zone r : Recognizer.mRectangles){
            //ignore zones that are too small or off the calculated edges
            if((r.bounds.right >= edgeWidth
                    && (r.bounds.left <= (Recognizer.mImageWidth - edgeWidth)) //word size may be over the edge
                    && r.bounds.height() >= minimumWordHeight) && r.bounds.width() >= minimumWordWidth){
                Recognizer.mAcceptedZones.add(r);
            }else{
                Recognizer.mIgnoredZones.add(r);
            }
        }

        // Logs each new smallest left edge among accepted zones, starting from a bound of 9999.
        int minLeft = 9999;
        for(Recognizer.Zone r : Recognizer.mAcceptedZones){
            if (r.bounds.left < minLeft){
                minLeft = r.bounds.left;
                DebugLog.log("MIN_X: "+minLeft);
            }
        }

    }

    @Override
    protected void onPostExecute(Object o){
        // The raw AsyncTask passes Object here; the cast holds because doInBackground returns the
        // StringPair from recognizeZones.
        this.onPostExecute((Recognizer.StringPair) o);

    }

    protected void onPostExecute(Recognizer.StringPair result) {
        super.onPostExecute(result);

        // onUpdate runs on the UI thread once the whole zone loop has finished.
        if(this.listener != null){
            this.listener.onUpdate();
        }
    }

    boolean ready;
    boolean hasResult = false;

    protected Recognizer.StringPair recognizeZones(String ... jobs) {
        // Records this process's id so that killRecognition can end it.
        RecognizerFirstZoneTask.processId = android.os.Process.myPid();
        Recognizer.StringPair sp = new Recognizer.StringPair();
        // If the engine fails to start, the loop is skipped, stopEngine still runs, and sp carries
        // the start error.
        if( startEngine(sp)) {

            for(int zoneIndex = 0; zoneIndex < zoneCount; zoneIndex++) {

                //check if zone is "ignored"
                boolean ignore = false;
                // A linear scan for every zone, so the cost grows with zone count times ignored
                // count.
                for(Recognizer.Zone z : Recognizer.mIgnoredZones ){
                    if (z.index == zoneIndex){
                        ignore = true;
                        break;
                    }
                }
                // Ignored zones are reported to the UI and never sent to the engine.
                if(ignore){
                    activity.runOnUiThread(new ZoneIgnoredNotifier(this, zoneIndex ));
                    continue;
                }

                /*
                 * Recognize image
                 *
                 */
                if(recognizeZone(sp, "","", zoneIndex)){
                    // Blocks this background thread, polling every 10 ms until the engine
                    // finishes. An interrupt is printed and polling continues.
                    while(recognizer.IsRecognizing()) try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    List<TextRegion> letters = recognizer.getLetters();
                    if(this.listener != null){
                        activity.runOnUiThread(new ZoneLettersNotifier(this, letters, zoneIndex));
                    }

                    // Only the first successful zone posts the first-result notifier; hasResult
                    // stays true from then on.
                    if(!hasResult && this.listener != null){
                        activity.runOnUiThread(new ZoneFirstResultNotifier(this));
                    }
                    hasResult = true;
                }else{
                    Log.e("", "Recognized failed.");
                    if(this.listener != null){
                        activity.runOnUiThread(new ZoneFailedNotifier(this, zoneIndex));
                    }
                }
            }
        }
        stopEngine();
        // The done notifier is posted only when no zone succeeded, including when the engine never
        // started.
        if(!hasResult && this.listener != null){
            activity.runOnUiThread(new ZoneDoneNotifier(this));
        }


        return sp;
    }

    @Deprecated
    List<TextRegion> readLettersFromFile(File resultFile) {
        OcrResultParser parser = new OcrResultParser(activity);
        return parser.extractCharacters(parser.parseXml(parser.readFile(resultFile.getAbsolutePath())));
    }




    @Override
    public void onMessage(int typeID, String text) {

    }

    public void killRecognition() {
        if (RecognizerFirstZoneTask.processId != 0) {
            android.os.Process.killProcess(RecognizerFirstZoneTask.processId);
        }
    }

    /**
     * Returns quietly if the reading view is absent. The left and right edge bands, each edgeRatio
     * of the image width, are drawn with the ignored zones but are not added to their list.
     */
    public static void drawZones(Activity activity) {
        View v = activity.findViewById(ResourceIds2.readingViewId);
        if (v == null){
            return;
        }
        Recognizer.Zone leftZone = new Recognizer.Zone(0,0,0, (int) (Recognizer.mImageWidth * edgeRatio),Recognizer.mImageHeight);
        Recognizer.Zone rightZone = new Recognizer.Zone(0,Recognizer.mImageWidth -(int) (Recognizer.mImageWidth * edgeRatio),0, Recognizer.mImageWidth, Recognizer.mImageHeight);
        List<Rect> acceptedRects = new ArrayList<Rect>();
        List<Rect> ignoredRects = new ArrayList<Rect>();
        for(Recognizer.Zone r : Recognizer.mAcceptedZones){
            acceptedRects.add(r.bounds);
        }
        for(Recognizer.Zone r : Recognizer.mIgnoredZones){
            ignoredRects.add(r.bounds);
        }
        ignoredRects.add(leftZone.bounds);
        ignoredRects.add(rightZone.bounds);
        ((ReadingView) v).setRectanglesToDraw(acceptedRects);
        ((ReadingView) v).setIgnoredRectanglesToDraw(ignoredRects);
        DebugLog.log("Draw rects");
    }
}
