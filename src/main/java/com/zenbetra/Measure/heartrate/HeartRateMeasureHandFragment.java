/*
 * Hand-entry tab: the user scrolls a horizontal gallery of whole numbers from 30 to 220 and
 * confirms one as a heart rate. HeightAdapter turns a gallery position into the value position +
 * minHeight and draws the selected position with its own layout. The selection listener passes
 * each new position back to the adapter, so the highlight follows the scroll. Enter stores the
 * chosen value tagged as a hand reading, shows a toast and opens the result screen with the value
 * in the "rate" extra.
 */
package com.zenbetra.Measure.heartrate;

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

/**
 * 测心率的界面
 * <p/>
 */
public class HeartRateMeasureHandFragment extends CCCheckFragment {
    /**
     * Despite the names, these bound the heart-rate values shown, 30 to 220 inclusive; changing
     * MIN_HEIGHT shifts both the labels and the stored value.
     */
    public static int MIN_HEIGHT = 30;
    public static int MAX_HEIGHT = 220;
    /**
     * Initial selection: position 70 - 30 = 40, which shows 70.
     */
    public static int DEFAULT_MALE_HEIGHT = 70;
    protected Gallery mGallery;


    /**
     * gallery适配器
     */
    private static class HeightAdapter extends BaseAdapter {
        /**
         * Gallery position drawn with the selected layout; it stays 0 until the selection listener
         * updates it.
         */
        private int selectedPosition = 0;
        private LayoutInflater inflater = null;
        int maxHeight = 0;
        int minHeight = 0;

        /**
         * Creates the inflater on first use from the context given to the constructor, so that
         * context must not be null.
         */
        private LayoutInflater getInflater() {
            if (inflater == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            return inflater;
        }

        public HeightAdapter(Context ctx, int min, int max) {
            context = ctx;
            maxHeight = max;
            minHeight = min;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The range is inclusive: 220 - 30 + 1 = 191 items, at positions 0 to 190.
            return maxHeight - minHeight + 1;
        }

        @Override
        public Object getItem(int position) {
            // Both the item and the id are the position itself; callers add minHeight to get the
            // value.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int height, View convertView, ViewGroup parent) {
            View view = null;
            if (height != selectedPosition) {
                // A recycled view is reused only if its root id matches the layout this cell
                // needs, since selected and unselected cells use different layouts; otherwise a
                // new cell is inflated.
                if (convertView == null || convertView.getId() != R.id.cell_age_gallery_unselected) {
                    view = getInflater().inflate(R.layout.cell_age_gallery_unselected, parent, false);
                } else {
                    view = convertView;
                }
                // The unselected layout's root is the TextView itself, while the selected layout
                // wraps it, so there the text is found by id.
                TextView text = (TextView) view;
                text.setText("" + (height + minHeight));
            } else {
                if (convertView == null || convertView.getId() != R.id.cell_age_gallery_selected) {
                    view = getInflater().inflate(R.layout.cell_age_gallery_selected, parent, false);
                } else {
                    view = convertView;
                }
                TextView text = (TextView) view.findViewById(R.id.agegallery_textview_selected);
                text.setText("" + (height + minHeight));
            }
            return view;
        }

        private Context context;
    }


    protected void initAdapter() {
        final HeightAdapter adapter = new HeightAdapter(getActivity(), MIN_HEIGHT, MAX_HEIGHT);
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View convertView, int position, long id) {
                // setSelectedPosition calls notifyDataSetChanged, so the cells redraw with the
                // highlight on the new position.
                adapter.setSelectedPosition(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        mGallery.setAdapter(adapter);
        // The selection is set after the adapter so that position 40 exists.
        mGallery.setSelection(DEFAULT_MALE_HEIGHT - MIN_HEIGHT);
    }

    @Override
    protected void initView(View view) {
        mGallery = (Gallery) findViewById(R.id.gallary_heartrate);

        findViewById(R.id.buttonEnter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the position back into a value, e.g. position 40 gives 70; the same number
                // is stored and passed to the result screen.
                int rate = mGallery.getSelectedItemPosition() + MIN_HEIGHT;
                // Saved as text with "type:hand;", which sets it apart from camera readings tagged
                // "type:mobile;".
                DataWriter.writeDataWithExtra(getActivity(), "heartRate", rate + "", "type:hand;");
                Toast.makeText(getActivity(), getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();

                Intent i = new Intent(getActivity(), HeartrateResultActivity.class);
                i.putExtra("rate", rate);
                startActivity(i);
            }
        });

        // initAdapter runs after mGallery is found, because it sets the gallery's listener,
        // adapter and selection.
        initAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_heartrate_hand, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        view.invalidate();
    }
}
