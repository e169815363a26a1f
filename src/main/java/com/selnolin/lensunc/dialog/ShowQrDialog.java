/*
 * Shows a QR bitmap in a full-width dialog. Tapping the download icon asks for external-storage
 * write permission and, if granted, renders a poster to save. onCreate measures the screen, fixes
 * the poster height and caption width, and wires the click. saveImage then uses those values to
 * draw the scaled QR code, a centre logo and a caption onto a coloured canvas. It writes the
 * result as a JPEG under DCIM/Camera and also passes it to WUtils.saveImageToGallery.
 */
package com.selnolin.lensunc.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.luck.picture.lib.permissions.RxPermissions;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.utils.LogUtil;
import com.selnolin.lensunc.utils.UIUtils;
import com.selnolin.lensunc.utils.WUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ShowQrDialog extends Dialog {

    private ImageView ivCode, ivDownload;
    /**
     * Both are set in onCreate and read by saveImage. Until onCreate runs, imageHeight is 0 and
     * Bitmap.createBitmap rejects a zero height, so saveImage can only run after the dialog has
     * been created.
     */
    private int screenWidth = 0;
    private int imageHeight = 0;
    Activity mContext;
    Bitmap qrCodeBitmap;
    private RxPermissions rxPermissions;

    public ShowQrDialog(Activity context, int themeResId) {
        super(context, themeResId);
    }


    /**
     * mContext and qrCodeBitmap are set only by this constructor; the other one leaves mContext null,
     * and onCreate would then fail when building RxPermissions.
     */
    public ShowQrDialog(Activity mContext, Bitmap qrCodeBitmap) {
        this(mContext, 0);
        this.mContext = mContext;
        this.qrCodeBitmap = qrCodeBitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_qr);
        // RxPermissions is built from the hosting Activity, which is why mContext must already be
        // non-null at this point.
        rxPermissions = new RxPermissions(mContext);
        Window window = this.getWindow();
        screenWidth = WUtils.getScreenWidth(mContext);
        // The poster keeps a 125:192 width-to-height ratio with integer division; a 1000 px wide
        // screen gives 1000 * 192 / 125 = 1536 px.
        imageHeight = (screenWidth * 192) / 125;
        if (window != null) {
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (lp != null) {
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
                window.setAttributes(lp);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 5.0的全透明
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            }
            // 撑满屏幕宽度
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        ivCode = findViewById(R.id.iv_code);
        ivDownload = findViewById(R.id.iv_download);
        // The caption wraps at one third of the screen width (333 px on a 1000 px screen). It is
        // computed once here and captured by the click lambda.
        final int captionWidth = WUtils.getScreenWidth(mContext) / 3;
        ivCode.setImageBitmap(qrCodeBitmap);
        ivDownload.setOnClickListener(v -> {
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Boolean aBoolean) {
                    // Granted saves the poster, denied shows a toast. Either way the dialog
                    // dismisses after the first permission answer.
                    if (aBoolean) {
                        saveImage(qrCodeBitmap, captionWidth);
                    } else {
                        UIUtils.showCenterToast(mContext.getString(R.string.picture_camera));
                    }
                    dismiss();
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        });
    }

    final void saveImage(Bitmap bmp, int captionWidth) {
        //创建一个空白bitmap，准备画上需要的元素
        Bitmap map = Bitmap.createBitmap(WUtils.getScreenWidth(mContext), imageHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(map);
        canvas.drawColor(mContext.getColor(R.color.main));
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(WUtils.dp2sp(mContext, 14));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(mContext.getColor(R.color.white));

        StaticLayout sl = new StaticLayout(mContext.getText(R.string.scan_to_upload),
                textPaint, captionWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        Paint paint = new Paint(); //创建画笔
        paint.setAntiAlias(true);
        //获取二维码与文字在一起的整体宽高
        int recordHeight = (screenWidth * 48) / 125 + WUtils.dp2px(mContext, 10) + sl.getHeight();
        //获取所截取图片的长宽
        int width = (screenWidth * 48) / 125;
        //获取截取图片的起始位置
        int top = (imageHeight - recordHeight) / 2 + width / 20;
        int left = (screenWidth * 28) / 125;
        // The caption starts 10 dp below the bottom edge of the QR code.
        int bottom = top + width + WUtils.dp2px(mContext, 10);
        LogUtil.d("计算的48mm=" + width);

        //缩放二维码并画到空白画布上
        int startX = (screenWidth * 105 / 125 - sl.getWidth()) / 2;
        if (bmp != null) {
            bmp = Bitmap.createScaledBitmap(bmp, width, width, true);
            canvas.drawBitmap(bmp, left, top, paint);
        }

        //将中间的logo画上
        final Bitmap logo = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.qr_center_logo);
        // The logo is scaled to a height of one tenth of the QR side, with its width kept in
        // proportion; a 200x100 logo becomes 76x38 for a 384 px code.
        Bitmap newLogo = Bitmap.createScaledBitmap(logo, (int) (Float.parseFloat(String.valueOf(logo.getWidth())) / Float.parseFloat(String.valueOf(logo.getHeight())) * width / 10),
                width / 10, true);
        if (newLogo != null) {
            // Centres the logo vertically on the poster, then lifts it by half the caption height.
            int logoTop = (imageHeight - newLogo.getHeight()) / 2 - sl.getHeight() / 2;
            // The x position centres the logo in the same 105/125-wide span used for the caption.
            canvas.drawBitmap(newLogo, screenWidth * 105 / 125 == newLogo.getWidth() ? 0 : (screenWidth * 105 / 125 - newLogo.getWidth()) / 2, logoTop, paint);
        }
        //绘制文本内容
        paint.setTextSize(30);
        paint.setColor(mContext.getColor(R.color.white));
        // StaticLayout.draw paints at the canvas origin, so the translate positions the caption.
        // Its colour and size come from textPaint, not paint.
        canvas.translate(startX, bottom);
        sl.draw(canvas);
        canvas.save();
        canvas.restore();

        // mkdir creates only the final Camera folder, not any missing parent folders.
        File appDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // A millisecond timestamp names each saved file.
        String fileName = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + System.currentTimeMillis() + ".jpg";
        try {
            // Writes a JPEG at quality 100. If the file cannot be opened, the stack trace is
            // printed and execution continues to the gallery call.
            map.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(new File(fileName)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The same bitmap goes to WUtils.saveImageToGallery whether or not the file write above
        // succeeded.
        WUtils.saveImageToGallery(mContext, map);
    }

}
