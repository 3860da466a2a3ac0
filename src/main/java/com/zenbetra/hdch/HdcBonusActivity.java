/*
 * Screen for the signed-in user's daily bonus: figures, claim and registration buttons, a marquee
 * of recent claims by others, and a two-tab pager. onResume first redraws from the cached fields,
 * then fetches today's figures; that fetch's success callback overwrites the fields and calls
 * resetUIInfo again. The claim and register actions send requests whose success re-runs the same
 * fetch, so every change reaches the screen through one path. A scroll listener fades the toolbar
 * and button bar in over the first 170 dp, and tab headers share indices with pager pages.
 */
package com.zenbetra.hdch;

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
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCDoctorNetworkActivity40;
import com.zenbetra.Common.View.MarqueeTextView;
import com.zenbetra.Common.Widget.CustomHeightViewPager;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.PersonCenter.Account.RegisterActivity40;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.model.TabItem;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.OperationScheduler;
import com.zenbetra.discovery.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@ContentView(id = R.layout.activity_hdc_bonus)
public class HdcBonusActivity extends CCDoctorNetworkActivity40 implements ViewPager.OnPageChangeListener {
    /**
     * Header views indexed like mTabs; they are created in onContinueCreate, so onPageSelected
     * must not run before that.
     */
    private TextView[] mTabButtons = null;

    protected ArrayList<TabItem> mTabs;

    /**
     * Holds the two page fragments keyed by tab type; tryReciveBonus reaches the LIST fragment
     * through it.
     */
    protected TabsPagerAdapter mAdapter;

    @ViewBinding(id = R.id.userpage_viewpager)
    protected CustomHeightViewPager mViewPager;

    /**
     * Index of the selected page, -1 until onPageSelected first runs.
     */
    private int mSelIdx = -1;

    /**
     * Base for the parallax shift; it stays 0 here, so the header moves up by exactly mScrollY.
     */
    private int mOffset = 0;

    /**
     * Last scroll distance, clamped by the scroll listener to between 0 and 170 dp in pixels.
     */
    private int mScrollY = 0;

    // for my bonus
    private String bonus_today = "";
    /**
     * These strings start empty and are replaced from the today-info response, so the first
     * resetUIInfo in onResume draws blanks and bare currency signs.
     */
    private String bonus_hdch_today = "";
    private String usdt_value = "";
    private String bonus_hdch = "";
    private String bonus_value = "";
    private String bonus_percent = "";
    /**
     * True means a bonus can be claimed: the button shows the receive text and a tap sends the
     * claim; false shows the received style and taps do nothing.
     */
    private Boolean bonus_status = false;
    /**
     * When true the register-bonus button is hidden (GONE), otherwise it is shown.
     */
    private Boolean bonus_reg_status = false;
    private String cache_status;

    /**
     * Tab type keys, used both as TabItem types in initTitleTabs and as fragment map keys in the
     * adapter, which is how getItem finds a page's fragment.
     */
    private final String STR_TAB_0 = "INFO";
    private final String STR_TAB_1 = "LIST";

