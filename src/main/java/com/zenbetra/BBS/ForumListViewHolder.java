/*
 * Binds one forum entry from a class list result into a list cell and makes the cell open the
 * matching screen when tapped. The parsed class id decides both the layout and the tap target. Id
 * 0 gives a news row with the today counter hidden, and a positive id gives a forum row with
 * today's count and an emoji-rendered latest title. Any exception while binding is printed and
 * stops the rest of the binding.
 */
package com.zenbetra.BBS;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenbetra.BBS.News.NewsListActivity;
import com.zenbetra.Common.Widget.WebImageView;
import com.zenbetra.Emoji.EmojiHelper;
import com.zenbetra.G7Annotation.Adapter.G7ViewHolder;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.dapp.R;

public class ForumListViewHolder extends G7ViewHolder<ClassListResult.ClassInfo> {
	@ViewBinding(id = R.id.item)
	private View mView;
	@ViewBinding(id = R.id.forum_name)
	private TextView mName;
	@ViewBinding(id = R.id.forum_img)
	private WebImageView mImg;
	@ViewBinding(id = R.id.lastest_topic_title)
	private TextView mLastestTopicTitle;
	@ViewBinding(id = R.id.forum_topic_num)
	private TextView mTopicNum;
	@ViewBinding(id = R.id.forum_topic_str)
	private TextView mTopicStr;
	@ViewBinding( id = R.id.total_topic_num )
	private TextView mTotalTopicNum ;

	@Override
	public int getViewLayout(ClassListResult.ClassInfo item) {
		return R.layout.cell_forum_list_item;
	}

	@Override
	protected void setData(final Context context, final ClassListResult.ClassInfo item) {
		try {
			// The id is parsed before anything else, so a null or non-numeric class_id throws here
			// and none of the fields or the click listener below are updated.
			final int forumId = Integer.parseInt(item.class_id);
			mName.setText(item.name);
			mImg.setImageURL( item.img, context );

			if( forumId == 0 ) {
				// 0: 新闻
				mTopicNum.setVisibility( View.GONE ) ;
				mTopicStr.setVisibility( View.GONE ) ;
				mTotalTopicNum.setText( item.topic_num );
				mLastestTopicTitle.setText( item.lastest_topic_title ) ;
			} else {
				// Visibility is set in both branches because a recycled cell may have been bound
				// as the other kind of row.
				mTopicNum.setVisibility( View.VISIBLE ) ;
				mTopicStr.setVisibility( View.VISIBLE ) ;
				mTopicNum.setText( item.today_total) ;
				mTotalTopicNum.setText( item.topic_num );
				mLastestTopicTitle.setText( EmojiHelper.getInstace( context ).getExpressionString( context, item.lastest_topic_title));
			}

			mView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A negative id matches neither branch, so tapping such a row does nothing.
					if( forumId > 0 ) { //>0: bbs
						NV.open( context, BBSForumAcitivity.class,"forum_id",forumId,"forum_name",item.name );
					} else if( forumId == 0 ) { // 0: 新闻
						NV.open( context, NewsListActivity.class,
								"d5", context.getString( R.string.tab_bar_forum_news_long),
								"z0", 1 );
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
