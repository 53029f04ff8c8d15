/*
 * Lets a user collect specimen barcodes for one package and customer, photograph them, upload the
 * photos and, for user type 1, sign for the package by scanning a box QR code. onCreate runs
 * initView, which reads the intent and wires the title bar, then requests permissions, which
 * starts location. It then builds the list adapter and loads the server's code list. Typed,
 * scanned and generated codes all go through queryCodeIsUsed, which asks the server to check and
 * lock them before they are prepended to qrCodeList. The total photo and each per-row assay photo
 * go through uploadImgExec, which keeps failures in ImageUpDao. Timer and network callbacks change
 * views by posting numbered messages to handler, and leaving the screen is gated by isAllowBack.
 */
package com.norlafen.logistical.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wuzi.hlibrary.http.JsonCallback;
import com.wuzi.hlibrary.utils.MStringUtil;
import com.norlafen.logistical.R;
import com.norlafen.logistical.adapter.QrCodeNewListAdapter;
import com.norlafen.logistical.app.App;
import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.app.DbHelperMgr;
import com.norlafen.logistical.app.UserManager;
import com.norlafen.logistical.app.db.ImageUpDao;
import com.norlafen.logistical.bean.CustList;
import com.norlafen.logistical.bean.ImageUpBean;
import com.norlafen.logistical.bean.LanJianRecordBean;
import com.norlafen.logistical.bean.LockBean;
import com.norlafen.logistical.bean.PhotoUpload;
import com.norlafen.logistical.bean.QRCodeInfo;
import com.norlafen.logistical.bean.QianshouSignBean;
import com.norlafen.logistical.bean.QrCodeScannerRecordBean;
import com.norlafen.logistical.request.AddApplyCustRequest;
import com.norlafen.logistical.request.BandingApplyIdAndBarcodeRequest;
import com.norlafen.logistical.request.BaseVolleyRequest;
import com.norlafen.logistical.request.GetCodeListForAgencyByIdRequestNew;
import com.norlafen.logistical.request.QueryCodeIsUsedAddLockRequest;
import com.norlafen.logistical.request.ScannerListRequest;
import com.norlafen.logistical.request.ScannerRequest;
import com.norlafen.logistical.request.UploadImgPathRequest;
import com.norlafen.logistical.response.AddApplyCustResponse;
import com.norlafen.logistical.response.BandingApplyIdAndBarcodeResponse;
import com.norlafen.logistical.response.BaseResponse;
import com.norlafen.logistical.response.GetCodeListForAgencyByIdResponse;
import com.norlafen.logistical.response.LogisticsPersonResponse;
import com.norlafen.logistical.response.QueryCodeIsUsedResponse;
import com.norlafen.logistical.response.ScannerListResponse;
import com.norlafen.logistical.response.ScannerResponse;
import com.norlafen.logistical.ui.widget.QianButtonPopup;
import com.norlafen.logistical.utils.BarcodeUtil;
import com.norlafen.logistical.utils.CameraUtil;
import com.norlafen.logistical.utils.DateUtil;
import com.norlafen.logistical.utils.FileUtil;
import com.norlafen.logistical.utils.GPSUtil;
import com.norlafen.logistical.utils.KeyUtil;
import com.norlafen.logistical.utils.MToastUtil;
import com.norlafen.logistical.utils.ProjectManager;
import com.norlafen.logistical.utils.SharedPreferencesUtils;
import com.norlafen.logistical.utils.UploadManager;
import com.norlafen.logistical.utils.WiJsonTools;
import com.norlafen.logistical.views.TitleBar;
import com.norlafen.logistical.views.popupwindow.DialogPopup;
import com.norlafen.logistical.volley.HttpManager;
import com.zxing.activity.CaptureActivity;
import com.zxing.camera.CameraManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import q.rorbin.badgeview.QBadgeView;

/*********************************************
 * 包裹详细页面
 *********************************************/

public class PackageDetailNewActivity extends BasePackageActivity implements QrCodeNewListAdapter.CallBack, CaptureActivity.ScannerResultStatusListener {
    /**
     * Shows the current customer's name. Tapping it opens SearchAgencyActivity, and the customer
     * picked there comes back through SEARCH_AGENCY_REQUEST in onActivityResult.
     */
    @BindView(R.id.tv_agency_name)
    TextView agencyNameTv;
    /**
     * Selecting an item stores its value in addCount, which bt_add_code uses as the number of
     * consecutive barcodes to generate after the first row's code.
     */
    @BindView(R.id.sp_add)
    Spinner addSp;//添加条码数量
    @BindView(R.id.bt_add_code)
    Button btAddCode;//确认添加

    /**
     * MyTextWatch watches this field: any text hides both scan icons and shows both add icons, and
     * clearing the field swaps them back.
     */
    @BindView(R.id.et_code)
    EditText codeTv;//条码

    @BindView(R.id.iv_scan_1)
    ImageView ivScan1;//扫描图片1
    @BindView(R.id.iv_scan_2)
    ImageView ivScan2;//扫描图片2

    @BindView(R.id.iv_addcode_1)
    ImageView ivAddcode1;//添加图片1
    @BindView(R.id.iv_addcode_2)
    ImageView ivAddcode2;//添加图片2

    /**
     * Preview of the compressed total photo. It is loaded after compression finishes and reset to
     * icon_empty once the total photo is confirmed.
     */
    @BindView(R.id.iv_code_photo)
    ImageView ivCodePhoto;
    @BindView(R.id.bt_take_photo)
    TextView btTakePhoto;//拍摄总照
    @BindView(R.id.bt_confrim_photo)
    TextView btConfrimPhoto;//确认总照

    /**
     * A header view is added to this list in initView, before setAdapter gives it the adapter.
     */
    @BindView(R.id.lv_code)
    ListView qrcodeLv;
    @BindView(R.id.view_titleBar)
    TitleBar titleView;

    /**
     * The "agency_info" bundle from the launching intent. It holds the serialized CustList that
     * gives the name, custId, custCode and agencyToPackageId.
     */
    private Bundle agencyInfo;
    public static int COMPRESS_RATIO = 4;
    /**
     * File names only; the full paths are FileUtil.getPhotoPath() plus the name. The total name is
     * generated on each bt_take_photo tap, and the assay name comes from the adapter through
     * getPhotoNameAssay.
     */
    private String photoNameTotal, photoNameAssay;
    /**
     * The adapter is given this same list instance, so adding, clearing or editing rows and then
     * calling notifyDataSetChanged refreshes the view. New codes go in at index 0, and index 0 is
     * the base for generated codes.
     */
    public List<QRCodeInfo> qrCodeList;
    public QrCodeNewListAdapter adapter;
    /**
     * Stays 0 until the spinner reports a selection. With 0, bt_add_code builds no codes and shows
     * the failure toast.
     */
    private int addCount;
    private ObjectAnimator animator;
    public int clickPosition;//点击每个条目时，记录下该条目的位置
    private AnimatorSet set;
    /**
     * Created in a field initializer with no Looper, so it runs on the thread that built the
     * activity, which is the main thread. Timer and network threads post here instead of touching
     * views. Message 1 runs the upload arrow animation, 2 stops it, 3 shows the upload toast, 4
     * refreshes the list, 5 blinks the sign icon, 6 sets the scan count badge and 7 opens
     * ScanBoxActivity with that count.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    isRepeat = true;
                    // playAnimator is skipped while the AnimatorSet is still running, so repeated
                    // message 1s do not restart an animation halfway through.
                    if (!(null != set && set.isRunning())) {
                        playAnimator();
                    }
                    break;
                case 2:
                    // Removing pending message 1s breaks the loop in which playAnimator re-posts
                    // message 1 after 1450 ms.
                    handler.removeMessages(1);
                    isRepeat = false;
                    break;
                case 3:
                    MToastUtil.show(PackageDetailNewActivity.this, "照片上传成功");
                    break;
                case 4:
                    adapter.notifyDataSetChanged();
                    break;
                case 5:
                    // Each message 5 swaps between the two drawables and flips lanFlag. With the 1
                    // s timer the icon blinks once a second until the timer is cancelled.
                    if (lanFlag) {
                        iv_qian_btn.setImageResource(R.drawable.ic_collected_not);
                    } else {
                        iv_qian_btn.setImageResource(R.drawable.ic_collected_successful);
                    }
                    lanFlag = !lanFlag;
                    break;

                case 6:
                    setQianNumber(msg.arg1);
                    break;

                case 7:
                    // msg.arg1 holds the size of the scan list fetched by
                    // getQianListDataLength(2), and it is passed to ScanBoxActivity along with the
                    // value 10.
                    ScanBoxActivity.toThisActivity(getActivity(),10,msg.arg1);
                    break;
            }
        }
    };
    private ImageUpDao upDao;
    /**
     * Set only by createScannerPackageData from the server's new applyId. It is the applyId bound
     * to the box when signType is 1, and it is returned to the caller as "new_apply_id".
     */
    private String newApplyId;

