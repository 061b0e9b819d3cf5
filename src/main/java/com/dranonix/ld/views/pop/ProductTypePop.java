/*
 * Two-pane product category picker: the left list shows a synthetic "全部产品" entry followed by the
 * top-level types (pid "0"), and the right grid shows the children of the selected type. request
 * fetches the full flat type list when the window is shown, and skips the fetch once a list is
 * stored. Choosing a left entry either reports "all" at once or fills the grid with the types
 * whose pid equals the chosen id and shows a header image and label. Choosing a grid item or the
 * header reports a type id and display title through onDefine and dismisses; typeIndex, type_id
 * and title carry the left-hand choice between these handlers.
 */
package com.dranonix.ld.views.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.ProductManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.ListBean;
import com.dranonix.ld.model.ProductType;
import com.dranonix.ld.utils.GridDividerItemDecoration;

import java.util.List;

import org.ql.bundle.utils.ConvertUtils;
import org.ql.bundle.utils.adapter.recyclerview.SimpleAdapter;
import org.ql.bundle.utils.imgloader.ImgGlideLoader;

/**
 * 产品分类选择
 */
public abstract class ProductTypePop extends BasePop implements View.OnClickListener {

    private RecyclerView recyclerView;
    private SimpleAdapter<ProductType> mTypeAdapter;
    /**
     * Id of the current left-hand type; empty stands for "all", the value reported when index 0 is
     * chosen.
     */
    private String type_id = "";
    /**
     * Display title reported with type_id; a grid choice appends "/" and the product name to it.
     */
    private String title = "产品系列";
    /**
     * Full flat list from the server, top-level and child types together; once non-null, request
     * no longer fetches.
     */
    private List<ProductType> productTypes;
    /**
     * Adapter position of the highlighted left entry; 0 is the synthetic "all" entry, which is
     * highlighted before any tap.
     */
    private int typeIndex = 0;
    private BaseViewAdapter<ProductType> mProductAdapter;
    private RecyclerView recyclerViewProduct;
    private ImgGlideLoader loader = new ImgGlideLoader();
    private ImageView iv_type_img;
    private TextView tv_type_name;

    protected ProductTypePop(Context context) {
        super(context);
        View contentView = View.inflate(context, R.layout.layout_pop_product_type,
                null);
        iv_type_img = (ImageView) contentView.findViewById(R.id.iv_type_img);
        tv_type_name = (TextView) contentView.findViewById(R.id.tv_type_name);
        //分类
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        //产品
        recyclerViewProduct = (RecyclerView) contentView.findViewById(R.id.recyclerView_product);
        recyclerViewProduct.setLayoutManager(new GridLayoutManager(mContext, 2));
        // Both spacing values are given in dp and converted to pixels for the screen density.
        recyclerViewProduct.addItemDecoration(new  GridDividerItemDecoration(ConvertUtils.dp2px(7,
                mContext), ConvertUtils.dp2px(16, mContext), Color.WHITE));
        // The header image and label stay hidden until a type other than "all" is chosen.
        iv_type_img.setVisibility(View.GONE);
        tv_type_name.setVisibility(View.GONE);
        initAdapter();
        setContentView(contentView);
        iv_type_img.setOnClickListener(this);
        tv_type_name.setOnClickListener(this);
    }

