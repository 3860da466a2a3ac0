/*
 * Keeps the title, message, labels and listener from chained setters and reads them only in
 * onCreateDialog, so they must be set before the dialog is shown. The first three labels become
 * the positive, negative and neutral buttons. Each button is wrapped by indexed.
 */
package com.zenbetra.Common.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/** A message with up to three buttons; the listener gets the button's index in setButtons order. */
public class AlertDialogFragment extends DialogFragment {

    private String mTitle;
    private String mMessage;
    /**
     * The empty default means the length checks below add no buttons when setButtons is never
     * called.
     */
    private String[] mButtons = new String[0];
    private DialogInterface.OnClickListener mListener;

    public AlertDialogFragment setTitle(String title) {
        mTitle = title;
        return this;
    }

    public AlertDialogFragment setMessage(String message) {
        mMessage = message;
        return this;
    }

    public AlertDialogFragment setButtons(String... labels) {
        // Labels after the third are never shown, because onCreateDialog only checks lengths up to
        // three.
        mButtons = labels;
        return this;
    }

    public AlertDialogFragment setOnButtonClickListener(DialogInterface.OnClickListener listener) {
        mListener = listener;
        return this;
    }

    public AlertDialogFragment setCanCancel(boolean canCancel) {
        setCancelable(canCancel);
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(mTitle).setMessage(mMessage);
        if (mButtons.length > 0) {
            builder.setPositiveButton(mButtons[0], indexed(0));
        }
        if (mButtons.length > 1) {
            builder.setNegativeButton(mButtons[1], indexed(1));
        }
        if (mButtons.length > 2) {
            builder.setNeutralButton(mButtons[2], indexed(2));
        }
        return builder.create();
    }

    /**
     * Hands the listener the label's index instead of the platform's button constant. For example,
     * setButtons("OK", "Cancel") reports 1 for Cancel rather than BUTTON_NEGATIVE (-2). With no
     * listener the press only closes the dialog.
     */
    private DialogInterface.OnClickListener indexed(final int index) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.onClick(dialog, index);
                }
            }
        };
    }
}
