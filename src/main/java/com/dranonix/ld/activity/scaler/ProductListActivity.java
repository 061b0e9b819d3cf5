/*
 * Product picker launched for a result. It loads a lightweight product list into a single-column
 * list and lets the user switch the title bar to a search bar, where Enter runs a name search.
 * Tapping a product fetches that product's size/attribute list, attaches it to the tapped item,
 * returns the item under the extra "product" with RESULT_OK, and finishes. While the search bar is
 * open, back and cancel both restore the title bar and reload the unfiltered list instead of
 * leaving.
 */
package com.dranonix.ld.activity.scaler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.ProductManager;
import com.dranonix.ld.model.ArrtBean;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.ListBean;
import com.dranonix.ld.model.ProductScaler;

import java.util.List;

import org.ql.bundle.views.recyclerview.ItemDividerDecoration;

public class ProductListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_search;
    private LinearLayout ll_search;
    private EditText edt_search;
    private ImageView iv_clear;
    private TextView tv_cancel;
    private RecyclerView recyclerView;
    private BaseViewAdapter<ProductScaler> mAdapter;
    /**
     * Product the user tapped; kept in a field so the attribute callback can fill it in and return
     * it.
     */
    private ProductScaler scaler;
    private RelativeLayout rl_title;

    /**
     * The caller must handle onActivityResult with the same requestCode; ScalerActivity does this
     * with its REQUEST_CODE.
     */
    public static void newIntent(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ProductListActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_list);

        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        edt_search = (EditText) findViewById(R.id.edt_search);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ItemDividerDecoration(this));

        iv_back.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        // IMG_PERVIEW_NO_W is used here, unlike the product search grid, and images go through the
        // base class's cached display.
        mAdapter = new BaseViewAdapter<ProductScaler>(R.layout.item_product_list) {
            @Override
            protected void convert(BaseViewHolder holder, ProductScaler item) {
                holder.setText(R.id.tv_type, item.getModel_number());
                holder.setText(R.id.tv_name, item.getProduct_name());
                ImageView img = holder.getView(R.id.iv_cover);
                displayCacheImg(ApiManager.createImgURL(item.getPreview(), ApiManager.IMG_PERVIEW_NO_W), img);

            }
        };
        recyclerView.setAdapter(mAdapter);

        edt_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Any Enter key event in the search box runs a search with the current text and
                // hides the keyboard first. Returning false leaves the event to the EditText as
                // well.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    String text = edt_search.getText().toString();
                    hiddenKeyboard();
                    getProductListLite(text);
                }
                return false;
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                scaler = mAdapter.getItem(position);
                getGuigeByProductId();
            }
        });
        // The first load passes an empty name, which is the same request the cancel and back paths
        // use to restore the full list.
        getProductListLite("");
    }

    private void getProductListLite(String productName) {
        ProductManager.getInstance().getProductListLite(productName,
                new DialogCallback<BaseRespone<ListBean<ProductScaler>>>(this) {
                    @Override
                    public void onSuccess(Response<BaseRespone<ListBean<ProductScaler>>> response) {
                        ListBean<ProductScaler> bean = response.body().data;
                        List<ProductScaler> list = bean.getList();
                        // setNewData replaces the whole list rather than appending, so each search
                        // shows only its own results.
                        mAdapter.setNewData(list);
                    }
                });
    }

    /**
     * Must run only after scaler has been set by an item tap, because it reads scaler's id and
     * writes the result back into it.
     */
    private void getGuigeByProductId() {
        ProductManager.getInstance().getGuigeByProductId(scaler.getId(),
                new DialogCallback<BaseRespone<ListBean<ArrtBean>>>(this) {
                    @Override
                    public void onSuccess(Response<BaseRespone<ListBean<ArrtBean>>> response) {
                        ListBean<ArrtBean> bean = response.body().data;
                        List<ArrtBean> list = bean.getList();
                        // The full attribute list is stored on the product. The first entry's name
                        // becomes its shown size (ScalerActivity displays attr_name as the product
                        // size). With a null or empty list, attr_name keeps its earlier value.
                        scaler.setArrt_list(list);
                        if (list != null && !list.isEmpty()) {
                            scaler.setAttr_name(list.get(0).getAttr_name());
                        }
                        Intent intent = new Intent();
                        // The "product" key must match the getSerializableExtra call in the
                        // receiving activity.
                        intent.putExtra("product", scaler);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_search:
                // Entering search mode empties the list, so rows only reappear after the user
                // submits a term.
                mAdapter.setNewData(null);
                rl_title.setVisibility(View.GONE);
                ll_search.setVisibility(View.VISIBLE);
                break;
            // Cancel undoes search mode completely: title back, text cleared and unfiltered list
            // reloaded.
            case R.id.tv_cancel:
                rl_title.setVisibility(View.VISIBLE);
                ll_search.setVisibility(View.GONE);
                edt_search.setText("");
                getProductListLite("");
                break;
            // Clear empties the results and the text but stays in search mode.
            case R.id.iv_clear:
                mAdapter.setNewData(null);
                edt_search.setText("");
                break;
        }
    }

    @Override
    public void onBackPressedSupport() {
        if (rl_title.getVisibility() == View.GONE) {
            rl_title.setVisibility(View.VISIBLE);
            ll_search.setVisibility(View.GONE);
            edt_search.setText("");
            getProductListLite("");
        } else {
            super.onBackPressedSupport();
        }
    }
}
