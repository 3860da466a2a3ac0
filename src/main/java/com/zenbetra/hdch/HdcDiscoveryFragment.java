/*
 * Discovery screen with three shortcuts to ranking lists and a news list below them. Each shortcut
 * opens HdcTopListActivity with a different "top_type" value, and NewsListHelper fills the news
 * list.
 */
package com.zenbetra.hdch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenbetra.BBS.News.NewsListHelper;
import com.zenbetra.Common.BaseFragment.CCCheckFragment;
import com.zenbetra.Common.Utility.ActivityNavigator;
import com.zenbetra.dapp.R;
import com.zenbetra.discovery.HdcTopListActivity;

public class HdcDiscoveryFragment extends CCCheckFragment {

    private ListView mListView;

    @Override
    protected void initView(View view) {
        super.initView(view);

        mListView = (ListView) findViewById(R.id.listViewNews);
        // Keeps the news list from taking focus.
        mListView.setFocusable(false);

        // The three bindings share the "top_type" key and differ only in the clicked view and the
        // ranking constant passed.
        ActivityNavigator.bindClickToActivity(getActivity(), R.id.top_power, HdcTopListActivity.class, "top_type", HdcTopListActivity.TOP_POWER);
        ActivityNavigator.bindClickToActivity(getActivity(), R.id.top_invite, HdcTopListActivity.class, "top_type", HdcTopListActivity.TOP_INVITE);
        ActivityNavigator.bindClickToActivity(getActivity(),R.id.top_step, HdcTopListActivity.class, "top_type", HdcTopListActivity.TOP_STEP);
        NewsListHelper.getList(getActivity(), mListView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_discovery, null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs only once the inflated views exist, since it looks them up by id.
        initView(view);
        view.invalidate();
    }
}
