/*
 * Starts the system camera to write a photo to a given file, and shrinks such photos.
 * compressImageByLuban first reads only the image size. It then picks a power-of-two sample size
 * that keeps the longest side at or above MAX_SIDE and decodes at that size. Next it writes a JPEG
 * at JPEG_QUALITY through compressImage to a temporary file and renames that file over the
 * original. Last, it posts a message to the callback on the main thread.
 */
package com.norlafen.logistical.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照及图片压缩
 */
public class CameraUtil {

    /**
     * JPEG quality on the 0 to 100 scale used by Bitmap.compress.
     */
    private static final int JPEG_QUALITY = 60;
    private static final int MAX_SIDE = 1280;

    /**
     * 打开相机，照片写到filePath
     */
    public static void takePhoto(Activity activity, String filePath, int requestCode) {
        // Lets the file:// uri below reach the camera app on API 24 and later.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera app write the full photo to filePath rather than return a
        // thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 把bmp以JPEG写到path，返回path；bmp为空时不写
     */
    public static String compressImage(Bitmap bmp, String path) {
        if (bmp == null) {
            return path;
        }
        try {
            FileOutputStream fos = new FileOutputStream(path);
            bmp.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fos);
            fos.close();
        } catch (IOException e) {
            Logger.e("压缩图片失败：" + e.toString());
        }
        return path;
    }

    /**
     * 在子线程中压缩path处的图片（原地替换），完成后在主线程回调done
     */
    public static void compressImageByLuban(Activity activity, final String path, Handler.Callback done) {
        final Handler handler = new Handler(activity.getMainLooper(), done);
        new Thread(() -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // Doubles the sample while halving once more still keeps the longest side at 1280 or
            // more. A 4000x3000 photo stops at 2 and decodes as 2000x1500; a 2000px photo keeps 1.
            // If the bounds read fails, outWidth is -1 and the sample stays 1.
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bmp = BitmapFactory.decodeFile(path, options);
            // A file that cannot be decoded is left as it is, yet the message below is still sent.
            if (bmp != null) {
                // Written beside the original and renamed, so a reader never sees a half-written file.
                String temp = compressImage(bmp, path + ".tmp");
                new File(temp).renameTo(new File(path));
                bmp.recycle();
            }
            // Sent once the work ends, with what 1 and the original path whether or not the image
            // was rewritten.
            handler.obtainMessage(1, path).sendToTarget();
        }).start();
    }
}
