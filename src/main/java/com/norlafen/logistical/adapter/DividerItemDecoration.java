/*
 * A RecyclerView decoration that draws the theme's listDivider drawable after each child, either
 * below it (VERTICAL_LIST) or to its right (HORIZONTAL_LIST). getItemOffsets reserves exactly the
 * drawable's intrinsic height or width, and onDraw paints the divider into that reserved gap, so
 * the two must stay in step. The orientation is checked in setOrientation, so only the two
 * constants are accepted.
 */
package com.norlafen.logistical.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;
    /**
     * Attribute set used to read the current theme's list divider drawable in the constructor.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    private Drawable mDrawable;
    private int mOrientation;

    public DividerItemDecoration(Context context, int orientation) {
        // Reads index 0 of ATTRS and then recycles the TypedArray, so the drawable is fetched only
        // once per decoration.
        final TypedArray mTa = context.obtainStyledAttributes(ATTRS);
        mDrawable = mTa.getDrawable(0);
        mTa.recycle();
        setOrientation(orientation);
    }

    /**
     * Any value besides 0 or 1 throws IllegalArgumentException, so onDraw and getItemOffsets
     * always hit one of their two branches.
     */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    /**
     * 沿着水平或者垂直辅助线，绘制一个矩形填充对应空白
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else if (mOrientation == HORIZONTAL_LIST) {
            drawHorizontal(c, parent);
        }
    }

    /**
     * Draws a vertical strip right of each visible child, spanning the parent's padded height. A
     * child with right edge 200, right margin 8 and a divider 2 wide gets a strip from x=208 to
     * x=210.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int size = parent.getChildCount();
        for (int i = 0; i < size; i++) {
            //获取每个Item View
            final View child = parent.getChildAt(i);
            //获取Item 的边距
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            //绘制Item的轮廓范围
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDrawable.getIntrinsicWidth();
            mDrawable.setBounds(left, top, right, bottom);
            mDrawable.draw(c);
        }
    }

    /**
     * Draws a horizontal strip under each visible child, spanning the parent's padded width.
     * Bottom 300, bottom margin 4 and height 1 give y=304 to y=305.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childs = parent.getChildCount();
        for (int i = 0; i < childs; i++) {
            //获取每个Item View
            final View view = parent.getChildAt(i);
            RecyclerView recyclerView = new RecyclerView(parent.getContext());
            //获取Item 的边距
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            //绘制Item的轮廓范围
            final int top = view.getBottom() + params.bottomMargin;
            final int bottom = top + mDrawable.getIntrinsicHeight();
            mDrawable.setBounds(left, top, right, bottom);
            mDrawable.draw(c);
        }
    }

    /**
     * 测量每个item 里面塞入的大小，通过获取Drawable的宽高
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (mOrientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, mDrawable.getIntrinsicHeight());
        } else if (mOrientation == HORIZONTAL_LIST) {
            outRect.set(0, 0, mDrawable.getIntrinsicWidth(), 0);
        }
    }

}
