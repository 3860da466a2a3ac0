/*
 * Drives the app's update check from start to install under Robolectric. MainActivity's setup asks
 * StubServerHelper for the latest and forced versions and fills BloodApp's version fields.
 * AppUpdateHelper then starts UpdateService with the download URL, and the service's outcome is
 * read either from the install activity it launches or from its local status broadcasts. Each step
 * that leaves background work pending needs settle() before its result is read.
 */
package com.zenbetra.MainPage;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.testing.StubServerHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @Before
    public void setUp() {
        // Started before each test, because MainActivity's setup already sends the version request
        // that the assertions below read back.
        StubServerHelper.start();
    }

    @Test
    public void start_fillsTheVersionFields_andTheUpdateInstallsTheDownloadedApk() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the pending version request, so hasNewVersion and LatestVersion are filled
        // before they are read.
        StubServerHelper.settle();
        BloodApp app = BloodApp.getInstance();
        assertTrue(app.hasNewVersion);
        assertEquals("3.9.6", app.LatestVersion);
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // 3.9.5 is not below the forced 3.9.0

        // tryUpdate does not download anything itself; it starts UpdateService, and that intent is
        // taken from the application's started-service queue.
        AppUpdateHelper.tryUpdate(main);
        Intent start = shadowOf((Application) app).getNextStartedService();
        assertEquals("http://downloads.example/download/app/healthapp-3.9.6.apk", start.getStringExtra("url"));
        // Robolectric only records started services, so the service is created and given the same
        // intent by hand.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        StubServerHelper.settle();
        // Once the download settles, the service opens the saved file for install: the MIME type
        // is the APK type and the name ends in _396, which is 3.9.6 with its dots dropped.
        Intent install = shadowOf((Application) app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("_396.apk"));
    }

    @Test
    public void forcedVersion_showsTheDialog_aMissingApkIsReportedFailed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubServerHelper.settle();
        BloodApp app = BloodApp.getInstance();
        // A forced version above the installed one makes showDlg raise its dialog, and the changed
        // UpdateUrl points the download at a file the server does not have.
        app.ForceVersion = "4.0.0";
        app.UpdateUrl = "http://downloads.example/download/app/missing.apk";
        AppUpdateHelper.showDlg(main);
        StubServerHelper.settle();
        // Clicking the positive button is what starts UpdateService, so the started-service queue
        // is only read after the click.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent start = shadowOf((Application) app).getNextStartedService();

        final List<UpdateService.DownloadStatus> states = new ArrayList<UpdateService.DownloadStatus>();
        // Registered before the service runs so that no status broadcast is missed; each broadcast
        // carries a DownloadStatus ordinal, which values() turns back into the enum.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(UpdateService.DownloadStatus.values()[intent.getIntExtra("DownloadStatus", -1)]);
            }
        }, new IntentFilter("DOWNLOAD_STATUS_STATE_CHANGED"));
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        StubServerHelper.settle();
        // Only the last state is checked, so any states broadcast before the failure do not affect
        // the result.
        assertEquals(UpdateService.DownloadStatus.Failed, states.get(states.size() - 1));
    }
}
