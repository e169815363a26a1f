/*
 * Stand-in for com.xinlan.imageeditlibrary.editimage.ui.ColorPicker of the xinlan image-edit library
 * (not served by any registry). Only what the DIY fragments call. The dialog is built in code; its
 * OK button carries the app id R.id.okColorButton, which the callers look up to install their
 * own click listener.
 */
package com.xinlan.imageeditlibrary.editimage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selnolin.lensunc.R;

import java.util.Locale;

/**
 * 颜色选择对话框: 红绿蓝三个滑块, 上方预览当前颜色
 */
public class ColorPicker extends Dialog implements SeekBar.OnSeekBarChangeListener {

    private int red, green, blue;
    private View colorView;
    private TextView codeView;
    private SeekBar redSeekBar, greenSeekBar, blueSeekBar;

    public ColorPicker(Activity activity, int red, int green, int blue) {
        super(activity);
        this.red = clamp(red);
        this.green = clamp(green);
        this.blue = clamp(blue);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content is made here, so findViewById works as soon as show() returns
        setContentView(initView(activity));
        updateColor();
    }

    private View initView(Activity activity) {
        int pad = dp(activity, 16);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        colorView = new View(activity);
        root.addView(colorView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp(activity, 80)));

        codeView = new TextView(activity);
        codeView.setGravity(Gravity.CENTER);
        codeView.setTextColor(Color.BLACK);
        codeView.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(codeView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        redSeekBar = addSeekBar(activity, root, red);
        greenSeekBar = addSeekBar(activity, root, green);
        blueSeekBar = addSeekBar(activity, root, blue);

        Button okColor = new Button(activity);
        okColor.setId(R.id.okColorButton);
        okColor.setText(android.R.string.ok);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad / 2;
        root.addView(okColor, lp);
        return root;
    }

    private SeekBar addSeekBar(Activity activity, LinearLayout root, int value) {
        SeekBar seekBar = new SeekBar(activity);
        seekBar.setMax(255);
        seekBar.setProgress(value);
        seekBar.setOnSeekBarChangeListener(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(activity, 8);
        root.addView(seekBar, lp);
        return seekBar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == redSeekBar) {
            red = progress;
        } else if (seekBar == greenSeekBar) {
            green = progress;
        } else if (seekBar == blueSeekBar) {
            blue = progress;
        }
        updateColor();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void updateColor() {
        colorView.setBackgroundColor(getColor());
        codeView.setText(String.format(Locale.US, "#%02X%02X%02X", red, green, blue));
    }

    /**
     * 当前选中的颜色 (不透明 ARGB)
     */
    public int getColor() {
        return Color.rgb(red, green, blue);
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    private static int dp(Activity activity, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
