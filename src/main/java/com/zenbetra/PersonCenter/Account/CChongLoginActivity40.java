/*
 * Login screen on top of LoginActivity40_V2. parseExtras fills the fields and the tip from the
 * intent, and the login button checks the trimmed input before passing it to the inherited
 * login(). The register button closes this screen and opens RegisterActivity40 with whatever was
 * typed and the no_back flag, so the two screens swap instead of stacking.
 */
package com.zenbetra.PersonCenter.Account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbetra.Common.Utility.InputValidator;
import com.zenbetra.G7Annotation.Annotation.ClickResponder;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.dapp.R;

/** Log in. Extras: k2 user name, k3 password, no_back (hide back), z13 why the login is asked for. */
@ContentView(id = R.layout.activity_login_40)
public class CChongLoginActivity40 extends LoginActivity40_V2 {

	@ViewBinding(id = R.id.login_edittext_username)
	private EditText mUsernameEdit;
	@ViewBinding(id = R.id.login_edittext_password)
	private EditText mPasswordEdit;
	@ViewBinding(id = R.id.login_textview_tip)
	private TextView mTipView;

	/**
	 * Taken from the intent so it can be passed on unchanged to the register screen.
	 */
	private boolean mbNoback = false;

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setTitle(getString(R.string.login));
		getCCSupportActionBar().setNaviBtn(getString(R.string.register), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This screen finishes before register opens, so it does not stay underneath. The
				// typed text is passed untrimmed.
				finish();
				NV.open(CChongLoginActivity40.this, RegisterActivity40.class,
						"k2", mUsernameEdit.getText().toString(),
						"k3", mPasswordEdit.getText().toString(),
						"no_back", mbNoback);
			}
		});
	}

	/**
	 * The base onContinueCreate calls this after its own super call, so it runs before this class
	 * sets the title and the register button.
	 */
	@Override
	protected void parseExtras() {
		mUsernameEdit.setText(getIntent().getStringExtra("k2"));
		mPasswordEdit.setText(getIntent().getStringExtra("k3"));
		mbNoback = getIntent().getBooleanExtra("no_back", false);
		getCCSupportActionBar().showBackBtn(!mbNoback);
		String tip = getIntent().getStringExtra("z13");
		// When z13 is missing or empty, the tip view keeps the visibility it has in the layout.
		if (!TextUtils.isEmpty(tip)) {
			mTipView.setText(tip);
			mTipView.setVisibility(View.VISIBLE);
		}
	}

	@ClickResponder(idStr = "login_button_login")
	protected void onLogin(View v) {
		String username = mUsernameEdit.getText().toString().trim();
		String password = mPasswordEdit.getText().toString().trim();
		// The username is checked first, so only one toast shows even when both fields are wrong.
		if (!InputValidator.isUsernameValid(username)) {
			showToast(R.string.register_username_err);
		} else if (!InputValidator.isPasswordValid(password)) {
			showToast(R.string.register_password_err);
		} else {
			login(username, password);
		}
	}
}
