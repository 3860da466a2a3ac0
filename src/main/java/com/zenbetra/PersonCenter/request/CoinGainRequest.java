/*
 * Reports a coin gain for a user and can show a toast announcing the coins gained. The URL carries
 * name, password, coin, total and tag as given, and the response is parsed into the inner
 * CoinGainResult.
 */
package com.zenbetra.PersonCenter.request;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.Operation.OperationCallback;
import com.zenbetra.dapp.network.api.ApiRequest;

public class CoinGainRequest extends ApiRequest {
	private String mUsername;
	private String mPassword;
	private String mCoin, mCoinSum, mCoinTag;

	public CoinGainRequest(String username, String password, String coin,
			int coinSum, String coinTag, OperationCallback callback) {
		super(callback);
		this.mUsername = username;
		this.mPassword = password;
		this.mCoin = coin;
		// The total becomes a string here. String concatenation turns a null tag into the text
		// "null".
		this.mCoinSum = "" + coinSum;
		this.mCoinTag = "" + coinTag;
	}

	/**
	 * Inner and non-static, so each instance needs an enclosing request; prepareResultObject
	 * supplies one.
	 */
	public class CoinGainResult extends JSONableObject {
		@JSONDict(key = "status")
		public String status;
		@JSONDict(key = "msg")
		public String msg;

		@JSONDict(key = "add_coin")
		public int add_coin;

		@JSONDict(key = "coin")
		public int coin;
	}

	/**
	 * The toast text reads the gain phrase, the count, then the coins phrase. The icon is inserted
	 * at index 0 of the toast's LinearLayout so it sits before the text.
	 */
	public static void CoinToash_show(Context com, final int coin) {
		Toast toast = Toast.makeText(
				com,
				com.getString(R.string.cc_coin_gain) + " " + coin + " "
						+ com.getString(R.string.cc_coin_xxx_coins),
				Toast.LENGTH_LONG);
		LinearLayout v = (LinearLayout) toast.getView();
		ImageView iconView = new ImageView(com);
		iconView.setImageResource(R.drawable.pedometer_gold_icon_light);
		v.addView(iconView, 0);
		toast.show();
	}

	@Override
	public String buildUrlQuery() {
		return String
				.format("http://www.service.example/api/do_default_en.php?Action=add_coin&username=%s&password=%s&coin=%s&coin_sum=%s&coin_tag=%s",
						mUsername, mPassword, mCoin, mCoinSum, mCoinTag);
	}

	@Override
	protected JSONableObject prepareResultObject() {
		return new CoinGainResult();
	}
}
