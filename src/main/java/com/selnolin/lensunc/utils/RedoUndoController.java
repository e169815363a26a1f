/*
 * Keeps an EditCache of main bitmaps for the edit screen and mirrors it in the undo and redo
 * buttons. switchMainBit pushes into the cache, and mObserver, registered on the cache, calls
 * updateBtns on each list change; onDestroy detaches the observer and clears the cache.
 */
package com.selnolin.lensunc.utils;

import android.graphics.Bitmap;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selnolin.lensunc.R;
import com.xinlan.imageeditlibrary.editimage.widget.EditCache;

/**
 * 编辑页的撤销/重做记录: 保存每次更换的主图, 并按记录显示或隐藏撤销、重做按钮.
 * 按钮的点击由编辑页自己处理.
 */
public class RedoUndoController {

    private View mUndoBtn;
    private View mRedoBtn;
    private EditCache mEditCache = new EditCache();

    private EditCache.ListModify mObserver = new EditCache.ListModify() {
        @Override
        public void onCacheListChange(EditCache cache) {
            updateBtns();
        }
    };

    /**
     * @param fragment 所在的编辑页
     * @param rootView 撤销/重做按钮所在的面板
     */
    public RedoUndoController(Fragment fragment, View rootView) {
        mUndoBtn = rootView.findViewById(R.id.uodo_btn);
        mRedoBtn = rootView.findViewById(R.id.redo_btn);
        // Run once by hand because the observer is added only afterwards, against the still empty
        // cache.
        updateBtns();
        mEditCache.addObserver(mObserver);
    }

    /**
     * 切换主图时记录
     *
     * @param preBit  切换前的主图，可能会为null
     * @param currBit 切换后的主图
     */
    public void switchMainBit(Bitmap preBit, Bitmap currBit) {
        // Nothing is recorded, not even currBit, when there is no usable previous bitmap.
        if (preBit == null || preBit.isRecycled()) {
            return;
        }
        mEditCache.push(preBit);
        mEditCache.push(currBit);
    }

    /**
     * 有记录时按钮可见, 没有时隐藏(占位保留)
     */
    public void updateBtns() {
        mUndoBtn.setVisibility(mEditCache.checkNextBitExist() ? View.VISIBLE : View.INVISIBLE);
        mRedoBtn.setVisibility(mEditCache.checkPreBitExist() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Call when the edit screen is destroyed; after it the cache no longer updates the buttons.
     */
    public void onDestroy() {
        if (mEditCache != null) {
            mEditCache.removeObserver(mObserver);
            mEditCache.removeAll();
        }
    }
}
