/*
 * An Android screen for one package and one agency that lists the barcodes (person numbers)
 * attached to it and lets the user add codes and upload photos for them. onCreate builds the
 * views, reads the agency from the intent and loads the list from the server. Every way of adding
 * codes (typing, scanning, batch generation) ends in queryCodeIsUsed, which checks the input, asks
 * the server and puts the codes it returns at the top of qrCodeList. Photos go from the camera to
 * onActivityResult, which compresses them, and then to uploadImgExec. That method uploads the file
 * through UploadManager, records the name on the server and reports back through handler messages
 * that update rows and the failure badge. Failed uploads are stored through ImageUpDao so
 * UpLoadService can retry them later.
 */
package com.norlafen.logistical.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.orhanobut.logger.Logger;
import com.wuzi.hlibrary.utils.MStringUtil;
import com.norlafen.logistical.R;
import com.norlafen.logistical.adapter.QrCodeListAdapter;
import com.norlafen.logistical.app.App;
import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.app.DbHelperMgr;
import com.norlafen.logistical.app.db.ImageUpDao;
import com.norlafen.logistical.app.service.UpLoadService;
import com.norlafen.logistical.bean.CustList;
import com.norlafen.logistical.bean.ImageUpBean;
import com.norlafen.logistical.bean.PhotoUpload;
import com.norlafen.logistical.bean.QRCodeInfo;
import com.norlafen.logistical.request.BaseVolleyRequest;
import com.norlafen.logistical.request.GetCodeListForAgencyByIdRequest;
import com.norlafen.logistical.request.QueryCodeIsUsedRequest;
import com.norlafen.logistical.request.UploadImgPathRequest;
import com.norlafen.logistical.response.BaseResponse;
import com.norlafen.logistical.response.GetCodeListForAgencyByIdResponse;
import com.norlafen.logistical.response.QueryCodeIsUsedResponse;
import com.norlafen.logistical.utils.BarcodeUtil;
import com.norlafen.logistical.utils.CameraUtil;
import com.norlafen.logistical.utils.DateUtil;
import com.norlafen.logistical.utils.FileUtil;
import com.norlafen.logistical.utils.KeyUtil;
import com.norlafen.logistical.utils.MToastUtil;
import com.norlafen.logistical.utils.ProjectManager;
import com.norlafen.logistical.utils.UploadManager;
import com.norlafen.logistical.views.TitleBar;
import com.zxing.activity.CaptureActivity;
import com.zxing.camera.CameraManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * Fields such as agencyToPackageId, packageId, custId and isActive, and the helpers
 * showLoadingDlg, closeDlgs and changeClient, are used but not declared here, so they come from
 * BasePackageActivity. The adapter calls back into getPhotoNameAssay through
 * QrCodeListAdapter.CallBack.
 */
