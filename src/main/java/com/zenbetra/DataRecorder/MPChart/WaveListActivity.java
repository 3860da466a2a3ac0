/*
 * Lists the current user's stored "wave" records as cells that each show a day, a time and a small
 * line chart. onContinueCreate loads the records once from DataWriter, reverses them and hands
 * them to an ArrayAdapter whose getView fills a cell_wave_record layout. getWavePoints turns a
 * record's bracketed sample text into chart points for that cell. The empty view is shown when
 * there are no records.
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
import com.zenbetra.Common.Widget.CYLineChartView;
import com.zenbetra.DataRecorder.model.HealthRecord;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The current user's stored pulse waves ("wave" records, "[s1, s2, ...]"), newest first, each
 * drawn as a line.
 */
@ContentView(id = R.layout.activity_record_list)
public class WaveListActivity extends CCSupportActivity {

    @ViewBinding(id = R.id.record_list)
    private ListView mList;

    @ViewBinding(id = R.id.record_empty)
    private View mEmpty;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(R.string.cc_data_ppg);
        ArrayList<HealthRecord> records = DataWriter.getUserRecords(this, "wave");
        // Reversed in place, so the adapter shows the records in the opposite order from the one
        // getUserRecords returns.
        Collections.reverse(records);
        mList.setEmptyView(mEmpty);
        // The layout id 0 is never inflated, because getView below builds each cell itself.
        mList.setAdapter(new ArrayAdapter<HealthRecord>(this, 0, records) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell keeps its old chart until setDataList and redraw replace it with
                // this record's points.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_wave_record, parent, false);
                }
                HealthRecord record = getItem(position);
                ((TextView) convertView.findViewById(R.id.record_time)).setText(record.getDay() + " " + record.getTime());
                CYLineChartView chart = (CYLineChartView) convertView.findViewById(R.id.record_chart);
                chart.setDataList(getWavePoints(record.getValue()));
                chart.redraw();
                return convertView;
            }
        });
    }

    /** Samples scaled into 0..1 between their minimum and maximum, spread evenly left to right. */
    private static ArrayList<CYLineChartView.DataPoint> getWavePoints(String wave) {
        ArrayList<Float> samples = new ArrayList<Float>();
        // Brackets are dropped and the text is split on commas. Parts that don't parse, such as
        // the lone "" from an empty wave, are skipped.
        for (String s : wave.replace("[", "").replace("]", "").split(",")) {
            try {
                samples.add(Float.parseFloat(s.trim()));
            } catch (NumberFormatException e) {
                // not a sample
            }
        }
        float min = samples.isEmpty() ? 0 : Collections.min(samples);
        // With no samples, min and range stay 0 and the loop below builds no points.
        float range = samples.isEmpty() ? 0 : Collections.max(samples) - min;
        ArrayList<CYLineChartView.DataPoint> points = new ArrayList<CYLineChartView.DataPoint>();
        for (int i = 0; i < samples.size(); i++) {
            // For "[3, 5, 7]": min is 3 and range is 4, giving points (0, 0), (0.5, 0.5) and (1,
            // 1). A single sample sits at x 1, and equal samples (range 0) all lie at y 0.
            points.add(new CYLineChartView.DataPoint(samples.size() == 1 ? 1 : i / (float) (samples.size() - 1),
                    range > 0 ? (samples.get(i) - min) / range : 0));
        }
        return points;
    }
}
