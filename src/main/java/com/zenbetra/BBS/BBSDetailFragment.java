/*
 * Shows one forum topic with its paged replies, lets the user post a reply with an optional
 * picture, and offers owner and admin actions on the topic. The list base class drives loading:
 * getLoadDataWebOperation builds each request, and getWebOperationCallback routes the result to
 * refreshListView. refreshListView adds the topic header once, then the reply rows, plus an
 * end-of-list footer or a placeholder row. A post goes through onSubmit, startPost and then
 * UploadPhotoFile, whose worker thread reports back through mHandler; the flow ends in
 * resetFragment reopening the screen. setTopicId has to be called before the first load, which
 * initView schedules 100 ms later.
 */
package com.zenbetra.BBS;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.Common.BaseFragment.ListState;
import com.zenbetra.Common.BaseFragment.RemoteDataList2Fragment;
import com.zenbetra.Common.Dialog.AlertDialogFragment;
import com.zenbetra.Common.Dialog.ChoosePhotoDialogFragment;
import com.zenbetra.Common.Dialog.ChoosePhotoDialogFragment.PhotoCompletedCallback;
import com.zenbetra.Common.Utility.ImageUtils;
import com.zenbetra.Common.Widget.WebImageView;
import com.zenbetra.G7Annotation.Activities.G7Activity;
import com.zenbetra.G7Annotation.Adapter.G7BaseAdapter;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.Emoji.EmojiHelper;
import com.zenbetra.PersonCenter.Account.CChongLoginActivity40;
import com.zenbetra.PersonCenter.request.FixRequest;
import com.zenbetra.PersonCenter.Share.ShareDialogHelper;
import com.zenbetra.PersonCenter.UserPage.FunStatusOperation;
import com.zenbetra.banner.HttpAdapter;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.Operation.OperationResult;
import com.zenbetra.dapp.network.OperationScheduler;
import com.zenbetra.discovery.UserPageActivity;
import com.zenbetra.hdch.HdchUtils;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.fragment_bbs_detail)
public class BBSDetailFragment extends RemoteDataList2Fragment {
	// request code of the photo preview screen
	private static final int REQUEST_PHOTO_PREVIEW = 82;

	/**
	 * Topic whose replies are loaded. It is passed to each NewsContentOperation, to
	 * ReplyViewHolder, to the reply post and to the reopened activity, and is set through
	 * setTopicId.
	 */
	private int mTopicId;
	private int mReviewId = -1;
	/**
	 * Share text built in getHeaderView from the topic title and body. The share button reads it
	 * together with strTopicURL, so before the header is built both are empty.
	 */
	private String strTopicTitleContent = "";
	private String strTopicTitle = "";
	private String strTopicImage = "";
	private String strTopicURL = "";
	
	/**
	 * The header and footer are each added to the adapter at most once; these flags stop later
	 * pages from adding them again.
	 */
	private boolean noHeader = true;
	private boolean mHasFooter = false;
	/**
	 * Start offset of the latest request. refreshListView uses it to tell an empty first page from
	 * an empty later page.
	 */
	private int mStartNum = 0;
	
	/**
	 * Path of the scaled copy of the picture to upload. Empty means the reply has no picture,
	 * which both the file name in startPost and UploadPhotoFile check.
	 */
	private String mUploadFilePath = "";
	/**
	 * Taken from the post reply when coins were granted. mHandler then shows a coin toast and
	 * waits longer before reopening the screen.
	 */
	private boolean bShowGetCoin = false;
	
	
    /**
     * Sends a deleteTopic request for the given id with the user's name and password, and sends
     * nothing when no user name is set. On a "success" status the host activity is finished, so
     * the screen closes; any other status shows a short failure toast.
     */
    private void DeleteReply(final Context context, int topic_id){
		String password = BloodApp.getInstance().getCCUser().Password;
		String userName = BloodApp.getInstance().getCCUser().Username;

		if(!TextUtils.isEmpty(userName)){
				Operation.OperationCallback webOperationCallback = new DefaultOperationCallback(context) {
					@Override
					public void operationExecutedSuccess(Operation operation,
							OperationResult operationResult) {
						FixRequest.FixResult fixResult = (FixRequest.FixResult) operationResult.getData();
						if("success".equals(fixResult.status)) {
							getActivity().finish();
						} else {
							Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
						}
					}
				};
				String strReq = "http://www.bbs-server.example/api/do_userpage.php?Action=deleteTopic&topic_id=" + topic_id;
				// Name and password are URI-encoded so characters such as '&' or spaces cannot
				// break the query; the id is an int and needs no encoding.
				strReq += "&username=" + Uri.encode(userName);
				strReq += "&password=" + Uri.encode(password);
				
				FixRequest request = new FixRequest(strReq, webOperationCallback);
				new OperationScheduler(context).sendOperation(request);
		}
    	
    }
    
