/*
 * Shows a parcel photo downloaded from an OSS bucket, lets the user take a replacement photo, and
 * uploads that photo. onCreate wires the title bar, finds the PhotoView and calls setData, which
 * starts DownLoadImage; the download callback writes the file locally and signals mhandler, which
 * loads it into the view. A title-bar click with id 1 opens the camera, and onActivityResult
 * compresses the shot and passes it to uploadImgExec. That method uploads the file to OSS, then
 * reports its name to the server, recording failures in ImageUpDao. The back key or a title-bar
 * click with id 0 returns newName to the caller.
 */
package com.norlafen.logistical.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.github.chrisbanes.photoview.PhotoView;
import com.orhanobut.logger.Logger;
import com.wuzi.hlibrary.utils.MStringUtil;
import com.norlafen.logistical.R;
import com.norlafen.logistical.app.App;
import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.app.db.ImageUpDao;
import com.norlafen.logistical.bean.ImageUpBean;
import com.norlafen.logistical.bean.PhotoUpload;
import com.norlafen.logistical.listeners.TitleBarClickListener;
import com.norlafen.logistical.request.BaseVolleyRequest;
import com.norlafen.logistical.request.UploadImgPathRequest;
import com.norlafen.logistical.response.BaseResponse;
import com.norlafen.logistical.utils.CameraUtil;
import com.norlafen.logistical.utils.FileUtil;
import com.norlafen.logistical.utils.ImageLoadUtils;
import com.norlafen.logistical.utils.MToastUtil;
import com.norlafen.logistical.utils.UploadManager;
import com.norlafen.logistical.views.TitleBar;
import com.norlafen.logistical.volley.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

public class PreviewActivity extends BaseActivity {
    /**
     * 图片压缩比例
     */
    private static int COMPRESS_RATIO = 4;

    private PhotoView previewPic;

    private TitleBar titleView;
    private String picName;
    public String cacheFile;
    /**
     * Set when an upload starts and cleared on every terminal branch of the upload callbacks, so
     * onResume knows whether to show the upload dialog again.
     */
    private boolean isUping = false;

    private ImageUpDao upDao;
    String packageToAgencyId;
    String codeNums;
    /**
     * Full path handed to the camera; onActivityResult reads it back after the camera returns.
     */
    String newpath = "";
    /**
     * Returned to the caller under NEW_NAME; it stays empty if no photo was taken.
     */
    String newName = "";
    /**
     * Chooses the "T" or "A" file-name suffix and the TYPE_TOTAL or TYPE_ASSAY upload type.
     */
    boolean isTotal = false;

    public static final String NEW_NAME = "newName";

