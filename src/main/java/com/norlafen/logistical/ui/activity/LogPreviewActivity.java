/*
 * Shows a logistics photo fetched from Aliyun OSS and lets the user take a replacement. setData
 * deletes any local file with the requested name, shows a loading dialog and calls DownLoadImage.
 * Its callback writes the object to the photo directory and posts message 1 to mhandler, which
 * loads the file into the PhotoView. The right title button takes a photo to a new path;
 * onActivityResult compresses it with Luban, uploads it through uploadImg, and saveImg then posts
 * the record id and new name to the server. savedName changes only when that call returns code
 * "200".
 */
package com.norlafen.logistical.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.github.chrisbanes.photoview.PhotoView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.maning.mndialoglibrary.MToast;
import com.orhanobut.logger.Logger;
import com.wuzi.hlibrary.http.BaseResponse;
import com.wuzi.hlibrary.http.JsonCallback;
import com.norlafen.logistical.R;
import com.norlafen.logistical.app.App;
import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.app.db.ImageUpDao;
import com.norlafen.logistical.listeners.TitleBarClickListener;
import com.norlafen.logistical.utils.CameraUtil;
import com.norlafen.logistical.utils.FileUtil;
import com.norlafen.logistical.utils.ImageLoadUtils;
import com.norlafen.logistical.utils.KeyUtil;
import com.norlafen.logistical.utils.UploadManager;
import com.norlafen.logistical.utils.WiJsonTools;
import com.norlafen.logistical.views.TitleBar;
import com.norlafen.logistical.volley.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：图片预览
 */
