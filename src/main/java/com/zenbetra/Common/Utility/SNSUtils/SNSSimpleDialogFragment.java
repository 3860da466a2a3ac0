/*
 * A title-less, cancelable dialog fragment, plus static helpers that send plain text straight to a
 * chosen app component. cc_onShareIconClick adjusts the text for some package prefixes and then
 * fires an ACTION_SEND intent. For the Facebook package it first copies the text to the clipboard
 * and shows a custom guide toast. Instance toasts use mActivity, so setActivity has to be called
 * before they can be shown.
 */
package com.zenbetra.Common.Utility.SNSUtils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbetra.dapp.R;

public class SNSSimpleDialogFragment extends DialogFragment {
	protected FragmentActivity mActivity;

	public SNSSimpleDialogFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate so the style is in place before the dialog is built; STYLE_NO_TITLE
		// drops the title area.
		setStyle(STYLE_NO_TITLE, R.style.cyDialogTheme);
		setCancelable(true);
	}

	public void setActivity(FragmentActivity activity) {
		this.mActivity = activity;
	}

	private void checkAndShare(SharePlatform platform) {
		// A null platform shows the failure message instead of throwing.
		if (platform == null)
			showToast(getString(R.string.share_failed));
		else
			platform.share();
	}

	private void showToast(String message) {
		// mActivity serves as the toast context, so it comes from setActivity.
		Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
	}

	public static void cc_onShareIconClick(Activity activity,
			String share_pkg_name, String share_clz_name,
			String share_subject, String share_content, String share_title) {
		// For Facebook the guide runs first, and the intent below is still sent afterwards.
		if (share_pkg_name.startsWith("com.facebook.katana"))
			cc_showGuide(activity, share_content);
		if (share_pkg_name.startsWith("com.sina")
				|| share_pkg_name.startsWith("com.weibo")) {
			// Every occurrence of the literal word is replaced, not just the first.
			share_content = share_content.replace("iCareMonitor", "Exampleco");
		}
		if(share_pkg_name.startsWith("org.telegram")){
			share_content = share_content += "\n"+activity.getString(R.string.hdc_cm_tm)+": http://t.me/example_channel";
		}
		Intent share_intent = new Intent(Intent.ACTION_SEND);
		// An explicit component skips the chooser; if that app is missing, startActivity throws
		// ActivityNotFoundException.
		share_intent.setClassName(share_pkg_name, share_clz_name);
		share_intent.setType("text/plain");
		share_intent.putExtra(Intent.EXTRA_SUBJECT, share_subject);
		share_intent.putExtra(Intent.EXTRA_TEXT, share_content);
		share_intent.putExtra(Intent.EXTRA_TITLE, share_title);
		activity.startActivity(share_intent);
		// Runs once startActivity returns, not when the other app finishes sharing.
		cc_takeCoin(activity);
	}

	public void takeCoin() {
	}
	
	public static boolean cc_hasShareToday(Context context){
		return false;
	}

	public static void cc_takeCoin(Context context) {
	}

	protected static void cc_showGuide(Activity activity, String content) {
		// set clipboard
		ClipboardManager clip = (ClipboardManager) activity
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setText(content);
		// set view
		LayoutInflater inflater = activity.getLayoutInflater();
		// Inflated with no parent because the view becomes the toast's own view.
		View layout = inflater.inflate(R.layout.view_ad_guide, null);
		TextView ad_content_text = (TextView) layout
				.findViewById(R.id.ad_content);
		ad_content_text
				.setText(activity.getString(R.string.facebook_guide));
		int m1 = activity.getResources().getDimensionPixelSize(R.dimen.margin1);
		// set toast
		Toast toast = new Toast(activity.getApplicationContext());
		toast.setDuration(Toast.LENGTH_LONG);
		// The toast sits 20 margins above the bottom; with margin1 at 8px that is 160px.
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 20 * m1);
		toast.setView(layout);
		toast.show();
		// A second toast with the same layout queues behind the first, so the guide stays up for
		// about two long toast periods.
		Toast toast1 = new Toast(activity.getApplicationContext());
		toast1.setDuration(Toast.LENGTH_LONG);
		toast1.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 20 * m1);
		toast1.setView(layout);
		toast1.show();
	}

}
