/*
 * A confirmation popup with a title, a message and two buttons. It is built on BasePopupWindow.
 * The constructor looks up the views in the popup_dialog layout, sets the two texts, and sends
 * clicks on both buttons to onClick. onClick then passes each click on to an optional
 * DialogClickListener. The listener can be set after construction, because it is read only when a
 * click happens. The caller must dismiss the popup; the code here never does.
 */
package com.norlafen.logistical.views.popupwindow;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.norlafen.logistical.R;

import razerdp.basepopup.BasePopupWindow;

public class DialogPopup extends BasePopupWindow implements View.OnClickListener {
    private TextView ok;
    private TextView cancel;
    TextView tvTitle;
    TextView tvContent;
    /**
     * DialogPopup_ViewBinding assigns this field. The constructor here never sets it.
     */
    @BindView(R.id.popup_anima)
    RelativeLayout popupAnima;


    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }

    private DialogClickListener dialogClickListener;

    public DialogPopup(Activity activity, String tittle, String content) {
        super(activity);
        // These lookups read the popup_dialog layout that onCreatePopupView returns.
        tvTitle = (TextView) findViewById(R.id.title);
        tvContent = (TextView) findViewById(R.id.content);
        ok = (TextView) findViewById(R.id.ok);
        cancel = (TextView) findViewById(R.id.cancel);
        tvTitle.setText(tittle);
        tvContent.setText(content);
        setViewClickListener(this, ok, cancel);
    }

    @Override
    protected Animation initShowAnimation() {
        // An empty set with no child animations, so nothing visibly animates when the popup shows.
        return new AnimationSet(false);
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_dialog);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_anima);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view fall through and are ignored. With no listener set, neither
        // button does anything, and that includes not closing the popup.
        switch (v.getId()) {
            case R.id.ok:
                if (dialogClickListener != null) {
                    dialogClickListener.okListener();
                }
                break;
            case R.id.cancel:
                if (dialogClickListener != null) {
                    dialogClickListener.cancelListener();
                }
                break;
        }
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    public interface DialogClickListener {
        void okListener();

        void cancelListener();
    }
}
