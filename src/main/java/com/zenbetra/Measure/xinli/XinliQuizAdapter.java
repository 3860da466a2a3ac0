/*
 * Binds the quiz items that XinliZibizhengFragment builds to rows of the item_xinli_common_quiz
 * layout: text, divider and a checkbox image. The list instance is shared with the fragment, which
 * flips an item's selected flag and calls notifyDataSetChanged, so this adapter only reads state
 * and never changes it.
 */
package com.zenbetra.Measure.xinli;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbetra.dapp.R;

import java.util.ArrayList;

public class XinliQuizAdapter extends BaseAdapter {
	ArrayList<XinliQuizItem> list = new ArrayList<XinliQuizItem>();
	Context mContext;
	LayoutInflater mInflater;

	public XinliQuizAdapter(Context context,
			ArrayList<XinliQuizItem> aList) {
		list = aList;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QuizHolder holder;
		XinliQuizItem info;
		// Rows are inflated only when no recycled view is given. The image, title and divider
		// lookups are cached in a QuizHolder set as the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_xinli_common_quiz, null);
			holder = new QuizHolder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.item_type_imageview_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.wear_type_textview_title);
			holder.divider = convertView.findViewById(R.id.wear_type_view_divider);
			convertView.setTag(holder);
		} else {
			holder = (QuizHolder) convertView.getTag();
		}

		info = (XinliQuizItem) this.getItem(position);
		// A null string leaves the title as it was, which on a recycled row is the earlier item's
		// text.
		if (info.string != null)
			holder.title.setText(info.string);

		// The divider is hidden on the last row and shown on every other row. It is set both ways
		// because recycled views carry the previous state.
		if (position == this.getCount() - 1)
			holder.divider.setVisibility(View.GONE);
		else
			holder.divider.setVisibility(View.VISIBLE);
		
		// The checkbox drawable follows the item's selected flag, so a toggled item shows the new
		// image after the list is redrawn.
		if (info.selected)
			holder.img.setImageResource(R.drawable.checkbox_red_select_35);
		else
			holder.img.setImageResource(R.drawable.checkbox_red_unselect);

		return convertView;
	}

	public static class QuizHolder {
		ImageView img;
		TextView title;
		View divider;
	}
}
