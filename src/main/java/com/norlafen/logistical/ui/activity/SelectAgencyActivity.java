/*
 * Lets the user pick the agencies (customer records) attached to a package apply id and open each
 * one's detail page. The apply id comes from the launching intent. When the intent has none, a
 * line request for the logged-in user supplies it, after which onResume reloads the agency list
 * and the box number is read from the local database. agencyList is the one list the adapter
 * reads, so every request callback changes it in place and then notifies the adapter. Tapping an
 * item either links an unlinked agency to the package or runs the switch and authority requests to
 * choose a detail screen, whose result updates the tapped row's count. Agencies can also be added
 * by scanning a QR code or by picking one on a search screen.
 */
package com.norlafen.logistical.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.norlafen.logistical.R;
import com.norlafen.logistical.adapter.AgencyListAdapter;
import com.norlafen.logistical.app.App;
import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.app.DbHelperMgr;
import com.norlafen.logistical.app.UserManager;
import com.norlafen.logistical.bean.CustList;
import com.norlafen.logistical.bean.LanJianRecordBean;
import com.norlafen.logistical.listeners.TitleBarClickListener;
import com.norlafen.logistical.request.AddAgencyToPackageRequest;
import com.norlafen.logistical.request.BaseVolleyRequest;
import com.norlafen.logistical.request.GetAgencyInfoByCodeRequest;
import com.norlafen.logistical.request.GetAgencyListRequest;
import com.norlafen.logistical.request.GetAuthorityRequest;
import com.norlafen.logistical.request.GetLineRequest;
import com.norlafen.logistical.request.GetSwitchRequest;
import com.norlafen.logistical.request.ModifyRemarkRequest;
import com.norlafen.logistical.response.AddAgencyToPackageResponse;
import com.norlafen.logistical.response.BaseResponse;
import com.norlafen.logistical.response.GetAgencyInfoByCodeResponse;
import com.norlafen.logistical.response.GetAgencyListResponse;
import com.norlafen.logistical.response.GetAuthorityRes;
import com.norlafen.logistical.response.GetLineResponse;
import com.norlafen.logistical.response.SwitchRes;
import com.norlafen.logistical.utils.DateUtil;
import com.norlafen.logistical.utils.MToastUtil;
import com.norlafen.logistical.views.TitleBar;
import com.zxing.activity.CaptureActivity;
import com.zxing.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:选择机构
 */

public class SelectAgencyActivity extends BaseActivity {
    private TitleBar titleView;
    /**
     * Shows the apply name of the package, set both by the line request and by the agency list
     * reply.
     */
    private TextView lineEt;
    /**
     * Never edited in place: a tap opens the search screen, and its pick comes back through
     * onActivityResult.
     */
    private TextView agencyNameEt;
    //扫码按钮
    private ImageView scanIv;
    public ListView agencysLv;
    public AgencyListAdapter adapter;
    /**
     * Backing list handed to the adapter in setAdapter; it is never reassigned, so callbacks clear
     * and refill it or insert into it, then call notifyDataSetChanged.
     */
    public List<CustList> agencyList;
    /**
     * Remark the server last sent or accepted; modifyRemark puts it back into showRemark when a
     * change fails.
     */
    public String lastRemark;
    /**
     * Holds two values: displayBoxNumber writes the locally stored box number here, and
     * modifyRemark resets it to lastRemark on failure.
     */
    private TextView showRemark;

    /**
     * Intent extra key under which the caller passes the package apply id.
     */
    public static String LOGISTICAL_PACKAGE_APPLYID = "logistical_package_applyid";
    /**
     * Apply id that the list, add and scan requests are scoped to. It stays empty until the intent
     * or the line request supplies it, and it is replaced when a detail screen returns
     * new_apply_id.
     */
    public String packageId;
    /**
     * Row tapped last; the count returned by the detail screen is written to this index.
     */
    public int itemPosition;
    /**
     * Item tapped last, read later by the switch and authority callbacks to open the detail screen
     * for it.
     */
    private CustList curentCust;

