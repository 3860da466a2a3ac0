/*
 * Shows a chat thread with one other user and lets the signed-in user message them, follow them,
 * add or remove them as family, and send a measure or exercise invitation. The header is drawn
 * from fields set in initData, and the add-notice and cancel-family calls update mbFun or mbFriend
 * from the server's reply and then redraw it. Messages arrive through ChatListOperation in batches
 * of 20, and refreshListView either replaces or extends the adapter contents and marks unread
 * items as read on the server. A sent message or a sent invitation reopens the activity with the
 * same extras and finishes the current one. mState selects one of three panels: chat with input
 * (0), measure items (1) or exercise items (2).
 */
package com.zenbetra.PersonCenter.Family;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseFragment.ListState;
import com.zenbetra.Common.BaseFragment.RemoteDataList2Fragment;
import com.zenbetra.Common.Widget.WebImageView;
import com.zenbetra.G7Annotation.Adapter.G7BaseAdapter;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.PersonCenter.Account.CChongLoginActivity40;
import com.zenbetra.PersonCenter.MyMsg.MsgItem;
import com.zenbetra.PersonCenter.request.FixRequest;
import com.zenbetra.PersonCenter.UserPage.FunStatusOperation;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.OperationScheduler;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.discovery.UserPageActivity;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Chat screen bound to a layout through annotations; the list, paging and scheduler come from
 * RemoteDataList2Fragment.
 */
@ContentView(id = R.layout.fragment_chat_detail)
public class FamilyChatDetailFragment extends RemoteDataList2Fragment {
	// ----------------------------------------------------------
	@ViewBinding(id = R.id.refreshable_listview_progressbar_loading)
	private View mProgress;
	/**
	 * Empty-list message, shown by refreshListView only when no messages exist at all.
	 */
	@ViewBinding(id = R.id.refreshable_no_data)
	private TextView mText;
	@ViewBinding(id = R.id.et_sendmessage)
	private EditText mEditContentView;
	@ViewBinding(id = R.id.gendor_reply_footer_choose_pic_iv)
	private View mChoosImage;
	@ViewBinding(id = R.id.btn_send)
	private View mSubmitView;
	/**
	 * Exercise item bound to the weightTrain1 action in initView.
	 */
	@ViewBinding(id = R.id.act_exe_loseweight1)
	private TextView mExeLoseweight1;
	// head
	@ViewBinding(id = R.id.userface)
	private WebImageView userface_view;
	@ViewBinding(id = R.id.user_name)
	private TextView user_name_view;
	@ViewBinding(id = R.id.user_relation)
	private TextView user_relation_view;

	@ViewBinding(id = R.id.btn_friend)
	protected TextView mBtnFriend;
	@ViewBinding(id = R.id.btn_add)
	protected TextView mBtnNotice;

	@ViewBinding(id = R.id.act_exe_txt)
	private TextView mTryExeTxt;
	@ViewBinding(id = R.id.act_exe)
	private View mTryExe;
	@ViewBinding(id = R.id.act_check_txt)
	private TextView mTryCheckTxt;
	@ViewBinding(id = R.id.act_check)
	private View mTryCheck;
	/**
	 * Message input bar, visible only in state 0.
	 */
	@ViewBinding(id = R.id.FaceRelativeLayout)
	private View mInputLayout;

	/**
	 * Panel of measure items, visible only in state 1.
	 */
	@ViewBinding(id = R.id.layout_check)
	private View mLayoutCheck;

	@ViewBinding(id = R.id.act_emo)
	private TextView mCheckEmo;
	@ViewBinding(id = R.id.act_heartrate)
	private TextView mCheckHeartRate;

	@ViewBinding(id = R.id.act_vision_value)
	private TextView mCheckVisonValue;

	@ViewBinding(id = R.id.act_bloodpress)
	private TextView mCheckBloodPress;
	@ViewBinding(id = R.id.act_lungsbreath)
	private TextView mCheckLungsBreath;
	@ViewBinding(id = R.id.act_bmi)
	private TextView mCheckBmi;
	@ViewBinding(id = R.id.act_vison_semang)
	private TextView mCheckVisionSemang;
	@ViewBinding(id = R.id.act_listen)
	private TextView mCheckListen;
	@ViewBinding(id = R.id.act_oxygen)
	private TextView mCheckOxygen;
	@ViewBinding(id = R.id.act_seruo)
	private TextView mCheckSeruo;