    /**
     * Shared by every tab header; each header's tag holds its page index, so a tap jumps the pager
     * there, and any failing cast or call is silently dropped.
     */
    private View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                mViewPager.setCurrentItem((int)v.getTag());
            }catch (Exception er) {

            }
        }
    };

    /**
     * List order fixes both header order and pager positions: INFO is position 0 and LIST is
     * position 1.
     */
    private void initTitleTabs() {
        mTabs = new ArrayList<>();
        TabItem tab = new TabItem(STR_TAB_0, getString(R.string.hdc_usdt_info));
        mTabs.add(tab);
        tab = new TabItem(STR_TAB_1, getString(R.string.hdc_usdt_record));
        mTabs.add(tab);
    }

    /**
     * Redraws the bonus panel from the cached fields and rebinds its click listeners; it runs on
     * each resume and after each successful fetch, and since setOnClickListener replaces the
     * previous listener, repeat calls do not stack handlers.
     */
    private void resetUIInfo() {
        final TextView bonusBtn = (TextView)findViewById(R.id.bonus_btn);
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when a
        // user has no username.
        if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
            bonusBtn.setVisibility(View.INVISIBLE);
        } else {
            bonusBtn.setVisibility(View.VISIBLE);
        }
        if (bonus_status) {
            bonusBtn.setText(getString(R.string.hdc_usdt_receive));
            bonusBtn.setBackgroundResource(R.drawable.hdc_corners_solid_bonus);
        } else {
            bonusBtn.setText(getString(R.string.hdc_usdt_received));
            bonusBtn.setBackgroundResource(R.drawable.hdc_corners_solid_bonus_disable);
        }
        if (bonus_reg_status) {
            findViewById(R.id.btn_register_bonus).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_register_bonus).setVisibility(View.VISIBLE);
        }
        // Without a username a tap opens registration; with one it requests the registration
        // bonus.
        findViewById(R.id.btn_register_bonus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
                    NV.open(HdcBonusActivity.this, RegisterActivity40.class);
                } else {
                    tryReciveBonusRegister();
                }
            }
        });
        // Applies the bundled font to the six figure views before their text is set.
        Typeface typefaceFolder = Typeface.createFromAsset(getAssets(), "fonts/hdc.ttf");
        ((TextView)findViewById(R.id.hdc_my_bonus_total)).setTypeface(typefaceFolder);
        ((TextView)findViewById(R.id.bonus_today)).setTypeface(typefaceFolder);
        ((TextView)findViewById(R.id.bonus_hdch_today)).setTypeface(typefaceFolder);
        ((TextView)findViewById(R.id.bonus_hdch)).setTypeface(typefaceFolder);
        ((TextView)findViewById(R.id.bonus_value)).setTypeface(typefaceFolder);
        ((TextView)findViewById(R.id.hdc_my_percent)).setTypeface(typefaceFolder);
        ((TextView)findViewById(R.id.bonus_hdch_today)).setText(bonus_hdch_today);
        ((TextView)findViewById(R.id.bonus_hdch)).setText(bonus_hdch);
        ((TextView)findViewById(R.id.hdc_my_percent)).setText(bonus_percent);
        // This check picks the currency: amounts go through HdchUtils.getRmb with a ¥ prefix,
        // otherwise the raw strings get a $ prefix; the daily figure passes 0 as the second
        // argument while the totals pass 8.
        if (BloodApp.getInstance().isLanguageCN_rpc()) {
            ((TextView)findViewById(R.id.hdc_my_bonus_total)).setText("\u00a5"+HdchUtils.getRmb(usdt_value, 8));
            ((TextView)findViewById(R.id.bonus_today)).setText("\u00a5"+HdchUtils.getRmb(bonus_today, 0));
            ((TextView)findViewById(R.id.bonus_value)).setText("\u00a5"+HdchUtils.getRmb(bonus_value, 8));
        } else {
            ((TextView)findViewById(R.id.hdc_my_bonus_total)).setText("$"+usdt_value);
            ((TextView)findViewById(R.id.bonus_today)).setText("$"+bonus_today);
            ((TextView)findViewById(R.id.bonus_value)).setText("$"+bonus_value);
        }
        // A tap sends the claim only while bonus_status is true, passing the cached HDCH amount
        // and value.
        bonusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bonus_status) {
                    tryReciveBonus(bonus_hdch, bonus_value);
                }
            }
        });
        // withdrawal
        ((TextView)findViewById(R.id.id_hdc_withdrawal)).setText(getString(R.string.hdc_inc_type_out)+" (TUSD)");
        // Uses isLanguageCN, not the isLanguageCN_rpc check applied to amounts; the click handler
        // below tests the same isLanguageCN, so the label and the opened screen always agree.
        if (BloodApp.getInstance().isLanguageCN()) {
            ((TextView)findViewById(R.id.id_hdc_withdrawal_2)).setText(getString(R.string.hdc_inc_type_out)+" (支付宝)");
        } else {
            ((TextView)findViewById(R.id.id_hdc_withdrawal_2)).setText(getString(R.string.hdc_inc_type_out)+" (Paypal)");
        }

        findViewById(R.id.id_hdc_withdrawal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.open(HdcBonusActivity.this, HdcUsdtWithdrawalActivity.class);
            }
        });
        findViewById(R.id.id_hdc_withdrawal_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BloodApp.getInstance().isLanguageCN()) {
                    NV.open(HdcBonusActivity.this, HdcUsdtWithdrawalAlipayActivity.class);
                } else {
                    NV.open(HdcBonusActivity.this, HdcUsdtWithdrawalPaypalActivity.class);
                }
            }
        });

    }

    /**
     * Loads recent claims into the marquee, one line per entry in the same currency format as the
     * panel; on failure, a non-success status or an empty list the marquee is left unchanged, and
     * exceptions are printed and dropped.
     */
    private void tryGetBonusActivityToday() {
        Operation.OperationCallback callback = new Operation.OperationCallback() {
            @Override
            public void operationExecutedSuccess(Operation o, Operation.OperationResult result) {
                try {
                    UsdtActivityRequest.UsdtActivityResult data = (UsdtActivityRequest.UsdtActivityResult) result.getData();
                    if ("success".equals(data.status) && data.results.size() > 0) {
                        MarqueeTextView mf = (MarqueeTextView)findViewById(R.id.marqueeTv);
                        ArrayList<String> marqueeTexts = new ArrayList<>();
                        // For example, in the non-Chinese branch an entry with user_id "ab" and
                        // inc_value "1.5" becomes "ab", the received text, then " $1.5".
                        for (int i=0; i < data.results.size(); i++) {
                            if (BloodApp.getInstance().isLanguageCN_rpc()) {
                                marqueeTexts.add(data.results.get(i).user_id+" "+getString(R.string.hdc_usdt_received)+" RMB \u00a5" + HdchUtils.getRmb(data.results.get(i).inc_value, 8));
                            } else {
                                marqueeTexts.add(data.results.get(i).user_id+" "+getString(R.string.hdc_usdt_received)+" $" + data.results.get(i).inc_value);
                            }
                        }
                        mf.setTextArraysString(marqueeTexts);
                    }
                } catch (Exception er) {
                    er.printStackTrace();
                }
            }

            @Override
            public void operationExecutedFailed(Operation o, Exception e) {

            }
        };

        UsdtActivityRequest operation = new UsdtActivityRequest(callback);
        getScheduler().sendOperation(operation);
    }

    /**
     * Fetches today's figures for the URL-encoded username; on a success status it copies every
     * field into the activity and redraws via resetUIInfo, while failure or another status leaves
     * the previous values on screen.
     */
    private void tryGetBonusToday() {
        String cc_user_id = BloodApp.getInstance().getCCUser().Username;

        String url = "http://www.app-server.example/api/do_usdt.php?Action=get_usdt_info_today&username=" + Uri.encode(BloodApp.getInstance().getCCUser().Username);
        Operation.OperationCallback callback = new Operation.OperationCallback() {
            @Override
            public void operationExecutedSuccess(Operation o, Operation.OperationResult result) {
                try {
                    BonusInfoResult data = (BonusInfoResult) result.getData();

                    if ("success".equals(data.status)) {
                        // 获取到我的当天奖金数据结果
                        bonus_today = data.bonus_today;
                        bonus_hdch_today = data.bonus_hdch_today;
                        usdt_value = data.usdt_value;
                        bonus_hdch = data.bonus_hdch;
                        bonus_value = data.bonus_value;
                        bonus_percent = data.bonus_percent;
                        bonus_status = data.bonus_status;
                        cache_status = data.cache_status;
                        bonus_reg_status = data.bonus_reg_status;

                        resetUIInfo();
                    }
                } catch (Exception er) {
                    er.printStackTrace();
                }
            }

            @Override
            public void operationExecutedFailed(Operation o, Exception e) {

            }
        };

        // Sent through the activity's scheduler, as are the marquee and registration requests.
        GenericUrlRequestCopy operation = new GenericUrlRequestCopy(url, callback);
        getScheduler().sendOperation(operation);
    }

    /**
     * Claims the given amount; on success it refetches today's figures and, when the LIST entry is
     * the record fragment, reloads that list so the new claim appears there too.
     */
    private void tryReciveBonus(final String hdch, final String inc_value) {
        try {
            DefaultOperationCallback callback = new DefaultOperationCallback(getApplicationContext()) {
                @Override
                public void operationExecutedSuccess(Operation o, Operation.OperationResult result) {
                    try {
                        GainUsdtRequest.GainUsdtResult data = (GainUsdtRequest.GainUsdtResult) result.getData();

                        if ("success".equals(data.status)) {
                            tryGetBonusToday();
                            // instanceof is also false for a missing map entry, so a null fragment
                            // is never called.
                            if (mAdapter.fragments.get("LIST") instanceof HdcBonusIncListFragment) {
                                ((HdcBonusIncListFragment) mAdapter.fragments.get("LIST")).refreshBonusLineList();
                            }
                        }
                    } catch (Exception er) {
                        er.printStackTrace();
                    }
                }

                @Override
                public void operationExecutedFailed(Operation o, Exception e) {

                }
            };

            GainUsdtRequest operation = new GainUsdtRequest(
                    hdch,
                    inc_value,
                    callback
            );

            // Unlike the other requests, the claim goes through a new scheduler built on the
            // application context instead of getScheduler().
            OperationScheduler scheduler = new OperationScheduler(getApplicationContext());
            scheduler.sendOperation(operation);
        }catch (Exception er) {
            er.printStackTrace();
        }
    }

    /**
     * Order matters here: initTitleTabs must fill mTabs before the header array and adapter are
     * sized from it, and the headers must exist before onPageSelected(0) styles them.
     */
    @Override
    protected void onContinueCreate(Bundle state) {
        super.onContinueCreate(state);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        final View buttonBar = findViewById(R.id.buttonBarLayout);
        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        final View parallax = findViewById(R.id.parallax);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            private int previousScrollY = 0;
            // 170 dp in pixels: the scroll distance over which the fade finishes.
            private int maxScrollY = DisplayUtil.dp2px(170);
            // Primary colour with its alpha byte cleared, so a computed alpha can be added on top.
            private int baseColor = ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark) & 0x00ffffff;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Updates only while the previous position was under the limit; after passing it
                // the bar stays opaque, and a single jump from beyond the limit straight to the
                // top only redraws on the following event.
                if (previousScrollY < maxScrollY) {
                    scrollY = Math.min(maxScrollY, scrollY);
                    mScrollY = (scrollY > maxScrollY ? maxScrollY : scrollY);
                    buttonBar.setAlpha(1f * mScrollY / maxScrollY);
                    // If maxScrollY were 510 px and scrollY 255, the bar alpha would be 0.5 and
                    // alph 127, giving the toolbar 0x7F in its top byte.
                    int alph = 255 * mScrollY / maxScrollY;
                    // alph shifted into the top byte plus the alpha-free base forms an ARGB
                    // colour; the sum cannot carry because the base has no alpha bits.
                    toolbar.setBackgroundColor((alph << 24) + baseColor);
                    parallax.setTranslationY(mOffset - mScrollY);
                }
                previousScrollY = scrollY;
            }
        });
        // Start fully transparent to match scroll position 0 before any scroll event arrives.
        buttonBar.setAlpha(0f);
        toolbar.setBackgroundColor(0);

        initTitleTabs();

        mTabButtons = new TextView[mTabs.size()];
        mAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        mAdapter.setTabs(mTabs);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);

        LinearLayout tabLayout = (LinearLayout) findViewById(R.id.userpage_layout_tabs);
        // Each header gets equal weight, its page index as tag, and the shared click listener, so
        // header i selects page i.
        for (int i=0; i<mTabs.size(); i++) {
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.view_tab_head_first_white, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            lp.setMargins((int)getResources().getDimension(R.dimen.margin10), 0, (int)getResources().getDimension(R.dimen.margin10), 0);
            tab.setText(mTabs.get(i).getName());
            tab.setLayoutParams(lp);
            tabLayout.addView(tab);
            mTabButtons[i] = tab;
            tab.setTag(i);
            tab.setOnClickListener(mOnNewsTabClickListener);
        }
        // Called directly because the pager already starts at 0, and selecting the current item
        // does not fire onPageSelected, yet the headers still need their first styling.
        onPageSelected(0);
        mViewPager.setCurrentItem(0);


        ((MarqueeTextView)findViewById(R.id.marqueeTv)).setViewFlipperInterval(1000);
        ((MarqueeTextView)findViewById(R.id.marqueeTv)).setTextSize(getResources().getDimensionPixelOffset(R.dimen.text_normal));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The selected header gets purple text, the selected background and the larger size, and
        // is disabled so tapping it does nothing; every other header gets gray, transparent and
        // normal size, and is enabled.
        for (int i=0; i<mTabButtons.length; i++) {
            if (position != i) {
                mTabButtons[i].setTextColor(getResources().getColor(R.color.text_gray));
                mTabButtons[i].setBackgroundColor(getResources().getColor(R.color.transparent1));
                mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_large));
                mTabButtons[i].setEnabled(true);
            } else {
                mTabButtons[i].setTextColor(getResources().getColor(R.color.hdc_hdch_purple));
                mTabButtons[i].setBackgroundResource(R.drawable.tabbutton_purple_long_selected);
                mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_larger));
                mTabButtons[i].setEnabled(false);
            }
        }

        mSelIdx = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onResume() {
        // Draws cached values first, then refreshes from the server, so figures update whenever
        // the screen returns, such as after withdrawal or registration screens.
        super.onResume();

        resetUIInfo();

        tryGetBonusToday();

        tryGetBonusActivityToday();
    }

    /**
     * Returns one pre-built fragment per position by mapping position to tab type and tab type to
     * fragment.
     */
    private class TabsPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<TabItem> tabs;

        /**
         * Keyed by tab type and public so the activity can reach the LIST fragment after a claim.
         */
        public Map<String, Fragment> fragments = new HashMap<String, Fragment>();

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);

            fragments.put(STR_TAB_0, new HdcBonusInfoFragment());
            fragments.put(STR_TAB_1, new HdcBonusIncListFragment());
        }

        public void setTabs(ArrayList<TabItem> tabs) {
            this.tabs = tabs;
        }

        @Override
        public int getCount() {
            // setTabs must run before the adapter is attached to the pager, since this
            // dereferences tabs.
            return tabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A tab type with no map entry would make this return null.
            return fragments.get(tabs.get(position).getType());
        }
    }

    /**
     * Requests the registration bonus; on success it refetches today's figures, which hides the
     * register button once bonus_reg_status comes back true.
     */
    public void tryReciveBonusRegister() {
        DefaultOperationCallback callback = new DefaultOperationCallback(getApplicationContext()) {
            @Override
            public void operationExecutedSuccess(Operation o, Operation.OperationResult result) {
                try {
                    GainUsdtRegisterRequest.GainUsdtRegisterResult data = (GainUsdtRegisterRequest.GainUsdtRegisterResult) result.getData();

                    if ("success".equals(data.status)) {
                        tryGetBonusToday();
                    }
                } catch (Exception er) {
                    er.printStackTrace();
                }
            }

            @Override
            public void operationExecutedFailed(Operation o, Exception e) {

            }
        };

        GainUsdtRegisterRequest operation = new GainUsdtRegisterRequest(callback);
        getScheduler().sendOperation(operation);
    }
}
