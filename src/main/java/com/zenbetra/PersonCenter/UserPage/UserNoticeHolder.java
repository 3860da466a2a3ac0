/*
 * Binds one UserInfoData row in a user list. Each row shows an avatar with a gender-based
 * placeholder, the display name, power, hdch and usdt figures, a follow button, and a tap target
 * that opens the user's page. The follow button is shown only while is_fun is false. Tapping it
 * sends an addNotice request through FunStatusOperation, and the success callback calls
 * initNoticeBtn again with the is_fun the server returns, so the button hides once following is
 * confirmed. cancelNotice builds the matching request and reuses the same refresh path.
 */
package com.zenbetra.PersonCenter.UserPage;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.Widget.WebImageView;
import com.zenbetra.G7Annotation.Adapter.G7ViewHolder;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.BBS.BBSUtils;
import com.zenbetra.PersonCenter.Account.CChongLoginActivity40;
import com.zenbetra.PersonCenter.UserPage.FunStatusOperation.FunStatusResult;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.Operation.OperationCallback;
import com.zenbetra.dapp.network.Operation.OperationResult;
import com.zenbetra.dapp.network.OperationScheduler;
import com.zenbetra.discovery.UserPageActivity;
import com.zenbetra.hdch.HdchUtils;

public class UserNoticeHolder  extends G7ViewHolder<UserInfoData>{
	@ViewBinding(id = R.id.item_list)
	private View mItem;
	@ViewBinding(id = R.id.nickname)
	private TextView mNickNameView;
	@ViewBinding(id = R.id.userface)
	private WebImageView mUserFace;
	
	@ViewBinding(id = R.id.power_number)
	private TextView power_number;
	@ViewBinding(id = R.id.hdch_value)
	private TextView hdch_value;
	@ViewBinding(id = R.id.usdt_value)
	private TextView usdt_value;
	@ViewBinding(id = R.id.btn_notice)
	private TextView mBtnNotice;
	
	@Override
	public int getViewLayout(UserInfoData item) {
		return R.layout.cell_userpage_notice_list_item; 
	}
	@Override
	protected void setData(final Context context, final UserInfoData item) {
		try{
			// The placeholder is set before the photo URL, so it is what shows while loading or
			// when there is no photo; any gender other than exactly "male" or "female", null
			// included, gets the generic portrait.
			if ("male".equals(item.user_gender)) {
				mUserFace.setDefaultResourceId(R.drawable.boy3);
			} else if ("female".equals(item.user_gender)) {
				mUserFace.setDefaultResourceId(R.drawable.girl8);
			} else {
				mUserFace.setDefaultResourceId(R.drawable.default_doc_portrait);
			}
			mUserFace.setImageURL(UserInfo.getUsablePhoto(item.userface),context);
			mNickNameView.setText(BBSUtils.getDisplayName(item.username, item.nickname));
			power_number.setText(item.user_power);
			hdch_value.setText(item.user_hdch);
			// In the Chinese display mode the usdt amount goes through HdchUtils.getRmb with 4 as
			// its second argument and gets a ¥ prefix; otherwise the raw string is shown after $.
			if(BloodApp.getInstance().isLanguageCN_rpc()){
				usdt_value.setText("¥"+HdchUtils.getRmb(item.user_usdt, 4));
			}else{
				usdt_value.setText("$"+item.user_usdt);
			}
			
			// item.username is passed as the id here and later becomes the user_id query parameter
			// of the follow request.
			initNoticeBtn(context,item.username,item.is_fun);
			mItem.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) {
					NV.open(context, UserPageActivity.class, "user_code", item.usercode);	
				}
			});
		}catch(Exception e){
			// Any exception skips the remaining bindings for this row and is only printed.
			e.printStackTrace();
		}
	} 
	/**
	 * Called from setData and again from the request callbacks. When already following, the button
	 * becomes INVISIBLE rather than GONE, so it keeps its space in the row; otherwise its text and
	 * click listener are set again on each call.
	 */
	private void initNoticeBtn(final Context context,final String userid,boolean is_fun){
		if(is_fun){
			mBtnNotice.setVisibility(View.INVISIBLE);
		}else{
			mBtnNotice.setVisibility(View.VISIBLE);
			mBtnNotice.setText(context.getString(R.string.cc_userpage_add_notice));  
			mBtnNotice.setOnClickListener(new View.OnClickListener() { 
        		@Override
        		public void onClick(View arg0) {
        			addNotice(context,userid);
        		}
        	});
		}
	}
	private void addNotice(final Context context,final String userid) {
		UserInfo info = BloodApp.getInstance().getCCUser();
		// Without a logged-in username the login screen opens and no request is sent.
		if (TextUtils.isEmpty(info.Username)) {
			NV.open(context, CChongLoginActivity40.class);
		} else {
			String url="http://www.userpage.example/api/do_userpage.php?Action=addNotice&username=";
			// When the app language is not Chinese, the English variant of the action is used.
			if(false==BloodApp.getInstance().isLanguageCN()){
				url="http://www.userpage.example/api/do_userpage.php?Action=addNotice_en&username=";
			}
			// Both the current user's name and the target id are URL-encoded into the query.
			url = url + Uri.encode(info.Username) + "&user_id="
					+ Uri.encode(userid);
			FunStatusOperation operation = new FunStatusOperation(url,
					new OperationCallback() {

						@Override
						public void operationExecutedSuccess(Operation op,
								OperationResult result) {
							try {
								FunStatusResult card = (FunStatusResult) result
										.getData();
								// Re-renders the button from the server's is_fun. A result of
								// another type lands in the catch, and the button stays as it was.
								initNoticeBtn(context, userid,card.is_fun);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						// Failures are ignored, so the button keeps its previous state.
						@Override
						public void operationExecutedFailed(Operation op,
								Exception e) {
						}
					});
			// The request is sent only when the context is a FragmentActivity, because
			// sendBlockOperation takes the activity; the add-notice string is its third argument.
			// From any other context the tap does nothing.
			if(context instanceof FragmentActivity){
				FragmentActivity activity=(FragmentActivity) context;
				OperationScheduler schedule = new OperationScheduler(context);
				schedule.sendBlockOperation(activity, operation, context.getString(R.string.cc_userpage_add_notice));
			}
			
		}
	}
	
	/**
	 * Same flow as addNotice but for unfollowing, with no login check and no language variant of
	 * the action.
	 */
	private void cancelNotice(final Context context,final String userid) {
		UserInfo info = BloodApp.getInstance().getCCUser();
		String url = "http://www.userpage.example/api/do_userpage.php?Action=cancelNotice&username=" + Uri.encode(info.Username) + "&user_id="
				+ userid;
		FunStatusOperation operation = new FunStatusOperation(url,
				new OperationCallback() {

					@Override
					public void operationExecutedSuccess(Operation op,
							OperationResult result) {
						try {
							FunStatusResult card = (FunStatusResult) result
									.getData();
							// As in addNotice, the returned is_fun decides whether the follow
							// button reappears.
							initNoticeBtn(context, userid,card.is_fun);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void operationExecutedFailed(Operation op,
							Exception e) {
					}
				});
		// Sent only from a FragmentActivity, with the cancel string as the third argument of
		// sendBlockOperation.
		if(context instanceof FragmentActivity){
			FragmentActivity activity=(FragmentActivity) context;
			OperationScheduler schedule = new OperationScheduler(context);
			schedule.sendBlockOperation(activity, operation, context.getString(R.string.cc_userpage_cancel_notice));
		}
	}
}
