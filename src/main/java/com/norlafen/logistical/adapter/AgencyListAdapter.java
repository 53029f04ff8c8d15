/*
 * Shows a list of CustList agencies as rows of item_adapter_agencylist, each with a name, an
 * unchecked-count badge and a delete icon. getView reuses row views through ViewHolder tags and
 * fills the name according to comeFrom. It attaches a delete click that only proceeds when the
 * agency has no people. deleteAgency sends a DeleteAgencyRequest and, on success, removes the
 * entry from agencyList and refreshes the list. Because the constructor keeps the caller's list
 * reference, that removal also changes the caller's list.
 */
package com.norlafen.logistical.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norlafen.logistical.R;
import com.norlafen.logistical.bean.CustList;
import com.norlafen.logistical.request.BaseVolleyRequest;
import com.norlafen.logistical.request.DeleteAgencyRequest;
import com.norlafen.logistical.response.BaseResponse;
import com.norlafen.logistical.utils.MNumberUtil;
import com.norlafen.logistical.utils.MToastUtil;

import java.util.List;

public class AgencyListAdapter extends BaseAdapter {
    public Context context;
    //1显示人数，2隐藏删除按钮
    public int comeFrom;

    public List<CustList> agencyList;

    public AgencyListAdapter(Context context, List<CustList> agencyList, int comeFrom) {
        this.context = context;
        this.agencyList = agencyList;
        this.comeFrom = comeFrom;
    }

    @Override
    public int getCount() {

        return agencyList.size();
    }

    @Override
    public Object getItem(int position) {
        return agencyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_adapter_agencylist, null);
            holder = new ViewHolder();
            holder.agencyNameTv = (TextView) view.findViewById(R.id.tv_agency_name);
            holder.deleteIv = (ImageView) view.findViewById(R.id.iv_delete_agency);
            holder.uncheckCount = (TextView) view.findViewById(R.id.uncheckCount);
            holder.ivNotAppRovedTip = (ImageView) view.findViewById(R.id.iv_not_approved_tip);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final CustList item = agencyList.get(position);
        // Mode 1 appends the person count in brackets after two spaces: a name "East" with count
        // "3" shows "East  (3)".
        if (comeFrom == 1) {
            holder.agencyNameTv.setText(item.getCustName() + "  (" + item.getCustPersonCount() + ")");
        } else if (comeFrom == 2) {
            holder.agencyNameTv.setText(item.getCustName());
            holder.deleteIv.setVisibility(View.GONE);
        }
        if (item != null) {
            // An empty or "0" count clears the badge text and the tip icon. INVISIBLE keeps the
            // icon's space in the row. A count of "5" shows "[5]" with the icon.
            if (TextUtils.isEmpty(item.getUncheckCount()) || "0".equals(item.getUncheckCount())) {
                holder.uncheckCount.setText("");
                holder.ivNotAppRovedTip.setVisibility(View.INVISIBLE);
            } else {
                holder.uncheckCount.setText("[" + item.getUncheckCount() + "]");
                holder.ivNotAppRovedTip.setVisibility(View.VISIBLE);
            }
        }


        // The listener is set again on every bind, so a recycled row always acts on the item and
        // position it currently shows.
        holder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server may still refuse with code 202, which responseSuccess reports
                // separately.
                if (MNumberUtil.convertToint(item.getCustPersonCount()) > 0) {
                    MToastUtil.show(context, "该机构已存在数据，不能删除");
                } else {
                    deleteAgency(position);
                }

            }
        });
        return view;
    }


    /**
     * Returns without a request or a message when the agency has no apply id. position is the
     * index captured when the row was bound.
     */
    protected void deleteAgency(final int position) {
        String agencyId = agencyList.get(position).getApplyCusId();
        if (TextUtils.isEmpty(agencyId)) {
            return;
        }
        DeleteAgencyRequest deleteAgencyRequest = new DeleteAgencyRequest(agencyId, new BaseVolleyRequest.VolleyResponseContent() {
            @Override
            public void responseSuccess(BaseResponse response) {
                if (response.operateSuccess()) {
                    // Removes by the index captured at click time, then redraws so getCount and
                    // the rows match the shortened list.
                    agencyList.remove(position);
                    notifyDataSetChanged();
                } else {
                    // Code 202 means the agency already holds data. Any other failed code gets a
                    // generic failure toast.
                    if (TextUtils.equals(response.getResponseCode(), "202")) {
                        Toast.makeText(context, "该机构已存在数据,不能删除", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, "删除机构失败！", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void responseFail() {
                Toast.makeText(context, context.getResources().getString(R.string.http_error), Toast.LENGTH_SHORT).show();
            }
        });
        deleteAgencyRequest.send();

    }


    /**
     * Cached child views stored as the row's tag, so findViewById runs only when a row is first
     * inflated.
     */
    class ViewHolder {
        TextView agencyNameTv;
        ImageView deleteIv, ivNotAppRovedTip;
        TextView uncheckCount;
    }
}
