/*
 * Shows the full detail sheet for one visitor: name, address, gender, age, job, phone, first and
 * last visit, acquisition channel, referrer and a list of introduce records. onCreate binds the
 * views and listeners, then initData reads the visitor id from the intent and requests the record.
 * The success callback stores the record, and refreshView fills the views. Coded fields become
 * display text here: gender codes become labels, non-positive ages and empty jobs show a
 * placeholder, and the source code picks both the channel label and which referrer name, if any,
 * is shown.
 */
package com.dranonix.ld.activity.visitor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.VisitorManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.OnlineCustomerInfo;
import com.dranonix.ld.utils.SystemUiUtils;

public class VisitorInfoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_black;
    private TextView tv_bar_title;
    private TextView tv_realname, tv_address, tv_sex, tv_age, tv_job,
            tv_tel, tv_call, tv_realname_tag, tv_realname_p, tv_source_p,
            tv_start_time, tv_last_time, tv_share_one;
    private RecyclerView rv_introduce;
    private OnlineCustomerInfo info;
    private String mp_user_id;

    /**
     * Row binder for introduce records: a rounded head image loaded from the record's head image
     * path, then the nickname and the creation time.
     */
    BaseViewAdapter<OnlineCustomerInfo.Introduce> mAdapter = new BaseViewAdapter<OnlineCustomerInfo.Introduce>(R.layout.item_visitor_introduce) {
        @Override
        protected void convert(BaseViewHolder holder, OnlineCustomerInfo.Introduce introduce) {
            ImageView vHeadImg = holder.getView(R.id.iv_head_img);
            Glide(ApiManager.createImgURL(introduce.getHeadimg()))
                    .apply(getHeadImgRoundOptions())
                    .into(vHeadImg);
            holder.setText(R.id.tv_name, introduce.getNickname());
            holder.setText(R.id.tv_time, introduce.getCreate_time());
        }
    };


    /**
     * Starts the screen without expecting a result; the id goes under the "mp_user_id" key that
     * initData reads.
     */
    public static void newInstance(Context context, String mpUserId) {
        Intent intent = new Intent(context, VisitorInfoActivity.class);
        intent.putExtra("mp_user_id", mpUserId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_info);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        ll_black = (LinearLayout) findViewById(R.id.ll_black);
        tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_realname = (TextView) findViewById(R.id.tv_realname);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_job = (TextView) findViewById(R.id.tv_job);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_call = (TextView) findViewById(R.id.tv_call);
        tv_realname_tag = (TextView) findViewById(R.id.tv_realname_tag);
        tv_realname_p = (TextView) findViewById(R.id.tv_realname_p);
        tv_source_p = (TextView) findViewById(R.id.tv_source_p);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_last_time = (TextView) findViewById(R.id.tv_last_time);
        tv_share_one = (TextView) findViewById(R.id.tv_share_one);
        rv_introduce = (RecyclerView) findViewById(R.id.rv_introduce);

        rv_introduce.setLayoutManager(new LinearLayoutManager(this));
        rv_introduce.setAdapter(mAdapter);
    }

    private void initListener() {
        ll_black.setOnClickListener(new OnBackClickListener());
        tv_call.setOnClickListener(this);
        tv_share_one.setOnClickListener(this);
    }

    private void initData() {
        tv_bar_title.setText("访客信息详情");
        mp_user_id = getIntent().getStringExtra("mp_user_id");
        getOnlineCustomerInfo();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_call) {
            // info is null until the first load succeeds, so a tap before then does nothing.
            if (info != null) {
                SystemUiUtils.startDial(this, info.getTel());
            }
        }
    }


    private void getOnlineCustomerInfo() {
        VisitorManager.getInstance().getOnlineCustomerInfo(mp_user_id, new DialogCallback<BaseRespone<OnlineCustomerInfo>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<OnlineCustomerInfo>> response) {
                // info and the views change only on success; a failed request leaves them as they
                // were.
                info = response.body().data;
                refreshView();
            }
        });
    }


    private void refreshView() {
        if (info != null) {
            tv_realname.setText(info.getNickname());
            tv_address.setText(info.getAddress());

            // "1" shows 男, "2" shows 女, and any other value, including null, shows 未知. Calling
            // equals on the literal keeps a null gender from throwing.
            if ("1".equals(info.getGender())) {
                tv_sex.setText("男");
            } else if ("2".equals(info.getGender())) {
                tv_sex.setText("女");
            } else {
                tv_sex.setText("未知");
            }
            // An age of 0 or below counts as not given: 0 shows the placeholder in a lighter grey,
            // while 27 is shown as "27" in the dark text color.
            if (info.getAge() > 0) {
                tv_age.setText(info.getAge() + "");
                tv_age.setTextColor(Color.parseColor("#ff2a2a2a"));
            } else {
                tv_age.setText("未授权");
                tv_age.setTextColor(Color.parseColor("#ff7a7a7a"));
            }

            if (TextUtils.isEmpty(info.getJob())) {
                tv_job.setText("未授权");
                tv_job.setTextColor(Color.parseColor("#ff7a7a7a"));
            } else {
                tv_job.setText(info.getJob());
                tv_job.setTextColor(Color.parseColor("#ff2a2a2a"));
            }

            tv_tel.setText(info.getTel());
            tv_start_time.setText(info.getStart_time());
            tv_last_time.setText(info.getLast_time());
            // The channel label comes from getSourceStr, which also handles a null source.
            tv_source_p.setText(getSourceStr(info.getSource()));

            // Source "3" shows the referrer's real name and "4" shows its nickname; every other
            // code hides the referrer label, the referrer name and tv_share_one.
            if ("3".equals(info.getSource())) {
                tv_realname_p.setText(info.getP_realname());
            } else if ("4".equals(info.getSource())) {                  //分享
                tv_realname_p.setText(info.getP_nickname());
            } else {
                tv_realname_tag.setVisibility(View.GONE);
                tv_realname_p.setVisibility(View.GONE);
                tv_share_one.setVisibility(View.GONE);
            }
            mAdapter.setNewData(info.getIntroduce_list());
        }
    }

    /**
     * Maps source codes "1" to "5" to channel labels. Any other code, or none, falls back to the
     * same label as "5".
     */
    private String getSourceStr(String source) {
        // Starting value, returned for any code that matches no case below.
        String str = "自然渠道";
        // Switching on a null String throws NullPointerException, so null is turned into an empty
        // string, which matches no case and keeps the default label.
        switch (source == null ? "" : source) {
            case "1":
                str = "公众号";
                break;
            case "2":
                str = "推文";
                break;
            case "3":
                str = "员工分享";
                break;
            case "4":
                str = "朋友分享";
                break;
            case "5":
                str = "自然渠道";
                break;
        }
        return str;
    }
}
