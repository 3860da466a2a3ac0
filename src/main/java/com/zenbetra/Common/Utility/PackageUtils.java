/*
 * Starts other apps through intents: picking or taking a photo, installing an APK and opening a
 * store page. It also checks whether a package is installed.
 */
package com.zenbetra.Common.Utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/** Intents to other apps: gallery, camera, installer, app market. */
public class PackageUtils {

    /**
     * The picked image's content URI arrives in onActivityResult under requestCode.
     * ImageUtils.imageUri2Path can turn that URI into a file path.
     */
    public static void choosePhoto(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /** The camera writes the picture to output. */
    public static void takePhoto(Activity activity, int requestCode, Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity.
     */
    public static void installApp(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * With flags 0, the lookup only asks whether the package exists. A NameNotFoundException means
     * it is not installed.
     */
    public static boolean isPkgInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openAppInMarket(Context context, String pkg) {
        // The market: scheme is handled by whichever app-store app the device has.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.debug(e); // no market app on this device
        }
    }

    /** This app's own market page (to rate it or fetch its update). */
    public static void openAppInMarket_IfUpdate(Activity activity) {
        openAppInMarket(activity, activity.getPackageName());
    }
}
