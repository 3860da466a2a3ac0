// Stand-in for the time picker library: show() shows a time dialog set to the current time;
// confirming calls back the chosen time as a Date (today at that hour and minute).
package com.bigkoo.pickerview;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public enum Type {
        HOURS_MINS
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context mContext;
    private final Calendar mTime = Calendar.getInstance();
    private boolean mCancelable;
    private OnTimeSelectListener mListener;

    public TimePickerView(Context context, Type type) {
        mContext = context;
    }

    public void setTime(Date date) {
        mTime.setTime(date);
    }

    /** Cyclic scrolling of the wheels; the dialog does not cycle. */
    public void setCyclic(boolean cyclic) {
    }

    /** Whether a tap outside or back closes the picker. */
    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    /** Shows the picker. */
    public void show() {
        TimePickerDialog dialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                mTime.set(Calendar.MINUTE, minute);
                if (mListener != null) {
                    mListener.onTimeSelect(mTime.getTime());
                }
            }
        }, mTime.get(Calendar.HOUR_OF_DAY), mTime.get(Calendar.MINUTE), true);
        dialog.setCancelable(mCancelable);
        dialog.show();
    }
}
