/*
 * Search screen with a saved history list; subclasses supply the results layout, the
 * SharedPreferences key and the startSearching action. Each edit filters the history to entries
 * that contain the text and restarts a one-second timer (message 1002) that searches if typing
 * pauses. Enter, a history tap or that timer goes through saveSearchHistory. It moves the text to
 * the front of the history, stores the list as JSON, swaps the history list for the results view
 * and calls startSearching. Editing again brings the history list back.
 */
package com.dranonix.ld.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dranonix.ld.R;
import com.dranonix.ld.adapter.BaseViewAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.ql.bundle.utils.ConvertGson;
import org.ql.bundle.utils.SpUtils;

public abstract class SearchActivity extends BaseActivity implements View.OnClickListener, TextWatcher, RadioGroup.OnCheckedChangeListener, Handler.Callback {
    /**
     * 搜索关键字
     */
    protected final String SEARCH_TYPE_CASES = "search_type_cases";
    protected final String SEARCH_TYPE_PRODUCT = "search_type_product";
    /**
     * 搜索history
     */
    private List<String> datas = new ArrayList<>();
    /**
     * 搜索历史列表
     */
    private RecyclerView mSearchRv;
    private BaseViewAdapter<String> mAdapter;
    private TextView tv_cancel;
    private ImageView iv_back;
    /**
     * 文本输入框
     */
    protected EditText mEdtSearch;
    /**
     * 内容布局
     */
    private View mContentView;
    /**
     * 用来加载 内容布局
     */
    private ViewStub mContentViewStub;
    /**
     * 写入SP
     */
    protected SpUtils mSputils;

