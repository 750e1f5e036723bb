/*
 * Builds one vertical page of a menu from a list of ViewStyle items: a title row, a weighted
 * container of item rows and a row of previous and next buttons, all made by createItem with the
 * same text size, colours and padding. Every row gets this view as its touch and click listener,
 * so onTouch marks a row while a finger is down and onClick routes the tap by id to one of two
 * listeners, which must both be set before the first tap. getPageSize is static so callers can
 * split their items into pages before building one.
 */
package app.reader;

import com.raltedex.mercurypagereader.R;
import android.app.Activity;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * One page of a menu: the title (id 1211), as many items as getPageSize allows (in the container
 * 131) and the previous and next buttons (1321, 1322), shown when there is such a page. Touching a
 * view selects it, which speaks its tag; a tap on an item goes to the selection listener, a tap on
 * the title or a button to the selection finished listener, with the view's id as the event.
 */
public class PagedTextView extends LinearLayout implements View.OnTouchListener, View.OnClickListener {
    private ViewSelectionListener selectionListener = null;
    private PageEventListener finishedListener = null;

    public PagedTextView(Activity activity, String title, String titleWithPage, List<ViewStyle> items, AppSettings settings,
                         boolean hasPrevious, boolean hasNext, boolean wideMode) {
        super(activity);
        setOrientation(VERTICAL);
        setBackgroundColor(settings.backgroundColor);
        // The title shows the menu's name and speaks it with the page.
        addView(createItem(activity, 1211, title, titleWithPage, settings));

        LinearLayout container = new LinearLayout(activity);
        container.setId(131);
        container.setOrientation(VERTICAL);
        // Only the first count items are added; the rest of the list is not shown on this page.
        int count = Math.min(items.size(), getPageSize(activity, settings.textSize));
        for (ViewStyle style : items.subList(0, count)) {
            HighlightTextView item = createItem(activity, style.id, style.text, style.text, settings);
            item.setStyle(style);
            container.addView(item, new LayoutParams(wideMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
        }
        // Height 0 with weight 1 lets the item container take all the height left by the title and
        // buttons, which keeps the button row at the bottom.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(activity);
        HighlightTextView previous = createItem(activity, 1321, "<", activity.getString(R.string.PREVIOUS_PAGE), settings);
        // INVISIBLE rather than GONE keeps the button's half of the row, so the next button stays
        // on the right even when previous is hidden.
        previous.setVisibility(hasPrevious ? VISIBLE : INVISIBLE);
        buttons.addView(previous, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        HighlightTextView next = createItem(activity, 1322, ">", activity.getString(R.string.NEXT_PAGE), settings);
        next.setVisibility(hasNext ? VISIBLE : INVISIBLE);
        buttons.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(buttons);
    }

    /**
     * Items on a page: the screen holds height / (2 * textSize) rows, two of which are the title
     * and the buttons. At least one.
     */
    public static int getPageSize(Activity activity, int textSize) {
        // Example: a 1920 px screen and text size 40 give 1920 / 80 - 2 = 22 items; when the text
        // is too large for the screen the subtraction reaches zero or below and the result is
        // raised to 1.
        return Math.max(1, AppLauncher.getScreenHeight(activity) / (2 * textSize) - 2);
    }

    public void setSelectionListener(ViewSelectionListener listener) {
        selectionListener = listener;
    }

    public void setSelectionFinishedListener(PageEventListener listener) {
        finishedListener = listener;
    }

    /**
     * The tag is what the row speaks when selected, so it may differ from the text shown, as for
     * the title and the arrow buttons.
     */
    private HighlightTextView createItem(Activity activity, int id, String text, String tag, AppSettings settings) {
        HighlightTextView view = new HighlightTextView(activity);
        view.setId(id);
        view.setText(text);
        view.setTag(tag);
        // Pixel units keep the font the same size as the textSize that getPageSize divides the
        // screen height by.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.textSize);
        view.setTextColor(settings.textColor);
        view.setPadding(settings.textSize / 4, settings.textSize / 4, settings.textSize / 4, settings.textSize / 4);
        view.setOnTouchListener(this);
        view.setOnClickListener(this);
        return view;
    }

    /**
     * A finger coming down selects the view, lifting or cancelling deselects it; the tap itself
     * then reaches onClick.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ((Highlightable) view).select();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            ((Highlightable) view).deselect();
        }
        // Not consuming the event lets the view's own click handling run and call onClick.
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // These ids are the title and the two page buttons; any other id is an item, whose id came
        // from its ViewStyle.
        if (id == 1211 || id == 1321 || id == 1322) {
            finishedListener.onEvent(this, id);
        } else {
            selectionListener.onViewSelected(view);
        }
    }
}
