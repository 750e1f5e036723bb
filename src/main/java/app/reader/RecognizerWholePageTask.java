/*
 * Runs whole-page OCR on a background thread while a progress dialog is shown, then notifies a
 * RecognitionListener. onPreExecute resets hasResult and shows the dialog. recognizePages starts
 * the engine, recognizes each page, waits for the engine and posts the letters or a failure to the
 * UI thread. onPostExecute dismisses the dialog before calling onUpdate. killRecognition dismisses
 * the dialog and kills the process whose id recognizePages recorded.
 */
package app.reader;

import com.raltedex.mercurypagereader.R;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.WindowManager;

import com.raltedex.abbyyocr.Recognizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.Serializable;
import java.util.List;

@SuppressWarnings("rawtypes")
public class RecognizerWholePageTask extends AsyncTask implements Recognizer.RecognitionCallback, Serializable  {

    String resultFileName = "result.txt";
    int pageCounter = 0;
    int pageCount = 0;

    Recognizer recognizer = new Recognizer();

    private ProgressDialog progressDialog;

    Activity activity = null;
    Recognizer.RecognitionListener listener = null;
    boolean showDialog = false;

    public RecognizerWholePageTask(Activity activity, boolean showResultDialog) {
        // Fixed at one page, so recognizePages runs its loop once, with pageIndex 0.
        pageCount = 1;
        this.activity = activity;
        this.showDialog = showResultDialog;
    }

    public void setListener(Recognizer.RecognitionListener listener) {
        this.listener = listener;
    }

    /**
     * Deletes any earlier result before returning the File, so the path starts without stale
     * content; the recognition directory is private to the app.
     */
    private File getResultFile() {
        File dir = this.activity.getDir("recognition", Context.MODE_PRIVATE);
        File resultFile = new File(dir, this.resultFileName);
        resultFile.delete();
        return resultFile;
    }

    /**
     * Never throws. It returns the text with a newline after every line, or a message string when
     * the file is missing, unreadable or reading fails.
     */
    private String readFileText(File resultFile) {
        try
        {
            if (!resultFile.exists())
                return "File doesn't exist!";

            if (!resultFile.canRead())
                return "Can't read!";

            try {
                FileReader fileReader = new FileReader(resultFile);

                BufferedReader reader = new BufferedReader(fileReader);
                StringBuilder content = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    content.append(line);
                    content.append('\n');
                }

                return content.toString();
            } catch (FileNotFoundException e) {
                return e.getMessage();
            }
        }
        catch (Exception e)
        {
            return e.getMessage();
        }
    }

    /**
     * Same convention as recognizePage: a failure writes the formatted code and description into
     * result.key and empties value.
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

    private boolean recognizePage(Recognizer.StringPair result, String input, String output, int pageIndex) {
        int errorCode = recognizer.recWhole(input, output, this, pageIndex);

        if( errorCode != 0 )
        {
            result.key = String.format("Failed to recognize: %1$08X - %2$s\n",
                    errorCode, recognizer.errorInfo( errorCode ));
            Log.e("","INT: "+errorCode+result.key);
            result.value = "";
            return false;
        }
        result.key = "";
        return true;
    }

    @Override
    protected Object doInBackground(Object[] images) {
        return recognizePages();
    }

    @Override
    protected void onPreExecute() {
        hasResult = false;
        progressDialog = new ProgressDialog(this.activity);
        progressDialog.setMessage(this.activity.getString(R.string.TABLE_DETECTION) + " : "+ this.activity.getString(R.string.DISABLED));
        progressDialog.setCancelable(false);
        // These flags let touches outside the dialog pass through, keep the dialog from taking key
        // focus and leave the page undimmed, so the reader stays usable during recognition.
        progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        progressDialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Object o){
        // The cast holds because recognizePages returns a StringPair.
        this.onPostExecute((Recognizer.StringPair)o);

    }

    protected void onPostExecute(Recognizer.StringPair result) {
        super.onPostExecute(result);
        // The isShowing check covers a dialog that killRecognition has already dismissed.
        if(progressDialog != null&& progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if(this.listener != null){
            this.listener.onUpdate();
        }
    }

    boolean ready;
    boolean hasResult = false;

    protected Recognizer.StringPair recognizePages(Void ... images) {
        // Stored in a static shared by every instance, where killRecognition reads it.
        RecognizerWholePageTask.processId = android.os.Process.myPid();
        Recognizer.StringPair sp = new Recognizer.StringPair();
        // When start fails, the loop is skipped, stopEngine still runs and sp holds the start
        // error.
        if( startEngine(sp)) {
            for(int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
                /*
                 * Recognize image
                 *
                 */
                if(recognizePage(sp, "","", pageIndex)){
                    // Busy-waits in 10 ms steps on this background thread until the engine stops
                    // recognizing.
                    while(recognizer.IsRecognizing()) try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    List<TextRegion> letters = recognizer.getLetters();
                    if(this.listener != null){
                        activity.runOnUiThread(new PageLettersNotifier(this, letters, pageIndex));
                    }

                    // Only the first successful page posts the first-result notifier.
                    if(!hasResult && this.listener != null){
                        activity.runOnUiThread(new PageFirstResultNotifier(this));
                    }
                    hasResult = true;
                }else{
                    Log.e("", "Recognized failed.");
                    if(this.listener != null){
                        activity.runOnUiThread(new PageFailedNotifier(this, pageIndex));
                    }
                }
            }
        }
        stopEngine();
        // The done notifier fires only when no page succeeded.
        if(!hasResult && this.listener != null){
            activity.runOnUiThread(new PageDoneNotifier(this));
        }


        return sp;
    }

    /**
     * Parses the result file's XML through OcrResultParser and returns its characters.
     */
    List<TextRegion> readLettersFromFile(File resultFile) {
        OcrResultParser parser = new OcrResultParser(activity);
        return parser.extractCharacters(parser.parseXml(parser.readFile(resultFile.getAbsolutePath())));
    }

    static int processId = 0;


    @Override
    public void onMessage(int typeID, String text) {

    }

    public void killRecognition() {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A processId of 0 means recognizePages never ran, so nothing is killed.
        if (RecognizerWholePageTask.processId != 0) {
            android.os.Process.killProcess(RecognizerWholePageTask.processId);
        }
    }
}
