/*
 * Shows visit records as one flat list with a sticky month header over each run of rows, in place
 * of nested per-month lists. A successful fetch flattens every month group into one list and
 * stamps each entry with its group's month label. PowerfulStickyDecoration then reads that stamped
 * label through mAdapter to decide where a header starts and what it says. The latest response is
 * kept so the month picker can narrow the list to a single month locally. Typing in the toolbar
 * search box fetches again with the text as keyword.
 */
package com.dranonix.ld.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gavin.com.library.PowerfulStickyDecoration;
import com.gavin.com.library.listener.PowerGroupListener;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.base.ToolBarActivity;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.MineManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.VisitingRecordBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.ql.bundle.utils.ConvertUtils;
import org.ql.bundle.utils.TimeUtils;

/**
 * 来访记录
 */
public class VisitingRecordActivity1 extends ToolBarActivity implements View.OnClickListener {

    /**
     * Created on the first showTimeDialog call and reused afterwards, so its configuration and
     * select listener are set only once.
     */
    private TimePickerView pvTime;

    /**
     * A picked date becomes four-digit year, 年, zero-padded month, 月; only a group whose month
     * text is exactly that string is found by the picker.
     */
    public static final String FORMATTERCH = "yyyy年MM月";

    /**
     * Latest successful response body, kept so month filtering needs no new request; null until
     * the first response arrives.
     */
    private VisitingRecordBean visitingRecordBeans;

    private RecyclerView mRecyclerView;

