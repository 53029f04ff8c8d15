/*
 * Dialog for entering or editing an express tracking number and an optional phone, checking the
 * number with the server and reporting the outcome to the caller. The caller creates it with
 * newInstance, which stores the callback in a static field shared by all instances, and then
 * preloads values with setNumAndPhone before showing it. Each onResume writes those values, or a
 * scanned number, into the fields and locks them when status is one of "0" to "7". Saving returns
 * an unchanged number directly, returns a single server match, or passes several matches to
 * showExpress so the caller can choose.
 */
package com.norlafen.logistical.ui.widget;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.logger.Logger;
import com.wuzi.hlibrary.http.JsonCallback;
import com.wuzi.hlibrary.utils.MStringUtil;
import com.norlafen.logistical.R;
import com.norlafen.logistical.app.App;
import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.request.GetKDinfoRequest;
import com.norlafen.logistical.response.GetKDinfoResponse;
import com.norlafen.logistical.utils.MToastUtil;
import com.norlafen.logistical.utils.WiJsonTools;
import com.norlafen.logistical.volley.HttpManager;
import com.zxing.activity.CaptureActivity;
import com.zxing.camera.CameraManager;

import java.util.Arrays;
import java.util.List;

/**
 * 快递单popup
 *
 */

public class KuaidiDialog extends DialogFragment {

    /**
     * Filled by KuaidiDialog_ViewBinding when ButterKnife.bind runs in onCreateView, so it is null
     * before that.
     */
    @BindView(R.id.tv_kudi_label)
    TextView     tvKudiLabel;
    @BindView(R.id.edt_num)
    EditText     edtNum;
    @BindView(R.id.ly_num)
    LinearLayout lyNum;
    @BindView(R.id.edt_phone)
    EditText     edtPhone;
    @BindView(R.id.tv_save)
    TextView     tvSave;
    @BindView(R.id.popup_anima)
    RelativeLayout popupAnima;
    @BindView(R.id.iv_scan)
    ImageView      ivScan;
    /**
     * Static, so the latest newInstance call replaces the callback for every KuaidiDialog.
     */
    private static           KuaidiDialog.PopuCallBack callBack;
    private                  boolean                   needCheck = false;
    /**
     * Number passed in by the caller; save() compares it with the field text to skip the server
     * check when nothing changed.
     */
    private                  String                    num;
    private                  String                    phone;
    private                  String                    status;
    private                  String                    orgCode;
    private                  String                    id;
    /**
     * Number from the last successful scan. It takes priority over num when the field is refilled
     * in onResume, and setNumAndPhone clears it.
     */
    private                  String                    scanNumber;
    /**
     * Stays "update" unless upkeepOnResume finds both num and phone empty, and nothing here sets
     * it back once it is "add".
     */
    private                  String                    type      = "update";//update 更新 add 新增
    /**
     * Status values for which the entry is read-only; a null or unlisted status leaves the fields
     * editable.
     */
    private                  String[]                  statusArray = {"0", "1", "2", "3", "4", "5", "6", "7"};

    /**
     * 编辑时传入的参数
     *
     * @param num
     * @param phone
     * @param orgCode
     */
    public void setNumAndPhone(String num, String phone, String orgCode, String status) {
        this.num = num;
        this.phone = phone;
        this.orgCode = orgCode;
        this.status = status;
        scanNumber = "";
        if (MStringUtil.isNotEmpty(num)) {
            needCheck = true;
        } else {
            needCheck = false;
        }
    }

    /**
     * 编辑时传入的参数
     *
     * @param num
     * @param phone
     * @param orgCode
     */
    public void setNumAndPhone(String num, String phone, String orgCode, String status, String id) {
        this.num = num;
        this.phone = phone;
        this.orgCode = orgCode;
        this.status = status;
        scanNumber = "";
        this.id = id;
        if (MStringUtil.isNotEmpty(num)) {
            needCheck = true;
        } else {
            needCheck = false;
        }
    }

    /**
     * 恢复dialog状态
     */
    public void upkeepOnResume() {
        // Priority is scanNumber, then num, then empty text, so a fresh scan overrides the
        // preloaded number.
        edtNum.setText(MStringUtil.isNotEmpty(scanNumber) ? scanNumber : MStringUtil.isNotEmpty(num) ? num : "");
        edtPhone.setText(MStringUtil.isNotEmpty(phone) ? phone : "");
        if (MStringUtil.isEmpty(num) && MStringUtil.isEmpty(phone)) {
            type = "add";
        }
        String numText = edtNum.getText().toString();
        String phoneText = edtPhone.getText().toString();
        // Example: number "SF1" with status "3" disables the number field and hides the scan icon,
        // while status "9" leaves it editable. The phone field follows the same rule. The save
        // button is hidden whenever status is listed, even if both fields are empty.
        if (MStringUtil.isNotEmpty(numText) && Arrays.asList(statusArray).contains(status)) {
            edtNum.setEnabled(false);
            edtNum.setFocusable(false);
            edtNum.setFocusableInTouchMode(false);
            ivScan.setVisibility(View.GONE);
        }
        if (MStringUtil.isNotEmpty(phoneText) && Arrays.asList(statusArray).contains(status)) {
            edtPhone.setEnabled(false);
            edtPhone.setFocusable(false);
            edtPhone.setFocusableInTouchMode(false);
        }
        if (Arrays.asList(statusArray).contains(status)) {
            tvSave.setVisibility(View.GONE);
        }

    }

