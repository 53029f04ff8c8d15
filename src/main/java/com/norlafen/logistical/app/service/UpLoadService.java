/*
 * Uploads queued images in the background, one at a time. Uploads start when the service is
 * started and again each time the network comes back. queryAndUpload loads every
 * not-yet-successful ImageUpBean into waits and resets upPosition to 0. upload then sends the
 * entry at upPosition through UploadManager, and each success or error callback moves the cursor
 * on and calls upload again until the list is done. Progress is published as local broadcasts with
 * UpStatus codes, and App.isUping is true while a run is in progress.
 */
package com.norlafen.logistical.app.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.wuzi.hlibrary.utils.MStringUtil;
import com.norlafen.logistical.app.App;
import com.norlafen.logistical.app.DbHelperMgr;
import com.norlafen.logistical.app.db.ImageUpDao;
import com.norlafen.logistical.bean.ImageUpBean;
import com.norlafen.logistical.net.NetChangeObserver;
import com.norlafen.logistical.net.NetWorkStateReceiver;
import com.norlafen.logistical.utils.MToastUtil;
import com.norlafen.logistical.utils.UploadManager;
import com.norlafen.logistical.volley.HttpVolley;

import java.util.List;

public class UpLoadService extends Service implements NetChangeObserver {
    /**
     * Intent action of every progress broadcast. Receivers read the "status" int extra and the
     * "data" ImageUpBean extra.
     */
    public final static String BROADCAST_INTENT_FIlTER = "from_UpLoadService";
    private List<ImageUpBean> waits;
    /**
     * Index into waits of the image currently being uploaded. It is shared by upload and both of
     * its callbacks.
     */
    private int upPosition = 0;
    private ImageUpDao upDao;
    private NetWorkStateReceiver netWorkStateReceiver = new NetWorkStateReceiver();

    public UpLoadService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        upDao = new ImageUpDao(this);
        // The receiver watches connectivity changes, and registering this service as an observer
        // makes it receive OnConnect calls. onDestroy undoes both registrations in reverse order.
        registerReceiver(netWorkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        NetWorkStateReceiver.registerNetStateObserver(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //准备数据 并进行上传
        queryAndUpload();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding always throws, so the service can only be run through startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        NetWorkStateReceiver.unRegisterNetStateObserver(this);
        unregisterReceiver(netWorkStateReceiver);
        super.onDestroy();
    }

    @Override
    public void OnConnect() {
        RequestQueue queue = HttpVolley.getRequestQueue();
        if(queue != null){
            // Restarts the Volley request queues, plain and SSL, that exist before retrying the
            // pending uploads.
            queue.start();
        }
        queue = HttpVolley.getSSLRequestQueue();
        if(queue != null){
            queue.start();
        }
        queryAndUpload();
    }

    @Override
    public void OnDisConnect() {

    }

    /**
     * Requires waits to be non-empty and upPosition to be a valid index into it; queryAndUpload
     * ensures this before the first call.
     */
    public void upload() {
        App.isUping = true;
        sendBroadcast(waits.get(upPosition), ImageUpBean.UpStatus.UPING.getCode());
        UploadManager.upImageBean(waits.get(upPosition), new UploadManager.ICallback() {
            @Override
            public void success(ImageUpBean bean) {
                //成功 直接删除
                DbHelperMgr.getInstance().deleteImageUpBean(bean);
                sendBroadcast(bean, ImageUpBean.UpStatus.SUCCESSS.getCode());
                // The chain ends at the last index. With three waits, positions 0, 1 and 2 upload,
                // and at 2 the check 2 < 2 fails, so OVER is sent.
                if (upPosition < waits.size() - 1) {
                    upPosition++;
                    upload();
                } else {
                    App.isUping = false;
                    sendBroadcast(bean, ImageUpBean.UpStatus.OVER.getCode());
                }
            }

            @Override
            public void error(ImageUpBean bean, String msg) {
                MToastUtil.show(UpLoadService.this, msg);
                // A bean already marked EXCEPTION is only broadcast and keeps its database row as
                // it is. Any other failure is saved as FAIL (3).
                if (bean.getStatus().intValue() == ImageUpBean.UpStatus.EXCEPTION.getCode()) {
                    sendBroadcast(bean, ImageUpBean.UpStatus.EXCEPTION.getCode());
                } else {
                    bean.setStatus(ImageUpBean.UpStatus.FAIL.getCode());
                    DbHelperMgr.getInstance().updateImageBean(bean);
                    //本地数据库也标记失败
                    sendBroadcast(bean, ImageUpBean.UpStatus.FAIL.getCode());
                }

                // A failed image does not stop the run; the next one is tried in the same way as
                // after a success.
                if (upPosition < waits.size() - 1) {
                    upPosition++;
                    upload();
                } else {
                    App.isUping = false;
                    sendBroadcast(bean, ImageUpBean.UpStatus.OVER.getCode());
                }
            }
        });
    }

    /**
     * 查询待上传列表 并进行上传
     */
    public void queryAndUpload() {
        upPosition = 0;
        waits = upDao.getNotSuccessList(); //获取待上传，正在上传，上传失败的数据
        // With nothing pending, the method returns without sending any broadcast or changing
        // App.isUping.
        if (MStringUtil.isEmptyList(waits)) {
            return;
        }
        upload();
    }

    private void sendBroadcast(ImageUpBean bean, int status) {
        Intent mIntent = new Intent(BROADCAST_INTENT_FIlTER);
        mIntent.putExtra("status", status);
        mIntent.putExtra("data", bean);
        // LocalBroadcastManager delivers the intent only to receivers inside this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
    }

}
