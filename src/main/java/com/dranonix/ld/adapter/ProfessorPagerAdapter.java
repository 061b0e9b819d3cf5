/*
 * Supplies pager pages from a list of title and fragment pairs that setData can replace.
 * getItemPosition always returns POSITION_NONE, so after notifyDataSetChanged every page is
 * removed and rebuilt through getItem, even when its fragment is unchanged.
 */
package com.dranonix.ld.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dranonix.ld.model.ProfessorItemBean;

import java.util.ArrayList;
import java.util.List;

public class ProfessorPagerAdapter extends FragmentStatePagerAdapter {

    private List<ProfessorItemBean> itemBeans;

    public ProfessorPagerAdapter(FragmentManager fm, List<ProfessorItemBean> itemBeans) {
        super(fm);
        this.itemBeans = itemBeans;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // With no list there is no title; getCount reports zero pages in that case.
        return itemBeans == null ? null : itemBeans.get(position).title;
    }

    @Override
    public Fragment getItem(int position) {
        return itemBeans == null ? null : itemBeans.get(position).fragment;
    }

    @Override
    public int getCount() {
        return itemBeans == null ? 0 : itemBeans.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    public void setData(List<ProfessorItemBean> data) {
        // A null list becomes an empty one, so getCount returns zero and no page is built.
        this.itemBeans = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }
}
