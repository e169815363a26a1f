package com.lzf.easyfloat;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for EasyFloat (com.lzf.easyfloat.EasyFloat): floating views by tag, each laid over one
 * activity's window (at its right edge, vertically centred) until hidden or until that activity
 * goes away.
 */
public final class EasyFloat {

    private static final Map<String, View> FLOATS = new LinkedHashMap<>();

    private EasyFloat() {
    }

    /**
     * Starts a floating view over activity's window; show() puts it there.
     */
    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /**
     * Whether any floating view is currently shown.
     */
    public static boolean isShow() {
        for (View view : FLOATS.values()) {
            if (view.getVisibility() == View.VISIBLE && view.isAttachedToWindow()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hides the floating view shown under tag, if there is one.
     */
    public static void hide(String tag) {
        View view = FLOATS.get(tag);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static class Builder {

        private final Activity activity;
        private String tag;
        private View layout;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setLayout(View layout) {
            this.layout = layout;
            return this;
        }

        /**
         * Lays the view over the activity's window; a view shown earlier under the same tag is
         * removed first.
         */
        public void show() {
            final String key = tag;
            final View view = layout;
            View old = FLOATS.remove(key);
            if (old != null && old.getParent() instanceof ViewGroup) {
                ((ViewGroup) old.getParent()).removeView(old);
            }
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
            view.setVisibility(View.VISIBLE);
            FLOATS.put(key, view);
            // Once the activity's window goes, so does the entry (and with it the activity).
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (FLOATS.get(key) == v) {
                        FLOATS.remove(key);
                    }
                }
            });
        }
    }
}