    /**
     * Asks for confirmation before DeleteReply. A G7Activity host gets the app's dialog fragment,
     * and any other context gets a plain AlertDialog whose positive button confirms. Cancelling
     * does nothing in either case.
     */
    private void ShowDlgDelete(final Context context, final int topic_id){
    	if (context instanceof G7Activity) {
			AlertDialogFragment dialog = new AlertDialogFragment().setCanCancel(true)
					.setTitle("" + context.getString(R.string.cc_data_delete) + "?")
					.setButtons(
							context.getString(R.string.cancel),
							context.getString(R.string.confirm))
					.setOnButtonClickListener(new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 1 is the confirm button
							if(which==1){
								DeleteReply(context, topic_id);
							}
						}
					});

			((G7Activity) context).showDialog(dialog, "");
		} else {
			new AlertDialog.Builder(context)
					.setTitle("" + context.getString(R.string.cc_data_delete) + "?")
					.setNegativeButton(context.getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							})
					.setPositiveButton(context.getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									DeleteReply(context, topic_id);
								}
							}).create().show();
			
		}
    }
    
    /**
     * Admin-only request that blacklists the given user. Nothing is sent for non-admins or when no
     * user name is set, and the outcome is reported only by toast.
     */
    private void BlackUser(String user_id){
    	boolean isAdmin = BloodApp.getInstance().getCCUser().isAdmin;
		String userName = BloodApp.getInstance().getCCUser().Username;

		if(!TextUtils.isEmpty(userName) && isAdmin){
				Operation.OperationCallback webOperationCallback = new DefaultOperationCallback(getActivity()) {
					@Override
					public void operationExecutedSuccess(Operation operation,
							OperationResult operationResult) {
						FixRequest.FixResult fixResult = (FixRequest.FixResult) operationResult.getData();
						if("success".equals(fixResult.status)) {
							Toast.makeText(getActivity(), "拉黑成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getActivity(), "拉黑失败", Toast.LENGTH_SHORT).show();
						}
					}
				};
				String strReq = "http://www.bbs-server.example/api/do_bbs.php?Action=blackUser&user_id=" + user_id;
				strReq += "&username=" + Uri.encode(userName);
				
				FixRequest request = new FixRequest(strReq, webOperationCallback);
				new OperationScheduler(getActivity()).sendOperation(request);
		}
    }
    
    /**
     * Admin-only deletion of the topic by id. Unlike DeleteReply, the screen stays open and only a
     * toast reports the outcome.
     */
    private void DeleteTopic(int news_id){
    	boolean isAdmin = BloodApp.getInstance().getCCUser().isAdmin;
		String userName = BloodApp.getInstance().getCCUser().Username;

		if(!TextUtils.isEmpty(userName) && isAdmin){
				Operation.OperationCallback webOperationCallback = new DefaultOperationCallback(getActivity()) {
					@Override
					public void operationExecutedSuccess(Operation operation,
							OperationResult operationResult) {
						FixRequest.FixResult fixResult = (FixRequest.FixResult) operationResult.getData();
						if("success".equals(fixResult.status)) {
							Toast.makeText(getActivity(), "删除帖子成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getActivity(), "删除帖子失败", Toast.LENGTH_SHORT).show();
						}
					}
				};
				String strReq = "http://www.bbs-server.example/api/do_bbs.php?Action=deleteTopic&news_id=" + news_id;
				strReq += "&username=" + Uri.encode(userName);
				
				FixRequest request = new FixRequest(strReq, webOperationCallback);
				new OperationScheduler(getActivity()).sendOperation(request);
		}
    }
    
    /**
     * Sets or clears the topic's top flag: the header button passes 1 when the flag is off and 0
     * when it is on. Only isAdmin is checked here, not whether a user name is present.
     */
    private void changTopicTopState(int news_id, int status){
    	String userName = BloodApp.getInstance().getCCUser().Username;
		boolean isAdmin = BloodApp.getInstance().getCCUser().isAdmin;
		
		if(isAdmin){
				Operation.OperationCallback webOperationCallback = new DefaultOperationCallback(getActivity()) {
					@Override
					public void operationExecutedSuccess(Operation operation,
							OperationResult operationResult) {
						FixRequest.FixResult fixResult = (FixRequest.FixResult) operationResult.getData();
						if("success".equals(fixResult.status)) {
							Toast.makeText(getActivity(), "操作成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
						}
					}
				};
				String strReq = "http://www.bbs-server.example/api/do_bbs.php?Action=changTopicTopState&username=" + Uri.encode(userName);
				strReq += "&news_id=" + news_id;
				strReq += "&status=" + status;
				
				FixRequest request = new FixRequest(strReq, webOperationCallback);
				new OperationScheduler(getActivity()).sendOperation(request);
		}
    }
    
    /**
     * Same request pattern as changTopicTopState, but for the excellent flag, with the same 1/0
     * toggle from the header button.
     */
    private void changTopicExcellentState(int news_id, int status){
    	String userName = BloodApp.getInstance().getCCUser().Username;
		boolean isAdmin = BloodApp.getInstance().getCCUser().isAdmin;
		
		if(isAdmin){
				Operation.OperationCallback webOperationCallback = new DefaultOperationCallback(getActivity()) {
					@Override
					public void operationExecutedSuccess(Operation operation,
							OperationResult operationResult) {
						FixRequest.FixResult fixResult = (FixRequest.FixResult) operationResult.getData();
						if("success".equals(fixResult.status)) {
							Toast.makeText(getActivity(), "操作成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
						}
					}
				};
				String strReq = "http://www.bbs-server.example/api/do_bbs.php?Action=changTopicExcellentState&username=" + Uri.encode(userName);
				strReq += "&news_id=" + news_id;
				strReq += "&status=" + status;
				
				FixRequest request = new FixRequest(strReq, webOperationCallback);
				new OperationScheduler(getActivity()).sendOperation(request);
		}
    }
    /**
     * Follows the given user. When no user name is set, it opens the login screen instead. The API
     * action depends on whether the app language is Chinese. On success it hides the tapped view,
     * so the follow button disappears. A failure is ignored and the button stays.
     */
    private void addNotice(final Context context, final View view, String user_id) {
		UserInfo curUserInfo = BloodApp.getInstance().getCCUser();
		if (TextUtils.isEmpty(curUserInfo.Username)) {
			NV.open(context, CChongLoginActivity40.class);
		} else {
			boolean language = BloodApp.getInstance().isLanguageCN() ? true : false;
			
			String APIURL = language
					? "http://www.bbs-server.example/api/do_userpage.php?Action=addNotice&username="
					: "http://www.bbs-server.example/api/do_userpage.php?Action=addNotice_en&username=";
			
			APIURL += curUserInfo.Username;
			APIURL += "&user_id=";
			APIURL += user_id;
			
			FunStatusOperation op = new FunStatusOperation(APIURL, new Operation.OperationCallback() {
				
				@Override
				public void operationExecutedSuccess(Operation operation,
						OperationResult operationResult) {
					try{
						// If the result has a different type, the cast throws and the catch skips
						// hiding, so the button stays visible.
						FunStatusOperation.FunStatusResult result = (FunStatusOperation.FunStatusResult)operationResult.getData();
						view.setVisibility(View.GONE);
					} catch (Exception e){
						e.printStackTrace();
					}
				}
				
				@Override
				public void operationExecutedFailed(Operation operation, Exception exception) {
					
				}
			});
			new OperationScheduler(context).sendOperation(op);
		}
	}
	
	/**
	 * Builds the topic header from the first page's topic entry. As a side effect it records the
	 * share title, text, URL and image. The whole body is in one try, so an exception partway
	 * leaves the remaining views in their layout state, and the view is still returned.
	 */
	private View getHeaderView(final ForumTopicListData.ListEntry entry) {
		View v = getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_detail_header, null);
		try {
			//标题1
			TextView mContentRewardTv = (TextView) v.findViewById(R.id.gendor_bbs_content_title_tv);
			
			// The activity title is set to the title and body joined together, passed through the
			// emoji converter.
			getActivity().setTitle(EmojiHelper.getInstace(getActivity()).getExpressionString(getActivity(), entry.title+entry.content));
			
			mContentRewardTv.setText(EmojiHelper.getInstace(getActivity()).getExpressionString(getActivity(), entry.title));
			
			// 用户头像
			WebImageView portraitV = (WebImageView) v.findViewById(R.id.gendor_detail_header_portrait_wiv);
			
			// Chooses the fallback image handed to WebImageView by the gendor value. Any value
			// other than "male" or "female" gets the generic portrait.
			if("male".equals(entry.gendor)) {
				portraitV.setDefaultResourceId(R.drawable.boy3);
			} else if("female".equals(entry.gendor)){
				portraitV.setDefaultResourceId(R.drawable.girl8);
			} else {
				portraitV.setDefaultResourceId(R.drawable.default_doc_portrait);
			}
			
			portraitV.setImageURL(UserInfo.getUsablePhoto(entry.photo), getActivity());
			
			//记录分享信息
			strTopicTitle = entry.title + "\n";
			strTopicTitleContent = entry.title + "\n" + entry.content;
			// The share link is built from the topic's newsID, so it is only valid once a header
			// has been built.
			strTopicURL = "http://www.bbs-server.example/bbs/newscontent.php?share=1&nid=" + entry.newsID;
			
			portraitV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NV.open(getActivity(), UserPageActivity.class, "user_code", entry.usercode);
				}
			});
			// 用户名
			final TextView nickNameV = (TextView) v.findViewById(R.id.gendor_bbs_content_nickname_tv);
			// Shows the nickname with the user id in parentheses; for example, nickname "Ann" and
			// id 42 give "Ann(42)", and no nickname gives just "42". The reply buttons reuse this
			// text in their reply prefix.
			if(!TextUtils.isEmpty(entry.nickName)) {
				nickNameV.setText(entry.nickName + "("+ entry.userID +")");
			} else {
				nickNameV.setText(""+ entry.userID +"");
			}
			nickNameV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NV.open(getActivity(), UserPageActivity.class, "user_code", entry.usercode);
				}
			});
			
			v.findViewById(R.id.ly_hdch).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NV.open(getActivity(), UserPageActivity.class, "user_code", entry.usercode);
				}
			});
			
			// 发布时间
			TextView newData_content_time_tv = (TextView) v.findViewById(R.id.gendor_bbs_content_time_tv);
			String dateSpan = HdchUtils.getShowTime(getActivity(), entry.newsData);
			newData_content_time_tv.setText(dateSpan);

			
						
			// 留言内容解释
			TextView contentV = (TextView) v.findViewById(R.id.gendor_detail_header_content_tv);

			contentV.setText(EmojiHelper.getInstace(getActivity()).getExpressionString(getActivity(), entry.title + "\r\n" + entry.content));
			contentV.setAutoLinkMask(Linkify.WEB_URLS);
			
			// 评论
			TextView ReplyV = (TextView) v.findViewById(R.id.gendor_bbs_content_reply_tv);
			ReplyV.setText("" + entry.commentNumber);
			ReplyV.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the reply composer with the topic id, the title, and a prefix made of
					// the reply-dot string plus the nickname text shown above.
					NV.open(getActivity(), BBSStartPostActivity.class, "topic_id", entry.newsID, "hx3", entry.title, "d5", getString(R.string.bbs_reply_dot) + nickNameV.getText().toString());
				}
			});
			
			//回复
			v.findViewById(R.id.image_reply).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NV.open(getActivity(), BBSStartPostActivity.class, "topic_id", entry.newsID, "hx3", entry.title, "d5", getString(R.string.bbs_reply_dot) + nickNameV.getText().toString());
				}
			});
			
			//置顶、精品
			final View flag_top = v.findViewById(R.id.bbs_content_title_top);
			final View flag_excellent = v.findViewById(R.id.bbs_content_title_excellent);
			
			// Only a flag value of exactly 1 shows a badge; any other value hides it.
			if(entry.isTop == 1){
				flag_top.setVisibility(View.VISIBLE);
			} else {
				flag_top.setVisibility(View.GONE);
			}
			if(entry.isExcellent == 1){
				flag_excellent.setVisibility(View.VISIBLE);
			} else {
				flag_excellent.setVisibility(View.GONE);
			}
			
			//话题分类
			TextView id_class_name = (TextView) v.findViewById(R.id.id_class_name);
			if(TextUtils.isEmpty(entry.class_name))
			{
				id_class_name.setVisibility(View.GONE);
			}
			else
			{
				id_class_name.setVisibility(View.VISIBLE);
				id_class_name.setText("# " + entry.class_name);
			}
			
			//用户信息，HDCH USDT POWER
			TextView mCellUserListHdchValue = (TextView) v.findViewById(R.id.cell_user_list_hdch_value);
			TextView mCellUserListUsdtValue = (TextView) v.findViewById(R.id.cell_user_list_usdt_value);
			TextView mCellUserListPowerValue = (TextView) v.findViewById(R.id.cell_user_list_power_value);
			
			mCellUserListHdchValue.setText("HDCH " + entry.user_hdch);
			
			// In the Chinese-currency mode the bonus is shown in yuan as converted by getRmb with
			// 4 passed in. Otherwise the raw value is shown after a dollar sign.
			if(BloodApp.getInstance().isLanguageCN_rpc())
				mCellUserListUsdtValue.setText(getString(R.string.hdc_bonus) + " " + "¥" + HdchUtils.getRmb(entry.user_usdt, 4));
			else
				mCellUserListUsdtValue.setText(getString(R.string.hdc_bonus) + " " + "$" + entry.user_usdt);
			mCellUserListPowerValue.setText(entry.user_power);
			
			//删除自己提交的topic
			final View v_del_self = v.findViewById(R.id.btn_del_self);
			// The self-delete button is shown and wired only when the server marks the topic as
			// deletable by this user.
			if(entry.could_del == true){
				v_del_self.setVisibility(View.VISIBLE);
				v_del_self.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ShowDlgDelete(getActivity(), entry.newsID);
					}
				});
			}else {
				v_del_self.setVisibility(View.GONE);
			}
			
			//添加关注
			final View v_add_title = v.findViewById(R.id.btn_add_title);
			if(entry.showAddNotice){
				v_add_title.setVisibility(View.VISIBLE);
				v_add_title.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
					addNotice(getActivity(), view, entry.usercode);
				}});
			}else {
				v_add_title.setVisibility(View.GONE);
			}
			
			// 图片
			WebImageView imgV = (WebImageView) v.findViewById(R.id.gendor_detail_header_image_iv);
			WebImageView imgV2 = (WebImageView) v.findViewById(R.id.gendor_detail_header_image_iv2);
			WebImageView imgV3 = (WebImageView) v.findViewById(R.id.gendor_detail_header_image_iv3);
			// images_full holds up to three names separated by '|'. For example, "a.jpg|b.jpg"
			// splits into two pieces: the third image is hidden, the second shows b.jpg, the first
			// shows a.jpg, and the share image becomes the full URL of a.jpg. Pieces beyond the
			// third are ignored.
			if (!TextUtils.isEmpty(entry.images_full)) {
				String[] images_url = entry.images_full.split("\\|");
				if (images_url.length > 2) {
					imgV3.setVisibility(View.VISIBLE);
					setWebImageView(getActivity(), imgV3, images_url[2]);
				} else {
					imgV3.setVisibility(View.GONE);
				}
				if (images_url.length > 1) {
					imgV2.setVisibility(View.VISIBLE);
					setWebImageView(getActivity(), imgV2, images_url[1]);
				} else {
					imgV2.setVisibility(View.GONE);
				}
				
				if (images_url.length > 0) {
					imgV.setVisibility(View.VISIBLE);
					setWebImageView(getActivity(), imgV, images_url[0]);
					strTopicImage = getFullImagePath(images_url[0]);
				} else {
					imgV.setVisibility(View.GONE);
					strTopicImage = UserInfo.getUsablePhoto(entry.photo);
				}
			} else {
				imgV.setVisibility(View.GONE);
				imgV2.setVisibility(View.GONE);
				imgV3.setVisibility(View.GONE);
				strTopicImage = UserInfo.getUsablePhoto(entry.photo);
			}
			
			
			//admin
			if(BloodApp.getInstance().getCCUser().isAdmin){
				final View btn_del = v.findViewById(R.id.btn_del);
				final View btn_black = v.findViewById(R.id.btn_black);
				final TextView btn_admin_top = (TextView) v.findViewById(R.id.btn_admin_top);
				final TextView btn_admin_excellent = (TextView) v.findViewById(R.id.btn_admin_excellent);
				
				//置顶与精品按钮显示操作
				if(entry.isTop == 1){
					btn_admin_top.setText("去顶");
				} else {
					btn_admin_top.setText("置顶");
				}
				if(entry.isExcellent == 1){
					btn_admin_excellent.setText("去精");
				} else {
					btn_admin_excellent.setText("加精");
				}
				
				btn_del.setVisibility(View.VISIBLE);
				btn_black.setVisibility(View.VISIBLE);
				btn_admin_top.setVisibility(View.VISIBLE);
				btn_admin_excellent.setVisibility(View.VISIBLE);
				btn_del.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						DeleteTopic(entry.newsID);
					}
				});
				btn_black.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						BlackUser(entry.usercode);
					}
				});
				btn_admin_top.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if(entry.isTop == 1){
							changTopicTopState(entry.newsID, 0);
						} else{
							changTopicTopState(entry.newsID, 1);
						}
					}
				});
				btn_admin_excellent.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if(entry.isExcellent == 1){
							changTopicExcellentState(entry.newsID, 0);
						} else{
							changTopicExcellentState(entry.newsID, 1);
						}
					}
				});
			}
			
			
			//ADView
           		if(BloodApp.getInstance().mbHdchAD){
				final AdView adView = (AdView)v.findViewById(R.id.adView);
				final AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
				
				adView.setAdListener(new AdListener(){
		                 public void onAdLoaded(){
		                        super.onAdLoaded();
					                adView.setVisibility(View.VISIBLE);
		                  	}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}

	private String getFullImagePath(String img) {
		String imgUrl = "";
		
		if (TextUtils.isEmpty(img)) {
			
		} else {
			if (img.toLowerCase().startsWith("http://")) {
				imgUrl = img;
			} else {
				imgUrl =  "http://images.bbs-server.example/xyzsup_" + img;
			}
		}
		
		return imgUrl;
	}
	
	//获取footer
		private View getFooterView() {
			// Footer marking the end of the replies; refreshListView adds it at most once.
			View v = getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_no_more, null);

			return v;
		}
		
	
	/**
	 * Every ReplyItem row, including the placeholder row made by refreshListView, is rendered by
	 * ReplyViewHolder.
	 */
	@Override
	protected G7BaseAdapter getListAdapter() {
	    G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
	    adapter.setHolderForObject(NewsContentResponse.ReplyItem.class, ReplyViewHolder.class);
			return adapter;
	}
	
	@Override
	protected boolean isPullRefreshEnabled() {
		return true;
	}
	
	@Override
	protected boolean isLoadMoreEnabled() {
		return true;
	}
	
	/**
	 * Page size of 20. refreshListView compares each result's size against it to decide on the
	 * footer, the placeholder and load-more.
	 */
	@Override
	protected int getBatchSize() {
		return 20;
	}
	
	@Override
	protected Operation getLoadDataWebOperation(int start, int pageSize) {
		// The start offset is recorded so that refreshListView can tell whether an empty result
		// belongs to the first page.
		mStartNum = start;
	    return new NewsContentOperation(mTopicId, start, pageSize, getWebOperationCallback(start));
	}
	
	/**
	 * Wraps the base callback. Success bypasses the base and goes to refreshListView, which
	 * replaces the rows for start 0 and appends them for later offsets. Failure is delegated, so
	 * the base's error handling still applies.
	 */
	@Override
	protected Operation.OperationCallback getWebOperationCallback(
			final int start) {
		final Operation.OperationCallback fCb = super.getWebOperationCallback(start);
		return new DefaultOperationCallback(getActivity()){
			@Override
			public void operationExecutedSuccess(Operation operation,
					OperationResult operationResult) {
				if (start <= 0) {
					refreshListView(false, operationResult);
				} else {
					refreshListView(true, operationResult);
				}
			}
			
			@Override
			public void operationExecutedFailed(Operation operation,
					Exception exception) {
				fCb.operationExecutedFailed(operation, exception);
			}
		};
	}
	
	@Override
	protected void loadDataList(boolean append, boolean refresh) {
		// Picks the start offset. Append continues from the current row count: with 20 rows
		// loaded, the next request starts at 20. A first load and a pull refresh both start at 0
		// and differ only in the status they show.
		int start;
		if (append) {
			start = mDataArray.size();
		} else if (!refresh) {
			setListStatus(ListState.STATE_LOADING);
			start = 0;
		} else {
			setListStatus(ListState.STATE_REFRESH, R.string.pull_to_refresh_refreshing_label);
			start = 0;
		}
		getScheduler().sendOperation(getLoadDataWebOperation(start, getBatchSize()));
	}
	
	@Override
	protected void initView(View v) {
		super.initView(v);
		getListView().setDividerHeight(0);
		getListView().setSelector(new ColorDrawable(0xffffffff));
		enablePullRefresh(true);
		// Keeps the soft keyboard hidden when the screen opens, even though it has an input box.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mSubmitView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSubmit();
			}
		});
		//choose picture
		mChoosePicView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag holds the path of the chosen picture. With a path, a tap opens the
				// preview, which can remove the picture; without one, it opens the chooser.
				String path = (String) mUploadPicView.getTag();
				if(path!=null){
					NV.openForResult(getActivity(), REQUEST_PHOTO_PREVIEW, BBSPhotoPreviewActivity.class, "j4", path);
				}else{
					ChoosePhotoDialogFragment dialogFragment = ChoosePhotoDialogFragment.getNewInstance();
					initChoosePhotoDialog(dialogFragment);
					BBSDetailFragment.this.showDialog(dialogFragment,ChoosePhotoDialogFragment.CHOOSE_PHOTO_TAG);
				}
				
			}
		});
		// A chooser dialog already in the fragment manager under the same tag is given this
		// fragment's callback too, so a photo picked in it still updates this fragment's thumbnail
		// and tag.
		final ChoosePhotoDialogFragment dialog = (ChoosePhotoDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(ChoosePhotoDialogFragment.CHOOSE_PHOTO_TAG);
		if (dialog != null) {
			initChoosePhotoDialog(dialog);
		}
		
		((CCSupportNetworkActivity) getActivity()).getCCSupportActionBar().setNaviBtn(getString(R.string.share), new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getActivity() instanceof CCSupportNetworkActivity) {
					// Shares the text and URL recorded by getHeaderView; before the header is
					// built, both are still empty.
					ShareDialogHelper.initDlgWithURL_IMG((CCSupportNetworkActivity)getActivity(), strTopicTitleContent, strTopicURL);
				}
			}
		});
		
		// The first load is posted 100 ms later on the main looper. Exceptions are swallowed, so a
		// failure leaves the list in its initial state.
		new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					loadDataList(false, false);
				} catch (Exception e) {
				}
			}
		}, 100);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PHOTO_PREVIEW) {
			// the previewed picture was removed
			mUploadPicView.setTag(null);
			// With the tag cleared, the next tap opens the chooser again and a submit sends no
			// picture.
			mUploadPicView.setImageResource(R.drawable.bbs_start_post_icon_take_pic);
		}
	}
	
	/**
	 * The chooser's callback stores the picked file path in the thumbnail's tag, which onSubmit
	 * and the choose click both read.
	 */
	private void initChoosePhotoDialog(ChoosePhotoDialogFragment dialog) {
		dialog.setPhotoCompletedCallback(new PhotoCompletedCallback(mUploadPicView) {
			@Override
			protected void onSuccess(Uri localUri, String path) {
					super.onSuccess(localUri,path);
					mUploadPicView.setTag(path);
			}
		});
		
	}
	
	/**
	 * Ignores a tap within 800 ms of the previous one, and the ignored tap still moves the
	 * timestamp. For example, after a tap that runs, taps 500 ms and 1200 ms later are both
	 * ignored, because the third is only 700 ms after the second.
	 */
	private void onSubmit() {
		long currTime = System.currentTimeMillis();
		
		if(currTime - lastClickTime < 800) {
			lastClickTime = currTime;
			return;
		}
		lastClickTime = currTime;
		
		// Reset before each post so a coin grant from an earlier reply does not carry over.
		bShowGetCoin = false;
		
		String msg = mEditContentView.getText().toString().trim();
		// If no user name is set, the login screen opens. If the message is empty, a toast is
		// shown. Otherwise submit is disabled until the post callback enables it again.
		if(TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
			NV.open(getActivity(), CChongLoginActivity40.class);
		} else {
			String filePath = (String) mUploadPicView.getTag();
			if(TextUtils.isEmpty(msg)) {
				showToast(R.string.bbs_start_post_please_input_content);
			} else {
				mSubmitView.setEnabled(false);
				startPost(filePath, msg);
			}
		}
	}
	
	/**
	 * Reopens the detail screen for the same topic and finishes this one, so the new reply is
	 * loaded and the input starts empty.
	 */
	private void resetFragment() {
		//复位输入框
		NV.open(this, BBSDetailActivity.class, "topic_id", mTopicId);
		getActivity().finish();
	}
	
	/**
	 * Turns one page result into list rows. The header is added on the first result. A footer is
	 * added for a partial page, and a placeholder row for an empty first page. Rows are then
	 * replaced or appended, the list status is set, and load-more is enabled only after a full
	 * page. Any exception is printed and leaves the list as it was at that point.
	 */
	protected void refreshListView(boolean append, OperationResult operationResult) {
		NewsContentResponse rst = (NewsContentResponse) operationResult.getData();
		List<NewsContentResponse.ReplyItem> list = rst.result.replys;
		if (list == null) {
			list = new ArrayList<NewsContentResponse.ReplyItem>();
		}
		
		try {
		if (noHeader) {
			mAdapter.addHeader(getHeaderView(rst.result.topic));
			noHeader = false;
		}
		
		// A page of 1 to 19 replies means the end has been reached, so the footer is added once.
		if(list.size() > 0 && list.size() < getBatchSize()) {
			if (!mHasFooter) {
				mAdapter.addFooter(getFooterView());
				mHasFooter = true;
			}
		}
		
		// An empty result at an offset below 20 gets a placeholder ReplyItem marked isSofa. A
		// topic with no replies therefore shows one row, and the status becomes IDLE rather than
		// EMPTY.
		if (mStartNum < getBatchSize() && list.size() == 0) {
			NewsContentResponse.ReplyItem ri = new NewsContentResponse.ReplyItem();
			ri.isSofa = true;
			list.add(ri);
		}
		
		ReplyViewHolder.setTopicId(mTopicId);
		preProcessData(list);
		// Without append, both mDataArray and the adapter are cleared, so a refresh replaces the
		// rows rather than duplicating them.
		if (!append) {
			mDataArray.clear();
			mAdapter.clearItems();
		}
		mDataArray.addAll(list);
		
		postProcessData(mDataArray);
		
		mAdapter.addGroup(list, getListTitle(isLoadMoreEnabled()));

		mAdapter.notifyDataSetChanged();
		
		if (mDataArray.size() > 0) {
			setListStatus(ListState.STATE_IDLE);
		} else {
			setListStatus(ListState.STATE_EMPTY, R.string.no_content);
		}
		
		// Load-more stays on only after a full page: 20 replies enable it, and 7 disable it.
		enableLoadMore(isLoadMoreEnabled() && list.size() >= getBatchSize());

		if (isLoadMoreEnabled()) {
			if (list.size() < getBatchSize()) {
				enableLoadMore(false);
			} else {
				enableLoadMore(true);
			}
		}

		mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setWebImageView(final Context context, WebImageView imgV, final String imgURL) {
		imgV.setVisibility(View.VISIBLE);
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();

		ViewGroup.LayoutParams params = imgV.getLayoutParams();
		params.width = width;
		
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		imgV.setLayoutParams(params);
		imgV.setMaxWidth(width);
		imgV.setMaxHeight(width * 5);
		if (!TextUtils.isEmpty(imgURL)) {
			if (imgURL.toLowerCase().startsWith("http://")) {
				imgV.setImageURL(imgURL, context);
				imgV.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NV.open(context, PictureDetailActivity.class, "g8", imgURL);
					}
				});
			} else {
				imgV.setImageURL("http://images.bbs-server.example/xyzsup_" + imgURL, context);
				imgV.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NV.open(context, PictureDetailActivity.class, "g8", "http://images.bbs-server.example/xyzsup_" + imgURL);
					}
				});
			}
		}
		
	}

	@ViewBinding(id = R.id.et_sendmessage)
	private EditText mEditContentView;
	@ViewBinding(id = R.id.gendor_reply_footer_choose_pic_iv)
	private ImageView mUploadPicView;
	@ViewBinding(id = R.id.btn_send)
	private View mSubmitView;
	/**
	 * Bound to the same view id as mUploadPicView, so both fields refer to one thumbnail: its
	 * click handler is the choose action and its tag holds the chosen path.
	 */
	@ViewBinding(id = R.id.gendor_reply_footer_choose_pic_iv)
	private ImageView mChoosePicView;
	
	/**
	 * Scales the chosen picture, then sends the reply with the picture's file name as a blocking
	 * operation. The picture file itself is uploaded only after the post succeeds, through
	 * UploadPhotoFile.
	 */
	private void startPost(String filePath,String strcontent) {
		mUploadFilePath = "";
		if (!TextUtils.isEmpty(filePath)) {
			Bitmap bitmap = null;
			
			try {
				// The file is decoded only to read its size. If decoding fails, bitmap stays null,
				// the size check throws into its catch, mUploadFilePath stays empty, and the reply
				// goes out without a picture.
				FileInputStream fis = new FileInputStream(filePath);
				bitmap = BitmapFactory.decodeStream(fis);
				fis.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			
			try {
			// Sets the target size. Within 2560 on each side, the target is one pixel smaller each
			// way: 800x600 becomes 799x599. When both sides are 2 or less, it is one pixel larger:
			// 2x2 becomes 3x3. When either side is over 2560, 2560x2560 is passed. mUploadFilePath
			// takes the path scaleImageTo returns.
			if (bitmap.getWidth() <= 2560 && bitmap.getHeight() <= 2560) {
				if (bitmap.getWidth() <= 2 && bitmap.getHeight() <= 2) {
					mUploadFilePath = ImageUtils.scaleImageTo(filePath, bitmap.getWidth() + 1, bitmap.getHeight() + 1);
				} else {
					mUploadFilePath = ImageUtils.scaleImageTo(filePath, bitmap.getWidth() - 1, bitmap.getHeight() - 1);
				}
			}
			else {
				mUploadFilePath = ImageUtils.scaleImageTo(filePath, 2560, 2560);
			}}
			
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		String file_name = "";
		if (!TextUtils.isEmpty(mUploadFilePath)) {
			// The file name is the last path segment; for example, "/a/b/c.jpg" gives "c.jpg".
			file_name = mUploadFilePath.split("/").length < 1 ? "" : mUploadFilePath.split("/")[mUploadFilePath.split("/").length - 1];
		}
		
		Operation op = new PostCommentRequest(mTopicId, BloodApp.getInstance().getCCUser().Username, file_name, strcontent,
				new Operation.OperationCallback() {
					
				@Override
					public void operationExecutedSuccess(
							Operation operation, OperationResult operationResult) {
						PostCommentRequest.PostCommentResult rst = (PostCommentRequest.PostCommentResult) operationResult.getData();
						// On success the coin flag is stored, submit is enabled again, and the
						// upload starts. Any other status goes to the failure handler with a null
						// exception, which shows a toast and enables submit again.
						if ("success".equals(rst.status)) {
							//添加积分
							bShowGetCoin = rst.hadAddCoin;
							mSubmitView.setEnabled(true);
							UploadPhotoFile();
						} else {
							operationExecutedFailed(operation, null);
						}
					}
				
				@Override
					public void operationExecutedFailed(Operation operation,
							Exception exception) {
						showToast(R.string.bbs_create_failed);
						mSubmitView.setEnabled(true);
					}
		});
		
		getScheduler().sendBlockOperation(getActivity(), op, getString(R.string.pull_to_refresh_refreshing_label));
	}
	
	/**
	 * Without a picture, it shows the success toast and reopens the screen at once. With one, it
	 * uploads the picture on a new thread and reports the outcome to mHandler.
	 */
	public void UploadPhotoFile(){
		if (TextUtils.isEmpty(mUploadFilePath)) {
			showToast(R.string.bbs_start_post_post_success);
			resetFragment();
		} else {
			showToast(R.string.uploading_hint);
			
			new Thread() {
				public void run() {
					// Looper.prepare lets this thread create a Handler. The quit runnable is
					// posted before loop starts, so it runs first and loop returns, ending the
					// thread.
					Looper.prepare();
					
					HttpAdapter ha = new HttpAdapter(getActivity());

					String reply = ha.uploadFile(mUploadFilePath, "http://www.bbs-server.example/api/upload.php","");
					
					// A null reply, or any reply text containing "error", counts as a failed
					// upload.
					if(reply == null || reply.contains("error"))            //upload file failed
					{
						mHandler.sendEmptyMessage(UPLOAD_FAILED);
					}
					else                                  //upload file successful
					{
						mHandler.sendEmptyMessage(UPLOAD_SUCCESS);
					}
					
					new Handler().post(new Runnable() {
						public void run() {
							Looper.myLooper().quit();
						}
					});
					Looper.loop();
				}
			}.start();
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * upload results are handled there, not on the worker thread. A failure only shows a toast. A
	 * success shows a toast, an optional coin toast, then waits 1000 ms with coins or 10 ms
	 * without before resetFragment.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (msg.what == UPLOAD_FAILED) {
				showToast(R.string.upload_failed);
			} else if (msg.what == UPLOAD_SUCCESS) {
				showToast(R.string.bbs_start_post_post_success);
				
				int msec = 10;
				if(bShowGetCoin)
				{
					msec = 1000;

					String sMsg = getString(R.string.cc_coin_gain) + " 5 " + getString(R.string.cc_coin_xxx_coins);
					Toast.makeText(getActivity(), sMsg, Toast.LENGTH_LONG).show();
				}

				new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {

					@Override
					public void run() {
						try {
							resetFragment();
						} catch (Exception e) {
						}
					}
				}, msec);
			}
		}
	};
	
	/**
	 * Time of the last submit tap, read and updated by the debounce in onSubmit.
	 */
	private long lastClickTime = 0;
	/**
	 * Message codes that the upload thread sends to mHandler.
	 */
	public static final int UPLOAD_FAILED = 1;
	public static final int UPLOAD_SUCCESS = 2;
	
	/**
	 * Must be called before the first load, which initView posts 100 ms after the view is set up.
	 */
	public void setTopicId(int nid)
	{
		mTopicId = nid;
	}
	
	public void setmReviewId(int rid)
	{ 
		this.mReviewId = rid;
	}

}
