/*
 * Case-management screen that hands FragmentActivity four tabs, each a CaseManagerFragment
 * filtered by a status string.
 */
package com.dranonix.ld.activity.mine;

import android.os.Bundle;

import com.dranonix.ld.activity.base.FragmentActivity;
import com.dranonix.ld.fragment.minefragment.CaseManagerFragment;
import com.dranonix.ld.model.FragmentItem;

import java.util.ArrayList;
import java.util.List;

public class CaseManagerActivity extends FragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("案例管理");
    }

    @Override
    protected List<FragmentItem> initFragments() {
        // Tab order follows the add order: "" for all, "1" published, "2" under review, "3"
        // unpublished.
        List<FragmentItem> fragments = new ArrayList<>();
        FragmentItem item = new FragmentItem("全部", CaseManagerFragment.newInstance(""));

        FragmentItem item2 = new FragmentItem("已发布", CaseManagerFragment.newInstance("1"));

        FragmentItem item3 = new FragmentItem("审核中", CaseManagerFragment.newInstance("2"));

        FragmentItem item4 = new FragmentItem("未发布", CaseManagerFragment.newInstance("3"));

        fragments.add(item);
        fragments.add(item2);
        fragments.add(item3);
        fragments.add(item4);
        return fragments;
    }
}
