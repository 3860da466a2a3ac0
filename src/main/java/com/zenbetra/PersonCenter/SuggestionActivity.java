/*
 * Collects feedback: the user picks a satisfaction score in SatisfactionActivity and types a
 * message, and submit is enabled only once both exist. Submitting sends a FeedbackOperation
 * through the scheduler with the text, the short app version, the score and the current username,
 * and a progress dialog covers the wait. Success shows a confirmation that closes the screen;
 * failure shows a toast and keeps the form.
 */
package com.zenbetra.PersonCenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.BloodApp.VersionInfo;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.Common.Dialog.ProgressDialogFragment;
import com.zenbetra.Common.Utility.PreferenceKeys;
import com.zenbetra.G7Annotation.Annotation.ClickResponder;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.IntentArgs;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.G7Annotation.Navigator.URLRegister;
import com.zenbetra.G7Annotation.Utils.PreferenceUtils;
import com.zenbetra.PersonCenter.MyTopic.MyFeedbackTopicActivity;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.net.feedback.FeedbackOperation;

/**
 * 意见反馈
 */
@ContentView(id = R.layout.activity_suggestion)
@URLRegister(url = "cchong://usercenter/suggest/")
public class SuggestionActivity extends CCSupportNetworkActivity {
    
    @ViewBinding(id=R.id.suggestion_textview_satisfaction)
    private TextView mSatisfactionTextView;
    
    @ViewBinding(id=R.id.suggestion_edittext_content)
    private EditText mSuggestionEdit;
    
    @ViewBinding(id=R.id.suggestion_button_submit)
    private View mSubmitButton;
    @ViewBinding(id=R.id.suggestion_scrollview)
    private ScrollView mScrollLayout;

    /**
     * Holds -1 until SatisfactionActivity returns a score; SubmitToggleWatcher keeps submit
     * disabled while it is -1.
     */
    private int mSatisfaction = -1;

    @IntentArgs(key = "k1")
    private String from = "about";
    
    /**
     * True when any value other than the default -1 is stored under KEY_FEEKBACKED_SCORE; for
     * example, a stored 3 gives true.
     */
    private boolean hasAlreadyScored() {
        Integer feedbackedScore = PreferenceUtils.get(this, PreferenceKeys.KEY_FEEKBACKED_SCORE, -1);
        return feedbackedScore == -1 ? false : true;
    }
    
    /**
     * Stores the score, shows it as the label's text (4 becomes "4"), and removes all four
     * compound drawables from the label.
     */
    private void setSatisfaction(int value) {
        mSatisfaction = value;
        mSatisfactionTextView.setText(""+mSatisfaction);
        Drawable left=null,top=null,right=null,bottom=null; 
        mSatisfactionTextView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom); 

    }

    /**
     * Request 0x31 is the one onChooseSatisfaction uses, and the score arrives as int extra k0.
     * Submit is enabled here if text is already present, because the text watcher runs only on
     * edits and kept the button off while no score existed. Other requests go to the superclass.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (requestCode == 0x31) {
    		if (resultCode == RESULT_OK) {
	    		Bundle paramBundle = data.getExtras();
	    		int value = paramBundle.getInt("k0");
	            setSatisfaction(value);
	            if (!TextUtils.isEmpty(mSuggestionEdit.getText().toString())) {
	                mSubmitButton.setEnabled(true);
	            }
    		}
    	} else {
    		super.onActivityResult(requestCode, resultCode, data);
    	}
    }

    @ClickResponder(idStr = "suggestion_layout_satisfaction")
    protected void onChooseSatisfaction(View view){
		NV.openForResult(this, 0x31, SatisfactionActivity.class);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(R.string.suggestion_activity_title);
        
        // 检查提交按钮的可点击状态
        mSubmitButton.setEnabled(false);
        mSuggestionEdit.addTextChangedListener(new SubmitToggleWatcher());
        // Stops the ScrollView from taking touches that start in the edit box, so long text
        // scrolls inside the box. Returning false lets the EditText still handle the event.
        mSuggestionEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mScrollLayout.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // The action bar's navigation button opens MyFeedbackTopicActivity with the feedback
        // history.
        getCCSupportActionBar().setNaviBtn(getString(R.string.cc_feedback_hisory), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(SuggestionActivity.this, MyFeedbackTopicActivity.class);
                startActivity(i);
            }
        });

        // Signed-in users see no hint in the edit box.
        if (!TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)){
            mSuggestionEdit.setHint("");
        }
    	
    }
    
    /**
     * The progress dialog is dismissed in both callbacks. The success dialog cannot be cancelled
     * by the user, and both its confirm button and its cancel listener finish the activity.
     */
    @ClickResponder(idStr="suggestion_button_submit")
    protected void onSubmitSuggestion(View view){

    	final ProgressDialogFragment progressDialog = new ProgressDialogFragment();
    	progressDialog.setTitle(getString(R.string.submitting));
    	showDialog(progressDialog, "");
		Operation.OperationCallback callback = new Operation.OperationCallback() {
			@Override
			public void operationExecutedFailed(Operation paramOperation,
					Exception paramException) {
				progressDialog.dismiss();
				showToast(R.string.suggest_faild);
			}

			@Override
			public void operationExecutedSuccess(Operation paramOperation,
					Operation.OperationResult paramOperationResult) {
				progressDialog.dismiss();
				
				new AlertDialog.Builder(SuggestionActivity.this)
				.setMessage(getString(R.string.cc_feedback_msg))
				.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						finish();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				}).setCancelable(false).show();
			}
		};
		
    	UserInfo cinfo = BloodApp.getInstance().getCCUser();
		FeedbackOperation feedbackOperation = new FeedbackOperation(mSuggestionEdit.getText().toString(), 
				VersionInfo.getShortAppVersion(), String.valueOf(mSatisfaction), cinfo.Username, callback);
		getScheduler().sendOperation(feedbackOperation);
    }

    /**
     * Re-decides submit on every text change: off while no score is chosen, otherwise on exactly
     * when the text is non-empty. With score 4, typing ok enables it, and clearing the text
     * disables it again.
     */
    private class SubmitToggleWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before,
                int count) {
            if (mSatisfaction == -1) {
                mSubmitButton.setEnabled(false);
                return;
            }
            if (charSequence.toString().isEmpty()) {
                mSubmitButton.setEnabled(false);
            } else {
                mSubmitButton.setEnabled(true);
            }
        }

    }
    
}
