/*
 * Shows a product's customer case images as a two-column grid, grouped by style chips in a
 * horizontal row above it. One request loads the style list, and each style carries its own case
 * images. index is the shared selection: -1 means every image from every style, and any other
 * value is the position of one style chip. Tapping "all", tapping a chip or picking a filter in
 * the screening popup changes index and the grid's data. A filter also sets space_attr and
 * reloads. Binding the chip at the selected position pushes that style's images into the grid,
 * which is how an index passed at launch takes effect after loading.
 */
package com.dranonix.ld.activity.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;
import com.dranonix.ld.activity.cases.CaseImageActivity;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.ProductManager;
import com.dranonix.ld.model.ArrtBean;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.ListBean;
import com.dranonix.ld.model.ProductCaseImg;
import com.dranonix.ld.utils.GridDividerItemDecoration;
import com.dranonix.ld.utils.LinearItemDecoration;
import com.dranonix.ld.views.pop.ProductCaseSpace;

import java.util.ArrayList;
import java.util.List;

import org.ql.bundle.utils.ConvertUtils;

public class ProductCasesActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_black;
    private LinearLayout ll_bar;

    private TextView tv_all;
    private TextView tv_screen;

    private RecyclerView tv_style;
    private RecyclerView recyclerView;
    /**
     * Created on first open and reused afterwards.
     */
    private ProductCaseSpace spacePop = null;

    private String product_id;
    /**
     * Filter id sent with the case request; null until a filter is picked in the popup.
     */
    private String space_attr;

    /**
     * Selected style position, or -1 for all styles; styleAdapter also reads it when binding
     * chips.
     */
    private int index = -1;
    private TextView tv_bar_title;
    /**
     * Last loaded style list, kept so getAllData can rebuild the combined grid without another
     * request.
     */
    private List<ProductCaseImg> allList;


    /**
     * Starts the screen for one product. An index of -1 opens on all cases, while a style position
     * opens on that style once the list arrives.
     */
    public static void newIntent(Context context, String product_id, int index) {
        Intent intent = new Intent(context, ProductCasesActivity.class);
        intent.putExtra("product_id", product_id);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_cases);
        changeStatusBarTextColor(true);

        ll_black = (LinearLayout) findViewById(R.id.ll_black);
        ll_bar = (LinearLayout) findViewById(R.id.ll_bar);

        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_screen = (TextView) findViewById(R.id.tv_screen);
        tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tv_style = (RecyclerView) findViewById(R.id.tv_style);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Two columns with white dividers of 7dp and 24dp, plus a divider below the last row.
        recyclerView.addItemDecoration(new GridDividerItemDecoration(ConvertUtils.dp2px(7f, this),
                ConvertUtils.dp2px(24f, this), Color.WHITE).setAddBottomDivider(true));
        recyclerView.setAdapter(mAdapter);
        // Shown by the adapter whenever the grid's data is empty.
        mAdapter.setEmptyView(getEmptyView());

        tv_style.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tv_style.addItemDecoration(new LinearItemDecoration(0, ConvertUtils.dp2px(24f, this)));
        tv_style.setAdapter(styleAdapter);

        tv_all.setOnClickListener(this);
        tv_screen.setOnClickListener(this);
        ll_black.setOnClickListener(new OnBackClickListener());

        product_id = getIntent().getStringExtra("product_id");
        index = getIntent().getIntExtra("index", -1);
        tv_bar_title.setText("客户案例");
        // Highlights "all" before the data arrives when no style was requested; a chip clears it
        // when it binds as selected.
        tv_all.setSelected(index == -1);

        // space_attr is still null here, so the first load is unfiltered.
        getProductCaseImg();

        styleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The grid is updated directly, then notifyDataSetChanged rebinds every chip so
                // only the tapped one ends up selected and "all" is cleared.
                mAdapter.setNewData(styleAdapter.getItem(position).getCase_img_list());
                index = position;
                styleAdapter.notifyDataSetChanged();
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the whole list currently shown, which may span all styles, so the viewer
                // can page on from the tapped position.
                CaseImageActivity.newInstance(mContext, mAdapter.getData(), position);
            }
        });

    }

    /**
     * Style chips. Their binding also drives the grid and the "all" button from index.
     */
    BaseViewAdapter<ProductCaseImg> styleAdapter = new BaseViewAdapter<ProductCaseImg>(R.layout.item_case_style) {

        @Override
        protected void convert(BaseViewHolder holder, ProductCaseImg item) {
            TextView tv_name = holder.getView(R.id.tv_name);
            tv_name.setText(item.getAttr_name());

            // The selected style also drives the case list below
            if (index == holder.getAdapterPosition()) {
                tv_all.setSelected(false);
                tv_name.setSelected(true);

                // For example, when launched with index 2, binding chip 2 after loading selects it
                // and loads its images into the grid.
                mAdapter.setNewData(item.getCase_img_list());
            } else {
                tv_name.setSelected(false);

            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all:
                getAllData();
                break;

            case R.id.tv_screen:
                showSpacePop();
                break;
        }
    }

    /**
     * Flattens the case images of every style in order, then clears any chip selection and scrolls
     * to the top. For example, styles holding 3 and 2 images give a grid of 5. With no data
     * loaded, the grid is emptied.
     */
    private void getAllData() {
        List<ProductCaseImg.CaseImgListBean> tmpList = new ArrayList<>();
        if (allList != null && !allList.isEmpty()) {
            for (ProductCaseImg productCaseImg : allList) {
                tmpList.addAll(productCaseImg.getCase_img_list());
            }
        }
        index = -1;
        tv_all.setSelected(true);
        // Rebinding with index -1 deselects every chip.
        styleAdapter.notifyDataSetChanged();

        mAdapter.setNewData(tmpList);
        recyclerView.scrollToPosition(0);
    }

    /**
     * Grid of case images; each cell shows the case name and a cached cover built from the image
     * path.
     */
    BaseQuickAdapter<ProductCaseImg.CaseImgListBean, BaseViewHolder> mAdapter = new BaseQuickAdapter<ProductCaseImg.CaseImgListBean, BaseViewHolder>(R.layout.item_product_case) {
        @Override
        protected void convert(BaseViewHolder holder, ProductCaseImg.CaseImgListBean item) {

            holder.setText(R.id.tv_name, item.getCase_name());

            ImageView iv_cover = holder.getView(R.id.iv_cover);

            String url = ApiManager.createImgURL(item.getImg_path(), ApiManager.IMG_PERVIEW_NO_W);
            displayCacheImg(url, iv_cover);
        }
    };

    /**
     * Loads the styles for product_id under the current space_attr filter; a dialog callback
     * handles the request.
     */
    private void getProductCaseImg() {
        ProductManager.getInstance().getProductCaseImg(product_id, space_attr,
                new DialogCallback<BaseRespone<ListBean<ProductCaseImg>>>(mActivity) {
                    @Override
                    public void onSuccess(Response<BaseRespone<ListBean<ProductCaseImg>>> response) {

                        allList = response.body().data.getList();
                        // Replacing the chip data rebinds the chips, so a chip at index refills
                        // the grid. With index -1 no chip does, hence getAllData.
                        styleAdapter.setNewData(allList);
                        if (index == -1) getAllData();
                    }
                });
    }


    /**
     * Marks the screen button active while the popup is showing.
     */
    private void showSpacePop() {
        tv_screen.setSelected(true);

        if (spacePop == null) {
            spacePop = new ProductCaseSpace(this) {
                @Override
                public void onSelectItem(ArrtBean item) {
                    // A new filter resets to the all view, which the reload then shows through
                    // getAllData.
                    index = -1;
                    space_attr = item.getId();
                    getProductCaseImg();
                    dismiss();
                }

                @Override
                public void dismiss() {
                    super.dismiss();
                    // After closing, the button stays highlighted only while a filter is in
                    // effect.
                    tv_screen.setSelected(!TextUtils.isEmpty(space_attr));
                }
            };

            // The height is taken from the grid only once, when the popup is first built.
            spacePop.setHeight(recyclerView.getHeight());
        }

        // Drops down below the bar.
        spacePop.showAsDropDown(ll_bar);
    }


}
