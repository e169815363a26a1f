package com.selnolin.lensunc.ui.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * 带清除按钮的输入框
 * EditText that shows a clear icon at its right end while it has focus and holds text. Tapping the
 * icon empties the text and then calls the EditClearClick listener.
 * The focus and text handling is done in the overridden callbacks, not through listeners, so a
 * caller's own setOnFocusChangeListener or TextWatcher does not switch it off.
 */
public class EditTextClearable extends AppCompatEditText {

    /**
     * Kept while the icon is hidden, so it can be shown again and its width still sets the touch
     * area.
     */
    private Drawable mClearDrawable;
    private EditClearClick mClearClickListener;

    public EditTextClearable(Context context) {
        super(context);
        init();
    }

    public EditTextClearable(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextClearable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A right drawable given in the layout is used as the clear icon; otherwise the
        // platform's clear icon is used.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
            // The icon is as tall as the text line.
            int size = (int) (getTextSize() * 1.2f);
            mClearDrawable.setBounds(0, 0, size, size);
        } else if (mClearDrawable.getBounds().isEmpty()) {
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        }
        // Starts hidden; the icon appears only once the view is focused and holds text.
        setClearIconVisible(false);
    }

    public void setClearClickListener(EditClearClick listener) {
        this.mClearClickListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Losing focus always hides the icon, even with text left in the field.
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The super constructor already sets text before init() has run.
        if (mClearDrawable != null) {
            setClearIconVisible(hasFocus() && text.length() > 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The icon is tappable only while shown; when hidden the right slot is null and the touch
        // goes to the text as usual.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The touch counts when it lands between the icon's left edge and the right padding.
            int right = getWidth() - getPaddingRight();
            int left = right - mClearDrawable.getBounds().width();
            if (event.getX() >= left && event.getX() <= right) {
                // Emptying the text runs onTextChanged, which hides the icon before the listener
                // is called.
                setText("");
                if (mClearClickListener != null) {
                    mClearClickListener.editClearClickListener();
                }
                // The touch is consumed, so the cursor does not move and the EditText does not
                // handle this ACTION_UP.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot changes; left, top and bottom drawables are kept.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    /**
     * 清除按钮点击回调, called after the text has been emptied.
     */
    public interface EditClearClick {
        void editClearClickListener();
    }
}
