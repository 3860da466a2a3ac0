/*
 * Shows one user's profile page: a header with avatar, name, follow counts and three balance
 * figures, a toolbar that fades in on scroll, and a four-tab pager of fragments. onContinueCreate
 * picks mUserParam (full name if given, else user code) before it builds the pager adapter,
 * because every fragment is handed that value when the adapter is constructed. On resume the
 * header is first drawn from the fields already held, then tryGetUserInfo asks the server for
 * fresh values and redraws on success. The follow button switches between addNotice and
 * cancelNotice, and each response updates the fan count and rebinds the button through
 * initNoticeBtn.
 */
package com.zenbetra.discovery;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetra.BBS.BBSStartPostActivity;
import com.zenbetra.BBS.BBSUtils;
import com.zenbetra.BBS.PictureDetailActivity;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCDoctorNetworkActivity40;
import com.zenbetra.Common.Dialog.AlertDialogFragment;
import com.zenbetra.Common.Widget.CustomHeightViewPager;
import com.zenbetra.Common.Widget.WebImageView;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.IntentArgs;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.PersonCenter.AvatarClickHandler;
import com.zenbetra.PersonCenter.Account.CChongLoginActivity40;
import com.zenbetra.PersonCenter.Family.FamilyChatDetailActivity;
import com.zenbetra.PersonCenter.UserPage.FunStatusOperation;
import com.zenbetra.PersonCenter.UserPage.UserInfoOperation;
import com.zenbetra.PersonCenter.UserPage.UserPageDataListFragment;
import com.zenbetra.PersonCenter.UserPage.UserPageNoticeListActivity;
import com.zenbetra.PersonCenter.UserPage.UserPageWorkoutDataListFragment;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.model.TabItem;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.hdch.HdchUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@ContentView(id = R.layout.activity_user_page)
public class UserPageActivity extends CCDoctorNetworkActivity40 implements ViewPager.OnPageChangeListener
{

    /**
     * Index of the tab to open first; it must be 0 to 3, because onPageSelected indexes
     * mTabButtons with it directly.
     */
    @IntentArgs(key = "tabID")
    private int   mTabID      = 0;

    /**
     * The intent may carry a user code, a full user name, or both; the name takes priority when
     * mUserParam is chosen.
     */
    @IntentArgs(key = "user_code")
    private String mUserCodeStr = "";
	@IntentArgs(key = "user_name_full")
	private String mUserNameFull = "";
	@ViewBinding(id = R.id.avatar)
    protected WebImageView mPhoto;
    @ViewBinding(id = R.id.btn_msg)
    protected View mBtnMsg;
	@ViewBinding(id = R.id.btn_attention)
	protected TextView mBtnNotice;
    @ViewBinding(id = R.id.ly_notice)
    protected View mLyNotice;
    @ViewBinding(id = R.id.notice_num)
    protected TextView mNoticeNum;
    @ViewBinding(id = R.id.ly_fun)
    protected View mLyFun;
    @ViewBinding(id = R.id.fun_num)
    protected TextView mFunNum;
    @ViewBinding(id = R.id.power_num)
    protected TextView power_num;
	@ViewBinding(id = R.id.hdch_num)
	protected TextView hdch_num;
	@ViewBinding(id = R.id.usdt_num)
	protected TextView usdt_num;
	@ViewBinding(id = R.id.toolbar_avatar)
	protected WebImageView toolbar_avatar;
    @ViewBinding(id = R.id.userpage_layout_tabs)
    protected LinearLayout mTabBar;
	@ViewBinding(id = R.id.msg_tabs_layout_scroll)
	protected HorizontalScrollView mScrollLayoutView;
	@ViewBinding(id = R.id.userpage_viewpager)
	protected CustomHeightViewPager mViewPager;
    @ViewBinding(id = R.id.nickname)
    protected TextView mNickname;
	@ViewBinding(id = R.id.title)
	protected TextView title;
	@ViewBinding(id = R.id.post_news_btn)
	protected View post_news_btn;