    /**
     * The last location fix that had an address. It stays null until the first such fix, and
     * postScannerInternal then sends empty address, longitude and latitude.
     */
    private BDLocation currentLocation;
    private LocationClientOption mOption;
    private LocationClient locationClient;
    /**
     * badgeView sits on the title bar's right view and shows BarcodeUtil.getFailCount().
     * badgeViewQian sits on qian_number_control and shows the size of the scan list.
     */
    private QBadgeView badgeView, badgeViewQian;
    private ImageView iv_qian_btn;
    private TextView qian_number_control;
    /**
     * Built in initView only for user type 1. It is attached only while no sign record exists for
     * the current package and customer, and it is set to null after a successful sign.
     */
    private View.OnClickListener qianClickListener;

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Set when a total photo returns. bt_confrim_photo does nothing until it is true, and clears
     * it after starting an upload.
     */
    private boolean haveTotalPic =  false;
    private boolean lanFlag =  false;

    /**
     * Static, so one listener is shared across all instances. It is called after binding succeeds
     * for a newly created package (signType 1).
     */
    private static CloseCaptureListener closeCaptureListener;
    public static CloseCaptureListener getCloseCaptureListener() {
        return closeCaptureListener;
    }

    public static void setCloseCaptureListener(CloseCaptureListener closeCaptureListener) {
        PackageDetailNewActivity.closeCaptureListener = closeCaptureListener;
    }

    public interface CloseCaptureListener{
        void closeCapture();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView fills packageId and agencyToPackageId, getData's setAdapter
        // then creates qrCodeList and the adapter, and the code list request last fills that list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packege_detail_new);
        ButterKnife.bind(this);
        initView();
        requestPermission();
        getData();
        getCodeListForAgencyById(agencyToPackageId, packageId);
    }


    public synchronized void setUpNumber(int count) {
        Logger.d("setUpNumber:" + count);
        if (count < 0) return;
    }

    public synchronized void setUpNumber() {
        // Rebinds the badge to the title's right view on every call and shows the current
        // failed-upload count from BarcodeUtil.
        int failCount = BarcodeUtil.getFailCount();
        if (null != badgeView) {
            badgeView.setBadgeGravity(Gravity.END | Gravity.TOP);
            badgeView.bindTarget(titleView.getRightView()).setBadgeNumber(failCount);
        } else {
            Logger.d("设置上传数量失败");
        }
    }

    public synchronized void setQianNumber(int count) {
        // Reached through message 6, so the count from the network callback is applied on the main
        // thread.
        if (null != badgeViewQian) {
            badgeViewQian.setBadgeGravity(Gravity.END | Gravity.TOP);
            badgeViewQian.bindTarget(qian_number_control).setBadgeNumber(count);
        } else {
            Logger.d("设置签到数量失败");
        }
    }


