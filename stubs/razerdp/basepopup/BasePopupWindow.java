// Stand-in for the BasePopup library's BasePopupWindow: a PopupWindow around the view the subclass
// builds, with show/exit animations on the subclass's animated view.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {

    private final Context context;
    private final View popupView;
    private final View animaView;
    private final PopupWindow popupWindow;
    private boolean autoLocate;

    public BasePopupWindow(Context context) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public BasePopupWindow(Context context, int width, int height) {
        this.context = context;
        popupView = onCreatePopupView();
        animaView = initAnimaView();
        popupWindow = new PopupWindow(popupView, width, height, true);
        // A background lets back and taps outside dismiss the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(v -> dismiss());
        }
    }

    protected abstract Animation initShowAnimation();

    /**
     * Played on the animated view before the window closes; none by default.
     */
    protected Animation initExitAnimation() {
        return null;
    }

    protected abstract View onCreatePopupView();

    /**
     * The view the show and exit animations play on.
     */
    protected abstract View initAnimaView();

    /**
     * A click on this view closes the window; null for none.
     */
    protected abstract View getClickToDismissView();

    public View createPopupById(int layoutResId) {
        return LayoutInflater.from(context).inflate(layoutResId, null);
    }

    public View findViewById(int id) {
        return popupView.findViewById(id);
    }

    public View getPopupWindowView() {
        return popupView;
    }

    public Context getContext() {
        return context;
    }

    protected Animation getDefaultScaleAnimation() {
        Animation animation = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        return animation;
    }

    protected Animation getDefaultAlphaAnimation() {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        return animation;
    }

    public void setViewClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * With auto-locate the window drops down from the anchor, or opens above it when there is no
     * room below; without it, it always opens just below the anchor.
     */
    public void setAutoLocatePopup(boolean autoLocate) {
        this.autoLocate = autoLocate;
    }

    /**
     * Shows the window in the middle of the activity's screen.
     */
    public void showPopupWindow() {
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        startShowAnimation();
    }

    public void showPopupWindow(View anchor) {
        if (autoLocate) {
            popupWindow.showAsDropDown(anchor);
        } else {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] + anchor.getHeight());
        }
        startShowAnimation();
    }

    private void startShowAnimation() {
        Animation animation = initShowAnimation();
        if (animaView != null && animation != null) {
            animaView.startAnimation(animation);
        }
    }

    /**
     * Plays the exit animation, if any, then closes the window.
     */
    public void dismiss() {
        if (!popupWindow.isShowing()) {
            return;
        }
        Animation animation = initExitAnimation();
        if (animaView == null || animation == null) {
            popupWindow.dismiss();
            return;
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                popupWindow.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        animaView.startAnimation(animation);
    }
}
