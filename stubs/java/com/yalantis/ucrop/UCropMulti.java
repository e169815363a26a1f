/*
 * Stand-in for uCrop's multi-image variant (com.yalantis.ucrop.UCropMulti): UCropActivity crops each
 * CutInfo's image (getPath) in turn to the aspect ratio and writes it to its getCutPath. Usage:
 *   UCropMulti.of(cutInfos).withAspectRatio(x, y).start(activity);
 * The result of REQUEST_MULTI_CROP holds the list (getOutput).
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;

import com.yalantis.ucrop.model.CutInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UCropMulti {

    public static final int REQUEST_MULTI_CROP = 609;

    static final String EXTRA_CUT_INFO_LIST = "com.yalantis.ucrop.CutInfoList";

    private final Intent mCropIntent = new Intent();

    private UCropMulti(List<CutInfo> list) {
        mCropIntent.putExtra(EXTRA_CUT_INFO_LIST, new ArrayList<>(list));
    }

    public static UCropMulti of(List<CutInfo> list) {
        return new UCropMulti(list);
    }

    public UCropMulti withAspectRatio(float x, float y) {
        mCropIntent.putExtra(UCrop.EXTRA_ASPECT_RATIO_X, x);
        mCropIntent.putExtra(UCrop.EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public void start(Activity activity) {
        mCropIntent.setClass(activity, UCropActivity.class);
        activity.startActivityForResult(mCropIntent, REQUEST_MULTI_CROP);
    }

    /**
     * The cropped items from a RESULT_OK result of REQUEST_MULTI_CROP (empty when there are none).
     */
    @SuppressWarnings("unchecked")
    public static List<CutInfo> getOutput(Intent intent) {
        Serializable list = intent.getSerializableExtra(EXTRA_CUT_INFO_LIST);
        return list instanceof List ? (List<CutInfo>) list : new ArrayList<CutInfo>();
    }
}
