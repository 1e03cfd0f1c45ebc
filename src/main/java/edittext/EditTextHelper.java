package edittext;

import android.widget.EditText;

import textinput.InputHelper;

/** Emoji support of one EditText; impl does the work. */
public final class EditTextHelper {
    public final Object impl;

    public EditTextHelper(EditText editText) {
        this.impl = new InputHelper(editText);
    }
}
