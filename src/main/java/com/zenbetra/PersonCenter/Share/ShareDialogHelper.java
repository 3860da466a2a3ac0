/*
 * Builds an invitation text for sharing and offers it either as a share dialog or as a row of app
 * icons placed in the current screen. Each method that builds it uses the same parts: the given
 * share text as a title, an optional store line that depends on AppConfig.Vendor, two localized
 * string resources around an invite link chosen by whether the current user has a user code, and a
 * fixed hashtag line. The FragmentActivity overloads dispatch by runtime type to the
 * CCSupportNetworkActivity or CCDoctorNetworkActivity40 variants. Those variants query the
 * installed apps that accept plain-text ACTION_SEND intents and pass them on through
 * CChongShareDialogEn.
 */
package com.zenbetra.PersonCenter.Share;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCDoctorNetworkActivity40;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.net.AppConfig;

import java.util.List;

/**
 * Holds only static methods and keeps no state, so the vendor and the user code are read again on
 * every call.
 */
public class ShareDialogHelper {

	/**
	 * 初始化弹出窗口内容
	 */
	public static void initDlg(FragmentActivity activity, String shareText) {
		// The CCSupportNetworkActivity check runs first, so an activity matching both checks takes
		// the support variant; an activity matching neither gets no dialog and no error.
		if (activity instanceof CCSupportNetworkActivity) {
			initDlg((CCSupportNetworkActivity) activity, shareText);
		} else if (activity instanceof CCDoctorNetworkActivity40) {
			initDlg((CCDoctorNetworkActivity40) activity, shareText);
		}
	}

	/**
	 * Unlike the initDlg variants, the short info passed to the dialog adds the url on its own
	 * line: info "Hi" and url "u" give "Hi\nu\n", while the long content still starts with "Hi.\n"
	 * and leaves the url out.
	 */
	public static void initDlgWithURL_IMG(CCSupportNetworkActivity activity, String shareInfo, String url) {
		// Any exception while building the text or showing the dialog is swallowed, so the caller
		// gets neither a dialog nor a signal.
		try {
			final String strInfo = shareInfo + "\n" + url + "\n";
			final String title = shareInfo + ".\n";
			String content = "";
			// With the literal on the left, a null AppConfig.Vendor counts as not matching and the
			// store line is added.
			if (!"hdch".equals(AppConfig.Vendor)) {
				content += ("Google Play: http://play.google.com/store/apps/details?id=com.example.healthapp" + "\n");
			}
			content += activity.getString(R.string.hdc_invite_string_2);
			//如果已经登陆 就显示个人注册
			if(!TextUtils.isEmpty(BloodApp.getInstance().getCCUser().UserCode)){
				content += (" http://invite.health-app.example/reg.php?i="+BloodApp.getInstance().getCCUser().UserCode);
			}
			else{
				content += (" http://invite.health-app.example/download");
			}
			
			content += "\n #healthapp @healthapp_io\n";
			content += activity.getString(R.string.hdc_invite_string_1);

			// The title is put in front last, so the final order is title, store line, second
			// invite string, invite link, hashtag line, first invite string.
			content = title + content;

			final String shareTag = activity.getString(R.string.share);

			CChongShareDialogEn fm = new CChongShareDialogEn();
			fm.setData(activity);
			fm.setDauInfo(shareTag, strInfo, content);

			// The intent is never started here; it only asks the package manager which activities
			// accept plain text, and the flags value 0 adds no match restrictions.
			Intent ii = new Intent(Intent.ACTION_SEND);
			ii.setType("text/plain");
			PackageManager packageManager = activity.getPackageManager();
			List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(ii, 0);
			fm.setResolveData(resolveInfos);

			activity.showDialog(fm, "DAUshare");
		} catch (Exception e) {
		}

	}

