package com.zenbetra.Common.Utility;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** The app's folders on external storage and small text-file helpers. */
public class FileUtils {

    private static File getDir(String name) {
        File dir = new File(new File(Environment.getExternalStorageDirectory(), "zenbetra"), name);
        dir.mkdirs();
        return dir;
    }

    /** A file of the app's own data, by name. */
    public static File getDataFile(String name) {
        return new File(getDir("data"), name);
    }

    public static File getTempDownloadPath() {
        return getDir("download");
    }

    /** A new file name for a camera picture. */
    public static File getTempImageFile() {
        return new File(getDir("image"), "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /** The file's UTF-8 text; "" when it cannot be read. */
    public static String getStringFromFile(File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                return new String(readAll(in), "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return "";
        }
    }

    public static void saveStringToFile(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
