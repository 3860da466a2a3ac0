/*
 * Binds one TopicItem in a user's timeline. Each row shows the author's avatar and name, an
 * emoji-rendered title and body, a relative time, the comment count, an optional follow button and
 * up to three square thumbnails. Tapping the avatar opens the author's page, and tapping the row
 * opens the topic detail. The screen width is read once per holder and used to size the thumbnails
 * from the number of names in the pipe-separated topic_image string. The follow button sends a
 * background addNotice request and hides itself on success.
 */
package com.zenbetra.PersonCenter.UserPage;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenbetra.BBS.BBSDetailActivity;
import com.zenbetra.BBS.BBSUtils;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.Widget.WebImageView;
import com.zenbetra.Emoji.EmojiHelper;
import com.zenbetra.G7Annotation.Adapter.G7ViewHolder;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.PersonCenter.Account.CChongLoginActivity40;
import com.zenbetra.PersonCenter.UserPage.FunStatusOperation.FunStatusResult;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.Operation.OperationCallback;
import com.zenbetra.dapp.network.Operation.OperationResult;
import com.zenbetra.dapp.network.OperationScheduler;
import com.zenbetra.discovery.UserPageActivity;

public class UserTimelineHolder extends G7ViewHolder<TopicItem>{
	@ViewBinding(id = R.id.item_list)
	private View mItem;
	@ViewBinding(id = R.id.nickname)
	private TextView mNicknameView;
	@ViewBinding(id = R.id.userface)
	private WebImageView mUserFace;
	@ViewBinding(id = R.id.date)
	private TextView mTimeView;
	@ViewBinding(id = R.id.title)
	private TextView mTitleView;
	@ViewBinding(id = R.id.content)
	private TextView mTitleContent;
	@ViewBinding(id = R.id.btn_add_title)
	private View mAddNotice;
	@ViewBinding(id = R.id.gendor_bbs_content_reply_tv)
	private TextView mCommentNum;
	@ViewBinding(id = R.id.userpage_ly)
	private View mImageLy;
	@ViewBinding(id = R.id.userpage_pic_1)
	private WebImageView mImage1;
	@ViewBinding(id = R.id.userpage_pic_2)
	private WebImageView mImage2;
	@ViewBinding(id = R.id.userpage_pic_3)
	private WebImageView mImage3;

	/**
	 * Screen width in pixels, filled by the first setData call; 0 means it has not been measured
	 * yet.
	 */
	private int mScreenWidth = 0;
	
