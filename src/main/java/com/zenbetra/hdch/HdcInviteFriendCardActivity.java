/*
 * Shows the layout named in @ContentView with the invite-friend title; it sets up no listeners and
 * sends no requests.
 */
package com.zenbetra.hdch;

import android.os.Bundle;

import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.dapp.R;

/** The invite card screen; the invite screen only opens it. */
@ContentView(id = R.layout.activity_hdc_invite_friend_card)
public class HdcInviteFriendCardActivity extends CCSupportNetworkActivity {

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getString(R.string.hdc_invite_friend));
    }
}
