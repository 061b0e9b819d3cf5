/*
 * Shows the points ranking screen. A header holds the signed-in user's avatar, name, points and
 * rank, above two tabs holding a personal ranking fragment and a store ranking fragment. initView
 * binds the views and the toolbar, then initFragments builds the pager and links it to the tab
 * strip. The header values are not loaded here; they appear when setData is called with a ranking
 * bean. Tapping the explanation text opens the rules page in the in-app web view.
 */
package com.dranonix.ld.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;
import com.dranonix.ld.activity.about.WebViewActivity;
import com.dranonix.ld.adapter.FragmentAdapter;
import com.dranonix.ld.fragment.minefragment.ShopIntegralFragment;
import com.dranonix.ld.fragment.minefragment.UserIntegralFragment;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.UserManager;
import com.dranonix.ld.model.FragmentItem;
import com.dranonix.ld.model.IntegralBean;
import com.dranonix.ld.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.ql.bundle.utils.StringUtils;

public class IntegralActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private TextView mTvExplain;
    private ImageView mHeadImg;
    private TextView mTvUserName;
    private TextView mTvIntegral;
    private TextView mTvRank;
    private RelativeLayout mLayoutTop;
    private SlidingTabLayout mTablayout;
    private ViewPager mVp;
    private FragmentAdapter mPagerAdapter;
    /**
     * Tab titles and fragments in display order; both the pager adapter and the tab strip take
     * their pages from this list.
     */
    private List<FragmentItem> mFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        initView();
    }

    private void initView() {
        mTvExplain = (TextView) findViewById(R.id.tv_explain);
        mTvExplain.setOnClickListener(this);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The back arrow runs the same path as the system back action.
        mToolbar.setNavigationIcon(R.mipmap.icon_back_white2x);
        // 访问组件，设置监听器
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mHeadImg = (ImageView) findViewById(R.id.head_img);
        mTvUserName = (TextView) findViewById(R.id.tv_user_name);
        mTvIntegral = (TextView) findViewById(R.id.tv_integral);
        mTvRank = (TextView) findViewById(R.id.tv_rank);
        mLayoutTop = (RelativeLayout) findViewById(R.id.layout_top);
        mTablayout = (SlidingTabLayout) findViewById(R.id.tablayout);

        mVp = (ViewPager) findViewById(R.id.vp);
        mTablayout.setTabSpaceEqual(true);
        mTablayout.setOnClickListener(this);
        initFragments();
    }

    private void initFragments() {
        mFragments = new ArrayList<>();
        mFragments.add(new FragmentItem("个人排行", UserIntegralFragment.newInstance()));
        mFragments.add(new FragmentItem("门店排行", ShopIntegralFragment.newInstance()));
        mPagerAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);
        mVp.setAdapter(mPagerAdapter);
        // A limit equal to the tab count keeps both fragments alive while switching tabs.
        mVp.setOffscreenPageLimit(mFragments.size());
        // Called after setAdapter, since the tab strip builds its tabs from the pager's adapter.
        mTablayout.setViewPager(mVp);
    }

    /**
     * A null bean leaves the header as it was. Points and rank come from the bean, while the name
     * and avatar come from the cached user info.
     */
    public void setData(IntegralBean data) {
        if (data == null) {
            return;
        }
        mTvIntegral.setText(StringUtils.null2Length0(data.getMy_integral()));
        mTvRank.setText(StringUtils.null2Length0(data.getMy_ranking()));
        UserInfo user = UserManager.getInstance().getUserInfo();
        mTvUserName.setText(StringUtils.null2Length0(user.getRealname()));
        // The avatar path is turned into a full image URL and loaded with the base class's round
        // head-image options.
        this.Glide(ApiManager.createImgURL(StringUtils.null2Length0(user.getHeadimg())))
                .apply(getHeadImgRoundOptions())
                .into(mHeadImg);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_explain) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("param_url", "https://www.vendor-site.example/smi/Jifen_front");
            intent.putExtra("param_mode", 0);
            // The current click time is sent along with the page URL, mode 0 and the title.
            intent.putExtra("clickTime", System.currentTimeMillis());
            intent.putExtra("Title", "规则说明");
            startActivity(intent);
        }
    }

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }
}
