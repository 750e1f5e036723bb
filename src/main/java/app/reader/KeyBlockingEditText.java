/*
 * Text field whose key down, key up and long-press handlers return false without calling
 * EditText's own handling, so hardware keys neither edit it nor count as handled by it.
 */
package app.reader;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

public class KeyBlockingEditText extends EditText{
    public KeyBlockingEditText(final Context context)
    {
        super(context);
    }

    @Override
    public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent)
    {
        return false;
    }

    @Override
    public boolean onKeyUp(final int pKeyCode, final KeyEvent pEvent)
    {
        return false;
    }

    @Override
    public boolean onKeyLongPress(final int pKeyCode, final KeyEvent pEvent)
    {
        return false;
    }
}