	/**
	 * Panel of exercise items, visible only in state 2.
	 */
	@ViewBinding(id = R.id.layout_exe)
	private View mLayoutExe;

	@ViewBinding(id = R.id.act_exe_bloodpress)
	private TextView mExeBloodPress;
	@ViewBinding(id = R.id.act_exe_listen)
	private TextView mExeListen;

	@ViewBinding(id = R.id.act_exe_eye1)
	private TextView mExeeye1;
	@ViewBinding(id = R.id.act_exe_eye2)
	private TextView mExeeye2;
	@ViewBinding(id = R.id.act_exe_eye3)
	private TextView mExeeye3;
	@ViewBinding(id = R.id.act_exe_eye4)
	private TextView mExeeye4;
	@ViewBinding(id = R.id.act_exe_eye5)
	private TextView mExeeye5;
	@ViewBinding(id = R.id.act_exe_eye6)
	private TextView mExeeye6;
	@ViewBinding(id = R.id.act_exe_eye7)
	private TextView mExeeye7;
	@ViewBinding(id = R.id.act_exe_eye8)
	private TextView mExeeye8;
	@ViewBinding(id = R.id.act_exe_eye9)
	private TextView mExeeye9;

	/**
	 * Chat area, visible only in state 0.
	 */
	@ViewBinding(id = R.id.layout_chat)
	private View mLayoutChat;
	// ----------------------------------------------------------
	private String mUserCode;
	/**
	 * Sent as the other party in AddFamilyUser, shown in the header and passed to message rows.
	 */
	private String mUserName;
	private String mNickName;
	private String mUserface;
	private String mUserGender;
	/**
	 * Whether the current user follows this user; it hides the add-notice button and drives the
	 * relation label.
	 */
	private boolean mbFun = false;
	/**
	 * Whether this user is family; it takes priority over mbFun for the relation label and picks
	 * the friend button's action.
	 */
	private boolean mbFriend = false;
	/**
	 * Current panel: 0 is chat, 1 is measure invitations, 2 is exercise invitations; only
	 * change2State writes it.
	 */
	private int mState = 0;

