package com.selnolin.lensunc.diy.picscreator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.diy.gesture.VersionedGestureDetector;
import com.selnolin.lensunc.utils.LogUtil;
import com.selnolin.lensunc.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * DIY画布
 * The editor's canvas. It holds a list of ImageWrapper children: at most one background picture
 * (always the lowest) and any number of stickers above it. A tap selects the topmost child under
 * the finger; the selected child shows a red outline and three handles at its visual corners:
 * delete (top left), rotate (top right) and scale (bottom right). One finger moves the selected
 * child, two fingers scale and rotate it. mirrorHorizontal / mirrorVertically flip it.
 * Saturation, brightness and contrast apply to every child.
 * All points are in this view's coordinates, so it should fill its parent from (0, 0).
 */
public class PicsGestureLayout extends FrameLayout implements VersionedGestureDetector.OnGestureListener {

    private static final String TAG = "PicsGestureLayout";

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;   // 单指拖动 / 双指缩放旋转
    private static final int MODE_ROTATE = 2; // 拖动旋转手柄
    private static final int MODE_SCALE = 3;  // 拖动缩放手柄

    private final List<ImageWrapper> childList = new ArrayList<>();
    private VersionedGestureDetector mScaleDragDetector;
    private OnDeleteBitmapListener mDeleteListener;

    private Drawable mDeleteIcon, mRotateIcon, mScaleIcon;
    private int mIconSize;

    private int mode = MODE_NONE;
    private boolean inRotation = false;
    private float mPreRotation;

    /** 饱和度 / 亮度 / 对比度 progress; these defaults leave the colours unchanged */
    private int mSaturation = 100;
    private int mBrightness = 127;
    private int mContrast = 86;
    private ColorMatrixColorFilter mColorFilter;

    public PicsGestureLayout(Context context) {
        this(context, null);
    }

