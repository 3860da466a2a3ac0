/*
 * Binds one comment of a news article into a list cell. It either shows a sofa placeholder or
 * fills in the author, text, floor label and any quoted comment, and it wires taps to the user
 * page, to reply, and, for admins, to delete the reply or block its author. The reply tap reports
 * through a static listener shared by every holder, so setCB must be called before users tap. The
 * admin actions build a query by hand, send it through a new OperationScheduler and show a toast
 * with the outcome.
 */
package com.zenbetra.BBS.News;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.Widget.WebImageView;
import com.zenbetra.G7Annotation.Adapter.G7ViewHolder;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.Emoji.EmojiHelper;
import com.zenbetra.PersonCenter.request.FixRequest;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.OperationScheduler;
import com.zenbetra.discovery.UserPageActivity;
import com.zenbetra.hdch.HdchUtils;

public class ReplyViewHolder extends G7ViewHolder<NewsDetailResponse.ReplyItem> {

	@ViewBinding(id = R.id.gendor_topic_detail_time_tv)
	private TextView mTimeView;
	@ViewBinding(id = R.id.gendor_topic_detail_content_tv)
	private TextView mContentView;

	@ViewBinding(id = R.id.gendor_topic_detail_nickname_tv)
	private TextView mNicknameView;

	@ViewBinding(id = R.id.gendor_topic_detail_user_portrait)
	private WebImageView mUserPortraitView;

	@ViewBinding(id = R.id.topic_detail_comment_id)
	private TextView mCommentOrder;

	@ViewBinding(id = R.id.gendor_topic_detail_sofa_view_tv)
	private TextView mSofaView;

	@ViewBinding(id = R.id.list_item)
	private LinearLayout mWholeView;

	@ViewBinding(id = R.id.at_content)
	private TextView mReplyContent;

	@ViewBinding(id = R.id.at_title)
	private TextView mReplyTitle;

	@ViewBinding(id = R.id.at_date)
	private TextView mReplyDate;

	@ViewBinding(id = R.id.at_layout)
	private View mReplyLy;

	@ViewBinding(id = R.id.gendor_topic_detail_reply_btn_iv)
	private View mReplyImageView;

	/**
	 * Static, so one listener serves every holder and stays in place until setCB is called again.
	 */
	private static ReplyStateListener mCB = null;
	
	public static void setCB(ReplyStateListener cb){
		mCB = cb;
	}

	@ViewBinding(id = R.id.btn_del)
	private TextView btnDel;

	@ViewBinding(id = R.id.btn_black)
	private TextView btnBlack;

	/**
	 * Static and shared across every holder, so setTopicId replaces it for all of them.
	 */
	private static int mTopicId = 0;
	public static void setTopicId(int id){
		mTopicId = id;
	}

	@Override
	public int getViewLayout(NewsDetailResponse.ReplyItem item) {
		return R.layout.cell_news_reply_detail;
	}

	@Override
	protected void setData(final Context context, final NewsDetailResponse.ReplyItem item) {
		try {
			// A sofa item shows only its placeholder, and the rest of the binding is skipped.
			if (item.isSofa) {
				// 第一个回复的时候
				mSofaView.setVisibility(View.VISIBLE);
				mWholeView.setVisibility(View.GONE);
			} else {
				mSofaView.setVisibility(View.GONE);
				mWholeView.setVisibility(View.VISIBLE);

				// GendorMode
				if("male".equals(item.gendor))
					mUserPortraitView.setDefaultResourceId(R.drawable.boy3);
				else if("female".equals(item.gendor))
					mUserPortraitView.setDefaultResourceId(R.drawable.girl8);
				else
					mUserPortraitView.setDefaultResourceId(R.drawable.default_doc_portrait);
				mUserPortraitView.setImageURL(UserInfo.getUsablePhoto(item.Photo), context);

				if (!TextUtils.isEmpty(item.Nickname)) {
					// For example, nickname N with user_id 42 shows as N(42).
					mNicknameView.setText(item.Nickname+"("+item.user_id+")");
				} else {
					mNicknameView.setText(item.user_id);
				}
				mTimeView.setText(HdchUtils.getShowTime(context, item.comment_date));
				mContentView.setText(EmojiHelper.getInstace(context).getExpressionString(context, item.itemContent));
				mContentView.setAutoLinkMask(Linkify.WEB_URLS);

				//添加点击头像监听
				mUserPortraitView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NV.open(context, UserPageActivity.class,
								"user_code", item.usercode);
					}
				});

