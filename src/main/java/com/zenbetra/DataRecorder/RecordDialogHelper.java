/*
 * Shows numeric-entry alert dialogs for hand-typed readings of five record types. Each public
 * method only picks the DataWriter type key and the title string, then passes them to addDlg.
 * addDlg shows an EditText prefilled with the given value. OK saves a non-empty entry with its
 * unit appended and the extra "type:hand;", then calls the caller's OK listener.
 */
package com.zenbetra.DataRecorder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.zenbetra.DataRecorder.model.HealthRecord;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;

/**
 * Dialogs that let the user type in a reading by hand; OK stores it like a measured one.
 */
public class RecordDialogHelper {

    /**
     * The type key, such as "stature" or "waistCircum", is the record type DataWriter stores the
     * reading under, and it decides the unit.
     */
    public static void addStatureDlg(Context context, String value, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        addDlg(context, "stature", R.string.cc_data_height, value, okListener, cancelListener);
    }

    public static void addWeightDlg(Context context, String value, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        addDlg(context, "weight", R.string.cc_data_weight, value, okListener, cancelListener);
    }

    public static void addTemperatureDlg(Context context, String value, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        addDlg(context, "temperature", R.string.cc_data_temperature, value, okListener, cancelListener);
    }

    public static void addWaistDlg(Context context, String value, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        addDlg(context, "waistCircum", R.string.cc_data_girth, value, okListener, cancelListener);
    }

    public static void addGlucoseDlg(Context context, String value, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        addDlg(context, "glucose", R.string.cc_data_glucose, value, okListener, cancelListener);
    }

    private static void addDlg(final Context context, final String type, int titleId, String value,
                                      final DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        final EditText input = new EditText(context);
        // Opens a number keyboard with a decimal point but without the signed flag.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText(value);
        new AlertDialog.Builder(context)
                .setTitle(context.getString(titleId) + " " + HealthRecord.getUnit(context, type))
                .setView(input)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Surrounding spaces are trimmed. An empty entry saves nothing, but the OK
                        // listener below still runs.
                        String text = input.getText().toString().trim();
                        if (!TextUtils.isEmpty(text)) {
                            // The unit is appended so the stored value has HealthRecord's form:
                            // "170" in metric units becomes "170cm", which getValue_multilang can
                            // convert later. Types without a unit store just the number.
                            DataWriter.writeDataWithExtra(context, type, text + HealthRecord.getUnit(context, type), "type:hand;");
                        }
                        // The OK listener may be null. cancelListener is passed straight to the
                        // builder.
                        if (okListener != null) {
                            okListener.onClick(dialog, which);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, cancelListener)
                .show();
    }
}
