/*
 * Review list screen that gives its base class three tabs, each a VerifyFragment. The tab "全部"
 * passes null as its filter, "待审核" passes "2" and "已审核" passes "1".
 */
package com.dranonix.ld.activity.mine;

import android.os.Bundle;

import com.dranonix.ld.activity.base.FragmentActivity;
import com.dranonix.ld.fragment.minefragment.VerifyFragment;
import com.dranonix.ld.model.FragmentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 审核页
 */
public class VerifyActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("审核");
    }

    @Override
    protected List<FragmentItem> initFragments() {
        List<FragmentItem> fragmentItems = new ArrayList<>();
        fragmentItems.add(new FragmentItem("全部", VerifyFragment.newInstance(null)));
        fragmentItems.add(new FragmentItem("待审核", VerifyFragment.newInstance("2")));
        fragmentItems.add(new FragmentItem("已审核", VerifyFragment.newInstance("1")));
        return fragmentItems;
    }
}
