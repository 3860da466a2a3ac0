/*
 * Shows an invite text made of a fixed string plus an address carrying the current user's
 * UserCode. The user can copy that text to the clipboard or share it through a dialog listing apps
 * that accept plain-text ACTION_SEND. A marquee shows four hint strings. Each onResume requests
 * the invite list; a non-empty result fills the list view and shows the number of invitees and the
 * sum of their invite_power values. Both copy and share read the EditText at click time, so any
 * edits the user made are what get copied or shared.
 */
package com.zenbetra.hdch;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCDoctorNetworkActivity40;
import com.zenbetra.Common.Utility.ActivityNavigator;
import com.zenbetra.Common.View.MarqueeTextView;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.PersonCenter.Share.CChongShareDialogEn;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.Operation;

import java.util.ArrayList;

@ContentView(id = R.layout.activity_invite_friend)
public class HdcInviteFriendActivity extends CCDoctorNetworkActivity40 {
    private TextView mInviteNumber;
    private TextView mInvitePowerNumber;
    private ListView mListView;
    /**
     * The copy and share listeners are registered before this field is assigned. They only read it
     * when clicked, by which time onContinueCreate has set it.
     */
    private EditText edittext_content;
    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        mListView = (ListView) this.findViewById(R.id.listView);
        mInviteNumber = (TextView) this.findViewById(R.id.id_hdc_invite_number);
        mInvitePowerNumber = (TextView) this.findViewById(R.id.id_hdc_invite_power_number);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ActivityNavigator.bindStartActivity(this, R.id.id_btn_gen_invite_card, HdcInviteFriendCardActivity.class);

        this.findViewById(R.id.id_btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the current field text on the clipboard as plain text. The toast shows the
                // confirmation string with the copied text on the next line.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(edittext_content.getText().toString());
                Toast.makeText(HdcInviteFriendActivity.this,getString(R.string.hdc_had_copy)+"\n" + edittext_content.getText().toString(), Toast.LENGTH_SHORT).show();

            }
        });
        MarqueeTextView marqueeTextView = (MarqueeTextView)findViewById(R.id.marqueeTv);
        // Passes the text_normal dimension converted to whole pixels.
        marqueeTextView.setTextSize(getResources().getDimensionPixelOffset(R.dimen.text_normal));

        marqueeTextView = (MarqueeTextView)findViewById(R.id.marqueeTv);
        // These four strings are handed to the marquee in this order.
        ArrayList<String> list = new ArrayList<>();
        list.add(getString(R.string.hdc_invite_get_friend_power));
        list.add(getString(R.string.hdc_invite_friend_inc_value));
        list.add(getString(R.string.hdc_invite_register_info));
        list.add(getString(R.string.hdc_invite_how_to_inivite));
        marqueeTextView.setTextArraysString(list);

        edittext_content = (EditText) this.findViewById(R.id.edittext_content);
        // The invite text is the fixed invite string followed by an address ending in the user's
        // UserCode.
        edittext_content.setText(
                getString(R.string.hdc_invite_string)
                        + " http://invite.example/reg.php?i=" + BloodApp.getInstance().getCCUser().UserCode);

        // Tapping the title opens the share dialog. queryIntentActivities with flags 0 lists
        // activities that accept a text/plain ACTION_SEND, and that list is passed to the dialog
        // shown under the tag "DAUshare".
        this.findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CChongShareDialogEn dialog = new CChongShareDialogEn();
                dialog.setData(HdcInviteFriendActivity.this);
                dialog.setDauInfo(getString(R.string.share), getString(R.string.hdc_register_bonus_gain) ,
                        edittext_content.getText().toString());
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                dialog.setResolveData(getPackageManager().queryIntentActivities(intent, 0));
                showDialog(dialog, "DAUshare");
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests again on every resume, so the count and total reflect invites made while the
        // screen was away.
        tryGetInviteList();
    }

    private void tryGetInviteList() {
        Operation operation = new InviteListRequest(new Operation.OperationCallback() {
            @Override
            public void operationExecutedSuccess(Operation sender, Operation.OperationResult result) {
                try {
                    InviteListRequest.InviteListResult resoult = (InviteListRequest.InviteListResult) result.getData();
                    // An empty result leaves the list, count and total at their previous values.
                    if(!resoult.results.isEmpty()
                            && (resoult.results.size() > 0)) {
                        InviteListAdapter adapter = new InviteListAdapter(HdcInviteFriendActivity.this, resoult.results);
                        mListView.setAdapter(adapter);
                        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        linearParams.height = adapter.getListHeightHint();
                        mListView.setLayoutParams(linearParams);

                        // For example, two invitees with invite_power "5" and "10" show count 2
                        // and total 15. A non-numeric invite_power throws inside the loop, and the
                        // catch below then leaves the count updated but the total unchanged.
                        mInviteNumber.setText(resoult.results.size() + "");
                        int totalPower = 0;
                        for(int i = 0; (i < resoult.results.size()); i++) {
                            totalPower += Integer.parseInt(resoult.results.get(i).invite_power);
                        }
                        mInvitePowerNumber.setText(totalPower + "");
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void operationExecutedFailed(Operation sender, Exception error) {
            }

        });

        this.getScheduler().sendOperation(operation);
    }

}
