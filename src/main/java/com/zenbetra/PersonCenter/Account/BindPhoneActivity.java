/*
 * Collects a phone number and password, validates them, and posts a userBind request that also
 * carries the cached user's username and type. On success the cached user is replaced with the one
 * the server returns, credentials are stored in preferences, and the activity finishes with
 * RESULT_OK. Skipping, or an OK result for ACTIVATE_REQ, also finishes with RESULT_OK.
 */
package com.zenbetra.PersonCenter.Account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.Common.Utility.InputValidator;
import com.zenbetra.G7Annotation.Annotation.ClickResponder;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.IntentArgs;
import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.G7Annotation.Navigator.URLRegister;
import com.zenbetra.G7Annotation.Network.Http.G7HttpMethod;
import com.zenbetra.G7Annotation.Utils.PreferenceUtils;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.json.JSONRequestOperation;

/**
 * 使用第三方登录成功后, 需要用户输入自己的手机号用于绑定账号.
 */
@ContentView(id = R.layout.activity_bind_phone)
@URLRegister(url = "cchong://register/bindphone/")
public class BindPhoneActivity extends CCSupportNetworkActivity {

    /**
     * Request code that onActivityResult checks.
     */
    private static final int ACTIVATE_REQ = 68;
    @ViewBinding(id = R.id.bindphone_textedit_phone)
    protected EditText mPhoneEdit;

    @ViewBinding(id = R.id.login_edittext_password)
    protected EditText mPasswordEdit;

    @ViewBinding(id = R.id.bindphone_button_skip)
    protected View mSkipButton;

    @ViewBinding(id = R.id.bindphone_button_submit)
    protected View mSubmit;

    /**
     * Filled from the intent key "hw28" and defaults to true. When false, onContinueCreate hides
     * the skip button.
     */
    @IntentArgs(key = "hw28")
    protected boolean mShowSkip = true;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for ACTIVATE_REQ finishes this screen, passing RESULT_OK on; every
        // other result goes to the superclass.
        if (requestCode == ACTIVATE_REQ && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        if (mShowSkip)
            mSkipButton.setVisibility(View.VISIBLE);
        else
            mSkipButton.setVisibility(View.GONE);
    }

    /**
     * Validation stops at the first bad field and shows its toast without sending anything. The
     * submit button stays disabled while the request runs, so repeated taps cannot send a second
     * bind, and each callback enables it again.
     */
    @ClickResponder(idStr = "bindphone_button_submit")
    protected void onSubmitPhone(View v) {
        String phone = mPhoneEdit.getText().toString();
        String password = mPasswordEdit.getText().toString();
        if (!InputValidator.isUsernameValid(phone)) {
            showToast(R.string.register_username_err);
            return;
        }

        if (!InputValidator.isPasswordValid(password)) {
            showToast(R.string.register_password_err);
            return;
        }

        showDialog(R.string.loading, "loading");
        mSubmit.setEnabled(false);

        // Form fields are given as a flat name/value array and sent by POST. The response is
        // parsed into BindPhoneResponse.
        Operation op = new JSONRequestOperation("http://api-host.example/api/do_v2.php", BindPhoneResponse.class, new String[]{
                "Action", "userBind", "third_username", BloodApp.getInstance().getCCUser().Username, "third_usertype", BloodApp.getInstance().getCCUser().Type,
                "mobile", phone, "password", password
        }, G7HttpMethod.POST, new Operation.OperationCallback() {
            @Override
            public void operationExecutedFailed(Operation operation, Exception e) {
                // Re-enables submit, closes the "loading" dialog and shows the generic error. The
                // success path also calls this for a null result or an unknown status.
                mSubmit.setEnabled(true);
                dismissDialog("loading");
                showToast(R.string.default_network_error);
            }

            @Override
            public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                mSubmit.setEnabled(true);
                // A missing result or empty data is handled as a failure, which also closes the
                // dialog that is dismissed only after this check.
                if (result == null || result.getData() == null){
                    operationExecutedFailed(operation, null);
                    return;
                }
                dismissDialog("loading");
                BindPhoneResponse response = (BindPhoneResponse) result.getData();

                // For "success", the password typed here is set on the returned user before it is
                // cached and saved, so that the stored user has it. For "failed", the server's
                // message is shown and the screen stays open for another try. Any other status
                // falls back to the generic error.
                if (response.mStatus.equals("success")) {
                    showToast(getString(R.string.bindphone_bind_succ));
                    UserInfo user = response.mUsr;

                    user.setPassword(password);
                    BloodApp.getInstance().setCCUser(user);
                    // Username, password, Fix and FixTime are saved under preference keys cc1 to
                    // cc4.
                    PreferenceUtils.set(getApplication(), "cc1", user.Username);
                    PreferenceUtils.set(getApplication(), "cc2", password);
                    PreferenceUtils.set(getApplication(), "cc3", user.Fix);
                    PreferenceUtils.set(getApplication(), "cc4", user.FixTime);

                    setResult(Activity.RESULT_OK);
                    finish();
                } else if (response.mStatus.equals("failed")) {
                    showToast(response.mMsg);
                }  else {
                    operationExecutedFailed(operation, null);
                }
            }
        });

        op.sendOperation(getScheduler());
    }

    /**
     * Maps the response JSON keys "status", "msg" and "res", the last of which is parsed as a
     * UserInfo.
     */
    public static class BindPhoneResponse extends JSONableObject {
        @JSONDict(key = "status")
        protected String mStatus;
        @JSONDict(key = "msg")
        protected String mMsg;

        @JSONDict(key = "res")
        protected UserInfo mUsr;
    }

    @ClickResponder(idStr = "bindphone_button_skip")
    public void skip(View v) {
        // Skipping returns the same RESULT_OK as a successful bind, so a caller cannot tell them
        // apart by the result code alone.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
