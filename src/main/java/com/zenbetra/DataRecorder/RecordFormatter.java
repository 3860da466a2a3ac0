package com.zenbetra.DataRecorder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecordFormatter {

    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    /** 7 gives "07", 12 gives "12". */
    public static String LeftPad_Tow_Zero(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    /** The number a stored value starts with ("120/80" gives 120), or null. */
    public static Float getLeadingNumber(String value) {
        Matcher m = NUMBER.matcher(value);
        return m.lookingAt() ? Float.valueOf(m.group()) : null;
    }
}
