/*
 * Loads the agency's records page by page into the inherited projects list and makes every
 * selection go through a server check first. A tap on a row or on iv_choose sends a
 * CheckRecordRequest for that entity. Only a successful check passes it on to dealClickItem, and a
 * failed check shows the server message and drops the row. A long press asks for confirmation and
 * sends a delete request, and the row is removed only when the server reports success. The loading
 * and checking requests both run under BaseFragment's progress dialog.
 */
package com.norlafen.logistical.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norlafen.logistical.R;
import com.norlafen.logistical.request.BaseVolleyRequest;
import com.norlafen.logistical.request.CheckRecordRequest;
import com.norlafen.logistical.request.DeleteHostProRecordItemRequest;
import com.norlafen.logistical.request.GetRecordListRequest;
import com.norlafen.logistical.response.BaseResponse;
import com.norlafen.logistical.response.HosProResponse;
import com.norlafen.logistical.response.ProjectEntity;
import com.norlafen.logistical.utils.MToastUtil;
import com.norlafen.logistical.utils.ProjectManager;

import java.util.List;

public class HosProFragment extends ProFragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        itemClick();
    }

    @Override
    public void getData() {
        // With no agency id, only a toast is shown and no request is sent.
        if (agencyId == null) {
            MToastUtil.show(getContext(), "机构id不能为空");
            return;
        }
        showProgressDialog("加载中");
        GetRecordListRequest recordListRequest = new GetRecordListRequest(agencyId, page, searchStr, new BaseVolleyRequest.VolleyResponseContent() {
            @Override
            public void responseSuccess(BaseResponse response) {
                HosProResponse hosProResponse = (HosProResponse) response;
                if (hosProResponse != null && hosProResponse.getData() != null
                        && hosProResponse.getData().getItemRecordList() != null) {
                    // Page 1 replaces the list, while later pages are appended.
                    if (page == 1) {
                        projects.clear();
                    }
                    List<ProjectEntity> newData = hosProResponse.getData().getItemRecordList();
                    //新数据判断是否重复添加
                    ProjectManager.judgeEqualAndAdd(newData, getSelectPros());
                    projects.addAll(newData);
                    addAdapter.notifyDataSetChanged();
                    //上拉加载的状态
                    if (projects.size() >= hosProResponse.getData().getTotalCount()) {
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        refreshLayout.setEnableLoadMore(true);
                    }
                }
                // Runs even when the reply has no record list, in which case projects is left as
                // it was.
                finishRequest();
            }

            @Override
            public void responseFail() {

                finishRequest();
            }
        });
        recordListRequest.send();
    }


    /**
     * adapter的点击事件（可复选）
     *
     */
    private void itemClick() {
        // Unlike a plain selection, a tap first goes through check, so dealClickItem runs only
        // after the server accepts the record.
        addAdapter.setOnItemClickListener((adapter, view, position) -> {
            check(adapter, position);
        });
        addAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_choose) {
                check(adapter, position);
            }
        });
        addAdapter.setOnItemLongClickListener((adapter,view,position) -> {
            // The dialog reads the record from the adapter, and a successful delete removes that
            // record from projects.
            ProjectEntity item = (ProjectEntity) adapter.getItem(position);
            // The dialog names the pressed record, and the positive button deletes exactly that
            // captured item.
            new AlertDialog.Builder(getContext())
                    .setTitle("提示")//设置对话框标题
                    .setIcon(R.drawable.icon_delete)
                    .setMessage("确定删除项目：" + item.getName() + "吗?")//设置显示的内容
                    .setPositiveButton("确定", (dialog, which) -> {//添加确定按钮
                        DeleteHostProRecordItemRequest deleteRecord = new DeleteHostProRecordItemRequest(item.getId(), new BaseVolleyRequest.VolleyResponseContent() {
                            @Override
                            public void responseSuccess(BaseResponse response) {
                                // When the server reports failure, the list is left untouched and
                                // its error text is shown.
                                if (response.operateSuccess()) {
                                    // Removal is by object, not by position, so the right row goes
                                    // even if the list has shifted since the long press.
                                    projects.remove(item);
                                    addAdapter.notifyDataSetChanged();
                                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, response.getErrMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void responseFail() {
                                Toast.makeText(context, "删除失败,请重试", Toast.LENGTH_SHORT).show();
                            }
                        });
                        deleteRecord.send();
                        // The dialog closes as soon as the request is sent, and the result later
                        // appears only as a toast.
                        dialog.dismiss();
                    }).setNegativeButton("取消", (dialog, which) -> {//添加返回按钮
                dialog.dismiss();
            }).create().show();//在按键响应事件中显示此对话框
            // Returning true reports the long press as handled.
            return true;
        });
    }


    /**
     * The entity is read once, at call time, so both callbacks act on that same entity even if
     * positions change while the check is in flight.
     */
    private void check(BaseQuickAdapter adapter, int position) {
        showProgressDialog("校验中...");
        ProjectEntity entity = projects.get(position);
        CheckRecordRequest checkRecordRequest = new CheckRecordRequest(entity, new BaseVolleyRequest.VolleyResponseContent() {
            @Override
            public void responseSuccess(BaseResponse response) {

                if (response.operateSuccess()) {
                    dealClickItem(adapter, entity);
                } else {
                    //校验失败，去除项目
                    MToastUtil.show(getContext(), response.getErrMsg());
                    // A rejected record is taken out of the list by object, so it cannot be picked
                    // again from this page.
                    projects.remove(entity);
                    adapter.notifyDataSetChanged();
                }
                dissmissProgressDialog();
            }

            @Override
            public void responseFail() {
                // On a network failure the row stays in place and the dialog is closed, so the
                // user can tap it again.
                MToastUtil.netError(getContext());
                dissmissProgressDialog();
            }
        });
        checkRecordRequest.send();
    }
}
