/*
 * Shows scan records in item_scanner_list rows, and the row layout depends on the type passed to
 * the constructor. Types 20, 30 and 50 show the line name when there is one. Type 20 shows either
 * the station name or a node icon and enables a long press on the row. Other types show a camera
 * or picture icon, depending on whether an image URL exists. Each row registers clicks on the
 * image and the station area, and a status icon is shown only for known status codes.
 */
package com.norlafen.logistical.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wuzi.hlibrary.utils.MStringUtil;
import com.norlafen.logistical.R;
import com.norlafen.logistical.response.ScannerListResponse;

import java.util.List;

public class ScannerListAdapter extends BaseQuickAdapter<ScannerListResponse.DataEntity.ScanListEntity, BaseViewHolder> {
    /**
     * These annotated fields are filled by ScannerListAdapter_ViewBinding; convert works through
     * the row helper instead.
     */
    @BindView(R.id.tv_position)
    TextView tvPosition;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.iv_img)
    ImageView ivImg;
    @BindView(R.id.site_operate)
    LinearLayout siteOperate;
    @BindView(R.id.site_operate_txt)
    TextView siteOperateTxt;
    @BindView(R.id.item_scanner_list_line)
    LinearLayout itemScannerListLine;
    /**
     * Stays 0 with the one-argument constructor, so rows then take the non-20 branches: no line
     * name and a camera or picture icon.
     */
    private int type;

    public ScannerListAdapter(@Nullable List<ScannerListResponse.DataEntity.ScanListEntity> data) {
        super(R.layout.item_scanner_list, data);
    }

    public ScannerListAdapter(@Nullable List<ScannerListResponse.DataEntity.ScanListEntity> data, int type) {
        super(R.layout.item_scanner_list, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, ScannerListResponse.DataEntity.ScanListEntity item) {
        // Rows count down from the data size, e.g. with 3 items the top row shows 3.
        helper.setText(R.id.tv_position, "" + (mData.size() - helper.getLayoutPosition()));
        helper.setText(R.id.tv_code, item.getBoxNumber());
        helper.setText(R.id.tv_time, item.getScanTime());
        if (type == 20 || type == 30 || type == 50) {
            if (TextUtils.isEmpty(item.getLineName())) {
                helper.getView(R.id.tv_lineName).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.tv_lineName).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_lineName, item.getLineName());
            }
        } else {
            helper.getView(R.id.tv_lineName).setVisibility(View.GONE);
        }

        if (type == 20) {
            if (TextUtils.isEmpty(item.getStationName())) {
                // An empty station name shows the node icon and hides the station area. Both views
                // are set in each branch because rows are recycled.
                helper.getView(R.id.iv_img).setVisibility(View.VISIBLE);
                helper.getView(R.id.site_operate).setVisibility(View.GONE);
                helper.setImageResource(R.id.iv_img, R.drawable.ic_kd_node);
            } else {
                helper.getView(R.id.iv_img).setVisibility(View.GONE);
                helper.getView(R.id.site_operate).setVisibility(View.VISIBLE);
                helper.setText(R.id.site_operate_txt, item.getStationName());
            }
            // Only type 20 rows report long presses on the whole row.
            helper.addOnLongClickListener(R.id.item_scanner_list_line);
        } else {
            helper.getView(R.id.iv_img).setVisibility(View.VISIBLE);
            helper.getView(R.id.site_operate).setVisibility(View.GONE);
            if (MStringUtil.isEmpty(item.getImgUrl())) {
                helper.setImageResource(R.id.iv_img, R.drawable.icon_camera);
            } else {
                helper.setImageResource(R.id.iv_img, R.drawable.icon_picture);
            }
        }
        // Both click targets are registered for every row, even when one of them is hidden for
        // this row's type.
        helper.addOnClickListener(R.id.iv_img);
        helper.addOnClickListener(R.id.site_operate);
        helper.setVisible(R.id.iv_status, true);
        // Status values 10, 20, 30, 41 and 50 map to icons, and any other value hides the icon.
        // The icon is made visible again first, so a recycled row that was hidden can show its
        // status.
        switch (item.getStatus()) {
            case 10:
                helper.setImageResource(R.id.iv_status, R.drawable.ic_status_10);
                break;
            case 20:
                helper.setImageResource(R.id.iv_status, R.drawable.ic_status_20);
                break;
            case 30:
                helper.setImageResource(R.id.iv_status, R.drawable.ic_status_30);
                break;
            case 41:
                helper.setImageResource(R.id.iv_status, R.drawable.ic_status_41);
                break;
            case 50:
                helper.setImageResource(R.id.iv_status, R.drawable.ic_status_50);
                break;
            default:
                helper.setVisible(R.id.iv_status, false);
                break;
        }
    }
}
