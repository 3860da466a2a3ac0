/*
 * Builds the user center screen. Navigation and click targets are bound once when the view is
 * created; on every resume the screen redraws the login state and version prompt and sends four
 * network requests whose callbacks fill the counters, coin, power and value fields. initView
 * stores mRootView, so it must run before onResume, whose helpers all find their views through
 * that field. showLoginView writes zero placeholders into the power, value and bonus items before
 * the requests go out. The three matching callbacks overwrite those placeholders only on a
 * "success" status, and failures leave them in place. Most steps sit in try/catch blocks that
 * print or drop the exception rather than stopping the screen.
 */
package com.zenbetra.PersonCenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenbetra.BBS.BBSStartPostActivity;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CommonWebViewActivity40;
import com.zenbetra.Common.BaseFragment.CCCheckNetworkFragment;
import com.zenbetra.Common.Utility.ActivityNavigator;
import com.zenbetra.Common.Utility.PackageUtils;
import com.zenbetra.Common.Widget.WebImageView;
import com.zenbetra.DataRecorder.MPChart.HistoryGrapActivity;
import com.zenbetra.G7Annotation.Annotation.ClickResponder;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.MainPage.AppUpdateHelper;
import com.zenbetra.Measure.wristband.BandTestActivity;
import com.zenbetra.PersonCenter.Account.AddDetailInfoActivity;
import com.zenbetra.PersonCenter.Account.CChongLoginActivity40;
import com.zenbetra.PersonCenter.Account.RegisterActivity40;
import com.zenbetra.PersonCenter.Family.FamilyProfileInfoActivity40;
import com.zenbetra.PersonCenter.MyMsg.UserMsgActivity;
import com.zenbetra.PersonCenter.MyTopic.UserTopicActivity;
import com.zenbetra.PersonCenter.Share.ShareDialogHelper;
import com.zenbetra.PersonCenter.UserPage.UserPageNoticeListActivity;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.OperationScheduler;
import com.zenbetra.discovery.UserPageActivity;
import com.zenbetra.hdch.HdcBonusActivity;
import com.zenbetra.hdch.HdcIncListActivity;
import com.zenbetra.hdch.HdcPowerListActivity;
import com.zenbetra.hdch.HdchUtils;
import com.zenbetra.hdch.GetHdchUsdtValueOperation;
import com.zenbetra.hdch.GetHdchValueOperation;
import com.zenbetra.hdch.GetPowerValueOperation;

@ContentView(id = R.layout.fragment_user_center)
public class UserCenterFragment extends CCCheckNetworkFragment {
    @ViewBinding(id = R.id.usercenter_iv_photo)
    private WebImageView mPhotoView;

    /**
     * Root view saved by initView. Every refresh method finds its views through it, so calling
     * them before onViewCreated would throw.
     */
    private View mRootView;

