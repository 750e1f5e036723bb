/*
 * Reads a text aloud sentence by sentence through the SpeechPlayer instance and shows it in a
 * ReadingView found by id 14. showView splits content on ". ", records each sentence's start
 * offset, shows a new view and starts playback at sentenceIndex; speech callbacks then chain one
 * sentence to the next and finally announce the end of the text. Word highlights from the player
 * arrive relative to the current sentence and are shifted by its offset before reaching the view.
 */
package app.reader;

import com.raltedex.mercurypagereader.R;
import android.app.Activity;
import android.util.Log;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;

public class ReadingController extends ActivityController implements Serializable, ViewCallback {
    /**
     * Passed to highlightRange on the next word highlight and reset to false afterwards, so it
     * affects one highlight only.
     */
    public static boolean reading = false;
    ArrayList<Sentence> sentences;
    public ReadingView readingView;
    Activity activity;
    AppSettings settings;
    String text;
    String sourceText;
    String content;
    int sentenceIndex;
    boolean wrapLines;
    PageEventListener pageListener;
    OverlayManager overlayManager;


    private static final String TAG = null;


    public ReadingController(Activity activity){
        this.activity=activity;
        overlayManager = OverlayManager.getInstance(this.activity);
    }

    @Override
    public void setActivity(Activity activity){
        this.activity=activity;
        overlayManager = OverlayManager.getInstance(this.activity);
        showView();

    }

    public boolean load(String text, String sourceText, AppSettings settings, boolean wrapLines) {
        this.text=text;
        this.sourceText = text;
        // content, which is split and spoken, comes from the second argument, while text and the
        // sourceText field both take the first.
        this.content=sourceText;
        this.settings=settings;
        this.wrapLines=wrapLines;
        this.sentenceIndex =0;
        showView();

        return true;
    }

    public boolean loadAt(String text, String sourceText, AppSettings settings, int sentenceIndex, boolean wrapLines) {
        this.text=text;
        this.sourceText = text;
        this.content=sourceText;
        this.settings=settings;
        this.wrapLines=wrapLines;
        this.sentenceIndex = sentenceIndex;
        showView();

        return true;
    }

    void showView(){
        sentences = splitSentences(content);
        readingView = new ReadingView(activity, text, sourceText,content,  settings, wrapLines);
        overlayManager.showView(readingView);
        play();

    }

    public void pause(){
        Log.e(TAG, "Pause");
        ((ReadingView)activity.findViewById(14)).setMiddleButtonToPlay();
        SpeechPlayer.getInstance(activity).stop();

    }

    public void play(){
        Log.e(TAG, "Play");
        playSentence(sentenceIndex);
    }

    public void next(){
        // At the last sentence the index stays put and the end-of-text notice is spoken instead.
        if(sentenceIndex +1>= sentences.size()){
            ((ReadingView)activity.findViewById(14)).setMiddleButtonToPlay();
            SpeechPlayer.getInstance(activity).speak(activity.getString(R.string.READING_LAYOUT_READING_CONTROLS_EOF),"");
        } else{
            playSentence(++sentenceIndex);
        }
    }


    public void previous(){
        // At the first sentence, previous replays it rather than moving.
        if(sentenceIndex -1< 0) playSentence(sentenceIndex);
        else playSentence(--sentenceIndex);
    }


    private ArrayList<Sentence> splitSentences(String s){
        // The ". " separator is dropped, so each piece lacks the period that ended it.
        String []split = s.split("\\. ");

        ArrayList<Sentence> sentences = new ArrayList<>();
        String masked = s;
        for(String piece:split){
            Log.e(TAG, String.valueOf(masked.indexOf(piece)));
            // For "Hi. Hi. Yo" the pieces start at 0, 4 and 8: after the first match the copy
            // reads "^^. Hi. Yo", so the second Hi is found at 4.
            int index = masked.indexOf(piece);
            sentences.add(new Sentence(piece, index));
            // Mask the matched sentence so a repeated sentence is found at its next occurrence
            for(int p = index; p<piece.length()+index; p++){
                masked = replaceCharAt(masked, p, '^');
            }

        }
        return sentences;
    }

    public String replaceCharAt(String s, int pos, char c) {
        if (s == null)
            return s;

        // Out-of-range positions return the string unchanged.
        if (pos >= 0 && pos < s.length()) {
            char[] chars = s.toCharArray();
            chars[pos] = c;
            return String.valueOf(chars);
        }

        return s;
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        ((ReadingView)activity.findViewById(14)).setMiddleButtonToPause();

    }

    @Override
    public void onSpeechEnd(String utteranceId) {
        // Unlike next(), this path stops and clears the player before speaking the end-of-text
        // notice.
        if(sentenceIndex +1>= sentences.size()){
            ((ReadingView)activity.findViewById(14)).setMiddleButtonToPlay();
            SpeechPlayer s = SpeechPlayer.getInstance(activity);
            s.stop();
            s.clear();
            s.speak(activity.getString(R.string.READING_LAYOUT_READING_CONTROLS_EOF),"");
        } else{
            playSentence(++sentenceIndex);
        }
    }

    @Override
    public void onWordHighlight(int offset, int count) {
        int offsetSentence = sentences.get(sentenceIndex).offset;
        // Example: a word at offset 3 of a sentence starting at 40 is highlighted at 43 in the
        // full content.
        offset = offsetSentence+offset;
        ReadingView v = (ReadingView) activity.findViewById(14);
        v.highlightRange(offset, count, reading);
        v.setVisibility(View.INVISIBLE);
        v.setVisibility(View.VISIBLE);
        reading = false;
    }

    void playSentence(int index){
        SpeechPlayer s = SpeechPlayer.getInstance(activity);
        // Stopping first lets next and previous cut off the sentence in progress; the callback is
        // set again on every call so the player reports to this controller.
        s.stop();
        s.setCallback(this);
        s.speak(sentences.get(index).text, "read_mode");
    }

    public void setPageListener(PageEventListener listener) {
        pageListener = listener;

    }

    public int getIndex(){
        return sentenceIndex;
    }



}
