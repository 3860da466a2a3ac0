/*
 * Renders one reply in a topic's reply list. The row is either a placeholder sofa row or the full
 * reply: author portrait and name, time, emoji-rendered content, floor label, up to three images,
 * the quoted @-reply, the author's token figures and, for admins, delete and block buttons.
 * setData drives the binding and calls setWebImageView for each image. The two admin actions build
 * a request URL, hand it to an OperationScheduler and report the outcome with a toast. The topic
 * id sent by the reply button is a static shared by every holder, so setTopicId must be called
 * before rows are tapped.
 */
package com.zenbetra.BBS;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.Widget.WebImageView;
import com.zenbetra.Emoji.EmojiHelper;
import com.zenbetra.G7Annotation.Adapter.G7ViewHolder;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.OperationScheduler;
import com.zenbetra.PersonCenter.request.FixRequest;
import com.zenbetra.hdch.HdchUtils;
import com.zenbetra.discovery.UserPageActivity;

public class ReplyViewHolder extends G7ViewHolder<NewsContentResponse.ReplyItem> {
	@ViewBinding(id = R.id.gendor_topic_detail_time_tv)
	private TextView mTimeView;
	@ViewBinding(id = R.id.gendor_topic_detail_content_tv)
	private TextView mContentView;
	@ViewBinding(id = R.id.gendor_topic_detail_nickname_tv)
	private TextView mNicknameView;
	@ViewBinding(id = R.id.gendor_topic_detail_user_portrait)
	private WebImageView mUserPortraitView;
	@ViewBinding(id = R.id.gendor_topic_detail_sofa_view_tv)
	private TextView mSofaView;
	@ViewBinding( id = R.id.list_item )
	private LinearLayout mWholeView ;
	@ViewBinding( id = R.id.topic_detail_comment_id )
	private TextView mCommentOrder ;
	@ViewBinding( id = R.id.gendor_topic_detail_reply_btn_iv )
	private View mReplyImageView ;
	@ViewBinding(id = R.id.gendor_topic_detail_image_wiv)
	private WebImageView mImageView;
	@ViewBinding(id = R.id.gendor_topic_detail_image_wiv2)
	private WebImageView mImageView2;
	@ViewBinding(id = R.id.gendor_topic_detail_image_wiv3)
	private WebImageView mImageView3;


	@ViewBinding( id = R.id.at_layout )
	private View mReplyLy ;
	@ViewBinding( id = R.id.at_title )
	private TextView mReplyTitle ;
	@ViewBinding( id = R.id.at_content )
	private TextView mReplyContent ;
	@ViewBinding( id = R.id.at_date )
	private TextView mReplyDate ;

	@ViewBinding( id = R.id.cell_user_list_hdch_value )
	private TextView cell_user_list_hdch_value ;
	@ViewBinding( id = R.id.cell_user_list_usdt_value )
	private TextView cell_user_list_usdt_value ;
	@ViewBinding( id = R.id.cell_user_list_power_value )
	private TextView cell_user_list_power_value ;
	@ViewBinding( id = R.id.ly_hdch )
	private View ly_hdch ;

	@ViewBinding( id = R.id.btn_del )
	private TextView btnDel ;
	@ViewBinding( id = R.id.btn_black )
	private TextView btnBlack ;

	/**
	 * Shared by all instances and 0 until setTopicId is called; each reply button reads the value
	 * current at tap time, not at bind time.
	 */
	private static int mTopicId = 0;


	/**
	 * Asks the server to block the given user code on behalf of the signed-in account. It returns
	 * without sending anything unless that account is flagged admin and has a non-empty username.
	 * Only a result status of exactly "success" shows the success toast; any other status shows
	 * the failure toast.
	 */
	private void BlackUser( final Context context, final String user_code ) {
		boolean isAdmin = BloodApp.getInstance().getCCUser().isAdmin ;
		String admin_name = BloodApp.getInstance().getCCUser().Username ;
		if( TextUtils.isEmpty(admin_name) || !isAdmin ) {
			return ;
		}

		DefaultOperationCallback callback = new DefaultOperationCallback( context ) {
			@Override
			public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
				FixRequest.FixResult fr = (FixRequest.FixResult) result.getData();
				if ( ("success").equals(fr.status) ) {
					Toast.makeText( context, "拉黑成功", Toast.LENGTH_SHORT ).show();
				} else {
					Toast.makeText( context, "拉黑失败", Toast.LENGTH_SHORT ).show();
				}
			}
		} ;

		// Action=blackUser&user_id=xxx&username=xxx
		String url = "http://www.bbs-service.example/api/do_bbs.php?Action=blackUser&user_id=" + user_code ;
		// The admin name is percent-encoded with Uri.encode before being appended as the username
		// parameter, while the user code is appended as given.
		url += ( "&username=" + Uri.encode(admin_name) ) ;
		FixRequest request = new FixRequest( url, callback );

