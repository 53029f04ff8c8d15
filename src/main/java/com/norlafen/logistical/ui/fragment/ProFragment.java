/*
 * Serves as the base for a page of selectable projects, loaded page by page into a RecyclerView
 * with pull-down refresh and load-more. Subclasses supply getData, which can read page, searchStr
 * and agencyId. This class owns the list, the paging counter and the selection rules, and
 * finishRequest closes both refresh states and the progress dialog. dealClickItem toggles a row
 * and reports it to the OnSelectListener. cancel, clearAll, addRefreshData and reduceSelectRefresh
 * bring the rows back in line with the selection kept by the host ProjectAddNewActivity.
 */
package com.norlafen.logistical.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.wuzi.hlibrary.utils.MStringUtil;
import com.norlafen.logistical.R;
import com.norlafen.logistical.adapter.ProjectAddAdapter;
import com.norlafen.logistical.response.ProjectEntity;
import com.norlafen.logistical.ui.activity.ProjectAddNewActivity;
import com.norlafen.logistical.utils.MToastUtil;
import com.norlafen.logistical.utils.ProjectManager;

import java.util.ArrayList;
import java.util.List;

public abstract class ProFragment extends BaseFragment {

    /**
     * Argument key read in onCreate. agencyId is stamped onto each project the user selects.
     */
    private static final String ARG_AGENCYID = "agencyId";
    private static final String ARG_PARAM2 = "param2";
    protected String agencyId;
    private String mParam2;
    /**
     * When set, only projects whose toOrgId equals it can be selected; null allows any project.
     */
    private String selectOrgId;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    protected ProjectAddAdapter addAdapter;
    protected List<ProjectEntity> projects;
    /**
     * Page for the next getData call. It becomes 1 after a pull-down or setSearchTextAndPage, and
     * load-more increments it before the call.
     */
    protected int page = 1;

    protected String searchStr;
    protected OnSelectListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            agencyId = getArguments().getString(ARG_AGENCYID);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hos_project, container,
                false);
        // Binding here fills recyclerView and refreshLayout before initView uses them in
        // onActivityCreated.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        getData();
    }

    public void setSelectOrgId(String selectOrgId) {
        this.selectOrgId = selectOrgId;
    }

    private void initView() {
        // Created here and shared with addAdapter, so rows added to it appear after a notify.
        projects = new ArrayList<>();
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                page = 1;
                getData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                page++;
                getData();
            }
        });

        addAdapter = new ProjectAddAdapter(R.layout.item_add_project, projects);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        addAdapter.bindToRecyclerView(recyclerView);
    }

    /**
     * Unselecting always succeeds and reports the row itself to listener.cancel. Selecting is
     * refused with a toast when selectOrgId is set to another organisation: with selectOrgId "A"
     * and toOrgId "B" the row stays unchanged. A successful select records agencyId as the row's
     * org and passes a clone to listener.select.
     */
    protected void dealClickItem(BaseQuickAdapter adapter, ProjectEntity entity){
        //点击切换
        if (entity.isSelected() == 1) {
            entity.setSelected(0);
            if (listener != null) {
                listener.cancel(entity);
            }
            adapter.notifyDataSetChanged();
        } else {
            if(selectOrgId!= null&& !selectOrgId.equals(entity.getToOrgId())){
                MToastUtil.show(getActivity(), "所选项目不属于同一个检验机构");
                return;
            }
            entity.setSelected(1);
            entity.setOrgId(agencyId);
            if (listener != null) {
                listener.select(entity.clone());
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Closes both the refresh and the load-more states whichever one started the load, then
     * dismisses the dialog.
     */
    protected void finishRequest() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        dissmissProgressDialog();
    }

    public void setListenter(OnSelectListener listener) {
        this.listener = listener;
    }

    public abstract void getData();

    /**
     * Only sets the search text and resets the page; the caller must call getData to load.
     */
    public void setSearchTextAndPage(String searchText) {
        this.searchStr = searchText;
        page = 1;
    }

    /**
     * Unselects every row with the same test item id but does not redraw; notifyDataChangeed does
     * that.
     */
    public void cancel(ProjectEntity entity) {
        if (!MStringUtil.isEmptyList(projects)) {
            for (ProjectEntity project : projects) {
                if (project.getTestItemId().equals(entity.getTestItemId())) {
                    project.setSelected(0);
                }
            }
        }
    }
    /**
     * Returns null, after logging, when the host is not a ProjectAddNewActivity or the call
     * throws.
     */
    protected ArrayList<ProjectEntity> getSelectPros(){
        try{
            ProjectAddNewActivity activity = (ProjectAddNewActivity) getActivity();
           return activity.getSelectPros();
        }catch (Exception e){
            Logger.d(e.toString());
        }
        return null;
    }
    /**
     * Also drops the organisation restriction, so the next selection may come from any
     * organisation.
     */
    public void clearAll(){
        for (ProjectEntity entity: projects) {
            entity.setSelected(0);
        }
        setSelectOrgId(null);
        addAdapter.notifyDataSetChanged();
    }
    public void addRefreshData(){
        // Skipped until initView has created the list. The host's selection is read once per
        // ProjectManager call, with the add step run before the cancel step.
        if(projects!= null){
            ProjectManager.judgeEqualAndAdd(projects, getSelectPros());
            ProjectManager.judgeEqualAndCancel(projects, getSelectPros());
            addAdapter.notifyDataSetChanged();
        }
    }
    public void reduceSelectRefresh(){
        if(projects!= null){
            ProjectManager.judgeEqualAndDelete(projects, getSelectPros());
            addAdapter.notifyDataSetChanged();
        }
    }

    //通知数据结果更新
    public void notifyDataChangeed() {
        addAdapter.notifyDataSetChanged();
    }


    /**
     * select receives a copy of the row, while cancel receives the row itself.
     */
    public interface OnSelectListener {

        void select(ProjectEntity entity);

        void cancel(ProjectEntity entity);
    }

}
