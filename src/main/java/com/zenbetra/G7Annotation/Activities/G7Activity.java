/*
 * Adds a dialog fragment under a tag with commitAllowingStateLoss, so showing it does not throw
 * after the state has been saved.
 */
package com.zenbetra.G7Annotation.Activities;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

public class G7Activity extends FragmentActivity {

    public void showDialog(DialogFragment dialog, String tag) {
        getSupportFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }
}