				//添加点击昵称监听
				mNicknameView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NV.open(context, UserPageActivity.class,
								"user_code", item.usercode);
					}
				});

				// Floors 1 to 3 use their own strings; any other order, such as 5, shows the
				// number followed by the generic floor string.
				if (item.comment_order == 1) {
					mCommentOrder.setText(context.getString(R.string.bbs_reply_level_1));
				} else if (item.comment_order == 2) {
					mCommentOrder.setText(context.getString(R.string.bbs_reply_level_2));
				} else if (item.comment_order == 3) {
					mCommentOrder.setText(context.getString(R.string.bbs_reply_level_3));
				} else {
					mCommentOrder.setText(item.comment_order + context.getString(R.string.bbs_reply_level));
				}

				// parseInt throws on a null or non-numeric at_id, and the catch below then hides
				// the whole cell.
				if (Integer.parseInt(item.atUseiID) > 0){
					mReplyLy.setVisibility(View.VISIBLE);

					if(!TextUtils.isEmpty(item.atNickName)){
						mReplyTitle.setText(item.atNickName+"("+item.atUserName+")");
					}else{
						mReplyTitle.setText(item.atUserName);
					}

					mReplyContent.setText(EmojiHelper.getInstace(context).getExpressionString(context, item.atUserContent));
					mReplyDate.setText(HdchUtils.getShowTime(context, item.atDate));
				}else{
					mReplyLy.setVisibility(View.GONE);
				}

				// The reply tap hands the listener this comment's id and the floor label text that
				// was set above.
				mReplyImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mCB != null){
							mCB.syncReplyState(item.comment_id, mCommentOrder.getText().toString());
						}
					}
				});

				// The buttons are shown and wired only for admins, and the handlers check admin
				// status again before sending.
				if (BloodApp.getInstance().getCCUser().isAdmin){
					btnDel.setVisibility(View.VISIBLE);
					btnBlack.setVisibility(View.VISIBLE);
					btnDel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DeleteReply(context, item.comment_id);
						}
					});

					btnBlack.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							BlackUser(context, item.usercode);
						}
					});
				}
			}
		} catch (Exception ex) {
			// Any failure while binding hides the whole reply body instead of leaving a
			// half-filled cell.
			ex.printStackTrace();
			mWholeView.setVisibility(View.GONE);
		}
	}

	/**
	 * The user_id parameter receives the item's usercode. Nothing is sent unless the current user
	 * has a username and is an admin.
	 */
	private void BlackUser(final Context context, String user_id) {
		boolean isAdmin = BloodApp.getInstance().getCCUser().isAdmin;
		String user_code = BloodApp.getInstance().getCCUser().Username;
		if (TextUtils.isEmpty(user_code))
			return;
		if (!isAdmin)
			return;

		DefaultOperationCallback mCallback = new DefaultOperationCallback(context) {
			@Override
			public void operationExecutedSuccess(Operation operation, Operation.OperationResult resultData) {
				// The result is cast to FixRequest.FixResult, and only a status of success counts
				// as done.
				if ("success".equals(((FixRequest.FixResult) resultData.getData()).status)) {
					Toast.makeText(context, "拉黑成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "拉黑失败", Toast.LENGTH_SHORT).show();
				}
			}
		};

		String requestUrl = "http://www.forum.example/api/do_bbs.php?Action=" + "blackUser";
		requestUrl += "&user_id=" + user_id;
		// The admin's own username is URL-encoded, while the target id is appended unencoded.
		requestUrl += "&username=" + Uri.encode(user_code);
		FixRequest operation = new FixRequest(requestUrl, mCallback);
		// A new scheduler is created for each request.
		OperationScheduler scheduler = new OperationScheduler(context);
		scheduler.sendOperation(operation);
	}

	/**
	 * Uses the same guards and flow as BlackUser, but asks the server to delete this reply by its
	 * comment id.
	 */
	private void DeleteReply(final Context context, int comment_id) {
		boolean isAdmin = BloodApp.getInstance().getCCUser().isAdmin;
		String user_code = BloodApp.getInstance().getCCUser().Username;
		if (TextUtils.isEmpty(user_code))
			return;
		if (!isAdmin)
			return;

		DefaultOperationCallback mCallback = new DefaultOperationCallback(context) {
			@Override
			public void operationExecutedSuccess(Operation operation, Operation.OperationResult resultData) {
				if ("success".equals(((FixRequest.FixResult) resultData.getData()).status)) {
					Toast.makeText(context, "删除帖子成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "删除帖子失败", Toast.LENGTH_SHORT).show();
				}
			}
		};

		String requestUrl = "http://www.forum.example/api/do_bbs.php?Action=" + "deleteInfoReply";
		requestUrl += "&reply_id=" + comment_id;
		requestUrl += "&username=" + Uri.encode(user_code);
		FixRequest operation = new FixRequest(requestUrl, mCallback);
		OperationScheduler scheduler = new OperationScheduler(context);
		scheduler.sendOperation(operation);
	}
}