@Deprecated
public class PackageDetailActivity extends BasePackageActivity implements View.OnClickListener,
        QrCodeListAdapter.CallBack {
    /**
     * The same key holds the CustList both in the launch bundle and in the bundle that
     * SearchAgencyActivity returns.
     */
    public static String LOGISTICAL_PACKAGE_DETAIL = "logistical_package_detail";
    /**
     * Both photo kinds are decoded with this inSampleSize before CameraUtil.compressImage rewrites
     * the file.
     */
    private static int COMPRESS_RATIO = 4; // 压缩率：4，就是1/4,1/16等等
    /**
     * This is the row index the adapter last reported through getPhotoNameAssay. The assay photo
     * result reads qrCodeList.get(clickPosition), so that callback must run before the camera
     * returns.
     */
    public int clickPosition = -1;
    // region ================================== 声明变量 ===================================
    public QrCodeListAdapter adapter;
    /**
     * The adapter holds this same list object. Every change is made in place (clear/addAll, add(0,
     * …), field setters) and followed by notifyDataSetChanged.
     */
    public List<QRCodeInfo> qrCodeList;
    private Intent intent;
    private TitleBar titleView;
    private TextView agencyNameTv;
    private ImageView scanIv1, scanIv2;
    private ImageView addCodeIv1, addCodeIv2;
    private EditText codeTv;
    private Button takePhotoBt, confrimPhotoBt, addCodeBt;
    private ImageView codePhotoIv;
    private ListView qrcodeLv;
    private Spinner addSp;
    /**
     * This is how many codes the add button generates. The spinner listener parses it from the
     * selected item.
     */
    private int addCount;
    /**
     * A non-null value means a total photo is waiting for confirmation. The confirm branch sets it
     * back to null.
     */
    private Bitmap codeBitmap;
    private Bundle agencyBundle;
    /**
     * The file name of the total photo. Retakes reuse it, and it is reset to "" only when a total
     * upload succeeds, so the next take gets a new name.
     */
    private String photoNameTotal;
    private String photoNameAssay;
    private Badge badgeView;
    private ImageUpDao upDao;
    /**
     * Upload callbacks post here with a 500 or 1000 ms delay instead of changing views themselves.
     * The no-argument Handler binds to the thread that creates the activity, which is the main
     * thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://检测单图片成功
                    // Only uploadImgExec and uploadImgPath_Bak send what 1, and they always attach
                    // the ImageUpBean that this cast expects.
                    updateState((ImageUpBean) msg.obj, ImageUpBean.UpStatus.SUCCESSS.getCode());
                    break;
                case 2://失败状态-图片角标更新
                    dealFailState();
                    break;
                case 3://成功状态-刷新列表
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    // endregion ============================== 声明变量 ==================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. findViews creates addSp and qrcodeLv before setAdater uses them, and
        // setAdater creates the adapter before getData calls adapter.setAgencyToPackageId.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_detail);
        getTitleView();
        findViews();
        setAdater();
        intent = getIntent();
        getData();
        // This runs even when getData returned early, with whatever agencyToPackageId and
        // packageId hold at that point.
        getCodeListForAgencyById(agencyToPackageId, packageId);
    }

    /**
     * Also creates upDao, which every upload failure path writes to.
     */
    private void getTitleView() {
        upDao = new ImageUpDao(this);
        titleView = findViewById(R.id.view_titleBar);
        titleView.setTitle(getString(R.string.pickup_package_photo));
        titleView.setRightButtonState(View.GONE);
        titleView.getRightView().setVisibility(View.VISIBLE);

        // Button 0 closes the screen and returns the row count. Buttons 2 and 3 retry stored
        // uploads. The listener always returns false.
        titleView.setOnTitleListener((int buttonType) -> {
            switch (buttonType) {
                case 0:
                    Intent intent = new Intent();
                    // The count includes rows loaded from the server as well as rows added on this
                    // screen.
                    intent.putExtra("add_code_count", qrCodeList.size());
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 2:
                case 3:
                    // If nothing is stored as unfinished, no dialog and no service start. The
                    // dialog opened here is closed in updateState once it receives the OVER
                    // status.
                    List<ImageUpBean> notSuccessList = DbHelperMgr.getInstance().getNotSuccessList();
                    if (null != notSuccessList && !notSuccessList.isEmpty()) {
                        showLoadingDlg("图片上传中...");
                        startService(new Intent(getBaseContext(), UpLoadService.class));
                    }
                    break;
            }
            return false;
        });
    }

    /**
     * Wires every clickable view to onClick. The edit field instead gets MyTextWatch, which
     * switches between the scan icons and the add icons.
     */
    private void findViews() {
        agencyNameTv = findViewById(R.id.tv_agency_name);
        agencyNameTv.setOnClickListener(this);
        scanIv1 = findViewById(R.id.iv_scan_1);
        scanIv1.setOnClickListener(this);
        scanIv2 = findViewById(R.id.iv_scan_2);
        scanIv2.setOnClickListener(this);
        addCodeIv1 = findViewById(R.id.iv_addcode_1);
        addCodeIv1.setOnClickListener(this);
        addCodeIv2 = findViewById(R.id.iv_addcode_2);
        addCodeIv2.setOnClickListener(this);
        codeTv = findViewById(R.id.et_code);
        codeTv.addTextChangedListener(new MyTextWatch());
        takePhotoBt = findViewById(R.id.bt_take_photo);
        takePhotoBt.setOnClickListener(this);
        confrimPhotoBt = findViewById(R.id.bt_confrim_photo);
        confrimPhotoBt.setOnClickListener(this);
        codePhotoIv = findViewById(R.id.iv_code_photo);
        codePhotoIv.setOnClickListener(this);
        qrcodeLv = findViewById(R.id.lv_code);
        addSp = findViewById(R.id.sp_add);
        addCodeBt = findViewById(R.id.bt_add_code);
        addCodeBt.setOnClickListener(this);

        // 设置添加ListView表头
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerView = mInflater.inflate(R.layout.item_adapter_qrcodelist_header, null);
        // The header is added before setAdater sets the adapter, because older ListView versions
        // reject addHeaderView after setAdapter.
        qrcodeLv.addHeaderView(headerView);

        // 设置上传失败数量角标
        badgeView = new QBadgeView(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the failure badge each time the screen returns to the foreground.
        setUpNumber();

    }

    /**
     * 添加数量选择器添加适配器
     */
    private void setAdater() {
        // Each entry must parse as an integer, because onItemSelected converts the chosen text
        // with Integer.valueOf.
        String[] countArray = getResources().getStringArray(R.array.spinner_items);
        ArrayAdapter<String> addAapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                countArray);
        addSp.setAdapter(addAapter);
        addSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ArrayAdapter adapter = (ArrayAdapter) parent.getAdapter();
                // A Spinner also reports its initial selection, so addCount normally holds the
                // first item's value before any click.
                addCount = Integer.valueOf((String) adapter.getItem(position));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Created here, before getData, because getData passes the agency id to the adapter.
        qrCodeList = new ArrayList<>();
        adapter = new QrCodeListAdapter(this, qrCodeList);
        adapter.regCallBack(this);
        qrcodeLv.setAdapter(adapter);
    }

    /**
     * 取intent值
     */
    private void getData() {
        // If any step below fails, the method returns early with a toast. agencyToPackageId then
        // stays unset, and the loading dialog is not shown.
        agencyBundle = intent.getBundleExtra("agency_info");
        packageId = intent.getStringExtra("packageId");
        if (agencyBundle == null) {
            Toast.makeText(this, "agency_info 为空", Toast.LENGTH_SHORT).show();
            return;
        }
        CustList custList = (CustList) agencyBundle.getSerializable(LOGISTICAL_PACKAGE_DETAIL);
        if (custList == null) {
            Toast.makeText(this, "信息错误", Toast.LENGTH_SHORT).show();
            return;
        }
        agencyNameTv.setText(custList.getCustName());
        // applyCusId becomes agencyToPackageId, the id used by every request on this screen.
        // custId is kept for changeClient.
        agencyToPackageId = custList.getApplyCusId();
        custId = custList.getCustId();
        adapter.setAgencyToPackageId(agencyToPackageId);
        if (TextUtils.isEmpty(agencyToPackageId)) {
            Toast.makeText(this, "agencyId 为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // The onCreate list request closes this dialog in each of its outcomes.
        showLoadingDlg(getResources().getString(R.string.http_loading));

    }

    @Override
    public void onClick(View v) {
        // Every click routed through this method is dropped with a toast when
        // DateUtil.equalsTime() returns true.
        if (DateUtil.equalsTime()) {
            Toast.makeText(this, "请勿重复点击！", Toast.LENGTH_SHORT).show();
            return;
        }

        switch (v.getId()) {
            case R.id.bt_add_code://添加条码

                if (qrCodeList != null) {

                    if (qrCodeList.size() > 0) {
                        // Uses row 0 as the base and adds multiples of 100, then left-pads each
                        // result to BARCODE_LENGTH. For example, with length 10, base "0000012300"
                        // and addCount 2, the string becomes "0000012400,0000012500,". An empty
                        // list does nothing, and a non-numeric base makes parseLong throw.
                        Long svaedCode = Long.parseLong(qrCodeList.get(0).getPersonNo());
                        StringBuilder sb1 = new StringBuilder();
                        for (int i = 1; i <= addCount; i++) {
                            String codeNumber = Long.valueOf(svaedCode + i * 100).toString();
                            int length = ConfigData.BARCODE_LENGTH - codeNumber.length();
                            for (int j = 0; j < length; j++) {
                                codeNumber = "0" + codeNumber;
                            }
                            sb1.append(codeNumber + ",");
                        }
                        if (sb1.length() > 1 && sb1.toString().endsWith(",")) {
                            // The trailing comma is removed first. With addCount 1 the result has
                            // no comma, so queryCodeIsUsed takes its strict single-code path with
                            // toasts. Two or more codes take the batch path, which drops illegal
                            // codes silently. Stepping by 100 keeps the "00" ending that the
                            // single-code check requires.
                            queryCodeIsUsed(sb1.toString().substring(0, sb1.length() - 1));
                        } else {
                            MToastUtil.show(PackageDetailActivity.this, "添加条码失败！");
                        }
                    }


                } else {
                    MToastUtil.show(PackageDetailActivity.this, "请先添加条码！");
                }
                break;
            case R.id.bt_confrim_photo://确认上传

                // The photo is linked only to rows with no total image yet, and each of them is
                // marked "uploading". If every row already has one, a toast is shown and the photo
                // stays in place for later.
                StringBuilder sb = new StringBuilder();
                if (codeBitmap != null) {
                    //图片上传条码
                    for (
                            QRCodeInfo info : qrCodeList)

                    {
                        if (TextUtils.isEmpty(info.getTotalImgSrc())) {
                            info.setTotalImgSrc("uploading");//修改状态
                            sb.append(info.getPersonNo() + ",");
                        }
                    }
                    if (sb.length() < 1) {
                        MToastUtil.show(PackageDetailActivity.this, "请勿重复添加！");
                        return;
                    }
                    adapter.notifyDataSetChanged();//进行修改
                    // The preview is cleared, but photoNameTotal is not; only a successful total
                    // upload resets it.
                    codeBitmap = null;
                    codePhotoIv.setImageResource(R.drawable.icon_empty);
                    String numbers = sb.substring(0, sb.length() - 1);//条码集合

                    // The file name is passed as imgPath, and the codes are passed as one
                    // comma-separated string.
                    uploadImgExec(agencyToPackageId, numbers, photoNameTotal, PhotoUpload.TYPE_TOTAL);//上传图片


                }
                break;
            case R.id.bt_take_photo://拍照-聚合物照片

                // A name is created only when none is pending, so retaking before a successful
                // upload writes to the same file. At least one code must exist first.
                if (TextUtils.isEmpty(photoNameTotal)) {
                    if (MStringUtil.isEmptyList(qrCodeList)) {
                        MToastUtil.show(PackageDetailActivity.this, "请添加条码");
                        return;
                    }
                    // 生成图片名称
                    photoNameTotal = KeyUtil.genUniqueKey() + ".jpg";
                    Logger.d("photoNameTotal:" + photoNameTotal);
                }
                // The camera writes to the photo folder under this name. TAKE_TOTAL_PHOTO_REQUEST
                // in onActivityResult reads the file back from there.
                CameraUtil.takePhoto(this, FileUtil.getPhotoPath() + photoNameTotal, ConfigData.TAKE_TOTAL_PHOTO_REQUEST);
                break;
            case R.id.iv_scan_1:

            case R.id.iv_scan_2://扫描
                // The static App.scanType records which icon started the scan; onActivityResult
                // reads it back to choose the branch.
                App.scanType = v.getId() == R.id.iv_scan_1 ? 1 : 2;
                CameraManager.setIsQRcode(false);
                Intent intent = new Intent(PackageDetailActivity.this, CaptureActivity.class);
                intent.putExtra("key_type", 2);
                startActivityForResult(intent, ConfigData.SCAN_QRCODE_REQUEST);
                break;
            case R.id.iv_addcode_1:
            case R.id.iv_addcode_2://添加条码，请求服务器
                // Validation happens in queryCodeIsUsed. The field is cleared only when the server
                // accepts the request.
                String barCode = codeTv.getText().toString();
                queryCodeIsUsed(barCode);

                break;
            case R.id.tv_agency_name://选择代理机构
                // The choice comes back under SEARCH_AGENCY_REQUEST.
                Intent in = new Intent(this, SearchAgencyActivity.class);
                startActivityForResult(in, ConfigData.SEARCH_AGENCY_REQUEST);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("============onActivityResult    requestCode:" + requestCode + "     resultCode:" + resultCode);
        // Cancelled or failed results are ignored for every request. For example, a cancelled
        // photo leaves codeBitmap and the preview as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ConfigData.SEARCH_AGENCY_REQUEST://选择代理机构返回值
                // When the result is RESULT_OK, data is assumed to be non-null.
                Bundle bundle = data.getBundleExtra("search_agency_info");
                if (bundle == null) {
                    Toast.makeText(getActivity(), "search_agency_info 为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                CustList detail = (CustList) bundle.getSerializable(LOGISTICAL_PACKAGE_DETAIL);
                Logger.d("detail:" + detail);
                if (detail == null) {
                    Toast.makeText(getActivity(), "信息错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                agencyNameTv.setText(detail.getCustName());

                //判断applyCusId是否为空
                if (TextUtils.isEmpty(detail.getApplyCusId())) {
                    showLoadingDlg(getResources().getString(R.string.http_loading));
                    changeClient(custId, detail.getCustId(), packageId, agencyToPackageId);
                }

                break;

            case ConfigData.SCAN_QRCODE_REQUEST://扫描结果

                // Both scan sources add the code the same way; a scan started from the first icon
                // also sets the inherited isActive flag first.
                if (2 == App.scanType && !TextUtils.isEmpty(data.getStringExtra("CODE"))) {
                    queryCodeIsUsed(data.getStringExtra("CODE"));
                }

                if (1 == App.scanType && !TextUtils.isEmpty(data.getStringExtra("CODE"))) {
                    isActive = true;
                    queryCodeIsUsed(data.getStringExtra("CODE"));
                }


                break;

            case ConfigData.TAKE_TOTAL_PHOTO_REQUEST://拍照请求总照片
                // 获取图片路劲
                String image_path = FileUtil.getPhotoPath() + photoNameTotal;
                BitmapFactory.Options ops = new BitmapFactory.Options();
                ops.inSampleSize = COMPRESS_RATIO;
                Bitmap tempBitmap = BitmapFactory.decodeFile(image_path, ops);
                String path = CameraUtil.compressImage(tempBitmap, image_path);// 压缩
                codeBitmap = BitmapFactory.decodeFile(path, null);// 重新读取该图片
                codePhotoIv.setImageBitmap(codeBitmap);
                break;
            case ConfigData.TAKE_ASSSAY_PHOTO_REQUEST://拍照读取检测单
                // An assay photo is uploaded straight away for the single row chosen through
                // getPhotoNameAssay; there is no separate confirm step.
                String image_path_m = FileUtil.getPhotoPath() + photoNameAssay;
                BitmapFactory.Options ops_m = new BitmapFactory.Options();
                ops_m.inSampleSize = COMPRESS_RATIO;
                Bitmap bitmap_t = BitmapFactory.decodeFile(image_path_m, ops_m);
                CameraUtil.compressImage(bitmap_t, image_path_m);// 压缩

                // The row is marked "uploading" until updateState replaces the mark with the image
                // name or "up_fail".
                qrCodeList.get(clickPosition).setAssayImgSrc("uploading");
                adapter.notifyDataSetChanged();

                uploadImgExec(agencyToPackageId, qrCodeList.get(clickPosition).getPersonNo(), photoNameAssay, PhotoUpload.TYPE_ASSAY);

                break;
            case ConfigData.TO_PREVIEW_ACTIVITY:
                // Returning from the preview reloads the whole list from the server.
                getCodeListForAgencyById(agencyToPackageId, packageId);

                break;
        }
    }


    /**
     * 获取条码，根据代理机构
     *
     * @param agencyId
     */
    @Override
    protected void getCodeListForAgencyById(String agencyId, String packageId) {
        // The result replaces the list on success. The dialog is closed in all three outcomes.
        new GetCodeListForAgencyByIdRequest(agencyId, packageId, new BaseVolleyRequest.VolleyResponseContent() {
            @Override
            public void responseSuccess(BaseResponse baseResponse) {
                if (baseResponse.operateSuccess()) {
                    closeDlgs();
                    GetCodeListForAgencyByIdResponse response = (GetCodeListForAgencyByIdResponse) baseResponse;
                    List<QRCodeInfo> personList = response.getErrData().getPersonList();

                    // The fresh list goes through BarcodeUtil.findFailCode before it is shown, as
                    // in dealFailState.
                    BarcodeUtil.findFailCode(personList);


                    // clear plus addAll keeps the list object the adapter already holds.
                    qrCodeList.clear();
                    qrCodeList.addAll(personList);
                    adapter.notifyDataSetChanged();
                } else {
                    closeDlgs();
                    MToastUtil.show(PackageDetailActivity.this, baseResponse.getResponseMsg());
                }

            }

            @Override
            public void responseFail() {
                closeDlgs();
                MToastUtil.show(PackageDetailActivity.this, getResources().getString(R.string.http_error));

            }
        }).send();
    }

    /**
     * 上传服务器
     *
     * @param expresNo      包裹ID
     * @param perCodeNo     条码
     * @param imgPath       地址
     * @param photoNameType 类型
     */
    private void uploadImgPath_Bak(final String expresNo, final String perCodeNo, final String imgPath,
                                   final String photoNameType) {
        // Records the path on the server first and only then uploads the file through
        // UploadManager. uploadImgExec does the two steps in the opposite order.
        final ImageUpBean bean = new ImageUpBean(expresNo, perCodeNo,
                ImageUpBean.UpStatus.WAITING.getCode(), imgPath, photoNameType);
        new UploadImgPathRequest(expresNo, perCodeNo, imgPath, photoNameType, new BaseVolleyRequest.VolleyResponseContent() {
            @Override
            public void responseSuccess(BaseResponse baseResponse) {
                if (baseResponse.operateSuccess()) {

                    UploadManager.OssUploadImg(bean, new UploadManager.ICallback() {
                        @Override
                        public void success(ImageUpBean upImageBean) {
                            if (photoNameType.equals(PhotoUpload.TYPE_ASSAY)) {//检测单
                                handler.sendMessageDelayed(handler.obtainMessage(1, bean), 1000);
                            } else {//总图
                                dealTotalSuccessState(perCodeNo, imgPath, ImageUpBean.UpStatus.SUCCESSS.getCode());
                                handler.sendEmptyMessageDelayed(3, 500);
                            }


                            MToastUtil.show(getActivity(), "照片上传成功");
                            // The stored row for this upload is removed once the file is up.
                            upDao.delete(upDao.getImageBean(bean));

                        }

                        @Override
                        public void error(ImageUpBean upImageBean, String msg) {
                            MToastUtil.show(PackageDetailActivity.this, "照片上传失败");
                            //将信息保存到数据库

                            upDao.add(new ImageUpBean(expresNo, perCodeNo, ImageUpBean.UpStatus.FAIL.getCode(), imgPath, photoNameType));
                            handler.sendEmptyMessageDelayed(2, 500);
                        }
                    });

                    // This line sits outside both UploadManager callbacks, so it does not depend
                    // on the file upload's outcome.
                    if (photoNameType.equals(PhotoUpload.TYPE_TOTAL)) photoNameTotal = "";

                } else {
                    MToastUtil.show(PackageDetailActivity.this, baseResponse.getResponseMsg());
                    //将信息保存到数据库

                    upDao.add(new ImageUpBean(expresNo, perCodeNo, ImageUpBean.UpStatus.FAIL.getCode(), imgPath, photoNameType));
                    handler.sendEmptyMessageDelayed(2, 500);
                }
            }

            @Override
            public void responseFail() {
                upDao.add(new ImageUpBean(expresNo, perCodeNo, ImageUpBean.UpStatus.FAIL.getCode(), imgPath, photoNameType));
                handler.sendEmptyMessageDelayed(2, 500);
                MToastUtil.show(PackageDetailActivity.this, getResources().getString(R.string.http_error));
            }
        }).send();
    }


    /**
     * 上传服务器
     *
     * @param expresNo      包裹ID
     * @param PersonNo      条码
     * @param imgPath       地址
     * @param photoNameType 类型
     */
    private void uploadImgExec(final String expresNo, final String PersonNo, final String imgPath,
                               final String photoNameType) {
        // The WAITING bean is only handed to UploadManager. Database rows are written only on
        // failure, as new FAIL beans with the same fields. The server learns the path only after
        // the file upload has succeeded.
        final ImageUpBean bean = new ImageUpBean(expresNo, PersonNo,
                ImageUpBean.UpStatus.WAITING.getCode(), imgPath, photoNameType);
        UploadManager.OssUploadImg(bean, new UploadManager.ICallback() {
            @Override
            public void success(ImageUpBean upImageBean) {
                new UploadImgPathRequest(expresNo, PersonNo, imgPath, photoNameType, new BaseVolleyRequest.VolleyResponseContent() {
                    @Override
                    public void responseSuccess(BaseResponse baseResponse) {
                        if (baseResponse.operateSuccess()) {
                            if (photoNameType.equals(PhotoUpload.TYPE_ASSAY)) {//检测单
                                // Message 1 carries the uploaded code and file name, so its row is
                                // found a second later even if the list changed meanwhile.
                                handler.sendMessageDelayed(handler.obtainMessage(1, bean), 1000);
                            } else {//总图
                                // A total photo is written into every listed row here, and message
                                // 3 redraws the list. An assay photo instead goes through message
                                // 1 and updateState, which also refreshes the badge.
                                dealTotalSuccessState(PersonNo, imgPath, ImageUpBean.UpStatus.SUCCESSS.getCode());
                                handler.sendEmptyMessageDelayed(3, 500);
                            }

                            MToastUtil.show(getActivity(), "照片上传成功");

                            // Matching stored rows are removed, and a total photo's name released,
                            // only after both steps succeed.
                            upDao.delete(upDao.getImageBean(bean));

                            if (photoNameType.equals(PhotoUpload.TYPE_TOTAL)) photoNameTotal = "";

                        } else {
                            MToastUtil.show(PackageDetailActivity.this, baseResponse.getResponseMsg());
                            //将信息保存到数据库
                            upDao.add(new ImageUpBean(expresNo, PersonNo, ImageUpBean.UpStatus.FAIL.getCode(), imgPath, photoNameType));
                            handler.sendEmptyMessageDelayed(2, 500);
                        }
                    }

                    @Override
                    public void responseFail() {
                        // Each failure at either step stores a FAIL row and posts what 2 after 500
                        // ms.
                        upDao.add(new ImageUpBean(expresNo, PersonNo, ImageUpBean.UpStatus.FAIL.getCode(), imgPath, photoNameType));
                        handler.sendEmptyMessageDelayed(2, 500);
                        MToastUtil.show(PackageDetailActivity.this, getResources().getString(R.string.http_error));
                    }
                }).send();
            }

            @Override
            public void error(ImageUpBean upImageBean, String msg) {
                MToastUtil.show(PackageDetailActivity.this, "照片上传失败");
                //将信息保存到数据库
                upDao.add(new ImageUpBean(expresNo, PersonNo, ImageUpBean.UpStatus.FAIL.getCode(), imgPath, photoNameType));
                handler.sendEmptyMessageDelayed(2, 500);
            }
        });
    }


    /**
     * 通过状态码处理聚合物信息
     *
     * @param PersonNos
     * @param imgSrc
     * @param upCode
     */
    private void dealTotalSuccessState(String PersonNos, String imgSrc, int upCode) {
        // For each code in the comma list, the first row with that code gets the image name on
        // SUCCESS or "up_fail" on FAIL. Other status codes change nothing. For example, "A,B" with
        // SUCCESS and "x.jpg" sets both rows to "x.jpg".
        if (MStringUtil.isEmptyList(qrCodeList)) {
            return;
        }
        //条码处理
        String[] PersonNo_result = PersonNos.split(",");
        for (String personNo : PersonNo_result) {//每一个上传照片的条码集合
            for (QRCodeInfo qrCodeInfo : qrCodeList) {//条码列表
                if (personNo.equals(qrCodeInfo.getPersonNo())) {
                    if (upCode == ImageUpBean.UpStatus.SUCCESSS.getCode()) {
                        qrCodeInfo.setTotalImgSrc(imgSrc);//处理图片信息
                    } else if (upCode == ImageUpBean.UpStatus.FAIL.getCode()) {
                        qrCodeInfo.setTotalImgSrc("up_fail");//处理图片信息
                    }
                    // Only the first matching row is updated for each code.
                    break;
                }

            }
        }
    }


    /**
     * 查询条码
     *
     * @param barCodeStr
     */
    private void queryCodeIsUsed(final String barCodeStr) {

        // Returns early with a toast when the input is empty. Otherwise it chooses batch or single
        // mode, sends the codes with the agency and package ids, and adds whatever the server
        // returns.
        if (TextUtils.isEmpty(barCodeStr)) {
            MToastUtil.show(this, "条码号不能为空");
            return;
        }
        String codes = "";
        int count = 1;
        // A comma selects batch mode. Codes failing isLegalBarcode are dropped silently and only
        // the rest are sent. If none remain, the method returns without a message.
        if (barCodeStr.contains(",")) {
            List<String> codesArray = new ArrayList<>(Arrays.asList(barCodeStr.split(",")));
            for (int i = 0; i < codesArray.size(); i++) {
                if (!ProjectManager.isLegalBarcode(codesArray.get(i))) {
                    // Removing by index needs i-- so the next element is not skipped. For example,
                    // with ["a","b"] both illegal: a is removed at i=0, i becomes -1, and the loop
                    // checks b at i=0.
                    codesArray.remove(i);
                    i--;
                }

            }
            if (codesArray.size() < 1) {
                return;
            }
            count = codesArray.size();

            // Rejoins the remaining codes with commas and no trailing comma.
            StringBuffer sb = new StringBuffer();
            for (String code : codesArray) {
                if (sb.length() == 0) {
                    sb.append(code);
                } else {
                    sb.append(",");
                    sb.append(code);
                }
            }
            codes = sb.toString();
            Logger.d("codes:" + codes);
        } else {//单个
            // A single code must be exactly BARCODE_LENGTH long, contain only digits and end in
            // "00". Each failed check shows the same toast.
            if (barCodeStr.length() != ConfigData.BARCODE_LENGTH) {
                MToastUtil.show(this, "请录入正确条码号");
                return;
            }
            // matches() tests the whole string, so "[0-9]*" accepts digits only.
            if (!Pattern.compile("[0-9]*").matcher(barCodeStr).matches()) {
                MToastUtil.show(this, "请录入正确条码号");
                return;
            }

            if (!barCodeStr.endsWith("00")) {

                MToastUtil.show(this, "请录入正确条码号");
                return;
            }

            codes = barCodeStr;
        }

        showLoadingDlg(getResources().getString(R.string.http_loading));
        // The number of codes sent is copied so the callback can compare it with the reply.
        final int finalCount = count;
        new QueryCodeIsUsedRequest(codes, agencyToPackageId, packageId, new BaseVolleyRequest.VolleyResponseContent() {
            @Override
            public void responseSuccess(BaseResponse baseResponse) {

                closeDlgs();
                if (baseResponse.operateSuccess()) {

                    closeDlgs();
                    if (null != codeTv) {
                        codeTv.setText("");
                    }

                    QueryCodeIsUsedResponse response = (QueryCodeIsUsedResponse) baseResponse;
                    List<QueryCodeIsUsedResponse.CodeInfo> errData = response.getErrData();
                    // The reply list is treated as the codes that can be added. The shortfall is
                    // reported as already used; for example, 3 sent and 2 returned shows "1
                    // already used".
                    if (errData.size() != finalCount) {
                        MToastUtil.show(PackageDetailActivity.this, "您添加的条码有" + (finalCount - errData.size()) + "条已被使用！");
                    }
                    for (QueryCodeIsUsedResponse.CodeInfo info : errData) {
                        QRCodeInfo qrCodeInfo = new QRCodeInfo();
                        qrCodeInfo.setPersonNo(info.getPersonNo());
                        // Each code is inserted at index 0, so new codes appear on top in reverse
                        // reply order. A reply of [A, B] puts B first. That top row is the base
                        // for batch generation.
                        qrCodeList.add(0, qrCodeInfo);
                    }
                    adapter.notifyDataSetChanged();

                } else {
                    // Response code "206" shows the repeat-barcode string with a fail icon; any
                    // other failure shows the server's message.
                    if (TextUtils.equals(baseResponse.getResponseCode(), "206")) {
                        MToastUtil.show(PackageDetailActivity.this, R.string.s_barcode_repeat, R.drawable.fail_icon);
                    } else {
                        MToastUtil.show(PackageDetailActivity.this, baseResponse.getResponseMsg());
                    }
                }
            }

            @Override
            public void responseFail() {
                closeDlgs();
                MToastUtil.show(PackageDetailActivity.this, getResources().getString(R.string.http_error));
            }
        }).send();

    }

    @Override
    void updateState(ImageUpBean bean, int status) {
        // This is declared in the base class and also reached through handler message 1. The OVER
        // status closes the loading dialog opened for retries, and a null bean stops here after
        // that.
        if (status == ImageUpBean.UpStatus.OVER.getCode()) {
            closeDlgs();
        }


        if (null == bean) return;

        // Total photos use dealTotalSuccessState on the stored comma list. Assay photos update
        // every row whose code matches, not just the first.
        if (bean.getType().equals(PhotoUpload.TYPE_TOTAL)) {//总图
            dealTotalSuccessState(bean.getCodeNum(), bean.getImageURL(), status);
            adapter.notifyDataSetChanged();
        } else {

            for (QRCodeInfo qrCodeInfo : qrCodeList) {//条码列表
                // The row's code must be non-null for equals to be called on it. Rows created in
                // queryCodeIsUsed always have one set.
                if (qrCodeInfo.getPersonNo().equals(bean.getCodeNum())) {
                    if (status == ImageUpBean.UpStatus.SUCCESSS.getCode()) {
                        qrCodeInfo.setAssayImgSrc(bean.getImageURL());//数据缓存

                        adapter.notifyDataSetChanged();
                    } else if (status == ImageUpBean.UpStatus.FAIL.getCode()) {

                        qrCodeInfo.setAssayImgSrc("up_fail");//数据缓存
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        }
        // The badge is refreshed even when no row matched.
        setUpNumber();

    }


    @Override
    public void getPhotoNameAssay(int position, String photoNameAssay) {
        // The adapter reports which row and file name the next assay photo belongs to;
        // TAKE_ASSSAY_PHOTO_REQUEST reads both back.
        clickPosition = position;
        this.photoNameAssay = photoNameAssay;
    }

    /**
     * 更新上传失败数量角标
     */
    public synchronized void setUpNumber() {
        // Reads the count from BarcodeUtil and rebinds the badge to the title bar's right view on
        // each call.
        final int failCount = BarcodeUtil.getFailCount();
        if (null != badgeView) {
            badgeView.setBadgeGravity(Gravity.TOP | Gravity.END);
            badgeView.bindTarget(titleView.getRightView()).setBadgeNumber(failCount);
        } else {
            Logger.d("设置上传数量失败");
        }
    }


    public void dealFailState() {


        // The count is read before findFailCode updates the rows. The badge then shows that count,
        // and the list is redrawn.
        int failCount = BarcodeUtil.getFailCount();

        //处理条码状态
        BarcodeUtil.findFailCode(qrCodeList);
        adapter.notifyDataSetChanged();
        if (null != badgeView) {
            badgeView.setBadgeGravity(Gravity.TOP | Gravity.END);
            badgeView.bindTarget(titleView.getRightView()).setBadgeNumber(failCount);
        } else {
            Logger.d("设置上传数量失败");
        }
    }

    class MyTextWatch implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text shows the scan icons and hides the add icons. Any text does the reverse,
            // so only one pair is visible at a time.
            if (TextUtils.isEmpty(s)) {
                scanIv1.setVisibility(View.VISIBLE);
                scanIv2.setVisibility(View.VISIBLE);
                addCodeIv1.setVisibility(View.GONE);
                addCodeIv2.setVisibility(View.GONE);

            } else {

                scanIv1.setVisibility(View.GONE);
                scanIv2.setVisibility(View.GONE);
                addCodeIv1.setVisibility(View.VISIBLE);
                addCodeIv2.setVisibility(View.VISIBLE);
            }
        }

    }

}
