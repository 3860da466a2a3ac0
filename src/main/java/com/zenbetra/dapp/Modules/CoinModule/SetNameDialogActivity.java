/*
 * Lets the user edit their nickname, starting from the app's current user's nickname. Saving first
 * checks which characters are used and how long the name is. A valid name goes to the server as a
 * blocking ModifyNicknameRequest, and the screen closes at once. When the request succeeds, the
 * callback writes the nickname into the app's user again and stores it with setCCUser.
 */
package com.zenbetra.dapp.Modules.CoinModule;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.Common.Utility.CharTypeUtils;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.PersonCenter.request.ModifyNicknameRequest;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.DefaultOperationCallback;

@ContentView(id = R.layout.dialog_mytask_set_name)
public class SetNameDialogActivity extends CCSupportNetworkActivity {
    @ViewBinding(id = R.id.modifyname_et)
    private EditText editText;

    @ViewBinding(id = R.id.modifyname_btn_save)
    private Button saveBtn;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getString(R.string.mytask_set_name_dialog_title));
        // Prefills the field with the current nickname, so an unchanged save resends the same
        // name.
        editText.setText(BloodApp.getInstance().getCCUser().Nickname);
        saveBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String nickname = editText.getText().toString();
                // An empty field skips every check and only shows the empty-name toast.
                if(!TextUtils.isEmpty(nickname)){
                    // Weighted length: each Chinese character counts 2 and every other allowed
                    // character counts 1, so "张三abc" gives 2+2+1+1+1 = 7.
                    int charLen = 0;
                    for (char c : nickname.toCharArray()) {
                        // Any character that is not Chinese, an English letter, a digit or a space
                        // rejects the whole name at once, before the length check runs.
                        if(!CharTypeUtils.isCNChar(c) && !CharTypeUtils.isENChar(c)
                                && !CharTypeUtils.isNumChar(c) && c != ' '){
                            Toast.makeText(SetNameDialogActivity.this,
                                    R.string.dialog_set_name_char_type_error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(CharTypeUtils.isCNChar(c)){
                            charLen+=2;
                        }else{
                            charLen++;
                        }
                    }
                    // The limit is 12 units. Six Chinese characters give exactly 12 and pass,
                    // while seven give 14 and are rejected.
                    if(charLen>12){
                        Toast.makeText(SetNameDialogActivity.this,
                                R.string.dialog_set_name_too_long, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The stored user is only saved through setCCUser after the server reports
                    // success.
                    DefaultOperationCallback operationCallback = new DefaultOperationCallback(SetNameDialogActivity.this) {
                        @Override
                        public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                            UserInfo userInfo = BloodApp.getInstance().getCCUser();
                            userInfo.Nickname = nickname;
                            BloodApp.getInstance().setCCUser(userInfo);
                        }
                    };
                    // The request is authenticated with the current user's username and password,
                    // taken from the same user object.
                    UserInfo userInfo = BloodApp.getInstance().getCCUser();
                    ModifyNicknameRequest request = new ModifyNicknameRequest(userInfo.Username,
                            userInfo.Password, nickname, operationCallback);
                    // Sends the request as a blocking operation and shows the "modifying name"
                    // text while it runs.
                    getScheduler().sendBlockOperation(SetNameDialogActivity.this, request,
                            getString(R.string.mytask_modifying_name));
                    // Sets the nickname on the fetched user object right away, without waiting for
                    // the request result.
                    userInfo.Nickname = nickname;

                    // Closes the dialog as soon as the request is sent, not when the response
                    // arrives.
                    finish();
                }else{
                    Toast.makeText(SetNameDialogActivity.this,
                            R.string.dialog_set_name_empty, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
