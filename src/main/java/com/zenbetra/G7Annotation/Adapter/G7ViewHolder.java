package com.zenbetra.G7Annotation.Adapter;

import android.content.Context;

/** One list row: its layout, whose @ViewBinding fields are bound by G7BaseAdapter, and how an item fills it. */
public abstract class G7ViewHolder<T> {

    public abstract int getViewLayout(T item);

    protected abstract void setData(Context context, T item);
}
