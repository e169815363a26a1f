/*
 * Stand-in for com.xinlan.imageeditlibrary.editimage.widget.EditCache of the xinlan image-edit
 * library (not served by any registry). Only what CustomFragment's RedoUndoController calls.
 */
package com.xinlan.imageeditlibrary.editimage.widget;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 编辑历史: 位图列表加一个游标. The newest bitmap is at index 0 and the cursor points at the bitmap
 * now shown. "Next" goes one step older (used for undo), "pre" one step newer (used for redo).
 * Every change is reported to the observers.
 */
public class EditCache {

    private final LinkedList<Bitmap> mCacheList = new LinkedList<>();
    private int mCur = -1;
    private final List<ListModify> mObservers = new ArrayList<>();

    public EditCache() {
    }

    /**
     * 记录一张位图. Newer entries left by an undo are dropped first. A bitmap equal to the current
     * one is not stored twice (switchMainBit pushes the previous main bitmap, which is normally the
     * one pushed last).
     */
    public void push(Bitmap bit) {
        if (bit == null || bit.isRecycled()) {
            return;
        }
        while (mCur > 0) {
            mCacheList.removeFirst();
            mCur--;
        }
        if (mCur < 0 || mCacheList.getFirst() != bit) {
            mCacheList.addFirst(bit);
        }
        mCur = 0;
        notifyListChange();
    }

    /**
     * 游标后移一位 (更旧的位图), 没有时返回 null
     */
    public Bitmap getNextCurrentBit() {
        if (!checkNextBitExist()) {
            return null;
        }
        mCur++;
        notifyListChange();
        return mCacheList.get(mCur);
    }

    /**
     * 游标前移一位 (更新的位图), 没有时返回 null
     */
    public Bitmap getPreCurrentBit() {
        if (!checkPreBitExist()) {
            return null;
        }
        mCur--;
        notifyListChange();
        return mCacheList.get(mCur);
    }

    public boolean checkNextBitExist() {
        return mCur >= 0 && mCur + 1 < mCacheList.size();
    }

    public boolean checkPreBitExist() {
        return mCur > 0;
    }

    public void removeAll() {
        mCacheList.clear();
        mCur = -1;
        notifyListChange();
    }

    public void addObserver(ListModify observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void removeObserver(ListModify observer) {
        mObservers.remove(observer);
    }

    private void notifyListChange() {
        for (ListModify observer : new ArrayList<>(mObservers)) {
            observer.onCacheListChange(this);
        }
    }

    /**
     * 历史列表变化回调
     */
    public interface ListModify {
        void onCacheListChange(EditCache cache);
    }
}
