/*
 * Binds CustListHistoryBean records to a simple list, one name per row. The adapter reads its size
 * and items straight from the list passed to the constructor, and the row id is just the position.
 */
package com.norlafen.logistical.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlafen.logistical.R;
import com.norlafen.logistical.bean.CustListHistoryBean;

import java.util.List;

public class AgencyListHistoryAdapter extends BaseAdapter {
    public Context context;

    public List<CustListHistoryBean> agencyListHistory;

    public AgencyListHistoryAdapter(Context context, List<CustListHistoryBean> agencyListHistory) {
        this.context = context;
        this.agencyListHistory = agencyListHistory;
    }

    @Override
    public int getCount() {

        return agencyListHistory.size();
    }

    @Override
    public Object getItem(int position) {
        return agencyListHistory.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The first time a row is created, it inflates item_adapter_agencylist_history and stores a
     * ViewHolder as its tag. Later calls reuse that holder and only reset the name text.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_adapter_agencylist_history, null);
            holder = new ViewHolder();
            holder.agencyNameTv = (TextView) view.findViewById(R.id.tv_agency_history_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Every bind overwrites the text, so a recycled row never keeps the previous item's name.
        CustListHistoryBean custListHistoryBean = agencyListHistory.get(position);
        holder.agencyNameTv.setText(custListHistoryBean.getCustName());
        return view;
    }


    class ViewHolder {
        TextView agencyNameTv;
    }
}
