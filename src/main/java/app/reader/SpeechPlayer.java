/*
 * Wraps one TextToSpeech engine shared through getInstance and bound to the application context.
 * speak adds text to the engine's queue at the set volume; if the engine refuses, as before
 * onInit, the pair is kept in pending and spoken once onInit succeeds and prepare has applied
 * AppSettings. The engine's progress events are posted to the main looper, where they reach
 * whatever ViewCallback is set at that moment.
 */
package app.reader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Set;

/**
 * The app's text-to-speech player, one engine for the whole app. New text queues behind what is
 * being spoken, so callers stop first when it should replace it. Text asked for before the engine
 * is ready is spoken once it is. The ViewCallback set by setCallback hears the start, the end and
 * each word range of the utterances, on the main thread.
 */
public class SpeechPlayer extends UtteranceProgressListener implements TextToSpeech.OnInitListener {
    /**
     * Shared by all callers; replaced only when the application context differs.
     */
    private static SpeechPlayer instance;

    private final Context context;
    private final TextToSpeech tts;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each entry is {text, utteranceId}, in the order asked for.
     */
    private final ArrayList<String[]> pending = new ArrayList<String[]>();
    /**
     * Volatile so a callback set or cleared on one thread is seen by the posted runnables.
     */
    private volatile ViewCallback callback;
    /**
     * Volume from 0 to 1 given with every utterance; applySettings sets it from tenths.
     */
    private float volume = 1f;

    private SpeechPlayer(Context context) {
        this.context = context;
        tts = new TextToSpeech(context, this);
        tts.setOnUtteranceProgressListener(this);
    }

    public static synchronized SpeechPlayer getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new SpeechPlayer(app);
        }
        return instance;
    }

    @Override
    public void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            return;
        }
        prepare();
        // A copy is walked, since speak may add a refused item back to pending while the loop
        // runs.
        ArrayList<String[]> waiting = new ArrayList<String[]>(pending);
        pending.clear();
        for (String[] p : waiting) {
            speak(p[0], p[1]);
        }
    }

    public void speak(String text, String utteranceId) {
        Bundle params = new Bundle();
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volume);
        // A refused call keeps the text for onInit; it is not retried otherwise.
        if (tts.speak(text, TextToSpeech.QUEUE_ADD, params, utteranceId) != TextToSpeech.SUCCESS) {
            pending.add(new String[]{text, utteranceId});
        }
    }

    public boolean isSpeaking() {
        return tts.isSpeaking();
    }

    /** Stops the utterance being spoken and drops the queued ones. */
    public void stop() {
        // Clearing pending too keeps stopped text from being spoken later by onInit.
        pending.clear();
        tts.stop();
    }

    /** Drops the callback, so the utterances that follow report to no one. */
    public void clear() {
        callback = null;
    }

    public void setCallback(ViewCallback callback) {
        this.callback = callback;
    }

    /** Applies the voice and speech settings of AppSettings. */
    public void prepare() {
        applySettings(this, context);
    }

    /** The engine's voices, ordered by name; AppSettings.voice is an index into them. */
    public Voice[] getVoices() {
        Set<Voice> voices = tts.getVoices();
        if (voices == null) {
            return new Voice[0];
        }
        Voice[] list = voices.toArray(new Voice[0]);
        // Sorting by name gives the voices a stable order, so a stored index picks the same voice
        // each time.
        Arrays.sort(list, Comparator.comparing(Voice::getName));
        return list;
    }

    /**
     * Voice is the index of AppSettings.voice among getVoices(); rate and volume are in tenths.
     */
    public static void applySettings(SpeechPlayer player, Context context) {
        AppSettings settings = AppSettings.get(context);
        Voice[] voices = player.getVoices();
        // An index past the list leaves the engine's current voice.
        if (settings.voice < voices.length) {
            player.tts.setVoice(voices[settings.voice]);
        }
        // Example: rate 15 gives speed 1.5 and volume 7 gives 0.7; the volume takes effect from
        // the next speak.
        player.tts.setSpeechRate(settings.rate / 10f);
        player.volume = settings.volume / 10f;
    }

    @Override
    public void onStart(final String utteranceId) {
        handler.post(new Runnable() {
            public void run() {
                // Reading the field once means a clear between the check and the call cannot lead
                // to a call on null.
                ViewCallback c = callback;
                if (c != null) c.onSpeechStart(utteranceId);
            }
        });
    }

    @Override
    public void onDone(final String utteranceId) {
        handler.post(new Runnable() {
            public void run() {
                ViewCallback c = callback;
                if (c != null) c.onSpeechEnd(utteranceId);
            }
        });
    }

    @Override
    public void onRangeStart(String utteranceId, final int start, final int end, int frame) {
        handler.post(new Runnable() {
            public void run() {
                ViewCallback c = callback;
                // The engine gives a start and an end; the callback gets the start and the length,
                // so 4 to 7 becomes offset 4, count 3.
                if (c != null) c.onWordHighlight(start, end - start);
            }
        });
    }

    @Override
    public void onError(String utteranceId) {
    }
}
