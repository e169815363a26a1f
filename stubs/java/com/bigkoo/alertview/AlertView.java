package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for bigkoo AlertView (com.bigkoo.alertview): a dialog built in code with a title, an
 * optional message, the given buttons and a separate cancel button. Tapping a button closes the
 * dialog and reports the button's position to the listener.
 */
public class AlertView {

    /** The position reported for the cancel button. */
    private static final int CANCELPOSITION = -1;

    /**
     * Alert: a box in the middle of the screen; ActionSheet: a sheet at the bottom.
     */
    public enum Style {
        ActionSheet,
        Alert
    }

    private final Dialog dialog;

    /**
     * @param title        the title (may be null)
     * @param msg          a message under the title (may be null)
     * @param cancel       the cancel button's text (null: no cancel button)
     * @param destructive  buttons in red, positions 0.. (may be null)
     * @param others       further buttons, numbered after the destructive ones (may be null)
     * @param context      the activity that shows the dialog
     * @param style        Alert or ActionSheet (null: Alert)
     * @param onItemClickListener told which button was tapped (may be null)
     */
    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener onItemClickListener) {
        // This stub shows a Dialog, while the library's AlertView adds its own view to the
        // Activity's content instead.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(context, 10));
        box.setBackground(background);

        if (title != null) {
            box.addView(text(context, title, 17, Color.BLACK, false));
        }
        if (msg != null) {
            box.addView(text(context, msg, 14, Color.DKGRAY, false));
        }
        int position = 0;
        if (destructive != null) {
            for (String label : destructive) {
                box.addView(button(context, label, Color.RED, position++, onItemClickListener));
            }
        }
        if (others != null) {
            for (String label : others) {
                box.addView(button(context, label, Color.rgb(0x00, 0x7A, 0xFF), position++, onItemClickListener));
            }
        }
        if (cancel != null) {
            box.addView(button(context, cancel, Color.GRAY, CANCELPOSITION, onItemClickListener));
        }

        dialog.setContentView(box);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(style == Style.ActionSheet ? Gravity.BOTTOM : Gravity.CENTER);
        }
    }

    public void show() {
        dialog.show();
    }

    private TextView button(Context context, String label, int color, final int position,
                            final OnItemClickListener listener) {
        TextView button = text(context, label, 16, color, true);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemClick(AlertView.this, position);
                }
            }
        });
        return button;
    }

    private static TextView text(Context context, String value, int sp, int color, boolean clickable) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        int padding = dp(context, clickable ? 14 : 12);
        view.setPadding(padding, padding, padding, padding);
        view.setClickable(clickable);
        return view;
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
