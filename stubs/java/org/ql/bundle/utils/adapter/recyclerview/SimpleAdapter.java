// Stand-in for the private org.ql.bundle library: a single-layout BRVAH adapter; rows are bound in convert.
package org.ql.bundle.utils.adapter.recyclerview;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class SimpleAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public SimpleAdapter(int layoutResId) {
        super(layoutResId);
    }
}