    /**
     * Asks the server for the message flag, funsNum, noticeNum, postNum and coinNum of the current
     * user. The username goes through Uri.encode, so characters such as spaces or & cannot break
     * the query. userInfo is captured when the request is built, and the callback writes the coin
     * back into that same object.
     */
    private void tryGetUsercenterStatus() {
        final UserInfo userInfo = BloodApp.getInstance().getCCUser();
        String url = "https://www.vitalledger.example/api/do_version.php?Action=getUserCenterStatusWithoutVersion&username=" + Uri.encode(userInfo.Username);
        UserCenterStatusOperation operation = new UserCenterStatusOperation(url,
                new Operation.OperationCallback() {

                    @Override
                    public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                        try {
                            // The counts are turned into text by concatenation, so a funsNum of 12
                            // becomes "12". If a cast or view lookup fails, the error is printed
                            // and the remaining fields keep their old text.
                            UserCenterStatusOperation.UserCenterStatus status = (UserCenterStatusOperation.UserCenterStatus) result.getData();
                            updateMsgStatus(status.hasNewMsg);
                            ((TextView) mRootView.findViewById(R.id.fun_num)).setText(status.funsNum + "");
                            ((TextView) mRootView.findViewById(R.id.notice_num)).setText(status.noticeNum + "");
                            ((TextView) mRootView.findViewById(R.id.post_num)).setText(status.postNum + "");
                            // With no username, the three counters just written are cleared to
                            // empty text, so a logged-out screen shows blanks rather than server
                            // numbers. Only a logged-in user gets the coin stored back.
                            if (!TextUtils.isEmpty(userInfo.Username)) {
                                // Takes the server coin count as the current one, so it can raise
                                // or lower the local value.
                                userInfo.Coin = status.coinNum;
                                BloodApp.getInstance().setCCUser(userInfo);
                            } else {
                                ((TextView) mRootView.findViewById(R.id.fun_num)).setText("");
                                ((TextView) mRootView.findViewById(R.id.notice_num)).setText("");
                                ((TextView) mRootView.findViewById(R.id.post_num)).setText("");

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // A failed request changes nothing, so the counters keep what the previous
                    // resume or the layout gave them.
                    @Override
                    public void operationExecutedFailed(Operation operation, Exception ex) {

                    }
                });

        // Sent through the base fragment's scheduler, whereas the three requests below each build
        // their own OperationScheduler from the application context.
        getScheduler().sendOperation(operation);
    }

    /**
     * Fetches the power value. When the status is exactly "success", it writes the value to the
     * power counter and to the power item as the hdc_power label, a space and the value; for
     * example, label L with power "35" gives "L 35". A null status fails the equals check without
     * throwing, because the literal is the receiver.
     */
    private void tryGetPowerValue() {
        try {
            DefaultOperationCallback c = new DefaultOperationCallback(getActivity().getApplicationContext()) {
                @Override
                public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                    try {
                        GetPowerValueOperation.PowerValueResult retData = (GetPowerValueOperation.PowerValueResult) result.getData();
                        if ("success".equals(retData.status)) {
                            ((TextView) mRootView.findViewById(R.id.power_num)).setText(retData.power);
                            ((TextView) mRootView.findViewById(R.id.id_item_power)).setText(UserCenterFragment.this.getString(R.string.hdc_power) + " " + retData.power);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void operationExecutedFailed(Operation operation, Exception ex) {

                }
            };
            GetPowerValueOperation o1 = new GetPowerValueOperation(c);
            // The outer try covers getActivity() and the scheduler setup, so a detached fragment
            // only prints a stack trace.
            OperationScheduler s = new OperationScheduler(getActivity().getApplicationContext());
            s.sendOperation(o1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as tryGetPowerValue, but for the hdch value, which is copied unchanged into
     * both the counter and the item.
     */
    private void tryGetHdchValue() {
        try {
            DefaultOperationCallback c = new DefaultOperationCallback(getActivity().getApplicationContext()) {
                @Override
                public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                    try {
                        GetHdchValueOperation.HdchValueResult retData = (GetHdchValueOperation.HdchValueResult) result.getData();
                        if ("success".equals(retData.status)) {
                            ((TextView) mRootView.findViewById(R.id.hdch_num)).setText(retData.hdch_value);
                            ((TextView) mRootView.findViewById(R.id.id_item_hdch)).setText(retData.hdch_value);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void operationExecutedFailed(Operation operation, Exception ex) {

                }
            };
            GetHdchValueOperation o1 = new GetHdchValueOperation(c);
            OperationScheduler s = new OperationScheduler(getActivity().getApplicationContext());
            s.sendOperation(o1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the USDT value and writes the bonus item. When isLanguageCN_rpc is true it shows a ¥
     * amount from HdchUtils.getRmb, with 8 as the second argument; otherwise it shows a $ amount
     * with the raw value. This replaces the "$0" placeholder only on a "success" status.
     */
    private void tryGetHdchUsdtValue() {
        try {
            DefaultOperationCallback c = new DefaultOperationCallback(getActivity().getApplicationContext()) {
                @Override
                public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                    try {
                        GetHdchUsdtValueOperation.UsdtValueResult retData = (GetHdchUsdtValueOperation.UsdtValueResult) result.getData();
                        if ("success".equals(retData.status)) {
                            if (BloodApp.getInstance().isLanguageCN_rpc()) {
                                ((TextView) mRootView.findViewById(R.id.id_item_bonus)).setText(UserCenterFragment.this.getString(R.string.hdc_bonus) + ": ¥ " + HdchUtils.getRmb(retData.usdt_value,8));
                            } else {
                                ((TextView) mRootView.findViewById(R.id.id_item_bonus)).setText(UserCenterFragment.this.getString(R.string.hdc_bonus) + ": $ " + retData.usdt_value);
                            }
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void operationExecutedFailed(Operation operation, Exception ex) {

                }
            };
            GetHdchUsdtValueOperation o1 = new GetHdchUsdtValueOperation(c);
            OperationScheduler s = new OperationScheduler(getActivity().getApplicationContext());
            s.sendOperation(o1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the badge's space in the layout, so hiding it does not
     * shift neighbouring views.
     */
    private void updateMsgStatus(boolean hasNewMsg) {
        if (hasNewMsg) {
            mRootView.findViewById(R.id.msg_status).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.msg_status).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The placeholders and login layout are written before the four requests go out. The entries
     * are rebound last, with the user as read at this moment. Each resume repeats every request,
     * so returning to the screen refreshes all the numbers.
     */
    @Override
    public void onResume() {
        super.onResume();
        showLoginView();
        updateVersionBtn();
        tryGetUsercenterStatus();
        tryGetPowerValue();
        tryGetHdchValue();
        tryGetHdchUsdtValue();
        bindUserPageEntries();
    }

    /**
     * Binds the fan, notice and post entries again with the Username and UserCode read now. If
     * getCCUser or a binding throws, the exception is printed and the bindings made in initView
     * stay.
     */
    private void bindUserPageEntries() {
        try {
            UserInfo u = BloodApp.getInstance().getCCUser();
            ActivityNavigator.bindClickAfterLogin(getActivity(), R.id.ly_fun, UserPageNoticeListActivity.class, "user_id", u.Username, "type", "fun", "title", getString(R.string.cc_userpage_funs));
            ActivityNavigator.bindClickAfterLogin(getActivity(), R.id.ly_notice, UserPageNoticeListActivity.class, "user_id", u.Username, "type", "notice", "title", getString(R.string.cc_userpage_subscribe));
            ActivityNavigator.bindClickAfterLogin(getActivity(), R.id.ly_post, UserPageActivity.class, "user_code", u.UserCode, "tabID", 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * initView runs here, after the view exists, so mRootView is set before the first onResume.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        view.invalidate();
    }

    /**
     * When hasNewVersion is set, shows the upgrade row and its divider, with the label followed by
     * LatestVersion; otherwise hides both with GONE. The click listener is set again on each
     * resume that finds a new version.
     */
    private void updateVersionBtn() {
        TextView shareAppName = (TextView) mRootView.findViewById(R.id.user_center_text_view_update);
        View shareAppNameDiv = mRootView.findViewById(R.id.user_center_text_view_update_below);
        if (BloodApp.getInstance().hasNewVersion) {
            shareAppName.setVisibility(View.VISIBLE);
            shareAppNameDiv.setVisibility(View.VISIBLE);
            shareAppName.setText(getString(R.string.cc_setting_upgrade_to_latest) + " " + BloodApp.getInstance().LatestVersion);
            shareAppName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUpdateHelper.tryUpdate(getActivity());
                }
            });
        } else {
            shareAppName.setVisibility(View.GONE);
            shareAppNameDiv.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the in-app web view on one of two pages, chosen by isRPCUser. "z666" is passed as
     * true, and "z5" carries the page address.
     */
    @ClickResponder(id = R.id.user_center_text_view_qq)
    protected void gotoQQ(View v) {
        if (BloodApp.getInstance().isRPCUser()) {
            NV.open(getActivity(), CommonWebViewActivity40.class, "z666", true, "z5", "http://www.vitalledger.example/video/cn_home.php");
        } else {
            NV.open(getActivity(), CommonWebViewActivity40.class, "z666", true, "z5", "http://www.vitalledger.example/video/en_home.php");
        }
    }


    /**
     * Calls the base initView first, then stores the root and wires every navigation target. Three
     * helpers are used: bindClickAfterLogin, bindClick, and bindClickForResult. The last uses
     * request code 0 for the login and register buttons, and the login button also passes "j8" as
     * false. Everything sits in one try with an empty catch, so an exception part-way, for example
     * from getCCUser, leaves every later view without its listener and gives no trace.
     */
    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mRootView = rootView;
        try {
            ActivityNavigator.bindClickAfterLogin(getActivity(), R.id.user_center_text_view_personal_info, FamilyProfileInfoActivity40.class);
            ActivityNavigator.bindClickAfterLogin(getActivity(), R.id.id_item_hdch, HdcIncListActivity.class);
            ActivityNavigator.bindClickAfterLogin(getActivity(), R.id.ly_hdch, HdcIncListActivity.class);
            ActivityNavigator.bindClick(getActivity(), R.id.id_item_power, HdcPowerListActivity.class);
            ActivityNavigator.bindClick(getActivity(), R.id.ly_power, HdcPowerListActivity.class);
            ActivityNavigator.bindClick(getActivity(), R.id.id_item_bonus, HdcBonusActivity.class);
            ActivityNavigator.bindClickAfterLogin(getActivity(), R.id.usercenter_detail_info_edit, AddDetailInfoActivity.class);
            // Username is read here and again on every onResume, so a later login is reflected
            // in this extra.
            ActivityNavigator.bindClickAfterLogin(getActivity(), R.id.ly_fun, UserPageNoticeListActivity.class, "user_id", BloodApp.getInstance().getCCUser().Username, "type", "fun", "title", getString(R.string.cc_userpage_funs));
            ActivityNavigator.bindClickForResult(getActivity(), R.id.user_center_linear_layout_login_button, 0, CChongLoginActivity40.class, "j8", false);
            ActivityNavigator.bindClickForResult(getActivity(), R.id.user_center_linear_layout_register_button, 0, RegisterActivity40.class);
            ActivityNavigator.bindClickAfterLogin(getActivity(), R.id.user_center_topic, UserTopicActivity.class);
            ActivityNavigator.bindClickAfterLogin(getActivity(), R.id.user_center_msg, UserMsgActivity.class);
            ActivityNavigator.bindClick(getActivity(), R.id.title_setting, SettingsActivity.class);
            ActivityNavigator.bindClick(getActivity(), R.id.user_center_text_view_setting, SettingsActivity.class);
            ActivityNavigator.bindClick(getActivity(), R.id.settings_text_view_suggestion, SuggestionActivity.class);
            ActivityNavigator.bindClick(getActivity(), R.id.user_center_band, BandTestActivity.class);
            ActivityNavigator.bindClickAfterLogin(getActivity(), R.id.ly_notice, UserPageNoticeListActivity.class, "user_id", BloodApp.getInstance().getCCUser().Username, "type", "notice", "title", getString(R.string.cc_userpage_subscribe));
            ActivityNavigator.bindClickAfterLogin(getActivity(), R.id.cc_title_add_post, BBSStartPostActivity.class, "forum_id", 1);
            // UserCode is likewise read here and again on every onResume.
            ActivityNavigator.bindClickAfterLogin(getActivity(), R.id.ly_post, UserPageActivity.class, "user_code", BloodApp.getInstance().getCCUser().UserCode, "tabID", 1);

            // Fallback image for the avatar view. showLoginView later picks a URL or a default
            // based on gender.
            mPhotoView.setDefaultResourceId(R.drawable.icon_default_user_photo);

            // Avatar clicks are passed to AvatarClickHandler with the activity and the image view.
            mPhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AvatarClickHandler.onPhotoClicked(getActivity(), mPhotoView);
                }
            });
            mRootView.findViewById(R.id.my_report).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    HistoryGrapActivity.openHistoryGrapActivity_MeasureData(getActivity());
                }
            });
            mRootView.findViewById(R.id.user_center_text_view_rate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PackageUtils.openAppInMarket_IfUpdate(getActivity());
                }
            });
            mRootView.findViewById(R.id.settings_text_lang).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Creates a new dialog instance on each click and shows it under the tag
                    // "ChgLang".
                    LangChgDialogFragment dlg = new LangChgDialogFragment();
                    showDialog(dlg, "ChgLang");
                }
            });

            // This link and the next are handed to whichever app handles ACTION_VIEW for the
            // address.
            mRootView.findViewById(R.id.user_center_text_view_tm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://t.me/vitalledger_io"));
                    getActivity().startActivity(intent);
                }
            });
            mRootView.findViewById(R.id.user_center_text_view_facebook).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://www.facebook.com/vitalledger/"));
                    getActivity().startActivity(intent);
                }
            });
            mRootView.findViewById(R.id.user_center_text_view_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share text is read from resources at click time and passed to
                    // ShareDialogHelper with the activity.
                    String content = getString(R.string.cc_measure_result_share_content);
                    ShareDialogHelper.initDlg(getActivity(), content);
                }
            });
        } catch (Exception ex) {

        }
    }

