/*
 * Hosts a chat detail screen whose content is a fragment declared in the layout. The intent extras
 * are injected into the annotated fields. onContinueCreate then sets the title, looks up that
 * fragment and hands it all seven values in one initData call.
 */
package com.zenbetra.PersonCenter.Family;

import android.os.Bundle;

import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.IntentArgs;
import com.zenbetra.dapp.R;

@ContentView(id = R.layout.family_chat_detail)
public class FamilyChatDetailActivity extends CCSupportNetworkActivity {
    private FamilyChatDetailFragment mDetailFragment;

    @IntentArgs(key = "user_name")
    private String user_name = "";

    @IntentArgs(key = "user_code")
    private String user_code = "";

    @IntentArgs(key = "nickname")
    private String nickname = "";

    @IntentArgs(key = "userface")
    private String userface = "";

    @IntentArgs(key = "user_gender")
    private String user_gender = "";

    @IntentArgs(key = "is_fun")
    private boolean is_fun = false;

    @IntentArgs(key = "is_friend")
    private boolean is_friend = false;


    public FamilyChatDetailActivity()
    {
        mDetailFragment = null;
    }



    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getString(R.string.cc_chat_chat));

        // The fragment is not created here; it comes from the layout named in ContentView. The
        // cast assumes list_detail_fragment is a FamilyChatDetailFragment.
        mDetailFragment = (FamilyChatDetailFragment) getSupportFragmentManager().findFragmentById(R.id.list_detail_fragment);
        // user_code is passed before user_name, which is the reverse of the field order, so keep
        // this order if initData changes.
        mDetailFragment.initData( user_code, user_name, nickname, userface, user_gender, is_fun, is_friend);

    }



}
