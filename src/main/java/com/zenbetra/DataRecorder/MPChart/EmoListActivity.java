/*
 * On create, loads the current user's emo records through DataWriter, reverses the order
 * DataWriter returns them in and shows them in a list whose rows are bound by an inline
 * ArrayAdapter. Each row shows the record's day and time and the label EmoFaceOperation gives for
 * the first field of its value. An empty result shows the empty view instead of rows.
 */
package com.zenbetra.DataRecorder.MPChart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbetra.Common.BaseActivity.CCSupportActivity;
import com.zenbetra.DataRecorder.model.HealthRecord;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.Measure.emoface.EmoFaceOperation;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The current user's stored emotion results ("emo" records, "rc_main;rc_minor;heart rates"),
 * newest first, each with its emotion label.
 */
@ContentView(id = R.layout.activity_record_list)
public class EmoListActivity extends CCSupportActivity {

    @ViewBinding(id = R.id.record_list)
    private ListView mList;

    @ViewBinding(id = R.id.record_empty)
    private View mEmpty;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(R.string.cc_data_emo);
        ArrayList<HealthRecord> records = DataWriter.getUserRecords(this, "emo");
        // Reversed in place, so the list runs opposite to DataWriter's order.
        Collections.reverse(records);
        // ListView shows this view whenever the adapter has no rows.
        mList.setEmptyView(mEmpty);
        // Resource id 0 because getView inflates its own row layout, so ArrayAdapter's own view
        // creation is never used.
        mList.setAdapter(new ArrayAdapter<HealthRecord>(this, 0, records) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused and only their texts are reset.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_history_record, parent, false);
                }
                HealthRecord record = getItem(position);
                ((TextView) convertView.findViewById(R.id.record_time)).setText(record.getDay() + " " + record.getTime());
                ((TextView) convertView.findViewById(R.id.record_value)).setText(
                        EmoFaceOperation.getStrBy_rc(getContext(), record.getValue().split(";")[0]));
                // The label comes from the value's text before its first semicolon, so "a;b;c"
                // passes "a" and a value with no semicolon passes whole.
                return convertView;
            }
        });
    }
}
