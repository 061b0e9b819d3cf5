/*
 * Backs a view pager with a list of fragment and title pairs that setItems can swap, and remembers
 * which page the pager last made primary. getItemPosition keeps pages whose fragment object is
 * still in the list and drops the rest on notifyDataSetChanged. currentFragment and position
 * change only in setPrimaryItem, so they stay null and -2 until the pager sets a primary page.
 */
package com.dranonix.ld.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.dranonix.ld.model.FragmentItem;

import java.util.List;

public class FragmentAdapter extends FragmentStatePagerAdapter {

    List<FragmentItem> mItems;
    /**
     * -2 marks that no page has been primary yet.
     */
    int position=-2;
    Fragment currentFragment;
    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public FragmentAdapter(FragmentManager fm, List<FragmentItem> items) {
        super(fm);
        mItems = items;
    }

    public void setItems(List<FragmentItem> mItems){
        this.mItems=mItems;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // A page whose fragment is no longer in the list is dropped, so setItems shows the new ones.
        if (mItems != null) {
            for (FragmentItem item : mItems) {
                // Matches by identity, so a new instance of the same fragment class counts as
                // removed and is rebuilt.
                if (item.fragment == object) return POSITION_UNCHANGED;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int i) {
        // Returns null when no list is set; getCount then reports zero pages.
        return mItems==null?null:mItems.get(i).fragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mItems.get(position).title;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The pager calls this as a page becomes current; caching it lets callers reach the
        // visible fragment and its index directly.
        currentFragment = (Fragment)object;
        this.position=position;
        super.setPrimaryItem(container, position, object);
    }

    /**
     * An overload with no argument, separate from the override above; it returns the cached
     * primary position.
     */
    public int getItemPosition(){
        return position;
    }
    public Fragment getCurrentFragment(){
        return currentFragment;
    }

}
