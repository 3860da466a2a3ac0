/*
 * Downloads the separate pedometer APK into the temp download folder. Progress is stored as a
 * DownloadStatus in preferences, so static helpers can decide whether to download, install or do
 * nothing while the service is not running. downloadApp and downloadAppSilence call startService;
 * onStartCommand then sends the DownloadOperation through a lazily created OperationScheduler. The
 * request callback writes each status change and stops the service after a return or a cancel.
 */
package com.zenbetra.dapp.Modules.HealthTools.StepCounter;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;

import com.zenbetra.Common.Dialog.AlertDialogFragment;
import com.zenbetra.Common.Utility.ConnectivityHelper;
import com.zenbetra.Common.Utility.FileUtils;
import com.zenbetra.Common.Utility.PackageUtils;
import com.zenbetra.G7Annotation.Network.Http.HttpRequest.G7HttpRequestCallback;
import com.zenbetra.G7Annotation.Network.Http.HttpRequest.G7HttpResponse;
import com.zenbetra.G7Annotation.Service.SV;
import com.zenbetra.G7Annotation.Service.ServiceRegister;
import com.zenbetra.G7Annotation.Utils.PreferenceUtils;
import com.zenbetra.dapp.network.OperationScheduler;
import com.zenbetra.dapp.network.download.DownloadOperation;

import java.io.File;

@ServiceRegister(id = "download_pedometer")
public class PedometerDownloadService extends Service {
    /**
     * Used as the extra key of the start intent, always passed as false by startService.
     */
    public static final String APP_DOWNLOAD_MODE = "com.zenbetra.pedometer.mode";
    private static final String APP_DOWNLOAD_STATUS = "com.zenbetra.pedometer.status";
    private static final String TAG = "PedometerDownloadService";
    public static final String APP_PACKAGE_NAME = "com.zenbetra.Pedometer";
    private static final String APP_DOWNLOAD_URL = "http://downloads.example/download/app/latest/?app=7";
    private static final String APP_CHINESE_NAME = "计步器";

    private OperationScheduler mWebOperationScheduler;

    /**
     * Built once when the service instance is created and points at the same APK path that
     * hasDownload and installDownloadApp use.
     */
    private DownloadOperation mOperation = new DownloadOperation(APP_DOWNLOAD_URL, getDownloadAppPath(APP_PACKAGE_NAME), 2, null);
    private G7HttpRequestCallback mRequestCallback = new G7HttpRequestCallback() {
        @Override
        public void onRequestStart() {
            setDownloadStatus(DownloadStatus.Init);
        }

        @Override
        public void onRequestProgress(Integer... values) {
            // Every progress update writes Downloading to preferences again.
            setDownloadStatus(DownloadStatus.Downloading);
        }

        @Override
        public void onRequestCancelled(G7HttpResponse response) {
            // A cancelled request is recorded as Corrupt, and the service stops itself.
            setDownloadStatus(DownloadStatus.Corrupt);
            PedometerDownloadService.this.stopSelf();
        }

        @Override
        public void onRequestReturn(G7HttpResponse response) {
            // A returned request becomes Finish or Failed depending on isSuccess, and the service
            // stops either way.
            setDownloadStatus(response.isSuccess() ? DownloadStatus.Finish : DownloadStatus.Failed);
            PedometerDownloadService.this.stopSelf();
        }
    };

    public static boolean fileExists(String fileName) {
        File file = new File(fileName);
        return file.exists();
    }

    public static boolean isDownloading(Context context) {
        // Decided only from the stored status, not from whether the service is running.
        return getDownloadStatus(context) == DownloadStatus.Downloading;
    }

    private OperationScheduler getWebOperationScheduler() {
        if (mWebOperationScheduler == null) {
            mWebOperationScheduler = new OperationScheduler(this);
        }
        return mWebOperationScheduler;
    }

    public static void downloadAppSilence(Context context) {
        // A silent download starts only when all of these hold: the app is not installed, not
        // downloading, not already downloaded, and the connection type is "wifi". On mobile data
        // nothing happens.
        if (!isInstalled(context)
                && !isDownloading(context)
                && !hasDownload(context)
                && ConnectivityHelper.getInstance(context).getConnectionType().equals("wifi")) {
            startService(context);
        }
    }

    public static void downloadApp(Context context) {
        // An APK that is ready gets installed. A download in progress does not start a second
        // service. Otherwise a new download starts.
        if (hasDownload(context)) {
            installDownloadApp(context);
        } else if (isDownloading(context)) {
            setSilenceDownload(false);
        } else {
            startService(context);
        }
    }

    public static AlertDialogFragment getInstallAlertDialog(final Context context, final Intent intent) {
        return new AlertDialogFragment()
                .setTitle("是否安装" + APP_CHINESE_NAME)
                .setButtons("是", "否")
                .setOnButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which == 0 is the first button, "是", which installs the APK; any other
                        // button starts the intent the caller passed in.
                        if (which == 0) {
                            installDownloadApp(context);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                });
    }


    public static String getDownloadAppPath(String pkgName) {
        // The result is the temp download folder plus pkgName + ".apk", for example
        // ".../com.zenbetra.Pedometer.apk" for APP_PACKAGE_NAME.
        File appPath = FileUtils.getTempDownloadPath();
        File downloadApp = new File(appPath, pkgName + ".apk");
        return downloadApp.getAbsolutePath();
    }

    public static boolean hasDownload(Context context) {
        //应用下载完成并处于未安装状态，返回 true ； 否则，返回 false
        return getDownloadStatus(context) == DownloadStatus.Finish
                && fileExists(PedometerDownloadService.getDownloadAppPath(PedometerDownloadService.APP_PACKAGE_NAME))
                && !PackageUtils.isPkgInstalled(context, PedometerDownloadService.APP_PACKAGE_NAME);
    }

    private static void installDownloadApp(Context context) {
        PackageUtils.installApp(context, getDownloadAppPath(APP_PACKAGE_NAME));
    }

    public static boolean isInstalled(Context context) {
        return PackageUtils.isPkgInstalled(context, APP_PACKAGE_NAME);
    }


    public static DownloadStatus getDownloadStatus(Context context) {
        // Returns Init when no status has been stored yet.
        return PreferenceUtils.get(context, APP_DOWNLOAD_STATUS, DownloadStatus.Init);
    }

    private static void startService(Context context) {
        // Uses the application context and the same id as the ServiceRegister annotation to build
        // the service intent.
        Intent intent = SV.getIntentFromId(context.getApplicationContext(),
                "download_pedometer",
                PedometerDownloadService.APP_DOWNLOAD_MODE,
                false);
        context.startService(intent);
    }

    private void setDownloadStatus(DownloadStatus status) {
        // Stored in preferences so the static helpers can read it from any context.
        PreferenceUtils.set(this, APP_DOWNLOAD_STATUS, status);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command sends the same operation instance again.
        getWebOperationScheduler().sendOperation(mOperation, mRequestCallback);       //开始下载
        // Not sticky, so the system does not restart the service if it is killed mid-download.
        return START_NOT_STICKY;
    }

    @Deprecated
    public static void setSilenceDownload(boolean value) {
    }

    /**
     * Init is set when a request starts, Downloading during progress, and then Finish, Failed or
     * Corrupt once it ends.
     */
    public enum DownloadStatus {
        Init,
        Downloading,
        Corrupt,
        Finish,
        Failed
    }
}
