/*
 * Shows scanned courier boxes (KuaidiInfoResponse list entries) in item_kuaidi_list rows, numbered
 * in reverse. Each row holds the box number, scan time, a count, an optional line name and a flag
 * icon. Visibility is set in both branches of every check, so recycled rows carry no stale state.
 * The count area ly_kd_num is registered as a clickable child, so the hosting screen can handle it
 * through BaseQuickAdapter's child click listener.
 */
package com.norlafen.logistical.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wuzi.hlibrary.utils.MStringUtil;
import com.norlafen.logistical.R;
import com.norlafen.logistical.response.KuaidiInfoResponse;

import java.util.List;

public class KuaidiListAdapter extends BaseQuickAdapter<KuaidiInfoResponse.DataEntity.ListEntity, BaseViewHolder> {

    public KuaidiListAdapter(@Nullable List<KuaidiInfoResponse.DataEntity.ListEntity> data) {
        super(R.layout.item_kuaidi_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, KuaidiInfoResponse.DataEntity.ListEntity item) {
        // With 4 items, layout position 0 shows "4" and the bottom row shows "1".
        helper.setText(R.id.tv_position, mData.size() - helper.getLayoutPosition() + "");
        helper.setText(R.id.tv_code, item.getBoxNumber());
        helper.setText(R.id.tv_time, item.getScanTimeStr());
        helper.setText(R.id.tv_kuaidi_num, item.getNum());
        // An empty line name hides its view. Otherwise the view is shown again and filled.
        if (TextUtils.isEmpty(item.getLineName())) {
            helper.getView(R.id.tv_lineName).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_lineName).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_lineName, item.getLineName());
        }

        // The count text is set before this check, but its view is only shown when the count is
        // not empty.
        if (MStringUtil.isEmpty(item.getNum())) {
            helper.getView(R.id.tv_kuaidi_num).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_kuaidi_num).setVisibility(View.VISIBLE);
        }

        // Only the status string "-1" shows the iv_img icon; any other status, including null,
        // hides it.
        if ("-1".equals(item.getStatus())) {
            helper.getView(R.id.iv_img).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_img).setVisibility(View.GONE);
        }

        helper.addOnClickListener(R.id.ly_kd_num);
    }
}
