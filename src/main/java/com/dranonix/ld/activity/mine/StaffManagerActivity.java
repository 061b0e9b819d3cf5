/*
 * Shows a shop's staff in a RecyclerView, grouped under sticky shop-name headers and filtered live
 * from a toolbar search box. getShopMemberList fetches the shops through MineManager and tags each
 * staff member with its shop name as group and sort key. initData then loads the adapter from
 * filledData and attaches a new sticky decoration. filledData refills the shared lists showStaffs
 * and mShowListBean, which the index bar, the header-click picker and its selection handler read
 * afterwards. Choosing a shop in the popup reloads the list for that shop's code, and tapping any
 * group header opens a picker that scrolls to a shop's first staff member.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gavin.com.library.PowerfulStickyDecoration;
import com.gavin.com.library.listener.OnGroupClickListener;
import com.gavin.com.library.listener.PowerGroupListener;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.base.ToolBarActivity;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.MineManager;
import com.dranonix.ld.manager.UserManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.CityBean;
import com.dranonix.ld.model.ShopStaffBean;
import com.dranonix.ld.model.Staff;
import com.dranonix.ld.model.UserInfo;
import com.dranonix.ld.views.pop.CityPickPop;

import java.util.ArrayList;
import java.util.List;

import org.ql.bundle.utils.ConvertUtils;
import org.ql.bundle.utils.StringUtils;
import org.ql.bundle.views.HoverItemView.CharacterParser;
import org.ql.bundle.views.HoverItemView.IndexView;
import org.ql.bundle.views.HoverItemView.PinyinComparator;

/**
 * Implements both View.OnClickListener and OnGroupClickListener, so there are two onClick
 * overloads: one for the verify row and shop-name views, one for taps on sticky group headers.
 */
public class StaffManagerActivity extends ToolBarActivity implements View.OnClickListener, OnGroupClickListener {

    private RecyclerView mRecyclerview;
    private TextView mVerifyNum;
    private TextView mVerify;
    private IndexView mIndexView;
    private TextView mShowTextDialog;
    private BaseViewAdapter<Staff> mAdapter;
    private LinearLayout mLayoutVerify;
    /**
     * Reused for every filter: filledData clears and refills it and hands it to the adapter, so
     * indices here line up with adapter positions for getPositionForSection and the picker's
     * scroll.
     */
    private List<Staff> showStaffs = new ArrayList<>();
    private CityPickPop mPickPop;
    private TextView mTvShopName;