public class LogPreviewActivity extends BaseActivity{
    /**
     * newName is the name of the photo being taken; savedName stays empty until a new photo is
     * saved. savedName is handed back under NEW_NAME when leaving.
     */
    private TitleBar titleView;
    private PhotoView previewPic;
    public static final String NEW_NAME="newName";
    /**
     * Read from the "picName" extra, with "JPEG" turned into "jpg". The right button does nothing
     * while it is empty.
     */
    private String picName;
    /**
     * Set when a download succeeds to the fetched name up to its first dot plus ".jpg"; for
     * example "a.b.png" gives "a.jpg".
     */
    public String cacheFile;
    private ImageUpDao upDao;
    private boolean isUping=false;
    private String newpath="";
    private String newName="";
    private String savedName="";
    /**
     * Record id from the "id" extra, or -1 when absent. saveImg sends it as "id".
     */
    private int id;
    private static int COMPRESS_RATIO = 4;//压缩比例

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        getTitleView();
        findView();
        setData();
    }

    private void getTitleView(){
        upDao=new ImageUpDao(this);
        titleView = (TitleBar) findViewById(R.id.view_titleBar);
        titleView.setTitle("图片预览");
        titleView.setRightText(getResources().getString(R.string.preview_take_pic));
        titleView.setOnTitleListener(new TitleBarClickListener() {
            @Override
            public boolean onClick(int id) {
                // 0: left back button, 1: right button
                switch (id){
                    // The back button and onBackPressed both return RESULT_OK. NEW_NAME is "" when
                    // no new photo was saved.
                    case 0:
                        Intent intent=new Intent();
                        intent.putExtra(NEW_NAME,savedName);
                        setResult(RESULT_OK,intent);
                        finish();
                        break;
                    case 1:
                        if (!TextUtils.isEmpty(picName)){
                            // Each press makes a fresh name and overwrites newName and newpath.
                            // onActivityResult reads these fields, so the latest press decides
                            // which file is uploaded.
                            newName= KeyUtil.createLogPicName();
                            newpath= FileUtil.getPhotoPath()+ newName;
                            final File file=new File(newpath);//先删除同名照片
                            if (file.exists()){
                                file.delete();
                            }
                            Logger.d("newpath ="+newpath);
                            // The camera result comes back to onActivityResult under
                            // PREVIEW_TAKE_REQUEST.
                            CameraUtil.takePhoto(LogPreviewActivity.this,newpath,ConfigData.PREVIEW_TAKE_REQUEST);
                        }
                        break;
                }
                return false;
            }
        });
    }

    private void findView(){
        previewPic= (PhotoView) findViewById(R.id.iv_preview);
    }

    private void setData(){
        Intent intent=getIntent();
        picName=intent.getStringExtra("picName");
        id=intent.getIntExtra("id",-1);
        // String.replace changes every occurrence; for example "x.JPEG" becomes "x.jpg".
        if(picName.contains("JPEG")){
            picName=picName.replace("JPEG","jpg");
        }
        String path= FileUtil.getPhotoPath()+ picName;
        File file=new File(path);//先删除同名照片
        if (file.exists()){
            file.delete();
        }
        showLoadingDlg(getResources().getString(R.string.http_loading));
        DownLoadImage(picName);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (isUping){
            showLoadingDlg("照片上传中...");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled photo leaves savedName and the preview as they
        // were.
        if (resultCode==RESULT_OK){
            switch (requestCode){
                case ConfigData.PREVIEW_TAKE_REQUEST:
                    final String path=newpath;
                    // The upload starts only when the compression callback fires. The preview
                    // below loads the file at once, without waiting for it.
                    CameraUtil.compressImageByLuban(getActivity(),path, new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message message) {
                            uploadImg(newName);
                            return false;
                        }
                    });
                    ImageLoadUtils.loadImage("file://"+path,previewPic,R.drawable.icon_default);
                    break;
            }
        }
    }

    /**
     * Created along with the activity on the main thread, so handleMessage runs there.
     * DownLoadImage's OSS callback shows the downloaded file through it rather than loading it
     * directly.
     */
    Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                Logger.d("下载的图片大小："+new File(FileUtil.getPhotoPath()+cacheFile).length());
                ImageLoadUtils.loadImage("file://"+FileUtil.getPhotoPath()+cacheFile, previewPic,R.drawable.icon_default) ;
            }
        }
    };

    //从阿里云下载物流照片
    public void DownLoadImage(final String fileName){
        // 构造下载文件请求
        GetObjectRequest get = new GetObjectRequest(HttpManager.FILE_UPLOAD_ALIYUN_BUCKET_NAME, fileName);
        // The result goes to the callback below; onSuccess writes the file and onFailure only
        // reports.
        App.oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // 请求成功
                InputStream is = result.getObjectContent();
                FileOutputStream fos = null;
                byte[] buffer = new byte[2048];
                int len;
                try {
                    cacheFile = fileName.substring(0, fileName.indexOf(".")) + ".jpg";
                    fos = new FileOutputStream(FileUtil.getPhotoPath() + cacheFile);

                    // Copies the object in 2048-byte chunks until read returns -1.
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.close();
                    is.close();
                    // The dialog closes and message 1 is posted only after both streams are
                    // closed, so the file is complete when it is loaded.
                    closeDlgs();
                    mhandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorDlg("图片下载失败！");
                    // Any copy failure shows the error dialog, then tries to close both streams
                    // and ignores errors from closing.
                    try {
                        is.close();
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (Exception ignored) {
                    }
                }

            }
            @Override
            public void onFailure(GetObjectRequest request, ClientException clientExcepion,
                                  ServiceException serviceException) {
                // 请求异常
                Logger.d("物流节点图片下载失败");
                showErrorDlg("图片下载失败！");
                // Only a service error carries the code and ids logged here; a client error just
                // shows the dialog.
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    //上传物流图片到阿里云
    private void uploadImg(String imageName){
        // The dialog stays open until saveImg's request finishes or the OSS upload reports an
        // error.
        showLoadingDlg("图片上传中");
        // The new image is recorded with saveImg only after the OSS upload succeeds. An error
        // closes the dialog.
        UploadManager.OssUploadImg(imageName,new UploadManager.LogisticsImgUpCallback() {
            @Override
            public void success() {
                Logger.d("图片上传成功");
                saveImg();
            }

            @Override
            public void error(String msg) {
                Logger.d("图片上传失败:"+msg);
                closeDlgs();
            }
        });
    }

    //新图片保存
    private void saveImg(){
        // Sent as JSON with the two keys "id" and "imgUrl", for example id 7 with the new name.
        Map<String, Object> bean=new HashMap<>();
        bean.put("id",id);
        bean.put("imgUrl",newName);
        String json= WiJsonTools.bean2Json(bean);
        OkGo.<BaseResponse>post(HttpManager.getLogisticsURL(ConfigData.URL_SAVE_IMG))
                .tag(this)
                .upJson(json)
                .execute(new JsonCallback<BaseResponse>(getActivity()) {
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        BaseResponse body=response.body();
                        // Comparing against the literal first means a null code counts as failure
                        // and leaves savedName unchanged.
                        if ("200".equals(body.getCode())){
                            savedName=newName;
                            MToast.makeTextShort(getActivity(),"图片上传成功");
                        }else {
                            MToast.makeTextShort(getActivity(),"图片上传失败");
                        }

                    }



                    @Override
                    public void onError(Response<BaseResponse> response) {
                        super.onError(response);
                        closeDlgs();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Closes the loading dialog whether the save succeeded or failed; onError
                        // closes it as well.
                        closeDlgs();
                    }
                });

    }

    @Override
    public void onBackPressed() {
        // Returns the same result as the title bar's back button, with savedName still "" if no
        // save succeeded.
        Intent intent=new Intent();
        intent.putExtra(NEW_NAME,savedName);
        setResult(RESULT_OK,intent);
        finish();
    }

}
