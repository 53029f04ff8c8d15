/*
 * Lists courier companies from GetKDinfoResponse for selection. It reuses the item_kuaidi_list
 * layout and fills only the tv_name view with each company name.
 */
package com.norlafen.logistical.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norlafen.logistical.R;
import com.norlafen.logistical.response.GetKDinfoResponse;

import java.util.List;

public class ChooseKDAdapter extends BaseQuickAdapter<GetKDinfoResponse.DataEntity.ListEntity, BaseViewHolder> {

    public ChooseKDAdapter(@Nullable List<GetKDinfoResponse.DataEntity.ListEntity> data) {
        super(R.layout.item_kuaidi_list, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, GetKDinfoResponse.DataEntity.ListEntity item) {
        holder.setText(R.id.tv_name, item.getComName());
    }
}
