/*
 * A movable sticker-style view draws one bitmap through a Matrix and, while selected, a rounded
 * frame with delete, rotate and scale icons at its corners. initBitmap must run after layout,
 * because it reads getWidth and getHeight; on its first call it builds dstRect, helpBox and the
 * button rects. onTouchEvent hit-tests those rects on ACTION_DOWN, stores a status and the last
 * touch point, and then turns each ACTION_MOVE delta into a call to updatePos, updateRotate or
 * updateScale. Each of these keeps matrix, dstRect, helpBox and the button rects in step. The
 * accumulated roatetAngle is shared by draw, the hit tests and the transforms.
 */
package com.xinlan.imageeditlibrary.editimage.view.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.application.MyApp;
import com.selnolin.lensunc.utils.LogUtil;
import com.selnolin.lensunc.utils.WUtils;
import com.xinlan.imageeditlibrary.editimage.utils.RectUtil;

/**
 * 自定义View 使用Matrix api
 */
public class CustomViewTouch extends View {

	/**
	 * Touch states. STATUS_IDLE is 0, which is also the default of currentStatus, so a new view
	 * starts idle.
	 */
	private static int STATUS_IDLE = 0;// 默认状态
	private static int STATUS_MOVE = 1;
	private static int STATUS_DELETE = 2;
	private static int STATUS_ROTATE = 3;
	private static int STATUS_SCALE = 4;

	/**
	 * Half the side of each square button, 15dp in pixels, computed once when the class loads
	 * through the application instance.
	 */
	private static final int BUTTON_WIDTH = WUtils.dp2px(MyApp.getInstance().getApplicationContext(), 15);
	private static final int HELP_BOX_PAD = 25;// 边框间距
	private static final float MIN_SCALE = 0.15f;// 最小缩放比例

	/**
	 * Icons are static and decoded once by initCustom, so every instance shares them.
	 */
	private static Bitmap scaleBit;
	private static Bitmap rotateBit;
	private static Bitmap deleteBit;

	public Bitmap bitmap;
	public Matrix matrix;
	public RectF deleteRect;// 删除按钮rect
	public RectF rotateRect;// 旋转按钮rect
	public RectF scaleRect;// 缩放按钮rect
	public RectF helpBox;// 矩形rect
	/**
	 * A scratch point reused by every detectIn* method to hold the rotated touch point.
	 */
	private Point mPoint = new Point(0, 0);
	private Rect helpToolsRect;// 辅助按钮区域
    private float initWidth;

	/**
	 * The bitmap's current unrotated bounds; rotation is kept only in matrix and roatetAngle.
	 */
	public RectF dstRect;// 源图像到dst的rect
	/**
	 * The detect rects start as copies of the drawn button rects and are then turned by
	 * roatetAngle, so hits follow where the buttons appear; the drawn rects stay unturned, because
	 * draw rotates the canvas instead.
	 */
	public RectF detectRotateRect; // 检测旋转按钮的区域
	public RectF detectDeleteRect; // 检测删除按钮的区域
	public RectF detectScaleRect; // 检测缩放按钮的区域
	/**
	 * The total rotation in degrees, summed from every rotate step.
	 */
	public float roatetAngle = 0f;
	public Rect srcRect;
	private int currentStatus;// 当前状态

	private float oldx;
	private float oldy;

	/**
	 * Controls only the frame and buttons; the bitmap is drawn whenever it is set.
	 */
	boolean isDrawHelpTool = false;// 是否需要绘制辅助工具

	private Paint dstPaint = new Paint();
	private Paint helpBoxPaint = new Paint();
	private Paint debugPaint = new Paint();

	public CustomViewTouch(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initCustom(context);
	}

	public CustomViewTouch(Context context) {
		this(context, null);
	}

