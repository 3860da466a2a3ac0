/*
 * Binds one timeline entry to a list cell and lets the entry's author delete it. setData either
 * shows only the sofa view or fills avatar, names, title, body, relative time, comment count and
 * up to three thumbnails, sizing them from a screen width it measures once per holder. A tap on
 * the row opens the topic detail screen. The delete button is shown only when the entry's user
 * code matches the current user's, and it runs ShowDlgDelete, then DeleteReply, which sends the
 * request and reports success through the static DeleteSuccessListener.
 */
package com.zenbetra.PersonCenter.UserPage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbetra.BBS.BBSDetailActivity;
import com.zenbetra.BBS.BBSUtils;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.Dialog.AlertDialogFragment;
import com.zenbetra.Common.Widget.WebImageView;
import com.zenbetra.Emoji.EmojiHelper;
import com.zenbetra.G7Annotation.Adapter.G7ViewHolder;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.PersonCenter.request.FixRequest;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.Operation.OperationResult;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.OperationScheduler;

public class TimelineItemHolder extends G7ViewHolder<TopicData> {
	@ViewBinding(id = R.id.delete)
	private View mAddDelete;
	@ViewBinding(id = R.id.userface)
	private WebImageView mUserFace;
	@ViewBinding(id = R.id.nickname)
	private TextView mNicknameView;
	@ViewBinding(id = R.id.title)
	private TextView mTitleView;
	@ViewBinding(id = R.id.content)
	private TextView mTitleContent;
	@ViewBinding(id = R.id.userpage_pic_1)
	private WebImageView mImage1;
	@ViewBinding(id = R.id.userpage_pic_2)
	private WebImageView mImage2;
	@ViewBinding(id = R.id.userpage_pic_3)
	private WebImageView mImage3;

	@ViewBinding(id = R.id.userpage_ly)
	private View mImageLy;
	@ViewBinding(id = R.id.date)
	private TextView mTimeView;
	@ViewBinding(id = R.id.gendor_bbs_content_reply_tv)
	private TextView mCommentNum;
	@ViewBinding(id = R.id.list_item)
	private View mWholeView;
	@ViewBinding(id = R.id.gendor_topic_detail_sofa_view_tv)
	private TextView mSofaView;
	@ViewBinding(id = R.id.item_list)
	private View mItem;

	/**
	 * Cached display width in pixels. Zero means not yet measured, so setData asks the
	 * WindowManager only on the first non-sofa bind of this holder.
	 */
	private int mScreenWidth = 0;

	public static interface DeleteSuccessListener {
		public void onDeleteSuccess();
	}

	/**
	 * Static, so one listener is shared by every holder instance. Whichever listener was set last
	 * receives each successful delete, and a null value makes a successful delete silent.
	 */
	public static DeleteSuccessListener mDelSuccess = null;

	@Override
	public int getViewLayout(TopicData topicData) {
		// Every item, sofa or not, uses this one layout; setData switches between the sofa view
		// and the full row by visibility.
		return R.layout.cell_userpage_timeline_item;
	}

	/**
	 * Sends the delete for one topic with the current user's name and password, each passed
	 * through Uri.encode. Nothing is sent when the username is empty. The request runs on a new
	 * OperationScheduler, and the answer arrives in the callback below.
	 */
	private void DeleteReply(final Context context, int topic_id) {
		String password = BloodApp.getInstance().getCCUser().Password;
		String username = BloodApp.getInstance().getCCUser().Username;

		if (!TextUtils.isEmpty(username)) {
			DefaultOperationCallback callback = new DefaultOperationCallback(context) {
				@Override
				public void operationExecutedSuccess(
						Operation operation,
						OperationResult result) {

					// The result data is read as a FixRequest.FixResult. Only the exact status
					// "success" notifies the listener; any other status shows a short "Failed"
					// toast.
					if ("success".equals(((FixRequest.FixResult) result
							.getData()).status)) {
						if (mDelSuccess != null)
							mDelSuccess.onDeleteSuccess();
					} else
						Toast.makeText(context, "Failed", Toast.LENGTH_SHORT)
								.show();

				}
			};

			/*
			 * params = { "Action": "deleteTopic", "topic_id": topic_id,
			 * "username": "username", "password": "password" }
			 */
			String url = "http://www.service.example/api/do_userpage.php?Action=deleteTopic&topic_id="
					+ topic_id;
			url += "&username=" + Uri.encode(username);
			url += "&password=" + Uri.encode(password);

			FixRequest f_request = new FixRequest(url, callback);

			OperationScheduler scheduler = new OperationScheduler(context);
			scheduler.sendOperation(f_request);
		}
	}

