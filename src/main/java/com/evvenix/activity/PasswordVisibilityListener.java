/*
 * Checkbox listener that switches a password field between masked and visible input. After each
 * switch it moves the cursor to the end of the text.
 */
package com.evvenix.activity;

import android.text.InputType;
import android.widget.CompoundButton;
import android.widget.EditText;

final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    PasswordVisibilityListener(CreateAccountActivity createaccountactivity, EditText text) {
        activity = createaccountactivity;
        passwordField = text;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        // Unchecked sets the text password type that masks input. Checked sets the visible password
        // type.
        if(!flag)
            passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        else
            passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // The cursor is placed after the last character, e.g. at 8 for an 8-character password, so
        // further typing appends.
        passwordField.setSelection(passwordField.length());
    }

    private final EditText passwordField;
    final CreateAccountActivity activity;
}
