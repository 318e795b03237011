package com.evvenix.activity;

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
        // Unchecked sets 129, the text password type that masks input. Checked sets 144, the
        // visible password type.
        if(!flag)
            passwordField.setInputType(129);
        else
            passwordField.setInputType(144);
        // Moves the cursor back to the end, since changing the input type can reset the selection.
        passwordField.setSelection(passwordField.length());
    }

    private final EditText passwordField;
    final CreateAccountActivity activity;
}
