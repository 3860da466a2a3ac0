/*
 * Lists the statements from a string array, each with its chosen answer shown beneath it. Tapping
 * a row cycles that answer and redraws the list. Submit sums the chosen indexes over all rows and
 * stores the sum. When enabled through setMbShowResult, it also opens the result screen with that
 * sum. initView runs from onViewCreated, after the layout is inflated.
 */
package com.zenbetra.Measure.xinli;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbetra.Common.BaseFragment.CCCheckFragment;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;

import java.util.ArrayList;

/**
 * Depression quiz: each statement is answered with one of the choices (tapping a row moves to the
 * next), worth its index in points. Submit stores the sum under "xinliYiyu".
 */
public class XinliYiyuzhengFragment extends CCCheckFragment {
	/**
	 * One item per statement; its selected index is both the shown choice and its points.
	 */
	private ArrayList<XinliChoiceItem> mArrayList = new ArrayList<XinliChoiceItem>();
	/**
	 * Off unless the host turns it on; when on, submit also opens the result screen.
	 */
	private boolean mbShowResult = false;

	protected void initView(View view) {
		super.initView(view);
		final String[] choices = getResources().getStringArray(R.array.str_quiz_yiyuzheng_choice);
		// Cleared first so a recreated view does not add the statements twice.
		mArrayList.clear();
		for (String s : getResources().getStringArray(R.array.str_quiz_yiyuzheng)) {
			XinliChoiceItem item = new XinliChoiceItem();
			item.string = s;
			mArrayList.add(item);
		}
		final BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mArrayList.size();
			}

			@Override
			public Object getItem(int position) {
				return mArrayList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Reuses the row view when one is given; text1 shows the statement and text2
					// its chosen answer.
					convertView = LayoutInflater.from(getActivity()).inflate(android.R.layout.simple_list_item_2, parent, false);
				}
				XinliChoiceItem item = mArrayList.get(position);
				((TextView) convertView.findViewById(android.R.id.text1)).setText(item.string);
				((TextView) convertView.findViewById(android.R.id.text2)).setText(choices[item.selected]);
				return convertView;
			}
		};
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				XinliChoiceItem item = mArrayList.get(position);
				// Wraps around: with four choices, index 3 goes back to 0.
				item.selected = (item.selected + 1) % choices.length;
				// Redraws the rows so text2 shows the new choice.
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.buttonSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sum of the selected indexes: answers at 1, 0 and 3 give 4.
				int result = 0;
				for (XinliChoiceItem item : mArrayList) {
					result += item.selected;
				}
				DataWriter.writeDataWithExtra(getActivity(), "xinliYiyu", "" + result, "type:mobile;");
				Toast.makeText(getActivity(), getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
				if (mbShowResult) {
					startActivity(new Intent(getActivity(), XinliYiyuzhengResultActivity.class).putExtra("value", result));
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The layout must contain listView and buttonSubmit, which initView looks up.
		return inflater.inflate(R.layout.fragment_xinli_zibizheng_list, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	public void setMbShowResult(boolean mbShowResult) {
		this.mbShowResult = mbShowResult;
	}
}
