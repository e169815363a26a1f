package me.imid.swipebacklayout.lib.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * Stand-in for SwipeBackLayout's SwipeBackActivity (me.imid.swipebacklayout.lib.app): an
 * AppCompatActivity whose window content is wrapped in a SwipeBackLayout, so a swipe from an
 * enabled edge finishes it. The layout exists from onCreate on; it wraps the window's content
 * in onPostCreate, once the subclass has set its content.
 */
public class SwipeBackActivity extends AppCompatActivity {

    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the library, this never makes the window translucent or transparent.
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        if (swipeBackLayout.getParent() == null && decor.getChildCount() > 0) {
            View content = decor.getChildAt(0);
            decor.removeView(content);
            swipeBackLayout.addView(content);
            decor.addView(swipeBackLayout, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
