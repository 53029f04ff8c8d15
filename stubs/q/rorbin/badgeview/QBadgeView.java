// Stand-in for the BadgeView library: draws the number in a small filled circle over a corner of
// the bound view. It sits in the overlay of the target's parent and follows the target's layout;
// number 0 hides it.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class QBadgeView extends View implements Badge, View.OnLayoutChangeListener {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private int gravity = Gravity.END | Gravity.TOP;
    private int number;
    private View target;
    private ViewGroup host;

    public QBadgeView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        size = (int) (18 * density);
        circlePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setVisibility(GONE);
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        place();
        return this;
    }

    @Override
    public Badge bindTarget(View target) {
        if (target != this.target) {
            if (this.target != null) {
                this.target.removeOnLayoutChangeListener(this);
                host.getOverlay().remove(this);
            }
            this.target = target;
            host = (ViewGroup) target.getParent();
            host.getOverlay().add(this);
            target.addOnLayoutChangeListener(this);
            place();
        }
        return this;
    }

    @Override
    public Badge setBadgeNumber(int number) {
        this.number = number;
        // A negative number hides the badge in this stub, whereas the BadgeView library draws a
        // dot with no number; and any number over 99 is drawn in full here, where the library by
        // default shows "99+".
        setVisibility(number > 0 ? VISIBLE : GONE);
        place();
        invalidate();
        return this;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        place();
    }

    /** Lays the badge out at the gravity corner of the target, in the parent's coordinates. */
    private void place() {
        if (target == null) {
            return;
        }
        int width = Math.max(size, (int) textPaint.measureText(String.valueOf(number)) + size / 2);
        Rect targetRect = new Rect(target.getLeft(), target.getTop(), target.getRight(), target.getBottom());
        Rect out = new Rect();
        Gravity.apply(gravity, width, size, targetRect, out, target.getLayoutDirection());
        layout(out.left, out.top, out.right, out.bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, circlePaint);
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(String.valueOf(number), getWidth() / 2f, baseline, textPaint);
    }
}