    private void setAdapter() {
        // Each spinner string is parsed with Integer.valueOf when selected, so every entry of
        // R.array.spinner_items has to be an integer string, or a NumberFormatException is thrown.
        String[] counts =  getResources().getStringArray(R.array.spinner_items);

        ArrayAdapter spinnerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item,counts);
        addSp.setAdapter(spinnerAdapter);
        addSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ArrayAdapter adapter = (ArrayAdapter) parent.getAdapter();
                addCount = Integer.valueOf((String) adapter.getItem(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // A fresh list is created here. Network callbacks that touch qrCodeList therefore depend
        // on getData having run first, which onCreate ensures.
        qrCodeList = new ArrayList<QRCodeInfo>();
        adapter = new QrCodeNewListAdapter(PackageDetailNewActivity.this, qrCodeList,agencyToPackageId,packageId);
        adapter.regCallBack(this);
        qrcodeLv.setAdapter(adapter);
    }

    @Override
    protected void updateAdapterInnerCustId(String custId) {
        // Switching customer starts blinking and lets the button sign if this package and customer
        // have no sign record, and stops blinking otherwise. It always stores a pickup record for
        // the pair.
        if (null != adapter) adapter.setCustId(custId);
        this.custId = custId;
        // The sign lookup is keyed on the packageId and custId pair. A new pickup record for the
        // pair is stored before the result is checked.
        QianshouSignBean bean = DbHelperMgr.getInstance().getQianshouSign(new QianshouSignBean(packageId, custId));
        LanJianRecordBean lanJianRecordBean = new LanJianRecordBean(packageId, custId);
        DbHelperMgr.getInstance().addLanJianRecord(lanJianRecordBean);
        if (bean == null) {
            iv_qian_btn.setOnClickListener(qianClickListener);
            // setTimer cancels any running timer first, so switching between unsigned customers
            // leaves one blinking timer, not several.
            setTimer();
        } else {
            if (null != timer) timer.cancel();
            if (null != timerTask) timerTask.cancel();
        }
    }

    private void initView() {
        Intent intent = getIntent();
        agencyInfo = intent.getBundleExtra("agency_info");
        packageId = intent.getStringExtra("packageId");
        // An early return skips the badges, the sign button and the title listener. getData then
        // shows the empty agencyId toast because agencyToPackageId was never set.
        if (null == agencyInfo) {
            Toast.makeText(this, "agency_info 为空", Toast.LENGTH_SHORT).show();
            return;
        }
        CustList custList = (CustList) agencyInfo.getSerializable(PackageDetailActivity.LOGISTICAL_PACKAGE_DETAIL);
        if (null == custList) {
            Toast.makeText(this, "信息错误", Toast.LENGTH_SHORT).show();
            return;
        }
        agencyNameTv.setText(custList.getCustName());
        // applyCusId becomes agencyToPackageId, the id that the code list, the lock check and
        // every photo upload are keyed on.
        agencyToPackageId = custList.getApplyCusId();
        custId = custList.getCustId();
        custCode = custList.getCustCode();
        upDao = new ImageUpDao(this);
        codeTv.addTextChangedListener(new MyTextWatch());
        codeTv.requestFocus();

        badgeView = new QBadgeView(this);
        badgeViewQian = new QBadgeView(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the layout params declared on the header's XML root are
        // not applied. It scrolls with the list as its first item.
        View v = inflater.inflate(R.layout.item_adapter_qrcodelist_new_header, null);
        qrcodeLv.addHeaderView(v);
        titleView.setTitle(getString(R.string.pickup_package_photo));
        // The right button is hidden but its container is kept visible, because setUpNumber binds
        // the failed-upload badge to that view.
        titleView.setRightButtonState(View.GONE);
        titleView.getRightView().setVisibility(View.VISIBLE);
        iv_qian_btn = (ImageView) titleView.findViewById(R.id.iv_qian_btn);
        qian_number_control = (TextView) titleView.findViewById(R.id.qian_number_control);
        if(1 == SharedPreferencesUtils.getUserType()){
            /**签收的人显示签收按钮 其他人不显示*/
            iv_qian_btn.setVisibility(View.VISIBLE);
            qian_number_control.setVisibility(View.VISIBLE);
            // Loads the current scan count into the sign badge as soon as the button is shown.
            getQianListDataLength(1);
            QianshouSignBean bean = new QianshouSignBean();
            bean.setApplyId(packageId);
            bean.setCustId(custId);
            // Looks up the pickup record by applyId alone. With no record or no box number yet, it
            // opens the QR scanner with statistics value 3, and the result comes back through
            // scannerResult. Otherwise the stored box number is posted again with signType -1.
            qianClickListener = v1 -> {
                LanJianRecordBean bean1 = new LanJianRecordBean();
                bean1.setApplyId(packageId);
                LanJianRecordBean recordBean = DbHelperMgr.getInstance().getLanJianRecord(bean1);
                if(null == recordBean || null == recordBean.getBoxNumber()){
                    // The scanner is started with startActivity, not for a result, so this static
                    // listener registration is how the scanned code returns to this activity.
                    CaptureActivity.setScannerResultStatusListener(this);
                    App.scanType = 1;
                    CameraManager.setIsQRcode(true);
                    Intent intent1 = new Intent(PackageDetailNewActivity.this, CaptureActivity.class);
                    intent1.putExtra("key_type", 1);
                    intent1.putExtra("key_scanner_statistics", 3);
                    PackageDetailNewActivity.this.startActivity(intent1);
                }else {
                    postScanner(recordBean.getBoxNumber());
                }
            };
            if(DbHelperMgr.getInstance().getQianshouSign(bean) == null){
                /**已经签收了的 不可以重复签收*/
                iv_qian_btn.setOnClickListener(qianClickListener);
                setTimer();
            }
            // Returning true consumes the long press, so lifting the finger does not also click.
            iv_qian_btn.setOnLongClickListener(v1 -> {
                // The popup offers two actions. Position 1 opens the QR scanner with statistics
                // value 5. Position 2 fetches the scan list and opens ScanBoxActivity through
                // message 7.
                QianButtonPopup qianButtonPopup = new QianButtonPopup(this);
                qianButtonPopup.setListener(new QianButtonPopup.QianButtonPopupItemClickListener() {
                    @Override
                    public void callback(int position) {
                        switch (position) {
                            case 1:
                                CaptureActivity.setScannerResultStatusListener(PackageDetailNewActivity.this);
                                App.scanType = 1;
                                CameraManager.setIsQRcode(true);
                                Intent intent1 = new Intent(PackageDetailNewActivity.this, CaptureActivity.class);
                                intent1.putExtra("key_type", 1);
                                intent1.putExtra("key_scanner_statistics", 5);
                                PackageDetailNewActivity.this.startActivity(intent1);
                                break;

                            case 2:
                                getQianListDataLength(2);
                                break;
                        }
                        qianButtonPopup.dismiss();
                    }
                });
                qianButtonPopup.showPopupWindow(iv_qian_btn);
                return true;
            });
        }else {
            iv_qian_btn.setVisibility(View.GONE);
            qian_number_control.setVisibility(View.GONE);
        }

        titleView.setOnTitleListener(new TitleBar.OnTitleListener() {
            // State 0, the title back button, goes through backExec(1) and finishes directly.
            // States 2 and 3 open the image upload screen. Returning false is passed back to
            // TitleBar as is.
            @Override
            public boolean processingListener(int State) {
                switch (State) {
                    case 0:
                        backExec(1);
                        break;
                    case 2:
                    case 3:
                        ImageUpActivity.toImageUpActivity(PackageDetailNewActivity.this);
                        break;
                }
                return false;
            }
        });
    }

    private void getData() {
         // setAdapter has to come first, because the adapter it creates is used on the next lines.
         setAdapter();

        adapter.setAgencyToPackageId(agencyToPackageId);
        adapter.setCustId(custId);
        // An empty id only raises a toast. onCreate still requests the code list with it.
        if (TextUtils.isEmpty(agencyToPackageId)) {
            Toast.makeText(this, "agencyId 为空", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts or stops the upload arrow to match App.isUping each time the screen returns,
        // for example after ImageUpActivity. The failed-upload badge and the scan count are
        // refreshed with it.
        if (App.isUping) {
            handler.sendEmptyMessage(1);
        } else {
            handler.sendEmptyMessage(2);
        }
        setUpNumber();
        getQianListDataLength(1);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops message 5 from being posted after the activity is gone, and
        // stopping the location client ends its polling.
        if (null != timer) timer.cancel();
        if (null != timerTask) timerTask.cancel();
        stopLocation();
    }

    /*判断新建的条形码是否重复使用*/
    private void queryCodeIsUsed(String inputCode) {
        // Builds a comma-separated code string and a count, shows a loading dialog, and asks the
        // server to check the codes and lock them for this package. Example: for
        // "123456789000,abc,123456789100", if isLegalBarcode rejects "abc", code becomes
        // "123456789000,123456789100" and codeCount is 2.
        String code="";
        int codeCount = 1;
        if (TextUtils.isEmpty(inputCode)) {
            MToastUtil.show(this, "条码号不能为空");
            return;
        }
        // 多个条码以逗号分隔，只保留合法的条码
        if (inputCode.contains(",")) {
            String[] arr = inputCode.split(",");
            List<String> codeIdListExtra = new ArrayList<>();
            for (int i = 0; i < arr.length; i++) {
                if (ProjectManager.isLegalBarcode(arr[i])) {
                    codeIdListExtra.add(arr[i]);
                }
            }
            // When every part is rejected, the method returns without a toast and without a
            // request.
            if (codeIdListExtra.size() < 1) return;
            codeCount = codeIdListExtra.size();
            StringBuffer sb = new StringBuffer();
            for (String s : codeIdListExtra) {
                if (0 == sb.length()) {
                    sb.append(s);
                } else {
                    sb.append(",");
                    sb.append(s);
                }
            }
            code = sb.toString();
            Logger.d("codes:" + code);
        } else {
            code = inputCode;
            // A single code must be exactly 12 digits and end in "00". Comma-separated input skips
            // these checks and relies on ProjectManager.isLegalBarcode for each part.
            if (code.length() != ConfigData.BARCODE_LENGTH) {
                MToastUtil.show(this, "请录入正确条码号");
                return;
            }
            // matches() needs the whole string to fit, so with the length already checked, any
            // non-digit character fails here.
            Pattern compile = Pattern.compile("[0-9]*");
            Matcher isNum = compile.matcher(code);
            if (!isNum.matches()) {
                MToastUtil.show(this, "请录入正确条码号");
                return;
            }
            if (!code.endsWith("00")) {
                MToastUtil.show(this, "请录入正确条码号");
                return;
            }
        }
        showLoadingDlg(getResources().getString(R.string.http_loading));
        String testItemId = "";
        // Locks are looked up by customer, package and current user. Only the first lock's barcode
        // is sent as testItemId, and having several is just logged.
        List<LockBean> locks = DbHelperMgr.getInstance().getLocks(custId, packageId, UserManager.getInstance().getUserId());
        if (!MStringUtil.isEmptyList( locks )) {
            testItemId = locks.get(0).getBarCode();
            if (locks.size() > 1) {
                Logger.e("错误--->custId:" + custId + "    applyId:" + packageId + "   有多个锁定的条码号");
            }
        }
        final int finalCodeCount = codeCount;
        String finalTestItemId = testItemId;
        BaseVolleyRequest request = new QueryCodeIsUsedAddLockRequest(code, agencyToPackageId,packageId, testItemId, new BaseVolleyRequest.VolleyResponseContent() {
            @Override
            public void responseSuccess(BaseResponse response) {
                closeDlgs();
                if (response.operateSuccess()) {
                    closeDlgs();
                    if (codeTv != null) {
                        codeTv.setText("");
                    }
                    // The returned list is compared with the number of codes sent. Example: 3 sent
                    // and 2 returned gives the toast that 1 code is already in use.
                    List<QueryCodeIsUsedResponse.CodeInfo> errData = ((QueryCodeIsUsedResponse) response).getErrData();
                    if (errData.size() != finalCodeCount) {
                        MToastUtil.show(PackageDetailNewActivity.this, "您添加的条码有" + (finalCodeCount - errData.size()) + "条已被使用！");
                    }
                    for (QueryCodeIsUsedResponse.CodeInfo info : errData) {
                        QRCodeInfo qrCodeInfo = new QRCodeInfo();
                        qrCodeInfo.setPersonNo(info.getPersonNo());
                        // 自动锁定的条码标识
                        if (!MStringUtil.isEmpty(finalTestItemId)) qrCodeInfo.setTestItemId("from lock");
                        // Each code goes in at index 0, so codes returned as A then B end up with
                        // B above A. The fail and lock markers are then recomputed over the whole
                        // list.
                        qrCodeList.add(0, qrCodeInfo);
                        BarcodeUtil.findFailCode(qrCodeList);
                        BarcodeUtil.findLockCode(qrCodeList, custId,packageId, UserManager.getInstance().getUserId());
                    }
                    adapter.notifyDataSetChanged();
                } else if (TextUtils.equals(response.getResponseCode(), "206")) {
                    MToastUtil.show(PackageDetailNewActivity.this, "条码重复，请重新录入");
                } else if (TextUtils.equals(response.getResponseCode(), "202")) {
                    MToastUtil.show(PackageDetailNewActivity.this, "该包裹机构已被删除，请重新创建机构再扫码");
                } else {
                    MToastUtil.show(PackageDetailNewActivity.this, response.getResponseMsg());
                }
            }

            @Override
            public void responseFail() {
                closeDlgs();
                MToastUtil.show(PackageDetailNewActivity.this, getResources().getString(R.string.http_error));
            }
        });
        request.send();
    }


    @Override
    protected void getCodeListForAgencyById(String agencyToPackageId, String applyId) {
        // On success the server's list replaces qrCodeList completely. On a failed response or a
        // network error the old rows stay. Fail markers are recomputed in every case, and lock
        // markers only when a response arrived.
        BaseVolleyRequest request = new GetCodeListForAgencyByIdRequestNew(agencyToPackageId, applyId, new BaseVolleyRequest.VolleyResponseContent() {
            @Override
            public void responseSuccess(BaseResponse response) {
                closeDlgs();
                if (response.operateSuccess()) {
                    List<QRCodeInfo> personList = ((GetCodeListForAgencyByIdResponse) response).getErrData().getPersonList();
                    qrCodeList.clear();
                    qrCodeList.addAll(personList);
                } else {
                    MToastUtil.show(PackageDetailNewActivity.this, response.getResponseMsg());
                }
                BarcodeUtil.findFailCode(qrCodeList);
                BarcodeUtil.findLockCode(qrCodeList, custId,applyId, UserManager.getInstance().getUserId());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void responseFail() {
                closeDlgs();
                MToastUtil.show(PackageDetailNewActivity.this, getResources().getString(R.string.http_error));
                BarcodeUtil.findFailCode(qrCodeList);
                adapter.notifyDataSetChanged();
            }
        });
        request.send();
    }


    private void uploadImgExec(String orgCode, String code, String imgUrl, String type) {
        // Two steps. The file goes to OSS through UploadManager first, and only on success is its
        // path recorded on the server with UploadImgPathRequest. Success removes the waiting
        // record from upDao, and any failure stores a FAIL record, so isExistsNotUpPic and the
        // badge still count it.
        ImageUpBean  bean=new ImageUpBean(orgCode,code, ImageUpBean.UpStatus.WAITING.getCode(),imgUrl,type);
        UploadManager.OssUploadImg(bean, new UploadManager.ICallback() {
            @Override
            public void success(ImageUpBean first) {
                BaseVolleyRequest request = new UploadImgPathRequest(orgCode, code, imgUrl, type, new BaseVolleyRequest.VolleyResponseContent() {
                    @Override
                    public void responseSuccess(BaseResponse response) {
                        if (response.operateSuccess()) {
                            handler.sendEmptyMessage(3);
                            // The stored record matching bean is looked up before it is deleted,
                            // because bean itself was built here and not loaded from the table.
                            upDao.delete(upDao.getImageBean(bean));
                            if (type.equals(PhotoUpload.TYPE_TOTAL)) {
                                // The commas around both sides stop partial matches. Example: code
                                // "123456789000,123456789100" becomes
                                // ",123456789000,123456789100,", which contains ",123456789100,"
                                // for that row, while a row "23456789100" does not match.
                                for (QRCodeInfo qrCodeInfo : qrCodeList) {
                                    // The total photo is assigned to every uploaded code's row that
                                    // still has neither a total nor an assay image, the same rule
                                    // used when the code list was built.
                                    if (TextUtils.isEmpty(qrCodeInfo.getTotalImgSrc()) && MStringUtil.isEmpty(qrCodeInfo.getAssayImgSrc())
                                            && ("," + code + ",").contains("," + qrCodeInfo.getPersonNo() + ",")) {
                                        qrCodeInfo.setTotalImgSrc(imgUrl);
                                    }
                                }
                                // The list refresh goes through message 4 and not a direct
                                // notifyDataSetChanged call.
                                handler.sendEmptyMessage(4);
                            }
                        } else {
                            MToastUtil.show(PackageDetailNewActivity.this, response.getResponseMsg());
                            // A rejected path record is stored as FAIL with the same fields, and
                            // the fail markers and badge are recomputed so the row shows as
                            // failed.
                            upDao.add(new ImageUpBean(orgCode, code, ImageUpBean.UpStatus.FAIL.getCode(),imgUrl,type));
                            BarcodeUtil.findFailCode(qrCodeList);
                            adapter.notifyDataSetChanged();
                        }
                        setUpNumber();
                    }

                    @Override
                    public void responseFail() {
                        upDao.add(new ImageUpBean(orgCode, code, ImageUpBean.UpStatus.FAIL.getCode(),imgUrl,type));
                        BarcodeUtil.findFailCode(qrCodeList);
                        adapter.notifyDataSetChanged();
                        setUpNumber();
                        MToastUtil.show(PackageDetailNewActivity.this, getResources().getString(R.string.http_error));
                    }
                });
                request.send();
            }

            @Override
            public void error(ImageUpBean first, String errorMsg) {
                // This callback is wrapped in runOnUiThread, so the upDao write, the list changes
                // and the toast all run on the main thread.
                runOnUiThread(() -> {
                upDao.add(new ImageUpBean(orgCode, code, ImageUpBean.UpStatus.FAIL.getCode(),imgUrl,type));
                BarcodeUtil.findFailCode(qrCodeList);
                adapter.notifyDataSetChanged();
                setUpNumber();
                MToastUtil.show(PackageDetailNewActivity.this, errorMsg);
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("----  onActivityResult  -----requestCode:" + requestCode + "   resultCode:" + resultCode);
        // Back from the location settings GPSUtil.openGPS opened, whatever the resultCode.
        if (10010 == requestCode) {
            initLocationOption();
        }
        // Every case below needs RESULT_OK, so a cancelled camera or scanner leaves the screen
        // unchanged.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case ConfigData.SEARCH_AGENCY_REQUEST:
                    Bundle bundle = data.getBundleExtra("search_agency_info");
                    if (null == bundle) {
                        Toast.makeText(getActivity(), "search_agency_info 为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    CustList custList = (CustList) bundle.getSerializable(PackageDetailActivity.LOGISTICAL_PACKAGE_DETAIL);
                    Logger.d("detail:" + custList);
                    if (null == custList) {
                        Toast.makeText(getActivity(), "信息错误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    agencyNameTv.setText(custList.getCustName());
                    // changeClient is called only when the chosen customer has no applyCusId, with
                    // the old and new custId plus the package ids. Otherwise only the shown name
                    // changes here.
                    if(TextUtils.isEmpty(custList.getApplyCusId())){
                        //机构不再包裹列表中 需要先变更client_id 再请求数据
                        changeClient(custId,custList.getCustId(),packageId,agencyToPackageId);
                    }
                    break;
                case ConfigData.SCAN_QRCODE_REQUEST:
                    // Both scan types send the code to queryCodeIsUsed. Type 1, from iv_scan_1,
                    // also sets the inherited isActive flag first.
                    if (2 == App.scanType && !TextUtils.isEmpty(data.getStringExtra("CODE"))) {
                        queryCodeIsUsed(data.getStringExtra("CODE"));
                    }
                    if (1 == App.scanType && !TextUtils.isEmpty(data.getStringExtra("CODE"))) {
                        isActive = true;
                        queryCodeIsUsed(data.getStringExtra("CODE"));
                    }
                    break;
                case ConfigData.TAKE_TOTAL_PHOTO_REQUEST:
                    // Compression runs asynchronously, and the preview loads when its callback
                    // fires. haveTotalPic is set at once, so confirming can start before the
                    // compressed preview appears.
                    final String totalPath = FileUtil.getPhotoPath() + photoNameTotal;
                    CameraUtil.compressImageByLuban(getActivity(), totalPath, new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            Glide.with(PackageDetailNewActivity.this.getActivity()).load(new File(totalPath)).into(ivCodePhoto);
                            return false;
                        }
                    });
                    haveTotalPic = true;
                    break;
                case ConfigData.TAKE_ASSSAY_PHOTO_REQUEST:
                    final String photoPath = FileUtil.getPhotoPath() + photoNameAssay;
                    // The row's code and the file name are read now, so the upload started later
                    // in the compression callback uses this row even if clickPosition changes in
                    // between.
                    final String assayCode = qrCodeList.get(clickPosition).getPersonNo();
                    final String assayName = photoNameAssay;
                    CameraUtil.compressImageByLuban(getActivity(), photoPath, new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            // The assay upload starts only after compression finishes, for the
                            // code and photo of the row at clickPosition when the photo came back.
                            upDao.add(new ImageUpBean(agencyToPackageId, assayCode, ImageUpBean.UpStatus.WAITING.getCode(),assayName,PhotoUpload.TYPE_ASSAY));
                            setUpNumber();
                            uploadImgExec(agencyToPackageId, assayCode, assayName,PhotoUpload.TYPE_ASSAY);
                            return false;
                        }
                    });
                    if (null != qrCodeList && qrCodeList.size() > clickPosition) {
                        // The row gets the local file name as its assay source right away, so it
                        // counts as photographed before the upload finishes.
                        qrCodeList.get(clickPosition).setAssayImgSrc(photoNameAssay);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case ConfigData.TO_UPIMAGE_ACTIVITY:
                    // Returning from the upload screen, the preview screen or the project add
                    // screen reloads the list from the server, picking up image paths recorded
                    // there.
                    getCodeListForAgencyById(agencyToPackageId, packageId);
                    break;
                case ConfigData.TO_PREVIEW_ACTIVITY:
                    getCodeListForAgencyById(agencyToPackageId, packageId);
                    break;
                case ConfigData.PROJECT_ADD_ACTIVITY_REQUEST_CODE:
                    getCodeListForAgencyById(agencyToPackageId, packageId);
                    break;

            }
        }
    }

    @OnClick({R.id.iv_addcode_1, R.id.iv_scan_1, R.id.iv_scan_2, R.id.tv_agency_name, R.id.bt_take_photo, R.id.bt_confrim_photo, R.id.iv_addcode_2,R.id.bt_add_code})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_scan_1:
                // Scanning starts only when DateUtil.equalsTime() returns false. Both scan icons
                // open the barcode scanner, not the QR mode, and differ only in App.scanType, 1 or
                // 2, which onActivityResult reads.
                if (!DateUtil.equalsTime()) {
                    App.scanType = 1;
                    CameraManager.setIsQRcode(false);
                    Intent intent = new Intent(PackageDetailNewActivity.this, CaptureActivity.class);
                    intent.putExtra("key_type", 2);
                    startActivityForResult(intent, ConfigData.SCAN_QRCODE_REQUEST);
                }
                break;
            case R.id.iv_scan_2:
                if (!DateUtil.equalsTime()) {
                    App.scanType = 2;
                    CameraManager.setIsQRcode(false);
                    Intent intent = new Intent(PackageDetailNewActivity.this, CaptureActivity.class);
                    intent.putExtra("key_type", 2);
                    startActivityForResult(intent, ConfigData.SCAN_QRCODE_REQUEST);
                }
                break;
            case R.id.iv_addcode_1:
                queryCodeIsUsed(codeTv.getText().toString());
                break;
            case R.id.iv_addcode_2:
                queryCodeIsUsed(codeTv.getText().toString());
                break;
            case R.id.tv_agency_name:
                Intent intent=new Intent(PackageDetailNewActivity.this,SearchAgencyActivity.class);
                startActivityForResult(intent, ConfigData.SEARCH_AGENCY_REQUEST);
                break;
            // Example: with first row "123456789000" and addCount 2, this builds
            // "123456789100,123456789200". A step of 100 keeps the "00" ending. Parsing drops
            // leading zeros, so "000000001200" becomes 1200, then 1300, which is left-padded back
            // to "000000001300". The trailing comma is removed before queryCodeIsUsed.
            case R.id.bt_add_code://添加条码号
                if (qrCodeList != null) {
                    if (qrCodeList.size() > 0) {
                        Long barcode = Long.parseLong(qrCodeList.get(0).getPersonNo());
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 1; i <= addCount; i++) {
                            String s = new Long(barcode + i * 100).toString();
                            int len = ConfigData.BARCODE_LENGTH - s.length();
                            for (int j = 0; j < len; j++) {
                                s = "0" + s;
                            }
                            stringBuilder.append(s + ",");
                        }
                        if (stringBuilder.length() > 1 && stringBuilder.toString().endsWith(",")) {
                            queryCodeIsUsed(stringBuilder.toString().substring(0, stringBuilder.length() - 1));
                        } else {
                            MToastUtil.show(this, "添加条码失败！");
                        }
                    }
                } else {
                    MToastUtil.show(this, "请先添加条码！");
                }
                break;
            // A new unique file name is used for each shot, so an earlier total photo file is
            // never overwritten.
            case R.id.bt_take_photo://总照
                if(MStringUtil.isEmptyList(qrCodeList)){
                    MToastUtil.show(this,"请添加条码");
                    return;
                }
                photoNameTotal = KeyUtil.genUniqueKey() + ".jpg";
                Logger.d("photoNameTotal:" + photoNameTotal);
                CameraUtil.takePhoto(PackageDetailNewActivity.this, FileUtil.getPhotoPath() + photoNameTotal, ConfigData.TAKE_TOTAL_PHOTO_REQUEST);
                break;
            case R.id.bt_confrim_photo:
                // Only rows with neither a total nor an assay image are collected. Example: rows A
                // with an assay photo, B and C with nothing give "B,C", which is uploaded as one
                // total photo. When every row already has an image, the "do not add again" toast
                // is shown.
                StringBuilder codes = new StringBuilder();
                if(haveTotalPic){
                    for (QRCodeInfo info : qrCodeList) {
                        if(TextUtils.isEmpty(info.getTotalImgSrc()) && MStringUtil.isEmpty(info.getAssayImgSrc())){
                            codes.append(info.getPersonNo() + ",");
                        }
                    }
                    if(codes.length()<1){
                        MToastUtil.show(this, "请勿重复添加！");
                        return;
                    }

                    adapter.notifyDataSetChanged();
                    haveTotalPic = false;
                    ivCodePhoto.setImageResource(R.drawable.icon_empty);
                    String codeString = codes.substring(0, codes.length() - 1);
                    // The WAITING record is written before the upload starts, so leaving
                    // mid-upload is caught by isExistsNotUpPic.
                    upDao.add(new ImageUpBean(agencyToPackageId, codeString, ImageUpBean.UpStatus.WAITING.getCode(),photoNameTotal,PhotoUpload.TYPE_TOTAL));
                    setUpNumber();
                    uploadImgExec(agencyToPackageId, codeString, photoNameTotal,PhotoUpload.TYPE_TOTAL);
                }
                break;
        }
    }



    @Override
    public void getPhotoNameAssay(int clickPosition, String photoNameAssay) {
        // Called by the adapter. The values stored here are read when TAKE_ASSSAY_PHOTO_REQUEST
        // returns.
        this.clickPosition = clickPosition;
        this.photoNameAssay = photoNameAssay;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void playAnimator() {
        // Built once and reused. It moves the title's up arrow from one arrow height plus 20 px
        // below its place to the same distance above it over 1400 ms. Example: a 40 px arrow
        // travels from +60 to -60.
        if(null == animator) {
            animator = ObjectAnimator.ofFloat(titleView.getIvUp(), "translationY", titleView.getIvUp().getHeight() + 20, -titleView.getIvUp().getHeight() - 20);
            animator.setDuration(1400);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!App.isUping) {
                        // When uploads have stopped, a 50 ms zero-to-zero animation puts the arrow
                        // back at its rest position.
                        resetAnimator = ObjectAnimator.ofFloat(titleView.getIvUp(), "translationY", 0, 0);
                        resetAnimator.setDuration(50);
                        resetAnimator.start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        if(null == set) {
            set = new AnimatorSet();
            set.play(animator);
        }
        set.start();
        Logger.d("isRepeat:" + isRepeat + "    isUping:" + App.isUping);
        // While isRepeat and App.isUping are both true, message 1 is posted again after 1450 ms,
        // 50 ms after the 1400 ms run ends, which gives a loop. Otherwise message 2 ends it.
        if (!isRepeat || !App.isUping) {
            handler.sendEmptyMessage(2);
            return;
        }
        handler.sendEmptyMessageDelayed(1, 1450);
    }

    /**
     * Static, so every instance shares it. handler messages 1 and 2 switch it.
     */
    public static boolean isRepeat = true;
    private ObjectAnimator resetAnimator;

    @Override
    public void updateState(ImageUpBean bean, int status) {
        // Applies an upload status to the rows. OVER closes dialogs and stops the arrow, and a
        // success status refreshes the badge. Status 2 writes the bean's URL into the row's total
        // or assay image, and status 3 writes "up_fail", which still counts as photographed in
        // isExistsBarcodeNotTakepic.
        Logger.d("==updateRecycle:==" + bean + "     status:" + status);
        if (status == ImageUpBean.UpStatus.OVER.getCode()) {
            closeDlgs();
            handler.sendEmptyMessage(2);
        } else if (status == ImageUpBean.UpStatus.UPING.getCode()) {
        } else if (status == ImageUpBean.UpStatus.SUCCESSS.getCode()) {
        }
        if (status == ImageUpBean.UpStatus.SUCCESSS.getCode() && null != badgeView) setUpNumber();
        if (null == bean) {
            Logger.d("intent 里拿到的  ImageUpBean 是空的~~~~");
            return;
        }
        for (QRCodeInfo info : qrCodeList) {
            boolean isTotal = bean.getType().equals(PhotoUpload.TYPE_TOTAL);
            if (isTotal) {
                String codeNum = bean.getCodeNum();
                // A total photo covers several codes joined by commas, so each part is matched
                // exactly against the row's code.
                String[] split = codeNum.split(",");
                for (String s : split) {
                    if (info.getPersonNo().equals(s)) {
                        switch (status) {
                            case 2:
                                info.setTotalImgSrc(bean.getImageURL());
                                break;
                            case 3:
                                info.setTotalImgSrc("up_fail");
                                break;
                        }
                    }
                }
            } else {
                if (info.getPersonNo().equals(bean.getCodeNum())) {
                    switch (status) {
                        case 2:
                            info.setAssayImgSrc(bean.getImageURL());
                            break;
                        case 3:
                            info.setAssayImgSrc("up_fail");
                            break;
                    }
                }
            }

        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void scannerResult(String... str) {
        // Exactly two values are expected. str[0] is the scanned text and str[1] is the statistics
        // value given to the scanner, which postScannerInternal compares and stores.
        if(str.length != 2){
            return;
        }
        // The box number is the part after the first "=". Example: "k=BOX1" gives "BOX1", while
        // text with no "=" raises the format toast.
        String[] code_scanner = str[0].split("=");
        if(code_scanner.length<2)
         {
            MToastUtil.show(getActivity(),"二维码格式有误");
            return;
        }
        postScanner(code_scanner[1], -1, str);
    }

    /**
     * The timer thread cannot touch views, so it only posts message 5. The first tick comes after
     * 1 s and then one comes every 1 s until cancel. A timer already running is cancelled first.
     */
    private void setTimer(){
        if (null != timer) timer.cancel();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(5);
            }
        };
        timer.schedule(timerTask,1000,1000);
    }


    private void requestPermission() {
        // RxPermissions reports each permission on its own. Only a granted coarse location starts
        // positioning, or opens the GPS settings when GPS is off, and returning from those
        // settings calls initLocationOption. A denial of any permission goes to dealPermission.
        new RxPermissions(this).requestEach(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    if (permission.granted) {
                        // 用户已经同意该权限
                        if (permission.name.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            if (GPSUtil.isOPen(getActivity())) {
                                initLocationOption();
                            }else {
                                GPSUtil.openGPS(getActivity());
                            }
                        }
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        dealPermission(permission);
                        // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                    } else {
                        dealPermission(permission);
                        // 用户拒绝了该权限，并且选中『不再询问』
                    }
                });
    }

    private void initLocationOption() {
        // Stopping the old client first means that calling this again, from the GPS return or the
        // location dialog, replaces the running client instead of adding a second one.
        stopLocation();
        locationClient = new LocationClient(getApplicationContext());
        //声明LocationClientOption对象
        mOption = new LocationClientOption();
        //注册监听函数
        locationClient.registerLocationListener(new MyLocationListener());
        //设置定位参数
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位模式
        mOption.setCoorType("bd09ll");//返回的定位结果坐标系为bd09ll
        // Continuous mode asks for a fix every 2000 ms, and the listener stops the client at the
        // first fix that has an address.
        mOption.setScanSpan(2000);//连续定位，间隔2000ms
        mOption.setIsNeedAddress(true);//需要地址信息
        mOption.setIsNeedLocationDescribe(true);//需要地址描述
        mOption.setNeedDeviceDirect(false);//不需要设备方向结果
        mOption.setLocationNotify(false);
        mOption.setIgnoreKillProcess(true);
        mOption.setIsNeedLocationDescribe(true);//需要位置语义化结果
        mOption.setIsNeedLocationPoiList(true);//需要POI结果
        mOption.SetIgnoreCacheException(false);
        mOption.setOpenGps(true);//开启Gps定位
        mOption.setIsNeedAltitude(false);//不需要海拔信息
        //给定位客户端对象设置定位参数
        locationClient.setLocOption(mOption);
        //启动定位
        locationClient.start();
    }

    private void stopLocation() {
        if (locationClient != null) {
            locationClient.stop();
        }
    }
    private void postScanner(String boxNumber) {
        postScanner(boxNumber, -1);
    }

    private void postScanner(String boxNumber, Integer signType) {
        postScanner(boxNumber, signType, null);
    }

    private void postScanner(String boxNumber, Integer signType, String... scannerResult) {
        postScannerInternal(boxNumber, signType, scannerResult);
    }

    private void postScannerInternal(String boxNumber, Integer signType, String... scannerResult) {
        // Every request needs the stored logistics user's id as operator. Without that user, only
        // the data error toast is shown.
        LogisticsPersonResponse.DataEntity.PersonEntity logisticsPerson = SharedPreferencesUtils.getLogisticsPerson();
        if (null == logisticsPerson) {
            Logger.e("LogisticsPersonResponse--->用户信息获取失败");
            MToastUtil.show(getActivity(), "数据异常");
            return;
        }

       // A local record of an earlier scan of this box for the same package and customer. Status
       // "4" there makes the request carry scanCheck "1".
       QrCodeScannerRecordBean bean = DbHelperMgr.getInstance().getQrCodeScannerRecord(new  QrCodeScannerRecordBean(packageId,custId, boxNumber));


        ScannerRequest request = new ScannerRequest();
        String addr = (currentLocation == null ? "" : currentLocation.getAddrStr());

        // The two-character country prefix is removed. Example: "中国浙江省..." is sent as "浙江省...".
        if (addr.startsWith("中国")) {
            addr = addr.substring(2);
        }

        request.setAddress(addr);
        request.setBoxNumber(boxNumber);
        // setPre gets the longitude and setLat the latitude. Both are empty strings when no fix
        // exists yet.
        request.setPre(currentLocation == null ? "" : "" + currentLocation.getLongitude());
        request.setLat(currentLocation == null ? "" : "" + currentLocation.getLatitude());
        request.setScanTime(MStringUtil.getCurentTime("yyyy-MM-dd HH:mm:ss"));
        request.setStatus("10");
        request.setAlignType(1);
        request.setCustName(agencyNameTv.getText().toString());
        request.setCustId(custId);
        request.setCustCode(custCode);
        request.setOperator(logisticsPerson.getUserId());
        if(null != bean && "4".equals(bean.getStatus())){
            request.setScanCheck("1");/** 返回已经操作完成标识*/
        }
        String upJson = WiJsonTools.bean2Json(request);
        OkGo.<ScannerResponse>post(HttpManager.getLogisticsURL(ConfigData.URL_POST_SCANNER_INFO))
                .tag(this)
                .upJson(upJson)
                .execute(new JsonCallback<ScannerResponse>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ScannerResponse> response) {
                        ScannerResponse scannerResponse = response.body();
                        // 209 opens the location dialog, and showLocation shows it only while no
                        // fix exists. Nothing is stored for this scan.
                        if ("209".equals(scannerResponse.getCode())) {//当前位置无法定位
                            showLocation();
                            return;
                        }
                        if ("207".equals(scannerResponse.getCode())) {//标本箱已经操作过
                            LanJianRecordBean lanJianRecordBean = new LanJianRecordBean();
                            lanJianRecordBean.setApplyId(packageId);
                            lanJianRecordBean=DbHelperMgr.getInstance().getLanJianRecord(lanJianRecordBean);

                            // The already-operated dialog with its rescan offer appears for calls
                            // without scanner data, or for statistics "3" when a pickup record
                            // with a box number exists. Otherwise the box counts as used and the
                            // user is told to pick another.
                            if(null == scannerResult  || (null != scannerResult && "3".equals(scannerResult[1])&&null != lanJianRecordBean && null != lanJianRecordBean.getBoxNumber())){
                                /**已签收了*/
                                showPackageAlreadyOperated(scannerResponse.getMsg());
                            }else{
                                MToastUtil.show(getActivity(), "该标本箱已经" + scannerResponse.getMsg() + "，请更换一个箱子！");
                            }
                            return;
                        }

                        // Only scans from the scanner are recorded locally, with their statistics
                        // value as the record status.
                        if(null != scannerResult && scannerResult.length>1)
                        DbHelperMgr.getInstance().addQrCodeScannerRecord(new QrCodeScannerRecordBean(packageId,custId, boxNumber,scannerResult[1]));
                        QrCodeScannerRecordBean bean1 = DbHelperMgr.getInstance().getQrCodeScannerRecord(new QrCodeScannerRecordBean(packageId,custId, boxNumber));
                        // When the server accepts and the stored status is "4", a new package is
                        // created first, and createScannerPackageData then repeats this request
                        // with signType 1. Any other accepted scan signs the current package at
                        // once.
                        if (HttpManager.REQUEST_OK_CODE.equals(scannerResponse.getCode()) && null != bean1 && "4".equals(bean1.getStatus())) {
                            createScannerPackageData(boxNumber);
                        } else if ((HttpManager.REQUEST_OK_CODE.equals(scannerResponse.getCode()))) {
                            if(null != timer) timer.cancel();
                            if(null != timerTask) timerTask.cancel();
                            // Signing stops the blinking, shows the not-collected icon, stores the
                            // pickup and sign records, and detaches the click listener so it
                            // cannot sign twice.
                            iv_qian_btn.setImageResource(R.drawable.ic_collected_not);
                            DbHelperMgr.getInstance().addLanJianRecord(new LanJianRecordBean(packageId,custId, boxNumber));
                            DbHelperMgr.getInstance().addQianshouSign(new QianshouSignBean(packageId,custId));
                            iv_qian_btn.setOnClickListener(null);
                            getQianListDataLength(1);
                            // Unboxes signType, so the Integer must not be null. Only 1 binds the
                            // box to newApplyId, and -1 binds it to packageId.
                            bandingApplyIdAndBarcode(signType == 1 ? newApplyId : packageId, boxNumber, signType);

                        } else {
                            String errorMessage = scannerResponse.getMsg() != null ? scannerResponse.getMsg() : "上传标本箱信息失败";
                            MToastUtil.show(getActivity(), errorMessage);
                        }
                    }

                    @Override
                    public void onError(Response<ScannerResponse> response) {
                        MToastUtil.show(getActivity(), getResources().getString(R.string.http_error));
                    }
                });
    }

    private void createScannerPackageData(String boxNumber) {


        // Asks the server for a new package for this customer, keyed by agencyToPackageId,
        // packageId, custId and the current user.
        AddApplyCustRequest request = new AddApplyCustRequest();
        request.setApplyCustId(agencyToPackageId);
        request.setApplyId(packageId);
        request.setCustId(custId);
        request.setUserId(UserManager.getInstance().getUserId());
        String upJson = WiJsonTools.bean2Json(request);

        OkGo.<AddApplyCustResponse>post(HttpManager.getURL(ConfigData.URL_ADD_APPLY_CUST))
                .tag(this)
                .upJson(upJson)
                .execute(new JsonCallback<AddApplyCustResponse>(getActivity()) {
                    @Override
                    public void onSuccess(Response<AddApplyCustResponse> response) {
                        AddApplyCustResponse addApplyCustResponse = response.body();
                        // Only errCode "200" switches packageId and the adapter to the new package
                        // and reposts the box with signType 1. Other codes end without a message.
                        if ("200".equals(addApplyCustResponse.getErrCode())) {
                            newApplyId = addApplyCustResponse.getData().getApplyId();
                            packageId = newApplyId; //切换新的包裹
                            adapter.setApplyId(packageId);
                            postScanner(boxNumber, 1);
                        }

                    }

                    @Override
                    public void onError(Response<AddApplyCustResponse> response) {
                        super.onError(response);
                    }
                });
    }

    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Logger.d("latitude:" + location.getLatitude() + "   longitude:" + location.getLongitude() + "     radius:" + location.getRadius() + "    coorType:" + location.getCoorType() + "    errorCode:" + location.getLocType() + "     add:" + location.getAddrStr());
            if (location.getAddrStr() != null) {
                String addr = location.getAddrStr();
                if (addr.startsWith("中国")) {
                    addr = addr.substring(2, addr.length());
                }
                stopLocation();
                currentLocation = location;
            }
        }
    }

    private void showLocation() {
        // Shown only while no fix exists. Both buttons restart positioning before closing, so the
        // next 209 reply will find a location once one arrives.
        if (null == currentLocation) {
            DialogPopup dialogPopup = new DialogPopup(getActivity(), "提示", "当前位置无法定位，请稍后重试？");
            dialogPopup.setDialogClickListener(new DialogPopup.DialogClickListener() {
                @Override
                public void okListener() {
                    initLocationOption();
                    dialogPopup.dismiss();
                }

                @Override
                public void cancelListener() {
                    initLocationOption();
                    dialogPopup.dismiss();
                }
            });
            dialogPopup.showPopupWindow();
        }
    }


    private void showPackageAlreadyOperated(String errorMessage) {
        // Confirming opens the QR scanner again with scanType 2 and statistics value 4, and the
        // next box comes back through scannerResult.
        DialogPopup dialogPopup = new DialogPopup(getActivity(), "提示", "该包裹已经完成" + errorMessage + "操作，请重新扫描新的标本箱！");
        dialogPopup.setDialogClickListener(new DialogPopup.DialogClickListener() {
            @Override
            public void okListener() {

                CaptureActivity.setScannerResultStatusListener(PackageDetailNewActivity.this);
                App.scanType = 2;
                CameraManager.setIsQRcode(true);
                Intent intent = new Intent(PackageDetailNewActivity.this, CaptureActivity.class);
                intent.putExtra("key_type", 1);
                intent.putExtra("key_scanner_statistics", 4);
                PackageDetailNewActivity.this.startActivity(intent);
                dialogPopup.dismiss();
            }

            @Override
            public void cancelListener() {
                dialogPopup.dismiss();
            }
        });
        dialogPopup.showPopupWindow();
    }
    /*
     * operateType 1代表获取数量 2代表跳转activity
     * */
    final void getQianListDataLength(int operateType) {

        // operateType 1 sends message 6 to set the badge and 2 sends message 7 to open
        // ScanBoxActivity. Any other value leaves what at 0, which handler ignores. The count is
        // the size of the server's scan list for this user with status "10".
        LogisticsPersonResponse.DataEntity.PersonEntity logisticsPerson = SharedPreferencesUtils.getLogisticsPerson();
        if (null == logisticsPerson) {
            Logger.e("LogisticsPersonResponse--->用户信息获取失败");
            MToastUtil.show(getActivity(), "数据异常");
            return;
        }

        ScannerListRequest request = new ScannerListRequest();
        request.setStatus("10");
        request.setUserId(logisticsPerson.getUserId());
        OkGo.<ScannerListResponse>post(HttpManager.getLogisticsURL(ConfigData.URL_POST_SCANNER_LIST))
                .tag(this)
                .upJson(WiJsonTools.bean2Json(request))
                .execute(new JsonCallback<ScannerListResponse>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ScannerListResponse> response) {
                        ScannerListResponse scannerListResponse = response.body();
                        // Network errors and non-OK codes change nothing. The count is posted to
                        // handler so the badge or navigation runs on the main thread.
                        if (null != scannerListResponse && scannerListResponse.getCode().equals(HttpManager.REQUEST_OK_CODE)) {
                            Message message = Message.obtain();
                            message.arg1 = scannerListResponse.getData().getScanList().size();
                            if(operateType == 1)
                                message.what = 6;
                            if(operateType == 2)
                                message.what = 7;
                            handler.sendMessage(message);
                        }
                    }
                });
    }


    @Override
    public void onBackPressed() {
        backExec(2);
    }

    private void bandingApplyIdAndBarcode(String applyId, String barcode,Integer signType) {
        // Links the package id to the scanned box code on the server. The success toast differs
        // for a new package (signType 1) and a plain pickup.
        BandingApplyIdAndBarcodeRequest request = new BandingApplyIdAndBarcodeRequest();
        request.setApplyId(applyId);
        request.setBoxcode(barcode);
        OkGo.<BandingApplyIdAndBarcodeResponse>post(HttpManager.getURL(ConfigData.URL_POST_BANDING_APPLY_ID_AND_BARCODE))
                .tag(this)
                .upJson(WiJsonTools.bean2Json(request))
                .execute(new JsonCallback<BandingApplyIdAndBarcodeResponse>(getActivity()) {
                    @Override
                    public void onSuccess(Response<BandingApplyIdAndBarcodeResponse> response) {
                        if (signType == 1){
                            MToastUtil.show(PackageDetailNewActivity.this,"新包裹已创建，签到成功！");
                            // For a new package, the registered listener closes the scanner screen
                            // that is still open.
                            if(null != getCloseCaptureListener()) {
                                getCloseCaptureListener().closeCapture();
                            }
                        }else {
                            MToastUtil.show(getActivity(),"揽收成功");
                        }
                    }

                    @Override
                    public void onError(Response<BandingApplyIdAndBarcodeResponse> response) {
                        super.onError(response);
                    }
                });
    }

    /***type 1是点击返回键 2是物理返回键**/
    private void backExec(int type){
        // Back is blocked while any row lacks a photo, and needs confirmation while uploads are
        // pending. The result carries the row count and newApplyId. Type 1, the title button,
        // finishes directly, and type 2, the hardware key, goes through the framework's back
        // handling.
        int backState = isAllowBack();
        if (backState == 1) {
            showDialogForbidBack();
        } else if (backState ==2) {
            showDialogTipsBack(type);
        } else {
            Intent intent = new Intent();
            intent.putExtra("add_code_count", qrCodeList.size());
            intent.putExtra("new_apply_id", newApplyId);
            setResult(RESULT_OK, intent);
            if(type ==1)
            finish();
            if(type ==2)
            super.onBackPressed();
        }
    }

    private void showDialogTipsBack(final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Confirming sets the same result as backExec and leaves even though uploads are pending.
        builder.setMessage("有医院拍照的申请单图片上传还没全部完成！").setTitle("提示").setIcon(R.drawable.icon_info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                            Intent intent=new Intent();
                            intent.putExtra("add_code_count", qrCodeList.size());
                            intent.putExtra("new_apply_id", newApplyId);
                            setResult(RESULT_OK, intent);
                            if(type ==1)
                            finish();
                            if(type ==2)
                                PackageDetailNewActivity.super.onBackPressed();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        builder.show();
    }

    private void showDialogForbidBack() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("存在没有拍照的条码，请确认！").setTitle("提示").setIcon(R.drawable.icon_info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create();
        builder.show();
    }

    /*判断数据拍照上传状态  0没有问题 1存在没有拍照的条码 2存在拍照没有上传的 */
    private int isAllowBack() {
        // The missing photo check runs first, so a screen with both untaken photos and pending
        // uploads is blocked rather than offered the confirmation.
        if (isExistsBarcodeNotTakepic()) return 1;
        else if (isExistsNotUpPic()) return 2;
        else return 0;
    }

    private boolean isExistsNotUpPic() {
        boolean flag;
        // Any record in the not-successful list counts. No filter by this package is applied here.
        List<ImageUpBean> list = DbHelperMgr.getInstance().getNotSuccessList();
        if (null == list || list.size() <= 0) {
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }

    private boolean isExistsBarcodeNotTakepic() {
        boolean flag = false;
        // Stops at the first row with neither image and returns true. An empty list returns false,
        // and "up_fail" counts as an image because it is non-empty.
        for (QRCodeInfo info : qrCodeList) {
            String totalImgSrc = info.getTotalImgSrc();
            String assayImgSrc = info.getAssayImgSrc();
            if (!TextUtils.isEmpty(totalImgSrc) || !TextUtils.isEmpty(assayImgSrc)) {
                flag = false;
            } else {
                flag = true;
                break;
            }
        }
        return flag;
    }

    class MyTextWatch implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty field shows the scan icons and any text shows the add icons, so only one
            // pair can be tapped at a time.
            if (!TextUtils.isEmpty(s)) {
                ivScan1.setVisibility(View.GONE);
                ivScan2.setVisibility(View.GONE);
                ivAddcode1.setVisibility(View.VISIBLE);
                ivAddcode2.setVisibility(View.VISIBLE);
            } else {
                ivScan1.setVisibility(View.VISIBLE);
                ivScan2.setVisibility(View.VISIBLE);
                ivAddcode1.setVisibility(View.GONE);
                ivAddcode2.setVisibility(View.GONE);
            }
        }
    }
}
