/*
 * A choice dialog whose button clicks are routed to share platforms kept in a list. The click
 * listener installed in the constructor passes the clicked position to share, which calls share()
 * on the platform stored at that index. Platforms are added through chained calls that return
 * this.
 */
package com.zenbetra.Common.Utility.SNSUtils;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.zenbetra.Common.Dialog.ChoiceDialogFragment;

import java.util.ArrayList;

public class SNSDialogFragment extends ChoiceDialogFragment {
	private FragmentActivity activity;
	private ArrayList<SharePlatform> platforms;
	public SNSDialogFragment(){
		// With no activity, any SmsShare added later is built with a null context.
		this(null);
	}
	public SNSDialogFragment(FragmentActivity activity){
		super();
		this.activity=activity;
		platforms = new ArrayList<SharePlatform>();
		this.setOnButtonClickListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				share(which);
			}
		});	
	}

	public SNSDialogFragment addSMSshare(String message){
		SmsShare share = new SmsShare(activity, message);
		addButton(0, share.getName());
		// The platform goes into the list right after its button is added, and share looks
		// platforms up by list index.
		platforms.add(share);
		return this;
	}

	// Only SMS sharing is registered; the other arguments are not used.
	public SNSDialogFragment setDefaultPlatforms(String title,String text,String imageUrl,String url, String description){
		addSMSshare(text);
		return this;
	}

	public void share(int index){
		// ArrayList.get throws IndexOutOfBoundsException if the clicked index is outside the list.
		platforms.get(index).share();
	}

}
