/*
 * Adds no behavior: a generic base that fixes the view holder type to BaseViewHolder, so
 * subclasses name only the item type and a row layout.
 */
package com.dranonix.ld.adapter;

import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BaseViewAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public BaseViewAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }


    public BaseViewAdapter(@LayoutRes int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

}
