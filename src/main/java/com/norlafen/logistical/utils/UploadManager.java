/*
 * Uploads a photo record through up to three chained asynchronous steps and reports the outcome
 * through a callback. upImageBean first sends the image path details to the server. If that
 * succeeds and the bean carries project JSON, upProject saves those projects, and only then does
 * OssUploadImg put the local file into the OSS bucket. A failed step reports an error and ends the
 * chain. The second OssUploadImg overload uploads one photo by name with no server or database
 * step.
 */
package com.norlafen.logistical.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.norlafen.logistical.app.App;
import com.norlafen.logistical.app.DbHelperMgr;
import com.norlafen.logistical.bean.ImageUpBean;
import com.norlafen.logistical.request.BaseVolleyRequest;
import com.norlafen.logistical.request.SaveProjectRequest;
import com.norlafen.logistical.request.UploadImgPathRequest;
import com.norlafen.logistical.request.bean.SaveProjectBean;
import com.norlafen.logistical.response.BaseResponse;
import com.norlafen.logistical.response.ProjectEntity;
import com.norlafen.logistical.volley.HttpManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadManager {
    public static void upImageBean(ImageUpBean bean, final ICallback callback) {
        // A null bean returns at once without calling the callback, so the caller gets no result.
        if (bean == null) return;


        new UploadImgPathRequest(bean.getAgencyToPackageId(), bean.getCodeNum(), bean.getImageURL(), bean.getType(), new BaseVolleyRequest.VolleyResponseContent() {
            @Override
            public void responseSuccess(BaseResponse response) {
                // responseSuccess only means a reply arrived. operateSuccess decides whether the
                // server accepted it, and a refusal ends the chain with an error.
                if (response.operateSuccess()) {
                    if (!TextUtils.isEmpty(bean.getProjectJson())) {
                        upProject(bean, callback);
                    } else
                        OssUploadImg(bean, callback);
                } else {
                    Logger.e("照片信息处理失败");
                    if (callback != null)
                        callback.error(bean, "照片信息处理失败");
                }

            }

            @Override
            public void responseFail() {
                Logger.e("上传照片信息接口请求失败");
                if (callback != null)
                    callback.error(bean, "上传失败");
            }
        }).send();
    }

    private static void upProject(final ImageUpBean upBean, final ICallback callback) {
        // The anonymous TypeToken subclass keeps the List<ProjectEntity> element type, which
        // erasure would otherwise lose, so the JSON parses into ProjectEntity objects.
        ArrayList<ProjectEntity> projectEntities = WiJsonTools.jsonToList(upBean.getProjectJson(), new TypeToken<List<ProjectEntity>>() {
        }.getType());

        SaveProjectBean saveProjectBean = new SaveProjectBean();
        saveProjectBean.setData(projectEntities);

        // Only a response that reports success moves on to the OSS upload.
        new SaveProjectRequest(saveProjectBean, new BaseVolleyRequest.VolleyResponseContent() {
            @Override
            public void responseSuccess(BaseResponse response) {
                if (response.operateSuccess())
                    OssUploadImg(upBean, callback);
                else
                    callback.error(upBean, "照片上传失败");
            }

            @Override
            public void responseFail() {
                callback.error(upBean, "照片上传失败");

                Logger.e("保存项目失败");
            }
        }).send();
    }

    /**
     * 上传本地照片到OSS，找不到照片时删除该记录
     */
    public static void OssUploadImg(final ImageUpBean bean, final ICallback callback) {
        // The local file is the photo directory joined with the bean's image name.
        String fileLocalPath = FileUtil.getPhotoPath() + bean.getImageURL();
        if (TextUtils.isEmpty(fileLocalPath)) {
            // Status is set to EXCEPTION before the record is deleted, so the bean handed to the
            // callback carries that state. No upload is attempted.
            bean.setStatus(ImageUpBean.UpStatus.EXCEPTION.getCode());
            DbHelperMgr.getInstance().deleteImageUpBean(bean);
            callback.error(bean, "没找到您拍的照片，请重新处理这个单");
            return;
        }

        File uploaded = new File(fileLocalPath);
        if (!uploaded.exists()) {
            bean.setStatus(ImageUpBean.UpStatus.EXCEPTION.getCode());
            DbHelperMgr.getInstance().deleteImageUpBean(bean);
            callback.error(bean, "没找到您拍的照片，请重新处理这个单");
            return;
        }

        // The object key is the file's last path segment, so an image name of "a/b.jpg" is stored
        // as "b.jpg", while the other overload keeps "a/b.jpg" as the key.
        PutObjectRequest putReq = new PutObjectRequest(HttpManager.FILE_UPLOAD_ALIYUN_BUCKET_NAME, uploaded.getName(), fileLocalPath);
        // asyncPutObject returns at once, and the outcome arrives later in one of the two callback
        // methods.
        App.oss.asyncPutObject(putReq, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                if (callback != null)
                    callback.success(bean);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // The caller is told before anything is logged. Either exception may be null,
                // hence the separate checks.
                if (callback != null)
                    callback.error(bean, "图片上传失败");
                // 请求异常。
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    Log.e("upload_log", "【serviceException】:" + serviceException.toString());
                }
            }
        });

    }

    /**
     * 上传照片目录下的指定图片到OSS
     */
    public static void OssUploadImg(final String imgUrl, final LogisticsImgUpCallback callback) {
        // No existence check and no database step here, so a missing file is not caught before the
        // upload is sent.
        String fileLocalPath = FileUtil.getPhotoPath() + imgUrl;
        Logger.d("上传的文件：" + fileLocalPath);
        PutObjectRequest putReq = new PutObjectRequest(HttpManager.FILE_UPLOAD_ALIYUN_BUCKET_NAME, imgUrl, fileLocalPath);
        App.oss.asyncPutObject(putReq, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                if (callback != null)
                    callback.success();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                if (callback != null)
                    callback.error("图片上传失败");
                // 请求异常。
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    Log.e("upload_log", "【serviceException】:" + serviceException.toString());
                }
            }
        });

    }

    public interface ICallback {
        /**
         * Receives the same bean that was uploaded, so the caller can tell which record finished.
         */
        void success(ImageUpBean bean);

        void error(ImageUpBean bean, String errorMsg);
    }

    public interface LogisticsImgUpCallback {
        /**
         * Carries no bean, because the overload it serves works from an image name only.
         */
        void success();

        void error(String errorMsg);
    }
}
