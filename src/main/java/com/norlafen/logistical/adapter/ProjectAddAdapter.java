/*
 * Binds project entities to rows through BaseQuickAdapter's convert callback, which fills each
 * row's name and fast code and sets up the choose icon. The type given at construction, TYPE_ADD
 * by default, decides whether the icon and background follow the item's selected flag or the icon
 * stays fixed.
 */
package com.norlafen.logistical.adapter;

import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norlafen.logistical.R;
import com.norlafen.logistical.response.ProjectEntity;

import java.util.List;

/**
 * Project rows. In TYPE_ADD mode a choose icon toggles between add and reduce; in TYPE_SELECT mode
 * it is the reduce icon, which removes the row.
 */
public class ProjectAddAdapter extends BaseQuickAdapter<ProjectEntity, BaseViewHolder> {

    public static final int TYPE_SELECT = 100;
    public static final int TYPE_ADD = 110;

    int type;

    public ProjectAddAdapter(int layoutResId, @Nullable List<ProjectEntity> data, int type) {
        super(layoutResId, data);
        this.type = type;
    }

    public ProjectAddAdapter(int layoutResId, @Nullable List<ProjectEntity> data) {
        this(layoutResId, data, TYPE_ADD);
    }

    /**
     * Context.getDrawable(int), used for the selected background, needs API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void convert(BaseViewHolder helper, ProjectEntity item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_code, item.getFastCode());
        // Registers iv_choose as a child view, so its clicks go to the adapter's item-child-click
        // listener rather than to the row click.
        helper.addOnClickListener(R.id.iv_choose);
        if (type == TYPE_ADD) {
            helper.setVisible(R.id.iv_choose, true);
            // A selected value of 1 shows the reduce icon on a highlighted background. Any other
            // value shows the add icon on a white bordered background, which also resets a
            // recycled row.
            if (item.isSelected() == 1) {
                helper.setImageDrawable(R.id.iv_choose,  mContext.getResources().getDrawable(R.drawable.ic_reduce));
                if (type != TYPE_SELECT) {
                    helper.getView(R.id.item_add_project_basic_ll).setBackground(mContext.getDrawable(R.drawable.bg_select_hospital_item));
                }
            } else {
                helper.setImageDrawable(R.id.iv_choose, mContext.getResources().getDrawable(R.drawable.ic_add));
                helper.getView(R.id.item_add_project_basic_ll).setBackground(mContext.getResources().getDrawable(R.drawable.shape_border_eee_corner0_bg_white));

            }
        } else {
            // Outside TYPE_ADD only the icon is set; visibility and background stay as the layout
            // or an earlier bind left them.
            helper.setImageDrawable(R.id.iv_choose, mContext.getResources().getDrawable(R.drawable.ic_reduce));
        }
    }
}