	private void setWebImageView(Context context, WebImageView image, String photo){
		image.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(photo)) {
			if(photo.toLowerCase().startsWith("http://")){
				image.setImageURL(photo, context);
			}else{
				// relative names are stored on the image host with a fixed prefix
				String url="http://images.example/xyzsup_"+photo;
				image.setImageURL(url, context);
			}
		}
	}
	
	@Override
	public int getViewLayout(TopicItem item) {
		return R.layout.cell_userpage_timeline_item;
	}

	/**
	 * This request goes through sendOperation without an activity, so there is no FragmentActivity
	 * check as in UserNoticeHolder. On success the tapped view itself is hidden instead of being
	 * redrawn from the returned state.
	 */
	private void addNotice(final Context context,final View view,String username) {
		UserInfo info = BloodApp.getInstance().getCCUser();
		// Without a logged-in username the login screen opens instead of sending the request.
		if (TextUtils.isEmpty(info.Username)) {
			NV.open(context, CChongLoginActivity40.class);
		} else {
			String url="http://www.userpage.example/api/do_userpage.php?Action=addNotice&username=";
			// When the app language is not Chinese, the English variant of the action is used.
			if(false==BloodApp.getInstance().isLanguageCN()){
				url="http://www.userpage.example/api/do_userpage.php?Action=addNotice_en&username=";
			}
			url = url + Uri.encode(info.Username) + "&user_id="
					+ Uri.encode(username);
			FunStatusOperation operation = new FunStatusOperation(url,
					new OperationCallback() {

						@Override
						public void operationExecutedSuccess(Operation op,
								OperationResult result) {
							try {
								FunStatusResult card = (FunStatusResult) result
										.getData();
								// GONE removes the follow button and its space from the row.
								view.setVisibility(View.GONE);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void operationExecutedFailed(Operation op,
								Exception e) {
						}
					});
			OperationScheduler schedule = new OperationScheduler(context);
			schedule.sendOperation(operation);
		}
	}
	@Override
	protected void setData(final Context context, final TopicItem item) {
		try{
			// Measured only once per holder, so later binds reuse the cached width without
			// querying the window.
			if(mScreenWidth<=0){
				WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
				DisplayMetrics metrics = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(metrics);
				mScreenWidth=metrics.widthPixels;
			}
			// An empty userface falls back to a default picture chosen from the username.
			if (!TextUtils.isEmpty(item.userface)) {
				mUserFace.setImageURL(UserInfo.getUsablePhoto(item.userface), context);
			}else{
				mUserFace.setImageResource(UserInfo.getDefaultUserPhoto(item.username));
			}
			mUserFace.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NV.open(context, UserPageActivity.class, "user_code", item.usercode);	
				}
			});
	
			mNicknameView.setText(BBSUtils.getDisplayName(item.username, item.nickname));
			mTitleView.setText(EmojiHelper.getInstace(context).getExpressionString(context, item.topic_title));
			// The body line collapses when there is no content.
			if(TextUtils.isEmpty(item.topic_content)){
				mTitleContent.setVisibility(View.GONE);
			}else{
				mTitleContent.setVisibility(View.VISIBLE);
				mTitleContent.setText(EmojiHelper.getInstace(context).getExpressionString(context, item.topic_content));
			}
			// topic_date is shown as a relative time.
			mTimeView.setText(BBSUtils.getDistTime(context, item.topic_date));
			mItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// topic_id is held as a string and parsed to an int only when the row is
					// tapped.
					NV.open(context, BBSDetailActivity.class, "topic_id",Integer.parseInt(item.topic_id));
				}
			});
	
			mCommentNum.setText(""+item.comment_number);
			// Visibility is set in both branches, so each bind fully decides whether the button
			// shows.
			if(item.showAddNotice){
				mAddNotice.setVisibility(View.VISIBLE);
				mAddNotice.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The clicked view is passed so the success callback can hide it.
						addNotice(context,v,item.username);		
					}
				});
			}else{
				mAddNotice.setVisibility(View.GONE);
			}
			
			if(!TextUtils.isEmpty(item.topic_image)){
				mImageLy.setVisibility(View.VISIBLE);
				// split takes a regex, so the pipe is escaped; for example "a|b|c" yields three
				// names.
				String[] photo=item.topic_image.split("\\|");
				// Each thumbnail gets three quarters of the screen width divided by the image
				// count, using integer division. For example, at 1080 px: 3 images give
				// 1080*3/(3*4) = 270 px, 2 give 405 and 1 gives 810.
				int iw=mScreenWidth*3/(photo.length*4);
				// Slots are filled from the third down to the first, each made square at iw. A
				// slot without an image becomes INVISIBLE, so the used ones keep their positions.
				if(photo.length>2){
					mImage3.setVisibility(View.VISIBLE);
					android.view.ViewGroup.LayoutParams lp=mImage3.getLayoutParams();
					lp.width=iw;
					lp.height=iw;
					mImage3.setLayoutParams(lp);
					setWebImageView(context,mImage3,photo[2]);
				}else{
					mImage3.setVisibility(View.INVISIBLE);
				}
				if(photo.length>1){
					mImage2.setVisibility(View.VISIBLE);
					android.view.ViewGroup.LayoutParams lp=mImage2.getLayoutParams();
					lp.width=iw;
					lp.height=iw;
					mImage2.setLayoutParams(lp);
					setWebImageView(context,mImage2,photo[1]);
				}else{
					mImage2.setVisibility(View.INVISIBLE);
				}
				if(photo.length>0){
					mImage1.setVisibility(View.VISIBLE);
					android.view.ViewGroup.LayoutParams lp=mImage1.getLayoutParams();
					lp.width=iw;
					lp.height=iw;
					mImage1.setLayoutParams(lp);
					setWebImageView(context,mImage1,photo[0]);
				}else{
					mImage1.setVisibility(View.INVISIBLE);
				}
				
				if(photo.length<=0){
					mImageLy.setVisibility(View.GONE);
				}
				
			}else{
				// With no images the whole image row is removed.
				mImageLy.setVisibility(View.GONE);
			}

		}catch(Exception e){
			e.printStackTrace();
		}

	}
}
