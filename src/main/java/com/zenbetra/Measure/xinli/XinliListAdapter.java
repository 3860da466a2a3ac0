/*
 * Binds a list of plain strings to rows of the item_xinli_common_list layout, one title per row.
 * Rows are recycled through a holder kept in the view tag, and the divider is hidden on the last
 * row only.
 */
package com.zenbetra.Measure.xinli;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbetra.dapp.R;

import java.util.ArrayList;

public class XinliListAdapter extends BaseAdapter {
	ArrayList<String> list = new ArrayList<String>();
	Context mContext;
	LayoutInflater mInflater;

	public XinliListAdapter (	Context context,ArrayList<String> aList){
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
		TitleHolder holder;
		String info;
		// A view is inflated only when no recycled one is passed in. Its title and divider lookups
		// are cached in a TitleHolder stored as the tag, so recycled views skip findViewById.
		if (convertView == null){
			convertView = mInflater.inflate(
						R.layout.item_xinli_common_list, null);
			holder = new TitleHolder();
			holder.title = (TextView)convertView.findViewById(R.id.wear_type_textview_title);
			holder.divider = convertView.findViewById(R.id.wear_type_view_divider);
			convertView.setTag(holder);
		}else{
			holder = (TitleHolder)convertView.getTag();
		}

		info = (String)this.getItem(position);
		// A null entry leaves the title untouched, so a recycled row keeps the text of the item it
		// showed before.
		if (info != null)
			holder.title.setText(info);

		// The else branch must reset VISIBLE, because a recycled view may come from the last row
		// and still have its divider hidden.
		if (position == this.getCount()-1)
			holder.divider.setVisibility(View.GONE);
		else
			holder.divider.setVisibility(View.VISIBLE);
			
		return convertView;
	}

	public static class TitleHolder{
		TextView title;
		View divider;
	}
}
