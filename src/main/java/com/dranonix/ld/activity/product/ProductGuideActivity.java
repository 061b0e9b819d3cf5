/*
 * Runs a guided shopping questionnaire. Questions are fetched once, each one becomes a page in a
 * view pager, and an OK button appears on the last page. On OK, the choices from every page are
 * joined into one string and passed to the result screen. handleData depends on the pager, adapter
 * and button that initView creates.
 */
package com.dranonix.ld.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.base.ToolBarActivity;
import com.dranonix.ld.activity.utils.HackyViewPager;
import com.dranonix.ld.adapter.FragmentAdapter;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.fragment.product.ProductGuideFragment;
import com.dranonix.ld.manager.ProductManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.FragmentItem;
import com.dranonix.ld.model.GuideShop;
import com.dranonix.ld.model.ItemHome;
import com.dranonix.ld.model.ListBean;

import java.util.ArrayList;
import java.util.List;

import org.ql.bundle.utils.ToastUtils;

public class ProductGuideActivity extends ToolBarActivity implements View.OnClickListener {

    /**
     * Extra key under which the combined selection reaches GuideResultActivity.
     */
    public static final String ARG_ATTR = "arg_attr";

    private HackyViewPager mVPager;
    private FragmentAdapter mAdapter;

    private Button mBtnOk;

    /**
     * Pages in question order; startResultAct reads back these same fragment instances.
     */
    private List<FragmentItem> mFragments = new ArrayList<>();

    private int[] res1 = {R.mipmap.guide1_1_2x, R.mipmap.guide1_2_2x, R.mipmap.guide1_3_2x, R.mipmap.guide1_4_2x, R.mipmap.guide1_5_2x};
    private int[] res2 = {R.mipmap.guide2_1_2x, R.mipmap.guide2_2_2x, R.mipmap.guide2_3_2x, R.mipmap.guide2_4_2x, R.mipmap.guide2_5_2x, R.mipmap.guide2_6_2x};
    private int[] res3 = {R.mipmap.guide3_1_2x, R.mipmap.guide3_2_2x, R.mipmap.guide3_3_2x, R.mipmap.guide3_4_2x, R.mipmap.guide3_5_2x};
    private int[] res4 = {R.mipmap.guide4_1_2x, R.mipmap.guide4_2_2x, R.mipmap.guide4_3_2x, R.mipmap.guide4_4_2x, R.mipmap.guide4_5_2x};


    private ArrayList<ItemHome> itemHomes1 = new ArrayList<>();
    private ArrayList<ItemHome> itemHomes2 = new ArrayList<>();
    private ArrayList<ItemHome> itemHomes3 = new ArrayList<>();
    private ArrayList<ItemHome> itemHomes4 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_guide);

        initData();
        initView();

        setTitle("智能导购");

    }

    private void initData() {

        // Its success hands the question list to handleData.
        ProductManager.getInstance().getShoppingQuestion(new DialogCallback<BaseRespone<ListBean<GuideShop>>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<ListBean<GuideShop>>> response) {
                List<GuideShop> guideShops = response.body().data.getList();

                handleData(guideShops);
            }
        });

    }

    /**
     * Gives each question its 1-based position and the total count, then wraps it in a page titled
     * "0" plus that position, e.g. "01", "02", and shows the first page. A null or empty list
     * leaves the pager empty and OK hidden.
     */
    private void handleData(List<GuideShop> guideShops) {

        if (guideShops != null && !guideShops.isEmpty()) {
            int index = 1;
            for (GuideShop guideShop : guideShops) {
                guideShop.setIndex(index);
                guideShop.setSize(guideShops.size());

                mFragments.add(new FragmentItem("0" + index, ProductGuideFragment.newInstance(guideShop)));
                index++;
            }

            mAdapter.setItems(mFragments);
            // Keeps every page's fragment alive rather than letting the pager tear down distant
            // ones.
            mVPager.setOffscreenPageLimit(mFragments.size());
            mVPager.setCurrentItem(0);
            // The first page fires no page change, so a single question shows OK here.
            mBtnOk.setVisibility(mFragments.size() == 1 ? View.VISIBLE : View.GONE);
        }
    }


    private void initView() {
        mVPager = (HackyViewPager) findViewById(R.id.vPager);
        mAdapter = new FragmentAdapter(getSupportFragmentManager());
        mVPager.setAdapter(mAdapter);
        mVPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // OK shows only on the last page. For example, with 5 questions it appears at
                // position 4 and hides again when paging back.
                mBtnOk.setVisibility(position == mAdapter.getCount() - 1 ? View.VISIBLE : View.GONE);
            }

        });

        mBtnOk = (Button) findViewById(R.id.btn_ok);
        // Hidden until questions load and the last page is reached.
        mBtnOk.setVisibility(View.GONE);
        mBtnOk.setOnClickListener(this);
    }

    private void initFragments() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            startResultAct();
        }
    }

    /**
     * Appends each page's selection in page order with no separator. If every selection is empty,
     * the user is told no choice was made and nothing opens.
     */
    private void startResultAct() {

        StringBuilder selected = new StringBuilder();
        for (FragmentItem fragmentItem : mFragments) {
            if (fragmentItem.fragment instanceof ProductGuideFragment) {
                selected.append(((ProductGuideFragment) fragmentItem.fragment).getSelected());
            }
        }
        if (TextUtils.isEmpty(selected.toString())) {
            ToastUtils.showShortToast("你还未作出任何选择");
            return;
        }
        Intent intent = new Intent(mActivity, GuideResultActivity.class);
        intent.putExtra(ARG_ATTR, selected.toString());
        startActivity(intent);
    }

    @Override
    protected int initToolbarStyle() {
        // White toolbar style.
        return WHITE_STYLE;
    }

}
