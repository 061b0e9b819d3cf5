/*
 * Shows one visitor's profile and activity: identity, location, visit counts, star state, interest
 * tags, recent page browsing and follow-up records. onCreate binds the views and wires the
 * listeners. It then reads the visitor id from the launch intent and requests the full record; the
 * success callback stores the record in info, and refreshView pushes every field into the views
 * and adapters. The star icon is set from the star request's reply. The whole record is loaded
 * again when a screen started with REQUEST_CODE returns RESULT_OK, and the title bar swaps between
 * the star tag and the visitor's name as the page scrolls.
 */
package com.dranonix.ld.activity.visitor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.adapter.FollowAdapter;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.VisitorManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.IsStar;
import com.dranonix.ld.model.OnlineCustomerInfo;
import com.dranonix.ld.utils.LinearItemDecoration;
import com.dranonix.ld.utils.SystemUiUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class VisitorDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code used for both the add-follow screen and the follow-list screen, so a RESULT_OK
     * from either one triggers the same reload in onActivityResult.
     */
    public static int REQUEST_CODE = 0x101;
    /**
     * Visitor id read from the launch intent in initData; every request made here and every screen
     * opened from here is keyed by it.
     */
    private String mp_user_id;
    private NestedScrollView scrollView;
    private ImageView iv_back;
    private TextView tv_title;
    private View line;
    private ImageView iv_star;
    private TextView tv_star_tag;
    private ImageView iv_head;
    private ImageView btn_call;
    private ImageView btn_chat;
    private ImageView iv_add_customer;
    private TextView tv_realname;
    private TextView tv_address;
    private TextView tv_info;
    private TextView tv_last_time;
    private TextView tv_start_time;
    private TextView tv_visit_num;
    private TextView tv_see_page;
    private TextView tv_counsel_num;
    private TextView tv_all_browse;
    private RecyclerView rv_browse;
    private TextView tv_all_follow;
    private RecyclerView rv_follow;
    private TextView tv_add_follow;
    private TextView tv_like_label;
    private TagFlowLayout tf_like;
    private List<OnlineCustomerInfo.LikeAttr> likeList = new ArrayList<>();
    private FollowAdapter followAdapter;
    private ImageView iv_browse_empty;
    /**
     * Last record returned by the server, or null until the first load succeeds; the call button
     * handler checks it before use.
     */
    private OnlineCustomerInfo info;

    /**
     * Builds one label view per interest tag from likeList, which refreshView refills in place
     * before notifying this adapter.
     */
    TagAdapter tagAdapter = new TagAdapter<OnlineCustomerInfo.LikeAttr>(likeList) {
        @Override
        public View getView(FlowLayout parent, int position, OnlineCustomerInfo.LikeAttr likeBean) {
            View tvView = View.inflate(mContext, R.layout.item_label, null);
            TextView tvTag = tvView.findViewById(R.id.tv_label);
            tvTag.setText(likeBean.getAttr());
            // A view inflated with a null root has no layout params, so explicit wrap-content
            // margin params are given for the flow layout to measure.
            tvView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT));
            return tvView;
        }
    };

    /**
     * Row binder for recent browsing: the cover comes from the record's preview path, then the
     * page name, a count line built from prefix, num and suffix (num 3 gives "浏览3次"), and the last
     * browse time.
     */
    BaseViewAdapter<OnlineCustomerInfo.VisitRecordBean> browseAdapter = new BaseViewAdapter<OnlineCustomerInfo.VisitRecordBean>(R.layout.item_visitor_browse) {
        @Override
        protected void convert(BaseViewHolder holder, OnlineCustomerInfo.VisitRecordBean recordBean) {
            displayCacheImg(ApiManager.createImgURL(recordBean.getPreview()), holder.getView(R.id.iv_cover));
            holder.setText(R.id.tv_name, recordBean.getName());
            holder.setText(R.id.tv_num, "浏览" + recordBean.getNum() + "次");
            holder.setText(R.id.tv_last_time, "最近浏览 " + recordBean.getLast_time());
        }
    };


    /**
     * Starts the screen without asking for a result; the id goes under the same "mp_user_id" key
     * that initData reads.
     */
    public static void newInstance(Context context, String mpUserId) {
        Intent intent = new Intent(context, VisitorDetailsActivity.class);
        intent.putExtra("mp_user_id", mpUserId);
        context.startActivity(intent);
    }

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_details);
        // Order matters: views are bound before listeners are attached to them, and initData runs
        // last because its request callback writes into those views.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_star = findViewById(R.id.iv_star);
        tv_star_tag = findViewById(R.id.tv_star_tag);
        tv_title = findViewById(R.id.tv_title);
        line = findViewById(R.id.line);
        scrollView = findViewById(R.id.scrollView);
        iv_head = findViewById(R.id.iv_head);
        btn_call = findViewById(R.id.btn_call);
        btn_chat = findViewById(R.id.btn_chat);
        iv_add_customer = findViewById(R.id.iv_add_customer);
        tv_realname = findViewById(R.id.tv_realname);
        tv_address = findViewById(R.id.tv_address);
        tv_info = findViewById(R.id.tv_info);
        tv_last_time = findViewById(R.id.tv_last_time);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_visit_num = findViewById(R.id.tv_visit_num);
        tv_see_page = findViewById(R.id.tv_see_page);
        tv_counsel_num = findViewById(R.id.tv_counsel_num);
        tv_all_browse = findViewById(R.id.tv_all_browse);
        rv_browse = findViewById(R.id.rv_browse);
        tv_all_follow = findViewById(R.id.tv_all_follow);
        rv_follow = findViewById(R.id.rv_follow);
        tv_add_follow = findViewById(R.id.tv_add_follow);
        tv_like_label = findViewById(R.id.tv_like_label);
        tf_like = findViewById(R.id.tf_like);
        iv_browse_empty = findViewById(R.id.iv_browse_empty);

        // Both lists get their adapters here while still empty; the data arrives later through
        // refreshView.
        tf_like.setAdapter(tagAdapter);
        rv_browse.setLayoutManager(new LinearLayoutManager(this));
        // Divider between browse rows, with none drawn after the last row.
        rv_browse.addItemDecoration(new LinearItemDecoration
                (1, 2, getResources().getColor(R.color.color_line))
                .setAddLastDivider(false));

        rv_browse.setAdapter(browseAdapter);
        rv_browse.setFocusable(false);
        followAdapter = new FollowAdapter(2);
        rv_follow.setLayoutManager(new LinearLayoutManager(this));
        rv_follow.setAdapter(followAdapter);
        // The follow list shows a placeholder layout whenever it has no records.
        followAdapter.setEmptyView(getEmptyView(R.layout.layout_emptyview2));

    }

    private void initListener() {
        iv_back.setOnClickListener(new OnBackClickListener());
        btn_call.setOnClickListener(this);
        btn_chat.setOnClickListener(this);
        iv_add_customer.setOnClickListener(this);
        tv_info.setOnClickListener(this);
        tv_all_browse.setOnClickListener(this);
        tv_all_follow.setOnClickListener(this);
        tv_add_follow.setOnClickListener(this);
        iv_star.setOnClickListener(this);

        // Show the title bar name once the name row has scrolled out of view
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Compares the scroll offset with the name row's bottom edge in its parent. With a
                // bottom of 300, a scrollY of 301 shows the name in the title bar and hides the
                // star tag, and scrolling back to 300 or less reverses this.
                if (scrollY > tv_realname.getBottom()) {
                    tv_title.setVisibility(View.VISIBLE);
                    tv_star_tag.setVisibility(View.GONE);
                } else {
                    tv_title.setVisibility(View.GONE);
                    tv_star_tag.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void initData() {
        // If the extra is missing, mp_user_id stays null and that null is passed on to the
        // request.
        mp_user_id = getIntent().getStringExtra("mp_user_id");
        getOnlineCustomerInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_call:
                // The call button is shown only when a phone number exists, but a tap can still
                // arrive before the first load, so info is checked first.
                if (info != null) {
                    SystemUiUtils.startDial(this, info.getTel());
                }
                break;
            case R.id.iv_star:
                setOnlineCustomerStar();
                break;
            case R.id.tv_add_follow:
                // Both follow screens are started for a result with REQUEST_CODE, so adding a
                // record there causes a reload here.
                AddFollowActivity.newInstance(this, mp_user_id, REQUEST_CODE);
                break;
            case R.id.tv_all_browse:
                VisitorBrowseActivity.newInstance(this);
                break;
            case R.id.tv_all_follow:
                VisitorFollowActivity.newInstance(this, mp_user_id, REQUEST_CODE);
                break;
            case R.id.tv_info:
                VisitorInfoActivity.newInstance(this, mp_user_id);
                break;
        }
    }


    private void getOnlineCustomerInfo() {
        // info is assigned and refreshView called only in onSuccess, so a failed request leaves
        // the stored record and the views as they were.
        VisitorManager.getInstance().getOnlineCustomerInfo(mp_user_id, new DialogCallback<BaseRespone<OnlineCustomerInfo>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<OnlineCustomerInfo>> response) {
                // Replaces the whole record; refreshView then redraws every section from it.
                info = response.body().data;
                refreshView();
            }
        });
    }

    private void setOnlineCustomerStar() {
        VisitorManager.getInstance().setOnlineCustomerStar(mp_user_id, new DialogCallback<BaseRespone<IsStar>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<IsStar>> response) {
                // The icon follows the is_star value in the reply rather than flipping locally.
                // "1" gives star1_1, and anything else, including null, gives star1_2, the same
                // rule refreshView uses.
                if ("1".equals(response.body().data.getIs_star())) {
                    iv_star.setImageResource(R.mipmap.star1_1);
                } else {
                    iv_star.setImageResource(R.mipmap.star1_2);
                }
            }
        });
    }

    private void refreshView() {
        // Nothing is touched while info is null.
        if (info != null) {
            // An empty nickname puts placeholder text in both the title and the name row, in a
            // lighter grey than a real name.
            if (TextUtils.isEmpty(info.getNickname())) {
                tv_title.setText("未授权微信昵称");
                tv_realname.setText("未授权微信昵称");
                tv_realname.setTextColor(Color.parseColor("#9B9B9B"));
            } else {
                tv_title.setText(info.getNickname());
                tv_realname.setText(info.getNickname());
                tv_realname.setTextColor(Color.parseColor("#ff2a2a2a"));
            }
            // The address view is in the selected state only when an address is present, so the
            // two cases can be styled apart.
            if (TextUtils.isEmpty(info.getAddress())) {
                tv_address.setText("暂无位置信息");
                tv_address.setSelected(false);
            } else {
                tv_address.setText(info.getAddress());
                tv_address.setSelected(true);
            }
            tv_last_time.setText("最后浏览 " + info.getLast_time());
            tv_start_time.setText("首次浏览 " + info.getStart_time());
            tv_visit_num.setText(info.getVisit_num());
            tv_see_page.setText(info.getSee_page());
            tv_counsel_num.setText(info.getCounsel_num());
            if ("1".equals(info.getIs_star())) {
                iv_star.setImageResource(R.mipmap.star1_1);
            } else {
                iv_star.setImageResource(R.mipmap.star1_2);
            }

            // With no phone number, the call button is removed from the layout.
            if (TextUtils.isEmpty(info.getTel())) {
                btn_call.setVisibility(View.GONE);
            } else {
                btn_call.setVisibility(View.VISIBLE);
            }

            Glide(ApiManager.createImgURL(info.getHeadimg()))
                    .apply(getHeadImgRoundOptions())
                    .into(iv_head);

            // The empty-interests label is visible only when the tag list is empty.
            if (info.getLike_attr().isEmpty()) {
                tv_like_label.setVisibility(View.VISIBLE);
            } else {
                tv_like_label.setVisibility(View.GONE);
            }
            // likeList is the same list object handed to tagAdapter, so it is cleared and refilled
            // in place and the adapter is then notified, instead of the field being reassigned.
            likeList.clear();
            likeList.addAll(info.getLike_attr());
            tagAdapter.notifyDataChanged();

            browseAdapter.setNewData(info.getVisit_record());
            // The empty-browse image shows only when visit_record is empty.
            if (info.getVisit_record().isEmpty()) {
                iv_browse_empty.setVisibility(View.VISIBLE);
            } else {
                iv_browse_empty.setVisibility(View.GONE);
            }

            followAdapter.setNewData(info.getFollow());
            // The link to the full follow list is hidden when there are no follow records; the
            // adapter's own empty view covers the list itself.
            if (info.getFollow().isEmpty()) {
                tv_all_follow.setVisibility(View.GONE);
            } else {
                tv_all_follow.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from a screen started with REQUEST_CODE that reports RESULT_OK triggers a
        // reload; a cancelled return keeps the current data.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            getOnlineCustomerInfo();
        }
    }
}
