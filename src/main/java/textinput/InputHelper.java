/*
 * Makes backspace in an EditText remove a whole character cluster when the cluster before a
 * collapsed cursor spans more than one char. Hardware keys take the ClusterKeyListener path and
 * the input method takes the deleteSurroundingText path. Both paths try deleteCluster first and
 * fall back to the original handler when it returns false. setEnabled switches the behaviour for
 * both paths.
 */
package textinput;

import android.text.Editable;
import android.text.Selection;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import java.text.BreakIterator;

/**
 * Makes an EditText's backspace delete a whole emoji (a whole character cluster, such as a
 * surrogate pair or a joined sequence) while enabled, both from keys and from the input method.
 */
public final class InputHelper {
    private final EditText editText;
    private boolean enabled = true;

    public InputHelper(EditText editText) {
        this.editText = editText;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Deletes the cluster before the cursor when it is longer than one char; false when nothing was done. */
    boolean deleteCluster(Editable text) {
        // A null text gives -1, so the check below returns false without calling Selection on it.
        int end = text == null ? -1 : Selection.getSelectionStart(text);
        // Only a collapsed cursor past position 0 qualifies. A selected range is left to the
        // default handling.
        if (!enabled || end <= 0 || end != Selection.getSelectionEnd(text)) {
            return false;
        }
        BreakIterator clusters = BreakIterator.getCharacterInstance();
        clusters.setText(text.toString());
        // Example: "a" followed by a surrogate pair, cursor at 3: preceding(3) is 1, the span is
        // 2, so chars 1 to 3 are deleted. With "ab" and the cursor at 2 the span is 1, and the
        // default one-char delete runs.
        int start = clusters.preceding(end);
        if (start == BreakIterator.DONE || end - start < 2) {
            return false;
        }
        text.delete(start, end);
        return true;
    }

    public KeyListener wrapKeyListener(KeyListener keyListener) {
        // An existing ClusterKeyListener is returned as is, so repeated calls never stack
        // wrappers.
        if (keyListener == null || keyListener instanceof ClusterKeyListener) {
            return keyListener;
        }
        return new ClusterKeyListener(keyListener);
    }

    public InputConnection wrapInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
        return new InputConnectionWrapper(inputConnection, false) {
            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Only the one-char backward delete is intercepted, and the cluster is read from
                // the EditText's own text. Other lengths, or a false from deleteCluster, go to the
                // wrapped connection.
                return beforeLength == 1 && afterLength == 0 && deleteCluster(editText.getEditableText())
                        || super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }

    private final class ClusterKeyListener implements KeyListener {
        private final KeyListener delegate;

        ClusterKeyListener(KeyListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public int getInputType() {
            return delegate.getInputType();
        }

        @Override
        public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
            // Only key down on KEYCODE_DEL is intercepted. Key up and other keys pass straight to
            // the delegate.
            return keyCode == KeyEvent.KEYCODE_DEL && deleteCluster(text) || delegate.onKeyDown(view, text, keyCode, event);
        }

        @Override
        public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
            return delegate.onKeyUp(view, text, keyCode, event);
        }

        @Override
        public boolean onKeyOther(View view, Editable text, KeyEvent event) {
            return delegate.onKeyOther(view, text, event);
        }

        @Override
        public void clearMetaKeyState(View view, Editable content, int states) {
            delegate.clearMetaKeyState(view, content, states);
        }
    }
}
