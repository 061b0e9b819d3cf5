/*
 * Shows a product list from ProductManager, first for an empty name and then for each search the
 * user submits from the keyboard. Each result replaces the whole list. Tapping a row returns that
 * row's model number with RESULT_OK and closes the screen.
 */
package com.dranonix.ld.activity.cases;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.ProductManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.ListBean;
import com.dranonix.ld.model.ProductScaler;

/**
 * Picks a product, searched by name; the caller gets its model number as "select_number".
 */
public class SelectProductActivity extends BaseActivity {

    private BaseViewAdapter<ProductScaler> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_product);
        findViewById(R.id.iv_back).setOnClickListener(new OnBackClickListener());
        EditText edtSearch = findViewById(R.id.edt_search);
        edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action runs a query. Returning false for other actions
            // leaves them to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(v.getText().toString());
                return true;
            }
            return false;
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter = new BaseViewAdapter<ProductScaler>(R.layout.item_product_list) {
            @Override
            protected void convert(BaseViewHolder holder, ProductScaler item) {
                holder.setText(R.id.tv_type, item.getModel_number());
                holder.setText(R.id.tv_name, item.getProduct_name());
                // Thumbnails use ApiManager's preview-size image URL built from the item's preview
                // path.
                displayCacheImg(ApiManager.createImgURL(item.getPreview(), ApiManager.IMG_PERVIEW_NO_W), holder.getView(R.id.iv_cover));
            }
        });
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The position indexes the list from the latest search, because setNewData replaces
            // the data on each search.
            setResult(RESULT_OK, new Intent().putExtra("select_number", mAdapter.getItem(position).getModel_number()));
            finish();
        });
        // An empty name loads the initial list before the user has typed anything.
        search("");
    }

    private void search(String productName) {
        ProductManager.getInstance().getProductListLite(productName, new DialogCallback<BaseRespone<ListBean<ProductScaler>>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<ListBean<ProductScaler>>> response) {
                mAdapter.setNewData(response.body().data.getList());
            }
        });
    }
}
