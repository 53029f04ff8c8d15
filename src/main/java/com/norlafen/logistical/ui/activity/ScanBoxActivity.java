/*
 * Runs a specimen-box scanning screen whose launch type sets the status label, the adapter mode
 * and what a row tap does. QR results are split into box numbers and posted with the address from
 * the Baidu location listener and the stored user, after which the scanned list is reloaded.
 * Tapping a type 20 row assigns an arrival station; other rows either take a photo that is
 * compressed, uploaded and saved, or open its preview. Shared fields tie the steps together:
 * currentLocation feeds postScanner, and clickPosition with pictureName carry a row tap across the
 * camera round trip. Leaving is gated by validateIsBack.
 */
package com.norlafen.logistical.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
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
import com.maning.mndialoglibrary.MToast;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wuzi.hlibrary.http.BaseResponse;
import com.wuzi.hlibrary.http.JsonCallback;
import com.wuzi.hlibrary.utils.MStringUtil;
import com.norlafen.logistical.R;
import com.norlafen.logistical.adapter.DividerItemDecoration;
import com.norlafen.logistical.adapter.MergeBoxListDialogListAdapter;
import com.norlafen.logistical.adapter.ScannerListAdapter;
import com.norlafen.logistical.adapter.TuoYunPaiSongNodeStationDisplayListAdapter;
import com.norlafen.logistical.app.App;
import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.request.GetAreaSiteListRequest;
import com.norlafen.logistical.request.NodeAddSiteRequest;
import com.norlafen.logistical.request.ScannerListRequest;
import com.norlafen.logistical.request.ScannerRequest;
import com.norlafen.logistical.response.GetAreaSiteListResponse;
import com.norlafen.logistical.response.GetAreaSiteStatisticsListResponse;
import com.norlafen.logistical.response.LogisticsPersonResponse;
import com.norlafen.logistical.response.NodeCommonResponse;
import com.norlafen.logistical.response.ScannerListResponse;
import com.norlafen.logistical.response.ScannerResponse;
import com.norlafen.logistical.utils.CameraUtil;
import com.norlafen.logistical.utils.DateUtil;
import com.norlafen.logistical.utils.FileUtil;
import com.norlafen.logistical.utils.GPSUtil;
import com.norlafen.logistical.utils.KeyUtil;
import com.norlafen.logistical.utils.MToastUtil;
import com.norlafen.logistical.utils.SharedPreferencesUtils;
import com.norlafen.logistical.utils.UploadManager;
import com.norlafen.logistical.utils.WiJsonTools;
import com.norlafen.logistical.views.TitleBar;
import com.norlafen.logistical.volley.HttpManager;
import com.zxing.activity.CaptureActivity;
import com.zxing.camera.CameraManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扫描标本箱界面
 */
public class ScanBoxActivity extends BaseActivity implements CaptureActivity.ScannerResultListener {
    /**
     * The views below are injected by ButterKnife.bind in onCreate, so they are null until that
     * call returns.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ly_scan)
    LinearLayout lyScan;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.iv_scan_1)
    ImageView ivScan1;
    @BindView(R.id.iv_scan_2)
    ImageView ivScan2;
    @BindView(R.id.iv_location)
    ImageView ivLocation;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    /**
     * Created in initLocationOption and reused by startLocation; stopped by the listener after the
     * first fix that has an address, and again in onDestroy.
     */
    private LocationClient locationClient;
    private LocationClientOption mOption;
    /**
     * Set only by MyLocationListener once a fix carries an address; postScanner refuses to send a
     * scan while it is null.
     */
    private BDLocation currentLocation;//当前的位置
    /**
     * Label chosen from type in initView and shown in tvStatus in front of the box count.
     */
    private String status;
    /**
     * Status code from the launch intent; initView recognises 10, 20, 30, 40 and 50, and the same
     * value is sent as the status of each scan and list request.
     */
    private int type;
    /**
     * Count passed at launch, shown only until getScannerList replaces it with the size of the
     * loaded list.
     */
    private int count;
    /**
     * Backing list handed to the adapter; getScannerList clears and refills this same instance, so
     * the adapter draws the new rows after notifyDataSetChanged.
     */
    private List<ScannerListResponse.DataEntity.ScanListEntity> list;
    private ScannerListAdapter adapter;
    /**
     * Index of the last tapped row; onActivityResult and saveImg read it later to update that
     * row's image name.
     */
    private int clickPosition;
    /**
     * File name generated for the photo being taken; the same name builds the local path, is
     * passed to the upload and is saved as the row's imgUrl.
     */
    private String pictureName;

