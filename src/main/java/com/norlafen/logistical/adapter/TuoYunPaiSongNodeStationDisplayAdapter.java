/*
 * Lists station names and counts from area site statistics entries in the
 * popup_tuoyunpaisong_node_station_display layout. Rows are recycled through a ViewHolder kept in
 * each view's tag, and a null list is shown as empty.
 */
package com.norlafen.logistical.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlafen.logistical.R;
import com.norlafen.logistical.response.GetAreaSiteStatisticsListResponse;

import java.util.List;

@Deprecated
public class TuoYunPaiSongNodeStationDisplayAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private List<GetAreaSiteStatisticsListResponse.DataEntity> list;

    public TuoYunPaiSongNodeStationDisplayAdapter(Context context, List<GetAreaSiteStatisticsListResponse.DataEntity> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        // A null list yields zero rows, so getItem and getView are never asked for a position.
        return list != null ? list.size() : 0;
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            // The row is inflated without a parent, and its children are looked up once and kept
            // in the holder.
            convertView = inflater.inflate(R.layout.popup_tuoyunpaisong_node_station_display, null);
            holder.stationName = (TextView) convertView.findViewById(R.id.stationName);
            holder.stationCount = (TextView) convertView.findViewById(R.id.stationCount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GetAreaSiteStatisticsListResponse.DataEntity dataEntity = (GetAreaSiteStatisticsListResponse.DataEntity) getItem(position);
        holder.stationName.setText(dataEntity.getStationName());
        holder.stationCount.setText(dataEntity.getStationCount());
        return convertView;
    }

    public static class ViewHolder {
        public TextView stationName;
        public TextView stationCount;
    }

}
