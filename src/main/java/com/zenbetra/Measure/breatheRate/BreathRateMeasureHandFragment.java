/*
 * Manual breath-rate entry page. A horizontal Gallery offers the values 1 to 100, and the enter
 * button saves the chosen value and opens the result screen with it. onCreateView inflates the
 * layout, then onViewCreated calls initView. initView binds the gallery and button, relabels texts
 * in the shared layout and fills the gallery through initAdapter. The inner adapter maps each
 * position to MIN_HEIGHT plus that position and draws the selected cell with a different layout.
 */
package com.zenbetra.Measure.breatheRate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbetra.Common.BaseFragment.CCCheckFragment;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;

public class BreathRateMeasureHandFragment extends CCCheckFragment {


    /**
     * Bounds and default of the selectable values. Gallery position p stands for MIN_HEIGHT + p,
     * so the range 1 to 100 gives 100 items.
     */
    public static int MIN_HEIGHT = 1;
    public static int MAX_HEIGHT = 100;
    public static int DEFAULT_MALE_HEIGHT = 16;

    protected Gallery mGallery;

    protected void initAdapter(){
        // Declared final so the selection listener can tell the adapter which item is highlighted.
        final HeightAdapter adapter = new HeightAdapter(getActivity(), MIN_HEIGHT, MAX_HEIGHT);

        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Keeps the adapter's highlight in step with the gallery's current selection.
                adapter.setSelectedPosition(position);
            }

            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
        mGallery.setAdapter(adapter);
        // Converts the default value to a position: 16 - 1 = 15, which the adapter shows as 16.
        mGallery.setSelection(DEFAULT_MALE_HEIGHT - MIN_HEIGHT);
    }

    @Override
    protected void initView(View view) {
        mGallery = (Gallery)findViewById(R.id.gallary_heartrate);

        findViewById(R.id.buttonEnter).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reverses the value mapping, so position 15 gives a rate of 16.
                int rate = mGallery.getSelectedItemPosition() + MIN_HEIGHT;

                // Stored as text under breathRate with the hand type extra; the camera measurement
                // uses the same key with the mobile extra.
                DataWriter.writeDataWithExtra(getActivity(), "breathRate", ""+rate, "type:hand;");

                Toast.makeText(getActivity(), getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();

                Intent i = new Intent(getActivity(), BreathRateResultActivity.class);
                // The result screen reads this int under the rate key.
                i.putExtra("rate", rate);
                startActivity(i);
            }

        });

        // The texts are set in code so the shared layout reads as breath-rate entry.
        TextView title = (TextView)findViewById(R.id.guide_info2);
        title.setText(getResources().getString(R.string.cc_measure_breathrate_input_your_value));

        TextView title2 = (TextView)findViewById(R.id.item_title);
        title2.setText(getResources().getString(R.string.cc_measure_breathrate_name));

        // Hides a secondary title item this page doesn't use.
        findViewById(R.id.item_title_ex).setVisibility(View.GONE);

        initAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without a parent, and its root becomes the fragment's view; the
        // view returned by the super call is not used.
        return inflater.inflate(R.layout.fragment_heartrate_hand, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView looks up child views, so it can only run once the view exists.
        initView(view);
        view.invalidate();
    }


    private static class HeightAdapter
            extends BaseAdapter
    {
        /**
         * Position drawn with the selected cell. It starts at 0 and follows the gallery through
         * setSelectedPosition.
         */
        private int selectedPosition = 0;
        private LayoutInflater inflater = null;
        int maxHeight = 0;
        int minHeight = 0;

        private LayoutInflater getInflater()
        {
            if (this.inflater == null) {
                // Created from the context on first use and reused afterwards.
                this.inflater = ((LayoutInflater)this.context.getSystemService("layout_inflater"));
            }
            return this.inflater;
        }

        private Context context;

        public HeightAdapter(Context con, int minHeight, int maxHeight)
        {
            this.context = con;
            this.maxHeight = maxHeight;
            this.minHeight = minHeight;
        }

        public void setSelectedPosition(int pos)
        {
            this.selectedPosition = pos;
            // Redraws the visible cells so the highlight moves to the new position.
            super.notifyDataSetChanged();
        }

        public int getCount()
        {
            // Counts the inclusive range: 100 - 1 + 1 = 100.
            return this.maxHeight - this.minHeight + 1;
        }

        public Object getItem(int position)
        {
            return Integer.valueOf(position);
        }

        public long getItemId(int position)
        {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            TextView tv = null;
            if (position != this.selectedPosition)
            {
                // A recycled view is reused only if its id marks it as the unselected cell;
                // otherwise a fresh one is inflated.
                if ((convertView == null) || (convertView.getId() != R.id.cell_age_gallery_unselected)) {
                    convertView = getInflater().inflate(R.layout.cell_age_gallery_unselected, parent, false);
                }
                tv = (TextView)convertView;
                tv.setText("" + (this.minHeight + position));
            }
            else
            {
                // Same check for the selected cell. Its text view sits inside the root, while the
                // unselected cell is the text view itself.
                if ((convertView == null) || (convertView.getId() != R.id.cell_age_gallery_selected)) {
                    convertView = getInflater().inflate(R.layout.cell_age_gallery_selected, parent, false);
                }
                tv = (TextView)convertView.findViewById(R.id.agegallery_textview_selected);
                tv.setText("" + (this.minHeight + position));
            }
            return convertView;
        }
    }
}
