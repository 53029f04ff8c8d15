/*
 * Keeps a package screen in step with background photo uploads and lets it move the package to
 * another customer. A local broadcast receiver lives from onCreate to onDestroy and passes each
 * upload result to the subclass's updateState. changeClient sends the change request. On success
 * it stores the new customer id, lets the subclass update its adapter, then asks the subclass to
 * reload the code list; on either kind of failure it closes dialogs and shows a toast.
 */
package com.norlafen.logistical.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.norlafen.logistical.R;
import com.norlafen.logistical.app.UserManager;
import com.norlafen.logistical.app.service.UpLoadService;
import com.norlafen.logistical.bean.ImageUpBean;
import com.norlafen.logistical.request.BaseVolleyRequest;
import com.norlafen.logistical.request.ChangeClientRequest;
import com.norlafen.logistical.response.BaseResponse;
import com.norlafen.logistical.utils.MToastUtil;

/**
 * Base of the two barcode screens of one package and customer. While the screen lives it hands
 * every UpLoadService broadcast to updateState.
 */
public abstract class BasePackageActivity extends BaseActivity {
    protected String packageId;
    protected String agencyToPackageId;
    protected String custId;
    protected String custCode;
    protected boolean isActive;

    /**
     * The bean comes from the "data" extra and the status from "status", which becomes -1 when
     * that extra is missing.
     */
    private BroadcastReceiver upLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateState((ImageUpBean) intent.getSerializableExtra("data"), intent.getIntExtra("status", -1));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed only in onDestroy, so upload results keep arriving while the
        // screen is stopped in the background.
        LocalBroadcastManager.getInstance(this).registerReceiver(upLoadReceiver,
                new IntentFilter(UpLoadService.BROADCAST_INTENT_FIlTER));
    }

    @Override
    protected void onDestroy() {
        // Unregistering here ends delivery to this screen before the base class tears it down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(upLoadReceiver);
        super.onDestroy();
    }

    protected abstract void getCodeListForAgencyById(String agencyToPackageId, String applyId);

    /**
     * status is an ImageUpBean.UpStatus code; bean may be null.
     */
    abstract void updateState(ImageUpBean bean, int status);

    /**
     * Called after the package's customer has changed to custId.
     */
    protected void updateAdapterInnerCustId(String custId) {
    }

    /**
     * Moves the package link applyCustId from oldCustId to newCustId, then reloads its codes.
     */
    void changeClient(String oldCustId, String newCustId, String applyId, String applyCustId) {
        new ChangeClientRequest(oldCustId, newCustId, applyId, applyCustId, UserManager.getInstance().getUserId(),
                new BaseVolleyRequest.VolleyResponseContent() {
                    @Override
                    public void responseSuccess(BaseResponse response) {
                        // Dialogs are closed in both outcomes, so a loading dialog shown by the
                        // caller does not stay up after the reply.
                        closeDlgs();
                        if (response.operateSuccess()) {
                            // custId changes before the adapter hook and the reload run, so both
                            // work with the new customer.
                            custId = newCustId;
                            updateAdapterInnerCustId(newCustId);
                            // applyCustId is passed as the agencyToPackageId argument of the
                            // reload.
                            getCodeListForAgencyById(applyCustId, applyId);
                        } else {
                            MToastUtil.show(BasePackageActivity.this, response.getResponseMsg());
                        }
                    }

                    @Override
                    public void responseFail() {
                        closeDlgs();
                        MToastUtil.show(BasePackageActivity.this, getResources().getString(R.string.http_error));
                    }
                }).send();
    }
}
