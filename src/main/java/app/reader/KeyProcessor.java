/*
 * Turns recorded key codes into listener callbacks, treating a key as a single press only when the
 * second and third key slots are empty. recordKey fills firstKey, and each handleKey call then
 * consumes one slot state. With firstKey also set, a triple press takes three calls and a double
 * press two, and neither reaches a listener. A single press is routed by keyCode to
 * MediaKeyListener or KeyActionListener, whose key sets do not overlap. The slots and the
 * afterDouble and afterTriple flags persist between calls, so recordKey must run before handleKey
 * for a key to be dispatched.
 */
package app.reader;

import android.util.Log;
import android.view.KeyEvent;

public class KeyProcessor{


    private static final String TAG = "KeyProcessor";
    /**
     * -1 marks an empty slot.
     */
    int firstKey = -1;
    int secondKey = -1;
    int thirdKey = -1;
    /**
     * Set by the triple branch so that the following double-branch call skips its log; that call
     * clears it again.
     */
    private boolean afterTriple;
    /**
     * Set by the double branch so that the next single-branch call clears the slot without
     * dispatching the key.
     */
    boolean afterDouble = false;
    MediaKeyListener mediaListener = null;
    KeyActionListener keyActionListener = null;


    public void setMediaListener(MediaKeyListener mediaListener){
        this.mediaListener = mediaListener;
    }

    public void setKeyActionListener(KeyActionListener keyActionListener){
        this.keyActionListener = keyActionListener;
    }

    /**
     * Always reports false, so no key is ever treated as a long press.
     */
    public boolean isLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Always returns true. Routing uses the keyCode argument, not the stored firstKey:
     * recordKey(KEYCODE_VOLUME_UP) followed by handleKey(KEYCODE_VOLUME_UP) calls onVolumeUpKey
     * and resets firstKey to -1. With every slot empty the call does nothing.
     */
    public boolean handleKey(int keyCode, KeyEvent event) {
        // Triple branch: clears only thirdKey and returns, leaving secondKey for the next call's
        // double branch.
        if (thirdKey != -1 && secondKey != -1) {
            Log.e(TAG, "Triple press");
            thirdKey = -1;
            afterTriple = true;
        }
        else if (secondKey != -1 && firstKey != -1) {
            if(afterTriple){
                afterTriple = false;
            }else{
                Log.e(TAG, "Double press");
            }
            secondKey = -1;
            afterDouble = true;
            return true;
        } else if (secondKey == -1 && firstKey != -1) {
            // After a double or triple press, the remaining key is swallowed once instead of being
            // dispatched.
            if(afterDouble){
                afterDouble = false;
            }else{
                if(mediaListener != null){
                    switch(keyCode){
                        case KeyEvent.KEYCODE_VOLUME_UP:
                            mediaListener.onVolumeUpKey();
                            break;
                        case KeyEvent.KEYCODE_VOLUME_DOWN:
                            mediaListener.onVolumeDownKey();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            mediaListener.onNextKey();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            mediaListener.onPreviousKey();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            mediaListener.onPlayPauseKey();
                            break;
                        case KeyEvent.KEYCODE_MENU:
                            mediaListener.onMenuKey();
                            break;
                        case KeyEvent.KEYCODE_BACK:
                            mediaListener.onBackKey();
                            break;
                        case KeyEvent.KEYCODE_CAMERA:
                            mediaListener.onCameraKey();
                            break;
                    }
                }
                // Both listeners are checked in turn. A key with no case in either switch only
                // clears the slot below.
                if(keyActionListener != null){
                    switch(keyCode){
                        case KeyEvent.KEYCODE_A:
                            keyActionListener.onPressKeyA();
                            break;
                        case KeyEvent.KEYCODE_B:
                            keyActionListener.onPressKeyB();
                            break;
                        case KeyEvent.KEYCODE_NUMPAD_DIVIDE:
                            keyActionListener.onPressNumberDivide();
                            break;
                        case KeyEvent.KEYCODE_NUM_LOCK:
                            keyActionListener.onPressNumLock();
                            break;
                        case KeyEvent.KEYCODE_NUMPAD_1:
                            keyActionListener.onPressNumber1();
                            break;
                        case KeyEvent.KEYCODE_NUMPAD_2:
                            keyActionListener.onPressNumber2();
                            break;
                        case KeyEvent.KEYCODE_NUMPAD_3:
                            keyActionListener.onPressNumber3();
                            break;
                        case KeyEvent.KEYCODE_NUMPAD_4:
                            keyActionListener.onPressNumber4();
                            break;
                        case KeyEvent.KEYCODE_NUMPAD_5:
                            keyActionListener.onPressNumber5();
                            break;
                        case KeyEvent.KEYCODE_NUMPAD_6:
                            keyActionListener.onPressNumber6();
                            break;
                        case KeyEvent.KEYCODE_NUMPAD_7:
                            keyActionListener.onPressNumber7();
                            break;
                        case KeyEvent.KEYCODE_NUMPAD_8:
                            keyActionListener.onPressNumber8();
                            break;
                        case KeyEvent.KEYCODE_NUMPAD_9:
                            keyActionListener.onPressNumber9();
                            break;
                        case KeyEvent.KEYCODE_NUMPAD_0:
                            keyActionListener.onPressNumber0();
                            break;
                        case KeyEvent.KEYCODE_NUMPAD_MULTIPLY:
                            keyActionListener.onPressNumberStar();
                            break;
                        case KeyEvent.KEYCODE_NUMPAD_ADD:
                            keyActionListener.onPressNumberPlus();
                            break;
                        case KeyEvent.KEYCODE_NUMPAD_SUBTRACT:
                            keyActionListener.onPressNumberMinus();
                            break;
                        case KeyEvent.KEYCODE_NUMPAD_DOT:
                            keyActionListener.onPressNumberDot();
                            break;
                        case KeyEvent.KEYCODE_NUMPAD_ENTER:
                            keyActionListener.onPressNumberEnter();
                            break;

                    }
                }

            }
            // Clearing firstKey whether or not a callback ran lets recordKey accept the next key.
            firstKey = -1;
        }
        return true;
    }

    /**
     * Stores keyCode only when firstKey is empty. Any further keys are ignored until handleKey
     * clears the slot. Always returns true.
     */
    public boolean recordKey(int keyCode, KeyEvent event) {
        boolean hasFirstKey = firstKey != -1;
        // To make this simple we are allowing only
        // one key for now.
        if(!hasFirstKey)
            firstKey = keyCode;
        return true;

    }


}
