/*
 * Registration screen built on the login activity it extends. gotoRegister trims the inputs,
 * validates the username and password, shows the "register" dialog and calls registerMe, which
 * sends a RegisterRequest. On a "success" status, the returned user, with the typed password set
 * on it, becomes the app-wide user, and its name, password and two fix fields are saved to
 * preferences under cc1 to cc4 before push-id sync and finish. onContinueCreate wires the social
 * login buttons, the login nav button and the invite-code toggle, and may prefill the invite code
 * from the clipboard.
 */
package com.zenbetra.PersonCenter.Account;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CommonWebViewActivity40;
import com.zenbetra.Common.Utility.InputValidator;
import com.zenbetra.Common.Utility.UsageTracker;
import com.zenbetra.Common.Utility.CharTypeUtils;
import com.zenbetra.G7Annotation.Annotation.ClickResponder;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.G7Annotation.Utils.PreferenceUtils;
import com.zenbetra.PersonCenter.push.MiRegIdSync;
import com.zenbetra.PersonCenter.request.LoginResult;
import com.zenbetra.PersonCenter.request.RegisterRequest;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.net.AppConfig;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.DefaultOperationCallback;

@ContentView(id = R.layout.activity_register_40)
public class RegisterActivity40 extends LoginActivity40_V2 {

	@ViewBinding(id = R.id.register_edittext_username)
	private EditText mUsernameEdit;
	@ViewBinding(id = R.id.register_edittext_password)
	private EditText mPasswordEdit;
	@ViewBinding(id = R.id.register_edittext_invite_code)
	private EditText mInviteCodeEdit;
	@ViewBinding(id = R.id.register_checkbox_terms)
	private CheckBox mCheckbox;
	
	/**
	 * Filled from the trimmed inputs in gotoRegister just before registerMe. The success callback
	 * reads mPassword later.
	 */
	private String mUserName;
	private String mPassword;
	private String mInviteCode;
	/**
	 * Taken from the "no_back" extra in both onContinueCreate and parseExtras. It is forwarded by
	 * gotoLgoin, so the login screen keeps the same back-button state.
	 */
	private boolean mbNoback = false;

	private static final String REGISTER_DIALOG = "register";

	/**
	 * Shows or hides the invite-code row and its divider and swaps the button's right arrow icon.
	 * Bounds are set explicitly because setCompoundDrawables uses the drawable's existing bounds
	 * rather than its intrinsic size.
	 */
	private void setInviteCodeRect(boolean isShow){
		if(isShow){
			Drawable upDrawable = getResources().getDrawable(R.drawable.icon_arrow_down);
			if (upDrawable != null) {
				upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
			}
			((TextView)findViewById(R.id.id_input_invite_code_btn)).setCompoundDrawables(null, null, upDrawable, null);

			findViewById(R.id.id_input_invite_code_line).setVisibility(View.VISIBLE);
			findViewById(R.id.id_input_invite_code_ly).setVisibility(View.VISIBLE);
			
		}else{
			Drawable downDrawable = getResources().getDrawable(R.drawable.icon_arrow_right);
			if (downDrawable != null) {
				downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
			}			
			((TextView)findViewById(R.id.id_input_invite_code_btn)).setCompoundDrawables(null, null, downDrawable, null);		
			
			findViewById(R.id.id_input_invite_code_line).setVisibility(View.GONE);
			findViewById(R.id.id_input_invite_code_ly).setVisibility(View.GONE);
		}
	
	}
	
	/**
	 * Finishes first so this screen leaves the back stack. The typed username and password travel
	 * as "k2" and "k3", the same keys parseExtras reads here.
	 */
	protected void gotoLgoin() {
		finish();
		NV.open(this, CChongLoginActivity40.class,
				"k2", mUsernameEdit.getText().toString(),
				"k3", mPasswordEdit.getText().toString(),
				"no_back", mbNoback);
	}

	/**
	 * Only the username and password are validated; the invite code is sent as typed, even when
	 * empty.
	 */
	@ClickResponder(idStr = "register_button_reg")
	protected void gotoRegister(View v) {
		mPassword = mPasswordEdit.getText().toString().trim();
		mUserName = mUsernameEdit.getText().toString().trim();
		mInviteCode = mInviteCodeEdit.getText().toString().trim(); 
		if (!InputValidator.isUsernameValid(mUserName)) {
			showToast(R.string.register_username_err);
		} else if (!InputValidator.isPasswordValid(mPassword)) {
			showToast(R.string.register_password_err);
		} else {
			// The REGISTER_DIALOG tag is the one dismissed by registerMe's failure branch and by
			// onLoginFailed.
			showDialog(R.string.registering_hint, REGISTER_DIALOG);
			registerMe();
		}
	}

	@ClickResponder(idStr = "register_textview_terms")
	protected void onClickTerms(View v) {
		// Opens the statement page, whose address is the configured online host plus
		// "/statement.htm", titled with the declaration string.
		NV.open(RegisterActivity40.this, CommonWebViewActivity40.class,
				"z5",
				AppConfig.getInstance(getApplicationContext())
						.onlineHost() + "/statement.htm",
				"z666", false,
				"z6",
				getString(R.string.declaration));
	}

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

