/*
 * EditText that reports delete presses to a DelKeyEventListener, including from soft keyboards
 * that delete through the input connection instead of sending key events. onCreateInputConnection
 * wraps the framework connection. The wrapper sends delete key-downs, and single-character
 * backward deletions turned into key events, to the listener.
 */
package com.evvato.tzg.gridpasswordview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * 支持监听删除事件的EditText
 * 主要功能是为了能监听到默认软键盘上的删除键被按下
 */
public class ImeDelBugFixedEditText extends EditText {

    public ImeDelBugFixedEditText(Context context) {
        super(context);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        final InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        // A new wrapper is built on each call, around whatever connection the framework creates.
        return new DelInputConnection(inputConnection, true);
    }

    /**
     * The listener may be null or replaced at any time; with none set, deletes behave as in a
     * plain EditText.
     */
    public void setDelKeyEventListener(DelKeyEventListener delKeyListener) {
        this.delKeyListener = delKeyListener;
    }

    private DelKeyEventListener delKeyListener;

    public interface DelKeyEventListener {
        void onDelPressed();
    }

    private class DelInputConnection extends InputConnectionWrapper {

        public DelInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // With a listener set, delete key-down goes only to the listener and returns true, so
            // the wrapped connection never sees it. Key-up and all other events pass through.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if (delKeyListener != null) {
                    delKeyListener.onDelPressed();
                    return true;
                }
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Deleting exactly one character before the cursor and none after is turned into a
            // delete key-down and key-up sent through sendKeyEvent above, so the listener sees it.
            // Other deletions go to the wrapped connection unchanged.
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }

            return super.deleteSurroundingText(beforeLength, afterLength);
        }

    }
}
