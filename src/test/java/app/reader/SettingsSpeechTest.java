package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.ToneGenerator;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.View;
import android.view.WindowManager;

import com.raltedex.mercurysettings.MercurySettingsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsSpeechTest.SpeakingTextToSpeech.class)
public class SettingsSpeechTest {

    /** An engine that is speaking until it is stopped, and counts the stops. */
    @Implements(TextToSpeech.class)
    public static class SpeakingTextToSpeech extends ShadowTextToSpeech {
        int stops;

        @Implementation
        protected boolean isSpeaking() {
            return !isStopped();
        }

        @Implementation
        @Override
        protected int stop() {
            stops++;
            return super.stop();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private void setting(String key, int value) {
        app.getSharedPreferences(AppSettings.SETTINGS_PACKAGE, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    /** Runs the settings service on the intent the app sent it, as the settings app would. */
    private void runSettingsService(ServiceController<MercurySettingsService> service) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(MercurySettingsService.class.getName(), intent.getComponent().getClassName());
        service.withIntent(intent).startCommand(0, 1);
    }

    private static SpeakingTextToSpeech engine() {
        return Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    private static long progressTones() {
        return ShadowToneGenerator.getPlayedTones().stream()
                .filter(t -> t.type() == ToneGenerator.TONE_PROP_PROMPT).count();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadingScreenBeepsEveryFiveSecondsAndNewStatusReplacesSpeech() throws Exception {
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
        // From a beep on, the next comes 5 s later.
        long beeps = progressTones();
        for (int i = 0; i < 600 && progressTones() == beeps; i++) Thread.sleep(10);
        beeps = progressTones();
        Thread.sleep(4500);
        assertEquals(beeps, progressTones());
        Thread.sleep(1000);
        assertEquals(beeps + 1, progressTones());

        loading.get().showStatus("first");
        int stops = engine().stops;
        loading.get().showStatus("second");
        assertEquals(stops + 1, engine().stops);
        List<String> spoken = engine().getSpokenTextList();
        assertEquals(Arrays.asList("first", "second"), spoken.subList(spoken.size() - 2, spoken.size()));

        loading.pause();
        Thread.sleep(5000);
        assertEquals(beeps + 1, progressTones());
    }

    @Test
    public void nextVoiceAfterTheLastIsTheFirstThroughTheSettingsService() throws Exception {
        for (String name : new String[]{"a", "b", "c"}) {
            ShadowTextToSpeech.addVoice(new Voice(name, Locale.US, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, null));
        }
        setting("203", 2);
        SavedPicturesActivity pictures = Robolectric.buildActivity(SavedPicturesActivity.class).setup().get();
        ServiceController<MercurySettingsService> service = Robolectric.buildService(MercurySettingsService.class).create();
        shadowOf(app).clearStartedServices();
        pictures.nextVoiceAfterDelay();
        runSettingsService(service);
        assertEquals(0, AppSettings.get(app).voice);
    }

    @Test
    public void languageAfterSpanishIsEnglishAndTheScreenIsRebuiltInIt() {
        setting("204", LanguageCode.LANG_SPA.ordinal());
        ActivityController<FileListActivity> files = Robolectric.buildActivity(FileListActivity.class).setup();
        Activity spanish = files.get();
        assertEquals("es", spanish.getResources().getConfiguration().getLocales().get(0).getLanguage());
        ServiceController<MercurySettingsService> service = Robolectric.buildService(MercurySettingsService.class).create();

        assertEquals(LanguageCode.LANG_ENG.ordinal(), AppLauncher.cycleLanguage(spanish));
        runSettingsService(service);
        idle();
        assertEquals(LanguageCode.LANG_ENG.ordinal(), AppSettings.get(app).language);
        assertTrue(files.get() != spanish);
        assertEquals("en", files.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void callbackHearsAnUtteranceUntilCleared() {
        final List<String> events = new ArrayList<String>();
        SpeechPlayer player = SpeechPlayer.getInstance(app);
        player.setCallback(new ViewCallback() {
            public void onSpeechStart(String id) {
                events.add("start " + id);
            }

            public void onSpeechEnd(String id) {
                events.add("end " + id);
            }

            public void onWordHighlight(int offset, int count) {
                events.add("word " + offset + " " + count);
            }
        });
        player.speak("two words", "read");
        idle();
        engine().getUtteranceProgressListener().onRangeStart("read", 4, 9, 0);
        idle();
        assertEquals(Arrays.asList("start read", "end read", "word 4 5"), events);

        player.clear();
        player.speak("end of text", "");
        idle();
        assertEquals(3, events.size());
    }

    @Test
    public void screenMayTurnOffAfterInactivityUntilTheNextTouch() {
        SavedPicturesActivity pictures = Robolectric.buildActivity(SavedPicturesActivity.class).setup().get();
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CameraSettings2.INACTIVITY_TIMEOUT));
        assertFalse((pictures.getWindow().getAttributes().flags & keepOn) != 0);

        new ViewClickListener(pictures).onClick(new View(pictures));
        assertTrue((pictures.getWindow().getAttributes().flags & keepOn) != 0);
    }
}