	/**
	 * Inside UserPageDetailActivity the question goes through that activity's showDialog as an
	 * AlertDialogFragment; any other context gets a plain AlertDialog. In both cases only the
	 * confirm choice reaches DeleteReply with the same topic id.
	 */
	private void ShowDlgDelete(final Context context, final int topic_id) {
		DialogInterface.OnClickListener dlgClicker = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// index 1 is the confirm button of the fragment dialog
				if (which != 1) {
				} else {
					DeleteReply(context, topic_id);
				}
			}
		};

		if (context instanceof UserPageDetailActivity) {
			AlertDialogFragment fragment = new AlertDialogFragment()
					.setCanCancel(true)
					.setTitle(context.getString(R.string.cc_data_delete) + "?")
					.setButtons(context.getString(R.string.cancel),
							context.getString(R.string.confirm))
					.setOnButtonClickListener(dlgClicker);

			((UserPageDetailActivity) context).showDialog(fragment, "");
		} else {
			new AlertDialog.Builder(context)
					.setTitle(
							context.getString(R.string.cc_data_delete) + "?")
					.setNegativeButton(context.getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							})
					.setPositiveButton(context.getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									DeleteReply(context, topic_id);

								}
							}).create().show();

		}

	}

	private void setWebImageView(Context context, WebImageView imageView,
			String picName) {
		View v = imageView;
		v.setVisibility(View.VISIBLE);

		if (!TextUtils.isEmpty(picName)) {
			if (picName.toLowerCase().startsWith("http://"))
				((WebImageView) v).setImageURL(picName, context);
			else
				((WebImageView) v)
						.setImageURL(
								"http://media.example/xyzsup_"
										+ picName, context);
		}
	}

	/**
	 * The whole bind runs inside one try, so an exception at any step is printed and the steps
	 * after it are skipped.
	 */
	@Override
	protected void setData(final Context context, final TopicData topicData) {
		try {
			if (topicData.isSofa == true) {
				mSofaView.setVisibility(View.VISIBLE);
				mWholeView.setVisibility(View.GONE);
			} else {
				mSofaView.setVisibility(View.GONE);
				mWholeView.setVisibility(View.VISIBLE);

				if (mScreenWidth <= 0) {
					WindowManager wm = (WindowManager) context
							.getSystemService(Context.WINDOW_SERVICE);
					DisplayMetrics metrics = new DisplayMetrics();
					wm.getDefaultDisplay().getMetrics(metrics);

					mScreenWidth = metrics.widthPixels;
				}

				// Picks the placeholder avatar by gender. Male and female get their own drawables;
				// anything else, including null, gets the default portrait.
				if ("male".equals(topicData.user_gender)) {
					mUserFace.setDefaultResourceId(R.drawable.boy3);
				} else if ("female".equals(topicData.user_gender)) {
					mUserFace.setDefaultResourceId(R.drawable.girl8);
				} else {
					mUserFace.setDefaultResourceId(R.drawable.default_doc_portrait);
				}

				mUserFace.setImageURL(
						UserInfo.getUsablePhoto(topicData.user_avatar), context);

				// With a nickname the label reads nickname(showname), with the show name
				// lowercased: "Lily" and "User88" give "Lily(user88)". Without one, only the show
				// name is shown, as given.
				if (!TextUtils.isEmpty(topicData.user_nickname)) {
					mNicknameView.setText(topicData.user_nickname + "("
							+ topicData.user_showname.toLowerCase()
							+ ")");
				} else {
					mNicknameView.setText(topicData.user_showname);
				}

				mTitleView.setText(EmojiHelper.getInstace(context)
						.getExpressionString(context, topicData.topic_title));
				if (TextUtils.isEmpty(topicData.topic_content)) {
					mTitleContent.setVisibility(View.GONE);
				} else {
					mTitleContent.setVisibility(View.VISIBLE);
					mTitleContent.setText(EmojiHelper.getInstace(context)
							.getExpressionString(context,
									topicData.topic_content));
				}

				mTimeView.setText(BBSUtils.getDistTime(context,
						topicData.topic_date));

				mItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NV.open(context,
								BBSDetailActivity.class,
								"topic_id",
								Integer.parseInt(topicData.topic_id));
					}
				});

				// comment number.
				mCommentNum.setText(topicData.comment_number + "");

				// add delete function here.
				String user_code = topicData.user_usercode;
				String current_user_code = BloodApp.getInstance()
						.getCCUser().UserCode;

				// Other users' entries hide the button with GONE, so it takes no space.
				if (user_code.equals(current_user_code)) {
					mAddDelete.setVisibility(View.VISIBLE);
					mAddDelete.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ShowDlgDelete(context,
									Integer.parseInt(topicData.topic_id));
						}
					});
				} else {
					mAddDelete.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(topicData.topic_image)) {
					mImageLy.setVisibility(View.VISIBLE);

					String deli = "\\|";
					// Names are separated by '|', escaped because split takes a regular
					// expression. On a 1080-pixel screen, three names give 1080*3/(3*4)=270 pixels
					// per side, two give 405 and one gives 810. More than three still divide by
					// the full count, so four names give 202 and only the first three appear.
					String[] tmparr = topicData.topic_image.split(deli);

					// slice the image size.
					int width = mScreenWidth * 3 / (tmparr.length * 4);

					// set the image view.
					if (tmparr.length > 2) {
						// Slots are filled from the third down to the first. A slot without a name
						// becomes INVISIBLE rather than GONE, so it keeps its place in the row.
						mImage3.setVisibility(View.VISIBLE);
						ViewGroup.LayoutParams param;
						// image 3.
						param = mImage3.getLayoutParams();
						param.width = width;
						param.height = width;
						mImage3.setLayoutParams(param);

						setWebImageView(context, mImage3, tmparr[2]);
					} else {
						mImage3.setVisibility(View.INVISIBLE);
					}

					// image2.
					if (tmparr.length > 1) {
						mImage2.setVisibility(View.VISIBLE);
						ViewGroup.LayoutParams param;
						// image 2.
						param = mImage2.getLayoutParams();
						param.width = width;
						param.height = width;
						mImage2.setLayoutParams(param);

						setWebImageView(context, mImage2, tmparr[1]);
					} else {
						mImage2.setVisibility(View.INVISIBLE);
					}

					// image 1.
					if (tmparr.length > 0) {
						mImage1.setVisibility(View.VISIBLE);
						ViewGroup.LayoutParams param;
						// image 1.
						param = mImage1.getLayoutParams();
						// A lone image is half as tall as it is wide, e.g. 810 by 405 on a
						// 1080-pixel screen; with two or three images each one stays square.
						param.width = width;
						param.height = width;
						if (tmparr.length == 1)
							param.height = width / 2;
						mImage1.setLayoutParams(param);

						setWebImageView(context, mImage1, tmparr[0]);
					} else {
						mImage1.setVisibility(View.INVISIBLE);
					}

					if (tmparr.length <= 0) {
						mImageLy.setVisibility(View.GONE);
					}

				} else {
					mImageLy.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
