package com.xinlan.imageeditlibrary.editimage.task;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.ui.fragment.CustomFragment2;
import com.selnolin.lensunc.ui.fragment.CustomFragment_ImageViewTouch;
import com.xinlan.imageeditlibrary.editimage.utils.Matrix3;

/**
 * 保存当前编辑的贴图作为一个图片保存下来,再给后续操作
 * Save the current edit paste map as a picture to save it for subsequent operations
 */
public abstract class StickerTask_ImageViewTouch
        extends AsyncTask<Bitmap, Void, Bitmap> {
    private Bitmap resultBit;
    private Dialog dialog;
    private CustomFragment_ImageViewTouch mContext;

    public StickerTask_ImageViewTouch(CustomFragment_ImageViewTouch mContext){
        this.mContext = mContext;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Once the fragment is detached, no dialog is created or shown.
        if (mContext.isDetached())
            return;
        dialog = CustomFragment2.getLoadingDialog(mContext.getActivity(),
                R.string.saving_image, false);
        dialog.show();
    }

    @Override
    protected Bitmap doInBackground(Bitmap... bitmaps) {
        System.out.println("保存贴图!");
        if (bitmaps[0] != null) {
            // Canvas draws only into a mutable bitmap, so the input is copied to a mutable
            // ARGB_8888 bitmap. If the first argument is null, nothing is drawn and null is
            // returned.
            resultBit = Bitmap.createBitmap(bitmaps[0]).copy(Bitmap.Config.ARGB_8888, true);

            if (resultBit != null) {
                final Canvas canvas = new Canvas(resultBit);

                final float[] localMatrix = new float[9];
                // The editor's canvas (PicsGestureLayout) has no display matrix of its own: its
                // stickers are placed in its view coordinates, so the matrix inverted is the identity.
                new Matrix().getValues(localMatrix);

                Matrix3 m = new Matrix3(localMatrix);

                Matrix3 m3 = m.inverseMatrix();

                Matrix matrix = new Matrix();
                // The nine inverted values are loaded into an android Matrix, and handleImage
                // draws through that matrix onto the copy.
                matrix.setValues(m3.getValues());
                //画贴图
                handleImage(canvas, matrix);
            }
        }
        return resultBit;
    }

    /**
     * 保存完毕,调用主线程更新贴图
     * After saving, call the main thread update map
     * @param result
     */
    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        // The subclass gets the result on the main thread before the saving dialog, if one was
        // shown, is dismissed.
        onPostResult(result);
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    protected void onCancelled(Bitmap bitmap) {
        super.onCancelled(bitmap);
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * 在画布上绘制贴图
     * @param canvas
     * @param matrix
     */
    public abstract void handleImage(final Canvas canvas, final Matrix matrix);

    /**
     * 保存贴图为一个操作中间结果以作它用
     * Save the paste map as an operation to intermediate results for other purposes
     * @param result
     */
    public abstract void onPostResult(Bitmap result);

}