		setTitle(getString(R.string.register));
		mUsernameEdit.setFocusable(true);
		mUsernameEdit.setFocusableInTouchMode(true);
		mUsernameEdit.requestFocus();

		findViewById(R.id.register_button_sina_login).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						gotoLoginBySina();
						UsageTracker.uploadUsageInfo(RegisterActivity40.this,
								"RegisterActivity_loginby_sina");
					}
				});
		findViewById(R.id.register_button_wechat_login).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LoginActivity40_V2.gotoLoginByWeChat(RegisterActivity40.this);
						UsageTracker.uploadUsageInfo(RegisterActivity40.this,
								"RegisterActivity_loginby_wechat");
					}
				});

		findViewById(R.id.register_button_qq_login).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						gotoLoginByTencent();
						UsageTracker.uploadUsageInfo(RegisterActivity40.this,
								"RegisterActivity_loginby_qq");
					}
				});
		
		getCCSupportActionBar().setNaviBtn(getString(R.string.login), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoLgoin();
			}
		});
		
		findViewById(R.id.id_input_invite_code_btn).setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// The row's current visibility serves as the toggle state, so each click flips it.
				boolean bInviteCodeVisiable = (findViewById(R.id.id_input_invite_code_ly).getVisibility() == View.VISIBLE);
				setInviteCodeRect(!bInviteCodeVisiable);				
			}
		});
		Bundle kv = getIntent().getExtras();
		// A missing extras bundle counts as false, so the back button shows by default.
		mbNoback = kv != null && kv.getBoolean("no_back");
		getCCSupportActionBar().showBackBtn(!mbNoback);
		
		// a 7-character lower-case clipboard text is taken as an invite code
		ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);  
		ClipData clipData = cm.getPrimaryClip();  
		if (clipData!=null && clipData.getItemCount()>0){  
			 CharSequence clipText = clipData.getItemAt(0).getText();
			 if (clipText != null) {
			     String strInviteCode = clipText.toString();
				 String lowerStr = strInviteCode.toLowerCase();
				 // For example, "abc1234" passes because it has seven characters and is unchanged
				 // by lower-casing. "Abc1234" and "abc123" fail. Digits and symbols pass because
				 // toLowerCase leaves them unchanged.
				 if (strInviteCode.length()==7 && strInviteCode.equals(lowerStr))
				 {
					 // Expands the row before filling it so the prefilled code is visible.
					 setInviteCodeRect(true); 
					 mInviteCodeEdit.setText(strInviteCode);
				 }
			 }
			 
		}  
	}

	@Override
	protected void onLoginFailed(Exception e) {
		dismissDialog("login");
		dismissDialog(REGISTER_DIALOG);
		if (e instanceof Operation.NetworkException) {
			Operation.NetworkException ne = (Operation.NetworkException) e;
		}
		showToast(R.string.default_network_error);
	}

	@Override
	protected void parseExtras() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String username = extras.getString("k2");
			if (!CharTypeUtils.isEmpty(username)) {
				mUsernameEdit.setText(username);
			}
			String password = extras.getString("k3");
			if (!CharTypeUtils.isEmpty(password)) {
				mPasswordEdit.setText(password);
			}
			mbNoback = extras.getBoolean("no_back");
			getCCSupportActionBar().showBackBtn(!mbNoback);
		}
	}

	protected void registerMe() {
		try {

			DefaultOperationCallback callBack = new DefaultOperationCallback(
					getApplicationContext()) {

				@Override
				public void operationExecutedSuccess(Operation operation,
						Operation.OperationResult result) {
					try {
						final LoginResult d = (LoginResult) result.getData();
						// Any other status toasts the server's message and dismisses the dialog so
						// the user can edit and retry. The success path leaves the dialog because
						// the activity finishes.
						if ("success".equals(d.status)) {
							UserInfo nUser = d.res;
							// The typed password is set on the returned user before it becomes the
							// app-wide user, and the same value is saved under "cc2".
							nUser.setPassword(mPassword);
							BloodApp.getInstance().setCCUser(nUser);
							  
							PreferenceUtils.set(RegisterActivity40.this.getApplication(), "cc1", nUser.Username);
							PreferenceUtils.set(RegisterActivity40.this.getApplication(), "cc2", mPassword);
							PreferenceUtils.set(RegisterActivity40.this.getApplication(), "cc3", nUser.Fix);
							PreferenceUtils.set(RegisterActivity40.this.getApplication(), "cc4", nUser.FixTime); 

							// The push registration id is synced only after the new user is
							// stored, and the activity finishes right after.
							MiRegIdSync.trySyncMiRegID(RegisterActivity40.this.getApplicationContext());
							Toast.makeText(RegisterActivity40.this,
									d.msg, Toast.LENGTH_LONG).show();
							RegisterActivity40.this.finish();
						} else {
							Toast.makeText(RegisterActivity40.this,
									d.msg, Toast.LENGTH_LONG).show();
							RegisterActivity40.this.dismissDialog(REGISTER_DIALOG);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};
			// Uses the fields captured in gotoRegister, not the live inputs, so later edits do not
			// change the request. Send errors are only printed.
			RegisterRequest userRequest = new RegisterRequest(mUserName,
					mPassword, mInviteCode, callBack);
			getScheduler().sendOperation(userRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
