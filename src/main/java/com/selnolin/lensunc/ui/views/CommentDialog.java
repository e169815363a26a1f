package com.selnolin.lensunc.ui.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.utils.UIUtils;

/**
 * 回复评论输入框
 * Bottom dialog with an input line and a send button. Send hands the trimmed text to
 * OnCommentListener; the dialog stays open, so the caller dismisses it once the comment is saved.
 * An empty input shows a toast instead.
 */
public class CommentDialog extends Dialog {

    private EditText etComment;
    private TextView tvSend;
    private OnCommentListener mListener;

    public CommentDialog(Activity context) {
        super(context, R.style.Dialog);
    }

    public void setOnCommentListener(OnCommentListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment);
        etComment = findViewById(R.id.et_comment);
        tvSend = findViewById(R.id.tv_send);

        Window window = getWindow();
        if (window != null) {
            // With a transparent window background, only the layout is drawn, without the default
            // dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 底部全宽, and the keyboard opens with the dialog and pushes it up
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // The input takes focus, so the keyboard that opens with the dialog types into it.
        etComment.requestFocus();

        tvSend.setOnClickListener(v -> {
            // After trimming, input that is only whitespace counts as empty, and the listener
            // receives the text without its outer spaces.
            String content = etComment.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                UIUtils.showToast(getContext().getString(R.string.enter_comment_text));
                return;
            }
            // Without a listener, send only checks for empty input.
            if (mListener != null) {
                // The dialog is neither dismissed nor cleared here, so the text stays until the
                // caller closes it.
                mListener.onComment(content);
            }
        });
    }

    /**
     * 发送回调
     */
    public interface OnCommentListener {
        void onComment(String content);
    }
}
