package com.selnolin.lensunc.ui.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

/**
 * 列表间距
 * Gives every item the same offsets, read from the map under the keys "top_decoration",
 * "bottom_decoration", "left_decoration" and "right_decoration". Values are pixels and may be
 * negative, which pulls neighbouring items over each other; a missing key means 0.
 */
public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {

    public static final String TOP_DECORATION = "top_decoration";
    public static final String BOTTOM_DECORATION = "bottom_decoration";
    public static final String LEFT_DECORATION = "left_decoration";
    public static final String RIGHT_DECORATION = "right_decoration";

    /**
     * The map is stored by reference and read on every getItemOffsets call.
     */
    private final Map<String, Integer> mSpaceValueMap;

    public RecyclerViewSpacesItemDecoration(Map<String, Integer> mSpaceValueMap) {
        this.mSpaceValueMap = mSpaceValueMap;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Rect.set takes left, top, right, bottom, so the keys are read in that order.
        outRect.set(getValue(LEFT_DECORATION), getValue(TOP_DECORATION),
                getValue(RIGHT_DECORATION), getValue(BOTTOM_DECORATION));
    }

    private int getValue(String key) {
        Integer value = mSpaceValueMap.get(key);
        // A missing key gives 0 instead of unboxing null.
        return value == null ? 0 : value;
    }
}
