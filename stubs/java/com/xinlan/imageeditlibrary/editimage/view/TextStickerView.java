/*
 * Stand-in for com.xinlan.imageeditlibrary.editimage.view.TextStickerView of the xinlan image-edit
 * library (not served by any registry). Only what the DIY fragments call. The view is meant to fill
 * its work area; it draws one text sticker inside itself, which the user drags, rotates and scales
 * (bottom-right button) or deletes (top-left button).
 */
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 文字贴图
 */
public class TextStickerView extends View {

    private static final int STATUS_IDLE = 0;
    private static final int STATUS_MOVE = 1;
    private static final int STATUS_ROTATE = 2;
    private static final float MIN_SCALE = 0.2f;

    public String mText;
    public int currentTextColor = Color.WHITE;
    // 点中贴图时回调 (参数为贴图自身)
    public OnFocusChangeListener<TextStickerView> focusListener;
    // 点删除按钮时回调; the owner removes the view
    public OnDeleteableStickerViewRemoveListener<TextStickerView> removeListener;

    private EditText mEditText;
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHelpPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mButtonIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // 文字中心 (view 坐标), 缩放, 旋转角度 (度), 镜像
    private float mCenterX, mCenterY;
    private boolean isCenterSet = false;
    private float mScale = 1f;
    private float mRotateAngle = 0f;
    private float mMirrorX = 1f, mMirrorY = 1f;
    private boolean isShowHelpBox = true;

    private final float mPadding;
    private final float mButtonRadius;
    // 未变换的文字框 (以文字中心为原点)
    private final RectF mTextRect = new RectF();
    private final Matrix mMatrix = new Matrix();
    private final float[] mPoints = new float[4];

    private int mCurrentStatus = STATUS_IDLE;
    private float mLastX, mLastY;

