/*
 * Runs a screen for merge-box records: it lists the signed-in user's records, lets the user lock
 * one row, and scans QR codes to post scans or rebind rows. Location must be known before any
 * post. onCreate binds views, and initView loads the list while requestPermission starts location.
 * Scan results come back through onActivityResult, which keeps the text after '=' and passes it to
 * postScanner (bottom scan bar) or bingxiang (a row's scan icon). Each successful post or delete
 * calls getScannerList, which refills the shared list and reapplies the lock through dealLock. The
 * handlers share list, lockItem/lastPosition, scanItem and currentLocation.
 */
package com.norlafen.logistical.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wuzi.hlibrary.http.JsonCallback;
import com.wuzi.hlibrary.utils.MStringUtil;
import com.norlafen.logistical.R;
import com.norlafen.logistical.adapter.BingXiangListAdapter;
import com.norlafen.logistical.adapter.DividerItemDecoration;
import com.norlafen.logistical.app.App;
import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.request.BingXiangPostBarcodeReq;
import com.norlafen.logistical.request.BingXiangReq;
import com.norlafen.logistical.request.ScannerListRequest;
import com.norlafen.logistical.response.BingXiangListRes;
import com.norlafen.logistical.response.LogisticsPersonResponse;
import com.norlafen.logistical.response.NodeCommonResponse;
import com.norlafen.logistical.response.ScannerResponse;
import com.norlafen.logistical.utils.GPSUtil;
import com.norlafen.logistical.utils.MToastUtil;
import com.norlafen.logistical.utils.SharedPreferencesUtils;
import com.norlafen.logistical.utils.WiJsonTools;
import com.norlafen.logistical.views.TitleBar;
import com.norlafen.logistical.volley.HttpManager;
import com.zxing.activity.CaptureActivity;
import com.zxing.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

public class BingXiangActivity extends BaseActivity {

    /**
     * Passes type and count as extras. A missing type reads as -1, which makes initView close the
     * screen. count only seeds the status label until the first list load replaces it with the
     * list size.
     */
    public static void toThisActivity(Context context, int type, int count) {
        Intent intent = new Intent(context, BingXiangActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("count", count);
        context.startActivity(intent);
    }

    @BindView(R.id.title_bar) TitleBar titleBar;
    @BindView(R.id.tv_location) TextView tvLocation;
    @BindView(R.id.iv_location) ImageView ivLocation;
    @BindView(R.id.iv_scan_1) ImageView ivScan1;
    @BindView(R.id.tv_code) TextView tvCode;
    @BindView(R.id.iv_scan_2) ImageView ivScan2;
    @BindView(R.id.ly_scan) LinearLayout lyScan;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.tv_status) TextView tvStatus;

    private BingXiangListAdapter adapter;

    private LocationClient locationClient;
    private LocationClientOption mOption;
    private BDLocation currentLocation;

