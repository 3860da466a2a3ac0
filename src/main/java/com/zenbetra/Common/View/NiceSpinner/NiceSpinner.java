/*
 * A Spinner fed with a list of strings through the platform's simple item layouts, with
 * index-based get and set for the chosen entry.
 */
package com.zenbetra.Common.View.NiceSpinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

/** A drop-down list of texts; the chosen one is shown. */
public class NiceSpinner extends Spinner {

    public NiceSpinner(Context context) {
        super(context);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds a new ArrayAdapter each call, replacing any earlier list. The drop-down rows use the
     * platform's drop-down item layout.
     */
    public void attachDataSource(List<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    public int getSelectedIndex() {
        return getSelectedItemPosition();
    }

    public void setSelectedIndex(int index) {
        setSelection(index);
    }
}
