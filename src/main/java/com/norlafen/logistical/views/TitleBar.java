/*
 * A custom title bar that inflates its own layout of back button, title text, right text button,
 * right container and up icon, and configures them from XML attributes when it is constructed.
 * Clicks on the child views all arrive at onClick. That method may drop a click, depending on
 * DateUtil.equalsTime(), and otherwise turns the clicked view into an integer code for the single
 * registered TitleBarClickListener. Setters and getters let screens change texts, visibility and
 * backgrounds after inflation.
 */
package com.norlafen.logistical.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wuzi.hlibrary.utils.MKeyboardUtil;
import com.norlafen.logistical.R;
import com.norlafen.logistical.listeners.TitleBarClickListener;
import com.norlafen.logistical.utils.DateUtil;

@SuppressLint("DefaultLocale")
public class TitleBar extends RelativeLayout implements View.OnClickListener {
    private Button mBack;
    private TextView mTitleValue;
    private TextView mTitleAdd;
    private LinearLayout rightView;
    private TitleBarClickListener listener;
    private ImageView ivUp;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViewsById(context, attrs);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        findViewsById(context, attrs);
    }

    public TitleBar(Context context) {
        super(context);
        // Without attrs, obtainStyledAttributes gets null, so every attribute read in
        // findViewsById falls back to its default.
        findViewsById(context, null);

    }

    private void findViewsById(Context context, AttributeSet attrs) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children directly to this
        // RelativeLayout, so the findViewById calls below can reach them.
        layoutInflater.inflate(R.layout.view_title_bar, this);

        mBack = findViewById(R.id.mBack);
        mTitleValue = findViewById(R.id.mTitleValue);
        mTitleAdd = findViewById(R.id.mTitleAdd);
        rightView = findViewById(R.id.ly_right_view);
        ivUp = findViewById(R.id.iv_up);

        // Attribute indices within R.styleable.TitleBar
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.TitleBar);
        // When an attribute is absent, the back and right text buttons are visible, the right
        // container is hidden and finish-on-back is off.
        String title = typedArray.getString(R.styleable.TitleBar_tbTitle);
        boolean showBack = typedArray
                .getBoolean(
                        R.styleable.TitleBar_tbBackVisible, true);
        boolean showRightView = typedArray
                .getBoolean(
                        R.styleable.TitleBar_tbRightViewVisible, false);

        boolean titleRightBtn=typedArray.getBoolean(R.styleable.TitleBar_tbAddVisible, true);

        final boolean bFinishOnClick = typedArray.getBoolean(
                R.styleable.TitleBar_tbToFinishOnBack, false);
        // All values are read before recycle, because the TypedArray must not be used after it is
        // recycled.
        typedArray.recycle();

        if (title != null) {
            mTitleValue.setText(title);
        }
        if (!showBack) {
            mBack.setVisibility(View.GONE);
        }

        if (showRightView) {
            rightView.setVisibility(View.VISIBLE);
        } else {
            rightView.setVisibility(View.GONE);
        }

        if (titleRightBtn){
            mTitleAdd.setVisibility(View.VISIBLE);
        }else {
            mTitleAdd.setVisibility(View.GONE);
        }

        // Listeners are attached before the finish handler. When tbToFinishOnBack is true, the
        // lambda then replaces this as mBack's listener, so back clicks never reach the
        // TitleBarClickListener.
        setListener();

        if (bFinishOnClick) {
            mBack.setOnClickListener(view -> {
                // Outside an Activity context the back click does nothing; inside one, the
                // keyboard is hidden, RESULT_OK is set and the Activity finishes.
                if (getContext() instanceof Activity) {
                    MKeyboardUtil.hideKeyboard(view);
                    ((Activity) getContext()).setResult(Activity.RESULT_OK);
                    ((Activity) getContext()).finish();
                }
            });
        }
    }

    /**
     * Callers can fill or style this container; it stays hidden unless tbRightViewVisible is true
     * or its visibility is changed here.
     */
    public LinearLayout getRightView(){
      return rightView;
    }

    public ImageView getIvUp(){
        return ivUp;
    }

    private void setListener() {
        // In the layout editor no click listeners are attached.
        if (!isInEditMode()) {
            mTitleAdd.setOnClickListener(this);
            mBack.setOnClickListener(this);
            rightView.setOnClickListener(this);
        }
    }

    public void setTitle(String title) {
        // Null or empty titles are ignored, which leaves the previous text, such as the XML
        // tbTitle.
        if (mTitleValue != null && !TextUtils.isEmpty(title)) {
            mTitleValue.setText(title);
        }
    }

    /**
     * The state is passed straight to setVisibility, so it should be View.VISIBLE, INVISIBLE or
     * GONE.
     */
    public void setLeftBackState(int state) {
        if (mBack != null) {
            mBack.setVisibility(state);
        }
    }

    public void setLeftBackText(String txt) {
        if (mBack != null) {
            mBack.setText(txt);
        }
    }

    public void setRightButtonState(int state) {
        if (mTitleAdd != null) {
            mTitleAdd.setVisibility(state);
        }
    }

    public void setRightText(String string) {
        if (this.mTitleAdd != null) {
            mTitleAdd.setText(string);
            // Turns the right button into a plain label: white text, and background resource 0
            // clears any background set by setRightBackground.
            this.mTitleAdd.setTextColor(getResources().getColor(R.color.white));
            this.mTitleAdd.setBackgroundResource(0);
        }
    }

    public TextView getmTitleAdd() {
        return mTitleAdd;
    }

    public void setRightBackground(int resID) {
        if (this.mTitleAdd != null) {
            mTitleAdd.setBackgroundResource(resID);
        }
    }

    @Override
    public void onClick(View v) {
        // A click for which DateUtil.equalsTime() returns true is discarded before any code is
        // dispatched.
        if (DateUtil.equalsTime()) {
            return;
        }

        // Click codes: 0 back, 1 right text, 2 right view, 3 up icon
        switch (v.getId()) {
            case R.id.mTitleAdd:
                if (listener != null) {
                    listener.onClick(1);
                }
                break;
            case R.id.mBack:
                if (listener != null) {
                    listener.onClick(0);
                }
                break;
            case R.id.ly_right_view:
                if (listener != null) {
                    listener.onClick(2);
                }
                break;

            case R.id.iv_up:
                if (listener != null) {
                    listener.onClick(3);
                }
                break;
        }
    }

    /**
     * Only one listener is kept: a later call replaces the earlier one, and null stops all
     * dispatch.
     */
    public void setOnTitleListener(TitleBarClickListener listener) {
        this.listener = listener;
    }

    /**
     * Its default onClick passes the click code to processingListener and returns that method's
     * result.
     */
    public interface OnTitleListener extends TitleBarClickListener {
        boolean processingListener(int state);

        default boolean onClick(int id) { return processingListener(id); }
    }
}
