package com.zenbetra.Common.View;

import android.view.View;

/** Click on a MarqueeTextView item. */
public interface MarqueeClickListener extends View.OnClickListener {
}
