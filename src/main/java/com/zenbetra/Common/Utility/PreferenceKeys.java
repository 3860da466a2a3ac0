package com.zenbetra.Common.Utility;

public class PreferenceKeys {
    /** The satisfaction score (int) the user has already sent with feedback; -1 when none. */
    public static final String KEY_FEEKBACKED_SCORE = "feedbacked_score";
}
