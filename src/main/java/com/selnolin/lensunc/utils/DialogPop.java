/*
 * A confirm dialog built from the dialog_pop layout: callers chain the setters, which each return
 * the same dialog, then call showPopupWindow. The constructor wires the confirm text and the close
 * icon to onClick, which closes the dialog and then hands the tapped view to the optional
 * ViewClickListener.
 */
package com.selnolin.lensunc.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.lensunc.R;

/**
 * 确认弹窗: 内容、确认按钮和关闭图标, 点击任意一个后关闭
 */
public class DialogPop extends Dialog implements View.OnClickListener {

    private TextView tvContent;
    private TextView tvConfirm;
    private ImageView ivCancel;
    /**
     * Optional; while null, taps only close the dialog.
     */
    private ViewClickListener listener;

    public interface ViewClickListener {
        void confirm(View view);

        void cancel(View view);
    }

    public DialogPop(Activity context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_pop);
        tvContent = findViewById(R.id.tv_content);
        tvConfirm = findViewById(R.id.tv_confirm);
        ivCancel = findViewById(R.id.iv_cancel);
        // Only these two views get this listener, so onClick sees either tvConfirm or ivCancel.
        tvConfirm.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
    }

    public DialogPop setContent(String content) {
        tvContent.setText(content);
        return this;
    }

    public DialogPop setConfirmText(String text) {
        tvConfirm.setText(text);
        return this;
    }

    /**
     * 关闭图标
     */
    public DialogPop setCancel(int resId) {
        ivCancel.setImageResource(resId);
        return this;
    }

    public DialogPop setClickListener(ViewClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void showPopupWindow() {
        show();
    }

    @Override
    public void onClick(View v) {
        // Closes first, so the dialog is gone whatever the listener then does or throws.
        dismiss();
        if (listener == null) {
            return;
        }
        if (v == tvConfirm) {
            listener.confirm(v);
        } else {
            // Any other view reaching here is the close icon.
            listener.cancel(v);
        }
    }
}
