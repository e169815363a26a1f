/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib.observable.ImagesObservable): the shared
 * holder through which the picker hands the full image list to the preview screen.
 */
package com.luck.picture.lib.observable;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class ImagesObservable {

    private static ImagesObservable sObserver;
    private List<LocalMedia> medias = new ArrayList<>();

    public static synchronized ImagesObservable getInstance() {
        if (sObserver == null) {
            sObserver = new ImagesObservable();
        }
        return sObserver;
    }

    public void saveLocalMedia(List<LocalMedia> list) {
        medias = list == null ? new ArrayList<LocalMedia>() : list;
    }

    public List<LocalMedia> readLocalMedias() {
        return medias;
    }
}