    /**
     * Created with the activity, so handleMessage runs on that thread's looper and the download
     * callback can ask for the image to be shown there.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // cacheFile is assigned in DownLoadImage before message 1 is sent, so it names the
                // file that was just written.
                ImageLoadUtils.loadImage("file://" + FileUtil.getPhotoPath() + cacheFile, previewPic, R.drawable.icon_default);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preview);

        // getTitleView also creates upDao, which the upload callbacks use later.
        getTitleView();
        findView();
        setData();
    }

    private void getTitleView() {
        upDao = new ImageUpDao(this);
        titleView = (TitleBar) findViewById(R.id.view_titleBar);
        titleView.setTitle(getString(R.string.package_info));
        titleView.setRightText(getResources().getString(R.string.preview_take_pic));
        titleView.setOnTitleListener(new TitleBarClickListener() {
            @Override
            public boolean onClick(int id) {
                switch (id) {
                    case 0:
                        Intent intent = new Intent();
                        intent.putExtra(NEW_NAME, newName);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    case 1:
                        // codeNums is comma-separated and only its first entry names the file:
                        // "A1,B2" with isTotal true gives "A1_<millis>T.jpg".
                        String code = codeNums.split(",")[0];
                        String name;
                        if (isTotal) {
                            name = code + "_" + System.currentTimeMillis() + "T.jpg";
                        } else {
                            name = code + "_" + System.currentTimeMillis() + "A.jpg";
                        }

                        // newName takes the name only once the camera returns the photo.
                        newpath = FileUtil.getPhotoPath() + name;
                        File file = new File(newpath);
                        // Removes any file already at the path so the camera writes a fresh one.
                        if (file.exists()) {
                            file.delete();
                        }
                        // The result comes back in onActivityResult under PREVIEW_TAKE_REQUEST.
                        CameraUtil.takePhoto(PreviewActivity.this, newpath, ConfigData.PREVIEW_TAKE_REQUEST);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    private void findView() {
        previewPic = (PhotoView) findViewById(R.id.iv_preview);
    }

    private void setData() {
        Intent intent = getIntent();
        picName = intent.getStringExtra("preview_pic_name");
        packageToAgencyId = intent.getStringExtra("packageToAgencyId");
        codeNums = intent.getStringExtra("codeNums");
        isTotal = intent.getBooleanExtra("isTotal", false);
        // With no name there is no download and no loading dialog, and the preview stays empty.
        if (MStringUtil.isEmpty(picName)) {
            return;
        }

        // String.replace changes every occurrence, so "x.JPEG" becomes "x.jpg", and the changed
        // name is also the OSS key used for the download.
        if (picName.contains("JPEG")) {
            picName = picName.replace("JPEG", "jpg");
        }

        // Deletes a local file named after picName, but the download writes to cacheFile, which
        // keeps only the text before the first dot: for "a.b.jpg" this deletes "a.b.jpg" and
        // writes "a.jpg".
        String dist = FileUtil.getPhotoPath() + picName;
        File file = new File(dist);
        if (file.exists()) {
            file.delete();
        }
        // Closed by closeDlgs on every path of the OSS callback: after the copy, in the catch, and
        // in onFailure.
        showLoadingDlg(getResources().getString(R.string.http_loading));
        DownLoadImage(picName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume when the camera returns, so an upload started
        // there is already flagged and its dialog appears here.
        if (isUping) {
            showLoadingDlg("照片上传中...");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera returns another result code, so nothing is decoded or uploaded.
        if (resultCode == RESULT_OK && requestCode == ConfigData.PREVIEW_TAKE_REQUEST) {
            String originPath = newpath;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = COMPRESS_RATIO;
            // Decoding at reduced size keeps the bitmap small before compressImage writes it out
            // and returns the path of the file to upload.
            Bitmap bitmap = BitmapFactory.decodeFile(originPath, options);
            String newPath = CameraUtil.compressImage(bitmap, originPath);

            ImageLoadUtils.loadImage("file://" + newPath, previewPic, R.drawable.icon_default);
            // newName comes from the camera's original path, while the upload uses the name of the
            // path that compressImage returned.
            newName = new File(originPath).getName();

            uploadImgExec(packageToAgencyId, codeNums, new File(newPath).getName(), isTotal ? PhotoUpload.TYPE_TOTAL : PhotoUpload.TYPE_ASSAY);
        }
    }

    public void DownLoadImage(final String fileName) {
        // The file name is used as the object key inside the configured bucket.
        GetObjectRequest getRequest = new GetObjectRequest(HttpManager.FILE_UPLOAD_ALIYUN_BUCKET_NAME, fileName);
        App.oss.asyncGetObject(getRequest, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // 请求成功
                InputStream inputStream = result.getObjectContent();
                FileOutputStream fos = null;
                // The object is streamed to disk in 2048-byte chunks until read returns -1.
                byte[] buffer = new byte[2048];
                int len;
                try {
                    // Keeps the text before the first "." and appends ".jpg", so "a.b.JPEG"
                    // becomes "a.jpg". A name with no "." makes substring throw; the catch below
                    // closes the dialog and both streams.
                    cacheFile = fileName.substring(0, fileName.indexOf(".")) + ".jpg";

                    fos = new FileOutputStream(FileUtil.getPhotoPath() + cacheFile);//指定写到哪个路径中
                    while ((len = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);

                    }
                    fos.close();
                    inputStream.close();
                    closeDlgs();
                    // The view is updated through mhandler instead of directly inside this
                    // callback.
                    mhandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    closeDlgs();
                    try {
                        inputStream.close();
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                Logger.i("devuser", "OSS下载图片异常！");
                // A service exception gets its error code, request id, host id and raw message
                // logged; a client-only failure gets just the generic log line, and no error is
                // shown to the user.
                closeDlgs();
                if (serviceException != null) {
                    // 服务异常
                    Logger.e("ErrorCode", serviceException.getErrorCode());
                    Logger.e("RequestId", serviceException.getRequestId());
                    Logger.e("HostId", serviceException.getHostId());
                    Logger.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * Runs the two upload steps in the reverse order of uploadImgExec: it reports the file name to
     * the server first and uploads to OSS only when the server accepts it.
     */
    private void uploadImgPath_Bak(final String packageToAgencyId, final String codeNums, final String fileName, final String type) {
        isUping = true;
        // The WAITING bean is both the upload payload and the key used to find earlier database
        // rows to delete on success.
        final ImageUpBean bean = new ImageUpBean(packageToAgencyId, codeNums, ImageUpBean.UpStatus.WAITING.getCode(), fileName, type);
        new UploadImgPathRequest(packageToAgencyId, codeNums, fileName, type, new BaseVolleyRequest.VolleyResponseContent() {
            @Override
            public void responseSuccess(BaseResponse response) {
                if (response.operateSuccess()) {
                    UploadManager.OssUploadImg(bean, new UploadManager.ICallback() {
                        @Override
                        public void success(ImageUpBean upBean) {
                            isUping = false;
                            closeDlgs();
                            MToastUtil.showToast(PreviewActivity.this, "图片上传成功", 500);

                            //删除数据库中之前的数据
                            List<ImageUpBean> imageBean = upDao.getImageBean(bean);
                            upDao.delete(imageBean);
                        }

                        @Override
                        public void error(ImageUpBean upBean, String msg) {
                            isUping = false;
                            closeDlgs();
                            // Each failure adds a new FAIL row carrying the same fields as the
                            // attempted upload.
                            upDao.add(new ImageUpBean(packageToAgencyId, codeNums, ImageUpBean.UpStatus.FAIL.getCode(), fileName, type));
                        }
                    });
                } else {
                    isUping = false;
                    closeDlgs();
                    showErrorDlg(response.getResponseMsg());
                    upDao.add(new ImageUpBean(packageToAgencyId, codeNums, ImageUpBean.UpStatus.FAIL.getCode(), fileName, type));
                }


            }

            @Override
            public void responseFail() {
                isUping = false;
                closeDlgs();
                upDao.add(new ImageUpBean(packageToAgencyId, codeNums, ImageUpBean.UpStatus.FAIL.getCode(), fileName, type));
                showErrorDlg(getResources().getString(R.string.http_error));
            }
        }).send();
    }

