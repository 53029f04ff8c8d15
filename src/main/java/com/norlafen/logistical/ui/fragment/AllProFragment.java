/*
 * Loads the agency's projects page by page into the inherited projects list and adapter, and lets
 * the user pick rows. getData sends a GetProjectRequest built from agencyId, searchStr and page.
 * On a reply with data, page 1 replaces the list and later pages append to it, and load-more is
 * switched off once the list reaches the reply's total count. Both reply paths end in
 * finishRequest.
 */
package com.norlafen.logistical.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.orhanobut.logger.Logger;
import com.norlafen.logistical.R;
import com.norlafen.logistical.request.BaseVolleyRequest;
import com.norlafen.logistical.request.GetProjectRequest;
import com.norlafen.logistical.response.BaseResponse;
import com.norlafen.logistical.response.GetProjectRes;
import com.norlafen.logistical.response.ProjectEntity;
import com.norlafen.logistical.utils.MToastUtil;
import com.norlafen.logistical.utils.ProjectManager;

import java.util.List;

public class AllProFragment extends ProFragment {


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A tap on a row and a tap on its iv_choose icon both pass the entity at that position in
        // projects to dealClickItem.
        itemClick();
    }

    /**
     * adapter的点击事件（可复选）
     *
     */
    private void itemClick() {
        addAdapter.setOnItemClickListener((adapter, view, position) -> {
            dealClickItem(adapter, projects.get(position));
        });
        addAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ProjectEntity bean = projects.get(position);
            if (view.getId() == R.id.iv_choose) {
                dealClickItem(adapter, bean);
            }
        });
    }

    @Override
    public void getData() {
        Logger.d("请求数据---->getData");
        // With no agency id, a toast is shown and no request or progress dialog is started.
        if (agencyId == null) {
            MToastUtil.show(getContext(), "机构id不能为空");
            return;
        }
        showProgressDialog("加载中");
        GetProjectRequest projectRequeset = new GetProjectRequest(agencyId, searchStr, page, new BaseVolleyRequest.VolleyResponseContent() {
            @Override
            public void responseSuccess(BaseResponse response) {
                GetProjectRes projectRes = (GetProjectRes) response;
                if (projectRes != null && projectRes.getData() != null
                        && projectRes.getData().getResultData() != null) {
                    // Page 1 means a fresh load, so old rows are dropped, while page 2 and later
                    // add to what is already shown.
                    if (page == 1) {
                        projects.clear();
                    }
                    List<ProjectEntity> newData = projectRes.getData().getResultData();

                    //新数据判断是否重复添加
                    ProjectManager.judgeEqualAndAdd(newData, getSelectPros());
                    projects.addAll(newData);
                    addAdapter.notifyDataSetChanged();
                    //上拉加载的状态
                    if (projects.size() >= projectRes.getData().getPage().getTotalCount()) {
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        refreshLayout.setEnableLoadMore(true);
                    }
                }
                // Also reached when the reply is null or lacks result data, in which case the list
                // is left unchanged.
                finishRequest();
            }

            @Override
            public void responseFail() {

                finishRequest();
            }
        });
        projectRequeset.send();
    }
}
