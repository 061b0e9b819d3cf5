/*
 * Abstract base for screens with a product tab and a case tab whose fragments are both built with
 * the value from getType. onCreate creates the two fragments before calling super.onCreate, so
 * they already exist if the base class calls initFragments during its own onCreate. Subclasses
 * pick RECORD or COLLECT by overriding getType and may override the three empty data hooks.
 */
package com.dranonix.ld.activity.mine;

import android.os.Bundle;
import android.view.View;

import com.dranonix.ld.activity.base.FragmentActivity;
import com.dranonix.ld.fragment.minefragment.CaseRCFragment;
import com.dranonix.ld.fragment.minefragment.ProductRCFragment;
import com.dranonix.ld.model.FragmentItem;

import java.util.ArrayList;
import java.util.List;

public abstract class RecordAndCollectBaseActivity extends FragmentActivity implements View.OnClickListener {

    public static final int RECORD=1;
    public static final int COLLECT=2;
    public static final String TYPE="Type";

    /**
     * Public so that subclasses and callers can reach the fragments after onCreate. They are null
     * before initData runs.
     */
    public ProductRCFragment productRCFragment;
    public CaseRCFragment caseRCFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initData();
        super.onCreate(savedInstanceState);
    }

    private void initData() {
        //初始化Fragment
        productRCFragment = ProductRCFragment.newInstance(getType());
        caseRCFragment = CaseRCFragment.newInstance(getType());
    }

    @Override
    protected List<FragmentItem> initFragments() {
        List<FragmentItem> fragmentItems = new ArrayList<>();
        fragmentItems.add(new FragmentItem("产品", productRCFragment));
        fragmentItems.add(new FragmentItem("案例", caseRCFragment));
        return fragmentItems;
    }

    /**
     * This is called before super.onCreate, so an override must not rely on anything the base
     * onCreate sets up. The default is RECORD.
     */
    protected int getType() {
        return RECORD;
    }

    /**
     * 获取客户记录
     */
    protected void getCustomerRecord(int type) {
        //TODO 需要时去重写
    }

    //获取产品收藏
    protected void getProductFav() {
        //TODO 需要时去重写
    }

    //获取案例收藏
    protected void getCaseFav() {
        //TODO 需要时去重写
    }
}
