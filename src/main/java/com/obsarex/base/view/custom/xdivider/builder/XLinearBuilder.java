/*
 * Collects drawable, spacing, padding and last-line settings, then build() returns a decoration
 * that reserves space under each row and draws the drawable there. The height and paddings are
 * fixed at build time in pixels. The drawable and showLastLine are read from the builder on each
 * layout and draw, so later setter calls change only those two.
 */
package com.obsarex.base.view.custom.xdivider.builder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obsarex.base.utils.DimenUtils;

/**
 * A divider between the rows of a vertical list: a drawable (or a colour) of a given height, inset
 * by a left and right padding in dp; the last row's line is drawn only when asked.
 */
public class XLinearBuilder {
    private final Context context;
    private Drawable drawable;
    private int leftPadding;
    private int rightPadding;
    /**
     * 0 means unset and becomes 1 dp when the drawable has no intrinsic height.
     */
    private int spacing;
    private boolean showLastLine;

    public XLinearBuilder(Context context) {
        this.context = context;
    }

    public XLinearBuilder setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public XLinearBuilder setColor(int color) {
        this.drawable = new ColorDrawable(color);
        return this;
    }

    /** The line's height in dp, where the drawable has none of its own. */
    public XLinearBuilder setSpacing(int dp) {
        this.spacing = dp;
        return this;
    }

    public XLinearBuilder setLeftPadding(int dp) {
        this.leftPadding = dp;
        return this;
    }

    public XLinearBuilder setRightPadding(int dp) {
        this.rightPadding = dp;
        return this;
    }

    public XLinearBuilder setShowLastLine(boolean show) {
        this.showLastLine = show;
        return this;
    }

    public RecyclerView.ItemDecoration build() {
        // A drawable 2 px tall gives 2 px. A ColorDrawable has no intrinsic height, so with
        // spacing 0 the height becomes dp2px(1).
        final int height = drawable != null && drawable.getIntrinsicHeight() > 0
                ? drawable.getIntrinsicHeight() : DimenUtils.dp2px(spacing == 0 ? 1 : spacing);
        final int left = DimenUtils.dp2px(leftPadding);
        final int right = DimenUtils.dp2px(rightPadding);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull android.graphics.Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (hasLine(parent, view)) {
                    // Only the bottom offset is set, so the line sits between this row and the
                    // next.
                    outRect.set(0, 0, 0, height);
                }
            }

            @Override
            public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // With no drawable, the space is still reserved but left empty.
                if (drawable == null) {
                    return;
                }
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    if (hasLine(parent, child)) {
                        int top = child.getBottom();
                        // The line spans the list width inside its padding, minus the dp paddings,
                        // starting at the child's bottom edge.
                        drawable.setBounds(parent.getPaddingLeft() + left, top,
                                parent.getWidth() - parent.getPaddingRight() - right, top + height);
                        drawable.draw(canvas);
                    }
                }
            }

            // For example, with 5 items, position 4 is last and gets a line only if showLastLine
            // is set. A view with no adapter position, as during removal, never gets one.
            private boolean hasLine(RecyclerView parent, View view) {
                int position = parent.getChildAdapterPosition(view);
                int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
                return position != RecyclerView.NO_POSITION && (showLastLine || position < count - 1);
            }
        };
    }
}
