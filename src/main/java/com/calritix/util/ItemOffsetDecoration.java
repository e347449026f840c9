/*
 * Gives every RecyclerView item the same padding in pixels on all four sides, either from a raw
 * value or from a dimension resource. Neighbouring items therefore sit twice the offset apart; an
 * offset of 8px yields 16px gaps.
 */
package com.calritix.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private int mItemOffset;

    public ItemOffsetDecoration(int itemOffset) {
        mItemOffset = itemOffset;
    }

    public ItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
        this(context.getResources().getDimensionPixelSize(itemOffsetId));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // This overwrites whatever rectangle the superclass filled in.
        outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
    }
}