    public String userId;
    /**
     * Static, so the debounce window in isFastClick is shared by every instance of this screen.
     */
    private static long mLastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_agency);
        findViews();
        getTitleView();
        setAdapter();
        setListener();

        //获取 packageId
        packageId = getIntent().getStringExtra(LOGISTICAL_PACKAGE_APPLYID);
        // The dialog is closed by whichever callback ends the load; with an apply id from the
        // intent, that is the getAgencys call made by onResume, which Android runs after onCreate.
        showLoadingDlg(getResources().getString(R.string.http_loading));
        // Without an apply id the line request must supply one first; with one, only the box
        // number is shown here because onResume loads the list.
        if (TextUtils.isEmpty(packageId)) {
            getLine();
        } else {
            displayBoxNumber();
        }
    }

    //初始化各View
    private void findViews() {
        lineEt = findViewById(R.id.et_line);
        showRemark = findViewById(R.id.show_remark);
        agencyNameEt = findViewById(R.id.et_agency);
        scanIv = findViewById(R.id.iv_scan);
        agencysLv = findViewById(R.id.lv_agencys);
    }

    //获取titlebar
    private void getTitleView(){
        titleView =  findViewById(R.id.view_titleBar);
        titleView.setTitle(getString(R.string.chose_agency));
        titleView.setRightButtonState(View.GONE);
        titleView.setOnTitleListener(new TitleBarClickListener() {
            @Override
            public boolean onClick(int viewId) {
                // Only id 0 is handled, and it closes the screen; false is returned for every id.
                switch (viewId) {
                    case 0:
                        finish();
                        break;
                }
                return false;
            }
        });
    }

    private void setAdapter() {
        agencyList = new ArrayList<>();
        //1:选择机构
        adapter = new AgencyListAdapter(this, agencyList, 1);
        agencysLv.setAdapter(adapter);
    }

    //给各View添加点击事件
    private void setListener() {
        SelectAgencyActivity activity = this;
        scanIv.setOnClickListener(v -> {
            //防重复打开二维码页面
            if(!DateUtil.equalsTime()){
                //设置为1
                App.scanType = 1;
                // The capture screen is set to read a QR code; the scanned text comes back under
                // CODE for SCAN_AGENCY_QRCODE_REQUEST.
                CameraManager.setIsQRcode(true);
                Intent intent = new Intent(activity, CaptureActivity.class);
                intent.putExtra("key_type",1);
                activity.startActivityForResult(intent, ConfigData.SCAN_AGENCY_QRCODE_REQUEST);
            }
        });

        agencyNameEt.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(activity, SearchAgencyActivity.class);
            activity.startActivityForResult(intent,ConfigData.SEARCH_AGENCY_REQUEST);
        });

        //ListView的点击事件
        agencysLv.setOnItemClickListener((parent, view, position, id) -> {
            // A tap within 800 ms of the last accepted one is dropped, so the add request or the
            // detail screen is not started twice.
            if (activity.isFastClick()){
                return;
            }
            activity.itemPosition = position;
            activity.curentCust = (CustList) ((AgencyListAdapter) parent.getAdapter()).getItem(position);
            // An empty applyCusId means the agency is not yet linked to this package
            // (addAgencyToPackage sets it on success), so it is added; a linked one goes on to the
            // detail screen choice.
            if (TextUtils.isEmpty(activity.curentCust.getApplyCusId())) {
                activity.closeDlgs();
                activity.addAgencyToPackage(activity.curentCust);
            } else {
                getSwitchData();
            }

        });
    }

    /**
     * Second step of the detail screen choice, run only when the switch is on: isOpen true for
     * this customer opens the new detail screen, and otherwise, or with a null response, the old
     * one opens.
     */
    private void getAuthorityData(String custId) {
        new GetAuthorityRequest(custId, new BaseVolleyRequest.VolleyResponseContent() {
            @Override
            public void responseSuccess(BaseResponse baseResponse) {
                closeDlgs();
                GetAuthorityRes authorityRes = (GetAuthorityRes) baseResponse;

                if (authorityRes != null&&authorityRes.getData().isIsOpen()) {
                    goToDetailNewActivity(curentCust);
                }else {
                    goToDetailActivity(curentCust);
                }

            }

            @Override
            public void responseFail() {
                // On failure no screen is opened and the user stays on the list.
                MToastUtil.netError(SelectAgencyActivity.this);
                Logger.e("GetAuthorityRequest  请求失败");
                closeDlgs();
            }
        }).send();

    }


    /**
     * First step of the detail screen choice. Trace: switch on and isOpen false gives
     * PackageDetailActivity; switch on and isOpen true, or switch off, gives
     * PackageDetailNewActivity.
     */
    private void getSwitchData() {
        new GetSwitchRequest(new BaseVolleyRequest.VolleyResponseContent() {
            @Override
            public void responseSuccess(BaseResponse baseResponse) {
                SwitchRes switchRes = (SwitchRes) baseResponse;
                if (switchRes!=null&&switchRes.getData().isSwitchX()) {
                    getAuthorityData(curentCust.getCustId());
                }else {
                    closeDlgs();
                    goToDetailNewActivity(curentCust);
                }
            }

            @Override
            public void responseFail() {
                MToastUtil.netError(SelectAgencyActivity.this);
                Logger.d("开关接口获取失败");
                closeDlgs();
            }
        }).send();

    }

    //获取line
    private void getLine() {
        // Without a logged-in user id no request is made, so the loading dialog is closed and the
        // page stays empty.
        userId = UserManager.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            closeDlgs();
            return;
        }
        new GetLineRequest(userId, new BaseVolleyRequest.VolleyResponseContent() {
            @Override
            public void responseSuccess(BaseResponse baseResponse) {
                // A reply that does not report success leaves the page empty with no message; the
                // dialog is still closed below.
                if (baseResponse.operateSuccess()) {
                    GetLineResponse getLineResponse = (GetLineResponse) baseResponse;
                    lineEt.setText(getLineResponse.getErrData().getApplyName());
                    // onResume has already run with the empty packageId, so the agency list is
                    // requested here; later returns to the page reload it in onResume.
                    packageId = getLineResponse.getErrData().getApplyId();
                    getAgencys(packageId);
                    displayBoxNumber();
                }
                closeDlgs();
            }

            @Override
            public void responseFail() {
                MToastUtil.show(SelectAgencyActivity.this, R.string.http_error);
                closeDlgs();
            }
        }).send();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list each time the page comes back, so agencies and counts changed on other
        // screens show up; skipped while the apply id is still unknown.
        if (!TextUtils.isEmpty(packageId)) {
            getAgencys(packageId);
            displayBoxNumber();
        }

        Logger.d("packageId:" + packageId);
    }

    //根据packageid获取机构列表
    private void getAgencys(String applyId) {
        // Replaces the list with the server's agencies for the apply id, and refreshes the apply
        // name and lastRemark from the same reply.
        GetAgencyListRequest request = new GetAgencyListRequest(applyId, new BaseVolleyRequest.VolleyResponseContent() {
            @Override
            public void responseSuccess(BaseResponse baseResponse) {
                if (baseResponse.operateSuccess()) {
                    closeDlgs();
                    GetAgencyListResponse getAgencyListResponse = (GetAgencyListResponse) baseResponse;
                    //展示 line
                    lineEt.setText(getAgencyListResponse.getErrData().getApplyInfo().getApplyName());
                    lastRemark = getAgencyListResponse.getErrData().getApplyInfo().getRemark();

                    if (agencyList.size() > 0) {
                        agencyList.clear();
                    }
                    agencyList.addAll(getAgencyListResponse.getErrData().getCustList());
                    adapter.notifyDataSetChanged();
                } else {
                    closeDlgs();
                    MToastUtil.show(SelectAgencyActivity.this, baseResponse.getResponseMsg());
                }
            }

            @Override
            public void responseFail() {
                closeDlgs();
                MToastUtil.show(SelectAgencyActivity.this, R.string.http_error);
            }
        });

        request.send();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled child screen changes nothing here.
        if (resultCode == RESULT_OK) {
            // 处理二维码扫描结果
            switch (requestCode) {
                //搜索后返回 且传递机构信息回来
                case ConfigData.SEARCH_AGENCY_REQUEST:{
                    Bundle bundle = data.getBundleExtra("search_agency_info");
                    if (bundle==null) {
                        Toast.makeText(this,"search_agency_info 为空",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The search screen returns the picked agency in a bundle, under the same key
                    // the detail screens use.
                    CustList cust = (CustList) bundle.getSerializable(PackageDetailActivity.LOGISTICAL_PACKAGE_DETAIL);
                    if (cust==null) {
                        Toast.makeText(this,"信息错误",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // An agency that already has an applyCusId is linked to this package and is
                    // ignored with no message.
                    if (TextUtils.isEmpty(cust.getApplyCusId())) {
                        addAgencyToPackage(cust);
                    }
                }
                break;
                //扫描二维码回调
                case ConfigData.SCAN_AGENCY_QRCODE_REQUEST:{
                    String code = data.getStringExtra("CODE");
                    if (!TextUtils.isEmpty(code)) {
                        showLoadingDlg(getResources().getString(R.string.http_loading));
                        // The loading dialog shown here is closed by the success branch of
                        // getAgencyListByCode.
                        getAgencyListByCode(code);
                    }
                    break;
                }

                //点击listview的item 到装箱单之后的回调
                //修改count
                case ConfigData.ADD_CODE_COUNT_REQUEST:{
                    // The count defaults to 0 when the extra is missing, so the row then shows 0.
                    int count = data.getIntExtra("add_code_count", 0);
                    String newApplyId = data.getStringExtra("new_apply_id");
                    if (!TextUtils.isEmpty(newApplyId)) {
                        // Android calls onResume right after this method, so the list is reloaded
                        // from the server with this apply id; the count set below shows until that
                        // reply arrives.
                        packageId = newApplyId;
                    }
                    agencyList.get(itemPosition).setCustPersonCount(String.valueOf(count));
                    //notify
                    adapter.notifyDataSetChanged();
                }
                break;
                default:
                    break;
            }
        }
    }

    //根据机构code 查询列表并且添加到 list 中
    private void getAgencyListByCode(String code) {
        // Sends the scanned code with the current apply id. On success the server returns the
        // whole agency list, which replaces agencyList rather than being appended to it.
        GetAgencyInfoByCodeRequest request = new GetAgencyInfoByCodeRequest(packageId, code, new BaseVolleyRequest.VolleyResponseContent() {

            @Override
            public void responseSuccess(BaseResponse baseResponse) {
                if (baseResponse.operateSuccess()) {
                    closeDlgs();
                    GetAgencyInfoByCodeResponse getAgencyInfoByCodeResponse = (GetAgencyInfoByCodeResponse) baseResponse;
                    if (agencyList.size() > 0) {
                        agencyList.clear();
                    }
                    agencyList.addAll(getAgencyInfoByCodeResponse.getErrData().getCustList());
                    //notify
                    adapter.notifyDataSetChanged();
                    Toast.makeText(SelectAgencyActivity.this,"机构添加成功",Toast.LENGTH_SHORT).show();
                }else if (TextUtils.equals(baseResponse.getResponseCode(), "201")){
                    showErrorDlg("机构不存在");
                }else if (TextUtils.equals(baseResponse.getResponseCode(), "205")){
                    showErrorDlg("机构已添加");
                }
                else
                    showErrorDlg(baseResponse.getResponseMsg());

            }

            @Override
            public void responseFail() {
                showErrorDlg(getResources().getString(R.string.http_error));
            }
        });

        request.send();
    }

    //把机构 添加到当前的 applyId
    private void addAgencyToPackage(final CustList cust) {
        final String currCustId = cust.getCustId();

        // On success the server's applyCustId is stored on the agency, so later taps treat it as
        // linked, and the agency goes to the top of the list.
        AddAgencyToPackageRequest request = new AddAgencyToPackageRequest(packageId, currCustId, new BaseVolleyRequest.VolleyResponseContent() {
            @Override
            public void responseSuccess(BaseResponse baseResponse) {
                if (baseResponse.operateSuccess()) {

                    closeDlgs();
                    AddAgencyToPackageResponse response = (AddAgencyToPackageResponse) baseResponse;
                    if (response != null && response.getErrData() != null) {
                        cust.setApplyCusId(response.getErrData().getApplyCustId());

                        //添加到list中
                        agencyList.add(0,cust);
                        //刷新
                        adapter.notifyDataSetChanged();
                    } else {
                        Log.e("SelectAgencyActivity", "添加包裹到机构调用接口成功,但接口返回的数据为空了");
                    }
                }else if (TextUtils.equals("205",baseResponse.getResponseCode())) {
                    showErrorDlg("该机构已经添加");
                }
            }

            @Override
            public void responseFail() {
                showErrorDlg(getResources().getString(R.string.http_error));
            }
        });

        request.send();

    }

    //跳转到机构明细页面
    protected void goToDetailActivity(CustList cust) {
        // Opens the old detail screen with the agency in a bundle under agency_info and the apply
        // id under packageId; its result returns as ADD_CODE_COUNT_REQUEST.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PackageDetailActivity.LOGISTICAL_PACKAGE_DETAIL, cust);
        intent.setClass(SelectAgencyActivity.this, PackageDetailActivity.class);
        intent.putExtra("agency_info", bundle);
        intent.putExtra("packageId", packageId);
        //拿到result码
        startActivityForResult(intent, ConfigData.ADD_CODE_COUNT_REQUEST);
    }


    //跳转到新的机构明细页面
    protected void goToDetailNewActivity(CustList cust) {
        // Same extras and request code as goToDetailActivity; only the target screen differs.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PackageDetailActivity.LOGISTICAL_PACKAGE_DETAIL, cust);
        intent.setClass(SelectAgencyActivity.this, PackageDetailNewActivity.class);
        intent.putExtra("agency_info", bundle);
        intent.putExtra("packageId", packageId);
        //拿到result码
        startActivityForResult(intent, ConfigData.ADD_CODE_COUNT_REQUEST);
    }

    //修改备注
    protected void modifyRemark(String packageId, final String remark) {
        // Saves the remark for the given apply id. Success records it as lastRemark, while a
        // refused or failed request rolls showRemark back to lastRemark and shows an error.
        ModifyRemarkRequest request = new ModifyRemarkRequest(packageId, remark, new BaseVolleyRequest.VolleyResponseContent() {
            @Override
            public void responseSuccess(BaseResponse baseResponse) {
                if (baseResponse.operateSuccess()) {
                    closeDlgs();
                    lastRemark = remark;
                } else {
                    showRemark.setText(lastRemark);
                    showErrorDlg("备注修改失败！");
                }
            }

            @Override
            public void responseFail() {
                showRemark.setText(lastRemark);
                showErrorDlg(getResources().getString(R.string.http_error));
            }
        });

        request.send();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //获取本地数据库保存最新的箱单号
    private void displayBoxNumber() {
        // With no apply id there is no local record to look up.
        if (TextUtils.isEmpty(packageId)) {
            return;
        }
        LanJianRecordBean recordBean = new LanJianRecordBean();
        recordBean.setApplyId(packageId);
        // Looks up the local record by apply id; when none is found, the view keeps its current
        // text.
        recordBean = DbHelperMgr.getInstance().getLanJianRecord(recordBean);
        if (recordBean != null) {
            showRemark.setText(recordBean.getBoxNumber());
        }
    }

    /**
     * 防止快速点击
     *
     * @return 是否是快速点击
     */
    private boolean isFastClick() {
        // Debounce over 800 ms. Trace: the last accepted click was at 1000 ms; a tap at 1500 gives
        // 500, counts as fast, and mLastClickTime stays 1000; a tap at 1900 gives 900, is accepted
        // and stored. The first tap in the process compares against 0 and is accepted, and a
        // difference of 0 or less counts as not fast.
        long time = System.currentTimeMillis();
        long timeD = time - mLastClickTime;
        if (0 < timeD && timeD < 800) {
            return true;
        }
        mLastClickTime = time;
        return false;
    }

}
