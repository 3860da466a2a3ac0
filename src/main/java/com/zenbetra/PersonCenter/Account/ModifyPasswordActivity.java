/*
 * Lets the signed-in user change their password. save checks the three inputs on the device
 * against the cached user, stores the accepted old and new passwords in fields, shows a progress
 * dialog tagged "a", and calls changePWD, which sends a ChangePasswordRequest through the
 * scheduler. On a "success" status the callback writes the new password into the app-wide user and
 * into preferences under "cc2", then finishes. Otherwise it dismisses the dialog and toasts the
 * server's message.
 */
package com.zenbetra.PersonCenter.Account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.Common.Dialog.ProgressDialogFragment;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Utils.PreferenceUtils;
import com.zenbetra.PersonCenter.request.ChangePasswordRequest;
import com.zenbetra.PersonCenter.request.ChangePasswordResult;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.DefaultOperationCallback;

/**
 * 修改密码
 */
@ContentView(id = R.layout.activity_modify_password)
public class ModifyPasswordActivity extends CCSupportNetworkActivity {

	@ViewBinding(id = R.id.modifypassword_edittext_psw)
	private TextView mPasswordView;
	@ViewBinding(id = R.id.modifypassword_edittext_new_psw)
	private TextView mNewPasswordView;
	@ViewBinding(id = R.id.modifypassword_edittext_confirm_psw)
	private TextView mConfirmPasswordView;
	@ViewBinding(id = R.id.modifypassword_button_save, click = "save")
	private Button mSaveButton;

	/**
	 * Set only after every check in save passes. changePWD sends both values, and its callback
	 * reads mNewPassowrd again when the reply arrives, so they must be assigned before changePWD
	 * is called.
	 */
	private String mNewPassowrd = "";
	private String mOldPassword = "";

	/**
	 * Builds the reply callback first, then sends a request with the current user's name and the
	 * two stored passwords. Send errors are only printed, which leaves the progress dialog from
	 * save on screen.
	 */
	public void changePWD() {
		try {
			DefaultOperationCallback callBack = new DefaultOperationCallback(getApplicationContext()) {

				@Override
				public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
					try {
						ChangePasswordResult d = (ChangePasswordResult) result.getData();
						// Only the exact status "success" is treated as success. The success
						// branch does not dismiss dialog "a" because the activity finishes right
						// after.
						if ("success".equals(d.status)) {
							UserInfo user = BloodApp.getInstance().getCCUser();
							user.setPassword(mNewPassowrd);
							BloodApp.getInstance().setCCUser(user);
							Toast.makeText(ModifyPasswordActivity.this, ModifyPasswordActivity.this.getString(R.string.modifypassword_modify_success), Toast.LENGTH_LONG).show();
							PreferenceUtils.set(ModifyPasswordActivity.this.getApplication(), "cc2", mNewPassowrd);
							
							ModifyPasswordActivity.this.finish();
						} else {
							dismissDialog("a");
							Toast.makeText(ModifyPasswordActivity.this, d.msg, Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};
			UserInfo user = BloodApp.getInstance().getCCUser();
			ChangePasswordRequest userRequest = new ChangePasswordRequest(user.Username, mOldPassword, mNewPassowrd, callBack);
			getScheduler().sendOperation(userRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

		setTitle(R.string.modify_password);
	}

	@SuppressWarnings("static-access")
	public void save(View v) {
		String pwd = mPasswordView.getText().toString();
		if (TextUtils.isEmpty(pwd)) {
			showToast(R.string.modifypassword_psw_empty);
		} else {
			// The old password is compared with the password cached on the app user, so a wrong
			// entry is rejected on the device and never sent.
			if (!pwd.equals(BloodApp.getInstance().getCCUser().Password)) {
				showToast(R.string.modifypassword_psw_not_matched);
			} else {
				String newPwd = mNewPasswordView.getText().toString();
				String conPwd = mConfirmPasswordView.getText().toString();
				if (TextUtils.isEmpty(newPwd)) {
					showToast(R.string.modifypassword_new_psw_empty);
				} else {
					// A new password equal to the old one is refused before the length check runs.
					if (pwd.equals(newPwd)) {
						showToast(R.string.modifypassword_psw_same);
					} else {
						// Both bounds are inclusive: a 5-character password fails, while 6 and 100
						// characters pass.
						if (newPwd.length() < 6 || newPwd.length() > 100) {
							showToast(R.string.register_password_err);
						} else {
							if (TextUtils.isEmpty(conPwd)) {
								showToast(R.string.modifypassword_confirm_psw_empty);
							} else {
								if (!newPwd.equals(conPwd))
									showToast(R.string.modifypassword_confirm_psw_not_matched);
								else {
									this.mNewPassowrd = newPwd;
									this.mOldPassword = pwd;
									// The tag "a" must match the dismissDialog call in changePWD's
									// failure branch, or the dialog stays up after a rejected
									// change.
									showDialog(new ProgressDialogFragment().setTitle(getString(R.string.submitting)), "a");
									changePWD();
								}
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Replaces the base toast with one whose view is inflated from a custom layout. The root is
	 * cast to TextView, so that layout's root must be a TextView.
	 */
	@Override
	protected void showToast(String text, int duration) {
		TextView tvToast = (TextView) getLayoutInflater().inflate(R.layout.view_modifypassword_toast, null);
		tvToast.setText(text);

		Toast tst = new Toast(getApplicationContext());
		tst.setDuration(duration);
		tst.setView(tvToast);
		tst.show();
	}
}
