/*
 * Collects labels with addButton and shows them, in that order, as an AlertDialog item list. Each
 * tap is forwarded to the listener with the tapped item's position.
 */
package com.zenbetra.Common.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.ArrayList;

/** A list of buttons; the listener gets the position of the one clicked. */
public class ChoiceDialogFragment extends DialogFragment {

    /**
     * The order of addButton calls is both the order shown and the position reported. Duplicate
     * texts are kept as separate rows.
     */
    private final ArrayList<String> mButtons = new ArrayList<String>();
    private DialogInterface.OnClickListener mListener;

    /** id is not used: a click is reported by position. */
    public ChoiceDialogFragment addButton(int id, String text) {
        mButtons.add(text);
        return this;
    }

    public ChoiceDialogFragment setOnButtonClickListener(DialogInterface.OnClickListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setItems(mButtons.toArray(new String[mButtons.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            // which is 0-based in mButtons, so the second addButton call reports
                            // 1. Without a listener the tap just closes the list.
                            mListener.onClick(dialog, which);
                        }
                    }
                }).create();
    }
}
