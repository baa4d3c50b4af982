/*
 * Lays out and paints grid dividers for a RecyclerView that uses a GridLayoutManager or a
 * StaggeredGridLayoutManager. A Builder collects colors and sizes, converting sizes from dp to px,
 * and build() hands the builder itself to the decoration. The decoration keeps the builder as its
 * live config but copies the colors into two Paints only once. getItemOffsets reserves room on
 * each item's left, right and bottom so the divider width is shared evenly across columns, and
 * applySpacing then adds optional edge and inner spacing. onDraw paints a bar under and to the
 * right of every attached child in that space, and when hasHeader is set, adapter position 0 gets
 * neither offsets nor bars and later positions are shifted down by one.
 */
package com.teldaren.circlebuy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.View;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Held by reference, so later changes to the builder's sizes or flags take effect on the next
     * layout or draw, while colors only change through applyConfig.
     */
    Builder config;
    /**
     * 竖直方向
     */
    Paint verticalPaint;
    /**
     * 水平方向
     */
    Paint horizontalPaint;

    public GridDividerDecoration(Builder config) {
        applyConfig(config);
    }

    /**
     * 应用配置
     */
    void applyConfig(Builder config) {
        this.config = config;
        // Both Paints are rebuilt on every call, so calling this again is how new colors get
        // picked up.
        verticalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        verticalPaint.setStyle(Paint.Style.FILL);
        verticalPaint.setColor(config.verticalColor);
        horizontalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        horizontalPaint.setStyle(Paint.Style.FILL);
        horizontalPaint.setColor(config.horizontalColor);
    }

    /**
     * 画水平线
     */
    private void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // The header is adapter position 0, which need not be child 0 once it scrolls away.
            if (!config.hasHeader || parent.getChildAdapterPosition(parent.getChildAt(i)) != 0) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();

                // The bar covers the child's side margins and runs verticalWidth past its right
                // edge, so it also fills the corner where it meets the vertical bar to the right.
                final int left = child.getLeft() - params.leftMargin;
                final int right = child.getRight() + params.rightMargin
                        + config.verticalWidth;
                // Starts under the bottom margin, inside the bottom offset that getItemOffsets
                // reserved.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + config.horizontalHeight;

                canvas.drawRect(left, top, right, bottom, horizontalPaint);
            }
        }
    }

    /**
     * 画垂直线
     */
    private void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Same header check as for horizontal bars; position 0 is skipped only while hasHeader
            // is set.
            if (!config.hasHeader || parent.getChildAdapterPosition(parent.getChildAt(i)) != 0) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();

                final int top = child.getTop() - params.topMargin;
                final int bottom = child.getBottom() + params.bottomMargin;
                // Starts at the right margin and is verticalWidth wide; it is drawn for every
                // column, the last one included.
                final int left = child.getRight() + params.rightMargin;
                final int right = left + config.verticalWidth;

                canvas.drawRect(left, top, right, bottom, verticalPaint);
            }
        }
    }

    /**
     * 获取网格的列数
     */
    private int getSpanCount(RecyclerView parent) {
        // -1 stands for a layout manager that is neither grid type; the callers assume a grid
        // manager is set.
        int spanCount = -1;
        // 列数
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }

    /**
     * 判断是否是最后一行
     * <p>
     * GridLayoutManager是否为最后一行
     * <p>
     * StaggeredGridLayoutManager是否为最后一行
     */
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount,
                              int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // childCount becomes the first position of the last row, a full row when the count is an
        // exact multiple of spanCount.
        if (layoutManager instanceof GridLayoutManager) {
            // Example: with 10 items and 3 spans, 10 % 3 = 1, so the last row starts at 9; with 9
            // items the remainder is 0, a whole row is removed, and it starts at 6.
            childCount = childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
            if (pos >= childCount)
                return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
                if (pos >= childCount)
                    return true;
            } else {
                // With horizontal orientation the spans run across the scroll direction, so the
                // bottom span holds every spanCount-th position: with 3 spans, positions 2, 5 and
                // 8.
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        // Any other layout manager never reports a last row.
        return false;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Horizontal bars are painted first and vertical bars over them; onDraw paints beneath the
        // item views, so only the offset gaps show the bars.
        super.onDraw(c, parent, state);
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int spanCount = getSpanCount(parent);
        // The adapter's full item count, which isLastRow uses to find where the last row starts.
        int childCount = parent.getAdapter().getItemCount();

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view
                .getLayoutParams();
        // Uses the layout position rather than the adapter position, so offsets follow what is
        // currently laid out.
        int itemPosition = params.getViewLayoutPosition();
        if (config.hasHeader) {
            itemPosition -= 1;
        }
        // Only the header gets here with a negative position; it keeps the empty Rect from super,
        // so it gets no divider space.
        if (itemPosition < 0) return;

        // Assumes items fill the spans in order, one span each.
        int column = itemPosition % spanCount;

        // Example with verticalWidth 12 and 3 spans: column 0 gets left 0 and right 8, column 1
        // gets left 4 and right 4, and column 2 gets left 8 and right 0. Every item loses 8 px, so
        // the columns stay equal, and each right offset plus the next column's left offset adds up
        // to 12, the bar width. The bottom is horizontalHeight unless the item is in the last row
        // and hideLastDivider is set.
        outRect.set(config.verticalWidth * column / spanCount, 0, config.verticalWidth - (column + 1) * config.verticalWidth / spanCount, //右边
                isLastRow(parent, itemPosition, spanCount, childCount) && config.hideLastDivider ? 0 : config.horizontalHeight // 底边
        );

        applySpacing(outRect, spanCount, itemPosition);
    }

    /**
     * 按边距和间距调整左右偏移
     * @param spanCount 列数
     * @param itemPos 位置(该值不小于0)
     */
    private void applySpacing(Rect outRect, int spanCount, int itemPos) {
        // With both spacings at zero, the divider offsets are left unchanged.
        if (config.innerSpacing == 0 && config.edgeSpacing == 0) return;
        int allSpacing = config.edgeSpacing + config.innerSpacing;
        // Integer division, so any part of allSpacing below a multiple of spanCount is dropped.
        int spacing = allSpacing / spanCount;
        // For column c, left gains edgeSpacing - c*spacing and right gains (c+1)*spacing -
        // edgeSpacing, so every item widens by exactly spacing and the columns keep equal width;
        // itemPos must not be negative so the modulo gives a valid column.
        outRect.left = outRect.left + (config.edgeSpacing - spacing * (itemPos % spanCount));
        outRect.right = outRect.right + (spacing * (itemPos % spanCount + 1) - config.edgeSpacing);
    }

    /**
     * Collects divider settings; sizes are stored in px and colors as resolved color values, and
     * the decoration reads these fields directly.
     */
    public static class Builder {
        private Context context;
        int horizontalColor;
        int verticalColor;
        //垂直线的宽度
        int verticalWidth;
        //水平线的高度
        int horizontalHeight;
        /**
         * innerSpacing, edgeSpacing, hideLastDivider and hasHeader stay 0 or false unless they are
         * assigned directly from within the package.
         */
        int innerSpacing;
        int edgeSpacing;
        boolean hideLastDivider = false;
        boolean hasHeader = false;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Resolves the color resource right away, so the builder's context must be usable at this
         * call.
         */
        public Builder setDividerColor(@ColorRes int colorId) {
            this.horizontalColor = context.getResources().getColor(colorId);
            this.verticalColor = context.getResources().getColor(colorId);
            return this;
        }

        public Builder setHorizontalColor(@ColorRes int colorId) {
            this.horizontalColor = context.getResources().getColor(colorId);
            return this;
        }

        /**
         * size is in dp; both bar thicknesses get the same px value.
         */
        public Builder setDividerSize(int size) {
            this.horizontalHeight = toPx(size);
            this.verticalWidth = toPx(size);
            return this;
        }

        public Builder setHorizontalHeight(int horizontalHeight) {
            this.horizontalHeight = toPx(horizontalHeight);
            return this;
        }

        public GridDividerDecoration build() {
            return new GridDividerDecoration(this);
        }

        /**
         * Converts dp to px using the display density and truncates the result: 1 dp at density
         * 1.5 gives 1.5, which is stored as 1.
         */
        private int toPx(float size) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size,
                    context.getResources().getDisplayMetrics());
        }
    }
}