	// ----------------------------------------------------------
	private boolean mHasFooter = false;
	/**
	 * Offset of the most recent page request, recorded in getLoadDataWebOperation.
	 */
	private int mStartNum = 0;
	// --------------------------------------------
	private void addNotice() {
		// Asks the server to make the current user follow mUserCode, using the addNotice action,
		// or its _en variant when the app language is not Chinese. The username is URL-encoded but
		// the user code is appended as is. On success the server's is_fun value replaces mbFun and
		// the header is redrawn, which hides the notice button. A failure is ignored.
		UserInfo user = BloodApp.getInstance().getCCUser();
		String url = "http://www.app.example/api/do_userpage.php?Action=addNotice";
		if (!BloodApp.getInstance().isLanguageCN()) {
			url = "http://www.app.example/api/do_userpage.php?Action=addNotice_en";
		}
		url += "&username=" + URLEncoder.encode(user.Username);
		url += "&user_id=" + mUserCode;
		FunStatusOperation op = new FunStatusOperation(url, new Operation.OperationCallback() {

			@Override
			public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {
				try {
					FunStatusOperation.FunStatusResult r = (FunStatusOperation.FunStatusResult) result.getData();
					mbFun = r.is_fun;
					resetUserHeaderInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void operationExecutedFailed(Operation op, Exception e) {

			}

		});
		getScheduler().sendOperation(op);
	}

	// --------------------------------------------
	private void change2State(int state) {
		// Applies one of the three panel states, setting both button colours and labels, the four
		// layout visibilities and mState together so they cannot drift apart. In states 1 and 2
		// the active button turns light gray and its label becomes the cancel text. Any other
		// value falls to default and changes nothing, mState included.
		switch (state) {
		case 0: {
			mTryCheck.setBackgroundColor(getResources().getColor(R.color.text_gray));
			mTryCheckTxt.setText(getString(R.string.cc_chat_invite_measure));
			mTryExe.setBackgroundColor(getResources().getColor(R.color.text_gray));
			mTryExeTxt.setText(getString(R.string.cc_chat_invite_exe));
			mLayoutCheck.setVisibility(View.GONE);
			mLayoutExe.setVisibility(View.GONE);
			mLayoutChat.setVisibility(View.VISIBLE);
			mInputLayout.setVisibility(View.VISIBLE);
			mState = 0;
		}
			break;
		case 1: {
			// 测一测
			mTryCheck.setBackgroundColor(getResources().getColor(R.color.light_gray));
			mTryCheckTxt.setText(getString(R.string.cc_chat_invite_cancel));
			mTryExe.setBackgroundColor(getResources().getColor(R.color.text_gray));
			mTryExeTxt.setText(getString(R.string.cc_chat_invite_exe));
			mLayoutCheck.setVisibility(View.VISIBLE);
			mLayoutExe.setVisibility(View.GONE);
			mLayoutChat.setVisibility(View.GONE);
			mInputLayout.setVisibility(View.GONE);
			mState = 1;
		}
			break;
		case 2: {
			// 练一练
			mTryCheck.setBackgroundColor(getResources().getColor(R.color.text_gray));
			mTryCheckTxt.setText(getString(R.string.cc_chat_invite_measure));
			mTryExe.setBackgroundColor(getResources().getColor(R.color.light_gray));
			mTryExeTxt.setText(getString(R.string.cc_chat_invite_cancel));
			mLayoutCheck.setVisibility(View.GONE);
			mLayoutExe.setVisibility(View.VISIBLE);
			mLayoutChat.setVisibility(View.GONE);
			mInputLayout.setVisibility(View.GONE);
			mState = 2;
		}
			break;
		default:
			break;
		}
	}

	// --------------------------------------------
	private void change2State_before(int state) {
		// Makes the measure and exercise buttons toggles. With mState 1, tapping measure (1)
		// returns to state 0, and tapping exercise (2) switches to state 2. Called with 0 it
		// always ends in state 0, because an equal state maps to 0 and any other state goes
		// straight to change2State(0).
		if (state == mState) {
			change2State(0);
		} else
			change2State(state);
	}

	// --------------------------------------------
	private void initFriendBtn(boolean isF) {
		// Each call replaces the click listener, so the repeated calls from resetUserHeaderInfo
		// never stack handlers. Family users get the cancel action, and everyone else gets the add
		// action.
		if (isF) {
			// 关注好友
			mBtnFriend.setText(getString(R.string.cc_userpage_cancel_family));
			mBtnFriend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelFamilyUser();
				}
			});
		} else {
			// 没关注好友,添加好友
			mBtnFriend.setText(getString(R.string.cc_userpage_add_family));
			mBtnFriend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AddFamilyUser();
				}
			});
		}
	}

	// --------------------------------------------
	private void initNoticeBtn(boolean isF) {
		// INVISIBLE rather than GONE keeps the button's space in the header once the user is
		// followed.
		if (isF) {
			mBtnNotice.setVisibility(View.INVISIBLE);
		} else {
			mBtnNotice.setVisibility(View.VISIBLE);
			mBtnNotice.setText(getString(R.string.cc_userpage_add_notice));
			mBtnNotice.setBackgroundResource(R.drawable.button_bkg_green_40);
			mBtnNotice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addNotice();
				}
			});
		}
	}

	// --------------------------------------------
	private void onSubmit() {
		// A signed-out user, meaning one with an empty username, is sent to the login screen
		// instead of posting. Whitespace-only input trims to empty and only shows a toast.
		if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
			NV.open(getActivity(), CChongLoginActivity40.class);
		} else {
			String content = mEditContentView.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				showToast(R.string.please_input_content);
			} else {
				startPost(content);
			}
		}
	}

	// --------------------------------------------
	private void resetFragment() {
		// Opens the chat activity again with the current user fields, including any mbFun and
		// mbFriend updated since entry, then finishes this activity. The screen is rebuilt and the
		// new message or invitation appears in a fresh load.
		NV.open(this, FamilyChatDetailActivity.class, "user_name", mUserName, "user_code", mUserCode, "nickname", mNickName, "userface", mUserface, "user_gender",
				mUserGender, "is_fun", mbFun, "is_friend", mbFriend);
		getActivity().finish();
	}

	// -----Head----------------------------------------------------------
	private void resetUserHeaderInfo() {
		// 头像
		if ("male".equals(mUserGender)) {
			// Placeholder avatar chosen by gender string; any value other than "male" or "female",
			// including null, gets the generic portrait.
			userface_view.setDefaultResourceId(R.drawable.boy3);
		} else if ("female".equals(mUserGender)) {
			userface_view.setDefaultResourceId(R.drawable.girl8);
		} else {
			userface_view.setDefaultResourceId(R.drawable.default_doc_portrait);
		}

		// The placeholder shows until, or instead of, the photo derived from mUserface; tapping
		// the avatar opens that user's page.
		userface_view.setImageURL(UserInfo.getUsablePhoto(mUserface), getActivity());
		userface_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NV.open(getActivity(), UserPageActivity.class, "user_code", mUserCode);
			}
		});
		// 名字
		if (!TextUtils.isEmpty(mNickName)) {
			// With a nickname the name shows as "nick(username)", for example "Ann(ann01)";
			// otherwise only the username.
			user_name_view.setText(mNickName + "(" + mUserName + ")");
		} else {
			user_name_view.setText(mUserName);
		}
		// 关系
		if (mbFriend) {
			// Family status outranks follower status; with both flags false the "none" label
			// shows.
			user_relation_view.setText(getString(R.string.cc_userpage_family_default));
		} else if (mbFun) {
			user_relation_view.setText(getString(R.string.cc_userpage_funs));
		} else {
			user_relation_view.setText(getString(R.string.cc_userpage_family_none));
		}

		// 添加通知
		initNoticeBtn(mbFun);

		// 添加关注btn
		initFriendBtn(mbFriend);
	}

	// --------------------------------------------------------
	private void setMsgListRead(ArrayList<MsgItem> l) {
		// Null or empty lists do nothing. Each item whose status is "unread" gets its own
		// mark-read request, so a page of 20 unread messages sends 20 requests.
		if (l == null || l.size() == 0) {
			return;
		}
		for (int i = 0; i < l.size(); i++) {
			MsgItem item = l.get(i);
			if ("unread".equals(item.msg_status)) {
				// 设置已读  
				setMsgReaded(item.msg_id);
			}
		}
	}

	// --------------------------------------------------------
	private void setMsgReaded(String msg_id) {
		// Items without an id are skipped. Each call builds its own OperationScheduler from the
		// activity instead of using getScheduler().
		if (TextUtils.isEmpty(msg_id)) {
			return;
		}
		DefaultOperationCallback callback = new DefaultOperationCallback(getActivity()) {

			@Override
			public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {
				FixRequest.FixResult r = (FixRequest.FixResult) result.getData();
			}

		};
		String url = "http://www.app.example/api/do_msg.php?Action=setMsgReaded&msg_id=" + msg_id;
		FixRequest operation = new FixRequest(url, callback);
		OperationScheduler scheduler = new OperationScheduler(getActivity());
		scheduler.sendOperation(operation);
	}

	//--------------------------------------------
	private void startPost(String content) {
		// Builds the create-message request. The sender's username and the content are
		// URL-encoded, and the target user code is appended as is.
		String url = "http://www.app.example/api/do_msg.php?Action=createChatMsg";
		url += "&from=" + URLEncoder.encode(BloodApp.getInstance().getCCUser().Username);
		url += "&target=" + mUserCode;
		url += "&content=" + URLEncoder.encode(content);
		FixRequest operation = new FixRequest(url, new Operation.OperationCallback() {

			@Override
			public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {
				try {
					FixRequest.FixResult r = (FixRequest.FixResult) result.getData();
					// Only a "success" status counts. Any other status is routed to the failure
					// handler with a null exception, so the user sees the same toast for a server
					// refusal and a network failure.
					if ("success".equals(r.status)) {
						mSubmitView.setEnabled(true);
						resetFragment();
					} else {
						operationExecutedFailed(op, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void operationExecutedFailed(Operation op, Exception e) {
				showToast(R.string.bbs_create_failed);
				mSubmitView.setEnabled(true);
			}

		});
		// Blocking send: the activity shows the refreshing label until the request ends.
		getScheduler().sendBlockOperation(getActivity(), operation, getString(R.string.pull_to_refresh_refreshing_label));
	}

	// --------------------------------------------
	private void tryAskAct(String msg_title1, String msg_callback_1, String msg_cb_title_1) {
		// Sends an invitation asking this user to do an activity. The title is the tapped item's
		// text, msg_callback_1 is the link the recipient's message carries, and msg_cb_title_1 is
		// that link's label. Every parameter is URL-encoded.
		String url = "http://www.app.example/api/do_msg.php?Action=tryAskAct";
		url += "&msg_from=" + URLEncoder.encode(BloodApp.getInstance().getCCUser().Username);
		url += "&msg_username=" + URLEncoder.encode(mUserCode);
		url += "&msg_title=" + URLEncoder.encode(msg_title1);
		url += "&msg_callback_1=" + URLEncoder.encode(msg_callback_1);
		url += "&msg_cb_title_1=" + URLEncoder.encode(msg_cb_title_1);
		FixRequest operation = new FixRequest(url, new Operation.OperationCallback() {

			@Override
			public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {
				try {
					FixRequest.FixResult r = (FixRequest.FixResult) result.getData();
					if ("success".equals(r.status)) {
						// On success and on failure the panel returns to chat (state 0), whatever
						// panel was open.
						change2State_before(0);
						resetFragment();
					} else {
						operationExecutedFailed(op, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void operationExecutedFailed(Operation op, Exception e) {
				showToast(R.string.bbs_create_failed);
				change2State_before(0);
			}

		});
		getScheduler().sendBlockOperation(getActivity(), operation, getString(R.string.pull_to_refresh_refreshing_label));
	}

	// --------------------------------------------
	private void tryAskActCheck(View v, String action) {
		// Only TextView fields call this helper, so the cast holds. The link is the check/ path
		// with the action key appended, for example check/heartRate.
		TextView tv = (TextView) v;
		tryAskAct(tv.getText().toString(), "cchong://check/" + action, getString(R.string.tab_bar_measure));
	}

	// --------------------------------------------
	private void tryAskActExe(View v, String action) {
		// Same as tryAskActCheck, but the link uses the exe_plan/ path and the health-plan tab
		// title as its label.
		TextView tv = (TextView) v;
		tryAskAct(tv.getText().toString(), "cchong://exe_plan/" + action, getString(R.string.tab_bar_health_plan));
	}

	// --------------------------------------------
	public void AddFamilyUser() {
		// Sends a family request from the current user to mUserName (not mUserCode), with the
		// default family label as the relation. On success only the server's message is shown as a
		// toast; mbFriend and the header stay unchanged.
		try {
			DefaultOperationCallback callback = new DefaultOperationCallback(getActivity()) {

				@Override
				public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {
					try {
						FamilyAddUserOperation.FamilyAddUserResult r = (FamilyAddUserOperation.FamilyAddUserResult) result.getData();
						Toast.makeText(FamilyChatDetailFragment.this.getActivity(), r.msg, Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			};
			UserInfo ccUser = BloodApp.getInstance().getCCUser();
			FamilyAddUserOperation operation = new FamilyAddUserOperation(ccUser.Username, mUserName, getString(R.string.cc_userpage_family_default), callback);
			getScheduler().sendBlockOperation(getActivity(), operation, getString(R.string.cc_userpage_adding_family));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// --------------------------------------------
	public void cancelFamilyUser() {
		// Mirrors addNotice for removing family: on success the server's is_friend value replaces
		// mbFriend and the header is redrawn, which flips the friend button back to "add".
		// Failures are ignored.
		try {
			String url = "http://www.app.example/api/do_user_friends.php?Action=cancelFamily";
			url += "&username=" + URLEncoder.encode(BloodApp.getInstance().getCCUser().Username);
			url += "&user_id=" + mUserCode;
			FriendStatusOperation operation = new FriendStatusOperation(url, new Operation.OperationCallback() {

				@Override
				public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {
					try {
						FriendStatusOperation.FriendStatusResult r = (FriendStatusOperation.FriendStatusResult) result.getData();
						mbFriend = r.is_friend;
						resetUserHeaderInfo();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void operationExecutedFailed(Operation op, Exception e) {

				}

			});
			getScheduler().sendOperation(operation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//----------------------------------------------------------------------
	@Override
	protected int getBatchSize() {
		// Page size; refreshListView compares each page against it to detect the last page.
		return 20;
	}

	// --------------------------------------------
	@Override
	protected G7BaseAdapter getListAdapter() {
		// Every MsgItem in the list is rendered by MyMessageViewHolder.
		G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
		adapter.setHolderForObject(MsgItem.class, MyMessageViewHolder.class);
		return adapter;
	}

	@Override
	protected Operation getLoadDataWebOperation(int startNum, int endNum) {
		// Requests chat-type messages between the current user and mUserCode starting at startNum,
		// with the callback from getWebOperationCallback.
		mStartNum = startNum;
		UserInfo ccUser = BloodApp.getInstance().getCCUser();
		return new ChatListOperation(ccUser.Username, mUserCode, "chat", startNum, this.getWebOperationCallback(startNum));
	}

	@Override
	protected Operation.OperationCallback getWebOperationCallback(final int startNum) {
		// The base callback is kept only for failures; successes go to refreshListView instead. A
		// start of 0 or less replaces the list, and a positive start such as 20 appends to it.
		final Operation.OperationCallback b = super.getWebOperationCallback(startNum);

		return new DefaultOperationCallback(getActivity()) {

			@Override
			public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {
				if (startNum <= 0) {
					refreshListView(false, result);
				} else {
					refreshListView(true, result);
				}
			}

			@Override
			public void operationExecutedFailed(Operation op, Exception e) {
				b.operationExecutedFailed(op, e);
			}
		};
	}

	//----------------------------------------------------------------------
	public void initData(String userCode, String userName, String nickName, String userFace, String userGender, boolean is_fun,
			boolean is_friend) {
		// Stores the other user's details and draws the header straight away, so it must run after
		// the annotated views are bound.
		mUserCode = userCode;
		mUserName = userName;
		mNickName = nickName;
		mUserface = userFace;
		mUserGender = userGender;
		mbFun = is_fun;
		mbFriend = is_friend;

		resetUserHeaderInfo();
	}

	//----------------------------------------------------------------------
	@Override
	protected void initView(View view) {
		super.initView(view);
		// No dividers, and a white selector so tapped rows show no highlight.
		getListView().setDividerHeight(0);
		getListView().setSelector(new ColorDrawable(0xFFFFFFFF));

		enablePullRefresh(true);

		mEditContentView.setHint(getString(R.string.cc_chat_input));
		// Picture attachment is hidden; only text messages are sent.
		mChoosImage.setVisibility(View.GONE);
		// ----------------------------------------------------------
		mSubmitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSubmit();
			}
		});

		// Measure and exercise buttons toggle their panels through change2State_before.
		mTryCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				change2State_before(1);
			}
		});
		mTryExe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				change2State_before(2);
			}
		});

		// Each measure item sends an invitation keyed by its own action name, with the item's
		// visible text as the title.
		mCheckHeartRate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryAskActCheck(v, "heartRate");
			}
		});
		mCheckBloodPress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryAskActCheck(v, "bloodPressure");
			}
		});
		mCheckEmo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryAskActCheck(v, "emo");
			}
		});
		mCheckVisonValue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryAskActCheck(v, "visionValue");
			}
		});
		mCheckLungsBreath.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryAskActCheck(v, "lungsBreath");
			}
		});
		mCheckBmi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryAskActCheck(v, "bmi");
			}
		});
		mCheckVisionSemang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryAskActCheck(v, "visionSemang");
			}
		});
		mCheckListen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryAskActCheck(v, "listen");
			}
		});
		mCheckOxygen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryAskActCheck(v, "oxygen");
			}
		});
		mCheckSeruo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryAskActCheck(v, "visonSeruo");
			}
		});

		// Each exercise item sends an invitation keyed by its own plan action name.
		mExeeye1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryAskActExe(v, "visionTrain1");
			}
		});
		mExeeye2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryAskActExe(v, "visionTrain2");
			}
		});
		mExeeye3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryAskActExe(v, "visionTrain3");
			}
		});
		mExeeye4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryAskActExe(v, "visionTrain4");
			}
		});
		mExeeye5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryAskActExe(v, "visionTrain5");
			}
		});
		mExeeye6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryAskActExe(v, "visionTrain6");
			}
		});
		mExeeye7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryAskActExe(v, "visionTrain7");
			}
		});
		mExeeye8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryAskActExe(v, "visionTrain8");
			}
		});
		mExeeye9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryAskActExe(v, "visionTrain9");
			}
		});
		mExeListen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryAskActExe(v, "listenTrain1");
			}
		});
		mExeBloodPress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryAskActExe(v, "bloodPressTrain1");
			}
		});
		mExeLoseweight1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryAskActExe(v, "weightTrain1");
			}
		});

		// The first load runs 100 ms later on the main looper, so values set between initView and
		// then, such as mUserCode from initData, are in the request. Any exception from that load
		// is swallowed.
		final Handler h = new Handler(getActivity().getMainLooper());
		h.postDelayed(new Runnable() {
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
	protected boolean isLoadMoreEnabled() {
		return true;
	}

	@Override
	protected boolean isPullRefreshEnabled() {
		return true;
	}

	@Override
	protected void loadDataList(boolean isPullToRefresh, boolean isLoadMore) {
		// Pull-to-refresh asks from the current item count, so with 20 messages shown it requests
		// from 20 and the result is appended. The initial load, with both flags false, starts at 0
		// under the loading state. The load-more path also starts at 0 under the refreshing label,
		// so its result replaces the list.
		int startNum = 0;
		if (isPullToRefresh) {
			startNum = mDataArray.size();
		} else if (!isLoadMore) {
			startNum = 0;
			setListStatus(ListState.STATE_LOADING);
		} else {
			startNum = 0;
			setListStatus(ListState.STATE_REFRESH, R.string.pull_to_refresh_refreshing_label);
		}

		int batchNum = getBatchSize();
		this.getScheduler().sendOperation(getLoadDataWebOperation(startNum, batchNum));
	}

	@SuppressWarnings("unchecked")
	protected void refreshListView(boolean append, Operation.OperationResult result) {
		// The page is cast to ChatListResult, and any unread messages are marked read before they
		// are displayed.
		ChatListOperation.ChatListResult r = (ChatListOperation.ChatListResult) result.getData();
		ArrayList<MsgItem> l = r.list;

		setMsgListRead(r.list);

		// The empty message appears only when nothing was shown before and the new page is empty.
		// Its text is overwritten only for China users; for others the layout's own text stays.
		if (mDataArray.size() == 0 && (l == null || l.size() == 0)) {
			// no data
			if (BloodApp.getInstance().isChinaUser()) {
				mText.setText("还没有消息，快发个消息吧");
			}
			mText.setVisibility(View.VISIBLE);
		} else {
			mText.setVisibility(View.GONE);
		}
		mProgress.setVisibility(View.GONE);

		// These setters are static, so the values apply to every MyMessageViewHolder row, and they
		// are refreshed on each page.
		MyMessageViewHolder.setUserName(mUserName);
		MyMessageViewHolder.setUserFace(mUserface);
		MyMessageViewHolder.setMyName(BloodApp.getInstance().getCCUser().Photo);

		preProcessData(l);

		// A non-append result drops the old items, adapter rows and footers before the new page is
		// added.
		if (!append) {
			mDataArray.clear();
			mAdapter.clearItems();
			mAdapter.clearFooters();
		}

		mDataArray.addAll(l);

		postProcessData(mDataArray);

		// Only the new page is added as a group; mDataArray keeps the full running list for counts
		// and offsets.
		mAdapter.addGroup(l, getListTitle(isLoadMoreEnabled()));
		mAdapter.notifyDataSetChanged();
		// The list leaves its loading or refreshing status only once at least one message exists.
		if (mDataArray.size() > 0) {
			setListStatus(ListState.STATE_IDLE);
		}

		if (isLoadMoreEnabled()) {
			// A short page marks the end of the thread: 13 messages against a batch of 20 disables
			// load-more, while a full 20 keeps it on.
			if (l.size() < getBatchSize()) {
				enableLoadMore(false);
			} else {
				enableLoadMore(true);
			}
		}

		mAdapter.notifyDataSetChanged();
	}
}
