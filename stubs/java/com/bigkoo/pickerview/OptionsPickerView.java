// Stand-in for the option picker library: show() shows the options as a single-choice list with
// the selected one checked; tapping one closes the list and calls back its index.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3);
    }

    private final Context mContext;
    private ArrayList<T> mOptions = new ArrayList<T>();
    private int mSelected;
    private String mLabel = "";
    private OnOptionsSelectListener mListener;

    public OptionsPickerView(Context context) {
        mContext = context;
    }

    public void setPicker(ArrayList<T> options) {
        mOptions = options;
    }

    public void setSelectOptions(int option1) {
        mSelected = option1;
    }

    /** Cyclic scrolling of the wheel; a list does not cycle. */
    public void setCyclic(boolean cyclic) {
    }

    /** The unit label shown after each option. */
    public void setLabels(String label) {
        mLabel = label;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    /** Shows the picker. */
    public void show() {
        CharSequence[] items = new CharSequence[mOptions.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = mOptions.get(i) + mLabel;
        }
        new AlertDialog.Builder(mContext)
                .setSingleChoiceItems(items, mSelected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSelected = which;
                        dialog.dismiss();
                        if (mListener != null) {
                            mListener.onOptionsSelect(which, 0, 0);
                        }
                    }
                })
                .show();
    }
}