    /**
     * Address text from the last accepted fix, with the country prefix dropped. It is only
     * displayed; the posts re-read the address from currentLocation.
     */
    private String dress;
    private int type;
    private int count;
    private List<BingXiangListRes.DataEntity> list;
    /**
     * Label prefix for tvStatus, which shows it followed by the row count in parentheses.
     */
    private String status;
    /**
     * Row whose scan icon was tapped last. bingxiang sends its id and rejects a scan equal to its
     * scan box number.
     */
    private BingXiangListRes.DataEntity scanItem;
    /**
     * At most one row is locked at a time. lockItem and lastPosition change together, and
     * lastPosition is -1 when nothing is locked.
     */
    private BingXiangListRes.DataEntity lockItem;
    private int lastPosition = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bing_xiang);
        ButterKnife.bind(this);
        initView();
        requestPermission();
    }

    private void initView() {
        type = getIntent().getIntExtra("type", -1);
        count = getIntent().getIntExtra("count", -1);

        // Guard for a missing type extra: the activity finishes before any list or location work
        // starts.
        if (type == -1) {
            MToastUtil.show(getActivity(), "系统异常");
            finish();
            return;
        }

        status = "拼箱";
        // Shows the count passed in by the caller, e.g. count 3 gives the status prefix followed
        // by "(3)", until getScannerList replaces it with the loaded size.
        tvStatus.setText(status + "(" + count + ")");

        list = new ArrayList<>();
        // The adapter keeps this same list instance, so later reloads must change it in place
        // rather than reassign it.
        adapter = new BingXiangListAdapter(list);
        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(final BaseQuickAdapter adapter, View view, final int position) {

                switch (view.getId()) {
                    case R.id.iv_lock:
                    case R.id.tv_new_code:
                        // Toggles the lock. Long-pressing the locked row unlocks it. Any other row
                        // becomes locked and the previous one is unlocked. Example: row 2 locked,
                        // long-press row 4 leaves row 4 locked and lastPosition 4; long-press row
                        // 4 again leaves nothing locked and lastPosition -1.
                        if (position == lastPosition) {
                            list.get(position).setLocked(false);
                            lockItem = null;
                            lastPosition = -1;
                        } else {
                            list.get(position).setLocked(true);

                            if (lastPosition != -1) {
                                list.get(lastPosition).setLocked(false);
                            }

                            lockItem = list.get(position);
                            lastPosition = position;
                        }
                        // A full refresh is used because up to two rows change their lock state.
                        adapter.notifyDataSetChanged();
                        break;

                    case R.id.item_bing_xiang_line:
                        // The entity is captured at long-press time, so the dialog deletes that
                        // record and not whatever sits at the position later.
                        BingXiangListRes.DataEntity node = list.get(position);
                        new AlertDialog.Builder(getActivity())
                                .setTitle("确定删除？")
                                .setMessage("您确定删除该条信息吗？")
                                .setIcon(R.drawable.ic_delete)
                                .setPositiveButton("确定", (dialog, which) -> {
                                    deleteBingXiangNode(node);
                                    dialog.dismiss();
                                })
                                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                                .create()
                                .show();
                        break;
                }

                return false;
            }
        });
        // A tap on a row's scan icon opens the scanner with SCAN_BING_XIANG as the request code.
        // onActivityResult then routes the result to bingxiang for that row.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.iv_scan:
                    App.scanType = 1;
                    CameraManager.setIsQRcode(true);
                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                    intent.putExtra("key_type", 1);
                    startActivityForResult(intent, ConfigData.SCAN_BING_XIANG);

                    // Set right after launching the scanner. The result arrives later on the main
                    // thread, so scanItem is already in place when it is read.
                    scanItem = list.get(position);
                    break;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST));
        recyclerView.setAdapter(adapter);

        //加载拼箱列表中的数据
        getScannerList();
    }

    /**
     * Posts {"mergeNodeId": id}. onSuccess shows a toast and reloads the list; if the deleted row
     * was locked, dealLock then clears the lock. onError only shows a failure toast and leaves the
     * list unchanged.
     */
    private void deleteBingXiangNode(BingXiangListRes.DataEntity dataEntity) {
        PostRequest<NodeCommonResponse> request = OkGo.<NodeCommonResponse>post(HttpManager.getLogisticsURL(ConfigData.URL_POST_DELETE_MERGE_NODE_BY_ID)).tag(this);
        request.upJson(WiJsonTools.getJson(new String[]{"mergeNodeId"}, new String[]{dataEntity.getId()}))
                .execute(new JsonCallback<NodeCommonResponse>(getActivity()) {
                    @Override
                    public void onSuccess(Response<NodeCommonResponse> response) {
                        MToastUtil.show(App.getContext(), "操作成功");
                        getScannerList();
                    }

                    @Override
                    public void onError(Response<NodeCommonResponse> response) {
                        MToastUtil.show(App.getContext(), "操作失败");
                    }
                });
    }

    /**
     * Each permission result is handled on its own. Location starts only when coarse location is
     * granted and GPS is on; otherwise GPSUtil.openGPS is called. Every denied permission goes to
     * dealPermission, whether or not a rationale should be shown.
     */
    private void requestPermission() {

        RxPermissions permissions = new RxPermissions(this);

        permissions.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {

                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            if (permission.name.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {

                                if (GPSUtil.isOPen(getActivity())) {// 判断GPS是否打开
                                    initLocationOption();
                                } else {
                                    GPSUtil.openGPS(getActivity());
                                }
                            }

                        } else if (permission.shouldShowRequestPermissionRationale) {
                            dealPermission(permission);
                        } else {
                            dealPermission(permission);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.d("requestCode:" + requestCode + "  resultCode:" + resultCode);
        // Request code 10010 is handled before the switch whatever the resultCode, and it reruns
        // the location setup.
        if (requestCode == 10010) {
            initLocationOption();
            return;
        }

        switch (requestCode) {
            case ConfigData.SCAN_QRCODE_REQUEST:
                if (data != null && !MStringUtil.isEmpty(data.getStringExtra("CODE"))) {
                    // Keeps the part after the first '=' as the box number. For example, "x=A1"
                    // gives "A1" and "a=b=c" gives "b"; text with no '=' splits into one part and
                    // triggers the format toast.
                    String[] datas = data.getStringExtra("CODE").split("=");
                    if (datas.length < 2) {
                        MToastUtil.show(getActivity(), "二维码格式有误");
                        return;
                    }
                    String scanBoxNumber = datas[1];

                    // When a row is locked, scanning that row's merge box number is rejected,
                    // because the scan would name the same box as the lock.
                    if (lockItem != null && lockItem.getMergeBoxNumber().equals(scanBoxNumber)) {
                        MToastUtil.show(getActivity(), "原标本箱号和新标本箱号不能一样");
                        return;
                    }

                    postScanner(scanBoxNumber);
                }
                break;

            case ConfigData.SCAN_BING_XIANG:
                if (data != null && !MStringUtil.isEmpty(data.getStringExtra("CODE"))) {
                    String[] datas = data.getStringExtra("CODE").split("=");
                    if (datas.length < 2) {
                        MToastUtil.show(getActivity(), "二维码格式有误");
                        return;
                    }
                    String scanBoxNumber = datas[1];

                    // Here the comparison uses the tapped row's scan box number, not its merge box
                    // number.
                    if (scanItem != null && scanItem.getScanBoxNumber().equals(scanBoxNumber)) {
                        MToastUtil.show(getActivity(), "原标本箱号和新标本箱号不能一样");
                        return;
                    }

                    bingxiang(scanBoxNumber);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Rebinds scanItem to a new merge box. It needs a location fix, a tapped row and the stored
     * person, and it stops with a toast if any is missing. The request carries the row id, the new
     * box number, address, coordinates, current time, alignType "1" and status "41". An OK code
     * reloads the list; any other code shows the server message or a default.
     */
    private void bingxiang(String mergeBoxNumber) {
        if (currentLocation == null) {
            MToastUtil.show(getActivity(), "请先获取地址地理位置信息");
            return;
        }

        if (scanItem == null) {
            MToastUtil.show(getActivity(), "数据绑定失败，请重试");
            return;
        }
        LogisticsPersonResponse.DataEntity.PersonEntity logisticsPersonBean = SharedPreferencesUtils.getLogisticsPerson();
        if (logisticsPersonBean == null) {
            Logger.e("LogisticsPersonResponse--->用户信息获取失败");
            MToastUtil.show(getActivity(), "数据异常");
            return;
        }

        BingXiangReq req = new BingXiangReq();

        String address = currentLocation.getAddrStr();
        // Drops the two-character country prefix from the address before sending.
        if (address.startsWith("中国")) {
            address = address.substring(2);
        }
        req.setAddress(address);

        // The pre field carries the longitude and lat carries the latitude, both sent as strings.
        req.setPre("" + currentLocation.getLongitude());
        req.setLat("" + currentLocation.getLatitude());
        req.setMergeTime(MStringUtil.getCurentTime("yyyy-MM-dd HH:mm:ss"));
        req.setAlignType("1");
        req.setId(scanItem.getId());

        req.setMergeBoxNumber(mergeBoxNumber);
        req.setUserId(logisticsPersonBean.getUserId());
        req.setStatus("41");

        String json = WiJsonTools.bean2Json(req);

        PostRequest<ScannerResponse> request = OkGo.<ScannerResponse>post(HttpManager.getLogisticsURL(ConfigData.URL_BING_XIANG)).tag(this);
        request.upJson(json)
                .execute(new JsonCallback<ScannerResponse>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ScannerResponse> response) {
                        ScannerResponse resopnseModel = response.body();
                        if (HttpManager.REQUEST_OK_CODE.equals(resopnseModel.getCode())) {
                            getScannerList();
                        } else {
                            String errorMsg = resopnseModel.getMsg() != null ? resopnseModel.getMsg() : "拼箱失败";
                            MToastUtil.show(getActivity(), errorMsg);
                        }
                    }
                });

    }

    /**
     * 处理地理位置信息
     */
    private void initLocationOption() {
        // Each call builds a new client and listener. The client asks for bd09ll coordinates with
        // an address every 2 s, and MyLocationListener only accepts fixes that include an address.
        tvLocation.setText("定位中...");
        //定位服务的客户端。宿主程序在客户端声明此类，并调用，目前只支持在主线程中启动
        locationClient = new LocationClient(getApplicationContext());
        //声明LocationClientOption对象
        mOption = new LocationClientOption();
        //注册监听函数
        MyLocationListener myLocationListener = new MyLocationListener();
        locationClient.registerLocationListener(myLocationListener);

        //设置定位模式为高精度
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置返回经纬度坐标类型为百度经纬度坐标
        mOption.setCoorType("bd09ll");

        //设置发起定位请求的间隔，单位ms
        mOption.setScanSpan(2 * 1000);

        //需要地址信息
        mOption.setIsNeedAddress(true);
        mOption.setIsNeedLocationDescribe(true);
        mOption.setNeedDeviceDirect(false);

        //设置是否当GPS有效时按照1S/1次频率输出GPS结果
        mOption.setLocationNotify(false);

        //设置是否在stop的时候杀死定位进程
        mOption.setIgnoreKillProcess(true);

        mOption.setIsNeedLocationDescribe(true);
        mOption.setIsNeedLocationPoiList(true);

        //设置是否收集Crash信息
        mOption.SetIgnoreCacheException(false);

        //设置是否使用gps
        mOption.setOpenGps(true);

        mOption.setIsNeedAltitude(false);

        //需将定位参数设置给客户端
        locationClient.setLocOption(mOption);
        // Fixes arrive every 2 s (2 * 1000 ms scan span) until MyLocationListener stops the client
        // at the first fix that has an address, or onDestroy stops it.
        locationClient.start();
    }

    /**
     * Reuses the existing client when there is one, so a tap on the location icon restarts fixes
     * after the listener stopped them.
     */
    private void startLocation() {
        if (locationClient == null) {
            initLocationOption();
        } else {
            locationClient.start();
        }
    }

    //停止定位
    private void stopLocation() {
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops fixes when the screen is destroyed, in case no fix with an address ever arrived.
        stopLocation();
    }

    @OnClick({R.id.iv_location, R.id.ly_scan})
    public void onClick(View view) {
        switch (view.getId()) {
            // Restarts location so currentLocation is refreshed by the next fix that has an
            // address.
            case R.id.iv_location:
                tvLocation.setText("定位中....");
                startLocation();
                break;
            // The bottom scan bar uses SCAN_QRCODE_REQUEST, so its result goes to postScanner
            // rather than bingxiang.
            case R.id.ly_scan:
                App.scanType = 1;
                CameraManager.setIsQRcode(true);
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                intent.putExtra("key_type", 1);
                startActivityForResult(intent, ConfigData.SCAN_QRCODE_REQUEST);
                break;
        }
    }


    /**
     * Posts a merge scan for a box. It needs a location fix and the stored person, but no tapped
     * row. On an OK code it reloads the list; otherwise it shows the server message or a default.
     */
    private void postScanner(String scanBoxNumber) {
        if (currentLocation == null) {
            MToastUtil.show(getActivity(), "请先获取地址地理位置信息");
            return;
        }

        LogisticsPersonResponse.DataEntity.PersonEntity logisticsPersonBean = SharedPreferencesUtils.getLogisticsPerson();
        if (logisticsPersonBean == null) {
            Logger.e("LogisticsPersonResponse--->用户信息获取失败");
            MToastUtil.show(getActivity(), "数据异常");

            return;
        }

        BingXiangPostBarcodeReq request = new BingXiangPostBarcodeReq();

        String address = currentLocation.getAddrStr();
        if (address.startsWith("中国")) {
            address = address.substring(2);
        }
        request.setAddress(address);

        request.setPre("" + currentLocation.getLongitude());
        request.setLat("" + currentLocation.getLatitude());
        request.setScanTime(MStringUtil.getCurentTime("yyyy-MM-dd HH:mm:ss"));
        request.setAlignType("1");
        // Sends the locked row's merge box number, or an empty string when nothing is locked.
        request.setLockMergeBoxNumber(lockItem != null ? lockItem.getMergeBoxNumber() : "");

        request.setScanUserId(logisticsPersonBean.getUserId());
        request.setScanBoxNumber(scanBoxNumber);

        String json = WiJsonTools.bean2Json(request);

        PostRequest<ScannerResponse> requestPost = OkGo.<ScannerResponse>post(HttpManager.getLogisticsURL("app!mergeScan.action")).tag(this);
        requestPost.upJson(json)
                .execute(new JsonCallback<ScannerResponse>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ScannerResponse> response) {
                        ScannerResponse resopnseModel = response.body();
                        if (HttpManager.REQUEST_OK_CODE.equals(resopnseModel.getCode())) {
                            getScannerList();
                        } else {
                            String errorMsg = resopnseModel.getMsg() != null ? resopnseModel.getMsg() : "上传标本箱信息失败";
                            MToastUtil.show(getActivity(), errorMsg);
                        }
                    }
                });

    }


    /**
     * Fetches the user's records. On an OK code it replaces the list contents, reapplies the lock
     * and updates the count label. A null body or any other code leaves the list and label
     * unchanged. It stops with a toast when no person is stored.
     */
    private void getScannerList() {
        LogisticsPersonResponse.DataEntity.PersonEntity logisticsPersonBean = SharedPreferencesUtils.getLogisticsPerson();
        if (logisticsPersonBean == null) {
            Logger.e("LogisticsPersonResponse--->用户信息获取失败");
            MToastUtil.show(getActivity(), "数据异常");

            return;
        }

        ScannerListRequest request = new ScannerListRequest();
        request.setUserId(logisticsPersonBean.getUserId());

        PostRequest<BingXiangListRes> requestPost = OkGo.<BingXiangListRes>post(HttpManager.getLogisticsURL("app!queryMergeListByUserId.action")).tag(this);
        requestPost.upJson(WiJsonTools.bean2Json(request))
                .execute(new JsonCallback<BingXiangListRes>(getActivity()) {
                    @Override
                    public void onSuccess(Response<BingXiangListRes> response) {
                        BingXiangListRes bean = response.body();
                        if (bean != null && bean.getCode().equals(HttpManager.REQUEST_OK_CODE)) {
                            // Clear plus addAll keeps the adapter's list instance, so
                            // notifyDataSetChanged shows the new rows.
                            list.clear();
                            list.addAll(bean.getData());

                            //判断有无上一次选择的锁定数据
                            dealLock(list);

                            // The count now comes from the loaded rows, replacing the value passed
                            // through the intent.
                            tvStatus.setText(status + "(" + list.size() + ")");

                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Re-marks the locked record after a reload. It matches by scan box number, not object
     * identity, and marks only the first match; the lock then points at that reloaded row and its
     * position, or is cleared when the row is gone. It does nothing when nothing is locked.
     */
    private void dealLock(List<BingXiangListRes.DataEntity> list) {
        if (lockItem == null) return;

        String lockBoxNumber = lockItem.getScanBoxNumber();
        lockItem = null;
        lastPosition = -1;
        for (BingXiangListRes.DataEntity entity : list) {
            if (entity.getScanBoxNumber().equals(lockBoxNumber)) {
                entity.setLocked(true);
                lockItem = entity;
                lastPosition = list.indexOf(entity);
                break;
            }
        }
    }

    //定位结果监听，异步获取定位结果
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //获取纬度信息
            double latitude = location.getLatitude();
            //获取经度信息
            double longitude = location.getLongitude();
            //获取定位精度
            float radius = location.getRadius();
            //获取经纬度坐标类型
            String coorType = location.getCoorType();
            //获取定位类型、定位错误返回码
            int errorCode = location.getLocType();

            if (location.getAddrStr() != null) {
                dress = location.getAddrStr();

                if (dress.startsWith("中国")) {
                    dress = dress.substring(2, dress.length());
                }

                tvLocation.setText("位置：" + dress);

                //暂停定位
                stopLocation();

                // Both posts check currentLocation, so no scan can be sent until at least one fix
                // with an address has arrived.
                currentLocation = location;
            }
        }
    }
}
