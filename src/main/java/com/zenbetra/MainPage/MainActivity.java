package com.zenbetra.MainPage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.Operation;

/**
 * The tab bar. Its callers fix the indices: 0 the wallet, extra "f0"=1 the measure tab with the
 * pedometer card, 2 the workout tab, 3 the news/forum tab, 4 the user centre.
 */
@ContentView(id = R.layout.activity_main)
public class MainActivity extends CCSupportNetworkActivity {

    /** The page of each tab. */
    private static final Class<?>[] TAB_PAGES = {
            com.zenbetra.hdch.HdcFragment.class, // 0 wallet
            com.zenbetra.Measure.MeasureMenuFragment.class, // 1 measure, pedometer card
            com.zenbetra.hdch.HdcMeasureFragment.class, // 2 workout: steps, health plan, hr zone
            com.zenbetra.BBS.BBSIndexFragment.class, // 3 news/forum
            com.zenbetra.PersonCenter.UserCenterFragment.class, // 4 me
    };
    private static final int[] TAB_IDS = {R.id.main_tab_hdc, R.id.main_tab_measure, R.id.main_tab_workout, R.id.main_tab_news, R.id.main_tab_me};

    private int mTabIndex = -1;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int index = i;
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToTabAt(index);
                }
            });
        }
        jumpToTabAt(getIntent().getIntExtra("f0", 0));
        getScheduler().sendOperation(new VersionOperation(new Operation.OperationCallback() {
            @Override
            public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {
                AppUpdateHelper.showDlg(MainActivity.this);
            }

            @Override
            public void operationExecutedFailed(Operation op, Exception e) {
            }
        }));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        jumpToTabAt(intent.getIntExtra("f0", mTabIndex));
    }

    /** The user the Me tab's page was last built for: its links read the user when its view is built
     *  (a detached page builds it again when it is shown). */
    private String mMeUser;

    @Override
    protected void onResume() {
        super.onResume();
        String user = BloodApp.getInstance().getCCUser().Username;
        Fragment me = getSupportFragmentManager().findFragmentByTag("tab4");
        if (mMeUser != null && !mMeUser.equals(user) && me != null && !me.isDetached()) {
            getSupportFragmentManager().beginTransaction().detach(me).attach(me).commitAllowingStateLoss();
        }
        mMeUser = user;
    }

    public void jumpToTabAt(int index) {
        if (index < 0 || index >= TAB_IDS.length || index == mTabIndex) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // only the shown page's views stay in the window: pages look their shared ids up through the activity
        for (int i = 0; i < TAB_IDS.length; i++) {
            Fragment page = fm.findFragmentByTag("tab" + i);
            if (i != index && page != null) {
                ft.detach(page);
            } else if (i == index && page != null) {
                ft.attach(page);
            } else if (i == index) {
                page = Fragment.instantiate(this, TAB_PAGES[i].getName());
                ft.add(R.id.main_tab_content, page, "tab" + i);
            }
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
        ft.commitAllowingStateLoss();
        mTabIndex = index;
    }
}
