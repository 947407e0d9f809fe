/*
 * Converts a dp spacing to pixels once and gives every cell the same inset on all four sides.
 */
package com.prisanex.mobile.legends;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Half the spacing on each side of a cell, so neighbouring cells stand the whole spacing apart.
 */
final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    SpacingItemDecoration(Context context, float spacingDp) {
        // Example: 8 dp at density 2.0 is 16 px, so each side gets 8 px and two neighbouring cells
        // stand 16 px apart. The int cast drops an odd half, so 7 px gives 3 per side.
        halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
