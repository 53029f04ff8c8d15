/*
 * Shows courier tracking nodes as a vertical timeline, with a time, a description, a dot and a
 * connector line per row. The first row's dot is orange and the others are gray. The last row
 * hides the line below its dot, so the timeline ends at the final node.
 */
package com.norlafen.logistical.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norlafen.logistical.R;
import com.norlafen.logistical.response.QueryKDNodeRes;

import java.util.List;

public class KDNodeAdapter extends BaseQuickAdapter<QueryKDNodeRes.DataEntity.ListEntity, BaseViewHolder> {

    /**
     * Fields filled by KDNodeAdapter_ViewBinding when that binding is created against a view.
     */
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.iv_round)
    ImageView ivRound;
    @BindView(R.id.tv_line)
    TextView tvLine;
    @BindView(R.id.tv_node)
    TextView tvNode;

    public KDNodeAdapter(@Nullable List<QueryKDNodeRes.DataEntity.ListEntity> data) {
        super(R.layout.item_kuaidi_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, QueryKDNodeRes.DataEntity.ListEntity item) {
        // Text is set on every bind so recycled rows show the current node.
        holder.setText(R.id.tv_time, item.getFtime());
        holder.setText(R.id.tv_node, item.getContext());
        //第一个的时候，小球为橙色
        if (holder.getAdapterPosition() == 0) {
            holder.setBackgroundRes(R.id.iv_round, R.drawable.round_orange);
        } else {
            holder.setBackgroundRes(R.id.iv_round, R.drawable.round_gray);
        }
        //最后一个的时候，下面的线消失
        if(holder.getAdapterPosition() == mData.size()-1){
            holder.setVisible(R.id.tv_line,false);
        }else {
            // The line is shown again explicitly, because a recycled holder that was last before
            // may still have it hidden.
            holder.setVisible(R.id.tv_line, true);
        }
    }
}
