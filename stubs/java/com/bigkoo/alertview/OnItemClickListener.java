package com.bigkoo.alertview;

/**
 * Stand-in for bigkoo AlertView's OnItemClickListener (com.bigkoo.alertview): o is the AlertView,
 * position the index of the tapped button (destructive buttons first, then the others), or -1
 * for the cancel button.
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
