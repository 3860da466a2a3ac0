/*
 * Saves nicknames through SetNameDialogActivity and checks its length and character rules by the
 * toasts it shows and by whether it finishes.
 */
package com.zenbetra.Common.Utility;

import android.widget.EditText;

import com.zenbetra.dapp.Modules.CoinModule.SetNameDialogActivity;
import com.zenbetra.dapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** SetNameDialogActivity's nickname rule: CJK characters count 2, letters, digits and spaces 1, at most 12. */
@RunWith(RobolectricTestRunner.class)
public class CharTypeUtilsTest {

    /**
     * Resets the toast record first, so a count of zero afterwards belongs to this save alone.
     * Each call builds a new activity, types the nickname and taps save.
     */
    private SetNameDialogActivity save(String nickname) {
        ShadowToast.reset();
        SetNameDialogActivity activity = Robolectric.buildActivity(SetNameDialogActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.modifyname_et)).setText(nickname);
        activity.findViewById(R.id.modifyname_btn_save).performClick();
        return activity;
    }

    @Test
    public void nicknameLengthCountsChineseCharactersTwice() {
        SetNameDialogActivity tooLong = save("健康快乐每天a");   // 6 x 2 + 1 = 13
        assertEquals(tooLong.getString(R.string.dialog_set_name_too_long), ShadowToast.getTextOfLatestToast());
        assertFalse(tooLong.isFinishing());

        // Twelve characters of weight one reach the limit exactly and are accepted, so no toast
        // appears and the dialog finishes.
        SetNameDialogActivity mixed = save("Tom 2024 abc");     // 12 units of 1
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(true, mixed.isFinishing());
    }

    @Test
    public void nicknameRejectsOtherCharacters() {
        // The underscore is neither CJK, letter, digit nor space, so the character check fails.
        SetNameDialogActivity activity = save("tom_1");
        assertEquals(activity.getString(R.string.dialog_set_name_char_type_error), ShadowToast.getTextOfLatestToast());
    }
}
