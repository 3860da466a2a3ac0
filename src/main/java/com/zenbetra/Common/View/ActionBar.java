package com.zenbetra.Common.View;

import android.support.v4.app.Fragment;
import android.view.View;

/** A fragment's title bar: the activity's action bar, or a bar view of the activity's layout. */
public class ActionBar extends ActionBarView {

    public ActionBar(Fragment fragment) {
        super(fragment.getActivity());
    }

    public ActionBar(Fragment fragment, View customBar) {
        super(fragment.getActivity(), customBar);
    }
}
