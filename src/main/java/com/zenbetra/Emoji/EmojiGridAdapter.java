/*
 * Adapts one page of EmojiItem keys to a grid, with one ImageView per item showing its drawable;
 * the position doubles as the item id.
 */
package com.zenbetra.Emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/** One page of emoji keys for a GridView. */
public class EmojiGridAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<EmojiItem> mItems;

    public EmojiGridAdapter(Context context, List<EmojiItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only an ImageView is reused; any other convertView is replaced by a new one.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        // The row is 36 dp tall, so a density of 2.0 gives 72 px; the width fills the column.
        int size = (int) (36 * mContext.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The delete key draws its own icon the same way, since it is an EmojiItem too.
        view.setImageResource(mItems.get(position).getId());
        return view;
    }
}
