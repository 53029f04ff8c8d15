/*
 * Lets the user pick a customer, either from a server search by name or from a locally stored
 * history, and hands the choice back to the caller. onCreate finds the views and sets up the title
 * bar. setData then builds both lists: the history list is shown first, and the search list stays
 * hidden until a search runs. Picking a search row also saves it to history. Both paths put a
 * CustList into a Bundle under PackageDetailActivity.LOGISTICAL_PACKAGE_DETAIL, add it as extra
 * "search_agency_info", and finish with RESULT_OK.
 */
package com.norlafen.logistical.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wuzi.hlibrary.utils.MKeyboardUtil;
import com.norlafen.logistical.R;
import com.norlafen.logistical.adapter.AgencyListAdapter;
import com.norlafen.logistical.adapter.AgencyListHistoryAdapter;
import com.norlafen.logistical.app.DbHelperMgr;
import com.norlafen.logistical.app.UserManager;
import com.norlafen.logistical.bean.CustList;
import com.norlafen.logistical.bean.CustListHistoryBean;
import com.norlafen.logistical.request.BaseVolleyRequest;
import com.norlafen.logistical.request.GetAgencysBySearchRequest;
import com.norlafen.logistical.response.BaseResponse;
import com.norlafen.logistical.response.GetAgencysBySearchResponse;
import com.norlafen.logistical.views.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class SearchAgencyActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleView;

    private Button searchBt;
    private EditText agencyNameEt;

    public ListView agencysLv;
    /**
     * The same list instance is given to adapter, so search results are refilled in place and then
     * announced with notifyDataSetChanged.
     */
    public List<CustList> agencyList;
    public AgencyListAdapter adapter;

    public LinearLayout llSearchAgencysHistory;
    public ListView agencysLvHistory;

    /**
     * Copy of the stored history taken once in setData; it is not reloaded while this screen is
     * open.
     */
    public List<CustListHistoryBean> agencyListHistory;
    public AgencyListHistoryAdapter adapterHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_agency);
        // findViews has to run first, because getTitleView and setData both use the fields it
        // sets.
        findViews();
        getTitleView();
        setData();
    }

    private void findViews() {
        searchBt = (Button) findViewById(R.id.bt_search);
        searchBt.setOnClickListener(this);
        agencyNameEt = (EditText) findViewById(R.id.et_search_agency);
        agencysLv = (ListView) findViewById(R.id.lv_search_agencys);

        llSearchAgencysHistory = (LinearLayout) findViewById(R.id.ll_search_agencys_history);
        agencysLvHistory = (ListView) findViewById(R.id.lv_search_agencys_history);
    }

    private void getTitleView() {
        titleView = (TitleBar) findViewById(R.id.view_titleBar);

        titleView.setTitle(getString(R.string.chose_agency));
        titleView.setRightButtonState(View.GONE);
        // Index 0 closes the screen. Any other index does nothing, and the listener always returns
        // false.
        titleView.setOnTitleListener(index -> {
            switch (index) {
                case 0:
                    finish();
                    break;

            }

            return false;
        });
    }

    private void setData() {
        agencyList = new ArrayList<>();
        adapter = new AgencyListAdapter(this, agencyList, 2);
        agencysLv.setAdapter(adapter);
        agencysLv.setOnItemClickListener((adapterView, view, i, l) -> {
            // The row is read from the adapter attached to the clicked list, so the click must
            // come from agencysLv's AgencyListAdapter.
            CustList custListItem = (CustList) ((AgencyListAdapter) adapterView.getAdapter()).getItem(i);
            // Copies five CustList fields into a history bean and saves it before returning, so
            // this customer appears in the history list next time the screen opens.
            CustListHistoryBean custListHistory = new CustListHistoryBean(custListItem.getApplyCusId(), custListItem.getCustId(),
                    custListItem.getCustName(), custListItem.getCustPersonCount(), custListItem.getCustCode());
            DbHelperMgr.getInstance().addCustListHistory(custListHistory);

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable(PackageDetailActivity.LOGISTICAL_PACKAGE_DETAIL, custListItem);
            intent.putExtra("search_agency_info", bundle);
            setResult(RESULT_OK, intent);
            finish();
        });
        // Stays hidden until onClick starts a search with a non-empty name.
        agencysLv.setVisibility(View.GONE);

        agencyListHistory = new ArrayList<>();
        agencyListHistory.addAll(DbHelperMgr.getInstance().getCustListHistoryAll());

        adapterHistory = new AgencyListHistoryAdapter(this, agencyListHistory);
        agencysLvHistory.setAdapter(adapterHistory);
        agencysLvHistory.setOnItemClickListener((adapterView, view, i, l) -> {
            CustListHistoryBean custListHistoryItem = (CustListHistoryBean) ((AgencyListHistoryAdapter) adapterView.getAdapter()).getItem(i);
            // Rebuilds a CustList from the five stored fields so the caller gets the same type as
            // from a search. Any other CustList fields are left at their defaults.
            CustList custListItem = new CustList();
            custListItem.setApplyCusId(custListHistoryItem.getApplyCusId());
            custListItem.setCustId(custListHistoryItem.getCustId());
            custListItem.setCustName(custListHistoryItem.getCustName());
            custListItem.setCustPersonCount(custListHistoryItem.getCustPersonCount());
            custListItem.setCustCode(custListHistoryItem.getCustCode());

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable(PackageDetailActivity.LOGISTICAL_PACKAGE_DETAIL, custListItem);
            intent.putExtra("search_agency_info", bundle);
            setResult(RESULT_OK, intent);
            finish();
        });
        llSearchAgencysHistory.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_search:
                String searchName = agencyNameEt.getText().toString();
                // An empty name shows an error and sends no request. The keyboard is hidden in
                // both branches.
                if (TextUtils.isEmpty(searchName)) {
                    showErrorDlg("医疗机构名不能为空");
                } else {
                    // The lists swap before the request is sent, so after a failure the search
                    // list stays visible with its previous contents or none.
                    agencysLv.setVisibility(View.VISIBLE);
                    llSearchAgencysHistory.setVisibility(View.GONE);
                    getAgencyListBySearch(searchName);
                }
                MKeyboardUtil.hideKeyboard(v);
                break;
        }
    }

    private void getAgencyListBySearch(String custName) {
        new GetAgencysBySearchRequest(UserManager.getInstance().getUserId(), custName, new BaseVolleyRequest.VolleyResponseContent() {

            @Override
            public void responseSuccess(BaseResponse response) {
                // Only a successful operation closes the dialogs and replaces the results.
                // Otherwise the server's own message is shown.
                if (response.operateSuccess()) {
                    closeDlgs();
                    GetAgencysBySearchResponse responseData = (GetAgencysBySearchResponse) response;
                    if (agencyList.size() > 0) {
                        agencyList.clear();
                    }
                    // Old results are cleared first, so the list holds only this response's data.
                    agencyList.addAll(responseData.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    showErrorDlg(response.getResponseMsg());
                }
            }

            @Override
            public void responseFail() {
                // Transport failure: a generic HTTP error string is shown and the current list is
                // left as it is.
                showErrorDlg(getResources().getString(R.string.http_error));
            }
        }).send();
    }

}
