// Stand-in for the private org.ql.bundle library: the button tapped in an AlertView.
package org.ql.bundle.views.BottomSheet;

public interface OnItemClickListener {
    /** o is the AlertView; position counts the destructive buttons first, then the others; cancel is -1. */
    void onItemClick(Object o, int position);
}