		// A new scheduler is created for each call, and the callback above reads the result data
		// as a FixResult when the request succeeds.
		OperationScheduler scheduler = new OperationScheduler( context );
		scheduler.sendOperation( request );
	}


	/**
	 * Follows the same flow as BlackUser, with the same admin guard and the same status check, but
	 * sends a reply id with the deleteReply action.
	 */
	private void DeleteReply( final Context context, final int reply_id ) {
		boolean isAdmin = BloodApp.getInstance().getCCUser().isAdmin ;
		String admin_name = BloodApp.getInstance().getCCUser().Username ;
		if( TextUtils.isEmpty(admin_name) || !isAdmin ) {
			return ;
		}

		DefaultOperationCallback callback = new DefaultOperationCallback( context ) {
			@Override
			public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
				FixRequest.FixResult fr = (FixRequest.FixResult) result.getData();
				if ( ("success").equals(fr.status) ) {
					Toast.makeText( context, "删除帖子成功", Toast.LENGTH_SHORT ).show();
				} else {
					Toast.makeText( context, "删除帖子失败", Toast.LENGTH_SHORT ).show();
				}
			}
		} ;

		// Action=deleteReply&reply_id=xxxx&username=xxx
		String url = "http://www.bbs-service.example/api/do_bbs.php?Action=deleteReply&reply_id=" + reply_id ;
		url += ( "&username=" + Uri.encode(admin_name) ) ;
		FixRequest request = new FixRequest( url, callback );

		OperationScheduler scheduler = new OperationScheduler( context );
		scheduler.sendOperation( request );

	}


	/**
	 * Overwrites the topic id for every holder at once, including rows already on screen.
	 */
	public static void setTopicId(int mTopicId) {
		ReplyViewHolder.mTopicId = mTopicId;
	}

	private void setWebImageView(final Context context, WebImageView imageView, final String rul_length) {
		imageView.setVisibility(View.VISIBLE);
		final int BMW = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = BMW - (int) context.getResources().getDimension(R.dimen.margin30);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imageView.setLayoutParams(layoutParams);
        imageView.setMaxWidth(BMW);
        imageView.setMaxHeight(BMW * 5);

        imageView.setDefaultResourceId( R.drawable.wear_default_img );
        if (!TextUtils.isEmpty(rul_length)) {
            if (rul_length.toLowerCase().startsWith("http://")) {
                imageView.setImageURL( rul_length, context);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
						NV.open( context, PictureDetailActivity.class,"g8",rul_length );
                    }
                });
            } else {
                imageView.setImageURL("http://cdn.images.example/xyzsup_" + rul_length, context);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
						NV.open( context, PictureDetailActivity.class,"g8","http://cdn.images.example/xyzsup_" + rul_length );
                    }
                });
            }
        }
	}

	@Override
	public int getViewLayout(NewsContentResponse.ReplyItem item) {
		return R.layout.cell_bbs_topic_detail_reply ;
	}

	@Override
	protected void setData( final Context context, final NewsContentResponse.ReplyItem item) {
		try {
			// Sofa items show only the sofa text; the else branch restores the reply layout
			// because cells are recycled.
			if (item.isSofa) {
				mSofaView.setVisibility(View.VISIBLE);
				mWholeView.setVisibility( View.GONE) ;
			} else {
				mSofaView.setVisibility(View.GONE);
				mWholeView.setVisibility( View.VISIBLE) ;

				// Anything other than exactly "male" or "female", including null, gets the generic
				// default portrait resource.
				if ( "male".equals( item.gendor ) ) {
					mUserPortraitView.setDefaultResourceId( R.drawable.boy3 );
				} else if ( "female".equals(item.gendor) ) {
					mUserPortraitView.setDefaultResourceId( R.drawable.girl8 );
				} else {
					mUserPortraitView.setDefaultResourceId( R.drawable.default_doc_portrait );
				}
				String portrait = UserInfo.getUsablePhoto(item.itemPortrait) ;
				mUserPortraitView.setImageURL( portrait, context );

				// With a nickname the label reads nickname(userName), for example Ann(ann01);
				// otherwise it shows just the user name. The reply button later reuses this label
				// text.
				if ( !TextUtils.isEmpty(item.nickname) ) {
					mNicknameView.setText(item.nickname + "(" +item.userName + ")");
				} else {
					mNicknameView.setText(item.userName);
				}

				// The portrait, the name and the token area all open the same user page for this
				// reply's user code.
				mUserPortraitView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NV.open( context, UserPageActivity.class, "user_code", item.usercode);
					}
				});
				mNicknameView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NV.open( context, UserPageActivity.class, "user_code", item.usercode);
					}
				});
				ly_hdch.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NV.open( context, UserPageActivity.class, "user_code", item.usercode);
					}
				});

				mTimeView.setText( HdchUtils.getShowTime( context, item.createTime) ) ;
				mContentView.setText(EmojiHelper.getInstace( context ).getExpressionString( context, item.itemContent));
				// Web addresses in the expanded content become tappable links.
				mContentView.setAutoLinkMask( Linkify.WEB_URLS );

				//楼层计算
				if (item.itemOrder == 1) {
					// Floors 1 to 3 use their own string resources. Any other order, for example
					// 7, is shown as the number followed by the generic level suffix.
					mCommentOrder.setText( context.getString( R.string.bbs_reply_level_1) );
				} else if (item.itemOrder == 2) {
					mCommentOrder.setText( context.getString( R.string.bbs_reply_level_2) );
				} else if (item.itemOrder == 3) {
					mCommentOrder.setText( context.getString( R.string.bbs_reply_level_3) );
				} else {
					mCommentOrder.setText(item.itemOrder + context.getString( R.string.bbs_reply_level ));
				}

				//图片:仅当为图片文件名时显示
				if (BBSUtils.isStringImageFileName(item.picture)) {
					// The first image slot uses only item.picture; a value that is not an image
					// file name hides the slot.
					setWebImageView( context, mImageView, item.picture) ;
				} else {
					mImageView.setVisibility(View.GONE);
				}

				//跳转
				mReplyImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The reply editor receives the shared topic id, this reply's id and
						// content, and a title made from the reply-dot string plus the name label
						// as shown at tap time.
						NV.open( context, BBSStartPostActivity.class,
								"topic_id", mTopicId,
								"hx2", item.itemId,
								"hx3", item.itemContent,
								"d5", context.getString( R.string.bbs_reply_dot) + mNicknameView.getText().toString() );
					}
				});

				//解析At的信息
				if( Integer.parseInt(item.atUseiID) > 0 ) {
					// The quoted block appears only for a positive atUseiID. A null or non-numeric
					// value throws in the parse above, which falls to the catch and hides the
					// whole row.
					mReplyLy.setVisibility( View.VISIBLE) ;
					mReplyTitle.setText(BBSUtils.getDisplayName(item.atUserName, item.atNickName));
					mReplyContent.setText(EmojiHelper.getInstace( context ).getExpressionString( context, item.atUserContent));
					mReplyDate.setText(HdchUtils.getShowTime( context, item.atDate) );
				} else {
					mReplyLy.setVisibility( View.GONE) ;
				}

				// images_full is split on the pipe character, escaped because split takes a
				// regular expression. Index 0 is not used here, index 1 feeds the second slot and
				// index 2 the third. For example "a.jpg|b.jpg" puts b.jpg in slot two and leaves
				// pictureInfo3 empty, so slot three is hidden.
				if( !TextUtils.isEmpty( item.images_full ) ) {
					String []arr = item.images_full.split("\\|") ;
					String pictureInfo2 = "" ;
					String pictureInfo3 = "" ;
					if(arr.length>1) {
						pictureInfo2 = arr[1] ;
					}
					if(arr.length>2) {
						pictureInfo3 = arr[2] ;
					}

					//图片:仅当为图片文件名时显示
					if( BBSUtils.isStringImageFileName( pictureInfo2 ) ) { // pictureInfo2 为图片文件名
						setWebImageView( context, mImageView2, pictureInfo2) ;
					} else {
						mImageView2.setVisibility(View.GONE);
					}

					if( BBSUtils.isStringImageFileName( pictureInfo3 ) ) { // pictureInfo3 为图片文件名
						setWebImageView( context, mImageView3, pictureInfo3) ;
					} else {
						mImageView3.setVisibility(View.GONE);
					}
				} else {
					mImageView2.setVisibility(View.GONE);
					mImageView3.setVisibility(View.GONE);
				}
				cell_user_list_hdch_value.setText("HDCH " + item.user_hdch );

				// With the Chinese-language check true, the bonus is shown with a yuan sign after
				// HdchUtils.getRmb with 4 as its second argument; otherwise the raw user_usdt
				// value is shown with a dollar sign.
				if ( BloodApp.getInstance().isLanguageCN_rpc( ) ) {
					cell_user_list_usdt_value.setText( context.getString( R.string.hdc_bonus ) + " ¥" + HdchUtils.getRmb(item.user_usdt, 4) );
				} else {
					cell_user_list_usdt_value.setText( context.getString( R.string.hdc_bonus ) + " $" + item.user_usdt); ;
				}

				cell_user_list_power_value.setText(item.user_power );

				// The buttons are shown here only for admins. When tapped, DeleteReply and
				// BlackUser check the admin flag and username again before sending anything.
				if( BloodApp.getInstance().getCCUser().isAdmin ) {
					btnDel.setVisibility( View.VISIBLE) ;
					btnBlack.setVisibility( View.VISIBLE) ;

					btnDel.setOnClickListener( new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DeleteReply( context, item.itemId) ;
						}
					});
					btnBlack.setOnClickListener( new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							BlackUser( context, item.usercode) ;
						}
					});
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			// Hiding the layout means a row that fails partway through binding shows none of its
			// fields.
			mWholeView.setVisibility( View.GONE) ;
		}
	}
}