    /**
     * Starts the screen with the status type and initial count as intent extras; initView closes
     * the screen when the type extra is absent.
     */
    public static void toThisActivity(Context context, int type, int count) {
        Intent it = new Intent(context, ScanBoxActivity.class);
        it.putExtra("type", type);
        it.putExtra("count", count);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_box);
        ButterKnife.bind(this);
        // initView must run after binding because it writes to injected views; it also fires the
        // first list load.
        initView();
        requestPermission();
        // Waiting-station counts are loaded for every type, though only type 30 shows the button
        // that uses them.
        tuoYunPaiSongNodeStationDataLoad();
    }

    /**
     * Visible only for type 30; its text carries the summed waiting count computed in
     * tuoYunPaiSongNodeStationDataLoad.
     */
    @BindView(R.id.waiting_receive_btn)
    TextView waitingReceiveBtn;

    private void initView() {
        // An absent type extra yields -1 and ends the screen; an absent count yields -1 and is
        // shown as such in the label.
        type = getIntent().getIntExtra("type", -1);
        count = getIntent().getIntExtra("count", -1);
        if (type == -1) {
            MToastUtil.show(getActivity(), "系统异常");
            finish();
            return;
        }
        status = null;
        // Each known type sets the label and may adjust the view: 20 retitles the list header, 30
        // reveals the waiting button and 50 swaps the second scan icon; any other value gets a
        // fallback label.
        switch (type) {
            case 10:
                status = "揽件";
                break;
            case 20:
                status = "托运";
                txtTitle.setText("到达站点");
                break;
            case 30:
                status = "派送";
                waitingReceiveBtn.setVisibility(View.VISIBLE);
                break;
            case 40:
                status = "快递";
                break;
            case 50:
                status = "签收";
                ivScan2.setImageResource(R.drawable.icon_mscan);
                break;
            default:
                status = "未知异常";
                break;
        }
        final ScanBoxActivity sca = this;
        // Title bar key 0 goes through the same station check as the hardware back button.
        titleBar.setOnTitleListener((key) -> {
            if (key == 0) {
                sca.validateIsBack();
            }
            return false;
        });
        tvStatus.setText(status + "(" + count + ")");
        list = new ArrayList<>();
        // Types 20, 30 and 50 use the adapter constructor that also receives the type.
        if (type == 20 || type == 30 || type == 50) {
            adapter = new ScannerListAdapter(list, type);
        } else {
            adapter = new ScannerListAdapter(list);
        }
        // clickPosition is stored first so the camera or preview result can find the row. Type 20
        // opens the arrival-station chooser for the box; other types take a photo when the row has
        // no image yet, or open the preview with the image name and row id.
        adapter.setOnItemChildClickListener((ada, view, position) -> {
            clickPosition = position;
            ScannerListResponse.DataEntity.ScanListEntity tuoyun = list.get(position);
            if (sca.type == 20) {
                tuoYunNodeSiteStationDisplay(tuoyun);
            } else {
                if (MStringUtil.isEmpty(tuoyun.getImgUrl())) {
                    // The generated name is kept in pictureName because onActivityResult rebuilds
                    // the same path from it after the camera returns.
                    pictureName = KeyUtil.createLogPicName();
                    CameraUtil.takePhoto(sca.getActivity(), FileUtil.getPhotoPath() + pictureName, ConfigData.LOGISTICS_TAKE_PHONE);
                } else {
                    Intent it = new Intent(sca.getActivity(), LogPreviewActivity.class);
                    it.putExtra("picName", tuoyun.getImgUrl());
                    it.putExtra("id", tuoyun.getId());
                    startActivityForResult(it, ConfigData.TO_PREVIEW_ACTIVITY);
                }
            }
        });
        // Deletion is offered only for the line view of a type 20 row and only after confirmation;
        // returning false leaves the long press unconsumed.
        adapter.setOnItemChildLongClickListener((BaseQuickAdapter adapter1, View view, int position) -> {
            if (view.getId() == R.id.item_scanner_list_line && sca.type == 20) {
                ScannerListResponse.DataEntity.ScanListEntity node = list.get(position);
                new AlertDialog.Builder(sca.getActivity())
                        .setTitle("确定删除？")
                        .setMessage("您确定删除该条信息吗？")
                        .setIcon(R.drawable.ic_delete)
                        .setPositiveButton("确定", (dialog, which) -> {
                            // The row is the one taken at the long press, even if the list was
                            // reloaded before the user confirms.
                            sca.deleteTuoYunNode(node);
                            dialog.dismiss();
                        })
                        .setNegativeButton("取消", (dialog, id) -> dialog.dismiss())
                        .create()
                        .show();
            }
            return false;
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST));
        recyclerView.setAdapter(adapter);
        // First list load for the current type and user.
        getScannerList();
    }

    /**
     * 判断 当前托运申请 状态是否可以返回
     */
    private void validateIsBack() {
        // str stays null for every type other than 20, and TextUtils.isEmpty(null) is true, so
        // those types always finish with RESULT_OK.
        String str = null;
        if (type == 20) {
            StringBuilder builder = new StringBuilder();
            // Collects the box numbers of rows with no station name. Example: rows A1 (no
            // station), A2 (station set), A3 (no station) give "A1,A3,", trimmed to "A1,A3", which
            // is toasted while the screen stays open.
            for (ScannerListResponse.DataEntity.ScanListEntity bean : list) {
                if (TextUtils.isEmpty(bean.getStationName())) {
                    builder.append(bean.getBoxNumber() + ",");
                }
            }
            str = builder.toString();
            if (str != null && str.endsWith(",")) {
                str = str.substring(0, str.lastIndexOf(","));
            }
            if (str.length() > 0) {
                MToastUtil.show(getActivity(), str + "标本箱没选择到达站点!");
            }
        }
        // Only an empty result lets the screen close, so a single station-less row blocks leaving.
        if (TextUtils.isEmpty(str)) {
            getActivity().setResult(RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * 删除 托运任务记录
     *
     * @param bean
     */
    private void deleteTuoYunNode(ScannerListResponse.DataEntity.ScanListEntity bean) {
        // Posts status 20 with the row's node id; on success the whole list is reloaded from the
        // server instead of the row being removed locally.
        PostRequest<NodeCommonResponse> post = OkGo.<NodeCommonResponse>post(HttpManager.getLogisticsURL(ConfigData.URL_POST_DELETE_NODE_BY_ID)).tag(this);
        post.upJson(WiJsonTools.getJson(new String[]{"status", "nodeId"}, new String[]{"20", "" + bean.getId()}));
        post.execute(new JsonCallback<NodeCommonResponse>(getActivity()) {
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
     * 请求权限
     */
    private void requestPermission() {
        final ScanBoxActivity scanBoxActivity = this;
        // requestEach emits one result per permission, so the subscriber runs once for each of the
        // four requested.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .requestEach(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    if (permission.granted) {
                        // Only the coarse location grant starts positioning, and only if GPSUtil
                        // reports GPS as on; otherwise the user is sent to turn it on.
                        if (permission.name.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            boolean isopen = GPSUtil.isOPen(scanBoxActivity.getActivity());
                            if (isopen) {
                                scanBoxActivity.initLocationOption();
                            } else {
                                GPSUtil.openGPS(scanBoxActivity.getActivity());
                            }
                        }
                    } else {
                        // Both denial cases, with or without the rationale flag, are handed to
                        // dealPermission in the same way.
                        if (permission.shouldShowRequestPermissionRationale) {
                            scanBoxActivity.dealPermission(permission);
                            // Denied permission without ask never again
                        } else {
                            scanBoxActivity.dealPermission(permission);
                            // Denied permission with ask never again
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("requestCode:" + requestCode + "  resultCode:" + resultCode);
        switch (requestCode) {
            // Camera result: the photo at the saved path is compressed and the upload starts in
            // the compression callback; the loading dialog shown here is closed by uploadImg on
            // failure or by saveImg when its request ends.
            case ConfigData.LOGISTICS_TAKE_PHONE:
                if (resultCode != RESULT_OK) {
                    break;
                }
                showLoadingDlg("图片上传中");
                Logger.d("上传图片");
                String path = FileUtil.getPhotoPath() + pictureName;
                Logger.d("压缩之前：" + new File(path).length());
                CameraUtil.compressImageByLuban(getActivity(), path, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        uploadImg(pictureName);
                        return false;
                    }
                });
                break;
            case ConfigData.TO_PREVIEW_ACTIVITY:
                // Preview result: a non-empty newName replaces the image name of the row tapped
                // earlier.
                if (data == null) {
                    return;
                }
                String newName = data.getStringExtra("newName");
                if (!MStringUtil.isEmpty(newName)) {
                    list.get(clickPosition).setImgUrl(newName);
                }
                break;
            // A result for request code 10010 re-runs the location setup.
            case 10010:
                initLocationOption();
                break;
            case ConfigData.SCAN_QRCODE_REQUEST:
                // Scan result: the CODE extra is split on '=' and the second piece is the box
                // number, so "x=B001" gives "B001" and "x=B001=y" still gives "B001"; "B001" alone
                // splits into one piece and is rejected.
                if (data != null && !MStringUtil.isEmpty(data.getStringExtra("CODE"))) {
                    String result = data.getStringExtra("CODE");
                    Logger.d("扫描结果:" + result);
                    // Scan type 2 is the mode set for type 50 together with registering this
                    // activity as the capture result listener; in that mode the returned code is
                    // not posted from here.
                    if (App.scanType == 2 || ",".contains(result)) {
                        return;
                    } else {
                        String[] strings = result.split("=");
                        if (strings.length < 2) {
                            MToastUtil.show(getActivity(), "二维码格式有误");
                            return;
                        }
                        String boxNumber = strings[1];
                        postScanner(boxNumber);
                    }
                }
                break;
        }
    }

    /**
     * 活动  定位
     */
    private void initLocationOption() {
        tvLocation.setText("定位中...");
        // Each call builds a new client and listener; the options below are applied before
        // start().
        locationClient = new LocationClient(getApplicationContext()); //声明LocationClient类
        mOption = new LocationClientOption();
        MyLocationListener myLocationListener = new MyLocationListener();
        locationClient.registerLocationListener(myLocationListener); //注册监听函数

        //设置定位模式：高精度
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        //设置返回经纬度坐标类型：百度经纬度坐标
        mOption.setCoorType("bd09ll");

        //设置发起定位请求的间隔，单位ms
        mOption.setScanSpan(1000 * 2);

        // Address and description are requested because the listener ignores fixes that have no
        // address string.
        mOption.setIsNeedAddress(true);
        mOption.setIsNeedLocationDescribe(true);
        mOption.setNeedDeviceDirect(false);
        mOption.setLocationNotify(false);
        mOption.setIgnoreKillProcess(true);
        mOption.setIsNeedLocationDescribe(true);
        mOption.setIsNeedLocationPoiList(true);
        mOption.SetIgnoreCacheException(false);
        mOption.setOpenGps(true);
        mOption.setIsNeedAltitude(false);
        locationClient.setLocOption(mOption);
        // With the 2 s scan span, fixes keep arriving until the listener or onDestroy calls
        // stopLocation.
        locationClient.start();
    }

    /**
     * 定位结果监听，获取到地址后停止定位
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Logger.d("latitude:" + location.getLatitude()
                    + "   longitude:" + location.getLongitude()
                    + "     radius:" + location.getRadius() + "    coorType:" + location.getCoorType()
                    + "    errorCode:" + location.getLocType() + "     add:" + location.getAddrStr());
            // A fix without an address leaves location running, so currentLocation is only ever
            // set to a fix that has an address.
            if (location.getAddrStr() != null) {
                String addstr = location.getAddrStr();
                // A leading 中国 (two characters) is cut before display, e.g. "中国X路" becomes "X路";
                // postScanner strips the same prefix before sending.
                if (addstr.startsWith("中国")) {
                    addstr = addstr.substring(2, addstr.length());
                }
                tvLocation.setText("位置：" + addstr);
                // Stopping after the first usable fix means one address per start; the locate icon
                // calls startLocation to fetch a new one.
                stopLocation();
                currentLocation = location;
            }
        }
    }

    /**
     * Restarts the existing client when there is one; otherwise performs the full setup.
     */
    private void startLocation() {
        if (locationClient == null) {
            initLocationOption();
        } else {
            locationClient.start();
        }
    }

    private void stopLocation() {
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location client so updates end together with the screen.
        stopLocation();
    }


    @OnClick({R.id.waiting_receive_btn, R.id.iv_scan_2, R.id.tv_code, R.id.iv_scan_1, R.id.iv_location})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_scan_2:
                // A true result from DateUtil.equalsTime() drops the tap, so no scanner is opened.
                if (DateUtil.equalsTime()) {
                    return;
                }
                // For type 50 the second scan icon uses scan type 2, registers this activity for
                // scan results and asks the scanner for the tip sound; every other type uses scan
                // type 1.
                if (type == 50) {
                    App.scanType = 2;
                    CaptureActivity.setScannerResultListener(this);
                } else {
                    App.scanType = 1;
                }
                CameraManager.setIsQRcode(true);
                Intent quIntent = new Intent(getActivity(), CaptureActivity.class);
                quIntent.putExtra("key_type", 1);
                if (type == 50) {
                    quIntent.putExtra("TIPS_SOUND_SWITCH_VALUE", 1);
                }
                startActivityForResult(quIntent, ConfigData.SCAN_QRCODE_REQUEST);
                break;
            case R.id.tv_code:
            case R.id.iv_scan_1:
                // The code text and the first scan icon always open the scanner in scan type 1,
                // without registering a result listener.
                if (DateUtil.equalsTime()) {
                    return;
                }
                App.scanType = 1;
                CameraManager.setIsQRcode(true);
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                intent.putExtra("key_type", 1);
                startActivityForResult(intent, ConfigData.SCAN_QRCODE_REQUEST);
                break;
            case R.id.iv_location:
                // Either builds a fresh client or restarts the stopped one.
                tvLocation.setText("定位中....");
                startLocation();
                break;
            case R.id.waiting_receive_btn:
                // Opens the waiting-station dialog from data already loaded, without sending a new
                // request.
                this.tuoYunPaiSongNodeStationDisplay();
                break;
        }
    }

    /**
     * 上传铭码
     *
     * @param boxNumber
     */
    private void postScanner(String boxNumber) {
        // A scan is sent only once a located address exists and a logged-in person is stored.
        if (currentLocation == null) {
            MToastUtil.show(getActivity(), "请先获取地址地理位置信息");
            return;
        }
        LogisticsPersonResponse.DataEntity.PersonEntity logisticsPerson = SharedPreferencesUtils.getLogisticsPerson();
        if (logisticsPerson == null) {
            Logger.e("LogisticsPersonResponse--->用户信息获取失败");
            MToastUtil.show(getActivity(), "数据异常");
            return;
        }
        ScannerRequest request = new ScannerRequest();
        // Same prefix stripping as the listener, so the sent address matches the displayed one.
        String addr = currentLocation.getAddrStr();
        if (addr.startsWith("中国")) {
            addr = addr.substring(2);
        }
        request.setAddress(addr);
        request.setBoxNumber(boxNumber);
        // Longitude goes into the field named pre and latitude into lat, both as decimal strings.
        request.setPre(currentLocation.getLongitude() + "");
        request.setLat(currentLocation.getLatitude() + "");
        request.setScanTime(MStringUtil.getCurentTime("yyyy-MM-dd HH:mm:ss"));
        // Status is the screen's type as text, e.g. type 30 is sent as "30".
        request.setStatus(type + "");
        request.setAlignType(1);
        request.setOperator(logisticsPerson.getUserId());
        request.setCustId("");
        request.setCustName("");
        String json = WiJsonTools.bean2Json(request);
        PostRequest<ScannerResponse> post = OkGo.<ScannerResponse>post(HttpManager.getLogisticsURL(ConfigData.URL_POST_SCANNER_INFO)).tag(this);
        post.upJson(json);
        post.execute(new JsonCallback<ScannerResponse>(getActivity()) {
            @Override
            public void onSuccess(Response<ScannerResponse> response) {
                ScannerResponse base = response.body();
                // Code 208 is checked first and only shows the server's message; the list is not
                // refreshed.
                if ("208".equals(base.getCode())) {
                    MToastUtil.show(ScanBoxActivity.this.getActivity(), base.getMsg());
                } else {
                    // On the OK code the list is reloaded, type 30 also reloads the waiting
                    // counts, and merge information may be shown.
                    if (HttpManager.REQUEST_OK_CODE.equals(base.getCode())) {
                        getScannerList();
                        if (ScanBoxActivity.this.type == 30) {
                            ScanBoxActivity.this.tuoYunPaiSongNodeStationDataLoad();
                        }
                        List mergeBoxlist = base.getData().getMergeBoxlist();
                        // The negated condition is true only for types 20 and 30, so the merge
                        // dialog appears for those types when the response lists at least one
                        // merged box.
                        if (mergeBoxlist != null && mergeBoxlist.size() > 0 && !(ScanBoxActivity.this.type != 20 && ScanBoxActivity.this.type != 30)) {
                            AlertDialog.Builder customizeDialog =
                                    new AlertDialog.Builder(ScanBoxActivity.this.getActivity())
                                            .setTitle("已拼入")
                                            .setIcon(R.drawable.icon_info)
                                            .setNegativeButton("知道了", (dialog, which) -> {
                                                dialog.dismiss();
                                            })
                                            .setAdapter(new MergeBoxListDialogListAdapter(ScanBoxActivity.this.getActivity(), mergeBoxlist), (dialog, which) -> {
                                            });
                            customizeDialog.create().show();
                        } else {
                            Logger.i("不存在拼箱信息,不做弹框展示");
                        }
                    } else {
                        // Any other code shows the server message, or a fallback text when the
                        // message is null.
                        String msg = base.getMsg() != null ? base.getMsg() : "上传标本箱信息失败";
                        MToastUtil.show(ScanBoxActivity.this.getActivity(), msg);
                    }
                }
            }
        });
    }

    /**
     * 上传物流人员图片凭证
     */
    private void uploadImg(String photoPath) {
        // Receives pictureName, the bare file name; a successful upload goes on to saveImg, while
        // a failed one only closes the loading dialog.
        UploadManager.OssUploadImg(photoPath, new UploadManager.LogisticsImgUpCallback() {
            @Override
            public void success() {
                Logger.d("图片上传成功");
                saveImg();
            }

            @Override
            public void error(String msg) {
                Logger.d("图片上传失败:" + msg);
                closeDlgs();
            }
        });
    }

    /**
     * 物流人员将图片名保存
     */
    private void saveImg() {
        Map<String, Object> map = new HashMap<>();
        // Binds the uploaded name to the id of the row at clickPosition.
        map.put("id", list.get(clickPosition).getId());
        map.put("imgUrl", pictureName);
        String json = WiJsonTools.bean2Json(map);
        PostRequest<BaseResponse> post = OkGo.<BaseResponse>post(HttpManager.getLogisticsURL(ConfigData.URL_SAVE_IMG)).tag(this);
        post.upJson(json);
        post.execute(new JsonCallback<BaseResponse>(getActivity()) {
            @Override
            public void onSuccess(Response<BaseResponse> response) {
                Logger.d("saveImg--->onSuccess");
                // Only code "200" updates the row locally and redraws; any other code shows a
                // failure toast.
                if ("200".equals(response.body().getCode())) {
                    list.get(clickPosition).setImgUrl(pictureName);
                    adapter.notifyDataSetChanged();
                    MToast.makeTextShort(getActivity(), "图片上传成功");
                } else {
                    MToast.makeTextShort(getActivity(), "图片上传失败");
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
                // Closing here as well means the loading dialog from the camera result ends
                // whatever the request outcome.
                closeDlgs();
            }
        });
    }

    /**
     * 刷新扫描的列表
     */
    private void getScannerList() {
        // Without a stored person no request is made and the list keeps its old rows.
        LogisticsPersonResponse.DataEntity.PersonEntity logisticsPerson = SharedPreferencesUtils.getLogisticsPerson();
        if (logisticsPerson == null) {
            Logger.e("LogisticsPersonResponse--->用户信息获取失败");
            MToastUtil.show(getActivity(), "数据异常");
            return;
        }
        ScannerListRequest request = new ScannerListRequest();
        request.setStatus(type + "");
        request.setUserId(logisticsPerson.getUserId());
        PostRequest<ScannerListResponse> post = OkGo
                .<ScannerListResponse>post(HttpManager.getLogisticsURL(ConfigData.URL_POST_SCANNER_LIST))
                .tag(this);
        post.upJson(WiJsonTools.bean2Json(request));
        post.execute(new JsonCallback<ScannerListResponse>(getActivity()) {
            @Override
            public void onSuccess(Response<ScannerListResponse> response) {
                ScannerListResponse base = response.body();
                // Only a non-null body with the OK code replaces the rows; the label count then
                // shows the loaded size, overriding the launch count.
                if (base != null && base.getCode().equals(HttpManager.REQUEST_OK_CODE)) {
                    list.clear();
                    list.addAll(base.getData().getScanList());
                    tvStatus.setText(status + "(" + list.size() + ")");
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 获取到区域站点展示数据列表
     */
    private void tuoYunNodeSiteStationDisplay(ScannerListResponse.DataEntity.ScanListEntity bean) {
        // Looks up candidate arrival stations for the box number, lists their names, and on a pick
        // posts the row's node id with the chosen area station id.
        final GetAreaSiteListRequest request = new GetAreaSiteListRequest(bean.getBoxNumber());
        PostRequest<GetAreaSiteListResponse> post1
                = OkGo.<GetAreaSiteListResponse>post(HttpManager.getLogisticsURL(ConfigData.URL_POST_TO_BOX_STATION))
                .tag(this);
        post1.upJson(WiJsonTools.bean2Json(request));
        post1.execute(new JsonCallback<GetAreaSiteListResponse>(getActivity()) {
            @Override
            public void onSuccess(Response<GetAreaSiteListResponse> response) {
                GetAreaSiteListResponse responseBody = response.body();
                if ("200".equals(responseBody.getCode())) {
                    // This local list shadows the field and holds the stations; a picked position
                    // maps back to its station because the names were added in the same order.
                    final List<GetAreaSiteListResponse.DataEntity> list = responseBody.getData();
                    if (list == null || list.size() == 0) {
                        MToastUtil.show(App.getContext(), "没有到达站点信息");
                    } else {
                        List<String> dataItemStrings = new ArrayList<>();
                        for (GetAreaSiteListResponse.DataEntity dataItem : list) {
                            dataItemStrings.add(dataItem.getStationName());
                        }
                        String[] dataItemStringList = dataItemStrings.toArray(new String[] {});
                        AlertDialog dialog = new AlertDialog
                                .Builder(ScanBoxActivity.this)
                                .setItems(dataItemStringList, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int dataSelectedPosition) {
                                        GetAreaSiteListResponse.DataEntity dataEntity = list.get(dataSelectedPosition);
                                        NodeAddSiteRequest request = new NodeAddSiteRequest();
                                        request.setNodeId("" + bean.getId());
                                        request.setAreaStationId(dataEntity.getId());
                                        PostRequest<NodeCommonResponse> post2
                                                = OkGo.<NodeCommonResponse>post(HttpManager.getLogisticsURL(ConfigData.URL_POST_ADD_BOX_STATION_LIST))
                                                .tag(ScanBoxActivity.this);
                                        post2.upJson(WiJsonTools.bean2Json(request));
                                        post2.execute(new JsonCallback<NodeCommonResponse>(getActivity()) {
                                            @Override
                                            public void onSuccess(Response<NodeCommonResponse> response) {
                                                NodeCommonResponse base = response.body();
                                                // Success reloads the scanned list so the row shows
                                                // its new station, which also clears it from the
                                                // check in validateIsBack.
                                                if (base != null && base.getCode().equals(HttpManager.REQUEST_OK_CODE)) {
                                                    getScannerList();
                                                }
                                            }
                                        });
                                        // The chooser is dismissed as soon as the request is sent,
                                        // not when it completes.
                                        dialog.dismiss();
                                    }
                                })
                                .create();
                        dialog.show();
                    }
                } else {
                    MToastUtil.show(App.getContext(), responseBody.getMsg());
                }
            }

            @Override
            public void onError(Response<GetAreaSiteListResponse> response) {
                super.onError(response);
            }
        });
    }

    /**
     * 站点入口
     */
    private List<GetAreaSiteStatisticsListResponse.DataEntity> waitingReceiveDataList;
    /**
     * Adapter for the station dialog, created on the first open and refreshed with flashData on
     * later opens.
     */
    private TuoYunPaiSongNodeStationDisplayListAdapter tuoYunPaiSongNodeStationDisplayListAdapter;
    /**
     * Shows the station dialog only when the last load returned at least one entry.
     */
    private void tuoYunPaiSongNodeStationDisplay() {
        if (waitingReceiveDataList != null && waitingReceiveDataList.size() != 0) {
            dialogDisplayStationList(waitingReceiveDataList);
        } else {
            MToastUtil.show(App.getContext(), "没有待接收数据");
        }
    }
    /**
     * Requests per-station counts for the stored user; with no stored person nothing is sent and
     * the button keeps its current label.
     */
    private void tuoYunPaiSongNodeStationDataLoad() {
        LogisticsPersonResponse.DataEntity.PersonEntity logisticsPerson = SharedPreferencesUtils.getLogisticsPerson();
        if (logisticsPerson == null) {
            return;
        }
        PostRequest<GetAreaSiteStatisticsListResponse> post
                = OkGo.<GetAreaSiteStatisticsListResponse>post(HttpManager.getLogisticsURL(ConfigData.URL_POST_TO_AREA_STATION_COUNT))
                .tag(this);
        post.upJson(WiJsonTools.getJson(
                new String[]{"userId"},
                new String[]{logisticsPerson.getUserId()}
                ));
        post.execute(new JsonCallback<GetAreaSiteStatisticsListResponse>(getActivity()) {
            @Override
            public void onSuccess(Response<GetAreaSiteStatisticsListResponse> response) {
                GetAreaSiteStatisticsListResponse responseBody = response.body();
                // A code other than "200" keeps the previous list, which may still be null and
                // then yields a count of 0.
                if ("200".equals(responseBody.getCode())) {
                    waitingReceiveDataList = responseBody.getData();
                }
                int waitingReceiveBoxCount = 0;
                if (waitingReceiveDataList != null) {
                    // Sums each entry's status30Count parsed as an int; counts "2" and "5" make
                    // the label 待接收(7).
                    for (int index = 0; index < waitingReceiveDataList.size(); index++) {
                        waitingReceiveBoxCount += Integer.parseInt(waitingReceiveDataList.get(index).getStatus30Count());
                    }
                }
                waitingReceiveBtn.setText("待接收(" + waitingReceiveBoxCount + ")");
            }
        });

    }

    @Override
    public void processResult(String rawResult) {
        String[] strings = rawResult.split("=");
        if (strings.length < 2) {
            MToastUtil.show(getActivity(), "二维码数据格式有误");
            return;
        }
        String boxNumber = strings[1];
        postScanner(boxNumber);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the screen closes only through the finish() inside
        // validateIsBack.
        validateIsBack();
    }

    /**
     * 选择样本箱上点信息
     */
    private void dialogDisplayStationList(List<GetAreaSiteStatisticsListResponse.DataEntity> stationList) {
        // A fresh view is inflated on every open, while the adapter is kept and reused across
        // opens.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View bottomMenuListView =
                inflater.inflate(R.layout.popup_tuoyunpaisong_node_station_display_list, null);
        ExpandableListView stationExpandableListView =
                ((ExpandableListView) bottomMenuListView.findViewById(R.id.area_station_expandable_list));
        if (tuoYunPaiSongNodeStationDisplayListAdapter == null) {
            tuoYunPaiSongNodeStationDisplayListAdapter = new TuoYunPaiSongNodeStationDisplayListAdapter(getActivity(), stationList);
        } else {
            tuoYunPaiSongNodeStationDisplayListAdapter.flashData(stationList);
        }
        stationExpandableListView.setAdapter(tuoYunPaiSongNodeStationDisplayListAdapter);
        Dialog commonComposeDialog =
                new AlertDialog.Builder(getActivity())
                        .setView(bottomMenuListView)
                        .create();
        commonComposeDialog.show();
    }

}
