/*
 * Base screen for a list whose title bar can be swapped for a search bar; subclasses supply the
 * adapter, layout manager, optional divider and the onSearch loader. onCreate builds the views and
 * then calls onSearch with an empty filter for the first load. Enter in the search field stores
 * the text in searchTxt and searches with it. Back first closes the search bar and clears any
 * filter, and only leaves the screen on a second press. A child screen that returns RESULT_OK for
 * REQUEST_CODE triggers a reload, and this screen then reports RESULT_OK to its own caller when it
 * closes.
 */
package com.dranonix.ld.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dranonix.ld.R;
import com.dranonix.ld.adapter.BaseViewAdapter;

public abstract class FavoriteActivity<T> extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    /**
     * Only results that come back with this request code count as changes, so subclasses must
     * start their child screens with it for the reload in onActivityResult to happen.
     */
    public int REQUEST_CODE = 4112;
    /**
     * Current filter, where empty means unfiltered; it is reused by the reload in onActivityResult
     * and reset to empty when back closes the search bar.
     */
    protected String searchTxt = "";
    /**
     * 头布局
     */
    private LinearLayout mLayoutTitle;
    /**
     * 搜索布局
     */
    private LinearLayout mLayoutSearch;
    private RecyclerView mRecyclerView;
    /**
     * 主ADapter
     */
    private BaseViewAdapter<T> mAdapter;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private ImageView mIvSearch;
    private EditText mEdtSearch;
    /**
     * Set once any child screen returns RESULT_OK and never cleared, so every later exit reports
     * RESULT_OK to the caller.
     */
    private boolean isChang = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        initView();
        // The adapter already exists here because initView created it, so onSearch can fill it
        // directly.
        onSearch(searchTxt);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        // mTvTitle is assigned in initView, so the title can only be set after onCreate has run.
        mTvTitle.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mTvTitle.setText(title);
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(setLayoutManager());
        if (getDecoration() != null)
            mRecyclerView.addItemDecoration(getDecoration());
        // The adapter comes from the subclass once and is kept, so getAdapter returns null until
        // this line has run.
        mRecyclerView.setAdapter(mAdapter = setAdapter());

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvSearch = (ImageView) findViewById(R.id.iv_search);
        mLayoutTitle = (LinearLayout) findViewById(R.id.layout_title);
        mEdtSearch = (EditText) findViewById(R.id.edt_search);
        mLayoutSearch = (LinearLayout) findViewById(R.id.layout_search);
        mEdtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter searches. searchTxt is stored before searching so a later
                // refresh or back press reuses the same filter.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    String text = mEdtSearch.getText().toString();
                    hiddenKeyboard();
                    searchTxt = text;
                    onSearch(text);
                }
                // Returning false leaves the key event to the EditText's own handling as well.
                return false;
            }
        });

        mIvSearch.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mAdapter.setOnItemClickListener(this);
    }

    /**
     * 获取adapter
     */
    protected BaseViewAdapter<T> getAdapter() {
        return mAdapter;
    }

    /**
     * 实例化adapter
     *
     * @return
     */
    protected abstract BaseViewAdapter<T> setAdapter();

    /**
     * 获取RecyclerView布局管理器
     *
     * @return
     */
    protected abstract RecyclerView.LayoutManager setLayoutManager();

    /**
     * 获取RecyclerView分割线 不带分割线返回null
     *
     * @return
     */
    public abstract RecyclerView.ItemDecoration getDecoration();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {//返回
                onBackPressedSupport();
                break;
            }
            case R.id.iv_search: {//搜索
                // The icon only swaps the title bar for the search bar; nothing is searched until
                // Enter is pressed.
                mLayoutSearch.setVisibility(View.VISIBLE);
                mLayoutTitle.setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    public void onBackPressedSupport() {
        // With the search bar open, back closes it instead of leaving; onSearch reruns only when a
        // filter was applied, so after searching "abc" the list reloads with "", while an unused
        // search bar causes no reload.
        if (mLayoutSearch.getVisibility() == View.VISIBLE) {//如果搜索布局展示
            mLayoutSearch.setVisibility(View.GONE);
            mLayoutTitle.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(searchTxt)) {
                searchTxt = "";
                onSearch(searchTxt);
            }
        } else {
            if (isChang) {
                setResult(RESULT_OK);
            }
            super.onBackPressedSupport();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload uses the current filter, so the list shows the child's changes while keeping
        // the user's search.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            isChang = true;
            onSearch(searchTxt);
        }
    }

    /**
     * 实现搜索方法
     *
     * @param text
     */
    protected abstract void onSearch(String text);
}
