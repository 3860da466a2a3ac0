/*
 * Started service that downloads one APK per start command. Each command builds the target path in
 * the temp download folder from the "package" and "version" extras, queues a DownloadOperation on
 * a scheduler created on first use, and turns the request's stages into DownloadStatus broadcasts.
 * When the request returns, it starts installation on success and stops itself with that command's
 * startId. onDestroy shuts the scheduler down.
 */
package com.zenbetra.MainPage;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.zenbetra.Common.Utility.FileUtils;
import com.zenbetra.Common.Utility.PackageUtils;
import com.zenbetra.G7Annotation.Network.Http.HttpRequest.G7HttpRequestCallback;
import com.zenbetra.G7Annotation.Network.Http.HttpRequest.G7HttpResponse;
import com.zenbetra.dapp.network.OperationScheduler;
import com.zenbetra.dapp.network.download.DownloadOperation;

import java.io.File;

/**
 * Downloads the new version's APK named by the extra "url" (extras "package", "version" name the file),
 * tells LocalBroadcast "DOWNLOAD_STATUS_STATE_CHANGED" (int extra "DownloadStatus") how it goes, and
 * opens the installer when it is done.
 */
public class UpdateService extends Service {

    private OperationScheduler mScheduler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent carries nothing to download, so the command ends at once.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        if (mScheduler == null) {
            mScheduler = new OperationScheduler(this);
        }
        // Package "x" and version "2.1" give "x_2.1.apk"; an absent extra becomes the text "null"
        // in the name.
        final String path = new File(FileUtils.getTempDownloadPath(),
                intent.getStringExtra("package") + "_" + intent.getStringExtra("version") + ".apk").getAbsolutePath();
        mScheduler.sendOperation(new DownloadOperation(intent.getStringExtra("url"), path, 2, null), new G7HttpRequestCallback() {
            @Override
            public void onRequestStart() {
                setDownloadStatus(DownloadStatus.Init);
            }

            @Override
            public void onRequestProgress(Integer... values) {
                setDownloadStatus(DownloadStatus.Downloading);
            }

            @Override
            public void onRequestCancelled(G7HttpResponse response) {
                // A cancelled request is reported as Corrupt.
                setDownloadStatus(DownloadStatus.Corrupt);
            }

            @Override
            public void onRequestReturn(G7HttpResponse response) {
                if (response.isSuccess()) {
                    setDownloadStatus(DownloadStatus.Finish);
                    PackageUtils.installApp(UpdateService.this, path);
                } else {
                    setDownloadStatus(DownloadStatus.Failed);
                }
                // stopSelf(startId) stops the service only if no later start command has arrived,
                // so a newer download keeps it running.
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mScheduler != null) {
            mScheduler.destroy();
        }
        super.onDestroy();
    }

    private void setDownloadStatus(DownloadStatus status) {
        Intent intent = new Intent("DOWNLOAD_STATUS_STATE_CHANGED");
        // The ordinal is sent, so receivers depend on the constant order: Init 0, Downloading 1,
        // Corrupt 2, Finish 3, Failed 4; reordering changes what sent values mean.
        intent.putExtra("DownloadStatus", status.ordinal());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public enum DownloadStatus {
        Init,
        Downloading,
        Corrupt,
        Finish,
        Failed
    }
}
