/*
 * Stand-in for com.xinlan.imageeditlibrary.editimage.task.StickerTask of the xinlan image-edit library
 * (not served by any registry). Only what CustomFragment and CustomFragment2 use; it works like the
 * in-tree StickerTask_ImageViewTouch.
 */
package com.xinlan.imageeditlibrary.editimage.task;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.ui.fragment.CustomFragment;
import com.selnolin.lensunc.ui.fragment.CustomFragment2;
import com.xinlan.imageeditlibrary.editimage.utils.Matrix3;

/**
 * 把贴图画进主图的副本, 结果交给主线程
 * Draws the stickers into a new copy of the main bitmap and hands the copy back on the main thread.
 */
public abstract class StickerTask extends AsyncTask<Bitmap, Void, Bitmap> {
    private Dialog dialog;
    private Fragment mContext;
    // 主图显示矩阵的逆矩阵 (view 坐标 -> 位图坐标), taken on the main thread when the task is made
    private float[] mInverseValues;

    public StickerTask(CustomFragment ctx) {
        this(ctx, ctx.mainImage == null ? null : ctx.mainImage.getImageMatrix());
    }

    public StickerTask(CustomFragment2 ctx) {
        this(ctx, ctx.mainImage == null ? null : ctx.mainImage.getImageMatrix());
    }

    private StickerTask(Fragment ctx, Matrix imageMatrix) {
        this.mContext = ctx;
        float[] values = new float[9];
        if (imageMatrix != null) {
            imageMatrix.getValues(values);
        } else {
            new Matrix().getValues(values);
        }
        mInverseValues = new Matrix3(values).inverseMatrix().getValues();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mContext.isDetached() || mContext.getActivity() == null)
            return;
        dialog = CustomFragment2.getLoadingDialog(mContext.getActivity(),
                R.string.saving_image, false);
        dialog.show();
    }

    @Override
    protected Bitmap doInBackground(Bitmap... bitmaps) {
        if (bitmaps[0] == null) {
            return null;
        }
        // 始终是新的可变副本, so the caller sees a new bitmap instance
        Bitmap resultBit = bitmaps[0].copy(Bitmap.Config.ARGB_8888, true);
        if (resultBit != null) {
            Canvas canvas = new Canvas(resultBit);
            Matrix matrix = new Matrix();
            matrix.setValues(mInverseValues);
            //画贴图
            handleImage(canvas, matrix);
        }
        return resultBit;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        onPostResult(result);
        dismissDialog();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        dismissDialog();
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 在画布上绘制贴图 (画布是主图副本, matrix 把 view 坐标换到位图坐标)
     */
    public abstract void handleImage(Canvas canvas, Matrix matrix);

    /**
     * 保存贴图后的结果 (主线程)
     */
    public abstract void onPostResult(Bitmap result);
}
