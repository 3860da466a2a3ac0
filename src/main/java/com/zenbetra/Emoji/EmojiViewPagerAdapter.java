/*
 * Serves a fixed list of prebuilt page views to a ViewPager, using each view as its own page key.
 */
package com.zenbetra.Emoji;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/** Pages of the emoji panel, one given view each. */
public class EmojiViewPagerAdapter extends PagerAdapter {
    private final ArrayList<View> mPages;

    public EmojiViewPagerAdapter(ArrayList<View> pages) {
        mPages = pages;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so identity is the whole test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mPages.get(position));
        return mPages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view lets instantiateItem add the same view again when the pager comes back
        // to that page. Adding a view that still has a parent would throw.
        container.removeView((View) object);
    }
}
