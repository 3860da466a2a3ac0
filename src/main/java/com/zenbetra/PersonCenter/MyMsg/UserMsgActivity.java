/*
 * Hosts the MsgListFragment declared in the layout and two tab views. Each tab click, and the
 * starting tabID, go through selectTab. selectTab marks that tab as selected and calls setType on
 * the list with "sys" or "chat", which reloads the list.
 */
package com.zenbetra.PersonCenter.MyMsg;

import android.os.Bundle;
import android.view.View;

import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.IntentArgs;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.dapp.R;

/** The user's messages: tab 0 system messages, tab 1 chats (extra tabID). */
@ContentView(id = R.layout.activity_user_msg)
public class UserMsgActivity extends CCSupportNetworkActivity {

    /**
     * Any value other than 1 gives the system tab; for example, tabID 2 behaves like 0.
     */
    @IntentArgs(key = "tabID")
    private int mTabID = 0;

    @ViewBinding(id = R.id.msg_tab_sys)
    private View mTabSys;

    @ViewBinding(id = R.id.msg_tab_chat)
    private View mTabChat;

    private MsgListFragment mList;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getString(R.string.usercenter_my_messages));
        // The fragment is looked up, not created, so activity_user_msg must declare it under
        // list_detail_fragment before selectTab uses it.
        mList = (MsgListFragment) getSupportFragmentManager().findFragmentById(R.id.list_detail_fragment);
        mTabSys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        mTabChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
        // Loads the starting tab. Tapping the current tab again reloads it, because selectTab
        // always calls setType.
        selectTab(mTabID);
    }

    private void selectTab(int tab) {
        // Both flags come from the same test, so exactly one tab is selected for any value.
        mTabSys.setSelected(tab != 1);
        mTabChat.setSelected(tab == 1);
        mList.setType(tab == 1 ? "chat" : "sys");
    }
}
