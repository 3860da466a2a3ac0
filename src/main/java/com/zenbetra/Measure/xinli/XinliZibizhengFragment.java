/*
 * Builds a tick-box quiz from two parallel string-array resources and scores it on submit. It
 * writes a normal or abnormal record under "xinliZibi", then reports to an optional callback and
 * can open the result screen. The item list is shared with XinliQuizAdapter: a click flips an
 * item's selected flag in place and asks the adapter to redraw. Hosts choose what follows a submit
 * through setCb and setMbShowResult; by default there is no callback and no result screen.
 */
package com.zenbetra.Measure.xinli;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.chongchong.cardioface.MeasureCallback;
import com.zenbetra.Common.BaseFragment.CCCheckFragment;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;

import java.util.ArrayList;

public class XinliZibizhengFragment extends CCCheckFragment{
	private ListView mListView;
	private ArrayList<XinliQuizItem> mArrayList = new ArrayList<XinliQuizItem>();
	private View mSubmit;
	private boolean mbShowResult = false;
	private MeasureCallback mCb = null;
	/**
	 * Only the label is written, not the score. A score of 26 or less counts as normal, so 26 is
	 * normal and 27 abnormal. A toast confirms the write.
	 */
	private void storeData(int result){
		String mResult;
		if(result<=26) {
			mResult = getResources().getString(R.string.cc_data_normal);
		}else{
			mResult = getResources().getString(R.string.cc_data_disnormal);
		}
		DataWriter.writeDataWithExtra(getActivity(), "xinliZibi", mResult, "type:mobile;");
		Toast.makeText(getActivity(), getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
		}
	
	protected void initView(View view){
		super.initView(view);
		
		mListView = (ListView) findViewById(R.id.listView);
		
		String[] mStrList = getResources().getStringArray(R.array.str_quiz_zibizheng);
		String[] mStrValue = getResources().getStringArray(R.array.str_quiz_zibizheng_key);
		
		// Clearing first stops the items from doubling if the view is created again.
		mArrayList.clear();
		
		// Texts and keys are paired by index. A key array shorter than the text array makes the
		// loop throw ArrayIndexOutOfBoundsException, and surplus keys are ignored.
		assert(mStrList.length == mStrValue.length);
		for (int i = 0; i < mStrList.length; i++) {
			XinliQuizItem item = new XinliQuizItem();
			item.string = mStrList[i];
			// Each key must be an integer string or parseInt throws NumberFormatException. Only
			// keys 0 and 1 can ever add to the score.
			item.value = Integer.parseInt(mStrValue[i]);
			item.selected = false;
			mArrayList.add(item);
		}
		
		final XinliQuizAdapter adapter = 
				new XinliQuizAdapter(getActivity(), mArrayList);
		mListView.setAdapter(adapter);
		mListView.setDivider(null);
		// A click toggles the tapped item and redraws the list, so its checkbox image follows the
		// new state.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				XinliQuizItem infor = (XinliQuizItem) adapter.getItem(arg2);
				infor.selected = !infor.selected;
				adapter.notifyDataSetChanged();
			}
		});
		
		mSubmit = findViewById(R.id.buttonSubmit);
		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A point for each answer matching its key: selected for key 1, unselected for key 0
				int result = 0;
				// For example, keys 1, 0, 1 with only the first item ticked score 2. The first
				// matches, the unticked second with key 0 matches, and the unticked third does
				// not.
				for (int i = 0; i < mArrayList.size(); i++) {
					if (mArrayList.get(i).selected && mArrayList.get(i).value == 1)
						result++;
					else if (mArrayList.get(i).selected == false && mArrayList.get(i).value == 0)
						result++;
				}
				// The score can be no larger than the item count, and it is also capped at 100.
				if (result > 100)
					result = 100;
				// The data is stored before the callback runs, so it is written even when the
				// callback finishes the host, as XinliZibiDirectMeasureActivity does.
				storeData(result);
				if (mCb != null){
					// The callback gets a fixed 3 points, then the same normal or abnormal label
					// as storeData with zeros for the two numeric arguments.
					mCb.addScore(3);
					String mResult;
					if(result<=26) {
						mResult = getResources().getString(R.string.cc_data_normal);
					}else{
						mResult = getResources().getString(R.string.cc_data_disnormal);
					}
					mCb.syncResult(0, 0, mResult);
				}
				
				// The raw score travels in the "value" extra, which XinliZibizhengResultActivity
				// reads back with a default of 0.
				if(mbShowResult){
					Intent intent = new Intent(getActivity(), XinliZibizhengResultActivity.class);
					intent.putExtra("value", result);
					startActivity(intent);
				}
				
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The view is inflated without a parent. The list, items and button are wired afterwards
		// in onViewCreated through initView.
		return inflater.inflate(R.layout.fragment_xinli_zibizheng_list, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		view.invalidate();
	}
	
	/**
	 * @param cb the cb to set
	 */
	public void setCb(MeasureCallback cb) {
		// When the callback is null, a submit only stores data and optionally opens the result
		// screen.
		this.mCb = cb;
	}

	public void setMbShowResult(boolean mbShowResult) {
		// When true, a submit also opens the result screen. The default is false.
		this.mbShowResult = mbShowResult;
	}
}
