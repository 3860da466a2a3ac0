/*
 * Helpers for pictures and local notifications. Content URIs are turned into file paths, with a
 * copy made under the app's image folder when needed. Pictures are decoded at a reduced sample
 * size and then scaled into a new JPEG. Views are rendered to bitmaps, and two bitmaps can be
 * stacked. Picture files come from FileUtils.getTempImageFile, and the file methods catch their
 * failures, log them through LogUtils and return null.
 */
package com.zenbetra.Common.Utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.zenbetra.dapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Picture files, screenshots and local notifications. */
public class ImageUtils {
    private static final String CHANNEL_ID = "local_push";

    /** Shows (or replaces, by id) a notification that opens intent. */
    public static void displayNotification(Context context, int id, Intent intent, String title, String text) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // does not add a second one, so calling this on every notification is harmless.
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The notification id is also the request code, so each id keeps its own PendingIntent.
        // FLAG_UPDATE_CURRENT gives a repeated id the new intent's extras.
        PendingIntent pi = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        nm.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_app)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .build());
    }

    /** A readable file path for a picked picture: its own path, or a copy of the content. */
    public static String imageUri2Path(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        try {
            // The first attempt asks the provider for a "_data" column holding a direct file path.
            // When the column is absent or null, the code falls through to copying the stream.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null) {
                try {
                    int col = cursor.getColumnIndex("_data");
                    if (col >= 0 && cursor.moveToFirst() && cursor.getString(col) != null) return cursor.getString(col);
                } finally {
                    cursor.close();
                }
            }
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                // The copy is a new file per call, named by the current time, in the app's image
                // folder.
                File copy = FileUtils.getTempImageFile();
                OutputStream out = new FileOutputStream(copy);
                try {
                    out.write(FileUtils.readAll(in));
                } finally {
                    out.close();
                }
                return copy.getPath();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogUtils.debug(e);
            return null;
        }
    }

    /** The picture decoded no larger than about width x height (for previews). */
    public static Bitmap getThumb(String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = 1;
        // Doubles the sample size while halving again would still reach the target on either side.
        // For example, a 4000x3000 picture with a 500x500 target stops at 8 and decodes to
        // 500x375. The sample size is always a power of two.
        while (opts.outWidth / (opts.inSampleSize * 2) >= width || opts.outHeight / (opts.inSampleSize * 2) >= height) {
            opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * Scales the picture to fit width x height (keeping its shape) and writes it as a new JPEG file.
     * Returns that file's path, or null when the picture cannot be read.
     */
    public static String scaleImageTo(String path, int width, int height) {
        Bitmap src = getThumb(path, width, height);
        if (src == null) return null;
        // The smaller ratio makes the result fit inside the box while keeping its shape. A 500x375
        // thumb in a 500x500 box gets scale 1, giving 500x375. A picture smaller than the box is
        // scaled up.
        float scale = Math.min((float) width / src.getWidth(), (float) height / src.getHeight());
        // Math.max(1, ...) keeps each side at least one pixel after rounding.
        Bitmap dst = Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
                Math.max(1, Math.round(src.getHeight() * scale)), true);
        File out = FileUtils.getTempImageFile();
        try {
            FileOutputStream fos = new FileOutputStream(out);
            try {
                dst.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            } finally {
                fos.close();
            }
            return out.getPath();
        } catch (Exception e) {
            LogUtils.debug(e);
            return null;
        }
    }

    /** top above bottom in one picture, as wide as the wider one, on white. */
    public static Bitmap spliceImages(Bitmap top, Bitmap bottom) {
        // The narrower picture leaves white space on its right. For example, a 300x100 top and a
        // 200x50 bottom give a 300x150 result.
        Bitmap result = Bitmap.createBitmap(Math.max(top.getWidth(), bottom.getWidth()),
                top.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.drawBitmap(bottom, 0, top.getHeight(), null);
        return result;
    }

    /** The whole view drawn into a bitmap (also the parts scrolled off screen), scaled down to at most maxPixels. */
    public static Bitmap takeScreenShotWithoutCrop(View view, int maxPixels) {
        int w = view.getWidth(), h = view.getHeight();
        // A view that has not been laid out has zero size. It is measured without limits and laid
        // out at that size so that it can still be drawn.
        if (w <= 0 || h <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            w = Math.max(1, view.getMeasuredWidth());
            h = Math.max(1, view.getMeasuredHeight());
            view.layout(0, 0, w, h);
        }
        // The square root shrinks both sides by the same factor so that the area fits maxPixels.
        // For example, 1080x4000 with maxPixels 1,000,000 gives scale about 0.481, which makes
        // 519x1924.
        float scale = (float) w * h > maxPixels ? (float) Math.sqrt((double) maxPixels / ((double) w * h)) : 1f;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas lets view.draw paint at full size into the smaller bitmap.
        canvas.scale(scale, scale);
        view.draw(canvas);
        return bitmap;
    }
}
