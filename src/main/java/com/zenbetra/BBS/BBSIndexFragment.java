/*
 * Shows a horizontally scrolling tab strip above a pager of seven pages: a user list, the forum
 * home, a news list, and four web pages. initView builds the tab list and hands it to the pager
 * adapter. It then inflates one TextView per tab, tagged with its index, and styles tab 0 as
 * selected. Tabs and pages share one index: a tap moves the pager to the tapped tab's index, and
 * each page change restyles every tab and scrolls the strip so the chosen tab is fully visible. A
 * banner ad is requested only when the application flag is set, and the banner is made visible
 * once an ad loads.
 */
package com.zenbetra.BBS;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenbetra.BBS.News.NewsListFragment;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseFragment.CommonWebViewFragment;
import com.zenbetra.Common.Widget.LazyMoveViewPager;
import com.zenbetra.G7Annotation.Fragment.G7Fragment;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.model.TabItem;
import com.zenbetra.discovery.UserListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 新闻主页
 */
public class BBSIndexFragment extends G7Fragment implements LazyMoveViewPager.OnPageChangeListener {
	private View rootView;

	protected LazyMoveViewPager mViewPager;
	
	protected HorizontalScrollView mScrollLayoutView;

	protected TabPagerAdapter mAdapter;
	protected ArrayList<TabItem> mTabs;

	private TextView[] mTabButtons = null;
	/**
	 * Index of the tab last styled as selected; it stays -1 until onPageSelected first runs.
	 */
	private int mSelIdx = -1;
	
	/**
	 * These keys tie each tab to its page in the adapter's map. Pager position follows the add
	 * order in initTitleTabs, not the numeric suffixes, so TRADE is third and NEWS is fourth.
	 */
	private final String STR_TAB_0 = "USER";
	private final String STR_TAB_1 = "FORUM";
	private final String STR_TAB_3 = "TRADE";
	private final String STR_TAB_2 = "NEWS";
	private final String STR_TAB_4 = "Facebook";
	private final String STR_TAB_5 = "Twitter";
	private final String STR_TAB_6 = "Medium";
	
	/**
	 * The order of adds here fixes each tab's position, its tag and its pager page. The last three
	 * tabs use their key as their label instead of a string resource.
	 */
	private void initTitleTabs() {
		mTabs = new ArrayList<TabItem>();
		mTabs.add(new TabItem(STR_TAB_0, getString(R.string.tab_bar_forum_user)));
		mTabs.add(new TabItem(STR_TAB_1, getString(R.string.tab_bar_forum_forum)));
		mTabs.add(new TabItem(STR_TAB_3, getString(R.string.tab_bar_forum_exchange)));
		mTabs.add(new TabItem(STR_TAB_2, getString(R.string.tab_bar_forum_news)));
		mTabs.add(new TabItem(STR_TAB_4, STR_TAB_4));
		mTabs.add(new TabItem(STR_TAB_5, STR_TAB_5));
		mTabs.add(new TabItem(STR_TAB_6, STR_TAB_6));
	}

	protected boolean useDefaultActionBar() {
		return false;
	}

	@Override
	protected void initView(View v) {
		super.initView(v);
		mViewPager = (LazyMoveViewPager) findViewById(R.id.measure_viewpager);
		mScrollLayoutView = (HorizontalScrollView) findViewById(R.id.msg_tabs_layout_scroll);
		initTitleTabs();
		// Sized to the tab count and filled by the loop below. onPageSelected indexes this array,
		// so it must be complete before the call that styles tab 0.
		mTabButtons = new TextView[mTabs.size()];
		
		// The child fragment manager makes the page fragments belong to this fragment rather than
		// to the activity.
		mAdapter = new TabPagerAdapter(getChildFragmentManager());
		mAdapter.setTabs(mTabs);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);