    //传入qq群的Key即可加群
    public boolean joinQQGroup(String key) {
        // The key is appended to the end of a fixed URI. If no app can handle the intent,
        // startActivity throws and the method returns false instead of true.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Login state depends only on a non-empty Username. A logged-in user sees the account info and
     * user info blocks with the logout block hidden; otherwise the reverse. The name falls back to
     * usercenter_no_nickname when Nickname is empty. The final three lines reset the bonus, hdch
     * and power items to zero placeholders, which the resume requests may replace.
     */
    protected void showLoginView() {
        UserInfo u = BloodApp.getInstance().getCCUser();

        boolean isUserLogin = !TextUtils.isEmpty(u.Username);

        if (isUserLogin) {
            mRootView.findViewById(R.id.user_center_linear_layout_logout).setVisibility(View.GONE);
            mRootView.findViewById(R.id.usercenter_ly_account_activeinfo).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.ly_userinfo).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.user_center_linear_layout_logout).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.usercenter_ly_account_activeinfo).setVisibility(View.GONE);

            mRootView.findViewById(R.id.ly_userinfo).setVisibility(View.GONE);
        }

        ((TextView) mRootView.findViewById(R.id.usercenter_tv_name))
                .setText(TextUtils.isEmpty(u.Nickname) ? getString(R.string.usercenter_no_nickname) : u.Nickname);
        ((TextView) mRootView.findViewById(R.id.usercenter_username)).setText(u.Username);

        // If a photo is available, the avatar loads the URL returned by UserInfo.getUsablePhoto
        // for it; otherwise it uses the default drawable chosen by Sex.
        if (!TextUtils.isEmpty(u.getUsablePhoto())) {
            mPhotoView.setImageURL(UserInfo.getUsablePhoto(u.getUsablePhoto()), getActivity());
        } else {
            mPhotoView.setImageResource(UserInfo.getDefaultUserByGender(u.Sex));
        }
        ((TextView) mRootView.findViewById(R.id.id_item_bonus)).setText(getString(R.string.hdc_bonus) + ": $0 ");
        ((TextView) mRootView.findViewById(R.id.id_item_hdch)).setText("0");
        ((TextView) mRootView.findViewById(R.id.id_item_power)).setText(getString(R.string.hdc_power) + " 0");
    }
}
