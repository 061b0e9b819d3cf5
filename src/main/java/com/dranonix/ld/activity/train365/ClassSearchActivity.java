/*
 * Searches courses as the user types and shows the results in a two-column grid. Each text change
 * stores the query in key and reschedules a single SearchTask 500 ms later. The task calls
 * initData, which requests the course list for key with rankType "1" and replaces the adapter's
 * contents. Tapping a result opens ClassDetailActivity with that course's id.
 */
package com.dranonix.ld.activity.train365;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.CourseManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.CourseListBean;
import com.dranonix.ld.model.ListBean;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;

import org.ql.bundle.utils.NumberUtils;
import org.ql.bundle.utils.adapter.recyclerview.OnItemClickListener;
import org.ql.bundle.utils.adapter.recyclerview.UniversalAdapter;
import org.ql.bundle.utils.adapter.recyclerview.ViewHolder;
import org.ql.bundle.utils.imgloader.GlideImageLoader;
import org.ql.bundle.utils.imgloader.NativeImageLoader;

public class ClassSearchActivity extends BaseActivity implements OnItemClickListener {
    private RecyclerView recyclerView;
    private Context mContext;
    private EditText search_edt;
    private UniversalAdapter<CourseListBean> mAdapter;
    private NativeImageLoader imageLoader;
    /**
     * Starts empty, so the first request made from onCreate searches with an empty key.
     */
    private String key = "";
    private String rankType = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_search);
        mContext = this;
        initView();
        // initView must run first, because the request callback writes to mAdapter, which only
        // exists once initView has built it.
        initData();
    }

    private void initData() {
        CourseManager.getInstance().getCoursesList(key, "", rankType, new DialogCallback<BaseRespone<ListBean<CourseListBean>>>(this) {

            @Override
            public void onSuccess(Response<BaseRespone<ListBean<CourseListBean>>> response) {
                ListBean<CourseListBean> data = response.body().data;
                // Each response replaces the whole list rather than appending to it, so older
                // results disappear.
                mAdapter.setDatas(data.getList());
            }

            @Override
            public void onError(Response<BaseRespone<ListBean<CourseListBean>>> response) {
                super.onError(response);
                // On failure the adapter is given null in place of the previous results.
                mAdapter.setDatas(null);
            }
        });
    }

    private void initView() {
        Toolbar toolbarView = (Toolbar) findViewById(R.id.toolbar);
        setCustomToolbar(toolbarView);
        // One Handler and one SearchTask instance are kept, because removeCallbacks only cancels a
        // pending post of that same Runnable instance.
        mHandler = new Handler();
        mSearchTask = new SearchTask();
        search_edt = (EditText) findViewById(R.id.search_edt);
        imageLoader = new GlideImageLoader();
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        recyclerView.setAdapter(mAdapter = new UniversalAdapter<CourseListBean>(this, new ArrayList<>(), R.layout.item_class_search2) {

            @Override
            public void convert(ViewHolder holder, CourseListBean bean) {
                holder.setText(R.id.search_name, bean.getCourse_name());
                ((ScaleRatingBar) holder.getView(R.id.search_fraction)).setRating(NumberUtils.str2Float(bean.getStar()));
                holder.setText(R.id.tv_professor_grade, NumberUtils.str2Float(bean.getStar()) + "");
                holder.setText(R.id.tv_study_count, String.format("%s人学过", bean.getJoin_num()));
                // The price goes through str2Dot and is shown after a "￥" prefix.
                holder.setText(R.id.search_price, String.format("￥%s", NumberUtils.str2Dot(bean.getPrice())));
                holder.setText(R.id.like_num, bean.getFav_num());
                // The favourite count is written into the row but the view is hidden.
                holder.setVisible(R.id.like_num, false);
                final ImageView imageView = holder.getView(R.id.search_img);
                // The load is posted to the image view's queue, so it runs after the current
                // layout pass instead of during convert.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        imageLoader.displayImage(mContext,ApiManager.createImgURL2(bean.getImg()),imageView);
                    }
                });
            }
        });
        mAdapter.setOnItemClickListener(this);
        search_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Debounce: typing "abc" quickly cancels the pending task at each keystroke and
                // reposts it. Only one request, for "abc", goes out 500 ms after the last key.
                key = s.toString();
                mHandler.removeCallbacks(mSearchTask);
                mHandler.postDelayed(mSearchTask, 500);
            }
        });
    }

    Handler mHandler;
    SearchTask mSearchTask;

    /**
     * Reads key only when it runs, so it always searches for the latest text.
     */
    class SearchTask implements Runnable {
        @Override
        public void run() {
            initData();
        }
    }

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }


    @Override
    public void onItemClick(ViewGroup parent, View view, Object o, int position) {
        Intent intent = new Intent(this, ClassDetailActivity.class);
        // Only the id is passed on; ClassDetailActivity then finds no "price" extra and reads
        // null.
        intent.putExtra("course_id", mAdapter.getItem(position).getId());
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
        return false;
    }

}
