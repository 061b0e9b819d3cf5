// Stand-in for StickyDecoration (com.gavin.com.library): names each row's group and gives the view of its header.
package com.gavin.com.library.listener;

import android.view.View;

public interface PowerGroupListener {
    /** The group of the row at this data position; null for a row under no header. */
    String getGroupName(int position);

    View getGroupView(int position);
}
