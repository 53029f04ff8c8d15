/*
 * Shows the tracking nodes of one express item. toThisActivity packs the item's number, org code,
 * status, box number and sender phone into a QueryKDNodeReq under "req". onCreate builds the list
 * view, then getData posts that request as JSON and fills the adapter's list from the reply.
 * requestSuc records whether a usable reply arrived, and the title bar's back button turns it into
 * RESULT_OK or RESULT_CANCELED for the caller.
 */
package com.norlafen.logistical.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.wuzi.hlibrary.http.JsonCallback;
import com.norlafen.logistical.R;
import com.norlafen.logistical.adapter.KDNodeAdapter;
import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.listeners.TitleBarClickListener;
import com.norlafen.logistical.request.QueryKDNodeReq;
import com.norlafen.logistical.response.KuaidiInfoResponse;
import com.norlafen.logistical.response.QueryKDNodeRes;
import com.norlafen.logistical.utils.MToastUtil;
import com.norlafen.logistical.utils.WiJsonTools;
import com.norlafen.logistical.views.MEmptyView;
import com.norlafen.logistical.views.TitleBar;
import com.norlafen.logistical.volley.HttpManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：查看快递进展
 */
public class KDDetailActivity extends BaseActivity {

    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.title)
    TitleBar title;
    private KDNodeAdapter adapter;
    private List<QueryKDNodeRes.DataEntity.ListEntity> list;
    /**
     * Set to true only in onSuccess for a "200" reply with a list. It is read when the back button
     * closes the screen.
     */
    private boolean requestSuc = false;

    public static void toThisActivity(Activity activity, KuaidiInfoResponse.DataEntity.ListEntity entity) {
        Intent intent = new Intent(activity, KDDetailActivity.class);
        // getData reads this extra back under the same key "req" and casts it to QueryKDNodeReq.
        intent.putExtra("req", new QueryKDNodeReq(entity.getNum(), entity.getOrgCode(), entity.getStatus(),
                entity.getBoxNumber(), entity.getSendUserPhone()));
        activity.startActivityForResult(intent, ConfigData.TO_KD_NODE_ACTIVITY);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kddetail);
        ButterKnife.bind(this);
        // initView must run first, because the request callback writes into the list and adapter
        // created there.
        initView();
        getData();
    }

    private void initView() {
        title.setOnTitleListener(new TitleBarClickListener() {
            @Override
            public boolean onClick(int id) {
                // 0: left back button
                if (id == 0) {
                    int result = RESULT_CANCELED;
                    if (requestSuc) {
                        result = RESULT_OK;
                    }
                    setResult(result);
                    finish();
                }
                return false;
            }
        });
        list = new ArrayList<>();
        adapter = new KDNodeAdapter(list);
        // The empty view shows while list is empty. That covers the time while the request is
        // pending and after a failed or non-"200" reply.
        adapter.setEmptyView(new MEmptyView(getActivity()));
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);

    }


    private void getData() {
        Intent intent = getIntent();
        // Without the extra no request is sent; a toast reports the failure and the list stays
        // empty.
        if (intent.getExtras() != null && intent.getExtras().get("req") != null) {
            QueryKDNodeReq req = (QueryKDNodeReq) intent.getExtras().get("req");
            String json = WiJsonTools.bean2Json(req);
            // tag(this) ties the request to this activity, so OkGo can cancel it by that tag.
            OkGo.<QueryKDNodeRes>post(HttpManager.getURL(ConfigData.URL_QUERY_EXPRESS_STATUS_NODE))
                    .tag(this)
                    .upJson(json)
                    .execute(new JsonCallback<QueryKDNodeRes>(getActivity()) {
                        @Override
                        public void onSuccess(Response<QueryKDNodeRes> response) {
                            QueryKDNodeRes res = response.body();
                            // Putting the "200" literal first makes a null errCode simply fail the
                            // test. Any other code, null data or null list leaves list and
                            // requestSuc as they were.
                            if ("200".equals(res.getErrCode()) && res.getData() != null && res.getData().getList() != null) {
                                requestSuc = true;
                                // Clearing first means a reply replaces the rows instead of
                                // appending to them.
                                list.clear();
                                list.addAll(res.getData().getList());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
        } else {
            MToastUtil.show(getActivity(), "数据获取失败");
        }
    }

}
