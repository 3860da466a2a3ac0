/*
 * Shows an indeterminate, modal ProgressDialog whose message is the text from setTitle. mTitle is
 * read only in onCreateDialog, so set it before showing.
 */
package com.zenbetra.Common.Dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/** A modal spinner with a message. */
public class ProgressDialogFragment extends DialogFragment {

    private String mTitle;

    public ProgressDialogFragment() {
        // Made non-cancellable in the constructor, so back presses and outside taps leave it up
        // until code dismisses it.
        setCancelable(false);
    }

    public ProgressDialogFragment setTitle(String title) {
        mTitle = title;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        // The "title" is shown as the dialog's message; no separate title is set.
        dialog.setMessage(mTitle);
        return dialog;
    }
}