    /**
     * 图像类型
     */
    private RadioGroup mSearchImgType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        initSearchData();
        // The keyboard is opened 200 ms after onCreate rather than immediately.
        mEdtSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(mEdtSearch);
            }
        }, 200);
    }

    /**
     * 初始化数据
     */
    private void initSearchData() {
        mSputils = new SpUtils(this);
        // The key comes from the subclass, so each search screen keeps its own history; with
        // nothing stored the empty list is kept.
        String searchJson = mSputils.get(setSearchKey(), "");
        if (!TextUtils.isEmpty(searchJson)) {
            datas = ConvertGson.fromJson(searchJson, datas.getClass());
        }
    }

    private void initView() {
        mSearchRv = (RecyclerView) findViewById(R.id.searchRv);

        mSearchRv.setLayoutManager(new LinearLayoutManager(this));
        mSearchRv.setAdapter(mAdapter = new BaseViewAdapter<String>(R.layout.item_search) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_value, item);
            }
        });

        mEdtSearch = (EditText) findViewById(R.id.edt_search);
        mEdtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter saves the text to history, and saving also starts the search. Only the key
                // down counts, so one press searches once.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {//回车键
                    String text = mEdtSearch.getText().toString();
                    hiddenKeyboard();
                    saveSearchHistory(text);
                }
                return false;
            }
        });
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String text = mAdapter.getItem(position) + "";
                // setText runs afterTextChanged, which shows the history and schedules message
                // 1002; saveSearchHistory then removes that message and swaps to the results, so a
                // tap searches once.
                mEdtSearch.setText(text);
                //设置光标位置
                mEdtSearch.setSelection(text.length());
                hiddenKeyboard();
                saveSearchHistory(text);
            }
        });
        mEdtSearch.addTextChangedListener(this);
        findViewById(R.id.iv_clear).setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_back.setVisibility(View.GONE);


        //单整图类型
        mSearchImgType = (RadioGroup) findViewById(R.id.search_img_type);
        RadioButton radioButton = (RadioButton) findViewById(R.id.img_type_all);
        // Checked before the listener is attached, so the default selection does not call
        // onImgTypeChange.
        radioButton.setChecked(true);
        mSearchImgType.setOnCheckedChangeListener(this);
        // The selector stays hidden until a subclass shows it.
        setImgTypeLayoutVisible(false);
        mContentViewStub = (ViewStub) findViewById(R.id.content_vs);
        // Results content is inflated only when the subclass returns a layout ID above 0.
        if (mContentViewStub != null && setContentView() > 0) {
            mContentViewStub.setLayoutResource(setContentView());
            mContentView = mContentViewStub.inflate();
            initContentView(mContentView);
        }
    }

    /**
     * 初始化内容试图
     */
    protected abstract void initContentView(View mContentView);

    /**
     * 设置内容布局
     *
     * @return
     */
    protected abstract int setContentView();

    /**
     * 哪个页面搜索
     */
    protected abstract String setSearchKey();

    /**
     * Delivers message 1002, the delay that searches once typing pauses.
     */
    MyHandler mHandler = new MyHandler(this);

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1002) {
            // Searches whatever the field holds when the timer fires, not the text at the time it
            // was scheduled.
            saveSearchHistory(mEdtSearch.getText().toString());
        }
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.img_type_one:
                onImgTypeChange("单图");
                break;
            case R.id.img_type_all:
                onImgTypeChange("整套");
                break;
        }
    }

    /**
     * 图片类型（单图/整套）切换
     */
    protected void onImgTypeChange(String type) {

    }

    /**
     * 是否显示图片选择控件
     *
     * @param isVisible 控件是否显示
     */
    protected void setImgTypeLayoutVisible(boolean isVisible) {
        mSearchImgType.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Static and holding the activity only weakly, so pending delayed messages do not keep a
     * closed screen in memory; a message is dropped if the activity has been collected.
     */
    private static class MyHandler extends Handler {
        WeakReference<SearchActivity> mActivityReference;

        MyHandler(SearchActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SearchActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    @Override
    public void afterTextChanged(Editable s) {//输入完成
        // Runs for every change, including the setText calls from clearing the field and from
        // tapping a history item.
        resetAdapter(s.toString());
    }

    /**
     * 重新开始搜索
     *
     * @param key
     */
    private void resetAdapter(String key) {
        if (mSearchRv.getVisibility() == View.GONE) {
            mSearchRv.setVisibility(View.VISIBLE);
            // After inflate, a ViewStub passes setVisibility on to the view it inflated, so this
            // hides the results content.
            mContentViewStub.setVisibility(View.GONE);
            iv_back.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.VISIBLE);
        }
        // The list is cleared first, so an empty key shows no history and schedules no search.
        mAdapter.setNewData(null);
        if (!TextUtils.isEmpty(key)) {
            if (datas == null || datas.isEmpty()) {
                return;
            }
            for (String val : datas) {
                // Plain substring match: the key "so" keeps "sofa" and "also" but drops "desk".
                if (val.contains(key)) {
                    mAdapter.addData(val);
                }
            }
            mAdapter.notifyDataSetChanged();
            if (mHandler.hasMessages(1002)) {
                mHandler.removeMessages(1002);
            }
            // Each edit cancels the pending timer and starts a new one, so typing "sofa" quickly
            // searches once, for "sofa", one second after the last key.
            mHandler.sendEmptyMessageDelayed(1002, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear: {
                // Clearing goes through afterTextChanged with "", which empties the list and
                // cancels nothing.
                mEdtSearch.setText("");
                break;
            }
            case R.id.tv_cancel://取消
            case R.id.iv_back: {
                finish();
                break;
            }
        }
    }

    /**
     * 添加搜索历史
     *
     * @param key
     */
    private void saveSearchHistory(String key) {
        // This search replaces the one a recent edit scheduled.
        mHandler.removeMessages(1002);
        //判断key是否在集合中有相同值 从后往前查找，向前删除，不会向后删除
        for (int i = datas.size() - 1; i >= 0; i--) {
            // Walking backwards lets remove(i) run without skipping entries; each copy of the key
            // is removed before it is put first, so [a, b, c] with "b" becomes [b, a, c].
            if (datas.get(i).equals(key)) {
                datas.remove(i);
            }
        }
        datas.add(0, key);
        // The whole list is stored as JSON under the subclass key on each search.
        mSputils.putString(setSearchKey(), ConvertGson.toJson(datas));
        // Hides the history list and shows the results (through the ViewStub) before the subclass
        // starts loading.
        mSearchRv.setVisibility(View.GONE);
        mContentViewStub.setVisibility(View.VISIBLE);
        iv_back.setVisibility(View.VISIBLE);
        tv_cancel.setVisibility(View.GONE);
        startSearching(key);
    }

    /**
     * 开始搜索
     */
    protected abstract void startSearching(String key);

    @Override
    protected void onDestroy() {
        // A search scheduled by the last edit does not run after the screen is gone.
        mHandler.removeMessages(1002);
        super.onDestroy();
    }
}
