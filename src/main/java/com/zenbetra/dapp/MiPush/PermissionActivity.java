/*
 * Short-lived screen that MessageReceiver opens with a permissions extra. It requests whichever of
 * those permissions are missing and re-initialises push once at least one is granted, then closes.
 */
package com.zenbetra.dapp.MiPush;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.zenbetra.BloodApp.BloodApp;

public class PermissionActivity extends Activity {
    private static final int PERMISSION_REQUEST = 1;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (Build.VERSION.SDK_INT >= 23) {
            String[] stringArrayList = getIntent().getStringArrayExtra("permissions");
            // A null permissions extra would throw here. If even one permission is missing, the
            // whole list is requested and the activity stays open for the result.
            boolean reFlag = false;
            for (int i = 0; i < stringArrayList.length; i++) {
                if (checkSelfPermission(stringArrayList[i])!= PackageManager.PERMISSION_GRANTED) {
                    reFlag = true;
                    break;
                }
            }
            if (reFlag) {
                requestPermissions(stringArrayList, PERMISSION_REQUEST);
                return;
            }
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST) {
            // j becomes 1 if any single permission was granted. An empty result, as when the
            // request is cancelled, leaves it 0, so push is not re-initialised.
            int j = 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    j = 1;
                }
            }
            if (j != 0) {
                Log.w("PermissionActivity", "Permissions granted:");
                BloodApp.reInitPush(this);
            }
            finish();
        }

    }
}
