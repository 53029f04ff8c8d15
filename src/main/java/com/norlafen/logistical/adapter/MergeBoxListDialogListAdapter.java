/*
 * Shows merge boxes as rows of a dialog list, with each row giving an entry's box number and line
 * name. Rows are inflated through an inflater created once in the constructor and are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.norlafen.logistical.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlafen.logistical.R;
import com.norlafen.logistical.response.ScannerResponse;

import java.util.List;

public class MergeBoxListDialogListAdapter extends BaseAdapter{
    private Context mContext;
    private List<ScannerResponse.MergeBoxList> datas;
    private LayoutInflater inflater;
    public MergeBoxListDialogListAdapter(Context mContext,List<ScannerResponse.MergeBoxList> datas){
        this.mContext = mContext;
        this.datas = datas;
        inflater = LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView requests no rows at all.
        return datas == null?0: datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A holder is created only with a fresh row; a recycled row returns its holder from
        // getTag, and both texts are overwritten below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_popup_merge_box_list, null, false);
            holder.mergeBoxNumber = (TextView) convertView.findViewById(R.id.merge_box_number);
            holder.mergeLineName = (TextView) convertView.findViewById(R.id.merge_line_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mergeBoxNumber.setText(datas.get(position).getBoxNumber());
        holder.mergeLineName.setText(datas.get(position).getLineName());
        return convertView;
    }

    class ViewHolder{
        private TextView mergeBoxNumber;
        private TextView mergeLineName;
    }
}
