/*
 * Adapts a flat list of header views, data items and footer views for a ListView. Callers register
 * a G7ViewHolder class for each item class and add headers, footers and groups of items; each
 * position then maps into one of the three lists. An item row is built by reflection: the holder
 * is created, inflates its own layout for the item, gets its views bound and is kept in the row's
 * tag for reuse. setData then fills the holder with the item, and the holder registrations decide
 * the view type count.
 */
package com.zenbetra.G7Annotation.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenbetra.G7Annotation.Utils.ViewBinder;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows: the headers, the items of every group in order, then the footers. An item is drawn by the
 * G7ViewHolder registered for its class; headers and footers are shown as given and never recycled.
 */
public class G7BaseAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Insertion order matters, because each holder's index here is its view type.
     */
    private final Map<Class<?>, Class<? extends G7ViewHolder>> mHolders = new LinkedHashMap<Class<?>, Class<? extends G7ViewHolder>>();
    private final List<View> mHeaders = new ArrayList<View>();
    private final List<Object> mItems = new ArrayList<Object>();
    private final List<View> mFooters = new ArrayList<View>();

    public G7BaseAdapter(Context context) {
        mContext = context;
    }

    public void setHolderForObject(Class<?> itemClass, Class<? extends G7ViewHolder> holderClass) {
        mHolders.put(itemClass, holderClass);
    }

    public void addHeader(View header) {
        mHeaders.add(header);
    }

    public void addFooter(View footer) {
        mFooters.add(footer);
    }

    public void clearFooters() {
        mFooters.clear();
    }

    public void clearItems() {
        mItems.clear();
    }

    /** Appends items. No title row is drawn: every caller passes getListTitle(), which gives none. */
    public void addGroup(List<?> items, String title) {
        mItems.addAll(items);
    }

    @Override
    public int getCount() {
        return mHeaders.size() + mItems.size() + mFooters.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < mHeaders.size()) {
            return mHeaders.get(position);
        }
        position -= mHeaders.size();
        if (position < mItems.size()) {
            return mItems.get(position);
        }
        // With 1 header, 3 items and 1 footer, positions 0, 1-3 and 4 map to header 0, items 0-2
        // and footer 0.
        return mFooters.get(position - mItems.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView reads the type count when the adapter is set, so holders should be registered
        // before that.
        return Math.max(1, mHolders.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (isFixedView(position)) {
            // Header and footer rows are kept out of recycling, so a ListView never hands them
            // back as convertView.
            return IGNORE_ITEM_VIEW_TYPE;
        }
        // The type is the holder's index among the registered holders. If one holder is registered
        // for two item classes, both share its first index.
        return new ArrayList<Class<? extends G7ViewHolder>>(mHolders.values()).indexOf(getHolderClass(getItem(position)));
    }

    private boolean isFixedView(int position) {
        return position < mHeaders.size() || position >= mHeaders.size() + mItems.size();
    }

    private Class<? extends G7ViewHolder> getHolderClass(Object item) {
        // Walks up the superclass chain, so the item's own class is checked before its parents. A
        // holder registered for a base class also draws its subclasses, but interfaces are not
        // checked.
        for (Class<?> c = item.getClass(); c != null; c = c.getSuperclass()) {
            Class<? extends G7ViewHolder> holderClass = mHolders.get(c);
            if (holderClass != null) {
                return holderClass;
            }
        }
        throw new IllegalStateException("no view holder for " + item.getClass().getName());
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (isFixedView(position)) {
            return (View) item;
        }
        Class<? extends G7ViewHolder> holderClass = getHolderClass(item);
        View view = convertView;
        G7ViewHolder holder;
        // A recycled row is reused only when its tag is exactly this holder class.
        if (view != null && view.getTag() != null && view.getTag().getClass() == holderClass) {
            holder = (G7ViewHolder) view.getTag();
        } else {
            try {
                // A holder needs a no-argument constructor; setAccessible lets a private one be
                // used.
                Constructor<? extends G7ViewHolder> constructor = holderClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                holder = constructor.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + holderClass.getName(), e);
            }
            // The holder picks the layout for each item, but a reused row keeps the layout it was
            // first built with.
            view = LayoutInflater.from(mContext).inflate(holder.getViewLayout(item), parent, false);
            ViewBinder.bindView(view, holder);
            view.setTag(holder);
        }
        // setData runs for new and reused rows alike, so it must set every view the holder shows.
        holder.setData(mContext, item);
        return view;
    }
}
