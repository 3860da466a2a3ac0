/*
 * Keeps the caller's list by reference, so addArrayListData and clearArrayListData change that
 * list directly. The caller must call notifyDataSetChanged after them.
 */
package com.zenbetra.hdch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenbetra.G7Annotation.Utils.ViewBinder;

import java.util.ArrayList;

/**
 * Bonus record rows, each drawn by a UsdtModifyViewHolder.
 */
public class BonusListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<BonusInfoResult.BonusRecord> mList;

    public BonusListAdapter(Context context, ArrayList<BonusInfoResult.BonusRecord> list) {
        mContext = context;
        mList = list;
    }

    public ArrayList<BonusInfoResult.BonusRecord> getArrayList() {
        return mList;
    }

    public void addArrayListData(ArrayList<BonusInfoResult.BonusRecord> list) {
        mList.addAll(list);
    }

    public void clearArrayListData() {
        mList.clear();
    }

    /**
     * Inflates a fresh row for each record, measures it with unspecified width and height (spec 0)
     * and adds up the heights; three rows of 120 px give 360. No row is recycled, so the cost
     * grows with the list.
     */
    public int getListHeightHint() {
        int height = 0;
        for (int i = 0; i < getCount(); i++) {
            View item = getView(i, null, null);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        return height;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after an add or a clear.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        BonusInfoResult.BonusRecord item = mList.get(position);
        UsdtModifyViewHolder holder;
        // Only a newly inflated row asks the holder for its layout; a recycled row reuses the
        // holder in its tag and keeps the layout it was first inflated with.
        if (view == null) {
            holder = new UsdtModifyViewHolder();
            view = LayoutInflater.from(mContext).inflate(holder.getViewLayout(item), parent, false);
            ViewBinder.bindView(view, holder);
            view.setTag(holder);
        } else {
            holder = (UsdtModifyViewHolder) view.getTag();
        }
        holder.setData(mContext, item);
        return view;
    }
}
