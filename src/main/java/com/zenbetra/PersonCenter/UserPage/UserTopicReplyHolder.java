/*
 * Binds one UserTopicReplyData row: an avatar (the remote photo, or a default chosen from the
 * username), the display name, an emoji-rendered title, a relative time and an optional topic_base
 * line. Tapping the avatar opens the author's user page, and tapping the row opens the topic
 * detail with topic_id parsed to an int. An empty title or topic_base collapses that line with
 * GONE. Any exception during binding is printed and skips the rest.
 */
package com.zenbetra.PersonCenter.UserPage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenbetra.BBS.BBSDetailActivity;
import com.zenbetra.BBS.BBSUtils;
import com.zenbetra.Common.Widget.WebImageView;
import com.zenbetra.Emoji.EmojiHelper;
import com.zenbetra.G7Annotation.Adapter.G7ViewHolder;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;
import com.zenbetra.discovery.UserPageActivity;

public class UserTopicReplyHolder  extends G7ViewHolder<UserTopicReplyData>{
	@ViewBinding(id = R.id.ly_item_list)
	private View mItem;
	@ViewBinding(id = R.id.nickname)
	private TextView mNicknameView;
	@ViewBinding(id = R.id.userface)
	private WebImageView mUserFace;
	@ViewBinding(id = R.id.date)
	private TextView mTimeView;
	@ViewBinding(id = R.id.title)
	private TextView mTitleContent;
	@ViewBinding(id = R.id.topic_base)
	private TextView mTopicBase;
	
	@Override
	public int getViewLayout(UserTopicReplyData item) {
		return R.layout.cell_topic_status_reply_item; 
	}
	@Override
	protected void setData(final Context context, final UserTopicReplyData item) {
		try{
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
			// comment_content holds the JSON topic_title, and the line collapses when it is empty.
			if(TextUtils.isEmpty(item.comment_content)){
				mTitleContent.setVisibility(View.GONE);
			}else{
				mTitleContent.setVisibility(View.VISIBLE);
				mTitleContent.setText(EmojiHelper.getInstace(context).getExpressionString(context, item.comment_content));
			}
			mTimeView.setText(BBSUtils.getDistTime(context, item.comment_date));
			mItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// topic_id is kept as a string and parsed to an int only when the row is
					// tapped.
					NV.open(context, BBSDetailActivity.class, "topic_id",Integer.parseInt(item.topic_id));
				}
			});
			// topic_base is emoji-rendered like the title and hidden when empty.
			if(TextUtils.isEmpty(item.topic_base)){
				mTopicBase.setVisibility(View.GONE);
			}else{
				mTopicBase.setVisibility(View.VISIBLE);
				mTopicBase.setText(EmojiHelper.getInstace(context).getExpressionString(context, item.topic_base));
			}

		}catch(Exception e){
			e.printStackTrace();
		}

	}
}
