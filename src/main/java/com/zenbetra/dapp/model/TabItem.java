package com.zenbetra.dapp.model;

/** One tab of a tab bar: its type key and the name shown. */
public class TabItem {
    private final String mType;
    private final String mName;

    public TabItem(String type, String name) {
        mType = type;
        mName = name;
    }

    public String getType() {
        return mType;
    }

    public String getName() {
        return mName;
    }
}
