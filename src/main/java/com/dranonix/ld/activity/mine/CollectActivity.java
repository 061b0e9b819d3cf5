/*
 * Personal-favourites screen built on RecordAndCollectBaseActivity. It fetches favourite products
 * and cases filtered by searchtxt and feeds them to the product and case fragments. The toolbar
 * search view writes each query into searchtxt and reloads both lists. getType reports COLLECT.
 */
package com.dranonix.ld.activity.mine;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.callback.JsonCallback;
import com.dranonix.ld.manager.CasesManager;
import com.dranonix.ld.manager.ProductManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.CasesBean;
import com.dranonix.ld.model.ListBean;
import com.dranonix.ld.model.Products;

public class CollectActivity extends RecordAndCollectBaseActivity {
    /**
     * Passed as-is to both favourite requests; it starts as an empty string until the user types.
     */
    private String searchtxt = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("个人收藏");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        final MenuItem searchViewItem = menu.findItem(R.id.action_search);
        // The menu item's action view is cast to the support SearchView, so menu_search must
        // declare that class for the cast to succeed.
        final SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(searchViewItem);
        mSearchView.setSubmitButtonEnabled(true);
        // The internal search_go_btn and search_src_text views are looked up to restyle the submit
        // icon, hint and text colours.
        ImageView btSearch = mSearchView.findViewById(R.id.search_go_btn);
        btSearch.setImageResource(R.mipmap.icon_check_white);
        SearchView.SearchAutoComplete mSearchSrcTextView = (SearchView.SearchAutoComplete) mSearchView.findViewById(R.id.search_src_text);
        mSearchSrcTextView.setHintTextColor(getResources().getColor(R.color.color_999));
        mSearchSrcTextView.setTextColor(getResources().getColor(android.R.color.white));
        mSearchSrcTextView.setBackground(getResources().getDrawable(R.drawable.shape_search_bg));
        mSearchSrcTextView.setHint("搜索");
        // The query is kept and both lists reload with it.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit delegates to the text-change handler, so submitting reloads both lists
                // exactly as typing does.
                return onQueryTextChange(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every text change, including clearing the field to "", issues both the product
                // and the case request.
                searchtxt = newText;
                getProductFav();
                getCaseFav();
                return true;
            }
        });
        return true;
    }

    @Override
    public void getCaseFav() {
        // The returned list is passed to the case fragment as-is, and onFinish stops its refresh
        // whether the request succeeded or not.
        CasesManager.getInstance().getCaseFav(searchtxt, new JsonCallback<BaseRespone<ListBean<CasesBean>>>() {
            @Override
            public void onSuccess(Response<BaseRespone<ListBean<CasesBean>>> response) {
                ListBean<CasesBean> caseListBean = response.body().data;
                caseRCFragment.setCaseData(caseListBean.getList());
            }


            @Override
            public void onFinish() {
                super.onFinish();
                caseRCFragment.setStopFresh();
            }
        });
    }

    @Override
    public void getProductFav() {
        // Same pattern as getCaseFav, using the product manager and the product fragment.
        ProductManager.getInstance().getProductFav(searchtxt, new JsonCallback<BaseRespone<ListBean<Products>>>() {
            @Override
            public void onSuccess(Response<BaseRespone<ListBean<Products>>> response) {
                ListBean<Products> listBean = response.body().data;
                productRCFragment.setProductData(listBean.getList());
            }


            @Override
            public void onFinish() {
                super.onFinish();
                productRCFragment.setStopFresh();
            }
        });
    }

    @Override
    protected int getType() {
        return COLLECT;
    }
}