    /**
     * Flat adapter whose items are single visits from every month, in server order.
     */
    private BaseViewAdapter<VisitingRecordBean.RecordBean.MonthsDataBean> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visiting_record);
        setTitle("来访记录");
        // initView must come first: it sets mAdapter, which both initData and the header
        // decoration read.
        initView();
        // The first load has no customer-type filter and no keyword.
        getCustomerRecordList(null, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setSubmitButtonEnabled(true);
        // Looks up children of the support SearchView by its internal ids search_go_btn and
        // search_src_text to restyle them.
        final ImageView arrow = (ImageView) searchView.findViewById(R.id.search_go_btn);
        arrow.setImageResource(R.mipmap.icon_check_white);
        final SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setHintTextColor(getResources().getColor(R.color.color_999));
        searchAutoComplete.setTextColor(getResources().getColor(android.R.color.white));
        searchAutoComplete.setBackground(getResources().getDrawable(R.drawable.shape_search_bg));
        searchAutoComplete.setHint("搜索");
        searchAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit sends a new request with the current text as keyword and no customer
                // type filter.
                getCustomerRecordList(null, s.toString());
            }
        });

        // Returning true consumes submit and change events; the text watcher above is what
        // triggers new fetches.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled, so none reaches the superclass.
        item.getItemId();
        return true;
    }


    private void initAdapter() {
        // Each row is one visit drawn with item_visiter_record; the month label is not drawn here
        // but by the sticky decoration.
        mAdapter = new BaseViewAdapter<VisitingRecordBean.RecordBean.MonthsDataBean>(R.layout.item_visiter_record) {
            @Override
            protected void convert(BaseViewHolder helper, final VisitingRecordBean.RecordBean.MonthsDataBean item) {
                // A null field is formatted by %s as the text null inside the label.
                helper.setText(R.id.tv_time, String.format("%s进店", item.getDatetime()));
                helper.setText(R.id.tv_name, String.format("%s  %s", item.getCustomer_name(), item.getSexString()));
                helper.setText(R.id.tv_is_new_customer, item.getIsNewCustomer());
                helper.setText(R.id.tv_telephone, String.format("联系方式：%s", item.getCustomer_tel()));
                helper.setText(R.id.tv_num, String.format("到店人数：%s", item.getNum()));
                helper.setText(R.id.tv_stay_time, String.format("逗留时长：%s分钟", item.getTime()));
                TextView tvCustomer = helper.getView(R.id.tv_customer);
                TextView tvRecord = helper.getView(R.id.tv_record);
                // The listener captures this bind's item, so the button opens the record shown
                // now; rebinding the row replaces the listener.
                tvCustomer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //查看客户信息
                        Intent intent = new Intent(VisitingRecordActivity1.this, CustomerInformationActivity.class);
                        // Customer details get both the customer id and the record id.
                        intent.putExtra("customer_id", item == null ? null : item.getCustomer_id());
                        intent.putExtra("recordId", item.getId());
                        startActivity(intent);
                    }
                });

                tvRecord.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //浏览记录
                        Intent intent = new Intent(VisitingRecordActivity1.this, BrowseRecordActivity.class);
                        // Browsing history gets only the record id.
                        intent.putExtra("recordId", item.getId());
                        startActivity(intent);
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 查看来访记录
     */
    private void getCustomerRecordList(String isNewCustomer, String keywords) {
        // Only success is handled, so a failed request leaves the list and the stored response
        // unchanged.
        MineManager.getInstance().getCustomerRecordList(isNewCustomer, keywords, new DialogCallback<BaseRespone<VisitingRecordBean>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<VisitingRecordBean>> response) {
                // Saved before rendering so the picker filters the newest result.
                visitingRecordBeans = response.body().data;
                initData(visitingRecordBeans);

            }
        });
    }

    /**
     * 弹出选择时间控件
     */
    public void showTimeDialog() {
        if (pvTime == null) {
            //时间选择器
            Calendar selectedDate = Calendar.getInstance();//系统当前时间
            Calendar startDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();
            // Zero-based Calendar months: 0 is January and 11 is December, giving a range from the
            // first day of 1900 to the last day of 2100.
            startDate.set(1900, 0, 1);
            endDate.set(2100, 11, 31);
            // Year and month wheels only (the first two of six setType flags), wrapping, not
            // dismissed by an outside tap, starting at the current time.
            pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    String time = TimeUtils.date2String(date, FORMATTERCH);
                    boolean isExit = false;
                    for (VisitingRecordBean.RecordBean b : visitingRecordBeans.getList()) {
                        if (TextUtils.isEmpty(b.getMonths())) continue;
                        // The first group whose label equals the picked month is flattened and
                        // shown alone; groups with a blank label are skipped.
                        if (b.getMonths().equals(time)) {
                            isExit = true;
                            List<VisitingRecordBean.RecordBean.MonthsDataBean> result = new ArrayList<>();
                            for (VisitingRecordBean.RecordBean.MonthsDataBean bn : b.getMonths_data()) {
                                // Restamping the month keeps the sticky header able to name these
                                // rows.
                                bn.setMonth(b.getMonths());
                                result.add(bn);
                            }
                            mAdapter.setNewData(result);
                            break;
                        }
                    }
                    // With no match the list is cleared; the full list returns only after another
                    // fetch.
                    if (!isExit) {
                        mAdapter.setNewData(null);
                    }

                }
            })
                    .setType(new boolean[]{true, true, false, false, false, false})
                    .setCancelText("取消")
                    .setSubmitText("确定")
                    .setContentTextSize(18)
                    .setTitleSize(20)
                    .setTitleText("时间")
                    .setOutSideCancelable(false)
                    .isCyclic(true)
                    .setTitleColor(Color.BLACK)
                    .setSubmitColor(getResources().getColor(R.color.color_c1a15e))
                    .setCancelColor(getResources().getColor(R.color.color_999))
                    .setTitleBgColor(Color.WHITE)
                    .setBgColor(Color.WHITE)
                    .setDate(selectedDate)
                    .setRangDate(startDate, endDate)
                    .isCenterLabel(true)
                    .isDialog(false)
                    .build();

        }

        // Shows the same picker instance on every call.
        pvTime.show();
    }

    /**
     * A null bean changes nothing; a null list also matches neither branch and leaves the current
     * rows.
     */
    private void initData(VisitingRecordBean bean) {
        if (bean == null) return;
        if (bean.getList() != null && bean.getList().size() > 0) {
            // Flattening example: groups holding 3 and 2 visits give 5 rows, and the stamped
            // labels make headers appear above rows 0 and 3.
            List<VisitingRecordBean.RecordBean.MonthsDataBean> datas = new ArrayList<>();
            for (VisitingRecordBean.RecordBean b : bean.getList()) {
                for (VisitingRecordBean.RecordBean.MonthsDataBean bn : b.getMonths_data()) {
                    bn.setMonth(b.getMonths());
                    datas.add(bn);
                }
            }
            mAdapter.setNewData(datas);

        } else if (bean.getList() != null && bean.getList().size() == 0) {
            // An empty list clears the screen, so a search with no results shows no rows.
            mAdapter.setNewData(null);
        }
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_month);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // sticky month headers, grouped by each item's month
        PowerfulStickyDecoration decoration = PowerfulStickyDecoration.Builder
                .init(new PowerGroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        // Called by the decoration per adapter position; rows whose stamped month
                        // matches share one header, and a change in label starts a new one.
                        return mAdapter.getItem(position).getMonth();
                    }

                    @Override
                    public View getGroupView(int position) {
                        // A new header view is inflated on each call with no parent, then filled
                        // with that row's month label.
                        View view = getLayoutInflater().inflate(R.layout.item_visiting_group, null, false);
                        ((TextView) view.findViewById(R.id.tv_time)).setText(mAdapter.getItem(position).getMonth());
                        return view;
                    }
                })
                .setGroupBackground(getColorRes(R.color.color_f2f2f2))
                .setGroupHeight(ConvertUtils.dp2px(60, VisitingRecordActivity1.this))
                .build();
        // Adding the decoration before the adapter is set is fine, because its callbacks run only
        // when rows are drawn, by which time mAdapter exists.
        mRecyclerView.addItemDecoration(decoration);
        initAdapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only clicks from a view with id tv_time are acted on; they open the month picker.
            case R.id.tv_time:
                showTimeDialog();
                break;
        }
    }


}
