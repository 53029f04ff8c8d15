/*
 * Downloads one object asynchronously from the app's OSS bucket through the shared App.oss client.
 * It stores the object in the photo directory under a .jpg name. The result reaches the caller
 * only as a message on the given Handler.
 */
package com.norlafen.logistical.utils;

import android.os.Handler;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.orhanobut.logger.Logger;
import com.norlafen.logistical.app.App;
import com.norlafen.logistical.volley.HttpManager;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 从阿里云下载照片到照片目录
 */
public class DownImgManager {

    /**
     * 成功发送what=1，obj为照片目录下的文件名（第一个"."前的文字加".jpg"）；失败发送what=-1
     */
    public static void downLoadImage(final String fileName, final Handler handler) {
        GetObjectRequest getRequest = new GetObjectRequest(HttpManager.FILE_UPLOAD_ALIYUN_BUCKET_NAME, fileName);
        App.oss.asyncGetObject(getRequest, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                InputStream inputStream = result.getObjectContent();
                // The stream is copied in 2048-byte chunks.
                byte[] buffer = new byte[2048];
                int len;
                try {
                    // Keeps the text before the first ".": "abc.png" and "abc.tmp.png" both become
                    // "abc.jpg". A name without "." makes substring throw, and the catch reports
                    // that as -1.
                    String cacheFile = fileName.substring(0, fileName.indexOf(".")) + ".jpg";
                    FileOutputStream fos = new FileOutputStream(FileUtil.getPhotoPath() + cacheFile);
                    while ((len = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.close();
                    inputStream.close();
                    // The success message is sent only after both streams are closed.
                    handler.sendMessage(handler.obtainMessage(1, cacheFile));
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(-1);
                }
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Only the file name is logged; the -1 message carries no detail of the error.
                Logger.e("OSS下载图片异常：" + fileName);
                handler.sendEmptyMessage(-1);
            }
        });
    }
}
