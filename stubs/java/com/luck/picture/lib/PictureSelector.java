/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib.PictureSelector): only the static helpers
 * this app calls, putting the picked list into a result Intent and keeping it in a saved Bundle.
 */
package com.luck.picture.lib;

import android.content.Intent;
import android.os.Bundle;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    private static final String EXTRA_RESULT_SELECTION = "extra_result_media";
    private static final String EXTRA_SELECT_LIST = "selectList";

    private PictureSelector() {
    }

    /**
     * The picked list as a result Intent.
     */
    public static Intent putIntentResult(List<LocalMedia> data) {
        return new Intent().putExtra(EXTRA_RESULT_SELECTION, (Serializable) copy(data));
    }

    public static void saveSelectorList(Bundle outState, List<LocalMedia> selectedImages) {
        outState.putSerializable(EXTRA_SELECT_LIST, (Serializable) copy(selectedImages));
    }

    /**
     * The list saveSelectorList stored; empty when the bundle holds none.
     */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainSelectorList(Bundle bundle) {
        if (bundle != null) {
            Serializable list = bundle.getSerializable(EXTRA_SELECT_LIST);
            if (list instanceof List) {
                return (List<LocalMedia>) list;
            }
        }
        return new ArrayList<>();
    }

    private static ArrayList<LocalMedia> copy(List<LocalMedia> data) {
        return data == null ? new ArrayList<LocalMedia>() : new ArrayList<>(data);
    }
}
