/*
 * Renders text as a QR code bitmap, can stamp a logo in its centre, and saves the result as a JPEG
 * file. createQRImage encodes with ZXing at the highest error-correction level and paints each
 * module black or white into a pixel array. It passes the bitmap to addLogo only when a logo is
 * given, and writes the file only if a bitmap remains. Exceptions are caught and printed rather
 * than thrown.
 */
package com.zenbetra.hdch;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class QrImageWriter {
    /**
     * Returns null when the source is missing or has zero size. Returns the source itself when the
     * logo is missing or empty.
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logo) {
        if (src == null) {
            return null;
        }
        if (logo == null) {
            return src;
        }

        //获取图片的宽高
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }

        //logo大小为二维码整体大小的1/5
        float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(src, 0, 0, null);
            // The logo is scaled so its width becomes one fifth of the code's width. For example,
            // a 500-pixel code with a 50-pixel logo gives a factor of 500/5/50 = 2. Because the
            // scaling is about the centre and the logo's top-left is set at the unscaled centred
            // position, the logo's midpoint lands on the code's midpoint.
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight/2);
            canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);

            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            // If drawing fails the result is null, and createQRImage then writes no file.
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }

    public static boolean createQRImage(String url, final int width , final int height , final Bitmap logoBm, String filePath) {
        boolean ret=false;
        try {
            //判断URL合法性
            if (url == null || "".equals(url)) {
                return false;
            }
            Map<EncodeHintType, Object> hints= new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // H 则30%恢复率 这样添加颜色的块 反而容易辨认出来
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);


            BitMatrix matrix = null;
            try {
                matrix =new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height,hints);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            // Uses one int per pixel in row-major order. The module at (x, y) goes to index y *
            // width + x, and it is opaque black when set and opaque white otherwise.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if(matrix.get(x,y)){
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if(logoBm!=null) {
                bitmap = addLogo(bitmap, logoBm);
            }
            if(bitmap!=null) {
                try (OutputStream out = new FileOutputStream(filePath)) {
                    // Quality 100 is the JPEG maximum. The boolean returned by compress becomes
                    // the method's result.
                    ret= bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return ret;
    }
}