    public static KuaidiDialog newInstance(KuaidiDialog.PopuCallBack callBack) {
        KuaidiDialog dialog = new KuaidiDialog();
        Bundle       args   = new Bundle();
        KuaidiDialog.callBack = callBack;
        dialog.setArguments(args);
        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be removed before the content view is added to the window.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.popup_kuaidi, container);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setCancelable(true);
        // The back key can still cancel the dialog, but a touch outside it cannot.
        getDialog().setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
    }

    @OnClick({R.id.tv_save, R.id.iv_scan, R.id.closeDiag})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                save();
                break;

            case R.id.iv_scan:
                // Marks the scan as coming from this dialog; TraceQueryFragment checks
                // App.scanType to decide whether to cut a scanned code at "=".
                App.scanType = 1;
                CameraManager.setIsQRcode(true);
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                intent.putExtra("key_type", 1);
                startActivityForResult(intent, ConfigData.SCAN_QRCODE_REQUEST);
                break;
            case R.id.closeDiag:
                dismiss();
                break;
        }
    }

    private void save() {
        // A null from MStringUtil.getText is taken to mean no number was entered.
        if (MStringUtil.getText(edtNum) == null) {
            MToastUtil.show(getContext(), "请填写快递单号");
            return;
        }
        String phone = MStringUtil.getText(edtPhone);
        Logger.d("phone:" + phone + "    " + MStringUtil.validataPhoneNumber(phone));

        // The phone is optional: it is validated only when getText returns a value.
        if (phone != null && !MStringUtil.validataPhoneNumber(phone)) {
            MToastUtil.show(getContext(), "请填写正确的手机号码");
            return;
        }
        // If the number equals the one passed in, the server lookup is skipped and an entity built
        // from the preloaded orgCode, the typed phone and id goes to the callback at once.
        if (num != null && num.equals(MStringUtil.getText(edtNum))) {
            GetKDinfoResponse.DataEntity.ListEntity entity = new GetKDinfoResponse.DataEntity.ListEntity();
            entity.setNum(num);
            entity.setComCode(orgCode);
            entity.setPhone(phone);
            entity.setId(id);
            callBack.bindingExpress(entity, type);
            dismiss();
            return;
        }

        GetKDinfoRequest          request          = new GetKDinfoRequest(MStringUtil.getText(edtNum));
        // The request is tagged with this dialog so OkGo can cancel it by tag, and its body is the
        // request bean serialised to JSON.
        PostRequest<GetKDinfoResponse> kuaidiGetPostRequest = OkGo.<GetKDinfoResponse>post(HttpManager.getURL(ConfigData.URL_POST_CHECK_KD))
                .tag(this);
        kuaidiGetPostRequest.upJson(WiJsonTools.bean2Json(request));
        kuaidiGetPostRequest.execute(new JsonCallback<GetKDinfoResponse>(getContext()) {
            @Override
            public void onSuccess(Response<GetKDinfoResponse> response) {
                GetKDinfoResponse body      = response.body();
                // Fallback message, replaced by the server's errMsg whenever that is non-empty.
                String            errorMsg = "快递信息获取失败";
                if (!MStringUtil.isEmpty(body.getErrMsg())) {
                    errorMsg = body.getErrMsg();
                }
                // Only errCode "200" counts as success. On success an empty list shows the message
                // and closes the dialog, one entry is filled with the typed number, phone and id
                // and bound directly, and two or more go to showListPopu.
                if ("200".equals(body.getErrCode())) {
                    List<GetKDinfoResponse.DataEntity.ListEntity> list = body.getData().getList();
                    if (MStringUtil.isEmptyList(list)) {
                        MToastUtil.show(KuaidiDialog.this.getContext(), errorMsg);
                        KuaidiDialog.this.dismiss();
                        return;
                    }
                    if (list.size() == 1) {
                        if (callBack != null) {
                            list.get(0).setNum(MStringUtil.getText(edtNum));
                            list.get(0).setPhone(MStringUtil.getText(edtPhone));
                            list.get(0).setId(KuaidiDialog.this.id);
                            callBack.bindingExpress(list.get(0), KuaidiDialog.this.type);
                            KuaidiDialog.this.dismiss();
                        } else {
                            Logger.e("没有设置回调");
                        }
                        return;
                    }

                    showListPopu(list, MStringUtil.getText(edtNum), KuaidiDialog.this.type);

                } else {
                    MToastUtil.show(KuaidiDialog.this.getContext(), errorMsg);
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        upkeepOnResume();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(getClass().getName() + "  onActivityResult ");
        if (requestCode == ConfigData.SCAN_QRCODE_REQUEST) {
            // A cancelled or empty scan shows a failure toast and keeps the previous scanNumber.
            if (data == null || MStringUtil.isEmpty(data.getStringExtra("CODE"))) {
                MToastUtil.show(getActivity(), "二维码扫码失败");
                return;
            }
            // The field is not updated here; onResume runs after this callback when returning from
            // the scanner and copies the value into edtNum.
            scanNumber = data.getStringExtra("CODE");
        }
    }


    /**
     * Lets the caller show the candidates; the dialog closes even when no callback is set.
     */
    private void showListPopu(List<GetKDinfoResponse.DataEntity.ListEntity> list, String kuaidiNo, String type) {
        if (callBack != null) {
            callBack.showExpress(list, kuaidiNo, MStringUtil.getText(edtPhone), type, id);
        }
        KuaidiDialog.this.dismiss();
    }


    public interface PopuCallBack {
        /**
         * Receives one resolved entry together with the dialog's current type value.
         */
        void bindingExpress(GetKDinfoResponse.DataEntity.ListEntity expressDetail, String type);

        /**
         * 在其他地方调用 显示选择快递单号popu
         * @param list
         * @param num
         * @param phone
         * @param type
         * @param id
         */
        void showExpress(List<GetKDinfoResponse.DataEntity.ListEntity> list, String num, String phone, String type, String id);

    }

}
