package com.selnolin.lensunc.ui.views.picker;

/**
 * 滚动选择器的一项: the text shown in PickerScrollView and the id the caller gave it.
 */
public class Pickers {

    /**
     * Both values are kept as given; PickerScrollView draws only showConetnt.
     */
    private String showConetnt;
    private String showId;

    public Pickers(String showConetnt, String showId) {
        this.showConetnt = showConetnt;
        this.showId = showId;
    }

    public String getShowConetnt() {
        return showConetnt;
    }

    public String getShowId() {
        return showId;
    }
}
