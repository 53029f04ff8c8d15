/*
 * Lists the logged-in user's express-parcel boxes for a chosen day, registers a scanned box at the
 * current location, and binds courier details to a listed box. Location starts only after
 * permission is granted. Its first fix that has an address is kept in currentLocation, which both
 * the scan upload and the dialog's bind path require. qrBarcode is shared state: a scan or a tap
 * on a row's child view sets it, and bindingExpressToServer reads it. A successful upload or bind,
 * a new date, or an OK result from the node screen reloads the list. Leaving by back or the title
 * bar is blocked while an entry lacks a waybill number or sender phone.
 */
package com.norlafen.logistical.ui.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.maning.mndialoglibrary.MToast;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wuzi.hlibrary.http.JsonCallback;
import com.wuzi.hlibrary.utils.MStringUtil;
import com.norlafen.logistical.R;
import com.norlafen.logistical.adapter.DividerItemDecoration;
import com.norlafen.logistical.adapter.KuaidiListAdapter;
import com.norlafen.logistical.app.App;
import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.request.BindingExpressDateReq;
import com.norlafen.logistical.request.GetKuaidiInfoListRequest;
import com.norlafen.logistical.request.PostKuaidiCodeRequest;
import com.norlafen.logistical.response.BaseResponse;
import com.norlafen.logistical.response.GetKDinfoResponse;
import com.norlafen.logistical.response.KuaidiInfoResponse;
import com.norlafen.logistical.ui.widget.KuaidiDialog;
import com.norlafen.logistical.ui.widget.ListPopup;
import com.norlafen.logistical.utils.GPSUtil;
import com.norlafen.logistical.utils.MToastUtil;
import com.norlafen.logistical.utils.SharedPreferencesUtils;
import com.norlafen.logistical.utils.WiJsonTools;
import com.norlafen.logistical.views.TitleBar;
import com.norlafen.logistical.volley.HttpManager;
import com.zxing.activity.CaptureActivity;
import com.zxing.camera.CameraManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ScanBoxKuaiDiActivity extends BaseActivity {
    
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.iv_location)
    ImageView ivLocation;
    @BindView(R.id.iv_scan_1)
    ImageView ivScan1;
    @BindView(R.id.ly_scan)
    LinearLayout lyScan;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.iv_scan_2)
    ImageView ivScan2;
    /**
     * Shows selectDate, and tapping it opens the date picker.
     */
    @BindView(R.id.tv_time)
    TextView tvTime;
    
    private LocationClient locationClient;
    private LocationClientOption mOption;
    /**
     * Stays null until the listener receives a fix with a non-null address; postQRCode and the
     * dialog's bind callback refuse to run while it is null.
     */
    BDLocation currentLocation;
    
    /**
     * Both come from the launching intent. Only type 40 has a label, and count is shown only until
     * the first successful list load replaces it with the list size.
     */
    private int type, count;
    private String status;
    private List<KuaidiInfoResponse.DataEntity.ListEntity> list;
    private KuaidiListAdapter adapter;
    /**
     * Box number sent by bindingExpressToServer. It is written by a scan result and by a row's
     * child click, so whichever happened last wins.
     */
    private String qrBarcode;
    private KuaidiDialog kuaidiDialog;
    /**
     * Date in yyyy-MM-dd form that filters the server list; it starts as today.
     */
    private String selectDate;
    
    /**
     * The extras are read back with -1 as the default, so this entry point always supplies real
     * values.
     */
    public static void toThisActivity(Context context, int type, int count) {
        Intent intent = new Intent(context, ScanBoxKuaiDiActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("count", count);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_kuaidi_box);
        ButterKnife.bind(this);
        initView();
        // Location starts only from the permission callback, so the first list load in initView
        // runs before any fix exists.
        requestPermission();
    }
    
    private void initView() {
        selectDate = MStringUtil.getDate(new Date(), "yyyy-MM-dd");
        tvTime.setText(selectDate);
        
        type = getIntent().getIntExtra("type", -1);
        count = getIntent().getIntExtra("count", -1);
        
        // -1 means the type extra was absent. The return stops setup so a finishing screen starts
        // no list request.
        if (type == -1) {
            MToastUtil.show(getActivity(), "系统异常");
            finish();
            return;
        }
        
        status = null;
        switch (type) {
            case 40:
                status = "快递";
                break;
            default:
                status = "未知异常";
        }
        // For example, type 40 with count 3 shows "快递(3)".
        tvStatus.setText(status + "(" + count + ")");
        
        list = new ArrayList<>();
        
        // The dialog reports either a single chosen courier to bind directly or a list of couriers
        // to choose from in a popup.
        kuaidiDialog = KuaidiDialog.newInstance(new KuaidiDialog.PopuCallBack() {
            @Override
            public void bindingExpress(GetKDinfoResponse.DataEntity.ListEntity listEntity, String id) {
                // Binding is refused until a location fix exists, even though the bind request
                // itself carries no coordinates.
                if(currentLocation==null){
                    MToastUtil.show(getActivity(),"定位还未获取成功，请重新操作");
                    return;
                }
                bindingExpressToServer(listEntity, id);
            }
            
            @Override
            public void showExpress(List<GetKDinfoResponse.DataEntity.ListEntity> list,
                                    String num, String phone, String orgid, String id) {
                // Popup items are keyed by list position, so the index returned on click selects
                // the same entry in list.
                ListPopup.Builder builder = new ListPopup.Builder(getActivity());
                for (int i = 0; i < list.size(); i++) {
                    builder.addItem(i, list.get(i).getComName());
                }
                ListPopup listPopup = builder.build();
                listPopup.setOnListPopupItemClickListener(index -> {
                    // The chosen entity is modified in place with the waybill number, phone and id
                    // that the dialog passed in, and is then sent.
                    GetKDinfoResponse.DataEntity.ListEntity entity = list.get(index);
                    entity.setPhone(phone);
                    entity.setNum(num);
                    entity.setId(id);
                    bindingExpressToServer(entity, orgid);
                    listPopup.dismiss();
                });
                listPopup.showPopupWindow();
            }
        });
        
        adapter = new KuaidiListAdapter(list);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // qrBarcode is set before the dialog opens because bindingExpressToServer reads it
            // when the user confirms.
            qrBarcode = list.get(position).getBoxNumber();
            kuaidiDialog.setNumAndPhone(list.get(position).getNum(),
                    list.get(position).getSendUserPhone(),
                    list.get(position).getOrgCode(),
                    list.get(position).getStatus(),
                    list.get(position).getId());
            kuaidiDialog.show(getSupportFragmentManager(), "dialog");
        });
        
        // A tap on the row itself, rather than a child view, opens the detail screen for that
        // entry.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            KDDetailActivity.toThisActivity(getActivity(), list.get(position));
        });
        
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        
        getKuaidiInfoList();
        
        // Title bar position 0 goes through the same completeness check as the back button instead
        // of closing directly.
        titleBar.setOnTitleListener(position -> {
            if (position == 0) {
               verifyAvailability();
            }
            return false;
        });
    }
     /**
      * Any type other than 40, or a null or empty list, closes at once. For example, one entry
      * with num "A1" and an empty sender phone shows the alert and keeps the screen open.
      */
     private void verifyAvailability(){
         // Leaving is blocked while any express entry lacks a waybill number or sender phone
         if(type == 40 && list!=null &&list.size()>0){
             boolean hasIncompleteEntry = false;
             for(KuaidiInfoResponse.DataEntity.ListEntity result:list){
                 if(TextUtils.isEmpty(result.getNum())||TextUtils.isEmpty(result.getSendUserPhone())){
                     hasIncompleteEntry = true;
                     break;
                 }
             }
             if(hasIncompleteEntry){
                 new AlertDialog.Builder(getActivity()).setTitle("提示")
                         .setMessage("请填写快递单号和寄件人手机号码！")
                         .setIcon(R.drawable.ic_delete)
                         .setPositiveButton("确定", (dialog, which) -> dialog.dismiss()).create().show();
                 return;
             }
         }
         finish();
     }
    
    /**
     * Builds the request from the entity's waybill number, company code, phone and id, plus
     * qrBarcode and the stored user id. A successful reply reloads the list so the row shows the
     * new binding.
     */
    public void bindingExpressToServer(GetKDinfoResponse.DataEntity.ListEntity entity, String id) {
        BindingExpressDateReq req = new BindingExpressDateReq();
        req.setBoxNumber(qrBarcode);
        req.setNum(entity.getNum());
        req.setUserId(SharedPreferencesUtils.getLogisticsPerson().getUserId());
        req.setOrgCode(entity.getComCode());
        req.setSendUserPhone(entity.getPhone());
        
        req.setId(entity.getId());
        
        Logger.d(req.toString());
        OkGo.<BaseResponse>post(HttpManager.getURL(ConfigData.URL_BINDINGEXPRESSDATABYID))
                .tag(this)
                .upJson(WiJsonTools.bean2Json(req))
                .execute(new JsonCallback<BaseResponse>(getActivity()) {
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        // Success depends on the body's errCode text being "200", not only on the
                        // HTTP call succeeding; any other code and a transport error show the same
                        // failure toast.
                        if ("200".equals(response.body().getErrCode())) {
                            getKuaidiInfoList();
                            MToastUtil.show(getActivity(), "绑定成功");
                        } else {
                            MToastUtil.show(getActivity(), "绑定失败");
                        }
                    }
                    
                    @Override
                    public void onError(Response<BaseResponse> response) {
                        MToastUtil.show(getActivity(), "绑定失败");
                    }
                });
    }
    
    /**
     * requestEach emits one result per permission. Only a granted coarse-location permission
     * starts location, and only if GPS is already on; otherwise the GPS settings are opened
     * instead. Every denied permission goes to dealPermission whether or not a rationale should be
     * shown.
     */
    private void requestPermission() {
        new RxPermissions(this)
                .requestEach(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> { // will emit 1 Permission object
                    if (permission.granted) {
                        if (permission.name.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            if (GPSUtil.isOPen(getActivity())) {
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
                });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        switch (requestCode) {
            case ConfigData.SCAN_QRCODE_REQUEST:
                // The scan result must carry a non-empty CODE extra in key=value form. The text
                // after the first "=" is the box number, so "box=A12" gives "A12" and "box=A=1"
                // gives "A".
                if (data == null || MStringUtil.isEmpty(data.getStringExtra("CODE"))) {
                    MToastUtil.show(getActivity(), "二维码扫码失败");
                } else {
                    String[] str = data.getStringExtra("CODE").split("=");
                    if (str.length < 2) {
                        MToastUtil.show(getActivity(), "二维码格式有误");
                        return;
                    }
                    // qrBarcode is stored before the upload, so it is kept even if postQRCode then
                    // refuses for lack of a location fix.
                    qrBarcode = str[1];
                    postQRCode(str[1]);
                }
                break;
            // Request code 10010 sets location up again from scratch.
            case 10010:
                initLocationOption();
                break;
            // The list is reloaded only when the node screen reports RESULT_OK; a cancel leaves it
            // as it was.
            case ConfigData.TO_KD_NODE_ACTIVITY:
                if (resultCode == RESULT_OK) {
                    getKuaidiInfoList();
                }
                break;
            default:
        }
    }
    
    /**
     * A new client and listener are created on every call. The address options matter because the
     * listener ignores fixes without an address string.
     */
    private void initLocationOption() {
        tvLocation.setText("定位中...");
        locationClient = new LocationClient(getApplicationContext());
        mOption = new LocationClientOption();
        MyLocationListener myLocationListener = new MyLocationListener();
        locationClient.registerLocationListener(myLocationListener);
        
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mOption.setCoorType("bd09ll");
        // A fix is requested every 2000 ms, but the listener stops the client after the first fix
        // that has an address, and onDestroy stops it too.
        mOption.setScanSpan(2000);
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
        locationClient.start();
    }
    
    /**
     * Reuses the existing client when there is one, so a second tap on the location icon restarts
     * updates instead of registering another listener.
     */
    private void startLocation() {
        if (locationClient == null) {
            initLocationOption();
        } else {
            locationClient.start();
        }
    }
    
    private void stopLocation() {
        if (locationClient != null)
            locationClient.stop();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the client here ends location callbacks that would otherwise touch this
        // screen's views after it is destroyed.
        stopLocation();
    }
    
    @OnClick({R.id.iv_location, R.id.ly_scan, R.id.tv_time})
    public void onClick(View view) {
        
        switch (view.getId()) {
            case R.id.iv_location:
                tvLocation.setText("定位中....");
                startLocation();
                break;
            case R.id.ly_scan:
                // Static scan flags are set before the capture screen opens, and its result comes
                // back under SCAN_QRCODE_REQUEST.
                App.scanType = 1;
                CameraManager.setIsQRcode(true);
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                intent.putExtra("key_type", 1);
                startActivityForResult(intent, ConfigData.SCAN_QRCODE_REQUEST);
                break;
            case R.id.tv_time:
                Calendar calendar = Calendar.getInstance();
                // The picker's month is zero-based, so 1 is added and single digits are padded;
                // month index 8 becomes "09" and day 7 becomes "07".
                new DatePickerDialog(getActivity(), (view1, year, month, dayOfMonth) -> {
                    int monthNumber = month + 1;
                    String monthText = monthNumber + "";
                    if (monthNumber < 10) {
                        monthText = "0" + monthNumber;
                    }
                    String dayText = dayOfMonth + "";
                    if (dayOfMonth < 10) {
                        dayText = "0" + dayOfMonth;
                    }
                    selectDate = year + "-" + monthText + "-" + dayText;
                    tvTime.setText(selectDate);
                    // Changing the date reloads the list, because selectDate is the only filter
                    // sent apart from the user id.
                    getKuaidiInfoList();
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
        }
    }
    
    /**
     * Needs a stored logistics person and stops with a toast if there is none. On any failure the
     * current list and label stay unchanged.
     */
    private void getKuaidiInfoList() {
        if (SharedPreferencesUtils.getLogisticsPerson() == null) {
            MToastUtil.show(getActivity(), "数据异常");
            return;
        }
        GetKuaidiInfoListRequest request = new GetKuaidiInfoListRequest();
        request.setUserId(SharedPreferencesUtils.getLogisticsPerson().getUserId());
        request.setDate(selectDate);
        String json = WiJsonTools.bean2Json(request);
        Logger.i("json:" + json);
        OkGo.<KuaidiInfoResponse>post(HttpManager.getURL(ConfigData.URL_QUERY_KD_INFO))
                .tag(this)
                .upJson(json)
                .execute(new JsonCallback<KuaidiInfoResponse>(getActivity()) {
                    @Override
                    public void onSuccess(Response<KuaidiInfoResponse> response) {
                        KuaidiInfoResponse res = response.body();
                        // A non-"200" code, missing data, or a missing list are all treated as one
                        // failure case.
                        if (!"200".equals(res.getErrCode()) || res.getData() == null || res.getData().getList() == null) {
                            MToastUtil.show(getActivity(), "数据获取失败");
                        } else {
                            // The list is refilled in place rather than replaced because the
                            // adapter was built around this same list instance.
                            list.clear();
                            list.addAll(res.getData().getList());
                            // The label takes its count from the loaded list, which replaces the
                            // count passed in the intent.
                            tvStatus.setText("快递(" + list.size() + ")");
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }
    
    /**
     * Sends the scanned box with the current address and coordinates under node status "40";
     * longitude is sent as pre and latitude as lat.
     */
    private void postQRCode(String boxNumber) {
        PostKuaidiCodeRequest request = new PostKuaidiCodeRequest();
        if(currentLocation==null){
            MToastUtil.show(getActivity(),"请先获取当前定位");
            return;
        }
        if (SharedPreferencesUtils.getLogisticsPerson() == null) {
            MToastUtil.show(getActivity(), "数据异常");
            return;
        }
        String address = currentLocation.getAddrStr();
        // getAddrStr is non-null here because currentLocation is only set from fixes that have an
        // address. The leading two-character country name is removed so only the local part is
        // sent.
        if(address.startsWith("中国")){
            address = address.substring(2);
        }
        request.setAddress(address);
        request.setAlignType("1");
        request.setPre(currentLocation.getLongitude()+"");
        request.setLat(currentLocation.getLatitude()+"");
        request.setNodeStatus("40");
        request.setBoxNumber(boxNumber);
        request.setUserId(SharedPreferencesUtils.getLogisticsPerson().getUserId());
        
        OkGo.<BaseResponse>post(HttpManager.getURL(ConfigData.URL_POST_SCANNER_KD))
                .tag(this)
                .upJson(WiJsonTools.bean2Json(request))
                .execute(new JsonCallback<BaseResponse>(getActivity()) {
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        BaseResponse res = response.body();
                        if ("200".equals(res.getErrCode())) {
                            getKuaidiInfoList();
                            MToast.makeTextShort(getActivity(), "标本箱添加成功");
                        } else {
                            String msg = "标本箱添加失败";
                            // The server's own error message is shown when it is non-empty;
                            // otherwise a generic failure text is shown.
                            if (!MStringUtil.isEmpty(res.getErrMsg())) {
                                msg = res.getErrMsg();
                            }
                            MToast.makeTextShort(getActivity(), msg);
                        }
                    }
                    
                    @Override
                    public void onError(Response<BaseResponse> response) {
                        super.onError(response);
                        closeDlgs();
                    }
                    
                    // onFinish also calls closeDlgs, so any dialogs are closed after success as
                    // well as after an error.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        closeDlgs();
                    }
                });
    }
    
    /**
     * Fixes without an address string are logged and dropped. The first fix that has an address
     * updates the label, stops the client, and becomes currentLocation.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Logger.d("latitude:" + location.getLatitude() +
                    "   longitude:" + location.getLongitude() +
                    "     radius:" + location.getRadius() +
                    "    coorType:" + location.getCoorType() +
                    "    errorCode:" + location.getLocType() +
                    "     add:" + location.getAddrStr());
            if (location.getAddrStr() != null) {
                String address = location.getAddrStr();
                if(address.startsWith("中国")){
                  address =   address.substring(2,address.length());
                }
                tvLocation.setText("位置：" + address);
                // The client is stopped before the fix is stored, but the stored fix remains
                // usable until a later fix replaces it.
                stopLocation();
                currentLocation = location;
            }
        }
    }
    
    /**
     * super is not called, so the back button closes the screen only through the finish in
     * verifyAvailability.
     */
    @Override
    public void onBackPressed() {
       verifyAvailability();
    }
}
