/*
 * An EditText that reports each single-character soft-keyboard delete as DEL key events, so key
 * handlers see backspaces even when the keyboard deletes through the input connection. It also
 * calls an OnImeBackListener when Back is released before the IME handles it.
 */
package com.priravik.priravik.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class TokenEditText extends EditText {

    private OnImeBackListener onImeBackListener;

    public TokenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The wrapper is mutable, so its target connection can be replaced later through
        // setTarget.
        return new DeleteKeyInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    public void setOnImeBackListener(OnImeBackListener listener) {
        onImeBackListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The check uses only ACTION_UP, so one Back press gives one callback.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (onImeBackListener != null) {
                onImeBackListener.onImeBack();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public interface OnImeBackListener {
        public void onImeBack();
    }

    private class DeleteKeyInputConnection extends InputConnectionWrapper {

        public DeleteKeyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // a single backspace is turned into DEL key down/up events
            if (beforeLength == 1 && afterLength == 0) {
                // The result is true only if both events are sent. Because of the &&, the up event
                // is skipped when the down event fails.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }

            // Other deletions, for example (2, 0) or (0, 1), go to the wrapped connection
            // unchanged.
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

    }

}