    /**
     * Target user sent to the server and to every tab fragment: mUserNameFull when it is
     * non-empty, otherwise mUserCodeStr.
     */
    private String mUserParam;
    private String mUserFaceStr = "";
    private String mNicknameStr = "";
    private String mGenderStr   = "";
    private String mUsernameStr = "";
    /**
     * Follow and friend flags from the last user-info response; mbFun decides which action the
     * follow button offers, and both are forwarded to the chat screen.
     */
    private boolean mbFun       = false;
    private boolean mbFriend    = false;
    /**
     * Counts are kept as the server's strings; an empty string is shown as "0" by setFunNumber and
     * setNoticeNumber.
     */
    private String strFunNum    = "";
    private String strNoticeNum = "";
	/**
	 * Balance figures held as raw strings and written into the header by resetUserHeaderInfo.
	 */
	private String mPowerValue = "";
	private String mHdchValue = "";
	private String mUsdtValue = "";

    /**
     * One header TextView per tab, in the same order as mTabs, so a tab's index is also its pager
     * position.
     */
    private TextView[] mTabButtons = null;
    protected TabPagerAdapter mAdapter;
	protected ArrayList<TabItem> mTabs;


	/**
	 * Sends a follow request for mUserParam on behalf of the logged-in user, or opens the login
	 * screen when no user name is stored.
	 */
	private void addNotice(){
		UserInfo info = BloodApp.getInstance().getCCUser();
		if (TextUtils.isEmpty(info.Username))
		{
			NV.open(this, CChongLoginActivity40.class);
		} else
		{
			// Chinese-language sessions use the addNotice action and all others use addNotice_en;
			// both hit the same endpoint.
			String url = BloodApp.getInstance().isLanguageCN() ?
					"http://www.service.example/api/do_userpage.php?" + "Action=addNotice&username=" : "http://www.service.example/api/do_userpage.php?" + "Action=addNotice_en&username=";
			// Both user values are URI-encoded, so spaces or symbols in a name cannot break the
			// query string.
			url = url + Uri.encode(info.Username) + "&user_id=";
			url = url + Uri.encode(mUserParam);
			FunStatusOperation op = new FunStatusOperation(url, new Operation.OperationCallback()
			{
				@Override
				public void operationExecutedSuccess(Operation operation, Operation.OperationResult result)
				{
					try
					{
						// The response carries the new fan count and follow state; passing is_fun
						// back into initNoticeBtn turns the button into "cancel" after a
						// successful follow.
						FunStatusOperation.FunStatusResult o = (FunStatusOperation.FunStatusResult) result.getData();
						setFunNumber(o.fun_num);
						initNoticeBtn(o.is_fun);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				@Override
				public void operationExecutedFailed(Operation operation, Exception e)
				{

				}
			});
			getScheduler().sendOperation(op);
		}
	}

	/**
	 * Sends an unfollow request for mUserParam; the response is handled the same way as in
	 * addNotice, so a success turns the button back into "follow".
	 */
	private void cancelNotice(){
		UserInfo info = BloodApp.getInstance().getCCUser();
		String url = "http://www.service.example/api/do_userpage.php?" + "Action=cancelNotice&username=" + Uri.encode(info.Username) + "&user_id=";
		url = url + Uri.encode(mUserParam);
		FunStatusOperation op = new FunStatusOperation(url, new Operation.OperationCallback()
		{
			@Override
			public void operationExecutedSuccess(Operation operation, Operation.OperationResult result)
			{
				try
				{
					FunStatusOperation.FunStatusResult o = (FunStatusOperation.FunStatusResult) result.getData();
					setFunNumber(o.fun_num);
					initNoticeBtn(o.is_fun);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void operationExecutedFailed(Operation operation, Exception e)
			{

			}
		});
		getScheduler().sendOperation(op);
	}


	/**
	 * Sets the follow button's label and click action from the follow state: true offers unfollow
	 * behind a confirmation dialog, false offers a direct follow.
	 */
	private void initNoticeBtn(boolean bool)
    {
        if (bool)
        {
            mBtnNotice.setText(getString(R.string.cc_userpage_cancel_notice));
            mBtnNotice.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v)
                {
                    //取關
                    AlertDialogFragment dialog = new AlertDialogFragment().setCanCancel(true).setTitle(getString(R.string.cc_userpage_cancel_notice) +"?").setButtons(getString(R.string.cancel), getString(R.string.confirm)).setOnButtonClickListener(new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            if (which == 1)
                            {
                                //已經點選"確定"
								cancelNotice();
                            }
                        }
                    });
                    showDialog(dialog, "");
                }
            });
        }
        else
        {
            // The follow path has no confirmation step, unlike the unfollow path.
            mBtnNotice.setText(getString(R.string.cc_userpage_add_notice));
            mBtnNotice.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
					addNotice();
                }
            });
        }
    }

	/**
	 * Builds the four tabs in display order; each type string is also the key TabPagerAdapter uses
	 * to find that tab's fragment.
	 */
	private void initTitleTabs()
	{
		mTabs = new ArrayList<TabItem>();
		mTabs.add(new TabItem(STR_TAB_0, getString(R.string.hdc_power)));
		mTabs.add(new TabItem(STR_TAB_1, getString(R.string.cc_user_page_tab_1)));
		mTabs.add(new TabItem(STR_TAB_2, getString(R.string.cc_user_page_tab_2)));
		mTabs.add(new TabItem(STR_TAB_3, getString(R.string.cc_user_page_tab_3)));
	}

    /**
     * Redraws the whole header from the held fields, so it can run before any server data arrives
     * (empty fields show default avatar and zero counts) and again after each response.
     */
    private void resetUserHeaderInfo()
    {
        // With a face URL both avatars load it; without one both fall back to a default image
        // chosen by gender.
        if (!TextUtils.isEmpty(mUserFaceStr))
        {
            mPhoto.setImageURL(UserInfo.getUsablePhoto(mUserFaceStr), this);
			toolbar_avatar.setImageURL(UserInfo.getUsablePhoto(mUserFaceStr), this);
            mPhoto.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
					// The avatar opens AvatarClickHandler only when the page belongs to the
					// logged-in user by user name; anyone else's avatar opens the picture viewer
					// with its photo URL.
					if(!TextUtils.isEmpty(mUserParam) && !TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)&& mUserParam.equals(BloodApp.getInstance().getCCUser().Username) )
					{
						AvatarClickHandler.onPhotoClicked(UserPageActivity.this, mPhoto);
					}else
						NV.open(UserPageActivity.this, PictureDetailActivity.class, "g8", UserInfo.getUsablePhoto(mUserFaceStr));
                }
            });
        } else
        {
            mPhoto.setImageResource(UserInfo.getDefaultUserByGender(mGenderStr));
			toolbar_avatar.setImageResource(UserInfo.getDefaultUserByGender(mGenderStr));
        }

        // Without a nickname only the user name is shown; with one, nickname "Sky" and user name
        // "sky01" show as "Sky(sky01)" in both the header and the toolbar title.
        if (TextUtils.isEmpty(mNicknameStr))
        {
            mNickname.setText(mUsernameStr);
			title.setText(mUsernameStr);

        } else
        {
            mNickname.setText(mNicknameStr + "(" + mUsernameStr + ")");
			title.setText(mNicknameStr + "(" + mUsernameStr + ")");
        }
        setNoticeNumber(strNoticeNum);
        setFunNumber(strFunNum);

		// The three balance fields share one font loaded from the app's assets on every header
		// redraw.
		Typeface fontFace = Typeface.createFromAsset(getAssets(), "fonts/hdc.ttf");
		power_num.setTypeface(fontFace);
		hdch_num.setTypeface(fontFace);
		usdt_num.setTypeface(fontFace);

		power_num.setText(mPowerValue);
		hdch_num.setText(mHdchValue);
		// Chinese-locale sessions show the value passed through HdchUtils.getRmb with a "¥"
		// prefix; others show the raw value with a "$" prefix.
		if(BloodApp.getInstance().isLanguageCN_rpc()){
			usdt_num.setText("¥"+HdchUtils.getRmb(mUsdtValue,8));
		}else
			usdt_num.setText("$"+mUsdtValue);

        mBtnMsg.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Nothing happens without a target user; without a logged-in user the tap leads to
                // login instead of the chat.
                if (!TextUtils.isEmpty(mUserParam))
                {
                    UserInfo info = BloodApp.getInstance().getCCUser();
                    if(TextUtils.isEmpty(info.Username))
                    {
                        NV.open(UserPageActivity.this, CChongLoginActivity40.class);
                    }
                    else
                    {
						// The chat screen receives the target's identity, avatar, gender and both
						// relationship flags in one call.
						NV.open(UserPageActivity.this, FamilyChatDetailActivity.class, "user_name", mUsernameStr, "user_code", mUserParam, "nickname", mNicknameStr, "userface", mUserFaceStr, "user_gender", mGenderStr, "is_fun", mbFun, "is_friend", mbFriend);
                    }
                }
            }
        });

        // The follow button is rebound on every redraw, so its action always matches the latest
        // mbFun.
        initNoticeBtn(mbFun);

        // The message and follow buttons are shown only when the logged-in user matches neither
        // the intent's user code nor its full name.
        if (!BloodApp.getInstance().getCCUser().UserCode.equals(mUserCodeStr) && !BloodApp.getInstance().getCCUser().Username.equals(mUserNameFull))
        {
            // 別人的使用者頁面
            mBtnMsg.setVisibility(View.VISIBLE);
            mBtnNotice.setVisibility(View.VISIBLE);
        } else
        {
            // 自己的使用者頁面
            mBtnMsg.setVisibility(View.INVISIBLE);
            mBtnNotice.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the fan count and rebinds the counter so a tap opens the list of type "fun", titled
     * with the user's display name.
     */
    private void setFunNumber(String strNum)
    {
        if (TextUtils.isEmpty(strNum))
        {
            mFunNum.setText("0");
        } else
        {
            mFunNum.setText(strNum);
        }
        mLyFun.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NV.open(UserPageActivity.this, UserPageNoticeListActivity.class, "user_id", mUserParam, "type", "fun", "title", getString(R.string.cc_userpage_funs) + " - " + BBSUtils.getDisplayName(mUsernameStr, mNicknameStr));
            }
        });
    }

    /**
     * Same as setFunNumber but for the followed-users counter, opening the list with type
     * "notice".
     */
    private void setNoticeNumber(String strNum)
    {
        if (TextUtils.isEmpty(strNum))
        {
            mNoticeNum.setText("0");
        } else
        {
            mNoticeNum.setText(strNum);
        }
        mLyNotice.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NV.open(UserPageActivity.this, UserPageNoticeListActivity.class, "user_id", mUserParam, "type", "notice", "title", getString(R.string.cc_userpage_subscribe) + " - " + BBSUtils.getDisplayName(mUsernameStr, mNicknameStr));
            }
        });
    }


	/**
	 * 获取用户信息
	 */
	private void tryGetUserInfo(){
		// Without a target user no request is sent and the header keeps its current values.
		if (!TextUtils.isEmpty(mUserParam))
		{
			UserInfo info = BloodApp.getInstance().getCCUser();
			// The request names both the viewer and the target, so the response can report the
			// viewer's follow and friend state toward the target.
			String url = "http://www.service.example/api/do_a_user.php?" + "Action=getUserInfo&user_login=" + Uri.encode(info.Username) + "&user_target=";
			url = url + Uri.encode(mUserParam);
			UserInfoOperation op = new UserInfoOperation(url, new Operation.OperationCallback()
			{
				@Override
				public void operationExecutedSuccess(Operation operation, Operation.OperationResult result)
				{
					try
					{
						UserInfoOperation.UserInfoResult o = (UserInfoOperation.UserInfoResult) result.getData();
                        mUserFaceStr = o.userface;
						mNicknameStr = o.nickname;
						mGenderStr = o.gender;
						mUsernameStr = o.username;
                        mUserFaceStr = o.userface;
						strFunNum = o.fun_num;
						strNoticeNum = o.notice_num;
						mbFun = o.is_fun;
						mbFriend = o.is_friend;
						mPowerValue = o.power_value;
						mHdchValue = o.hdch_value;
						mUsdtValue = o.usdt_value;
						// Every field is overwritten before the redraw, so the header always shows
						// one consistent response.
						resetUserHeaderInfo();
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				@Override
				public void operationExecutedFailed(Operation operation, Exception e)
				{

				}
			});

			getScheduler().sendOperation(op);
		}
	}
	/**
	 * Tab keys shared by initTitleTabs and TabPagerAdapter's fragment map; a type with no matching
	 * key would make getItem return null.
	 */
	private final String STR_TAB_0 = "POWER";
	private final String STR_TAB_1 = "TIMELINE";
	private final String STR_TAB_2 = "USERDATA_MEASURE";
	private final String STR_TAB_3 = "USERDATA_WORKOUT";

	/**
	 * Index of the selected tab, kept by onPageSelected; -1 until the first selection.
	 */
	private int mSelIdx = -1;
	/**
	 * Base offset of the parallax view; it stays 0 in this class, so the view moves up by exactly
	 * the clamped scroll distance.
	 */
	private int mOffset = 0;
	/**
	 * Scroll distance clamped to the fade range, shared with the scroll listener.
	 */
	private int mScrollY = 0;

	/**
	 * Each tab header carries its index as its tag; a view without an Integer tag throws and the
	 * click is ignored.
	 */
	private View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			try
			{
				mViewPager.setCurrentItem((Integer) v.getTag());
			} catch (Exception e)
			{

			}
		}
	};

	@Override
	protected void onContinueCreate(Bundle savedInstanceState)
	{
		super.onContinueCreate(savedInstanceState);
		Toolbar toolbar = ((Toolbar) findViewById(R.id.toolbar));
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

        // This choice must happen before TabPagerAdapter is built, since its constructor passes
        // mUserParam to all four fragments.
        if(!TextUtils.isEmpty(mUserNameFull)) {
            mUserParam = mUserNameFull;
        } else {
            mUserParam = mUserCodeStr;
        }
		StatusBarUtil.immersive(this);
		StatusBarUtil.setPaddingSmart(this, toolbar);

		final View parallax = findViewById(R.id.parallax);
		final View buttonBarLayout = findViewById(R.id.buttonBarLayout);
		final NestedScrollView mContentViewLayout = (NestedScrollView) findViewById(R.id.scrollView);
		// Fades the toolbar and button bar in over the first 170 dp of scrolling while shifting
		// the parallax view up.
		mContentViewLayout.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener()
		{
			private int lastScrollY = 0;
			private int maxScroll = DisplayUtil.dp2px(170);
			// Masking with 0x00ffffff strips the colour's alpha so a computed alpha can be OR-ed
			// in on each scroll.
			private int colorValue = ContextCompat.getColor(getApplicationContext(),R.color.colorPrimaryDark) & 0x00ffffff;
			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
			{
				// Updates run only while the previous position was below the limit; the first
				// event past it is clamped to the limit, so the header finishes fully opaque and
				// further scrolling leaves it alone until the view returns below the limit.
				if(lastScrollY < maxScroll) {
					scrollY = Math.min(maxScroll, scrollY);
					mScrollY = scrollY > maxScroll ? maxScroll : scrollY;
					buttonBarLayout.setAlpha(1f * mScrollY / maxScroll);
					// With maxScroll at 510 px and scrollY at 255, alpha is 127 and the button
					// bar's alpha is 0.5; at or past 510 both reach full value.
					int alpha = 255 * mScrollY / maxScroll;
					// Alpha goes into the top byte of the ARGB colour, above the masked RGB value.
					toolbar.setBackgroundColor((alpha << 24) | (colorValue));
					parallax.setTranslationY(mOffset - mScrollY);
				}
				// Recorded on every event so the range check above reflects the latest position.
				lastScrollY = scrollY;
			}
		});
		// Start fully transparent to match a scroll position of zero.
		buttonBarLayout.setAlpha(0);
		toolbar.setBackgroundColor(Color.TRANSPARENT);

		initTitleTabs();

		// The tab list must exist before the button array and adapter are sized from it.
		this.mTabButtons = new TextView[mTabs.size()];
		this.mAdapter = new TabPagerAdapter(getSupportFragmentManager());
		this.mAdapter.setTabs(mTabs);
		this.mViewPager.setAdapter(mAdapter);
		this.mViewPager.setOnPageChangeListener(this);

		LinearLayout mTabHead = (LinearLayout) this.findViewById(R.id.userpage_layout_tabs);
		// One header view per tab, tagged with its index so the shared click listener can select
		// the matching page.
		for (int i = 0; i < mTabs.size(); i++)
		{
			TextView tab = (TextView) this.getLayoutInflater().inflate(R.layout.view_tab_head_first_white, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			tab.setText(mTabs.get(i).getName());
			tab.setLayoutParams(params);
			mTabHead.addView(tab);
			mTabButtons[i] = tab;
			tab.setTag(i);
			tab.setOnClickListener(mOnNewsTabClickListener);
		}
		// Styles the tab row for the starting tab directly instead of relying on the pager's
		// callback.
		this.onPageSelected(mTabID);
		mViewPager.setCurrentItem(mTabID);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{

	}

	@Override
	public void onPageSelected(int position)
	{

		// The selected tab gets the purple style and larger text and is disabled so tapping it
		// again does nothing; every other tab is reset to gray and enabled.
		for (int i = 0; i < this.mTabButtons.length; i++)
		{
			if (position == i)
			{
				this.mTabButtons[i].setTextColor(getResources().getColor(R.color.hdc_hdch_purple));
				this.mTabButtons[i].setBackgroundResource(R.drawable.tabbutton_purple_long_selected);
				this.mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimension(R.dimen.text_larger));
				this.mTabButtons[i].setEnabled(false);
			} else
			{
				this.mTabButtons[i].setTextColor(getResources().getColor(R.color.text_gray));
				this.mTabButtons[i].setBackgroundColor(getResources().getColor(R.color.transparent1));
				this.mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimension(R.dimen.text_large));
				this.mTabButtons[i].setEnabled(true);
			}
		}

		// Scrolls the tab row just enough to show the selected tab fully: right edge 500, scrollX
		// 0 and width 400 scroll right by 100; a left edge before scrollX scrolls back by the
		// difference.
		if (this.mTabButtons[position].getRight() > this.mScrollLayoutView.getScrollX() + this.mScrollLayoutView
										.getWidth())
		{
			this.mScrollLayoutView.scrollBy(
							this.mTabButtons[position].getRight() - this.mScrollLayoutView.getScrollX() - this
											.mScrollLayoutView.getWidth(), 0);
		} else if (this.mTabButtons[position].getLeft() < this.mScrollLayoutView.getScrollX())
		{
			this.mScrollLayoutView.scrollBy(this.mTabButtons[position].getLeft() - this.mScrollLayoutView.getScrollX(), 0);
		}
		this.mSelIdx = position;
		// The post button appears only on tab 1 (the timeline) of the logged-in user's own page,
		// matched by user code or user name.
		UserInfo info = BloodApp.getInstance().getCCUser();
		//自己的页面，显示发帖
		if(1 == mSelIdx && (mUserParam.equals(info.UserCode) || mUserParam.equals(info.Username))){
			post_news_btn.setVisibility(View.VISIBLE);
			post_news_btn.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					NV.open(UserPageActivity.this,BBSStartPostActivity.class);
				}
			});
		} else {
			post_news_btn.setVisibility(View.GONE);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state)
	{

	}


	/**
	 * Serves the four tab fragments by tab type; all of them are created once, up front, and held
	 * in a map.
	 */
	private class TabPagerAdapter extends FragmentStatePagerAdapter
	{
		private ArrayList<TabItem>  tabs;
		/**
		 * Keyed by the STR_TAB_* type strings, so getItem can map a position to its fragment
		 * through the tab list.
		 */
		public Map<String, Fragment> fragments = new HashMap<String, Fragment>();

		public TabPagerAdapter(FragmentManager fm)
		{
			super(fm);

			// Each fragment is given mUserParam at construction, so mUserParam must already be set
			// when the adapter is built.
			UserPowerFragment userPowerFragment = new UserPowerFragment();
			userPowerFragment.setUserCodeStr(mUserParam);
			fragments.put(STR_TAB_0, userPowerFragment);
			UserTimeLineFragment userTimeLineFragment = new UserTimeLineFragment();
			userTimeLineFragment.initData(mUserParam);
			fragments.put(STR_TAB_1, userTimeLineFragment);
			UserPageDataListFragment userPageDataListFragment = new UserPageDataListFragment();
			userPageDataListFragment.initData(mUserParam);
			fragments.put(STR_TAB_2,userPageDataListFragment );
			UserPageWorkoutDataListFragment userPageWorkoutDataListFragment = new UserPageWorkoutDataListFragment();
			userPageWorkoutDataListFragment.initData(mUserParam);
			fragments.put(STR_TAB_3,userPageWorkoutDataListFragment);

		}

		/**
		 * Must be called before the adapter is attached to the pager, because getCount and getItem
		 * read the list.
		 */
		public void setTabs(ArrayList<TabItem> tabs)
		{
			this.tabs = tabs;
		}

        @Override
        public int getCount()
        {
            return tabs.size();
        }

        @Override
        public Fragment getItem(int position)
        {
            // Returns the same prebuilt instance each time a position is requested.
            return fragments.get(tabs.get(position).getType());
        }
    }

	@Override
	protected void onResume()
	{
		super.onResume();
		// Draws the header from held values first, then requests fresh data, which redraws the
		// header again when it succeeds.
		resetUserHeaderInfo();
		tryGetUserInfo();

	}
}
