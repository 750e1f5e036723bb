/*
 * Loads one OCR result file off the UI thread and reports the extracted text regions to a
 * LoadCallback. onPreExecute announces the start, and doInBackground reads, parses and extracts
 * with OcrResultParser. onPostExecute then reports success, or an empty result when no regions
 * were found; a null callback is tolerated.
 */
package app.reader;

import android.app.Activity;
import android.os.AsyncTask;

import org.w3c.dom.Document;

import java.util.ArrayList;
import java.util.List;

public class PageLoadTask extends AsyncTask<String,Void,Void> {

    LoadCallback listener;
    List<TextRegion> characters;
    Activity activity;

    public PageLoadTask(Activity activity,LoadCallback callback) {
        this.activity = activity;
        listener = callback;
        characters = new ArrayList<TextRegion>();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener!=null) {
            listener.onLoadStart();
        }
    }

    /**
     * Only the first path passed to execute is read, and its result replaces the list made in the
     * constructor.
     */
    protected Void doInBackground(String... textXmlFiles) {

        OcrResultParser parser = new OcrResultParser(activity);
        String xml = parser.readFile(textXmlFiles[0]);
        Document document = parser.parseXml(xml);
        characters = parser.extractCharacters(document);

        return null;
    }

    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (characters.size() > 0) {
           if (listener != null) {
                listener.onLoadSuccess(characters);
            }
        } else if (listener != null) {
            listener.onLoadEmpty();
        }
    }
}