    private void initAdapter() {
        mTypeAdapter = new SimpleAdapter<ProductType>(R.layout.item_product_series) {
            @Override
            protected void convert(BaseViewHolder helper, ProductType item) {
                helper.setText(R.id.tv_type_name, item.getType_name());
                // The tag marker shows only on the row at typeIndex; the whole list is redrawn on
                // each tap so that the old marker goes away.
                helper.setVisible(R.id.view_tag, helper.getAdapterPosition() == typeIndex);
            }
        };
        recyclerView.setAdapter(mTypeAdapter);
        mTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                typeIndex = position;
                mTypeAdapter.notifyDataSetChanged();
//定义全部  type_id="",title="产品系列"
                if (position==0) {
                    type_id ="";
                    title ="产品系列";
                    mProductAdapter.setNewData(null);
                    iv_type_img.setVisibility(View.GONE);
                    tv_type_name.setVisibility(View.GONE);
                    //初始化选中状态
                    onDefine(type_id,title);
                    dismiss();
                }else {
                    // The adapter position maps straight to the item, since the synthetic entry
                    // also sits at index 0 of the adapter's data.
                    ProductType productType = mTypeAdapter.getItem(position);
                    type_id =productType.getId();
                    loader.dispalyImg(mContext, ApiManager.createImgURL(productType.getImg_path(),
                            ApiManager.IMG_PERVIEW), iv_type_img);
                    title =productType.getType_name();
                    tv_type_name.setText("全部"+productType.getType_name());
                    iv_type_img.setVisibility(View.VISIBLE);
                    tv_type_name.setVisibility(View.VISIBLE);
                    mProductAdapter.setNewData(null);
                    // Children are found by scanning the whole flat list: choosing id "5" shows
                    // every type whose pid is "5"; the grid was cleared just before, so children
                    // of the previous choice don't remain.
                    for (ProductType productType1:productTypes){
                        if (productType.getId().equals(productType1.getPid())){
                            mProductAdapter.addData(productType1);
                        }
                    }
                // Returns the grid to the top so the scroll position of an earlier, longer list
                // doesn't carry over.
                recyclerViewProduct.scrollToPosition(0);
                }

            }
        });

        //产品
        mProductAdapter = new BaseViewAdapter<ProductType>(R.layout.item_products) {
            @Override
            protected void convert(BaseViewHolder helper, ProductType item) {
                helper.setText(R.id.tv_product_name, item.getType_name());
                ImageView iv_bg = helper.getView(R.id.iv_bg);
                loader.dispalyImg(mContext, ApiManager.createImgURL(item.getImg_path(),
                        ApiManager.IMG_PERVIEW), iv_bg);
            }
        };
        recyclerViewProduct.setAdapter(mProductAdapter);
        mProductAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProductType productType1 = mProductAdapter.getItem(position);
                // Reports the child's own id with a combined title, for example title "A" and
                // product "B" give "A/B".
                onDefine(productType1.getId(),title+"/"+productType1.getType_name());
                dismiss();
            }
        });


    }

    public void request() {
        // Fetches only while productTypes is null; if the response's list is null it stays null
        // and the next show requests again.
        if (productTypes == null) {
            // mContext is cast to Activity, so this window must be created with an Activity as its
            // context.
            ProductManager.getInstance().getProductType(new DialogCallback<BaseRespone<ListBean<ProductType>>>((Activity)
                    mContext) {

                @Override
                public void onSuccess(Response<BaseRespone<ListBean<ProductType>>> response) {
                    ListBean<ProductType> productTypeReponse = response.body().data;
                    productTypes = productTypeReponse.getList();
                    if (productTypes != null) {
                        ProductType productAll = new ProductType();
                        productAll.setType_name("全部产品");
                        // The synthetic entry goes in first so it lands at adapter index 0,
                        // matching the position-0 branch in the click handler.
                        mTypeAdapter.addData(productAll);
                        for (ProductType productType : productTypes) {
                            // Only types with pid "0" go in the left list; their children are
                            // picked out of the same productTypes later.
                            if ("0".equals(productType.getPid())) {
                                mTypeAdapter.addData(productType);
                            }
                        }

                    }
                }
            });
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        // Showing starts the fetch, so the window is already visible while the request is in
        // flight.
        request();
    }

    /**
     * 选中项回调
     *
     * @param type_id 类型id 用于筛选
     * @param name    产品系列 分组 名称
     */
    public abstract void onDefine(String type_id, String name);

    @Override
    public void onClick(View v) {
    switch (v.getId()){
        // Tapping the header chooses the whole selected type: its id and plain title are reported
        // with no product suffix.
        case R.id.iv_type_img:
        case R.id.tv_type_name:
            onDefine(type_id,title);
            dismiss();
            break;

        }


    }
}
