/*
 * Gives every TextWatcher callback an empty default body, so implementers override only the
 * callbacks they need.
 */
package com.peldavel.bluetooth.Utility;

import android.text.Editable;
import android.text.TextWatcher;

public interface SimpleTextWatcher extends TextWatcher {

    @Override
    default void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //do nothing
    }

    @Override
    default void onTextChanged(CharSequence s, int start, int before, int count) {
        //do nothing
    }

    @Override
    default void afterTextChanged(Editable s) {
        //do nothing
    }
}
