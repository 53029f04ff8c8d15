/*
 * A full-width, wrap-content popup that lists the selected ProjectEntity items. The user can
 * remove one item or clear them all. bindEvent builds the adapter from the list passed in. Tapping
 * an item's child view notifies the ClickListener and then removes that item from the list. The
 * clear-all text opens a DialogPopup to confirm. On OK, the listener is notified, the list is
 * emptied, and both popups close. The list is changed in place, so the caller's list changes too.
 */
package com.norlafen.logistical.views.popupwindow;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.norlafen.logistical.R;
import com.norlafen.logistical.adapter.ProjectAddAdapter;
import com.norlafen.logistical.response.ProjectEntity;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class ProjectSelectedPopup extends BasePopupWindow implements View.OnClickListener {
    private TextView tvClear;
    private RecyclerView recyclerView;
    private ProjectAddAdapter addAdapter;
    private List<ProjectEntity> projectBeans;
    private View popupView;
    private Activity activity;
    private ClickListener listener;

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public ProjectSelectedPopup(Activity activity, List<ProjectEntity> beans) {
        super(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        this.projectBeans = beans;
        setAutoLocatePopup(true);
        bindEvent();
    }

    /**
     * The removal and clear handlers read this field, not a saved copy. After this call they act
     * on the new list.
     */
    public void setProjectBeans(List<ProjectEntity> beans) {
        this.projectBeans = beans;
        if (addAdapter != null) {
            addAdapter.setNewData(beans);
        }
    }

    @Override
    protected Animation initShowAnimation() {
        return getDefaultAlphaAnimation();
    }

    @Override
    public View onCreatePopupView() {
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_project_selected, null);
        return popupView;
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.popup_anima);
    }

    private void bindEvent() {
        addAdapter = new ProjectAddAdapter(R.layout.item_add_project, projectBeans);
        // The listener gets the entity before it is removed. Example: with three items, a tap at
        // position 1 reports the second entity, and then the list drops to two.
        // notifyDataSetChanged redraws every row.
        addAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (listener != null) {
                listener.remove(projectBeans.get(position));
            }
            projectBeans.remove(position);
            adapter.notifyDataSetChanged();
        });
        // The lookups and the RecyclerView setup run only if onCreatePopupView has already
        // inflated popupView. Otherwise the adapter is created here but not attached.
        if (null != popupView) {
            tvClear = (TextView) popupView.findViewById(R.id.tv_delete_all);
            tvClear.setOnClickListener(this);
            recyclerView = (RecyclerView) popupView.findViewById(R.id.recycler_selected);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(addAdapter);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_delete_all) {
            // A new confirmation dialog is built on every tap. Its callbacks capture it so they
            // can dismiss it.
            DialogPopup  dialog = new DialogPopup(activity, "提示", "您确定要清空所选的项目吗？");
            dialog.setDialogClickListener(new DialogPopup.DialogClickListener() {
                @Override
                public void okListener() {
                    // clear receives the same list object before it is emptied. A listener that
                    // keeps this reference will see it become empty straight after.
                    if (listener != null) {
                        listener.clear(projectBeans);
                    }
                    projectBeans.clear();
                    dialog.dismiss();
                    // The dialog closes first and then this popup closes, so the emptied list is
                    // never shown.
                    dismiss();
                }

                @Override
                public void cancelListener() {
                    dialog.dismiss();
                }
            });
            dialog.showPopupWindow();
        }
    }

    private void updateStatus() {
        for (ProjectEntity bean : projectBeans) {
            bean.setSelected(0);
        }
    }

    @Override
    protected Animation initExitAnimation() {
        return null;
    }

    /**
     * clear gets the whole list, and remove gets a single entity. Each call happens before that
     * data leaves the list.
     */
    public interface ClickListener {

        void clear(List<ProjectEntity> beans);

        void remove(ProjectEntity bean);
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

}
