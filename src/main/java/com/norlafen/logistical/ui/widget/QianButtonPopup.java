/*
 * Popup menu with two buttons that reports the tapped one to a listener as an action code: 1 for
 * the again-scan button and 2 for the look-list button. Its layout comes from onCreatePopupView.
 * Every constructor calls initView after the super constructor to find both buttons and register
 * this popup as their click handler.
 */
package com.norlafen.logistical.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.norlafen.logistical.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 签收按钮弹窗
 */
public class QianButtonPopup extends BasePopupWindow implements View.OnClickListener{
    private TextView tvAgainScan;
    private TextView tvLookQianList;
    /**
     * Null when the one- or three-argument constructor is used; clicks are then ignored until
     * setListener is called.
     */
    private QianButtonPopupItemClickListener listener;

    public QianButtonPopup(Context context,QianButtonPopupItemClickListener listener) {
        super(context);
        this.listener = listener;
        initView();
    }

    private void initView(){
        tvAgainScan = (TextView)findViewById(R.id.popup_again_scan_btn);
        tvLookQianList = (TextView)findViewById(R.id.popup_look_qian_list_btn);
        tvAgainScan.setOnClickListener(this);
        tvLookQianList.setOnClickListener(this);
    }


    public QianButtonPopup(Context context) {
        super(context);
        initView();
    }

    public QianButtonPopup(Context context, int width, int height) {
        super(context, width, height);
        initView();
    }

    public void setListener(QianButtonPopupItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected Animation initShowAnimation() {
        return getDefaultScaleAnimation();
    }

    @Override
    public View getClickToDismissView() {
        // The whole popup view is returned as the click-to-dismiss view.
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_qian_pulldown_menu);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_qian_pulldown_menu_anim);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.popup_again_scan_btn:
                if (listener != null)
                listener.callback(1);
                break;
            case R.id.popup_look_qian_list_btn:
                if (listener != null)
                listener.callback(2);
                break;
        }
    }

    public interface QianButtonPopupItemClickListener{
        void callback(int action);
    }
}
