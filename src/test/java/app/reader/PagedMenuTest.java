package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.raltedex.mercurypagereader.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class PagedMenuTest {

    private static void store(String key, int value) {
        RuntimeEnvironment.getApplication().getSharedPreferences(AppSettings.SETTINGS_PACKAGE, Context.MODE_PRIVATE)
                .edit().putInt(key, value).commit();
    }

    /** A finger down and up on the middle of v, through the activity's touch dispatch. */
    private static void tap(Activity a, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(Activity a) {
        return (String) a.findViewById(1211).getTag();
    }

    private static ViewGroup items(Activity a) {
        return a.findViewById(131);
    }

    @Test
    public void pagesThroughItemsAndMarksStoredSetting() {
        Activity a = Robolectric.buildActivity(MercuryBaseActivity.class).setup().get();
        int size = PagedTextView.getPageSize(a, AppSettings.get(a).textSize);
        List<ViewStyle> styles = new ArrayList<>();
        for (int i = 1; i <= 2 * size + 1; i++) styles.add(new ViewStyle(i, "Level " + i));
        // The stored volume is the second item of page 2.
        store("volume", size + 2);
        PagedTextController menu = new PagedTextController(a);
        List<View> selected = new ArrayList<>();
        menu.setViewListener(selected::add);
        String volume = a.getString(R.string.VOLUME);
        AppSettings settings = AppSettings.get(a);
        menu.load(volume, styles, settings, false, true, false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(volume + ". Page 1 of 3", title(a));
        assertEquals(size, items(a).getChildCount());
        assertEquals(View.INVISIBLE, a.findViewById(1321).getVisibility());

        tap(a, a.findViewById(1322));
        assertEquals(volume + ". Page 2 of 3", title(a));
        assertEquals(View.VISIBLE, a.findViewById(1321).getVisibility());
        assertEquals(size + 1, items(a).getChildAt(0).getId());
        // Only the option of the stored value is marked, in the highlight colour.
        assertEquals(AppSettings.get(a).highlightColor, ((ColorDrawable) items(a).getChildAt(1).getBackground()).getColor());
        assertNull(items(a).getChildAt(0).getBackground());

        tap(a, a.findViewById(1322));
        assertEquals(volume + ". Page 3 of 3", title(a));
        assertEquals(1, items(a).getChildCount());
        assertEquals(View.INVISIBLE, a.findViewById(1322).getVisibility());

        // Touching an item speaks its tag; the tap hands it to the view listener.
        View last = items(a).getChildAt(0);
        tap(a, last);
        assertEquals("Level " + (2 * size + 1),
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        assertEquals(1, selected.size());
        assertSame(last, selected.get(0));

        tap(a, a.findViewById(1321));
        assertEquals(volume + ". Page 2 of 3", title(a));
        // One page is shown at a time.
        assertEquals(1, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());

        // Smaller text fits more items on a page: page 2 is rebuilt as page 1, and items remain after it.
        settings.textSize = settings.textSize * 3 / 4;
        menu.setActivity(a);
        assertEquals(volume + ". Page 1 of 2", title(a));
        assertEquals(View.VISIBLE, a.findViewById(1322).getVisibility());
    }

    @Test
    public void screenOffEndsTheActivityUntilItIsDestroyed() {
        ActivityController<MercuryBaseActivity> controller = Robolectric.buildActivity(MercuryBaseActivity.class).setup();
        Intent off = new Intent(Intent.ACTION_SCREEN_OFF);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(off).size());

        RuntimeEnvironment.getApplication().sendBroadcast(off);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());

        controller.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(off).isEmpty());
    }
}