	public CustomViewTouch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomViewTouch(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The base result is kept so that an event no branch claims still returns what View
		// decided.
		boolean re = super.onTouchEvent(event);
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();

		// These rects are created only in initBitmap, so touches before it are passed through
		// untouched.
		if (detectDeleteRect == null || detectRotateRect == null
				|| detectScaleRect == null) {
			return re;
		}
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:// 按下
			LogUtil.d("按下屏幕触摸点位置x="+event.getX()+",y="+event.getY()+"\n"
					+ "detectDeleteRect.contains(x, y)="+detectDeleteRect.contains(x, y)+"\n"
					+ "detectRotateRect.contains(x, y)="+detectRotateRect.contains(x, y)+"\n"
					+ "detectScaleRect.contains(x, y)="+detectScaleRect.contains(x, y));
			// The buttons overlap the frame's corners, so they are tested before the content area
			// and win there. A delete press drops the bitmap, and draw then paints nothing,
			// including the frame.
			if (detectDeleteRect.contains(x, y)) {// 按下删除按钮
				this.currentStatus = STATUS_DELETE;
				bitmap = null;
				this.invalidate();
			} else if (detectRotateRect.contains(x, y)) {// 按下旋转按钮
				isDrawHelpTool = true;
				this.currentStatus = STATUS_ROTATE;
				re = true;
				this.oldx = x;
				this.oldy = y;
			} else if (detectScaleRect.contains(x, y)) {// 按下缩放按钮
				isDrawHelpTool = true;
				re = true;
				this.currentStatus = STATUS_SCALE;
				this.oldx = x;
				this.oldy = y;
			} else if (detectInItemContent(x, y)) {
				isDrawHelpTool = true;
				currentStatus = STATUS_MOVE;
				re = true;
				oldy = y;
				oldx = x;
			}
			// A press that hits nothing while idle hides the frame, which deselects the sticker.
			if (re == false) {
				if (currentStatus == STATUS_IDLE) {
					this.isDrawHelpTool = false;
					this.invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:// 移动
			// Deltas are taken from the previous event, and oldx/oldy then move on, so each step
			// applies only the new movement. For example, events at x=100, 104 and 110 give
			// translations of 4 and then 6.
			if (currentStatus == STATUS_MOVE) {
				updatePos(x - oldx, y - oldy);
				this.invalidate();
				oldx = x;
				oldy = y;
			} else if (currentStatus == STATUS_ROTATE) {// 拖动旋转按钮旋转
				updateRotate(x - oldx, y - oldy);// 更新旋转
				this.invalidate();
				oldx = x;
				oldy = y;
			} else if (currentStatus == STATUS_SCALE) {// 拖动缩放按钮缩放
				updateScale(x-oldx, y-oldy);
				this.invalidate();
				oldx = x;
				oldy = y;
			}
			// Every move is claimed, including in the idle and delete states, where nothing
			// changes.
			re = true;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			LogUtil.d(currentStatus+"结束事件后\n"
					+ "rotateRect="+rotateRect+"\n"
					+ "scaleRect="+scaleRect+"\n"
					+ "deleteRect="+deleteRect+"\n"
					+ "helpBoxRect="+helpBox+"\n"
					+ "BUTTON_WIDTH="+BUTTON_WIDTH+"\n"
					+ "触摸点位置x="+event.getX()+",y="+event.getY());
			// The frame stays visible after release; only the drag mode is reset.
			this.currentStatus = STATUS_IDLE;
			re = false;
			break;
		}

		return re;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// The bitmap is drawn with the full matrix, which already holds the rotation.
		if (bitmap != null && matrix != null) {
			LogUtil.d("CustomViewTouch,onDraw---matrix="+matrix+",roatetAngle="+roatetAngle);
			canvas.drawBitmap(bitmap, matrix, null);
			canvas.save();

			if (isDrawHelpTool) {
				// Frame and button rects are kept axis-aligned, so the canvas is turned by
				// roatetAngle around the frame center to line them up with the bitmap. The whole
				// icon (helpToolsRect) is stretched into each 2*BUTTON_WIDTH square.
				canvas.rotate(roatetAngle,
						helpBox.centerX(),
						helpBox.centerY());
				
				//绘制图片的边框
				canvas.drawRoundRect(helpBox, 10, 10, helpBoxPaint);
				//绘制图片上的按钮
				canvas.drawBitmap(deleteBit, helpToolsRect, deleteRect, null);
				canvas.drawBitmap(rotateBit, helpToolsRect, rotateRect, null);
				canvas.drawBitmap(scaleBit, helpToolsRect, scaleRect, null);
				
				canvas.restore();
			}
		}
	}

	/**
	 * The inset, in pixels, used by initBitmap when it fits a replacement bitmap into an existing
	 * frame.
	 */
	int border = 10;// 边框宽度

	/***
	 * 检查是否在删除按钮区域
	 */
	private boolean detectInDeleteContent(float x, float y) {
		// The touch point is turned back by -roatetAngle around the frame center, so it can be
		// tested against the unrotated rect.
		mPoint.set((int) x, (int) y);
		RectUtil.rotatePoint(mPoint, helpBox.centerX(),
				helpBox.centerY(), -roatetAngle);
		return detectDeleteRect.contains(mPoint.x, mPoint.y);
	}

	/***
	 * 检查是否在旋转按钮区域
	 */
	private boolean detectInRotateContent(float x, float y) {
		mPoint.set((int) x, (int) y);
		RectUtil.rotatePoint(mPoint, helpBox.centerX(),
				helpBox.centerY(), -roatetAngle);
		return detectRotateRect.contains(mPoint.x, mPoint.y);
	}

	/***
	 * 检查是否在缩放按钮区域
	 */
	private boolean detectInScaleContent(float x, float y) {
		mPoint.set((int) x, (int) y);
		RectUtil.rotatePoint(mPoint, helpBox.centerX(),
				helpBox.centerY(), -roatetAngle);
		return detectScaleRect.contains(mPoint.x, mPoint.y);
	}

	/***
	 * 检查是否图片区域
	 */
	private boolean detectInItemContent(float x, float y) {
		// Same back-rotation as above, tested against the padded helpBox.
		mPoint.set((int) x, (int) y);
		RectUtil.rotatePoint(mPoint, helpBox.centerX(),
				helpBox.centerY(), -roatetAngle);
		return helpBox.contains(mPoint.x, mPoint.y);
	}

	public Matrix getImageMatrix() {
		return matrix;
	}

	/**
	 * Only the matrix is replaced; dstRect, helpBox and the buttons keep their old positions.
	 */
	public void setImageMatrix(Matrix matrix) {
		this.matrix = matrix;
		this.invalidate();
	}

	/**
	 * The rects are kept, so touches are still hit-tested at the old positions.
	 */
	public void clear() {
		bitmap = null;
		this.invalidate();
	}

	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.invalidate();
	}

