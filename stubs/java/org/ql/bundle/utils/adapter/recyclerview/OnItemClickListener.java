// Stand-in for the private org.ql.bundle library: row click / long-click callback of UniversalAdapter.
package org.ql.bundle.utils.adapter.recyclerview;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener<T> {
    void onItemClick(ViewGroup parent, View view, T t, int position);

    boolean onItemLongClick(ViewGroup parent, View view, T t, int position);
}
