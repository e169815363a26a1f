package com.selnolin.lensunc.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * 验证码输入框
 * A row of single-character cells over one hidden EditText. Each typed digit shows in the next
 * cell; once every cell is filled, OnTextFinishListener gets the whole text. The cells are built
 * by initStyle, so the view is empty until that is called.
 */
public class PayPwdEditText extends RelativeLayout {

    private EditText mEditText;
    private TextView[] mCells;
    private OnTextFinishListener mListener;

    public PayPwdEditText(Context context) {
        super(context);
    }

    public PayPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayPwdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds the cells.
     *
     * @param bgDrawable     background of each cell
     * @param length         number of cells, which is also the maximum text length
     * @param splitLineWidth width in px of the line between two cells
     * @param splitLineColor colour resource of that line
     * @param textColor      colour resource of the cell text
     * @param textSize       cell text size in sp
     */
    public void initStyle(int bgDrawable, int length, float splitLineWidth, int splitLineColor, int textColor, int textSize) {
        // Calling initStyle again replaces both the cells and the EditText, so any text typed so
        // far is dropped.
        removeAllViews();

        LinearLayout cellLayout = new LinearLayout(getContext());
        cellLayout.setOrientation(LinearLayout.HORIZONTAL);
        mCells = new TextView[length];
        for (int i = 0; i < length; i++) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setBackgroundResource(bgDrawable);
            cell.setTextColor(ContextCompat.getColor(getContext(), textColor));
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            // Width 0 with weight 1: the cells share the space left after the fixed-width lines
            // equally.
            cellLayout.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mCells[i] = cell;
            // 分割线 between two cells, not after the last one
            if (i < length - 1) {
                View line = new View(getContext());
                line.setBackgroundColor(ContextCompat.getColor(getContext(), splitLineColor));
                // splitLineWidth is cut to whole pixels, so 1.5 becomes 1.
                cellLayout.addView(line, new LinearLayout.LayoutParams((int) splitLineWidth, LayoutParams.MATCH_PARENT));
            }
        }
        addView(cellLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The EditText lies on top of the cells so a tap anywhere focuses it and opens the
        // keyboard; its own text, cursor and background are invisible.
        mEditText = new EditText(getContext());
        mEditText.setBackgroundColor(Color.TRANSPARENT);
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setCursorVisible(false);
        mEditText.setLongClickable(false);
        // Sets the number keyboard.
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The text can never be longer than the number of cells, so afterTextChanged never indexes
        // past mCells.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < mCells.length; i++) {
                    // Every cell is rewritten on each change, so deleting a digit also clears its
                    // cell.
                    mCells[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                // Fires each time the last cell gets filled, so a corrected code is checked again.
                if (s.length() == mCells.length && mListener != null) {
                    mListener.onFinish(s.toString());
                }
            }
        });
        // Added after the cell row so it lies on top and receives the touches.
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTextFinishListener(OnTextFinishListener listener) {
        this.mListener = listener;
    }

    /**
     * 输入完成回调
     */
    public interface OnTextFinishListener {
        void onFinish(String str);
    }
}