    private CityBean mCityBean;
    /**
     * Full server result in server order; set to null when the response carries no data, which
     * makes filledData return null.
     */
    private List<ShopStaffBean.ListBean> mListBeans = new ArrayList<>();
    /**
     * Shops that have at least one staff member in the current filter result, each added once and
     * in server order; it is the picker's option list.
     */
    private List<ShopStaffBean.ListBean> mShowListBean = new ArrayList<>();
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    LinearLayoutManager linearLayoutManager;
    /**
     * Rebuilt on every initData call; the previous instance is removed first so headers are not
     * drawn twice.
     */
    PowerfulStickyDecoration decoration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff);
        initView();
        setTitle("员工管理");
        initAdapter();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // Filtering is driven by the text field's TextWatcher on every edit rather than by
        // submitting the query.
        final MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setSubmitButtonEnabled(true);

        ImageView imageView = searchView.findViewById(R.id.search_go_btn);
        imageView.setImageResource(R.mipmap.icon_check_white);
        SearchView.SearchAutoComplete mSearchSrcTextView = (SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);
        mSearchSrcTextView.setHintTextColor(getResources().getColor(R.color.color_999));
        mSearchSrcTextView.setTextColor(getResources().getColor(android.R.color.white));
        mSearchSrcTextView.setBackground(getResources().getDrawable(R.drawable.shape_search_bg));
        mSearchSrcTextView.setHint("搜索");
        mSearchSrcTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit reruns filledData with the whole current text; clearing the box
                // restores every staff member, and before data has loaded the adapter receives
                // null.
                mAdapter.setNewData(filledData(s.toString()));
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true reports the query as handled by this listener.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return true;
    }

    /**
     * Binds the views, creates the pinyin helpers and index bar, and decides from the user's
     * permissions whether the verify entry is visible.
     */
    private void initView() {
        mVerify = (TextView) findViewById(R.id.verify);
        mVerifyNum = (TextView) findViewById(R.id.verify_num);
        mLayoutVerify = (LinearLayout) findViewById(R.id.layout_verify);
        mLayoutVerify.setOnClickListener(this);

        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mShowTextDialog = (TextView) findViewById(R.id.show_text_dialog);
        mIndexView = (IndexView) findViewById(R.id.index_view);

        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();
        initIndexView();

        //选择门店
        mTvShopName = (TextView) findViewById(R.id.tv_shop_name);
        mTvShopName.setOnClickListener(this);

        // The verify row is shown only when the logged-in user's permission list contains an entry
        // whose guid equals this exact string.
        if (getUserPermission("7aa90b21-0cc1-433b-963b-6227b3b81b4f")){
            mLayoutVerify.setVisibility(View.VISIBLE);
        }else {
            mLayoutVerify.setVisibility(View.GONE);
        }


    }

    private void initAdapter() {
        // Binds one staff row. The subtitle joins shop and type with a middle dot, e.g. shop "A"
        // and type "B" give "A·B". A null head-image path becomes an empty string before the URL
        // is built.
        mAdapter = new BaseViewAdapter<Staff>(R.layout.item_staff) {

            @Override
            protected void convert(BaseViewHolder helper, final Staff bean) {
                helper.setText(R.id.tv_name, bean.getRealname());
                helper.setText(R.id.tv_shop_name, String.format("%s·%s", bean.getShop_name(), bean.getType_name()));
                ImageView headImg = helper.getView(R.id.iv_head_img);
                Glide(ApiManager.createImgURL(StringUtils.null2Length0(bean.getHeadimg())))
                        .apply(getHeadImgRoundOptions())
                        .into(headImg);

            }
        };

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked Staff object is passed whole to StaffDtlActivity under the "staff"
                // extra.
                Staff staff = mAdapter.getItem(position);
                Intent intent = new Intent(StaffManagerActivity.this, StaffDtlActivity.class);
                intent.putExtra("staff", staff);
                startActivity(intent);
            }
        });
        mRecyclerview.setAdapter(mAdapter);
        // The first load asks for type "1" with no shop code.
        getShopMemberList("1",null);
    }

    private void getShopMemberList(String type,String shopCode) {

        // The first argument is always null here; type and shopCode are forwarded unchanged, and
        // the callback runs initData on both branches.
        MineManager.getInstance().getMemberList(null, type, shopCode, new DialogCallback<BaseRespone<ShopStaffBean>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<ShopStaffBean>> response) {
                ShopStaffBean data = response.body().data;

                // With no data the list source becomes null, so initData gives the adapter a null
                // list and hides the unverified badge by passing 0.
                if (data == null){
                    mListBeans = null;
                    initData(0);
                }else {
                    mListBeans = data.getList();
                    for (ShopStaffBean.ListBean item:mListBeans){
                        if (item.getUser_list()!=null){
                            for (Staff staff :item.getUser_list()) {
                                //以门店名作为分组
                                staff.setGroupName(item.getShop_name());
                                if (TextUtils.isEmpty(staff.getGroupName())) {
                                    staff.setSortLetters("#");
                                } else {
                                    staff.setSortLetters(staff.getGroupName());
                                }
                            }
                        }
                    }

                    //获取未审批信息的条数
                    initData(data.getUncheck_count());
                }
            }
        });
    }

    /**
     * Order matters: the old decoration must be removed before the adapter is reloaded and a new
     * one added. The list is rebuilt with an empty filter, so any text still in the search box is
     * not applied until it is edited again.
     */
    private void initData(int uncheck_count) {
        mIndexView.setVisibility(View.GONE);
        mRecyclerview.removeItemDecoration(decoration);
        mAdapter.setNewData(filledData(""));
        // 1.注册分组监听器
        decoration = PowerfulStickyDecoration.Builder
                .init(new PowerGroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        // The decoration reads this per position to place headers; items of one
                        // shop are contiguous because filledData walks the data shop by shop.
                        return mAdapter.getItem(position).getGroupName();
                    }

                    @Override
                    public View getGroupView(int position) {
                        // 获取自定定义的组View
                        View view = null;
                        // A position with no item yields a null header view instead of an inflated
                        // layout.
                        if (mAdapter.getItem(position) != null) {
                            view = getLayoutInflater().inflate(R.layout.item_staff_manager_group, null, false);
                            ((TextView) view.findViewById(R.id.tv_time)).setText(StringUtils.null2Length0(mAdapter.getItem(position).getGroupName()));
                            view.setVisibility(View.VISIBLE);
                            return view;
                        } else {

                            return null;
                        }
                    }
                }).setGroupBackground(getColorRes(R.color.color_f2f2f2)).setGroupHeight(ConvertUtils.dp2px(30, this)).setOnClickListener(this).build();

        // 2.添加分割线
        mRecyclerview.addItemDecoration(decoration);
        // The badge is hidden at zero, but its text is set in either case, so it reads "0" if
        // shown later.
        if (uncheck_count==0){
            mVerifyNum.setVisibility(View.GONE);
        }else {
            mVerifyNum.setVisibility(View.VISIBLE);
        }
        mVerifyNum.setText(String.valueOf(uncheck_count));
    }

    /**
     * 为ListView填充数据
     */
    private List<Staff> filledData(String filterStr) {
        // Keeps a staff member when the filter is empty, or when its realname or shop_name
        // contains the filter as a case-sensitive substring. Example: shop A has x and y, shop B
        // has z, and only y and z match. Then showStaffs becomes [y, z] and mShowListBean becomes
        // [A, B].
        if (mListBeans == null) {
            return null;
        }
        if (showStaffs != null && showStaffs.size()>0){
            showStaffs.clear();
        }
         if (mShowListBean != null && mShowListBean.size()>0){
            mShowListBean.clear();
        }
        //拿所有门店
        for (ShopStaffBean.ListBean bean:mListBeans) {
            // needAdd makes each shop enter mShowListBean at most once, on its first matching
            // staff member, however many of its staff match.
            boolean needAdd =true;
            //拿该门店下所有员工数据
            if (bean.getUser_list() !=null) {
                if (bean.getUser_list()==null|| bean.getUser_list().size() ==0){
                    //该门店下数据为空
                }else {
                    for (int i = 0; i <bean.getUser_list().size() ; i++) {
                        //搜索框输入的字符串为空 或者 该员工姓名或门店名中包含搜索框输入的字符串
                        if (TextUtils.isEmpty(filterStr) || (!TextUtils.isEmpty(bean.getUser_list().get(i).getRealname()) && bean.getUser_list().get(i).getRealname().contains(filterStr))||
                                (!TextUtils.isEmpty(bean.getUser_list().get(i).getShop_name()) && bean.getUser_list().get(i).getShop_name().contains(filterStr))) {
                            //需要显示的员工添加到list
                            showStaffs.add(bean.getUser_list().get(i));
                            if (needAdd) {
                                //需要显示的门店添加一次（无论之后又几个搜索结果，只需要将门店添加一次即可）
                                mShowListBean.add(bean);
                                needAdd = false;
                            }
                        }

                    }
                }
            }
        }
        return showStaffs;
    }


    /**
     * 初始化右侧IndexView
     */
    private void initIndexView() {
        mIndexView.setShowTextDialog(mShowTextDialog);
        mIndexView.setOnTouchingLetterChangedListener(new IndexView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = getPositionForSection(s);
                // -1 means no shown item's sort letters equal the touched string; since sort
                // letters are shop names or "#", other letters never scroll.
                if (position != -1) {
                    // Puts the first item of the section at the top of the viewport with zero
                    // offset.
                    linearLayoutManager.scrollToPositionWithOffset(position, 0);
                    linearLayoutManager.setStackFromEnd(false);
                }
            }
        });
    }

    /**
     * 选择店铺
     */
    private void selectShop() {
        // The popup is created once and reused. Each selection reloads type "1" for the chosen
        // shop's code.
        if (mPickPop == null) {
            // Created once and reused; each selection stores the chosen CityBean, shows its name,
            // and reloads type "1" staff for its code, which again ends in initData.
            mPickPop = new CityPickPop(StaffManagerActivity.this) {
                @Override
                public void onSelected(CityBean bean) {
                    mCityBean = bean;
                    mTvShopName.setText(mCityBean.getName());
                    //加载门店员工信息
                    getShopMemberList("1",mCityBean.getCode());
                }
            };
        }
        // The popup is anchored to the window's decor view.
        mPickPop.show(getWindow().getDecorView());
    }


    private OptionsPickerView<ShopStaffBean.ListBean> pvOptions;
    private void showPick() {
        // The picker is built once; its options are replaced from the current mShowListBean on
        // every showPick call.
        if (pvOptions == null) {

            pvOptions = new OptionsPickerBuilder(StaffManagerActivity.this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    String tx = mShowListBean.get(options1).getShop_name();
                    // The loop stops at the first match, so the scroll target is the first staff
                    // member whose group is the chosen shop; a shop with no name matches no-name groups.
                    for (int i = 0; i < showStaffs.size(); i++) {
                        if (TextUtils.equals(showStaffs.get(i).getGroupName(), tx)){
                            mRecyclerview.scrollToPosition(i);
                            break;
                        }
                    }
                }
            })
                    .setOptionsSelectChangeListener((options1, options2, options3) -> {})
                    .setSubmitText("确定")
                    .setCancelText("取消")
                    .setTitleText("个人职能选择")
                    .setSubCalSize(15)
                    .setTitleSize(18)
                    .setTitleColor(Color.BLACK)
                    .setSubmitColor(Color.parseColor("#FFC1A15E"))//确定按钮文字颜色
                    .setCancelColor(Color.parseColor("#FF999999"))//取消按钮文字颜色
                    .setTitleBgColor(Color.WHITE)//标题背景颜色
                    .setBgColor(Color.WHITE)//滚轮背景颜色
                    .setContentTextSize(18)
                    .setTextColorCenter(Color.parseColor("#FF333333"))
                    .setTextColorOut(Color.parseColor("#FF999999"))
                    .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                    .setCyclic(false, false, false)
                    .setSelectOptions(0, 1, 1)
                    .setOutSideCancelable(false)
                    .isDialog(false)
                    .isRestoreItem(true)
                    .build();

        }
        if (mShowListBean != null) {
            // Only the first wheel is filled; the second and third levels get null.
            pvOptions.setPicker(mShowListBean, null, null);//添加数据
            pvOptions.show();
        }

    }

    /**
     * 根据分组标识获取其第一次出现的位置
     */
    public int getPositionForSection(String str) {
        // Linear scan over the shown staff that returns the first index whose sort letters equal
        // str exactly, or -1 when none match.
        for (int i = 0; i < showStaffs.size(); i++) {
            String sortStr = showStaffs.get(i).getSortLetters();

            if (sortStr.equals(str))
                return i;
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        // layout_verify and tv_shop_name have this listener attached in initView.
        switch (v.getId()) {
            case R.id.layout_verify:
                startActivity(new Intent(StaffManagerActivity.this, VerifyActivity.class));
                break;
            case R.id.tv_shop_name:
                //选择门店
                selectShop();
                break;
        }
    }

    @Override
    public void onClick(int groupPosition, int position) {
        // Every header tap opens the same shop picker; which group or position was tapped is not
        // used.
        showPick();
    }

    //type_guid
    private boolean getUserPermission(String type_guid){
        // Returns false when there is no user info or the permission list is null or empty;
        // otherwise true only when a permission's guid equals type_guid exactly.
        UserInfo info = UserManager.getInstance().getUserInfo();
        if (info!=null){
            List<UserInfo.Permission> permission_list = info.getPermission_list();
            if (permission_list!=null&&!permission_list.isEmpty()){
                for (UserInfo.Permission permission:permission_list){
                    if (type_guid.equals(permission.getGuid())){
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