		LinearLayout tabLayout = (LinearLayout)findViewById(R.id.msg_tabs_layout_tabs);
		for (int i = 0; i < mTabs.size(); i++) {
			TextView tab = (TextView) getActivity().getLayoutInflater().inflate(R.layout.view_tab_head_first_white, null);
			int H = ViewGroup.LayoutParams.WRAP_CONTENT;
			int W = ViewGroup.LayoutParams.MATCH_PARENT;
			// LinearLayout.LayoutParams takes width first, so each tab's width wraps its label and
			// its height fills the strip.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(H, W);
			tab.setText(mTabs.get(i).getName());
			tab.setLayoutParams(param);		
			tabLayout.addView(tab);
			
			mTabButtons[i] = tab;
			
			// The click listener reads this tag back as the target pager position.
			tab.setTag(i);
			tab.setOnClickListener(mOnNewsTabClickListener);
		}
		// Styles tab 0 as selected and records it in mSelIdx, matching the pager's starting page.
		onPageSelected(0);
		
		
	    // A request is sent only when the application flag is set. The banner is made visible in
	    // onAdLoaded, so it is shown only after an ad arrives.
	    if( BloodApp.getInstance().mbHdchAD ){
			final AdView adView = (AdView)findViewById(R.id.adView); 
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			adView.setAdListener(new AdListener(){
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					adView.setVisibility(View.VISIBLE);
				}
			});
	    }

	}
	
	/**
	 * Every page fragment is created up front in the constructor and stored by tab key. getItem
	 * looks a page up through the key of the tab at that position, so a tab whose key has no entry
	 * would yield null.
	 */
	private class TabPagerAdapter extends FragmentStatePagerAdapter {
	
		private ArrayList<TabItem> tabs;
		public Map<String, Fragment> fragments = new HashMap<String, Fragment>();
	
		@SuppressWarnings("deprecation")
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);	
			fragments.put(STR_TAB_0, new UserListFragment());
			fragments.put(STR_TAB_1, new BBSHomeFragment());
			CommonWebViewFragment tradeF = new CommonWebViewFragment();
			// The exchange page's query string depends on the app language: cn for Chinese, en
			// otherwise.
			String url = "";
			if(BloodApp.getInstance().isLanguageCN()){
				url = "http://www.project.example/exchange.php" + "?lang=cn";
			}else{
				url = "http://www.project.example/exchange.php" + "?lang=en";
			}			
			tradeF.setUrl(url);
			fragments.put(STR_TAB_3, tradeF);
			fragments.put(STR_TAB_2, new NewsListFragment());
			CommonWebViewFragment tradeFb = new CommonWebViewFragment();
			tradeFb.setUrl("http://www.facebook.com/exampleproject");
			fragments.put(STR_TAB_4, tradeFb);
			CommonWebViewFragment tradeFt = new CommonWebViewFragment();
			tradeFt.setUrl("http://twitter.com/exampleproject");
			fragments.put(STR_TAB_5, tradeFt);
			CommonWebViewFragment tradeFm = new CommonWebViewFragment();
			tradeFm.setUrl("http://medium.com/@exampleproject");
			fragments.put(STR_TAB_6, tradeFm);
		}
	
		/**
		 * Must be called before the adapter is set on the pager, because getCount reads this list.
		 */
		public void setTabs(ArrayList<TabItem> tabs) {
			this.tabs = tabs;
		}
	
		@Override
		public int getCount() {
			return tabs.size();
		}
	
		@Override
		public Fragment getItem(int position) {
			return fragments.get(tabs.get(position).getType());
		}
	}
	
	/**
	 * The tag set in initView is cast back to an int and becomes the pager position. Any exception
	 * thrown here is swallowed.
	 */
	private View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				mViewPager.setCurrentItem((Integer) v.getTag());
			} catch (Exception e) {
			}
		}
	};
	
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		
		// The selected tab gets white, larger text and the selected background, and is disabled so
		// tapping it again does nothing. Every other tab is re-enabled with normal text on a
		// transparent background.
		for (int i = 0; i < mTabButtons.length; ++i) {
			if (position == i) {
				mTabButtons[i].setTextColor(getResources().getColor(android.R.color.white));
				mTabButtons[i].setBackgroundResource(R.drawable.tabbutton_first_bkg_long_selected);
				mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_larger));
				mTabButtons[i].setEnabled(false);
			}else {
				mTabButtons[i].setTextColor(getResources().getColor(R.color.listview_pressed_bkg));
				mTabButtons[i].setBackgroundColor(getResources().getColor(R.color.transparent1));
				mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_large));
				mTabButtons[i].setEnabled(true);
			}
		}

		// 移动标签
		if((mTabButtons[position].getRight() > (mScrollLayoutView.getScrollX()
				+ mScrollLayoutView.getWidth()))){
			// If the tab's right edge is past the visible area, the strip scrolls right just far
			// enough. For example, right 500, scrollX 100 and width 360 show up to 460, so the
			// strip scrolls by 40.
			mScrollLayoutView.scrollBy(
					mTabButtons[position].getRight()
					- mScrollLayoutView.getScrollX()
					- mScrollLayoutView.getWidth(), 0);
		} 
		else if(mTabButtons[position].getLeft() < mScrollLayoutView.getScrollX()){
			// If the tab's left edge is hidden on the left, the strip scrolls back to it. For
			// example, left 50 and scrollX 100 scroll by -50.
			mScrollLayoutView.scrollBy(
					mTabButtons[position].getLeft() - mScrollLayoutView.getScrollX(),0);
		}

		mSelIdx = position;		
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views are looked up here rather than in onCreateView, because initView needs the
		// inflated layout.
		initView(view);
		view.invalidate();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		return inflater.inflate(R.layout.fragment_bbs_index, null);
	}
}
