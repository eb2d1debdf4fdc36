package com.brinozo.conmoncore.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an amount field to a money value: at most two decimals, one point, "." becomes "0." and
 * no leading zeros ("05" becomes "5").
 */
public class MoneyTextWatcher implements TextWatcher {

    private final EditText mEditText;

    public MoneyTextWatcher(EditText editText) {
        mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit below fires this again, so one fix per pass is enough.
        String text = s.toString();
        int dot = text.indexOf('.');
        if (dot == 0) {
            s.insert(0, "0");
        } else if (dot > 0 && text.indexOf('.', dot + 1) > 0) {
            s.delete(text.indexOf('.', dot + 1), text.indexOf('.', dot + 1) + 1);
        } else if (dot > 0 && text.length() - dot > 3) {
            s.delete(dot + 3, text.length());
        } else if (text.length() > 1 && text.charAt(0) == '0' && text.charAt(1) != '.') {
            s.delete(0, 1);
        } else {
            return;
        }
        mEditText.setSelection(mEditText.getText().length());
    }
}
