/*
 * Reformats the field after every edit and enables the button only for a complete number.
 */
package com.zenbetra.Measure.wristband;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

/** Keeps a serial number typed as four groups of four digits ("1234 5678 ...") and enables the button once all 16 are in. */
public class InputTextWatcher implements TextWatcher {

    private final EditText mEditText;
    private final Button mButton;

    public InputTextWatcher(EditText editText, Button button) {
        mEditText = editText;
        mButton = button;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Keeps only digits, at most 16: "12ab345" becomes "12345".
        String digits = s.toString().replaceAll("\\D", "");
        if (digits.length() > 16) {
            digits = digits.substring(0, 16);
        }
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // A space goes before every fourth digit, so "12345" becomes "1234 5".
            if (i > 0 && i % 4 == 0) {
                grouped.append(' ');
            }
            grouped.append(digits.charAt(i));
        }
        // If the text had to change, it is replaced and the cursor moved to the end. The button is
        // updated only on a pass where the text is already grouped.
        if (!grouped.toString().equals(s.toString())) {
            mEditText.setText(grouped);
            mEditText.setSelection(grouped.length());
            return;
        }
        mButton.setEnabled(digits.length() == 16);
    }
}