    /**
     * Uploads the file to OSS first and reports its name with UploadImgPathRequest only after OSS
     * succeeds. Each end of the chain clears isUping and closes the dialog. Full success deletes
     * the earlier rows that match bean, and any failure adds a FAIL row. A failed OSS upload shows
     * no error dialog, while a server rejection or a network failure does.
     */
    private void uploadImgExec(final String packageToAgencyId, final String codeNums, final String fileName, final String type) {
        isUping = true;

        final ImageUpBean bean = new ImageUpBean(packageToAgencyId, codeNums, ImageUpBean.UpStatus.WAITING.getCode(), fileName, type);

        UploadManager.OssUploadImg(bean, new UploadManager.ICallback() {
            @Override
            public void success(ImageUpBean upBean) {
                new UploadImgPathRequest(packageToAgencyId, codeNums, fileName, type, new BaseVolleyRequest.VolleyResponseContent() {
                    @Override
                    public void responseSuccess(BaseResponse response) {
                        if (response.operateSuccess()) {
                            isUping = false;
                            closeDlgs();
                            MToastUtil.showToast(PreviewActivity.this, "图片上传成功", 500);

                            //删除数据库中之前的数据
                            List<ImageUpBean> imageBean = upDao.getImageBean(bean);
                            upDao.delete(imageBean);
                        } else {
                            isUping = false;
                            closeDlgs();
                            showErrorDlg(response.getResponseMsg());
                            upDao.add(new ImageUpBean(packageToAgencyId, codeNums, ImageUpBean.UpStatus.FAIL.getCode(), fileName, type));
                        }
                    }

                    @Override
                    public void responseFail() {
                        isUping = false;
                        closeDlgs();
                        upDao.add(new ImageUpBean(packageToAgencyId, codeNums, ImageUpBean.UpStatus.FAIL.getCode(), fileName, type));
                        showErrorDlg(getResources().getString(R.string.http_error));
                    }
                }).send();
            }

            @Override
            public void error(ImageUpBean upBean, String msg) {
                isUping = false;
                closeDlgs();
                upDao.add(new ImageUpBean(packageToAgencyId, codeNums, ImageUpBean.UpStatus.FAIL.getCode(), fileName, type));
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the same result as a title-bar click with id 0, then still hands the key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.i("返回键");
            Intent intent = new Intent();
            intent.putExtra(NEW_NAME, newName);
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
