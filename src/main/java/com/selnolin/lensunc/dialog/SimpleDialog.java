/*
 * Shows a confirmation dialog with a title, optional top text and yes/no buttons. Each button
 * reports to a resultListener and then closes the dialog. The setters only store values, and
 * onCreate reads them once while building the layout, so they must be called before the dialog is
 * first shown.
 */
package com.selnolin.lensunc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.selnolin.lensunc.R;

public class SimpleDialog extends Dialog {
    private TextView tv_title, tv_top;
    private Button yes;
    private Button no;
    private View line;
    private String title;
    private String yesStr;
    private String noStr;
    private String topStr;
    private resultListener listener;
    /**
     * Defaults: the cancel button is shown and the top text is hidden until setShowTop is called.
     */
    private boolean showCancel = true, showTop = false;
    private int titleGravity = Gravity.CENTER;

    public SimpleDialog(Context context, String title) {
        super(context);
        this.title = title;
    }

    /**
     * With showCancel false, the no button and divider are hidden.
     */
    public SimpleDialog(Context context, String title, boolean showCancel) {
        super(context);
        this.title = title;
        this.showCancel = showCancel;
    }

    /**
     * Sets both the text and the flag; only the flag decides whether the top view becomes visible.
     */
    public void setShowTop(String top) {
        this.topStr = top;
        this.showTop = true;
    }

    /**
     * Applied to the title TextView in onCreate; defaults to Gravity.CENTER.
     */
    public void setGravity(int gravity) {
        this.titleGravity = gravity;
    }

    public void setYesStr(String yesStr) {
        this.yesStr = yesStr;
    }

    public void setNoStr(String noStr) {
        this.noStr = noStr;
    }

    public void setResultListener(resultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_dialog);
        yes = (Button) findViewById(R.id.yes);
        no = (Button) findViewById(R.id.no);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
        line = findViewById(R.id.v_vertical);
        tv_top = findViewById(R.id.tv_top);
        tv_title.setGravity(titleGravity);
        // A null or empty label keeps the button text defined in the layout.
        if (!TextUtils.isEmpty(yesStr)) {
            yes.setText(yesStr);
        }
        if (!TextUtils.isEmpty(noStr)) {
            no.setText(noStr);
        }
        Window window = this.getWindow();
        if (window != null) {
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (lp != null) {
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
                window.setAttributes(lp);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 5.0的全透明
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            }
            // 撑满屏幕宽度
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        // Listeners are attached before visibility is adjusted; a hidden no button keeps its
        // listener but cannot be tapped.
        initEvent();
        if (!showCancel) {
            no.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        // Text is applied only when non-empty, and the next line then sets visibility from showTop
        // alone. So setShowTop with an empty string shows the view with its layout text.
        if (!TextUtils.isEmpty(topStr)) {
            tv_top.setVisibility(View.VISIBLE);
            tv_top.setText(topStr);
        }
        tv_top.setVisibility(showTop ? View.VISIBLE : View.GONE);
    }

    private void initEvent() {
        // The listener runs first, then the dialog is dismissed only if it is still showing, the
        // same guard the yes button uses.
        no.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNoClick();
            }
            if (isShowing()) {
                dismiss();
            }
        });

        yes.setOnClickListener(v -> {
            if (listener != null) {
                listener.onYesClick();
            }
            // The listener may already have dismissed the dialog.
            if (isShowing()) {
                dismiss();
            }
        });
    }

    /**
     * Both callbacks run before the dialog dismisses itself, so they may close or reuse it.
     */
    public interface resultListener {
        void onYesClick();

        void onNoClick();
    }


}
