/*
 * Shows the customer list fetched from MineManager, sorted and grouped by the first letter of each
 * name's spelling from CharacterParser, with a side IndexView that jumps to a letter and a hover
 * decoration that labels each group. Two string fields, status and trade_status, pick which list
 * is requested: the invalid and traded buttons change one of them and hide the buttons, and back
 * restores both to "1". Each load stores the full list in customerBeans, and filledData rebuilds
 * showBeans from it, both for the first view and on every search keystroke. Swipe buttons change a
 * customer's state on the server and then reload the list.
 */
package com.dranonix.ld.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.base.ToolBarActivity;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.MineManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.CustomerBean;
import com.dranonix.ld.model.ListBean;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.ql.bundle.utils.ConvertUtils;
import org.ql.bundle.views.HoverItemView.CharacterParser;
import org.ql.bundle.views.HoverItemView.HoverItemDecoration;
import org.ql.bundle.views.HoverItemView.IndexView;
import org.ql.bundle.views.HoverItemView.PinyinComparator;

/**
 * 客户中心界面
 */
public class CustomerCenterActivity extends ToolBarActivity implements View.OnClickListener {

    private SwipeRecyclerView mRecyclerview;
    private TextView mShowTextDialog;
    private IndexView mIndexView;
    /**
     * Converts a customer name to a spelling whose first letter becomes the section letter. It is
     * set in initView, which runs before initAdapter sends the first request.
     */
    private CharacterParser characterParser;
    private BaseViewAdapter<CustomerBean> mAdapter;
    private PinyinComparator pinyinComparator;
    private TextView mTvAddCustomer;
    private TextView tv_invalid;
    private TextView tv_traded;
    /**
     * Full list from the last load. The search filters against this list, never against showBeans,
     * and each response replaces it rather than adding to it.
     */
    private List<CustomerBean> customerBeans = new ArrayList<>();
    /**
     * Kept as a field so the index listener can scroll the list to a section.
     */
    LinearLayoutManager linearLayoutManager;
    private String status = "1";//状态  1非无效 2 无效(默认为 1；非无效 包含 有效 和 已成交)
    /**
     * Trade filter sent together with status: "1" in the default list and "2" after the traded
     * button is tapped. Back resets it to "1".
     */
    private String trade_status = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_center);
        setTitle("客户中心");
        // initView must run first, because initAdapter attaches the adapter to the RecyclerView
        // found there and then sends the first list request, whose handler needs characterParser
        // and pinyinComparator.
        initView();
        initAdapter();
    }

    /**
     * title搜索
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem searchViewItem = menu.findItem(R.id.action_search);
        SearchView actionView = (SearchView) MenuItemCompat.getActionView(searchViewItem);
        actionView.setSubmitButtonEnabled(true);
        ImageView searchGoBtn = (ImageView) actionView.findViewById(R.id.search_go_btn);
        searchGoBtn.setImageResource(R.mipmap.icon_check_white);
        SearchView.SearchAutoComplete textView = (SearchView.SearchAutoComplete) actionView.findViewById(R.id.search_src_text);
        textView.setHintTextColor(this.getResources().getColor(R.color.color_999));
        textView.setTextColor(this.getResources().getColor(android.R.color.white));
        textView.setBackground(this.getResources().getDrawable(R.drawable.shape_search_bg));
        textView.setHint("搜索");
        // Filtering happens on every text change here, not through the query listener below. Each
        // change re-runs filledData over the full customerBeans, so clearing the box brings back
        // the whole list.
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {}
            @Override
            public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {}
            @Override
            public void afterTextChanged(Editable s) {
                mAdapter.setNewData(filledData(customerBeans, s.toString()));
            }
        });
        // Both callbacks return true, which marks the query as handled, so the SearchView does
        // nothing further on typing or submit.
        actionView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){
            @Override
            public boolean onQueryTextChange(String newText) {
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The search item and every other item are reported as handled.
        if (id == R.id.action_search) {
            return true;
        }
        return true;
    }

    /**
     * 设置适配器
     */
    private void initAdapter() {
        // Each row shows the name, phone, realname and type name of one CustomerBean.
        mAdapter = new BaseViewAdapter<CustomerBean>(R.layout.item_customer_center) {

            @Override
            protected void convert(BaseViewHolder helper, CustomerBean item) {
                helper.setText(R.id.tv_name, item.getCustomer_name());
                helper.setText(R.id.tv_telephone, item.getCustomer_tel());
                helper.setText(R.id.tv_realname, item.getRealname());
                helper.setText(R.id.type_name, item.getType_name());
            }

        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CustomerBean item = mAdapter.getItem(position);
                Intent intent = new Intent(CustomerCenterActivity.this, CustomerDtlActivity.class);
                // A null item passes a null id, and the detail screen then sends no request.
                intent.putExtra("customer_id", item == null ? null : item.getId());
                // The add screen's request code is shared with the detail screen. Either one
                // returning RESULT_OK reloads the list in onActivityResult.
                startActivityForResult(intent, CustomerAddActivity.CUSTOMERADDCODE);
            }
        });
        mRecyclerview.setAdapter(mAdapter);
        getCustomerList();
    }

    /**
     * 调用系统手机打电话
     */
    public void callPhone(String phoneNumber){
        // ACTION_DIAL opens the dialer with the number filled in. The user still has to place the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * 请求客户列表
     */
    private void getCustomerList() {
        // Both filter fields are read when the request is made, so onClick and
        // onBackPressedSupport set them before calling this.
        MineManager.getInstance().getCustomerList(status, trade_status, new DialogCallback<BaseRespone<ListBean<CustomerBean>>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<ListBean<CustomerBean>>> response) {
                ListBean<CustomerBean> listBean = response.body().data;
                initData(listBean);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData(ListBean<CustomerBean> listBean) {
        // The response list becomes the source for later searches. The first filledData pass with
        // an empty filter gives every bean its sort letter and shows all of them.
        customerBeans = listBean.getList();
        mAdapter.setNewData(filledData(customerBeans, ""));
    }

    /**
     * 关联布局
     *
     */
    private void initView() {
        mTvAddCustomer = (TextView) findViewById(R.id.tv_add_customer);
        tv_invalid = (TextView) findViewById(R.id.tv_invalid);
        tv_traded = (TextView) findViewById(R.id.tv_traded);
        mRecyclerview = (SwipeRecyclerView) findViewById(R.id.swipeRecyclerView);
        mShowTextDialog = (TextView) findViewById(R.id.show_text_dialog);
        mIndexView = (IndexView) findViewById(R.id.index_view);
        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        // The hover header for a row is the sort letter of showBeans at that position. showBeans
        // must therefore hold the rows in the same order the adapter shows them.
        mRecyclerview.addItemDecoration(new HoverItemDecoration(this, new HoverItemDecoration.BindItemTextCallback() {
            @Override
            public String getItemText(int position) {
                return showBeans.get(position).getSortLetters();
            }
        }));
        // The swipe menu creator and its click listener are fields defined further down. The
        // creator builds its buttons from the current status and trade_status.
        mRecyclerview.setSwipeMenuCreator(mSwipeMenuCreator);
        mRecyclerview.setOnItemMenuClickListener(mItemMenuClickListener);
        mTvAddCustomer.setOnClickListener(this);
        tv_invalid.setOnClickListener(this);
        tv_traded.setOnClickListener(this);
        // The index view only registers a listener here, so it does not need characterParser yet.
        initIndexView();
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
    }

    /**
     * 为RecyclerView填充数据
     */
    private List<CustomerBean> showBeans = new ArrayList<>();

    /**
     * Clears and refills the single showBeans list, then sorts it and returns it, so each call
     * replaces the previous result. An empty filterStr keeps every bean. Otherwise a bean is kept
     * when its phone contains filterStr, or failing that when its name does, both as
     * case-sensitive substring tests. For example, filter "138" keeps a customer with phone
     * 13800001111 whatever the name is. Each kept bean gets a sort letter.
     */
    private List<CustomerBean> filledData(List<CustomerBean> customerBeans, String filterStr) {

        if (showBeans != null && showBeans.size() > 0) {
            showBeans.clear();
        }
        for (int i = 0; i < customerBeans.size(); i++) {
            //搜索框
            if (TextUtils.isEmpty(filterStr)) {//搜索框内容为空
                //拼音字母排序
                if (TextUtils.isEmpty(customerBeans.get(i).getCustomer_name())) {
                    customerBeans.get(i).setSortLetters("#");
                } else {
                    // Example: a spelling that starts with "w" gives "W". One that starts with a
                    // digit such as "8" fails the [A-Z] test and gives "#".
                    String sortString = characterParser.getSelling(customerBeans.get(i).getCustomer_name()).substring(0, 1).toUpperCase();
                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.matches("[A-Z]")) {
                        customerBeans.get(i).setSortLetters(sortString.toUpperCase());
                    } else {
                        customerBeans.get(i).setSortLetters("#");
                    }
                }
                showBeans.add(customerBeans.get(i));
            } else {//搜索框内容不为空
                //手机号检索
                if (!TextUtils.isEmpty(customerBeans.get(i).getCustomer_tel()) && customerBeans.get(i).getCustomer_tel().contains(filterStr)) {
                    //拼音字母排序
                    if (TextUtils.isEmpty(customerBeans.get(i).getCustomer_name())) {
                        customerBeans.get(i).setSortLetters("#");
                    } else {
                        String sortString = characterParser.getSelling(customerBeans.get(i).getCustomer_name()).substring(0, 1).toUpperCase();
                        // 正则表达式，判断首字母是否是英文字母
                        if (sortString.matches("[A-Z]")) {
                            customerBeans.get(i).setSortLetters(sortString.toUpperCase());
                        } else {
                            customerBeans.get(i).setSortLetters("#");
                        }
                    }
                    showBeans.add(customerBeans.get(i));
                } else if (!TextUtils.isEmpty(customerBeans.get(i).getCustomer_name()) && customerBeans.get(i).getCustomer_name().contains(filterStr)) {//姓名检索
                    //拼音字母排序
                    if (TextUtils.isEmpty(customerBeans.get(i).getCustomer_name())) {
                        customerBeans.get(i).setSortLetters("#");
                    } else {
                        String sortString = characterParser.getSelling(customerBeans.get(i).getCustomer_name()).substring(0, 1).toUpperCase();
                        // 正则表达式，判断首字母是否是英文字母
                        if (sortString.matches("[A-Z]")) {
                            customerBeans.get(i).setSortLetters(sortString.toUpperCase());
                        } else {
                            customerBeans.get(i).setSortLetters("#");
                        }
                    }
                    showBeans.add(customerBeans.get(i));
                }
            }
        }
        // getPositionForSection and the hover headers read this sorted order by position.
        Collections.sort(showBeans, pinyinComparator);
        return showBeans;
    }

    /**
     * 右侧indexview监听
     */
    private void initIndexView() {
        mIndexView.setShowTextDialog(mShowTextDialog);
        mIndexView.setOnTouchingLetterChangedListener(new IndexView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // -1 means no shown customer has that letter, and the list stays where it is.
                int position = getPositionForSection(s);
                if (position != -1) {
                    // Offset 0 puts the section's first row at the top of the list.
                    linearLayoutManager.scrollToPositionWithOffset(position, 0);
                    linearLayoutManager.setStackFromEnd(false);
                }
            }
        });
    }

    /**
     * 功能描述：根据分类首字母获取其第一次出现的位置，没有则返回 -1
     */
    public int getPositionForSection(String sectionIndex) {
        // A linear scan of showBeans, so only the rows kept by the current filter are searched. It
        // returns the first index: for example, letters [A, A, B] and "B" give 2.
        for (int i = 0; i < showBeans.size(); i++) {
            String sortStr = showBeans.get(i).getSortLetters();
            // sortStr is never null here, because filledData sets a letter on every bean it adds.
            if (sortStr.equals(sectionIndex)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_customer:
                startActivityForResult(new Intent(this, CustomerAddActivity.class), CustomerAddActivity.CUSTOMERADDCODE);
                break;
            case R.id.tv_invalid:
                setTitle("无效客户");
                // Invalid view: status becomes "2" and trade_status is left as it is. The buttons
                // are hidden, so the other filter cannot be tapped until back shows them again.
                status = "2";
                mTvAddCustomer.setVisibility(View.GONE);
                tv_invalid.setVisibility(View.GONE);
                tv_traded.setVisibility(View.GONE);
                getCustomerList();
                break;
            case R.id.tv_traded:
                setTitle("已成交客户");
                // Traded view: trade_status becomes "2" while status stays "1". The swipe button
                // then reads 标为未成交, and the red 标为无效 button is no longer added.
                trade_status = "2";
                mTvAddCustomer.setVisibility(View.GONE);
                tv_invalid.setVisibility(View.GONE);
                tv_traded.setVisibility(View.GONE);
                getCustomerList();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other results, such as back from a detail screen that changed nothing, leave the list as
        // it is.
        if (requestCode == CustomerAddActivity.CUSTOMERADDCODE && resultCode == RESULT_OK) {
            getCustomerList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The grey first button toggles the trade state in the non-invalid lists and restores validity
     * in the invalid list. The red second button exists only in the default list (status "1",
     * trade_status "1"). Button order must match the menuPosition checks in
     * mItemMenuClickListener.
     */
    SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @SuppressLint("ResourceAsColor")
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // 80dp converted to pixels, used as the width of each button.
            int width = ConvertUtils.convertDIP2PX(mContext, 80);
            {
                SwipeMenuItem item = new SwipeMenuItem(mContext);
                item.setBackgroundColor(Color.parseColor("#C7C7CC"));
                if ("1".equals(status)) {
                    if ("1".equals(trade_status)) {
                        item.setText("标为已成交");
                    } else {
                        item.setText("标为未成交");
                    }
                } else if ("2".equals(status)) {
                    item.setText("标为有效");
                }
                // A MATCH_PARENT height makes the button fill the row.
                item.setTextColor(Color.WHITE);
                item.setWidth(width);
                item.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(item);
            }
            if ("1".equals(status) && "1".equals(trade_status)) {
                SwipeMenuItem item = new SwipeMenuItem(mContext);
                item.setBackgroundColor(Color.RED);
                item.setText("标为无效");
                item.setTextColor(Color.WHITE);
                item.setWidth(width);
                item.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(item);
            }
        }
    };

    OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {

        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
            // The menu closes before anything else happens, so the row slides back while the
            // request runs.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            CustomerBean item = mAdapter.getItem(adapterPosition);
            String customer_id = item.getId();
            // menuPosition 0 is the grey button and 1 the red one. The red button only exists in
            // the default list, so the else branch always marks the customer invalid.
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            if (menuPosition == 0) {
                if ("1".equals(status)) {
                    if ("1".equals(trade_status)) {
                        // Default list: this marks the customer traded ("2"). In the traded list
                        // the same button sends "1" to undo it.
                        changeCustomerTradeStatus("2", customer_id);
                    } else {
                        changeCustomerTradeStatus("1", customer_id);
                    }
                } else {
                    // Invalid list: status "1" makes the customer valid again.
                    changeCustomerStatus("1", customer_id);
                }
            } else {
                changeCustomerStatus("2", customer_id);
            }
        }
    };

    /**
     * 变更状态(共用)
     */
    private void changeCustomerStatus(String status, String id) {
        // The parameter named status shadows the field of the same name, so the field and the
        // current view's filter stay unchanged. On success the list reloads with that filter.
        MineManager.getInstance().changeCustomerStatus(status, id, new DialogCallback<BaseRespone<ListBean<CustomerBean>>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<ListBean<CustomerBean>>> response) {
                getCustomerList();
            }
        });
    }

    /**
     * 改变成交状态
     */
    private void changeCustomerTradeStatus(String status, String id) {
        // Same flow for the trade state: the parameter shadows the status field, and success
        // reloads the current list.
        MineManager.getInstance().changeCustomerTradeStatus(status, id, new DialogCallback<BaseRespone<ListBean<CustomerBean>>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<ListBean<CustomerBean>>> response) {
                getCustomerList();
            }
        });
    }

    @Override
    public void onBackPressedSupport() {
        // Only the default list leaves the screen. From the invalid or traded view, back returns
        // to the default list, shows the buttons again and reloads.
        if ("1".equals(status) && "1".equals(trade_status)) {
            super.onBackPressedSupport();
        } else {
            setTitle("客户中心");
            status = "1";
            trade_status = "1";
            mTvAddCustomer.setVisibility(View.VISIBLE);
            tv_invalid.setVisibility(View.VISIBLE);
            tv_traded.setVisibility(View.VISIBLE);
            getCustomerList();
        }
    }
}