    public TextStickerView(Context context) {
        this(context, null);
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPadding = dp(8);
        mButtonRadius = dp(12);

        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28,
                getResources().getDisplayMetrics()));
        mTextPaint.setColor(currentTextColor);
        mTextPaint.setTextAlign(Paint.Align.LEFT);

        mHelpPaint.setStyle(Paint.Style.STROKE);
        mHelpPaint.setStrokeWidth(dp(1.5f));
        mHelpPaint.setColor(Color.BLACK);

        mButtonPaint.setStyle(Paint.Style.FILL);
        mButtonIconPaint.setStyle(Paint.Style.STROKE);
        mButtonIconPaint.setStrokeWidth(dp(2));
        mButtonIconPaint.setColor(Color.WHITE);
    }

    /**
     * 关联输入框 (null 解除关联). A linked sticker moves the input focus to the box when tapped.
     */
    public void setEditText(EditText editText) {
        mEditText = editText;
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    public void setTextColor(int color) {
        currentTextColor = color;
        mTextPaint.setColor(color);
        invalidate();
    }

    /**
     * 更换字体, null 为默认字体
     */
    public void changeTypeFace(Typeface typeface) {
        mTextPaint.setTypeface(typeface);
        invalidate();
    }

    /**
     * 清空关联的输入框 (the sticker keeps its own text)
     */
    public void clearTextContent() {
        if (mEditText != null) {
            mEditText.setText(null);
        }
    }

    /**
     * 位置, 缩放, 旋转, 镜像还原; the sticker goes back to the centre of the view
     */
    public void resetView() {
        isCenterSet = false;
        mScale = 1f;
        mRotateAngle = 0f;
        mMirrorX = 1f;
        mMirrorY = 1f;
        isShowHelpBox = true;
        layoutCenter(getWidth(), getHeight());
        invalidate();
    }

    /**
     * 隐藏选中框
     */
    public void resetBox() {
        setIsShowHelpBox(false);
    }

    public void setIsShowHelpBox(boolean showHelpBox) {
        isShowHelpBox = showHelpBox;
        invalidate();
    }

    public void mirrorHorizontally() {
        mMirrorX = -mMirrorX;
        invalidate();
    }

    public void mirrorVertically() {
        mMirrorY = -mMirrorY;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutCenter(w, h);
    }

    private void layoutCenter(int w, int h) {
        if (!isCenterSet && w > 0 && h > 0) {
            mCenterX = w / 2f;
            mCenterY = h / 2f;
            isCenterSet = true;
        }
    }

    private boolean hasText() {
        return !TextUtils.isEmpty(mText);
    }

    /**
     * 计算未变换的文字框 (多行, 以中心为原点, 含边距)
     */
    private String[] measureText() {
        String[] lines = mText.split("\n", -1);
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, mTextPaint.measureText(line));
        }
        float height = lines.length * mTextPaint.getFontSpacing();
        mTextRect.set(-width / 2 - mPadding, -height / 2 - mPadding,
                width / 2 + mPadding, height / 2 + mPadding);
        return lines;
    }

    private void updateMatrix() {
        mMatrix.reset();
        mMatrix.postScale(mScale, mScale);
        mMatrix.postRotate(mRotateAngle);
        mMatrix.postTranslate(mCenterX, mCenterY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasText()) {
            return;
        }
        String[] lines = measureText();
        float lineHeight = mTextPaint.getFontSpacing();
        float left = mTextRect.left + mPadding;
        float top = mTextRect.top + mPadding;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();

        canvas.save();
        canvas.translate(mCenterX, mCenterY);
        canvas.rotate(mRotateAngle);
        canvas.scale(mScale, mScale);
        if (isShowHelpBox) {
            canvas.drawRect(mTextRect, mHelpPaint);
        }
        canvas.scale(mMirrorX, mMirrorY);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], left, top + i * lineHeight - fm.ascent, mTextPaint);
        }
        canvas.restore();

        if (isShowHelpBox) {
            mapCorners();
            // 左上角删除按钮
            mButtonPaint.setColor(Color.RED);
            canvas.drawCircle(mPoints[0], mPoints[1], mButtonRadius, mButtonPaint);
            float d = mButtonRadius / 2.5f;
            canvas.drawLine(mPoints[0] - d, mPoints[1] - d, mPoints[0] + d, mPoints[1] + d, mButtonIconPaint);
            canvas.drawLine(mPoints[0] - d, mPoints[1] + d, mPoints[0] + d, mPoints[1] - d, mButtonIconPaint);
            // 右下角旋转缩放按钮
            mButtonPaint.setColor(Color.BLUE);
            canvas.drawCircle(mPoints[2], mPoints[3], mButtonRadius, mButtonPaint);
            canvas.drawCircle(mPoints[2], mPoints[3], mButtonRadius / 2, mButtonIconPaint);
        }
    }

    /**
     * 左上角和右下角映射到 view 坐标, into mPoints
     */
    private void mapCorners() {
        updateMatrix();
        mPoints[0] = mTextRect.left;
        mPoints[1] = mTextRect.top;
        mPoints[2] = mTextRect.right;
        mPoints[3] = mTextRect.bottom;
        mMatrix.mapPoints(mPoints);
    }

    private boolean inButton(float x, float y, float bx, float by) {
        float dx = x - bx;
        float dy = y - by;
        return dx * dx + dy * dy <= mButtonRadius * mButtonRadius * 1.5f;
    }

    /**
     * 点是否落在 (旋转缩放后的) 文字框内
     */
    private boolean inTextRect(float x, float y) {
        updateMatrix();
        Matrix inverse = new Matrix();
        if (!mMatrix.invert(inverse)) {
            return false;
        }
        float[] p = new float[]{x, y};
        inverse.mapPoints(p);
        return mTextRect.contains(p[0], p[1]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!hasText()) {
                    return false;
                }
                measureText();
                mapCorners();
                if (isShowHelpBox && inButton(x, y, mPoints[0], mPoints[1])) {
                    // 删除
                    clearTextContent();
                    if (removeListener != null) {
                        removeListener.Removeable(this);
                    }
                    return true;
                }
                if (isShowHelpBox && inButton(x, y, mPoints[2], mPoints[3])) {
                    mCurrentStatus = STATUS_ROTATE;
                } else if (inTextRect(x, y)) {
                    mCurrentStatus = STATUS_MOVE;
                } else {
                    // 点到别处: 取消选中, the touch goes on to the views below
                    if (isShowHelpBox) {
                        setIsShowHelpBox(false);
                    }
                    return false;
                }
                mLastX = x;
                mLastY = y;
                isShowHelpBox = true;
                if (mEditText != null) {
                    mEditText.requestFocus();
                }
                if (focusListener != null) {
                    focusListener.focusChanged(this);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentStatus == STATUS_MOVE) {
                    mCenterX += x - mLastX;
                    mCenterY += y - mLastY;
                    invalidate();
                } else if (mCurrentStatus == STATUS_ROTATE) {
                    updateRotateAndScale(mLastX, mLastY, x, y);
                    invalidate();
                }
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCurrentStatus = STATUS_IDLE;
                return true;
            default:
                return mCurrentStatus != STATUS_IDLE;
        }
    }

    /**
     * 拖动右下角按钮: 到中心的距离之比为缩放, 夹角为旋转
     */
    private void updateRotateAndScale(float oldX, float oldY, float newX, float newY) {
        float x1 = oldX - mCenterX;
        float y1 = oldY - mCenterY;
        float x2 = newX - mCenterX;
        float y2 = newY - mCenterY;
        float len1 = (float) Math.sqrt(x1 * x1 + y1 * y1);
        float len2 = (float) Math.sqrt(x2 * x2 + y2 * y2);
        if (len1 == 0 || len2 == 0) {
            return;
        }
        mScale = Math.max(MIN_SCALE, mScale * len2 / len1);
        double angle = Math.atan2(y2, x2) - Math.atan2(y1, x1);
        mRotateAngle += (float) Math.toDegrees(angle);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * 贴图获得焦点 (被点中)
     */
    public interface OnFocusChangeListener<T> {
        void focusChanged(T item);
    }

    /**
     * 贴图被删除
     */
    public interface OnDeleteableStickerViewRemoveListener<T> {
        void Removeable(T item);
    }
}