	/**
	 * A later press on the image content shows the frame again.
	 */
	public void hideHelpBox() {
		isDrawHelpTool = false;
		this.invalidate();
	}

	/**
	 * These box getters read the padded, unrotated helpBox and throw NullPointerException before
	 * initBitmap has created it.
	 */
	public float getHelpBoxWidth() {
		return helpBox.width();
	}

	public float getHelpBoxHeight() {
		return helpBox.height();
	}

	public float getBoxLeft() {
		return helpBox.left;
	}

	public float getBoxTop() {
		return helpBox.top;
	}

	public float getBoxRight() {
		return helpBox.right;
	}

	public float getBoxBottom() {
		return helpBox.bottom;
	}

	/**
	 * 初始化自身
	 */
	public void initCustom(Context context) {
		helpBoxPaint.setColor(Color.BLACK);
		helpBoxPaint.setStyle(Style.STROKE);
		helpBoxPaint.setAntiAlias(true);
		helpBoxPaint.setStrokeWidth(4);

		dstPaint = new Paint();
		dstPaint.setColor(Color.RED);
		dstPaint.setAlpha(120);

		debugPaint = new Paint();
		debugPaint.setColor(Color.GREEN);
		debugPaint.setAlpha(120);

		// Each icon is decoded only if a previous instance has not already loaded it.
		if (deleteBit == null) {
			deleteBit = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.delete);
		}
		if (scaleBit == null) {
			scaleBit = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.zoom);
		}
		if (rotateBit == null) {
			rotateBit = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.update);
		}
	}

	/**
	 * 初始化图像位图
	 */
	public void initBitmap(Bitmap orignBit) {
		// A null helpBox marks the first call; later calls keep the existing frame and fit the new
		// bitmap into it.
		this.bitmap = orignBit;
		if (helpBox == null) {
			LogUtil.d("CustomViewTouch,initBitmap初始图为空");

			srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

			// 按图像高度与控件高度之比计算缩放比例
			float scale = bitmap.getHeight() > getHeight() ? (getHeight() + 0.0f)
					/ (bitmap.getHeight() + 0.0f)
					: (getHeight() + 0.0f) / (bitmap.getHeight() + 0.0f);

			// 计算缩放后的图像大小
			int bitHeight = (int) (bitmap.getHeight() * scale)-WUtils.dp2px(getContext(), 60);
			// Scale fits the bitmap height to the view height, and 60dp is then taken off the
			// height only. For example, in a 1000px-high view a 500x400 bitmap gets scale 2.5,
			// width 1250 and height 1000 minus 60dp.
			int bitWidth = (int) (bitmap.getWidth() * scale);
			// 计算图像呈现的矩形位置
			int left = (getWidth() - bitWidth) / 2;
			int top = (getHeight() - bitHeight) / 2;
			
			LogUtil.d("initBitmap,bitmap.getHeight()="+bitmap.getHeight()+",getHeight()="+getHeight()+",scale="+scale+",bitHeight="+bitHeight+",bitWidth="+bitWidth+",left="+left+",top="+top);

			dstRect = new RectF(left, top, left + bitWidth, top
					+ bitHeight);

			// Translate first, then scale about (left, top): a bitmap point p maps to left + s*p,
			// so the bitmap exactly fills dstRect.
			matrix = new Matrix();
			matrix.postTranslate(dstRect.left, dstRect.top);

			matrix.postScale((float) bitWidth / (float) bitmap.getWidth(),
					(float) bitHeight / bitmap.getHeight(),
					dstRect.left, dstRect.top);
			
			
			// The starting width, the reference for the MIN_SCALE limit in the scale methods.
			initWidth = dstRect.width();
			isDrawHelpTool = true;
			// The frame is dstRect grown by HELP_BOX_PAD on every side.
			helpBox = new RectF(dstRect);
			updateHelpBoxRect();

			// The delete icon's full bounds serve as the source rect for all three icons.
			helpToolsRect = new Rect(0, 0, deleteBit.getWidth(),
					deleteBit.getHeight());

			// Squares of side 2*BUTTON_WIDTH centered on the frame corners: delete top-left, scale
			// bottom-right, rotate top-right.
			deleteRect = new RectF(getBoxLeft() - BUTTON_WIDTH, getBoxTop()
					- BUTTON_WIDTH, getBoxLeft() + BUTTON_WIDTH, getBoxTop()
					+ BUTTON_WIDTH);

			scaleRect = new RectF(getBoxRight() - BUTTON_WIDTH, getBoxBottom()
					- BUTTON_WIDTH, getBoxRight() + BUTTON_WIDTH,
					getBoxBottom() + BUTTON_WIDTH);

			rotateRect = new RectF(getBoxRight() - BUTTON_WIDTH, getBoxTop()
					- BUTTON_WIDTH, getBoxRight() + BUTTON_WIDTH, getBoxTop()
					+ BUTTON_WIDTH);

			detectDeleteRect = new RectF(deleteRect);
			detectRotateRect = new RectF(rotateRect);
			detectScaleRect = new RectF(scaleRect);
			// With all offsets zero, the two vectors match, so the scale is 1 and the angle is 0;
			// the call only re-places the buttons.
			updateRotateAndScale(0, 0, 0, 0);

		} else {
			LogUtil.d("CustomViewTouch,initBitmap初始图不为空");
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			// A fresh matrix, so earlier mirroring is not carried over; dstRect is left unchanged
			// in this branch.
			matrix = new Matrix();
			matrix.postTranslate(getBoxLeft() + border, getBoxTop() + border);
			matrix.postScale((helpBox.width() - 2 * border + 0.0f)
							/ (w + 0.0f),
					(helpBox.height() - 2 * border + 0.0f) / (h + 0.0f),
					getBoxLeft(), getBoxTop());


			// Re-applies the current rotation so the new bitmap matches the frame, which draw
			// turns by the same angle.
			matrix.postRotate(roatetAngle,
					helpBox.centerX(), helpBox.centerY());
		}
		this.invalidate();
	}

	/**
	 * 更新帮助框矩形
	 */
	private void updateHelpBoxRect() {
		// Must be called right after helpBox is set from dstRect; calling it twice would pad
		// twice.
		helpBox.left -= HELP_BOX_PAD;
		helpBox.right += HELP_BOX_PAD;
		helpBox.top -= HELP_BOX_PAD;
		helpBox.bottom += HELP_BOX_PAD;
	}

	/**
	 * 上下镜像图像
	 */
	public void mirrorVertical() {
		// Flipping a bitmap rotated by θ leaves it at -θ; rotating by 2θ restores θ, so the image
		// flips within its own frame.
		this.matrix.postScale(1, -1, helpBox.centerX(),
				helpBox.centerY());
		this.matrix.postRotate(roatetAngle * 2, helpBox.centerX(),
				helpBox.centerY());
		invalidate();
	}

	/**
	 * 左右镜像图像
	 */
	public void mirrorHorizon() {
		this.matrix.postScale(-1, 1, helpBox.centerX(),
				helpBox.centerY());
		this.matrix.postRotate(roatetAngle * 2, helpBox.centerX(),
				helpBox.centerY());
		invalidate();
	}

	/**
	 * 移动数据矩阵,画出预览UI
	 */
	public void updatePos(float tx, float ty) {
		// Every rect moves by the same delta, which keeps them aligned without recomputing the
		// buttons.
		matrix.postTranslate(tx, ty);
		dstRect.offset(tx, ty);
		helpBox.offset(tx, ty);//加了HELP_BOX_PAD

		deleteRect.offset(tx, ty);
		rotateRect.offset(tx, ty);
		scaleRect.offset(tx, ty);

		detectRotateRect.offset(tx, ty);
		detectDeleteRect.offset(tx, ty);
		detectScaleRect.offset(tx, ty);
	}

	/**
	 * 更新旋转
	 */
	public void updateRotate(float dx, float dy) {
		// 确定重心(位图中心点)
		float c_x = this.dstRect.centerX();
		float c_y = this.dstRect.centerY();
		// 确定触摸点1(初始点)
		float x1 = detectRotateRect.centerX();
		// The drag starts from the turned detect rect's center, which matches where the rotate
		// button appears.
		float y1 = detectRotateRect.centerY();
		// 确定触摸点2
		float x2 = dx + x1;
		float y2 = dy + y1;

		x1 -= c_x;
		y1 -= c_y;
		x2 -= c_x;
		y2 -= c_y;
		// A zero length gives a zero divisor in the cosine below.
		float len1 = (float) Math.sqrt(x1 * x1 + y1 * y1);
		float len2 = (float) Math.sqrt(x2 * x2 + y2 * y2);
		
		//实时更新相关矩形的位置
		scaleRect.offsetTo(getBoxRight() - BUTTON_WIDTH, getBoxBottom() 
				- BUTTON_WIDTH);
		// The buttons are reset to the unrotated frame corners before the detect rects are turned,
		// so each turn applies the total angle once and not on top of an earlier turn.
		deleteRect.offsetTo(getBoxLeft() - BUTTON_WIDTH, getBoxTop()
				- BUTTON_WIDTH);
		rotateRect.offsetTo(getBoxRight() - BUTTON_WIDTH, getBoxTop()
				- BUTTON_WIDTH);
		
		detectScaleRect.offsetTo(getBoxRight() - BUTTON_WIDTH, getBoxBottom()
				 - BUTTON_WIDTH);
		detectDeleteRect.offsetTo(getBoxLeft() - BUTTON_WIDTH, getBoxTop()
				- BUTTON_WIDTH);
		detectRotateRect.offsetTo(getBoxRight() - BUTTON_WIDTH, getBoxTop()
				- BUTTON_WIDTH);
		//辅助图片的弹性框也同时更新
		helpBox.set(dstRect);
		updateHelpBoxRect();
	
		// 计算v1和v2的夹角
		double cosfi = ((x1) * (x2) + (y1) * (y2)) / ((len1) * (len2));
		// Rounding can push the cosine just past ±1 when there is almost no movement. acos would
		// then return NaN, so it is held at ±1 and the detect rects below are still turned.
		if (cosfi > 1 || cosfi < -1) {
			cosfi = Math.signum(cosfi);
		}

		// 此时还原相对于x轴的角度
		double angle = Math.acos(cosfi);
		// The cross product gives the direction. For example, from the center with v1=(100,0) and
		// v2=(100,100), cos is 0.7071, giving 45°, and the cross is 10000 > 0, so the rotation is
		// +45, clockwise on screen with y pointing down.
		if (x1 * y2 - x2 * y1 <= 0) {
			angle = -angle;
		}

		float newAngle = (float) Math.toDegrees(angle);

		// Only the increment goes into the matrix, while the total is kept for draw and the detect
		// rects.
		roatetAngle += newAngle;
		matrix.postRotate(newAngle, dstRect.centerX(),
				dstRect.centerY());
		
		RectUtil.rotateRect(detectRotateRect,  dstRect.centerX(),
				dstRect.centerY(), roatetAngle);
		RectUtil.rotateRect(detectDeleteRect,  dstRect.centerX(),
				dstRect.centerY(), roatetAngle);
		RectUtil.rotateRect(detectScaleRect,  dstRect.centerX(),
				dstRect.centerY(), roatetAngle);
	}

	/**
	 * 更新缩放
	 */
	public void updateScale(float dx, float dy) {
		// 计算图像矩形的中心点
		double RectX = dstRect.centerX();
		double RectY = dstRect.centerY();

		// 两个触摸点坐标
		double x1 = detectScaleRect.centerX();
		// The start point is again the on-screen (turned) scale button center.
		double y1 = detectScaleRect.centerY();
		double x2 = dx + x1;
		double y2 = dy + y1;

		// 两个触摸点同缩放矩形中点的距离
		x1 = x1 - RectX;
		y1 = y1 - RectY;
		x2 = x2 - RectX;
		y2 = y2 - RectY;
		double len1 = Math.sqrt(x1 * x1 + y1 * y1);
		double len2 = Math.sqrt(x2 * x2 + y2 * y2);
		// The ratio of the drag point's distance from the center before and after the move. For
		// example, 100 px to 120 px gives scale=1.2.
		double scale = len2 / len1;
		
		// The zoom is refused once the width would drop below 15% of initWidth. For example, with
		// initWidth 600, a width of 100 and scale=0.8, the ratio is 80/600 = 0.133, so the zoom is
		// rejected.
		if (dstRect.width() * scale / initWidth < MIN_SCALE) {
			return;
		}
		// The scale is applied about the image center, and dstRect is passed to RectUtil.scaleRect
		// with the same factor so it keeps tracking the matrix.
		matrix.postScale((float) scale, (float) scale, dstRect.centerX(),
				dstRect.centerY());
		RectUtil.scaleRect(dstRect, (float) scale);
		helpBox.set(dstRect);
		updateHelpBoxRect();
		
		// The buttons are rebuilt from the resized frame's corners.
		deleteRect.offsetTo(getBoxLeft() - BUTTON_WIDTH, getBoxTop()
				- BUTTON_WIDTH);
		rotateRect.offsetTo(getBoxRight() - BUTTON_WIDTH, getBoxTop()
				- BUTTON_WIDTH);
		scaleRect.offsetTo(getBoxRight() - BUTTON_WIDTH, getBoxBottom() 
				- BUTTON_WIDTH);
		
		detectDeleteRect.offsetTo(getBoxLeft() - BUTTON_WIDTH, getBoxTop()
				- BUTTON_WIDTH);
		detectRotateRect.offsetTo(getBoxRight() - BUTTON_WIDTH, getBoxTop()
				- BUTTON_WIDTH);
		detectScaleRect.offsetTo(getBoxRight() - BUTTON_WIDTH, getBoxBottom() 
				- BUTTON_WIDTH);
		// Turned by the total roatetAngle, as the buttons are drawn (see updateRotate).
		RectUtil.rotateRect(detectRotateRect,  dstRect.centerX(),
				dstRect.centerY(), roatetAngle);
		RectUtil.rotateRect(detectDeleteRect,  dstRect.centerX(),
				dstRect.centerY(), roatetAngle);
		RectUtil.rotateRect(detectScaleRect,  dstRect.centerX(),
				dstRect.centerY(), roatetAngle);
	}
	
	/**
	 * Scale and rotation in one step: a drag by (x, y) from the rotate button changes both length
	 * and angle. tx and ty are not read.
	 */
	public void updateRotateAndScale(float tx, float ty, float x, float y) {
		// 确定重心
		float c_x = this.dstRect.centerX();
		float c_y = this.dstRect.centerY();
		// 确定触摸点1
		float x1 = detectRotateRect.centerX();
		float y1 = detectRotateRect.centerY();
		// 确定触摸点2(以x、y为偏移量)
		float x2 = x + x1;
		float y2 = y + y1;

		x1 -= c_x;
		y1 -= c_y;
		x2 -= c_x;
		y2 -= c_y;
		// 求模
		float len1 = (float) Math.sqrt(x1 * x1 + y1 * y1);
		float len2 = (float) Math.sqrt(x2 * x2 + y2 * y2);
		//缩小比率
		float scale = len2 / len1;
		// The same 15% floor as updateScale; a rejected drag also skips the rotation.
		if (dstRect.width() * scale / initWidth < MIN_SCALE) {
			return;
		}
        matrix.postScale(scale, scale, dstRect.centerX(), dstRect.centerY());
        RectUtil.scaleRect(dstRect, scale);//更新缩放矩形
        helpBox.set(dstRect);
        updateHelpBoxRect();
        
		scaleRect.offsetTo(getBoxRight() - BUTTON_WIDTH, getBoxBottom() 
				- BUTTON_WIDTH);
		deleteRect.offsetTo(getBoxLeft() - BUTTON_WIDTH, getBoxTop()
				- BUTTON_WIDTH);
		rotateRect.offsetTo(getBoxRight() - BUTTON_WIDTH, getBoxTop()
				- BUTTON_WIDTH);

		detectScaleRect.offsetTo(getBoxRight() - BUTTON_WIDTH, getBoxBottom()
				- BUTTON_WIDTH);
		detectDeleteRect.offsetTo(getBoxLeft() - BUTTON_WIDTH, getBoxTop()
				- BUTTON_WIDTH);
		detectRotateRect.offsetTo(getBoxRight() - BUTTON_WIDTH, getBoxTop()
				- BUTTON_WIDTH);

		// 计算v1和v2的夹角
		double cosfi = ((x1) * (x2) + (y1) * (y2)) / ((len1) * (len2));
		// Here an out-of-range cosine ends the call, after the rescale but before any rotation.
		if (cosfi > 1 || cosfi < -1) {
			return;
		}

		// 此时还原相对于x轴的角度
		double angle = Math.acos(cosfi);
		if (x1 * y2 - x2 * y1 <= 0) {
			angle = -angle;
		}

		float newAngle = (float) Math.toDegrees(angle);

		// The increment goes to the matrix, and the detect rects are turned by the new total.
		roatetAngle += newAngle;
		matrix.postRotate(newAngle, dstRect.centerX(),
				dstRect.centerY());
		
		RectUtil.rotateRect(detectRotateRect,  dstRect.centerX(),
				dstRect.centerY(), roatetAngle);
		RectUtil.rotateRect(detectDeleteRect,  dstRect.centerX(),
				dstRect.centerY(), roatetAngle);
		RectUtil.rotateRect(detectScaleRect,  dstRect.centerX(),
				dstRect.centerY(), roatetAngle);
	}

}
