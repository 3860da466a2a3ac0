/*
 * Hosts the pedometer screen. It has a custom action bar driven by a PedometerStateComponent and
 * one PedometerFunctionFragment, which is reused under a tag when the activity is recreated.
 * onContinueCreate must build the action bar before the fragment, so the fragment gets the state
 * component. It must run getBundle after the fragment exists, because getBundle writes the
 * fragment's date. Extras from later intents are read again in onNewIntent. Back navigation opens
 * MainActivity first when the screen was started by the local push action or ACTION_MAIN.
 */
package com.zenbetra.dapp.Modules.HealthTools.StepCounter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.Common.View.ActionBarView;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.G7Annotation.Utils.PreferenceUtils;
import com.zenbetra.MainPage.MainActivity;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.Function.PedometerFunctionFragment;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.component.PedometerStateComponent;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.storage.StepCounterManager;
import com.zenbetra.dapp.R;

@ContentView(id = R.layout.activity_pedometer)
public class PedometerActivity extends CCSupportNetworkActivity {

    /**
     * Also used as the fragment tag, so a recreated activity can find the fragment the fragment
     * manager kept.
     */
    public static final String TAG = "Pedometer";
    public static final String BACKGROUND_SUPPORT = "KEY_STEP_COUNTER_BACKGROUND_SUPPORT_NEW";
    public static final String COMPETITION_LEARNED = "COMPETITION_LEARNED";
    private PedometerFunctionFragment mFunctionFragment;
    private PedometerStateComponent mStateComponent;
    /**
     * Starts true. It is compared with the "att" extra in getBundle, and when false, onResume
     * clears the new-push preference.
     */
    private boolean mSelected = true;

    /**
     * Each click flips the selection state and calls replaceFragment.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mSelected = !mSelected;
            replaceFragment();
        }
    };

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        // The first call creates the ActionBarView and applies the custom action bar layout;
        // setActionbar then gets the cached instance.
        getCCSupportActionBar();
        setActionbar();
        initFragment();
        // Must come after initFragment, because getBundle may assign mFunctionFragment.date.
        getBundle();
        checkBackgroundSupport();
    }

    private void setActionbar() {
        ActionBarView actionBarView = getCCSupportActionBar();
        // Created here, before initFragment runs, so the fragment never gets a null state
        // component.
        mStateComponent = new PedometerStateComponent(this);
        actionBarView.setCustomView(mStateComponent.getCustomView());
        actionBarView.showBackBtn(true);
        actionBarView.setTitle(getString(R.string.pedometer_title));
        setTitle(getString(R.string.pedometer_title));
    }

    private void initFragment() {
        FragmentManager manager = getSupportFragmentManager();
        mFunctionFragment = (PedometerFunctionFragment) manager.findFragmentByTag(TAG);
        // After recreation the fragment is already attached under TAG. Only the new state
        // component has to be wired in; adding a second fragment is not needed.
        if (mFunctionFragment != null) {
            mFunctionFragment.setStateComponent(mStateComponent);
            return;
        }
        mFunctionFragment = new PedometerFunctionFragment();
        mFunctionFragment.setStateComponent(mStateComponent);
        FragmentTransaction transaction = manager.beginTransaction();
        // Added with TAG so the lookup above finds this same fragment on the next creation.
        transaction.add(R.id.pedometer_fragment_content, mFunctionFragment, TAG);
        transaction.commit();
    }

    @Override
    public ActionBarView getCCSupportActionBar() {
        // Lazily applies the custom action bar layout and wraps it in an ActionBarView the first
        // time it is needed.
        if (mActionBar == null) {
            getSupportActionBar().setCustomView(R.layout.pedometer_action_bar);
            mActionBar = new ActionBarView(this);
        }
        // If the view is not initialized, the cache is cleared and null is returned, so the next
        // call builds it again; callers get null in that case.
        if (!mActionBar.isViewInited()) mActionBar = null;

        return mActionBar;
    }

    private void replaceFragment() {
    }

    private void resetActionbar() {
    }

    @Override
    public void onBackPressed() {
        defaultBackPressed();
    }

    private void defaultBackPressed() {
        boolean fromPush = fromPush();
        // When started from the step-counter push or as ACTION_MAIN, MainActivity is opened with
        // "f0" = 1 before this screen closes, so back leads to the main screen.
        if (fromPush) {
            NV.open(this, MainActivity.class, "f0", Integer.valueOf(1));
        }
        super.onBackPressed();
    }

    /**
     * Returns true for the local step-counter push action or ACTION_MAIN. Each true result also
     * broadcasts the app-init action, and this happens on every back press.
     */
    private boolean fromPush() {
        boolean pushArrived = false;
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)
                    && (action.equals("com.zenbetra.dapp_LOCK.Module.HealthTools.StepCounter.STEP_COUNTER_LOCAL_PUSH_ACTION")
                    || action.equals(Intent.ACTION_MAIN))) {
                pushArrived = true;
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.zenbetra.BloodApp.ACTION_APP_INIT"));
            }
        }
        return pushArrived;
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // Replaces the stored intent so getBundle reads the new extras instead of the first
        // launch's.
        setIntent(newIntent);
        getBundle();
    }

    private void getBundle() {
        // getExtras returns a copy, so values can still be read from this bundle after they are
        // removed from the intent below.
        Bundle bundle = getIntent().getExtras();
        // Only acts when "att" is present. Removing the consumed keys means a later call on the
        // same intent does not apply them a second time.
        if (bundle != null && bundle.containsKey("att")) {
            // Defaults to true, the same as the initial mSelected.
            boolean select = bundle.getBoolean("att", true);
            getIntent().removeExtra("att");
            if (bundle.containsKey("z0"))
                getIntent().removeExtra("z0");
            if (bundle.containsKey("c4"))
                getIntent().removeExtra("c4");
            if (bundle.containsKey("h12")){
                // Relies on mFunctionFragment already being set by initFragment.
                mFunctionFragment.date = bundle.getString("h12");
                getIntent().removeExtra("h12");
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.zenbetra.BloodApp.ACTION_APP_INIT"));
            // "z4" is removed whether or not it was present.
            getIntent().removeExtra("z4");
            // replaceFragment runs only when the selection actually changes. For example,
            // att=false while mSelected is true sets it to false and swaps.
            if (select != mSelected) {
                mSelected = select;
                replaceFragment();
            }
        }
    }

    private void checkBackgroundSupport() {
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Tells the step counter manager this activity is visible, on every resume.
        StepCounterManager.sharedInstance().activityShown(this);
        // The action bar back button goes through defaultBackPressed, the same path as the
        // hardware back key.
        getCCSupportActionBar().setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                defaultBackPressed();
            }
        });
        // On the unselected tab the new-push flag is cleared each time the screen resumes.
        if (!mSelected) PreferenceUtils.set(this, "com.zenbetra.dapp.HasNewPush", false);
        resetActionbar();
    }
}
