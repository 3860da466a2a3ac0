/*
 * Decides from the app-wide settings on BloodApp whether to offer an app update and then performs
 * it. Both showDlg overloads run the same logic for the two activity base types: they compare the
 * installed version with the forced version, build a Chinese or English dialog depending on
 * isRPCUser, and pass a confirmed choice to tryUpdate. tryUpdate takes one of three routes: a
 * background download service for a direct .apk URL, the app market for another package, or a
 * fallback web page.
 */
package com.zenbetra.MainPage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.BloodApp.VersionInfo;
import com.zenbetra.Common.Dialog.AlertDialogFragment;
import com.zenbetra.Common.Utility.PackageUtils;
import com.zenbetra.G7Annotation.Activities.G7Activity;
import com.zenbetra.G7Annotation.Activities.G7SupportActivity;

public class AppUpdateHelper {

    /**
     * Returns without a dialog when there is no activity, or when ForceUpdate is off and no
     * ForceVersion is set. Any exception ends the method silently, so a version string that does
     * not parse as an integer means no dialog.
     */
    public static void showDlg(G7Activity activity) {
        try {
            if (activity == null || (!BloodApp.getInstance().ForceUpdate && TextUtils.isEmpty(BloodApp.getInstance().ForceVersion))) {
                return;
            }

            // Versions are compared as integers after removing the dots
            String curVersion = VersionInfo.getShortApiVersion().trim().replace(".", "");
            String updateVersion = BloodApp.getInstance().ForceVersion.trim().replace(".", "");
            String latestVersion = BloodApp.getInstance().LatestVersion.trim().replace(".", "");
            // For example, installed "3.1.0" becomes 310 and forced "3.2.0" becomes 320; 310 <
            // 320, so the dialog is shown. When ForceUpdate is true, this check never returns
            // early, whatever the versions.
            if (Integer.parseInt(curVersion) >= Integer.parseInt(updateVersion) && !BloodApp.getInstance().ForceUpdate) {
                return;
            }

            if (BloodApp.getInstance().isRPCUser()) {
                String msg = "最新版本: " + latestVersion + "\n" +
                        "当前版本: " + VersionInfo.getShortApiVersion() + "\n" +
                        "新版本新增了多项功能，快来试一下吧。";
                activity.showDialog(new AlertDialogFragment().setTitle("版本更新").setMessage(msg).setButtons("更新", "下次再说").setOnButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only button index 0 starts the update. Other indices do nothing here.
                        if (which == 0) {
                            tryUpdate(activity);
                        }
                    }
                }), "");
            } else {
                String msg = "Latest Version: " + latestVersion + "\n" +
                        "Current Version: " + VersionInfo.getShortApiVersion() + "\n" +
                        "The new version has added Many new Features, Try the new version!";
                activity.showDialog(new AlertDialogFragment().setTitle("Upgrade tips").setMessage(msg).setButtons("Upgrade Now", "Next Time").setOnButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            tryUpdate(activity);
                        }
                    }
                }), "");
            }
        } catch (Exception e) {
        }
    }
    /**
     * Same logic as the G7Activity overload, for G7SupportActivity hosts. A change to one overload
     * needs the same change in the other.
     */
    public static void showDlg(G7SupportActivity activity) {
        try {
            if (activity == null || (!BloodApp.getInstance().ForceUpdate && TextUtils.isEmpty(BloodApp.getInstance().ForceVersion))) {
                return;
            }

            // Versions are compared as integers after removing the dots
            String curVersion = VersionInfo.getShortApiVersion().trim().replace(".", "");
            String updateVersion = BloodApp.getInstance().ForceVersion.trim().replace(".", "");
            String latestVersion = BloodApp.getInstance().LatestVersion.trim().replace(".", "");
            if (Integer.parseInt(curVersion) >= Integer.parseInt(updateVersion) && !BloodApp.getInstance().ForceUpdate) {
                return;
            }

            if (BloodApp.getInstance().isRPCUser()) {
                String msg = "最新版本: " + latestVersion + "\n" +
                        "当前版本: " + VersionInfo.getShortApiVersion() + "\n" +
                        "新版本新增了多项功能，快来试一下吧。";
                activity.showDialog(new AlertDialogFragment().setTitle("版本更新").setMessage(msg).setButtons("更新", "下次再说").setOnButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            tryUpdate(activity);
                        }
                    }
                }), "");
            } else {
                String msg = "Latest Version: " + latestVersion + "\n" +
                        "Current Version: " + VersionInfo.getShortApiVersion() + "\n" +
                        "The new version has added Many new Features, Try the new version!";
                activity.showDialog(new AlertDialogFragment().setTitle("Upgrade tips").setMessage(msg).setButtons("Upgrade Now", "Next Time").setOnButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            tryUpdate(activity);
                        }
                    }
                }), "");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Checks the routes in order. A non-empty UpdateUrl ending in ".apk" wins. Next is an
     * UpdatePkg that differs from this app's own package name. Otherwise a fixed web page opens in
     * a browser.
     */
    public static void tryUpdate(Context context) {
        if (!TextUtils.isEmpty(BloodApp.getInstance().UpdateUrl) && BloodApp.getInstance().UpdateUrl.endsWith(".apk")) {
            Intent downloadService = new Intent(context, UpdateService.class);
            downloadService.putExtra("url", BloodApp.getInstance().UpdateUrl);
            downloadService.putExtra("package", context.getPackageName());
            // Passes LatestVersion with its dots removed, matching the digit-only form used in
            // showDlg.
            downloadService.putExtra("version", BloodApp.getInstance().LatestVersion.trim().replace(".", ""));
            context.startService(downloadService);
        } else if (!TextUtils.isEmpty(BloodApp.getInstance().UpdatePkg) && !context.getPackageName().equals(BloodApp.getInstance().UpdatePkg)) {
            PackageUtils.openAppInMarket(context, BloodApp.getInstance().UpdatePkg);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://www.vendor.example/"));
            context.startActivity(intent);
        }
    }
}
