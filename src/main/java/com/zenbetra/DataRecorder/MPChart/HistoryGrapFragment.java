/*
 * Shows the current user's records of one selected type as a chart, a row of type tabs and a list.
 * refresh does all the work and is called by every setter, each tab click, onResume and each
 * delete: it rebuilds the tabs, reloads records for the selected type, feeds the chart in stored
 * order, then reverses the same list for the rows. Setters called before the views are bound only
 * store their value, because refresh returns early until mList is set; onResume then applies them.
 * Long pressing a row asks for confirmation and deletes that record through DataWriter.
 */
package com.zenbetra.DataRecorder.MPChart;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbetra.Common.BaseFragment.CCCheckFragment;
import com.zenbetra.Common.Widget.CYLineChartView;
import com.zenbetra.DataRecorder.RecordFormatter;
import com.zenbetra.DataRecorder.model.HealthRecord;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;
import com.zenbetra.hdch.HdchUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The current user's stored records of one of the given types: a line chart of the values over
 * time, a title bar to pick the type and a list (newest first) whose rows delete on long press.
 */
@ContentView(id = R.layout.fragment_history_grap)
public class HistoryGrapFragment extends CCCheckFragment {

    @ViewBinding(id = R.id.history_titlebar)
    private LinearLayout mTitlebar;

    @ViewBinding(id = R.id.history_chart)
    private CYLineChartView mChart;

    @ViewBinding(id = R.id.history_empty)
    private TextView mEmpty;

    @ViewBinding(id = R.id.history_list)
    private ListView mList;

    /**
     * Replaced, not copied, by setTypeList.
     */
    private ArrayList<String> mTypeList = new ArrayList<String>();
    /**
     * Selected type; null when the type list is empty, which leaves the chart and list empty.
     */
    private String mType;
    private boolean mShowList = true;
    private boolean mShowTitlebar = true;
    private boolean mRedMode = false;
    /**
     * One list shared by the chart input, the adapter and the long-press handler, so row positions
     * index it directly as long as the list has no header views.
     */
    private final ArrayList<HealthRecord> mRecords = new ArrayList<HealthRecord>();

    public void setTypeList(ArrayList<String> typeList) {
        mTypeList = typeList;
        // Setting a new list always selects its first type, dropping the previous choice.
        mType = typeList.isEmpty() ? null : typeList.get(0);
        refresh();
    }

    public void setShowList(boolean showList) {
        mShowList = showList;
        refresh();
    }

    public void setShowTitlebar(boolean showTitlebar) {
        mShowTitlebar = showTitlebar;
        refresh();
    }

    public void setRedMode(boolean redMode) {
        mRedMode = redMode;
        refresh();
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        // The adapter field is created with the fragment, before initView runs.
        mList.setAdapter(mAdapter);
        mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                confirmDelete(mRecords.get(position));
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        // Before views are bound or once detached there is nothing to update; onResume runs it
        // again.
        if (mList == null || getActivity() == null) {
            return;
        }
        // Tabs are rebuilt from scratch on each refresh, so their selection and click handlers
        // always follow the current list.
        mTitlebar.removeAllViews();
        mTitlebar.setVisibility(mShowTitlebar ? View.VISIBLE : View.GONE);
        for (final String type : mTypeList) {
            TextView tab = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.cell_history_tab, mTitlebar, false);
            tab.setText(HdchUtils.getStringByCCDatabase(type));
            tab.setSelected(type.equals(mType));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting a tab reloads everything for that type.
                    mType = type;
                    refresh();
                }
            });
            mTitlebar.addView(tab);
        }

        mRecords.clear();
        if (mType != null) {
            mRecords.addAll(DataWriter.getUserRecords(getActivity(), mType));
        }
        // Chart data is built before the reverse below, so the chart uses DataWriter's order and
        // the list its opposite.
        mChart.setDataList(getChartData(mRecords));
        // Redraws without restarting the reveal; the chart keeps its last progress, 1 unless
        // animated.
        mChart.redraw();
        Collections.reverse(mRecords);
        mAdapter.notifyDataSetChanged();
        mList.setVisibility(mShowList ? View.VISIBLE : View.GONE);
        // The empty text follows the record count, whether or not the list is shown.
        mEmpty.setVisibility(mRecords.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * One point per record that starts with a number (for "120/80" the first one), oldest at the
     * left, scaled so the largest value plots at 1.
     */
    private static ArrayList<CYLineChartView.DataPoint> getChartData(ArrayList<HealthRecord> records) {
        ArrayList<Float> values = new ArrayList<Float>();
        // Starting at 0 means that when no value is positive, every point plots at y = 0.
        float max = 0;
        for (HealthRecord record : records) {
            // Records with no leading number are skipped, so x spacing counts numeric records
            // only.
            Float v = RecordFormatter.getLeadingNumber(record.getValue());
            if (v != null) {
                values.add(v);
                max = Math.max(max, v);
            }
        }
        ArrayList<CYLineChartView.DataPoint> points = new ArrayList<CYLineChartView.DataPoint>();
        for (int i = 0; i < values.size(); i++) {
            // A single point sits at the right edge; otherwise points spread evenly, three values
            // giving x = 0, 0.5 and 1.
            float x = values.size() == 1 ? 1 : i / (float) (values.size() - 1);
            // Values 60, 90 and 120 give y = 0.5, 0.75 and 1.
            points.add(new CYLineChartView.DataPoint(x, max > 0 ? values.get(i) / max : 0));
        }
        return points;
    }

    private void confirmDelete(final HealthRecord record) {
        // The message shows the record's day, time and value so the user sees which entry goes.
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.cc_data_delete) + "?")
                .setMessage(record.getDay() + " " + record.getTime() + "  " + record.getValue())
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deleted under the currently selected type, then the view reloads from
                        // storage.
                        DataWriter.getInstance(getActivity()).removeTijianItem(record, mType);
                        refresh();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Reads mRecords directly, so its count and rows change when refresh calls
     * notifyDataSetChanged.
     */
    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mRecords.size();
        }

        @Override
        public Object getItem(int position) {
            return mRecords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_history_record, parent, false);
            }
            HealthRecord record = mRecords.get(position);
            ((TextView) convertView.findViewById(R.id.record_time)).setText(record.getDay() + " " + record.getTime());
            TextView value = (TextView) convertView.findViewById(R.id.record_value);
            value.setText(record.getValue());
            // Set on every bind so a recycled row takes the current mode's colour.
            value.setTextColor(mRedMode ? Color.RED : Color.BLACK);
            return convertView;
        }
    };
}