	/**
	 * 初始化弹出窗口内容
	 */
	public static void initDlg(CCDoctorNetworkActivity40 activity, String shareText) {
		// Builds the same content as the other variants; here the short info is the bare share
		// text, with no url.
		try {
			final String title = shareText + ".\n";
			final String strInfo = shareText;

			String content = "";
			if (!"hdch".equals(AppConfig.Vendor)) {
				content += ("Google Play: http://play.google.com/store/apps/details?id=com.example.healthapp" + "\n");
			}
			content += activity.getString(R.string.hdc_invite_string_2);
			
			//如果已经登陆 就显示个人注册
			if(!TextUtils.isEmpty(BloodApp.getInstance().getCCUser().UserCode)){
				content += (" http://invite.health-app.example/reg.php?i="+BloodApp.getInstance().getCCUser().UserCode);
			}
			else{
				content += (" http://invite.health-app.example/download");
			}
			
			content += "\n #healthapp @healthapp_io\n";
			content += activity.getString(R.string.hdc_invite_string_1);
			content = title + content;

			final String shareTag = activity.getString(R.string.share);

			CChongShareDialogEn fm = new CChongShareDialogEn();
			fm.setData(activity);
			fm.setDauInfo(shareTag, strInfo, content);

			Intent ii = new Intent(Intent.ACTION_SEND);
			ii.setType("text/plain");
			PackageManager packageManager = activity.getPackageManager();
			List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(ii, 0);
			fm.setResolveData(resolveInfos);

			activity.showDialog(fm, "DAUshare");
		} catch (Exception e) {
		}
	}

	/**
	 * 初始化弹出窗口内容
	 */
	public static void initDlg(CCSupportNetworkActivity activity, String shareText) {
		// Same text and dialog as the CCDoctorNetworkActivity40 variant, for the other base
		// activity type.
		try {
			final String title = shareText + ".\n";
			final String strInfo = shareText;

			String content = "";
			if (!"hdch".equals(AppConfig.Vendor)) {
				content += ("Google Play: http://play.google.com/store/apps/details?id=com.example.healthapp" + "\n");
			}
			content += activity.getString(R.string.hdc_invite_string_2);
			
			//如果已经登陆 就显示个人注册
			if(!TextUtils.isEmpty(BloodApp.getInstance().getCCUser().UserCode)){
				content += (" http://invite.health-app.example/reg.php?i="+BloodApp.getInstance().getCCUser().UserCode);
			}
			else{
				content += (" http://invite.health-app.example/download");
			}
			
			content += "\n #healthapp @healthapp_io\n";
			content += activity.getString(R.string.hdc_invite_string_1);
			content = title + content;

			final String shareTag = activity.getString(R.string.share);

			CChongShareDialogEn fm = new CChongShareDialogEn();
			fm.setData(activity);
			fm.setDauInfo(shareTag, strInfo, content);

			Intent ii = new Intent(Intent.ACTION_SEND);
			ii.setType("text/plain");
			PackageManager packageManager = activity.getPackageManager();
			List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(ii, 0);
			fm.setResolveData(resolveInfos);

			activity.showDialog(fm, "DAUshare");
		} catch (Exception e) {
		}
	}

	/**
	 * 初始化快捷图标
	 * 
	 * @param shareText 分享文本
	 */
	public static void initLayout(FragmentActivity activity, String shareText) {
		// Same dispatch order as initDlg: the support type is tested first, and any other activity
		// type gets nothing.
		if (activity instanceof CCSupportNetworkActivity) {
			initLayout((CCSupportNetworkActivity) activity, shareText);
		} else if (activity instanceof CCDoctorNetworkActivity40) {
			initLayout((CCDoctorNetworkActivity40) activity, shareText);
		}
	}

