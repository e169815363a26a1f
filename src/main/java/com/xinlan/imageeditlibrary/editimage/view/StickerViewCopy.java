/*
 * Draws a list of ImageWrapper stickers and lets the user select, delete, rotate, scale and drag
 * the checked one. Raw touches arrive in onTouchEvent. While action is ACTION_NORMAL it hit-tests
 * the corner icons on ACTION_DOWN to set the la/suo flags, turns ACTION_MOVE positions relative to
 * the sticker centre into an angle or a scale, and clears the flags when a finger lifts. It then
 * hands the event to a GestureDetector and a VersionedGestureDetector, which call back into
 * onDrag, onScale and onSingleTapConfirmed. Selection lives in each wrapper's checked flag, and
 * the getVision*Point methods map visual corners to wrapper corners according to the wrapper's
 * isScaleH/isScaleV values.
 */
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.diy.gesture.VersionedGestureDetector;
import com.selnolin.lensunc.diy.picscreator.view.ImageWrapper;
import com.selnolin.lensunc.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴图View
 * Patch view
 */
public class StickerViewCopy extends View implements GestureDetector.OnDoubleTapListener,
        VersionedGestureDetector.OnGestureListener {

    /**
     * Handles down and tap detection; its onDown listener, built in init, resets action and
     * reports whether a sticker is selected, and this view is its double-tap listener.
     */
    private GestureDetector mGestureDetector;
    /**
     * Delivers drag, fling and scale gestures back to this view's onDrag, onFling and onScale.
     */
    private VersionedGestureDetector mScaleDragDetector;

    private static final String TAG = "StickerViewCopy";

    /**
     * onDraw paints from index 0 upward, so later entries appear on top; getSelectedIndex and the
     * tap loop scan from the end so the topmost sticker wins.
     */
    private final List<ImageWrapper> childList = new ArrayList<>();     //添加的图片资源的list,,管理将要展示在屏幕上的图片资源
    private ImageWrapper currentItem;           //当前选中的item

    /**
     * In the shown code only STATUS_IDLE is ever assigned to currentStatus, in init.
     */
    private static int STATUS_IDLE = 0;
    private static int STATUS_MOVE = 1;
    private static int STATUS_DELETE = 2;
    private static int STATUS_ROTATE = 3;

    private int currentStatus;  //当前操作状态

    private Context mContext;

    private Paint rectPaint = new Paint();  //画矩形边框的画笔
    private Paint boxPaint = new Paint();   //画功能按钮四周方框的画笔



    /* 手势操作图标*/
    private Bitmap deleteIcon;  //删除图标
    /**
     * These three are built in init; every corner hit test uses deleteIcon's size, so all boxes
     * share its 50x50 dimensions.
     */
    private Bitmap updateIcon;  //更新图标
    private Bitmap saveIcon;    //保存图标
    private Bitmap zoomIcon;    //缩放图标

    /**
     * Wraps the deleteIcon bitmap created in init, not the view's drawing canvas.
     */
    public Canvas canvas;

    /** 操作模式选择 */
    public int action = ACTION_NORMAL;          //初始时操作模式为普通操作模式
    /**
     * onTouchEvent runs its own sticker handling only while action equals this value, and the
     * onDown listener sets it back on every press.
     */
    public static final int ACTION_NORMAL = 2;  //普通操作模式

    /**
     * startRotation and mPreAngle track the two-finger angle while inRotation is set by
     * ACTION_POINTER_DOWN; la is set when a press lands on the top-right or bottom-right visual
     * corner icon and also blocks onDrag, and suo is set only for the bottom-right one and
     * switches ACTION_MOVE from rotating to scaling.
     */
    private float startRotation = 0;//起始旋转角度
    private float mPreAngle = 0;//当前角度
    private boolean inRotation = false;
    private boolean suoInRotation = false;
    private boolean la = false;
    private boolean suo = false;

    /** 贴图是否锁定 */
    private boolean locked = false;

    /** Paint对象 */
    public Paint paint;

    private int imageCount;

    /** 屏幕宽高 */
    private int width, height;


    private Point mPoint = new Point(0, 0);

    private float oldx;
    private float oldy;

    /**
     * 构造函数
     * @param context
     */
    public StickerViewCopy(Context context) {
        // Each constructor finishes in init, so icons, paints and detectors exist whichever
        // constructor the layout inflater uses.
        super(context);
        init(context);
    }

    /**
     * 构造函数
     * @param context
     * @param attrs
     */
    public StickerViewCopy(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 构造函数
     * @param context
     * @param attrs
     * @param defStyle
     */
    public StickerViewCopy(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    //初始化函数
    private void init(Context context) {
        this.mContext = context;
        currentStatus = STATUS_IDLE;//初始化贴图操作状态参数
        rectPaint.setColor(0xffff0000);//初始化画笔颜色为纯红色
        rectPaint.setAlpha(100);

        // Both detectors receive every event that onTouchEvent forwards, so one touch stream can
        // drive a drag, a scale and a tap at once.
        mScaleDragDetector = VersionedGestureDetector.newInstance(getContext(), this);
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            public void onLongPress(MotionEvent e) {

            }

            // Its result is ORed into the value onTouchEvent returns, so a press with no sticker
            // selected is claimed only if the scale/drag detector claims it.
            public boolean onDown(MotionEvent e) {
                action = ACTION_NORMAL;
                if (getSelectedChildImage() != null) { // update selection
                    invalidate();
                    return true;
                }
                return false;
            }

        });

        // Long press stays enabled but onLongPress does nothing; onScale and onSingleTapConfirmed
        // set this flag again.
        mGestureDetector.setIsLongpressEnabled(true);
        mGestureDetector.setOnDoubleTapListener(this);

        // Reads the full display size once at construction; the stored width and height don't
        // follow later view resizes.
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        height = wm.getDefaultDisplay().getHeight();
        width = wm.getDefaultDisplay().getWidth();
        // Dithered, anti-aliased red paint with round caps and a 5 px stroke; public so drawing
        // code elsewhere can share it.
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(0xffff0000);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(5);
        //四个操作图标
        //（1）deleteIcon删除图标
        deleteIcon = drawableToBitmap(this.mContext.getResources().getDrawable(R.drawable.delete));
        canvas = new Canvas(deleteIcon);
        //（2）updateIcon更新图标
        updateIcon = drawableToBitmap(this.mContext.getResources().getDrawable(R.drawable.update));
        //（3）saveIcon保存图标
        saveIcon = drawableToBitmap(this.mContext.getResources().getDrawable(R.drawable.diy_save));
        //（4）zoomIcon缩放图标
        zoomIcon = drawableToBitmap(this.mContext.getResources().getDrawable(R.drawable.zoom));
    }

    /**
     * Rasterises any drawable into a fixed 50x50 bitmap whatever its intrinsic size; opaque
     * drawables get RGB_565 with no alpha channel, every other opacity gets ARGB_8888.
     */
    public static Bitmap drawableToBitmap(Drawable drawable)
    {
        Bitmap bitmap = Bitmap.createBitmap(50, 50, drawable.getOpacity() != PixelFormat.OPAQUE ?  Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, 50, 50);
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * 取消当前项的选中状态并刷新视图
     * @param stickerImage 贴图--->bitmap
     */
    public void addBitImage(Bitmap stickerImage) {

        // Unchecks currentItem, if it is set, and requests a redraw.
        if (currentItem != null) {
            currentItem.setChecked(false);
        }
        invalidate();
    }


    /**
     * 绘制所有贴图
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Each wrapper draws itself onto the view's canvas in list order, so the highest index is
        // painted last.
        super.onDraw(canvas);
        for (int i = 0; i < childList.size(); i++) {
            childList.get(i).onDraw(canvas);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * 获取当前选中的ImageWrapper
     * @return
     */
    public ImageWrapper getSelectedChildImage() {
        // Returns null when no wrapper is checked, which the corner getters turn into a point at
        // the origin.
        int index = getSelectedIndex();
        if (index != -1) {
            return childList.get(index);
        }
        return null;
    }

    /**
     * 返回选中项的下标,没有选中项时返回-1
     * @return
     */
    private int getSelectedIndex() {
        // If several wrappers are checked at once, the one with the highest index is returned.
        for (int index = childList.size() - 1; index >= 0; index--) {
            if (childList.get(index).isChecked()) {
                return index;
            }
        }
        return -1;
    }

    /**
     * 选中一个ImageWrapper
     * @param index
     * @return
     */
    public int setSelectedIndex(int index) {
        // Checks only the wrapper at index and unchecks the rest; an out-of-range index such as -1
        // unchecks all and returns -1. Example: with 3 items and index 1, items 2 and 0 are
        // unchecked, item 1 is checked, and 1 is returned.
        int handleIndex = -1;
        for (int i = childList.size() - 1; i >= 0; i--) {
            if (i == index) {
                handleIndex = index;
                childList.get(i).setChecked(true);
            } else
                childList.get(i).setChecked(false);
            invalidate();
        }
        return handleIndex;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (action == ACTION_NORMAL) {
            // Masking strips the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
            // match their cases for any finger.
            int maskedAction = event.getAction() & MotionEvent.ACTION_MASK;//判断action类型
            switch (maskedAction) {
                case MotionEvent.ACTION_DOWN://第一个点按下 MotionEvent.ACTION_DOWN）

                    LogUtil.d("第一个点按下,MotionEvent.ACTION_DOWN");
                    // With no sticker selected, the first getSelectedChildImage() dereference
                    // throws NullPointerException, which the outer catch swallows, skipping the
                    // corner tests and the start-point update.
                    try {

                        // Every hit box in this method spans the icon's width centred on the point
                        // (plus or minus 25 px with a 50 px icon) but twice its height (plus or
                        // minus 50 px).
                        if (event.getX() > (getSelectedChildImage().mCenterPoint.x - (deleteIcon.getWidth() / 2))
                                && event.getX() < (getSelectedChildImage().mCenterPoint.x + (deleteIcon.getWidth() / 2))
                                && event.getY() > (getSelectedChildImage().mCenterPoint.y - (deleteIcon.getHeight()))
                                && event.getY() < (getSelectedChildImage().mCenterPoint.y + (deleteIcon.getHeight()))) {

                        }
                        //判断是否点击到“删除”图标（对应就是图片四个顶点的左上角图标）
                        if (event.getX() > (getVisionLTPoint().x - (deleteIcon.getWidth() / 2))
                                && event.getX() < (getVisionLTPoint().x + (deleteIcon.getWidth() / 2))
                                && event.getY() > (getVisionLTPoint().y - (deleteIcon.getHeight()))
                                && event.getY() < (getVisionLTPoint().y + (deleteIcon.getHeight()))) {
                            try {
                                //删除多张图片集合中此张图片（通过删除管理此张图片的ImageWrapper对象）
                                childList.remove(getSelectedChildImage());
                                setSelectedIndex(childList.size() - 1);
                            } catch (Exception e) {

                            }

                        }
                        //判断是否点击到“旋转图片”图标（对应就是图片四个顶点的右上角图标）
                        if (event.getX() > (getVisionRTPoint().x - (deleteIcon.getWidth() / 2))
                                && event.getX() < (getVisionRTPoint().x + (deleteIcon.getWidth() / 2))
                                && event.getY() > (getVisionRTPoint().y - (deleteIcon.getHeight()))
                                && event.getY() < (getVisionRTPoint().y + (deleteIcon.getHeight()))) {
                            // la alone makes the following ACTION_MOVE events rotate the sticker
                            // around its centre.
                            la = true;
                        }
                        //判断是否点击到图片四个顶点的左下角图标
                        if (event.getX() > (getVisionLBPoint().x - (deleteIcon.getWidth() / 2))
                                && event.getX() < (getVisionLBPoint().x + (deleteIcon.getWidth() / 2))
                                && event.getY() > (getVisionLBPoint().y - (deleteIcon.getHeight()))
                                && event.getY() < (getVisionLBPoint().y + (deleteIcon.getHeight()))) {

                        }
                        //判断是否点击到“缩放图片”图标（对应就是图片四个顶点的右下角图标）
                        if (event.getX() > (getVisionRBPoint().x - (deleteIcon.getWidth() / 2))
                                && event.getX() < (getVisionRBPoint().x + (deleteIcon.getWidth() / 2))
                                && event.getY() > (getVisionRBPoint().y - (deleteIcon.getHeight()))
                                && event.getY() < (getVisionRBPoint().y + (deleteIcon.getHeight()))) {
                            // Setting suo with la makes ACTION_MOVE resize instead of rotate.
                            la = true;
                            suo = true;
                        }

                        // This press position is the starting point that the first ACTION_MOVE
                        // measures its angle from.
                        try {
                            //记录当前平移触点坐标
                            getSelectedChildImage().mPreMovePointF.set(event.getX(),event.getY());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                    break;
                case MotionEvent.ACTION_MOVE://移动
                    LogUtil.d("移动,MotionEvent.ACTION_MOVE");
                    if (la) {
                        LogUtil.i("移动2---","移动2---");
                        getSelectedChildImage().mCurMovePointF.set(event.getX(), event.getY());
                        // The scale is the finger's distance from the centre divided by the
                        // half-diagonal of the displayed size. Example: 200x150 gives halves 100
                        // and 75 and a radius of 125, so a finger 250 px from the centre yields
                        // scale 2. The int casts drop fractional halves.
                        int halfXSize = (int) getSelectedChildImage().displayXSize/2;
                        int halfYSize = (int) getSelectedChildImage().displayYSize/2;
                        float rawRadWithDeviation = (float) Math.sqrt(halfXSize*halfXSize+halfYSize*halfYSize);
                        float scale = distance4PointF(getSelectedChildImage().mCenterPoint, getSelectedChildImage().mCurMovePointF) / rawRadWithDeviation;
                        //用余弦定理计算前后触点相对中心点的夹角
                        double preDist = distance4PointF(getSelectedChildImage().mCenterPoint, getSelectedChildImage().mPreMovePointF), curDist = distance4PointF(getSelectedChildImage().mPreMovePointF, getSelectedChildImage().mCurMovePointF), nextDist = distance4PointF(getSelectedChildImage().mCenterPoint, getSelectedChildImage().mCurMovePointF);
                        // Law of cosines for the angle at the centre between the previous and
                        // current touch points. Rounding can push the cosine just above 1, which
                        // would make acos return NaN, so it is clamped to 1.
                        double cosineTheta = (preDist*preDist+nextDist*nextDist-curDist*curDist)/(2f*preDist*nextDist);
                        cosineTheta = !(cosineTheta >= 1) ? cosineTheta : 1;
                        // acos yields 0 to pi, so the angle is unsigned between 0 and 180 degrees
                        // until the cross product below supplies the sign.
                        float angle =(float)radianToDegree(Math.acos(cosineTheta));
                        //判断方向
                        PointF v1 = new PointF(getSelectedChildImage().mPreMovePointF.x - getSelectedChildImage().mCenterPoint.x, getSelectedChildImage().mPreMovePointF.y - getSelectedChildImage().mCenterPoint.y);
                        PointF v2 = new PointF(getSelectedChildImage().mCurMovePointF.x - getSelectedChildImage().mCenterPoint.x,getSelectedChildImage().mCurMovePointF.y - getSelectedChildImage().mCenterPoint.y);
                        // The z value of v1 x v2; with screen y pointing down, a positive value
                        // means the finger moved clockwise around the centre, and a negative value
                        // flips the angle's sign.
                        float front = v1.x * v2.y - v1.y * v2.x;
                        if (front < 0) {
                            angle = -angle;
                        }
                        // Scale is set absolutely, not multiplied in, so it follows the finger's
                        // distance directly; multiplying by isScaleH/isScaleV keeps any mirroring.
                        // Rotation, by contrast, accumulates per event.
                        if(suo) {
                            getSelectedChildImage().scale = scale * getSelectedChildImage().isScaleH;
                            getSelectedChildImage().scale2 = scale * getSelectedChildImage().isScaleV;
                        }
                        else
                        {
                            getSelectedChildImage().angle += angle;
                        }
                        //变换图片
                        getSelectedChildImage().transformDraw();
                        //更新前置触点坐标
                        getSelectedChildImage().mPreMovePointF.set(getSelectedChildImage().mCurMovePointF);
                        invalidate();
                    }else if (suo){
                        LogUtil.i("移动2---","移动2---");
                        getSelectedChildImage().mCurMovePointF.set(event.getX(), event.getY());
                        int halfXSize = (int) getSelectedChildImage().displayXSize/2;
                        int halfYSize = (int) getSelectedChildImage().displayYSize/2;
                        float rawRadWithDeviation = (float) Math.sqrt(halfXSize*halfXSize+halfYSize*halfYSize);
                        float scale = distance4PointF(getSelectedChildImage().mCenterPoint, getSelectedChildImage().mCurMovePointF) / rawRadWithDeviation;
                        //用余弦定理计算前后触点相对中心点的夹角
                        double preDist = distance4PointF(getSelectedChildImage().mCenterPoint, getSelectedChildImage().mPreMovePointF), curDist = distance4PointF(getSelectedChildImage().mPreMovePointF, getSelectedChildImage().mCurMovePointF), nextDist = distance4PointF(getSelectedChildImage().mCenterPoint, getSelectedChildImage().mCurMovePointF);
                        double cosineTheta = (preDist*preDist+nextDist*nextDist-curDist*curDist)/(2f*preDist*nextDist);
                        cosineTheta = !(cosineTheta >= 1) ? cosineTheta : 1;
                        float angle =(float)radianToDegree(Math.acos(cosineTheta));
                        //判断方向
                        PointF v1 = new PointF(getSelectedChildImage().mPreMovePointF.x - getSelectedChildImage().mCenterPoint.x, getSelectedChildImage().mPreMovePointF.y - getSelectedChildImage().mCenterPoint.y);
                        PointF v2 = new PointF(getSelectedChildImage().mCurMovePointF.x - getSelectedChildImage().mCenterPoint.x,getSelectedChildImage().mCurMovePointF.y - getSelectedChildImage().mCenterPoint.y);
                        float front = v1.x * v2.y - v1.y * v2.x;
                        float startPointFDirection = (front < 0 ? -1 : (front == 0 ? 0 : 1));
                            getSelectedChildImage().scale = scale * getSelectedChildImage().isScaleH;
                            getSelectedChildImage().scale2 = scale * getSelectedChildImage().isScaleV;
                        //变换图片
                        getSelectedChildImage().transformDraw();
                        //更新前置触点坐标
                        getSelectedChildImage().mPreMovePointF.set(getSelectedChildImage().mCurMovePointF);
                        invalidate();
                    }
                    // Two-finger angle relative to the angle at ACTION_POINTER_DOWN, with the
                    // change since the last event passed to onRotation. Example: start 30, now 75
                    // gives newRot 45, delta 45 and mPreAngle 45.
                    if (inRotation) {
                        float newRot = rotation(event) - startRotation;
                        onRotation(newRot - mPreAngle);
                        mPreAngle = newRot % 360;
                        try {
                            if (getSelectedChildImage() != null) {
                                LogUtil.i(TAG, "进行旋转,角度 nowAngle="
                                                + getSelectedChildImage().angle
                                );
                            }
                        } catch (Exception e) {
                        }
                    }

                    break;
                // Any lift, including one finger of two, ends rotation and the corner-icon modes
                // and zeroes the angles.
                case MotionEvent.ACTION_UP://手指抬起 （第一个MotionEvent.ACTION_UP）；
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP://手指抬起(多个)
                    LogUtil.d("手指抬起,MotionEvent.ACTION_UP");
                    mPreAngle = 0;//当前角度重置为0
                    inRotation = false;
                    suoInRotation = false;
                    startRotation = 0;
                    mPreAngle = 0;
                    la = false;
                    suo = false;
                    break;
                // Records the angle of the line between the first two pointers as the zero point
                // for later moves.
                case MotionEvent.ACTION_POINTER_DOWN://第二个手指按下
                    LogUtil.d("第二个手指按下,MotionEvent.ACTION_POINTER_DOWN");
                    inRotation = true;
                    suoInRotation = true;
                    startRotation = rotation(event);
                    mPreAngle = 0;
                    break;

            }
            // Both detectors always see the event while flag is true, and the result is ORed so
            // either one claiming it keeps the touch stream coming to this view.
            boolean handled = false;
            if (flag) {
                //交给两个手势检测器处理
                if (mGestureDetector != null) {
                    handled = mGestureDetector.onTouchEvent(event);
                }
                if (mScaleDragDetector != null) {
                    handled |= mScaleDragDetector.onTouchEvent(event);
                }
            }

            return handled;
        }

        // For any other action value, View's default touch handling decides.
        return super.onTouchEvent(event);
    }
    /**
     * 用于切换状态
     */
    private boolean flag = true;


    //视觉上的左上角顶点（删除图标所在位置）
    public PointF getVisionLTPoint(){
        // Picks the wrapper corner that looks top-left after mirroring: isScaleH and isScaleV both
        // 1 gives LT, only isScaleV 1 gives RT, only isScaleH 1 gives LB, and neither gives RB.
        // With no selection it returns a new origin point.
        ImageWrapper selectedItem = getSelectedChildImage();
        if (childList.size()==0 || selectedItem == null){
            return new PointF(0f,0f);
        }
        if (selectedItem.isScaleH == 1 || selectedItem.isScaleV == 1){
            if (selectedItem.isScaleV == 1){
                if (selectedItem.isScaleH == 1){
                    return selectedItem.mLTPoint;
                }
                else{
                    return selectedItem.mRTPoint;
                }
            }
            else
            {
                return selectedItem.mLBPoint;
            }
        }
        else{
            return selectedItem.mRBPoint;
        }
    }
    //视觉上的右上角顶点（旋转图标所在位置）
    public PointF getVisionRTPoint(){
        // Visual top-right: both 1 gives RT, only isScaleV 1 gives LT, only isScaleH 1 gives RB,
        // and neither gives LB.
        ImageWrapper selectedItem = getSelectedChildImage();
        if (childList.size()==0 || selectedItem == null){
            return new PointF(0f,0f);
        }
        if (selectedItem.isScaleH == 1 || selectedItem.isScaleV == 1){
            if (selectedItem.isScaleV == 1){
                if (selectedItem.isScaleH == 1) {
                    return selectedItem.mRTPoint;
                }
                else
                {
                    return selectedItem.mLTPoint;
                }
            }
            return selectedItem.mRBPoint;
        }
        else{
            return selectedItem.mLBPoint;
        }
    }
    //视觉上的左下角顶点
    public PointF getVisionLBPoint(){
        // Visual bottom-left: both 1 gives LB, only isScaleV 1 gives RB, only isScaleH 1 gives LT,
        // and neither gives RT.
        ImageWrapper selectedItem = getSelectedChildImage();
        if (childList.size()==0 || selectedItem == null){
            return new PointF(0f,0f);
        }
        if (selectedItem.isScaleH == 1 || selectedItem.isScaleV == 1){
            if (selectedItem.isScaleV == 1){
                if (selectedItem.isScaleH == 1) {
                    return selectedItem.mLBPoint;
                }
                else
                {
                    return selectedItem.mRBPoint;
                }
            }
            else
            {
                return selectedItem.mLTPoint;
            }
        }
        else{
            return selectedItem.mRTPoint;
        }
    }
    //视觉上的右下角顶点（缩放图标所在位置）
    public PointF getVisionRBPoint(){
        // Visual bottom-right: both 1 gives RB, only isScaleV 1 gives LB, only isScaleH 1 gives
        // RT, and neither gives LT.
        ImageWrapper selectedItem = getSelectedChildImage();
        if (childList.size()==0 || selectedItem == null){
            return new PointF(0f,0f);
        }
        if (selectedItem.isScaleH == 1 || selectedItem.isScaleV == 1){
            if (selectedItem.isScaleV == 1){
                if (selectedItem.isScaleH == 1) {
                    return selectedItem.mRBPoint;
                }
                else
                {
                    return selectedItem.mLBPoint;
                }
            }
            else
            {
                return selectedItem.mRTPoint;
            }
        }
        else{
            return selectedItem.mLTPoint;
        }
    }

    /**
     * 前两个触点连线的角度(度)
     * @param event
     * @return
     */
    private float rotation(MotionEvent event) {
        // Needs at least two pointers; atan2 of pointer 0 minus pointer 1 gives -180 to 180
        // degrees. Example: dx 10, dy 10 gives 45.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);

    }
    /**
     * 旋转回调,只输出旋转参数日志
     *
     * @param delta
     */
    void onRotation(float delta) {
        // Only logs the delta; the two-finger angle never reaches a sticker through this path.
        LogUtil.i(TAG, "旋转=========>onRotation参数:(" + delta + ")");
    }

    /**
     * 拖动选中的贴图
     *
     * @param dx
     * @param dy
     */
    @Override
    public void onDrag(float dx, float dy) {
        // While a corner-icon rotate or scale is in progress, drags are ignored so the sticker
        // isn't moved at the same time.
        if(la){
            LogUtil.i( "拖拽ondrag()", "拖拽onDraw()");
            return;
        }
        else if (!inRotation && !la) {
            // Every checked wrapper moves, not just the topmost, by the detector's dx and dy.
            for(ImageWrapper imageWrapper : childList){
                if(imageWrapper.isChecked()) {
                    imageWrapper.onDrag(dx,dy);
                }
            }
            invalidate();
            LogUtil.i(TAG, "onDrag()拖拽,中更新视图");
        }

    }

    /**
     * @param startX
     * @param startY
     * @param velocityX
     * @param velocityY
     */
    @Override
    public void onFling(float startX, float startY, float velocityX,
                        float velocityY) {
        // Flings only log; stickers keep no momentum.
        LogUtil.i(TAG, "onFling()飞");
    }


    /**
     * 重撰写贴图缩放操作
     * Rewrite paste map scaling operation
     *
     * @param scaleFactor 缩放参数 Zoom parameters
     * @param focusX      缩放焦点x坐标 Zoom focus x coordinates
     * @param focusY      缩放焦点y坐标 Zoom focus y coordinates
     */
    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // Every checked wrapper scales about the gesture focus, then long press is re-enabled.
        for(ImageWrapper imageWrapper : childList){
            if(imageWrapper.isChecked()) {
                imageWrapper.onScale(scaleFactor,focusX,focusY);
            }
        }
        mGestureDetector.setIsLongpressEnabled(true);
        invalidate();
        LogUtil.i(TAG, "onScale()缩放");

    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Both double-tap callbacks return false, so double taps add nothing to the handled
        // result.
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {

        return false;
    }

    /**
     * 确定点击
     * @param event
     * @return
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        LogUtil.i("单击事件","单击事件中");
        // Clears any leftover corner mode and consumes the tap without changing the selection.
        if(la)
        {
            this.la = false;
            suo = false;
            LogUtil.i("单击事件","单击事件中ls=true");
            return true;
        }
        LogUtil.i("单击事件","单击事件中ls=false,需要进行判断");
        // A tap on the selected wrapper's raw RT corner, not the visual one, is consumed with only
        // a redraw; with nothing selected the dereference throws and is caught, and the code falls
        // through to normal selection.
        try {
            //判断是否点击到图片右上角顶点的图标
            if (event.getX() > (getSelectedChildImage().mRTPoint.x - (deleteIcon.getWidth() / 2))
                    && event.getX() < (getSelectedChildImage().mRTPoint.x + (deleteIcon.getWidth() / 2))
                    && event.getY() > (getSelectedChildImage().mRTPoint.y - (deleteIcon.getHeight()))
                    && event.getY() < (getSelectedChildImage().mRTPoint.y + (deleteIcon.getHeight()))) {
                invalidate();
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }catch (Error e){
            e.printStackTrace();
        }
        int handleIndex = -1;

        ImageWrapper currentItemInImageWrapper = getSelectedChildImage();
        LogUtil.i(TAG,"handleIndex初始化为:"+handleIndex);
        // Finds the topmost wrapper whose onTap accepts the point.
        for (int index = childList.size() - 1; index >= 0; index--) {
            if (childList.get(index).onTap(event.getX(),event.getY())) {
                handleIndex = index;
                break;
            }
        }

        //设置选中
        for (int i = childList.size() - 1; i >= 0; i--) {
            childList.get(i).setChecked(i == handleIndex);
        }

        if (currentItemInImageWrapper != null) {
            // Runs only if a sticker was selected before this tap; long press follows the locked
            // flag.
            mGestureDetector.setIsLongpressEnabled(!locked);
        }
        invalidate();
        // Returns true only when a sticker was hit.
        if (handleIndex != -1) {
            return true;
        }
        return false;
    }

    //=========以下为数学工具类=========================
    //计算两点间距离
    private float distance4PointF(PointF pF1,PointF pF2){
        // Euclidean distance, computed in float and returned as float.
        return (float)(Math.sqrt((pF2.x-pF1.x)*(pF2.x-pF1.x)+(pF2.y-pF1.y)*(pF2.y-pF1.y)));
    }
    //把弧度数换成角度数
    public static double radianToDegree(double radian)
    {
        // Converts radians to degrees, so pi/2 gives 90.
        return radian*180/Math.PI;
    }

}
