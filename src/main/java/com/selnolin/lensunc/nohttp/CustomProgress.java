/*
 * A loading dialog that shows its title inside its own layout's message view instead of a window
 * title. setTitle and setContentView both call showMessage, so the text appears whichever of them
 * runs first.
 */
package com.selnolin.lensunc.nohttp;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.selnolin.lensunc.R;

/**
 * 加载中对话框(布局 progress_custom), 标题文字显示在布局的 message 中
 */
public class CustomProgress extends Dialog {

    private CharSequence message;
    private TextView tvMessage;

    public CustomProgress(Context context, int theme) {
        super(context, theme);
    }

    /**
     * BaseActivity 先 setTitle 再 setContentView, 所以文字先保存, 布局设置后再显示
     */
    @Override
    public void setTitle(CharSequence title) {
        message = title;
        showMessage();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        tvMessage = (TextView) findViewById(R.id.message);
        showMessage();
    }

    /**
     * Does nothing until setContentView has found the view; the later setContentView then shows
     * the saved text.
     */
    private void showMessage() {
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
    }
}