    public PicsGestureLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PicsGestureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A FrameLayout skips its own onDraw by default; without this no child image would be
        // painted.
        setWillNotDraw(false);
        mScaleDragDetector = VersionedGestureDetector.newInstance(context, this);
        mDeleteIcon = ContextCompat.getDrawable(context, R.drawable.delete);
        mRotateIcon = ContextCompat.getDrawable(context, R.drawable.update);
        mScaleIcon = ContextCompat.getDrawable(context, R.drawable.zoom);
        // Icons are mIconSize square, centred on the corner.
        mIconSize = WUtils.dp2px(context, 24);
    }

    public void setOnDeleteBitmapListener(OnDeleteBitmapListener listener) {
        this.mDeleteListener = listener;
    }

    // -------------------------------------------------- children --------------------------------------------------

    /**
     * A picture replaces the current background picture and goes to the bottom; a sticker goes on
     * top of everything.
     */
    public void addChildImage(ImageWrapper wrapper) {
        // Appended last, so a sticker is drawn on top and found first by a tap.
        if (wrapper.isSticker) {
            childList.add(wrapper);
        } else {
            // The old background is dropped without calling OnDeleteBitmapListener.
            ImageWrapper old = getBgBitmap();
            if (old != null) {
                childList.remove(old);
            }
            // Index 0 keeps the background under every sticker and at most one background in the
            // list.
            childList.add(0, wrapper);
        }
        // A new child takes the current slider colours; before any slider moves mColorFilter is
        // null, which means no filter.
        wrapper.setColorFilter(mColorFilter);
        invalidate();
    }

    /**
     * Removes one child. Removing the background picture tells OnDeleteBitmapListener.
     */
    public void deleteChildImage(ImageWrapper wrapper) {
        // remove returns false for a wrapper not in the list; then there is no callback and no
        // redraw.
        if (wrapper == null || !childList.remove(wrapper)) {
            return;
        }
        // The callback runs after the removal, so getBgBitmap already returns null inside it.
        if (!wrapper.isSticker && mDeleteListener != null) {
            mDeleteListener.onDeleteBitmap();
        }
        invalidate();
    }

    public void clearChildImage() {
        childList.clear();
        // mode is reset too, so a gesture in progress stops acting.
        mode = MODE_NONE;
        invalidate();
    }

    /**
     * @return the background picture, or null when only stickers (or nothing) are on the canvas
     */
    public ImageWrapper getBgBitmap() {
        for (ImageWrapper wrapper : childList) {
            if (!wrapper.isSticker) {
                return wrapper;
            }
        }
        return null;
    }

    /**
     * @return the selected child, the topmost one if several are checked, or null
     */
    public ImageWrapper getSelectedChildImage() {
        for (int i = childList.size() - 1; i >= 0; i--) {
            if (childList.get(i).isChecked()) {
                return childList.get(i);
            }
        }
        return null;
    }

    /**
     * Checks only the child at index; an index outside the list (-1) unchecks all.
     *
     * @return index, or -1 when nothing got selected
     */
    public int setSelectedIndex(int index) {
        int handleIndex = -1;
        for (int i = 0; i < childList.size(); i++) {
            // Every child is written, so at most one ends up checked.
            childList.get(i).setChecked(i == index);
            if (i == index) {
                handleIndex = index;
            }
        }
        invalidate();
        return handleIndex;
    }

    public void clearSelectedImage() {
        setSelectedIndex(-1);
    }

    /**
     * Hides the outline and handles (before a snapshot) by unselecting every child; a new tap
     * selects again.
     */
    public void hideRectangle() {
        setSelectedIndex(-1);
    }

    // -------------------------------------------------- 镜像 --------------------------------------------------

    /**
     * 水平翻转 the selected child; nothing happens without a selection.
     */
    public void mirrorHorizontal() {
        ImageWrapper selected = getSelectedChildImage();
        if (selected == null) {
            return;
        }
        // The flag and the sign of scale change together.
        selected.isScaleH = -selected.isScaleH;
        selected.scale = -selected.scale;
        selected.transformDraw();
        invalidate();
    }

    /**
     * 垂直翻转 the selected child; nothing happens without a selection.
     */
    public void mirrorVertically() {
        ImageWrapper selected = getSelectedChildImage();
        if (selected == null) {
            return;
        }
        selected.isScaleV = -selected.isScaleV;
        selected.scale2 = -selected.scale2;
        selected.transformDraw();
        invalidate();
    }

    // -------------------------------------------------- 调色 --------------------------------------------------

    /**
     * @param progress 100 leaves the colours as they are, 0 is grey
     */
    public void changeSaturation(int progress) {
        mSaturation = progress;
        updateColorFilter();
    }

    /**
     * @param progress 127 leaves the colours as they are; each step adds 1 to R, G and B
     */
    public void changeBrightness(int progress) {
        mBrightness = progress;
        updateColorFilter();
    }

    /**
     * @param progress the colour scale is (progress + 42) / 128, so 86 (the slider's 0) leaves the colours as they are
     */
    public void changeContrast(int progress) {
        mContrast = progress;
        updateColorFilter();
    }

    /**
     * The editor's three slider matrices (contrast counted from the slider's 0), applied one after
     * the other: saturation, then contrast, then brightness.
     */
    private void updateColorFilter() {
        ColorMatrix matrix = new ColorMatrix();
        // 100 / 100 = 1 is the unchanged matrix, 0 is grey.
        matrix.setSaturation(mSaturation / 100f);

        // Example: 86 gives 128 / 128 = 1, 0 gives about 0.33, 170 gives about 1.66.
        float contrast = (mContrast + 42) / 128f;
        ColorMatrix contrastMatrix = new ColorMatrix(new float[]{
                contrast, 0, 0, 0, 0,
                0, contrast, 0, 0, 0,
                0, 0, contrast, 0, 0,
                0, 0, 0, 1, 0});
        matrix.postConcat(contrastMatrix);

        // An offset in 0 to 255 colour units: 127 gives 0, 255 adds 128, 0 takes away 127.
        float brightness = mBrightness - 127;
        ColorMatrix brightnessMatrix = new ColorMatrix(new float[]{
                1, 0, 0, 0, brightness,
                0, 1, 0, 0, brightness,
                0, 0, 1, 0, brightness,
                0, 0, 0, 1, 0});
        matrix.postConcat(brightnessMatrix);

        mColorFilter = new ColorMatrixColorFilter(matrix);
        // Every child gets the same filter object, so all images share one colour setting.
        for (ImageWrapper wrapper : childList) {
            wrapper.setColorFilter(mColorFilter);
        }
        invalidate();
    }

    // -------------------------------------------------- 视觉顶点 --------------------------------------------------
    // With a mirror the bitmap's own corners swap places on screen; these return the corner that
    // is seen at that place. isBg true asks about the background picture, false about the selected
    // child. Without such an image the point is (0, 0).

    public PointF getVisionLTPoint(boolean isBg) {
        ImageWrapper w = isBg ? getBgBitmap() : getSelectedChildImage();
        if (w == null) {
            return new PointF(0f, 0f);
        }
        // isScaleH -1 swaps left and right, isScaleV -1 swaps top and bottom.
        if (w.isScaleH == 1) {
            return w.isScaleV == 1 ? w.mLTPoint : w.mLBPoint;
        }
        return w.isScaleV == 1 ? w.mRTPoint : w.mRBPoint;
    }

    public PointF getVisionRTPoint(boolean isBg) {
        ImageWrapper w = isBg ? getBgBitmap() : getSelectedChildImage();
        if (w == null) {
            return new PointF(0f, 0f);
        }
        if (w.isScaleH == 1) {
            return w.isScaleV == 1 ? w.mRTPoint : w.mRBPoint;
        }
        return w.isScaleV == 1 ? w.mLTPoint : w.mLBPoint;
    }

    public PointF getVisionLBPoint(boolean isBg) {
        ImageWrapper w = isBg ? getBgBitmap() : getSelectedChildImage();
        if (w == null) {
            return new PointF(0f, 0f);
        }
        if (w.isScaleH == 1) {
            return w.isScaleV == 1 ? w.mLBPoint : w.mLTPoint;
        }
        return w.isScaleV == 1 ? w.mRBPoint : w.mRTPoint;
    }

    public PointF getVisionRBPoint(boolean isBg) {
        ImageWrapper w = isBg ? getBgBitmap() : getSelectedChildImage();
        if (w == null) {
            return new PointF(0f, 0f);
        }
        if (w.isScaleH == 1) {
            return w.isScaleV == 1 ? w.mRBPoint : w.mRTPoint;
        }
        return w.isScaleV == 1 ? w.mLBPoint : w.mLTPoint;
    }

    // -------------------------------------------------- 绘制 --------------------------------------------------

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // List order is drawing order: the background picture first, later stickers on top.
        for (ImageWrapper wrapper : childList) {
            wrapper.onDraw(canvas);
        }
        // Handles are drawn after all children, so they stay visible over higher stickers.
        if (getSelectedChildImage() != null) {
            drawIcon(canvas, mDeleteIcon, getVisionLTPoint(false));
            drawIcon(canvas, mRotateIcon, getVisionRTPoint(false));
            drawIcon(canvas, mScaleIcon, getVisionRBPoint(false));
        }
    }

    private void drawIcon(Canvas canvas, Drawable icon, PointF point) {
        if (icon == null) {
            return;
        }
        int half = mIconSize / 2;
        icon.setBounds((int) point.x - half, (int) point.y - half, (int) point.x + half, (int) point.y + half);
        icon.draw(canvas);
    }

    private boolean isOnIcon(PointF point, float x, float y) {
        // The hit area reaches a full mIconSize each way from the corner, twice the drawn half.
        return Math.abs(x - point.x) <= mIconSize && Math.abs(y - point.y) <= mIconSize;
    }

    // -------------------------------------------------- 手势 --------------------------------------------------

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Read before the switch; after ACTION_DOWN changes the selection, the next event reads it
        // again.
        ImageWrapper selected = getSelectedChildImage();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts from MODE_NONE; handle modes last only until up or cancel.
                mode = MODE_NONE;
                inRotation = false;
                if (selected != null) {
                    // The handles are tested before the images, since they overlap the corners.
                    if (isOnIcon(getVisionLTPoint(false), x, y)) {
                        LogUtil.i(TAG, "删除图片");
                        // Acts on the down itself; selected is gone, so the following moves find
                        // nothing to move.
                        deleteChildImage(selected);
                        return true;
                    } else if (isOnIcon(getVisionRTPoint(false), x, y)) {
                        mode = MODE_ROTATE;
                    } else if (isOnIcon(getVisionRBPoint(false), x, y)) {
                        mode = MODE_SCALE;
                    }
                    if (mode != MODE_NONE) {
                        // The rotate handle needs the start point for its first angle step.
                        selected.mPreMovePointF.set(x, y);
                    }
                }
                if (mode == MODE_NONE) {
                    // The topmost child under the finger gets selected; a touch on empty space
                    // unselects everything and is not taken.
                    int handleIndex = -1;
                    for (int i = childList.size() - 1; i >= 0; i--) {
                        if (childList.get(i).onTap(x, y)) {
                            handleIndex = i;
                            break;
                        }
                    }
                    setSelectedIndex(handleIndex);
                    if (handleIndex == -1) {
                        // Returning false on ACTION_DOWN means this view gets no more events of
                        // this gesture.
                        return false;
                    }
                    mode = MODE_DRAG;
                }
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the gesture over mid-drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Two-finger rotation starts only while dragging a child, from the angle between
                // pointers 0 and 1.
                if (mode == MODE_DRAG && event.getPointerCount() >= 2) {
                    inRotation = true;
                    mPreRotation = rotation(event);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (selected == null) {
                    break;
                }
                if (mode == MODE_ROTATE || mode == MODE_SCALE) {
                    selected.mCurMovePointF.set(x, y);
                    if (mode == MODE_SCALE) {
                        // The handle follows the finger: the scale is the finger's distance from
                        // the centre over the unscaled half diagonal, mirror signs kept.
                        float halfDiagonal = (float) Math.hypot(selected.displayXSize / 2f, selected.displayYSize / 2f);
                        // Example: a 400 x 300 bitmap has half diagonal 250; a finger 125 from the
                        // centre gives scale 0.5.
                        float scale = distance(selected.mCenterPoint, selected.mCurMovePointF) / halfDiagonal;
                        // The same bound as MIN_SCALE; a closer finger leaves the scale as it was.
                        if (scale > 0.02f) {
                            selected.scale = scale * selected.isScaleH;
                            selected.scale2 = scale * selected.isScaleV;
                        }
                    } else {
                        // When the finger crosses to the left of the centre, atan2 jumps by 360;
                        // that turns angle by a full turn, which looks the same.
                        selected.angle += angleOf(selected.mCenterPoint, selected.mCurMovePointF)
                                - angleOf(selected.mCenterPoint, selected.mPreMovePointF);
                    }
                    selected.transformDraw();
                    // The next move measures from here, so each step adds only its own change.
                    selected.mPreMovePointF.set(selected.mCurMovePointF);
                    invalidate();
                } else if (inRotation && event.getPointerCount() >= 2) {
                    float newRotation = rotation(event);
                    // A 360 jump in atan2 turns the image a full turn, which looks the same.
                    selected.angle += newRotation - mPreRotation;
                    mPreRotation = newRotation;
                    selected.transformDraw();
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends rotation; it starts again only with a new pointer down.
                inRotation = false;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inRotation = false;
                break;

            default:
                break;
        }

        // Drags and pinches of the selected child come from the detector.
        if (mode == MODE_DRAG) {
            // The detector sees only drag-mode events; handle gestures never reach it.
            mScaleDragDetector.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Cleared after the detector has seen UP or CANCEL, so it can close its own gesture.
            mode = MODE_NONE;
        }
        // Once a gesture is taken, every later event of it is consumed.
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        ImageWrapper selected = getSelectedChildImage();
        if (selected != null) {
            selected.onDrag(dx, dy);
            invalidate();
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // A fling does not throw the image; it stops where the finger left it.
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        ImageWrapper selected = getSelectedChildImage();
        if (selected != null) {
            selected.onScale(scaleFactor, focusX, focusY);
            invalidate();
        }
    }

    /**
     * 前两个触点连线的角度(度)
     */
    private float rotation(MotionEvent event) {
        double deltaX = event.getX(0) - event.getX(1);
        double deltaY = event.getY(0) - event.getY(1);
        return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
    }

    private float angleOf(PointF center, PointF point) {
        return (float) Math.toDegrees(Math.atan2(point.y - center.y, point.x - center.x));
    }

    private float distance(PointF p1, PointF p2) {
        return (float) Math.hypot(p2.x - p1.x, p2.y - p1.y);
    }

    /**
     * 删除背景图回调
     */
    public interface OnDeleteBitmapListener {
        void onDeleteBitmap();
    }
}
