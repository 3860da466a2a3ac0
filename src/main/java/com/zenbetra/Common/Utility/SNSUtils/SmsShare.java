/*
 * A share platform with a fixed display name that stores its text and context; its share()
 * performs no action.
 */
package com.zenbetra.Common.Utility.SNSUtils;

import android.content.Context;

public class SmsShare extends SharePlatform {
	private String content;
	private Context context;
	public SmsShare(Context context, String content) {
		super(context);
		this.context = context;
		this.content=content;
		setName("短信分享");
	}

	@Override
	public void share() {

	}
}
