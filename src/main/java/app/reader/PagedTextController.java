/*
 * Shows a list of styled items one page at a time in a PagedTextView placed through
 * OverlayManager. offset, the index of the page's first item, is the only position state: load
 * resets it to 0, previousPage and nextPage move it by the page size that PagedTextView derives
 * from the text size, and showPage snaps it to a page start, recomputes the previous and next
 * flags, builds a new view and highlights the current setting. The controller registers itself as
 * the view's listeners, handles paging events itself and passes every other event except 1211 to
 * the page listener.
 */
package app.reader;

import com.raltedex.mercurypagereader.R;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PagedTextController extends ActivityController implements Serializable, ViewSelectionListener, PageEventListener {
    private static final String TAG = null;
    protected Activity activity = null;
    /**
     * Set by computePageOffset and read by showPage for the view's title, so it describes the page
     * about to be built.
     */
    protected String pageLabel;
    protected String title = null;
    protected List<ViewStyle> items = null;
    protected AppSettings settings = null;
    /**
     * Replaced by updateButtons on every showPage, so the values passed to load never reach the
     * view.
     */
    boolean hasPrevious;
    boolean hasNext;
    private PageEventListener pageListener = null;
    private ViewSelectionListener viewListener = null;
    /**
     * Index into items of the first item shown; showPage keeps it a multiple of the page size.
     */
    int offset = 0;
    String label = null;
    boolean wideMode;


    public PagedTextController(Activity activity){
        this.activity=activity;
    }

    public void setPageListener(PageEventListener listener) {
        pageListener = listener;

    }

    public void setViewListener(ViewSelectionListener listener) {
        viewListener = listener;

    }

    @Override
    public void setActivity(Activity activity){
        // A new activity gets the same page again, since offset is kept.
        this.activity=activity;
        showPage();

    }

    public void load(String title, List<ViewStyle> items, AppSettings settings, boolean hasPrevious, boolean hasNext, boolean wideMode) {
        this.title = title;
        this.items = items;
        this.settings = settings;
        this.hasPrevious = hasPrevious;
        this.hasNext = hasNext;
        this.wideMode = wideMode;

        this.offset = 0;
        showPage();
    }

    @Override
    public void onEvent(Object sender, int eventType){
        switch (eventType){
            // Paging codes are handled here and never reach the page listener; 1211 is consumed
            // with no effect.
            case 1211:
                break;
            case 1321:
                previousPage();
                break;
            case 1322:
                nextPage();
                break;
            default:
                notifyListener(eventType);
        }

    }

    protected void notifyListener(int eventType) {
        if (pageListener != null) {
            pageListener.onEvent(null, eventType);

        }
    }

    public void previousPage() {
        int currentPageSize = PagedTextView.getPageSize(activity,settings.textSize);
        // The new offset is used as is; showPage then snaps it to a page boundary, which matters
        // once a text-size change has altered the page size.
        offset-=currentPageSize;
        showPage();
    }

    public void nextPage() {
        int currentPageSize = PagedTextView.getPageSize(activity,settings.textSize);
        offset+=currentPageSize;
        showPage();
    }

    void updateButtons(){
        // Example with 25 items and a page size of 10: offset 10 gives hasPrevious (0 >= 0) and
        // hasNext (20 < 25); offset 20 gives hasPrevious but not hasNext (30 < 25 fails).
        hasPrevious = offset -PagedTextView.getPageSize(activity,settings.textSize) >= 0;

        hasNext = offset + PagedTextView.getPageSize(activity,settings.textSize) < items.size();
    }

    int computePageOffset(int offset){
        int itemCount = items.size();
        // Page size is held as a double so both divisions stay fractional; integer division would
        // turn 25 items of 10 per page into 2 pages instead of 3.
        double pageSize = PagedTextView.getPageSize(activity,settings.textSize);
        double pageNumberZeroIndexed = Math.floor(offset / pageSize);
        double pages = Math.ceil(itemCount / pageSize);
        double newOffset = pageNumberZeroIndexed * pageSize;
        double pageNumberOneIndexed = pageNumberZeroIndexed + 1;
        // An empty list still reads page 1 of 1.
        if (pages == 0) pages = 1;
        // Offset 23, page size 10 and 25 items give page index 2, a returned offset of 20 and the
        // label PAGE 3 OF 3, built from the localized strings.
        pageLabel = activity.getString(R.string.PAGE) + " " + (int)pageNumberOneIndexed + " " +
                activity.getString(R.string.OF) + " " + (int)pages;
        return (int) newOffset;
    }

    void showPage(){

        // Buttons are worked out from the offset once it is snapped to a page start.
        offset = computePageOffset(offset);
        updateButtons();
        // The view gets every item from the offset to the end of the list and the flags just
        // computed; its title uses pageLabel from computePageOffset, so the two calls above must
        // come first.
        PagedTextView page = new PagedTextView(activity, title, title+". "+pageLabel, items.subList(offset, items.size()), settings, hasPrevious, hasNext, wideMode);
        page.setSelectionFinishedListener(this);
        page.setSelectionListener(this);
        OverlayManager.getInstance(activity).showView(page);
        // Runs after the new view is shown, since it looks up the title and option views by id in
        // the activity.
        highlightSelectedSetting(activity);


    }

    @Override
    public void onViewSelected(View view) {
        if (viewListener != null) {
            viewListener.onViewSelected(view);
        }

    }

    // Marks the option matching the current setting of the menu whose title is shown
    public static void highlightSelectedSetting(Activity activity){

        // The title must be the view with id 1211 and a TextView, else nothing happens; the
        // options are the children of view 131 as collected by ViewUtils.getAllChildren.
        View title = activity.findViewById(1211);
        ArrayList<View> views = ViewUtils.getAllChildren(activity.findViewById(131));
        if(title instanceof TextView) {
            // Branches are tested in order and the first whose localized name the title contains
            // wins; inside it, each option whose view id equals the saved value gets the saved
            // highlight colour as background, and non-matching options are left untouched.
            AppSettings savedSettings = AppSettings.get(activity);
            if (((TextView) title).getText().toString().contains(activity.getString(R.string.VOLUME))) {
                for (View v : views) {
                    if (savedSettings.volume == v.getId()) v.setBackgroundColor(savedSettings.highlightColor);
                }

            } else if (((TextView) title).getText().toString().contains(activity.getString(R.string.SELECTION))) {
                for (View v : views) {
                    if (savedSettings.selection == v.getId())
                        v.setBackgroundColor(savedSettings.highlightColor);
                }

            } else if (((TextView) title).getText().toString().contains(activity.getString(R.string.RATE))) {
                for (View v : views) {
                    if (savedSettings.rate == v.getId()) v.setBackgroundColor(savedSettings.highlightColor);
                }

            } else if (((TextView) title).getText().toString().contains(activity.getString(R.string.VOICE))) {
                for (View v : views) {
                    if (savedSettings.voice == v.getId()) v.setBackgroundColor(savedSettings.highlightColor);
                }

            }else if (((TextView) title).getText().toString().contains(activity.getString(R.string.TEXT_SIZE))) {
                for (View v : views) {
                    if (savedSettings.textSize == v.getId()) v.setBackgroundColor(savedSettings.highlightColor);
                }

            }else if (((TextView) title).getText().toString().contains(activity.getString(R.string.TEXT_COLOR))) {
                for (View v : views) {
                    if (savedSettings.textColor == v.getId()){
                        Log.e(TAG, "Text color: "+savedSettings.textColor);
                        Log.e(TAG, "Color mode: "+savedSettings.colorMode);
                        v.setBackgroundColor(savedSettings.highlightColor);
                    }
                    // The text colour menu also marks the option matching colorMode, so up to two
                    // options can be highlighted; the background colour menu below does the same.
                    if (savedSettings.colorMode == v.getId()) {
                        Log.e(TAG, "Text color: "+savedSettings.textColor);
                        Log.e(TAG, "Color mode: "+savedSettings.colorMode);
                        v.setBackgroundColor(savedSettings.highlightColor);
                    }
                }

            }else if (((TextView) title).getText().toString().contains(activity.getString(R.string.HIGHLIGHT_COLOR))) {
                for (View v : views) {
                    if (savedSettings.highlightColor == v.getId()){
                        // Here the option's id is compared with the highlight colour value itself.
                        v.setBackgroundColor(savedSettings.highlightColor);
                    }
                }

            }else if (((TextView) title).getText().toString().contains(activity.getString(R.string.BACKGROUND_COLOR))) {
                for (View v : views) {
                    if (savedSettings.backgroundColor == v.getId()){
                        Log.e(TAG, "Background color: "+savedSettings.textColor);
                        Log.e(TAG, "Color mode: "+savedSettings.colorMode);
                        v.setBackgroundColor(savedSettings.highlightColor);
                    }
                    if (savedSettings.colorMode == v.getId()) {
                        Log.e(TAG, "Text color: "+savedSettings.textColor);
                        Log.e(TAG, "Color mode: "+savedSettings.colorMode);
                        v.setBackgroundColor(savedSettings.highlightColor);
                    }
                }

            }else if (((TextView) title).getText().toString().contains(activity.getString(R.string.READING_MODE))) {
                for (View v : views) {
                    if (savedSettings.readingMode == v.getId()) v.setBackgroundColor(savedSettings.highlightColor);
                }

            }else if (((TextView) title).getText().toString().contains(activity.getString(R.string.OCR_LANGUAGE))) {
                for (View v : views) {
                if (savedSettings.ocrLanguage == v.getId()) v.setBackgroundColor(savedSettings.highlightColor);
            }

            }else if (((TextView) title).getText().toString().contains(activity.getString(R.string.CAMERA_OPTIONS))) {
                for (View v : views) {
                if (savedSettings.cameraOption == v.getId()) v.setBackgroundColor(savedSettings.highlightColor);
            }

            }else if (((TextView) title).getText().toString().contains(activity.getString(R.string.PICTURE_COLOR))) {
                for (View v : views) {
                    if (savedSettings.colorMode == v.getId()) v.setBackgroundColor(savedSettings.highlightColor);
                }

            }else if (((TextView) title).getText().toString().contains(activity.getString(R.string.ORIENTATION))) {
                for (View v : views) {
                    if (savedSettings.orientation == v.getId()) v.setBackgroundColor(savedSettings.highlightColor);
                }

            }else if (((TextView) title).getText().toString().contains(activity.getString(R.string.MINIMUM_ZOOM))) {
                for (View v : views) {
                    if (savedSettings.minimumZoom == v.getId()) v.setBackgroundColor(savedSettings.highlightColor);
                }

            }else if (((TextView) title).getText().toString().contains(activity.getString(R.string.TILT_MODE))) {
                for (View v : views) {
                    if (savedSettings.tiltMode == v.getId()) v.setBackgroundColor(savedSettings.highlightColor);
                }

            }else if (((TextView) title).getText().toString().contains(activity.getString(R.string.OCR_SPEED))) {
                for (View v : views) {
                    if (savedSettings.ocrSpeed == v.getId()) v.setBackgroundColor(savedSettings.highlightColor);
                }

            }else if (((TextView) title).getText().toString().contains(activity.getString(R.string.BRIGHTNESS))) {
                // A title that matches no branch leaves every option unchanged.
                for (View v : views) {
                    if (savedSettings.brightness == v.getId()) v.setBackgroundColor(savedSettings.highlightColor);
                }

            }



        }

    }


}
