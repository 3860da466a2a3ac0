/*
 * Form screen that adds a family member. The save button reads the mobile and relation fields and
 * checks that both are non-empty. It then calls AddFamilyUser, which sends FamilyAddUserOperation
 * for the logged-in user through the scheduler. The server's message is toasted, and the screen
 * closes only when the status is "success". strMobile and strRelation are written by the click
 * handler and read by AddFamilyUser, so they must be captured before it runs.
 */
package com.zenbetra.PersonCenter.Family;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.banner.UserInfo;

@ContentView(id = R.layout.activity_edit_patient_profile)
public class FamilyProfileEditActivity40 extends CCSupportNetworkActivity {

    @ViewBinding(id = R.id.edit_mobile)
    protected EditText mMobile;

    @ViewBinding(id = R.id.edit_relation)
    protected EditText mRelation;

    @ViewBinding(id = R.id.button_save)
    protected Button mSaveProfile;

    private String strMobile;
    private String strRelation;

    /**
     * Reads strMobile and strRelation as the click handler left them. If they are still null, the
     * URL encoding in the operation throws, and the outer catch only prints the trace.
     */
    public void AddFamilyUser() {
        try {
            DefaultOperationCallback callback = new DefaultOperationCallback(this.getApplicationContext()) {
                @Override
                public void operationExecutedSuccess(Operation op, Operation.OperationResult ret) {

                    try {
                        FamilyAddUserOperation.FamilyAddUserResult result = ((FamilyAddUserOperation.FamilyAddUserResult) ret.getData());
                        // The server message is shown whatever the status, so failures also give
                        // feedback.
                        Toast.makeText(FamilyProfileEditActivity40.this, result.msg, Toast.LENGTH_SHORT).show();

                        // Only the exact status "success" closes the screen; any other status, or
                        // null, keeps the form open for correction.
                        if(TextUtils.equals("success", result.status))
                        {
                            FamilyProfileEditActivity40.this.finish();
                            return;
                        }



                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            // A missing logged-in user would throw here, and the outer catch would swallow it.
            UserInfo userInfo = BloodApp.getInstance().getCCUser();
            FamilyAddUserOperation op = new FamilyAddUserOperation(userInfo.Username, strMobile, strRelation, callback);
            // The adding_family text is passed along with the operation and this activity as the
            // context.
            getScheduler().sendBlockOperation(this, op,
                    this.getString(R.string.adding_family));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        this.setTitle(R.string.editpatientprofile_title);

        this.mSaveProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is copied on every click, so AddFamilyUser always sends what is
                // currently typed.
                strMobile = mMobile.getText().toString();
                strRelation = mRelation.getText().toString();

                // Mobile is checked first, so if both fields are empty only the mobile error
                // (register_username_err) appears.
                if (TextUtils.isEmpty(strMobile) ) {
                    FamilyProfileEditActivity40.this.showToast(R.string.register_username_err);
                }
                else if (TextUtils.isEmpty(strRelation) ) {
                  FamilyProfileEditActivity40.this.showToast(R.string.register_relation_err);
                } else {
                    AddFamilyUser();
                }
            }
        });
    }

}
