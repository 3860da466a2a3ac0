/*
 * Sends BloodApp.ACTION_APP_INIT as a local broadcast, starts MainActivity and finishes, so Back
 * from the tabs does not return here.
 */
package com.zenbetra.MainPage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.zenbetra.BloodApp.BloodApp;

/** The launcher: finishes the app's start-up and opens the tabs. */
public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BloodApp.ACTION_APP_INIT));
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
