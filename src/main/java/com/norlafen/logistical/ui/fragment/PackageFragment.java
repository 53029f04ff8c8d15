/*
 * Shows the current user's packages in a pull-to-refresh list, where the user can filter by date,
 * page through results and open a package in SelectAgencyActivity. Every load goes through
 * getDatas: type 1 replaces the list from page 1 and records its keyword and fields in search, and
 * type 2 appends the next page using the recorded search. Pull-down and pull-up run FinishRefresh,
 * which waits on a worker thread before calling getDatas, while picking a date calls getDatas
 * directly. indexPage, search and packages are shared by all these paths, and packages is the list
 * the adapter draws from. The title bar's second action asks the server for the user's apply and
 * opens SelectAgencyActivity according to the reply.
 */
package com.norlafen.logistical.ui.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.wuzi.hlibrary.http.JsonCallback;
import com.norlafen.logistical.R;
import com.norlafen.logistical.adapter.LogisticalPackageAdapter;
import com.norlafen.logistical.app.App;
import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.app.UserManager;
import com.norlafen.logistical.listeners.TitleBarClickListener;
import com.norlafen.logistical.request.BaseVolleyRequest;
import com.norlafen.logistical.request.GetPackageListRequest;
import com.norlafen.logistical.response.BaseResponse;
import com.norlafen.logistical.response.CheckTodayPackageExistsResponse;
import com.norlafen.logistical.response.GetPackageListResponse;
import com.norlafen.logistical.ui.activity.SearchPackageActivity;
import com.norlafen.logistical.ui.activity.SelectAgencyActivity;
import com.norlafen.logistical.utils.DateUtil;
import com.norlafen.logistical.utils.MToastUtil;
import com.norlafen.logistical.views.PullToRefreshBase;
import com.norlafen.logistical.views.PullToRefreshListView;
import com.norlafen.logistical.views.TitleBar;
import com.norlafen.logistical.volley.HttpManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PackageFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Page number of the latest request. It is static, so every instance of this class shares it.
     */
    public static int indexPage = 1;
    /**
     * Rows requested per page by every load.
     */
    public static int sizePage = 20;
    private View rootView;
    private TitleBar titleView;
    public LogisticalPackageAdapter adapter;
    /**
     * This same list instance is handed to the adapter, so loads change it in place and then call
     * notifyDataSetChanged.
     */
    public List<GetPackageListResponse.LogisticalPackage> packages = new ArrayList<>();
    private PullToRefreshListView packageLv;
    private EditText searchConditionEt;
    private TextView searchTv;
    public boolean isFlash = false;
    /** The keyword and fields of the last load that replaced the list; pull-ups page through them. */
    private String[] search = {"", "", "", "", ""};

    /**
     * Runs one load for the pull-to-refresh control: type 1 for a pull-down, or type 2 for a
     * pull-up together with the page number to request.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        private Integer pageNum;
        private Integer pageSize;
        private Integer type;

        public FinishRefresh(Integer pageNum, Integer pageSize,Integer type) {
            this.pageNum = pageNum;
            this.pageSize = pageSize;
            this.type = type;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The request is sent only after this one-second pause on the worker thread. An
                // interrupt just cuts the pause short and the load still goes ahead.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // A pull-down always loads with blank fields, which drops any date filter. A pull-up
            // reuses search so it pages through the same result set.
            String[] fields = type == 1 ? new String[]{"", "", "", "", ""} : search;
            getDatas(fields[0], fields[1], fields[2], fields[3], fields[4], pageNum, pageSize, type);
            // The EditText may only be touched on the main thread, hence the post. A pull-up keeps
            // the search, and with it the date shown.
            App.sGlobalHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (type == 1) {
                        searchConditionEt.setText("");
                    }
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread once the request has been sent and stops the refresh
            // indicator. The list itself changes later, in the callback inside getDatas.
            packageLv.onRefreshComplete();
        }
    }

    public static PackageFragment newInstance() {
        PackageFragment fragment = new PackageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_package, container, false);
        Logger.d(getClass().getSimpleName() + "--->onCreateView");
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancels OkGo requests tagged with this fragment, which is the check sent by
        // checkTodayPackageExisting.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleView();
        findView();
        // The progress dialog shown for the first load is dismissed by either callback in
        // getDatas.
        showProgressDialog(getResources().getString(R.string.http_loading));
        // The first load asks for page 1 with no filter and replaces the empty list.
        getDatas("","" ,"" ,"" ,"" , 1, sizePage, 1);
    }

    private void findView() {
        packageLv = (PullToRefreshListView) rootView.findViewById(R.id.lv_package);
        searchConditionEt = (EditText) rootView.findViewById(R.id.et_search_condition);
        searchTv = (TextView) rootView.findViewById(R.id.bt_search);
        searchTv.setOnClickListener(this);
        adapter = new LogisticalPackageAdapter(getContext(), packages);
        packageLv.setAdapter(adapter);
        // ACTION_DOWN is consumed, so the EditText's own touch handling never starts and its text
        // comes only from the date dialog.
        searchConditionEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    showDatePickDlg();
                    return true;
                }
                return false;
            }
        });
        packageLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A row opens SelectAgencyActivity with its apply id only when
                // DateUtil.equalsTime() returns false; otherwise the tap does nothing.
                if (!DateUtil.equalsTime()) {
                    Intent intent = new Intent();
                    // The list position runs one ahead of the adapter index, so position 1 maps to
                    // adapter item 0.
                    GetPackageListResponse.LogisticalPackage logisticalPackage = (GetPackageListResponse.LogisticalPackage) adapter.getItem(position - 1);
                    intent.setClass(getActivity(),SelectAgencyActivity.class);
                    intent.putExtra(SelectAgencyActivity.LOGISTICAL_PACKAGE_APPLYID, logisticalPackage.getApplyId());
                    startActivity(intent);
                }
            }
        });

        // BOTH enables pull-down and pull-up, and the listener below handles each.
        packageLv.setMode(PullToRefreshBase.Mode.BOTH);

        packageLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Always page 1 and type 1, so getDatas resets indexPage and blanks search.
                new FinishRefresh(1, sizePage, 1).execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // indexPage is incremented before the request; a load that brings nothing sets it
                // back in getDatas.
                indexPage = indexPage + 1;
                new FinishRefresh(indexPage, sizePage, 2).execute();
            }
        });
    }

    private void getTitleView() {
        titleView = (TitleBar) rootView.findViewById(R.id.view_titleBar);
        titleView.setTitle(getString(R.string.package_info));
        titleView.setLeftBackState(View.INVISIBLE);
        titleView.setOnTitleListener(new TitleBarClickListener() {
            @Override
            public boolean onClick(int actionType) {
                // Action 0 logs the user out and closes the host activity, and action 1 checks for
                // an existing apply. Other values are ignored, and false is returned in every
                // case.
                switch (actionType){
                    case 0:
                        UserManager.getInstance().logout();
                        getActivity().finish();
                        break;
                    case 1:
                        checkTodayPackageExisting();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }


    @Override
    public void onClick(View view) {
        if (view.getId() ==R.id.bt_search){
            Intent intent = new Intent(getActivity(),SearchPackageActivity.class);
            // The result comes back under the request code ConfigData.SEARCH_PACKAGE_REQUEST.
            startActivityForResult(intent, ConfigData.SEARCH_PACKAGE_REQUEST);
        }
    }


    /**
     * Sends one package list request for the current user and merges the reply into packages: type
     * 1 replaces the list and type 2 appends a page. A type 2 load that fails or returns no rows
     * undoes the pull-up's increment. For example, with indexPage at 3 a pull-up asks for page 4,
     * and an empty reply sets it back to 3, so the next pull-up asks for page 4 again.
     */
    public void getDatas(String keyword, String field1,String field2,String field3,String field4, Integer pageNum, Integer pageSize, final Integer type) {
        // A load that replaces the list is page 1, so the next pull-up asks for page 2 of its search.
        if (type == 1) {
            indexPage = 1;
            search = new String[]{keyword, field1, field2, field3, field4};
        }
        new GetPackageListRequest(UserManager.getInstance().getUserId(), keyword, field1, field2, field3, field4, pageNum, pageSize, new BaseVolleyRequest.VolleyResponseContent() {
            @Override
            public void responseSuccess(BaseResponse baseResponse) {
                // Dismissed first in both callbacks, since the first load opens a dialog before
                // calling here.
                dissmissProgressDialog();
                if (baseResponse.operateSuccess()) {
                    GetPackageListResponse response = (GetPackageListResponse) baseResponse;
                    // Only a non-empty errData changes the list; an empty or missing one leaves
                    // the rows as they were.
                    if (response != null && response.getErrData() != null && response.getErrData().size() > 0) {
                        if (type == 1) {
                            // Clearing only inside the success branch keeps the old rows on screen
                            // when a pull-down load fails.
                            packages.clear();
                        }
                        packages.addAll(response.getErrData());
                        adapter.notifyDataSetChanged();
                    } else if (type == 2) {
                        indexPage--;
                    }
                } else {
                    if (type == 2) indexPage--;
                    // Response code 202 redraws the list, which a date search may already have
                    // emptied, and shows a toast only when the message is "no Data".
                    if(TextUtils.equals(baseResponse.getResponseCode(),"202")){
                        isFlash = true;
                        adapter.notifyDataSetChanged();
                        if(TextUtils.equals(baseResponse.getResponseMsg(),"no Data")){
                            MToastUtil.show(getContext(),"没有查询到相关包裹信息!");
                        }
                    }
                }
            }

            @Override
            public void responseFail() {
                // A network failure rolls back a pull-up the same way and shows the generic HTTP
                // error text.
                dissmissProgressDialog();
                if (type == 2) indexPage--;
                MToastUtil.show(getContext(), getResources().getString(R.string.http_error));
            }
        }).send();
    }

    protected void showDatePickDlg() {
        // The dialog opens on today's date from the device calendar.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePiker, int year, int month,
                                  int dayOfMonth) {
                String monthStr = "";
                String dayOMonth = "";
                // DatePicker months start at 0, so one is added, and single-digit months and days
                // get a leading zero. Month index 0 with day 5 gives "01" and "05", so the field
                // shows the year followed by "0105".
                if (((month + 1) + "").length() == 1) {
                    monthStr = "0" + (month + 1);
                } else {
                    monthStr = (month + 1) + "";

                }
                if ((dayOfMonth + "").length() == 1) {
                    dayOMonth = "0" + dayOfMonth;
                } else {
                    dayOMonth = dayOfMonth + "";

                }
                searchConditionEt.setText(year + monthStr + dayOMonth);
                // The text always holds at least the year, so this branch always runs. The list is
                // emptied and a type 1 load with the date as keyword follows, and getDatas stores
                // that keyword in search for later pull-ups.
                if(!TextUtils.isEmpty(searchConditionEt.getText().toString())){
                    isFlash = true;
                    packages.clear();
                    getDatas(searchConditionEt.getText().toString(),"" ,"" ,"" ,"" , 1, sizePage, 1);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();

    }
    private void checkTodayPackageExisting(){
        // The request body is the user id wrapped as {userId:<id>}, built by string concatenation.
        String json = "{userId:"+ UserManager.getInstance().getUserId() + "}";
        Logger.i("json:"+json);
        OkGo.<CheckTodayPackageExistsResponse>post(HttpManager.getURL(ConfigData.URL_CHECK_APPLY_BY_USER_ID))
                .tag(this)
                .upJson(json)
                .execute(new JsonCallback<CheckTodayPackageExistsResponse>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CheckTodayPackageExistsResponse> response) {
                        CheckTodayPackageExistsResponse data = response.body();
                        // Code 200 with data opens SelectAgencyActivity for that apply, and the
                        // LogisticalPackage built here only carries the apply id into the intent.
                        // Code 201 opens the same activity with no apply id, and any other code
                        // shows the server's message.
                        if("200".equals(data.getErrCode()) && data.getData() != null){
                            CheckTodayPackageExistsResponse.DataEntity dataEntity = data.getData();
                            Intent intent = new Intent();
                            GetPackageListResponse.LogisticalPackage logisticalPackage = new GetPackageListResponse.LogisticalPackage(dataEntity.getApplyId(),
                                    dataEntity.getApplyName(),
                                    dataEntity.getCreateDate(),
                                    dataEntity.getCustPersonCount(),
                                    dataEntity.getOpeartorName(),
                                    dataEntity.getRemark(),
                                    dataEntity.getLivaStatus());
                            intent.setClass(getActivity(),SelectAgencyActivity.class);
                            intent.putExtra(SelectAgencyActivity.LOGISTICAL_PACKAGE_APPLYID, logisticalPackage.getApplyId());
                            startActivity(intent);
                        }else if("201".equals(data.getErrCode())){
                            Intent intent = new Intent(getActivity(), SelectAgencyActivity.class);
                            startActivity(intent);
                        }else{
                            MToastUtil.show(getActivity(),data.getErrMsg());
                        }
                    }
                });
    }

}
