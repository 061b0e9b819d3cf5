// Stand-in for StickyDecoration (com.gavin.com.library): a tap on a group header.
package com.gavin.com.library.listener;

public interface OnGroupClickListener {
    /** position: data position of the group's first row; id: id of the header view. */
    void onClick(int position, int id);
}
