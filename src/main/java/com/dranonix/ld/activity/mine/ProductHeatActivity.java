/*
 * Two-tab screen built on the FragmentActivity base. initFragments supplies a product tab and a
 * case tab, each a new fragment from newInstance, and onCreate sets the title after the base
 * onCreate has run.
 */
package com.dranonix.ld.activity.mine;

import android.os.Bundle;

import com.dranonix.ld.activity.base.FragmentActivity;
import com.dranonix.ld.fragment.minefragment.CaseHeatFragment;
import com.dranonix.ld.fragment.minefragment.ProductHeatFragment;
import com.dranonix.ld.model.FragmentItem;

import java.util.ArrayList;
import java.util.List;

public class ProductHeatActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("产品热度");
    }

    @Override
    protected List<FragmentItem> initFragments() {
        List<FragmentItem> fragmentItems = new ArrayList<>();
        // Each call creates a new fragment, so every call to initFragments returns fresh
        // instances.
        fragmentItems.add(new FragmentItem("产品", ProductHeatFragment.newInstance()));
        fragmentItems.add(new FragmentItem("案例", CaseHeatFragment.newInstance()));
        return fragmentItems;
    }
}
