/*
 * Shows box-scan records (BingXiangListRes.DataEntity) in item_bing_xiang rows. Each row holds the
 * scanned box, its line, the merged box and line, a lock icon and a status icon. convert sets
 * every field on each bind, and it sets visibility in both branches so recycled holders carry no
 * stale state. It also registers clickable child ids, so the hosting screen can react through
 * BaseQuickAdapter's child click and long-click listeners.
 */
package com.norlafen.logistical.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wuzi.hlibrary.utils.MNumberUtil;
import com.wuzi.hlibrary.utils.MStringUtil;
import com.norlafen.logistical.R;
import com.norlafen.logistical.response.BingXiangListRes;

import java.util.List;

public class BingXiangListAdapter extends BaseQuickAdapter<BingXiangListRes.DataEntity, BaseViewHolder> {


    public BingXiangListAdapter(@Nullable List<BingXiangListRes.DataEntity> data) {
        super(R.layout.item_bing_xiang, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, BingXiangListRes.DataEntity item) {
        // Numbers rows in reverse: with 5 items, layout position 0 shows "5" and the last row
        // shows "1".
        holder.setText(R.id.tv_position, mData.size() - holder.getLayoutPosition() + "");
        holder.setText(R.id.tv_time, item.getScanTime());
        holder.setText(R.id.tv_code, item.getScanBoxNumber());
        holder.setText(R.id.tv_scanBoxLineName, item.getScanBoxLineName());
        holder.setText(R.id.tv_new_code, item.getMergeBoxNumber());
        holder.setText(R.id.tv_new_mergeBoxLineName, item.getMergeBoxLineName());

        // The lock icon only appears once a merge box number exists.
        if (MStringUtil.isEmpty(item.getMergeBoxNumber())) {
            holder.getView(R.id.iv_lock).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.iv_lock).setVisibility(View.VISIBLE);
        }

        // The lock image is chosen even while the icon is hidden, so it is correct as soon as a
        // merge number appears.
        if (item.isLocked()) {
            holder.setImageResource(R.id.iv_lock, R.drawable.ic_b_lock_close);
        } else {
            holder.setImageResource(R.id.iv_lock, R.drawable.ic_b_lock_open);
        }
        // 复用的条目可能之前被隐藏，已知状态时重新显示
        switch (MNumberUtil.convertToint(item.getStatus(), -1)) {
            case 10:
                holder.setVisible(R.id.iv_status, true);
                holder.setImageResource(R.id.iv_status, R.drawable.ic_status_10);
                break;
            case 20:
                holder.setVisible(R.id.iv_status, true);
                holder.setImageResource(R.id.iv_status, R.drawable.ic_status_20);
                break;
            case 30:
                holder.setVisible(R.id.iv_status, true);
                holder.setImageResource(R.id.iv_status, R.drawable.ic_status_30);
                break;
            case 41:
                holder.setVisible(R.id.iv_status, true);
                holder.setImageResource(R.id.iv_status, R.drawable.ic_status_41);
                break;
            case 50:
                holder.setVisible(R.id.iv_status, true);
                holder.setImageResource(R.id.iv_status, R.drawable.ic_status_50);
                break;
            // Status values other than 10, 20, 30, 41 and 50 hide the status icon.
            default:
                holder.setVisible(R.id.iv_status, false);
                break;
        }

        // The lock, new code and whole-line views report long clicks, and the scan icon reports
        // clicks, to the adapter's child listeners.
        holder.addOnLongClickListener(R.id.iv_lock);
        holder.addOnLongClickListener(R.id.tv_new_code);
        holder.addOnClickListener(R.id.iv_scan);
        holder.addOnLongClickListener(R.id.item_bing_xiang_line);
    }

}