	/**
	 * 初始化快捷图标
	 */
	public static void initLayout(final CCDoctorNetworkActivity40 activity, final String shareText) {
		// Instead of a dialog, fills the activity's ly_share_container layout with one clickable
		// icon per share target; any exception stops it with no signal.
		try {
			final String title = shareText + ".\n";
			String content = "";
			if (!"hdch".equals(AppConfig.Vendor)) {
				content += ("Google Play: http://play.google.com/store/apps/details?id=com.example.healthapp" + "\n");
			}
			content += activity.getString(R.string.hdc_invite_string_2);
			
			//如果已经登陆 就显示个人注册
			if(!TextUtils.isEmpty(BloodApp.getInstance().getCCUser().UserCode)){
				content += (" http://invite.health-app.example/reg.php?i="+BloodApp.getInstance().getCCUser().UserCode);
			}
			else{
				content += (" http://invite.health-app.example/download");
			}
			
			content += "\n #healthapp @healthapp_io\n";
			content += activity.getString(R.string.hdc_invite_string_1);

			
			final String shareTag = activity.getString(R.string.share);
			// The click listeners capture this final text, so each click shares the text built
			// now; a later change of login is seen only after initLayout runs again.
			final String contentTxt = title + content;

			LinearLayout root = (LinearLayout) activity.findViewById(R.id.ly_share_container);
			Intent ii = new Intent(Intent.ACTION_SEND);
			ii.setType("text/plain");
			PackageManager packageManager = activity.getPackageManager();

			// Only the list returned by getkeyLenth, called with the full match list and 200, is
			// turned into icons.
			List<ResolveInfo> resolveInfos = CChongShareDialogEn.getkeyLenth(packageManager.queryIntentActivities(ii, 0), 200);

			for (int i = 0; i < resolveInfos.size(); i++) {
				final ResolveInfo info = resolveInfos.get(i);
				
				// A null entry ends the whole method, so icons after it are not added while those
				// before it stay in the container.
				if(info == null){
					return;
				}

				// Inflating with a null parent leaves the item without its layout parameters from
				// a parent, which is why they are set by hand below.
				ImageView logo = (ImageView) activity.getLayoutInflater().inflate(R.layout.cell_share_list_item_small, null);
				logo.setImageDrawable(info.activityInfo.loadIcon(activity.getPackageManager()));

				logo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Passes the chosen app's package and activity name, the raw share text,
						// the full content and the share label to
						// CChongShareDialogEn.cc_onShareIconClick.
						CChongShareDialogEn.cc_onShareIconClick(activity, info.activityInfo.packageName, info.activityInfo.name, shareText, contentTxt, shareTag);
					}
				});

				// Icons here wrap their content in both directions; the support variant instead
				// fills the container's height.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// getDimension gives pixels as a float, which is cut to an int and used for all
				// four margins.
				int margin10 = (int) activity.getResources().getDimension(R.dimen.margin10);
				lp.setMargins(margin10, margin10, margin10, margin10);
				logo.setLayoutParams(lp);

				// Icons are only appended and never removed, so calling this twice on one screen
				// adds a second set.
				root.addView(logo);
			}

		} catch (Exception e) {
		}

	}

	/**
	 * 初始化快捷图标
	 */
	public static void initLayout(final CCSupportNetworkActivity activity, final String shareText) {
		// Same as the CCDoctorNetworkActivity40 variant, except that each icon's height is
		// FILL_PARENT.
		try {
			final String title = shareText + ".\n";
			String content = "";
			if (!"hdch".equals(AppConfig.Vendor)) {
				content += ("Google Play: http://play.google.com/store/apps/details?id=com.example.healthapp" + "\n");
			}
			content += activity.getString(R.string.hdc_invite_string_2);
			
			//如果已经登陆 就显示个人注册
			if(!TextUtils.isEmpty(BloodApp.getInstance().getCCUser().UserCode)){
				content += (" http://invite.health-app.example/reg.php?i="+BloodApp.getInstance().getCCUser().UserCode);
			}
			else{
				content += (" http://invite.health-app.example/download");
			}
			
			content += "\n #healthapp @healthapp_io\n";
			content += activity.getString(R.string.hdc_invite_string_1);

			
			final String shareTag = activity.getString(R.string.share);
			final String contentTxt = title + content;

			LinearLayout root = (LinearLayout) activity.findViewById(R.id.ly_share_container);
			Intent ii = new Intent(Intent.ACTION_SEND);
			ii.setType("text/plain");
			PackageManager packageManager = activity.getPackageManager();

			List<ResolveInfo> resolveInfos = CChongShareDialogEn.getkeyLenth(packageManager.queryIntentActivities(ii, 0), 200);

			for (int i = 0; i < resolveInfos.size(); i++) {
				final ResolveInfo info = resolveInfos.get(i);
				
				if(info == null){
					return;
				}

				ImageView logo = (ImageView) activity.getLayoutInflater().inflate(R.layout.cell_share_list_item_small, null);
				logo.setImageDrawable(info.activityInfo.loadIcon(activity.getPackageManager()));

				logo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						CChongShareDialogEn.cc_onShareIconClick(activity, info.activityInfo.packageName, info.activityInfo.name, shareText, contentTxt, shareTag);
					}
				});

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
				int margin10 = (int) activity.getResources().getDimension(R.dimen.margin10);
				lp.setMargins(margin10, margin10, margin10, margin10);
				logo.setLayoutParams(lp);

				root.addView(logo);
			}

		} catch (Exception e) {
		}

	}

}
