/*
 * Displays a version string with an update action and an optional cancel action. When showCancel
 * is false, the cancel view is hidden, back and outside taps cannot cancel, and update leaves the
 * dialog open, so only code can close it.
 */
package com.selnolin.lensunc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selnolin.lensunc.R;

public class UpdateDialog extends Dialog {

    private TextView tvVersion, tvUpdate, tvCancel;
    private String version;
    private boolean showCancel;
    private onItemClickListener mListener;

    public UpdateDialog(Context context, String version, boolean showCancel, onItemClickListener listener) {
        super(context);
        this.version = version;
        this.showCancel = showCancel;
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_update);
        Window window = getWindow();
        if (window != null) {
            // Clears the window background so only the layout's own drawing is visible.
            window.setBackgroundDrawable(null);
        }
        initView();
    }

    private void initView() {
        tvVersion = (TextView) findViewById(R.id.tv_version);
        tvUpdate = (TextView) findViewById(R.id.tv_update);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);

        tvVersion.setText(version);
        tvCancel.setOnClickListener(v -> {
            this.dismiss();
        });
        tvCancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        // Ties back-key and outside-tap cancellation to the same flag as the cancel view.
        setCancelable(showCancel);
        tvUpdate.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onUpdate();
            }
            // Without cancel enabled, the dialog stays open after onUpdate returns.
            if (showCancel) {
                this.dismiss();
            }
        });

    }

    public interface onItemClickListener {
        void onUpdate();
    }
}
