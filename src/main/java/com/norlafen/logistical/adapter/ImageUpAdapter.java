/*
 * Lists ImageUpBean entries for image upload, showing a row number, a code, a status text and a
 * fixed picture icon. The layout is supplied by the caller, and it must contain tv_number,
 * tv_code, tv_status and iv_img.
 */
package com.norlafen.logistical.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norlafen.logistical.R;
import com.norlafen.logistical.bean.ImageUpBean;

import java.util.List;

public class ImageUpAdapter extends BaseQuickAdapter<ImageUpBean, BaseViewHolder>{

    public ImageUpAdapter(int layoutResId, @Nullable List<ImageUpBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageUpBean item) {
        // Row numbers are 1-based: adapter position 0 shows "1".
        helper.setText(R.id.tv_number, (helper.getAdapterPosition() + 1) + "");
        helper.setText(R.id.tv_code, item.getCodeNum());
        helper.setText(R.id.tv_status, item.getStatusString(item.getStatus()));
        // Every row gets the same placeholder icon regardless of the item's data.
        helper.setImageDrawable(R.id.iv_img, mContext.getResources().getDrawable(R.drawable.icon_picture));
    }
}
