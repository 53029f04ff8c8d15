/*
 * Feeds a two-level expandable list from a list of station records. Each record is one group row
 * showing a name and a "count/total" pair, and each entry in that record's box list is one child
 * row showing a box code and a line name. The list reference comes from the constructor or
 * flashData, and every count, getter and view method reads it on demand, so flashData is the only
 * way to give the adapter a new list. Rows are recycled through holder objects kept as view tags,
 * and each bind rewrites every field it sets, so a reused row shows no leftover values.
 */
package com.norlafen.logistical.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlafen.logistical.R;
import com.norlafen.logistical.response.GetAreaSiteStatisticsListResponse;

import java.util.List;

public class TuoYunPaiSongNodeStationDisplayListAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    /**
     * May be null: the count and item getters then report zero items or null, but getGroupView and
     * getChildView index it without checks and rely on the list only asking for positions below
     * the reported counts.
     */
    private List<GetAreaSiteStatisticsListResponse.DataEntity> list;

    public TuoYunPaiSongNodeStationDisplayListAdapter(Context context, List<GetAreaSiteStatisticsListResponse.DataEntity> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 刷新数据
     *
     * @param list
     */
    public void flashData(List<GetAreaSiteStatisticsListResponse.DataEntity> list) {
        // The reference is stored, not copied, so later edits made to this same list also appear
        // once notifyDataSetChanged is called again.
        this.list = list;
        this.notifyDataSetChanged();
    }


    /**
     * 父元素个数
     *
     * @return
     */
    @Override
    public int getGroupCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * 子元素个数
     *
     * @param groupPosition
     * @return
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // A null list, a null group record or a null box list each count as zero children, so a
        // group header can still show with nothing under it.
        if (list == null || list.get(groupPosition) == null || list.get(groupPosition).getAreaStaionBoxList() == null)
            return 0;
        return list.get(groupPosition).getAreaStaionBoxList().size();
    }

    /**
     * 获取父元素
     *
     * @param groupPosition
     * @return
     */
    @Override
    public Object getGroup(int groupPosition) {
        // Returns null only when the list itself is null; a position out of range still throws
        // from List.get.
        return list == null ? null : list.get(groupPosition);
    }

    /**
     * 获取子元素
     *
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Uses the same three null checks as getChildrenCount, so a child counted as absent there
        // is returned as null here.
        if (list == null || list.get(groupPosition) == null || list.get(groupPosition).getAreaStaionBoxList() == null)
            return null;
        return list.get(groupPosition).getAreaStaionBoxList().get(childPosition);
    }

    /**
     * 父元素id
     *
     * @param groupPosition
     * @return
     */
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * 子元素id
     *
     * @param groupPosition
     * @param childPosition
     * @return
     */
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so child ids repeat across groups; for example, the first child
        // of every group has id 0.
        return childPosition;
    }

    /**
     * 是否稳定的ID
     *
     * @return
     */
    public boolean hasStableIds() {
        return true;
    }

    /**
     * 是否子元素可选中
     *
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 返回每一个章节的视图
     *
     * @param groupPosition 章节索引
     * @param isExpanded    是否展开
     * @param convertView   缓存的视图对象
     * @param parent        父布局对象
     * @return
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HolderViewGroup holderViewGroup;
        // A null convertView means no row is free for reuse, so one is inflated and its views are
        // looked up once and kept in a holder. Otherwise the holder is read back from the tag set
        // on that row.
        if (convertView == null) {
            holderViewGroup = new HolderViewGroup();
            convertView = inflater.inflate(R.layout.popup_tuoyunpaisong_node_station_display_list_group, parent, false);
            holderViewGroup.setIvExpandablelistviewArrow((ImageView) convertView.findViewById(R.id.expandablelistview_arrow));
            holderViewGroup.setTvStationName((TextView) convertView.findViewById(R.id.popup_stationName));
            holderViewGroup.setTvStationCount((TextView) convertView.findViewById(R.id.popup_stationCount));
            convertView.setTag(holderViewGroup);
        } else {
            holderViewGroup = (HolderViewGroup) convertView.getTag();
        }

        // 根据是否展开切换箭头图片
        if (isExpanded) {
            // Both branches set a drawable so that a recycled row never keeps the arrow from its
            // previous expanded state.
            holderViewGroup.getIvExpandablelistviewArrow().setBackgroundResource(R.drawable.arrow_stretch);
        } else {
            holderViewGroup.getIvExpandablelistviewArrow().setBackgroundResource(R.drawable.arrow_shrink);
        }


        // 为每一个条目赋值
        holderViewGroup.getTvStationName().setText(list.get(groupPosition).getStationName());
        // Shows getStatus30Count before the slash and getStationCount after it; for example, 3 and
        // 10 display as "3/10".
        holderViewGroup.getTvStationCount().setText(list.get(groupPosition).getStatus30Count() + "/" + list.get(groupPosition).getStationCount());
        return convertView;
    }

    /**
     * 返回一个章节下的每一条目
     *
     * @param groupPosition 章节索引
     * @param childPosition 条目索引
     * @param isLastChild
     * @param convertView   缓存的视图对象
     * @param parent        父布局对象
     * @return
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        HolderViewItem holderViewItem;
        if (convertView == null) {
            holderViewItem = new HolderViewItem();
            convertView = inflater.inflate(R.layout.popup_tuoyunpaisong_node_station_display_list_group_item, parent, false);
            holderViewItem.setTvBoxCode((TextView) convertView.findViewById(R.id.boxCode));
            holderViewItem.setTvLineName((TextView) convertView.findViewById(R.id.lineName));
            convertView.setTag(holderViewItem);
        } else {
            holderViewItem = (HolderViewItem) convertView.getTag();
        }
        // The child is read again from the current list on every bind, so rows follow whatever
        // list flashData last set.
        holderViewItem.getTvBoxCode().setText(list.get(groupPosition).getAreaStaionBoxList().get(childPosition).getBoxCode());
        holderViewItem.getTvLineName().setText(list.get(groupPosition).getAreaStaionBoxList().get(childPosition).getLineName());

        // Putting the constant first means a null status gives false instead of throwing, so a
        // null or any other status gets a white row. Both branches set a colour because a recycled
        // row would otherwise keep the shading of the row it last showed.
        if ("30".equals(list.get(groupPosition).getAreaStaionBoxList().get(childPosition).getStatus())) {
            convertView.setBackgroundColor(convertView.getResources().getColor(R.color.gray_light));
        } else {
            convertView.setBackgroundColor(convertView.getResources().getColor(R.color.white));
        }
        return convertView;
    }

    /**
     * 组控件
     */
    private class HolderViewGroup {
        ImageView ivExpandablelistviewArrow;
        TextView tvStationName;
        TextView tvStationCount;

        public ImageView getIvExpandablelistviewArrow() {
            return ivExpandablelistviewArrow;
        }

        public void setIvExpandablelistviewArrow(ImageView ivExpandablelistviewArrow) {
            this.ivExpandablelistviewArrow = ivExpandablelistviewArrow;
        }

        public TextView getTvStationName() {
            return tvStationName;
        }

        public void setTvStationName(TextView tvStationName) {
            this.tvStationName = tvStationName;
        }

        public TextView getTvStationCount() {
            return tvStationCount;
        }

        public void setTvStationCount(TextView tvStationCount) {
            this.tvStationCount = tvStationCount;
        }
    }

    /**
     * 子控件
     */
    private class HolderViewItem {
        TextView tvBoxCode;
        TextView tvLineName;

        public TextView getTvBoxCode() {
            return tvBoxCode;
        }

        public void setTvBoxCode(TextView tvBoxCode) {
            this.tvBoxCode = tvBoxCode;
        }

        public TextView getTvLineName() {
            return tvLineName;
        }

        public void setTvLineName(TextView tvLineName) {
            this.tvLineName = tvLineName;
        }
    }
}
