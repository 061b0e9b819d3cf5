/*
 * Shows an online course catalog made of a banner of top courses, a foldable two-level list of
 * course categories, and a course list that can be sorted by hot, newest or star score. Loading
 * runs as a chain: getCoursesTopList fills the banner, its onFinish calls getCourseType to fill
 * the category list, and that onFinish calls getCoursesList with the current type and sortType.
 * Category taps, sort changes and pull-to-refresh all change the shared fields type, sortType,
 * lastPosition and lastSelect before they request the course list again. A scroll listener moves
 * the category list's top margin so that it follows the header as the page scrolls.
 */
package com.dranonix.ld.activity.train365;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.scrollablelayout.ScrollableLayout;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.CourseManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.CourseListBean;
import com.dranonix.ld.model.CourseTypeList;
import com.dranonix.ld.model.ListBean;
import com.willy.ratingbar.ScaleRatingBar;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.ql.bundle.utils.LogUtils;
import org.ql.bundle.utils.NumberUtils;
import org.ql.bundle.utils.imgloader.GlideImageLoader;
import org.ql.bundle.utils.imgloader.NativeImageLoader;

/**
 * 在线学院
 */
public class OnlineSchoolActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private BaseQuickAdapter<CourseTypeList.CourseTypeBean, BaseViewHolder> tabAdapter;
    private BaseQuickAdapter<CourseListBean, BaseViewHolder> ContentAdapter;
    private RecyclerView onlineTabRv;
    private RecyclerView onlineContentRv;
    private ScrollableLayout sl_root;
    private Banner banner;
    private List<CourseListBean> topCourseList;
    private List<String> images;
    private TextView childTab;
    private RadioGroup radio_group;
    /**
     * These sort codes go to the server as strings in getCoursesList, for example SORT_TYPE_HOT
     * becomes "1".
     */
    public static final int SORT_TYPE_HOT = 1;//热门
    public static final int SORT_TYPE_UP_TO_DATE = 2;//最新
    public static final int SORT_TYPE_SCORE_ASC = 3;//按星星级别升序排序
    public static final int SORT_TYPE_SCORE_DESC = 4;//按星星级别降序排序

    /**
     * This holds the header's bottom edge in pixels. It is read on the first scroll callback, and
     * 0 means it has not been measured yet.
     */
    private float headHeight;
    /**
     * This holds the category list's starting top margin. It is captured once on the first scroll,
     * and 0 means it has not been read yet.
     */
    private int tagHeight;
    private int sortType = SORT_TYPE_HOT;//选择的排序类型
    private RadioButton rbScore;
    /**
     * These are the right-hand icons of the score button, for ascending, descending and unsorted.
     */
    private Drawable scoreAsc;
    private Drawable scoreDesc;
    private Drawable scoreNone;
    private SwipeRefreshLayout mSwiperefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView checks the "hottest" button before it registers the checked-change listener, so
        // the first course request comes only from the load chain.
        setContentView(R.layout.activity_online_school);
        initView();
        initDrawable();
        // This starts the chain that goes from top list to course types to course list.
        getCoursesTopList();
    }

    private void initDrawable() {
        scoreAsc = getResources().getDrawable(R.drawable.icon_score_asc);
        scoreDesc = getResources().getDrawable(R.drawable.icon_score_desc);
        scoreNone = getResources().getDrawable(R.drawable.icon_score_none);
        // setCompoundDrawables draws a drawable only when its bounds are set, so each icon gets
        // its intrinsic minimum size here.
        scoreAsc.setBounds(0, 0, scoreAsc.getMinimumWidth(), scoreAsc.getMinimumHeight());
        scoreDesc.setBounds(0, 0, scoreDesc.getMinimumWidth(), scoreDesc.getMinimumHeight());
        scoreNone.setBounds(0, 0, scoreNone.getMinimumWidth(), scoreNone.getMinimumHeight());
    }

    private void initView() {

        mSwiperefresh = findViewById(R.id.swiperefresh);
        mSwiperefresh.setOnRefreshListener(this);
        // 初始刷新的颜色
        initSwipeRefreshColors(mSwiperefresh);
        // The banner and every course row share this one loader.
        imageLoader = new GlideImageLoader();

        findViewById(R.id.btn_search).setOnClickListener(this);

        LinearLayoutManager linearOrder1 = new LinearLayoutManager(this);
        LinearLayoutManager linearOrder2 = new LinearLayoutManager(this);

        onlineTabRv = (RecyclerView) findViewById(R.id.online_tab_rv);
        onlineContentRv = (RecyclerView) findViewById(R.id.online_content_rv);
        onlineTabRv.setLayoutManager(linearOrder1);
        onlineContentRv.setLayoutManager(linearOrder2);

        childTab = (TextView) findViewById(R.id.child_tab);
        radio_group = (RadioGroup) findViewById(R.id.radio_group);
        ((RadioButton) findViewById(R.id.hottest)).setChecked(true);
        // The listener is added only after "hottest" is checked, so the first check does not
        // trigger a request.
        radio_group.setOnCheckedChangeListener(this);
        rbScore = findViewById(R.id.score);
        // Score uses a click listener instead of the checked-change callback because tapping an
        // already checked RadioButton does not fire that callback, and each tap here must flip the
        // direction.
        rbScore.setOnClickListener(this);

        images = new ArrayList<>();

        banner = (Banner) findViewById(R.id.banner);
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(imageLoader);

        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(4000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The position indexes topCourseList directly because setImgs builds the banner
                // images from that list in the same order.
                if (topCourseList != null) {
                    CourseListBean courseListBean = topCourseList.get(position);
                    if (courseListBean != null) {
                        startAvtivityForDetail(courseListBean);
                    }
                }
            }
        });

        // Each group row holds a nested RecyclerView of its sub-types. Binding a row creates a new
        // child adapter, so calling tabAdapter.notifyDataSetChanged redraws the sub-type selection
        // colors from the isSelect flags.
        tabAdapter = new BaseQuickAdapter<CourseTypeList.CourseTypeBean, BaseViewHolder>(R.layout.item_online_tab_group) {
            @Override    //重写convert()方法
            protected void convert(BaseViewHolder helper, CourseTypeList.CourseTypeBean item) {
                // The group marker and the child list are shown only while the group is unfolded.
                helper.setVisible(R.id.tag, item.isUnfold());
                helper.setText(R.id.tab_name, item.getCourse_type_name());
                RecyclerView childRv = helper.getView(R.id.child_rv);

                childRv.setLayoutManager(new LinearLayoutManager(mContext));

                BaseQuickAdapter<CourseTypeList.CourseTypeBean.SubCourseTypeBean, BaseViewHolder> childTabAdapter = new BaseQuickAdapter<CourseTypeList.CourseTypeBean.SubCourseTypeBean, BaseViewHolder>(R.layout.item_online_tab) {
                    @Override
                    protected void convert(BaseViewHolder helper, CourseTypeList.CourseTypeBean.SubCourseTypeBean item) {
                        helper.setText(R.id.tab_name, item.getCourse_type_name());
                        if (item.isSelect()) {
                            helper.setTextColor(R.id.tab_name, item.isSelect() ?
                                    getResources().getColor(R.color.text_color_blue) : getResources().getColor(R.color.text_color_light_gray));
                        }
                    }
                };
                childRv.setAdapter(childTabAdapter);
                childTabAdapter.setNewData(item.getSublist());
                childRv.setVisibility(item.isUnfold() ? View.VISIBLE : View.GONE);

                childTabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                        // A sub-type tap clears the flag on the previous selection, flags this
                        // one, redraws all groups and loads courses for its id.
                        CourseTypeList.CourseTypeBean.SubCourseTypeBean subBean =
                                (CourseTypeList.CourseTypeBean.SubCourseTypeBean) adapter.getItem(position);
                        childTab.setText(subBean.getCourse_type_name());
                        type = subBean.getId();
                        if (lastSelect != null) {
                            lastSelect.setSelect(false);
                        }
                        subBean.setSelect(true);
                        lastSelect = subBean;
                        tabAdapter.notifyDataSetChanged();
                        getCoursesList();
                    }
                });
            }
        };

        onlineTabRv.setAdapter(tabAdapter);

        onlineContentRv.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        ContentAdapter = new BaseQuickAdapter<CourseListBean, BaseViewHolder>(R.layout.item_online_content) {
            @Override    //重写convert()方法
            protected void convert(BaseViewHolder helper, final CourseListBean item) {
                helper.setText(R.id.content_name, item.getCourse_name());//课程名称
                helper.setText(R.id.join_num, String.format("%s人学过", item.getJoin_num()));//学习人数
                helper.setText(R.id.like_num, item.getFav_num());  //喜欢数
                helper.setText(R.id.price, String.format("￥%s", NumberUtils.str2Dot(item.getPrice()))); //价格

                helper.setText(R.id.search_fraction_tv, NumberUtils.decimalProcessHalfUP2Str(item.getStar(), 1));//评分
                ScaleRatingBar ratingBar = helper.getView(R.id.search_fraction);
                ratingBar.setRating(NumberUtils.str2Float(item.getStar()));

                final ImageView imageView = helper.getView(R.id.online_img);
                // The image load is posted to the view's queue, so it runs after the current bind.
                // It asks for a 95 by 95 image.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        imageLoader.displayImage(mContext, 95, 95, ApiManager.createImgURL2(item.getHeadimg()), imageView);
                    }
                });
            }
        };

        onlineContentRv.setAdapter(ContentAdapter);

        // Tapping a folded group folds the group opened last and unfolds this one. Tapping an
        // unfolded group only folds it, and lastPosition stays the same. For groups A at 0 and B
        // at 1, tapping B, then B, then B again unfolds B and selects its first sub-type, folds
        // it, and unfolds it again while keeping the same selection and sending no new request.
        // Tapping A after that deselects B's sub-type and selects A's first one.
        tabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                final CourseTypeList.CourseTypeBean item = tabAdapter.getItem(position);
                // Only unfolding another group replaces the selected sub-type.
                if (lastSelect != null && !item.isUnfold() && lastPosition != position) {
                    lastSelect.setSelect(false);
                }

                if (!item.isUnfold()) {

                    // This folds the group last opened, if any.
                    if (lastPosition >= 0) tabAdapter.getData().get(lastPosition).setUnfold(false);
                    item.setUnfold(true);

                    if (lastPosition != position) {
                        // Opening a new group selects its first sub-type by default. A group with
                        // no sub-types clears the type and empties the course list.
                        if (item.getSublist() != null && item.getSublist().size() > 0) {
                            CourseTypeList.CourseTypeBean.SubCourseTypeBean subBean = item.getSublist().get(0);
                            childTab.setText(subBean.getCourse_type_name());
                            subBean.setSelect(true);
                            lastSelect = subBean;
                            // A request is sent only when the type changes, so reopening a group
                            // with the same first id does not fetch again.
                            if (!type.equals(subBean.getId())) {
                                type = subBean.getId();
                                getCoursesList();
                            }
                        } else {
                            type = "";
                            childTab.setText("");
                            ContentAdapter.setNewData(null);
                        }
                    }
                    lastPosition = position;
                } else {
                    item.setUnfold(false);
                }

                // Redrawing all rows rebuilds each child list, which updates the fold state and
                // the selection colors together.
                tabAdapter.notifyDataSetChanged();
            }
        });

        ContentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CourseListBean item = ContentAdapter.getItem(position);
                startAvtivityForDetail(item);
            }
        });

        final FrameLayout top = (FrameLayout) findViewById(R.id.top);
        sl_root = (ScrollableLayout) findViewById(R.id.sl_root);
        // This tells ScrollableLayout that the course list is the inner view that scrolls.
        sl_root.getHelper().setCurrentScrollableContainer(onlineContentRv);
        // The margin follows the header until the header scrolls out of view, then stays fixed.
        // With headHeight 300 and tagHeight 320, currentY 100 gives last 200 and a margin of 320 -
        // 100 = 220. currentY 350 gives last -50 and a margin of 320 + 50 - 350 = 20, which is
        // tagHeight minus headHeight.
        sl_root.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                //滑动时的回调
                if (headHeight == 0f) headHeight = top.getBottom();
                // The starting margin is read only once. Reading it later would pick up margins
                // this listener has already moved.
                if (tagHeight == 0) {
                    RelativeLayout.LayoutParams tagLayoutParams = (RelativeLayout.LayoutParams) onlineTabRv.getLayoutParams();
                    tagHeight = tagLayoutParams.topMargin;
                }
                float last = headHeight - currentY;
                RelativeLayout.LayoutParams tagLayoutParams = (RelativeLayout.LayoutParams) onlineTabRv.getLayoutParams();
                if (last <= 0) {
                    tagLayoutParams.setMargins(0, tagHeight - (int) last - currentY, 0, 0);
                    onlineTabRv.setLayoutParams(tagLayoutParams);
                } else {
                    tagLayoutParams.setMargins(0, tagHeight - currentY, 0, 0);
                    onlineTabRv.setLayoutParams(tagLayoutParams);
                }
            }
        });
    }

    private void startAvtivityForDetail(CourseListBean item) {
        //点详情
        Intent intent = new Intent(mContext, ClassDetailActivity.class);
        // The detail screen receives the course id and the price as extras.
        intent.putExtra("course_id", item.getId());
        intent.putExtra("price", item.getPrice());
        startActivity(intent);
    }

    /**
     * This is the index of the group last unfolded, or -1 before any.
     */
    private int lastPosition = -1;
    /**
     * This is the sub-type currently highlighted. Its isSelect flag is cleared when another
     * sub-type replaces it.
     */
    private CourseTypeList.CourseTypeBean.SubCourseTypeBean lastSelect = null;
    private NativeImageLoader imageLoader;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.score:
                LogUtils.d("评分");
                // The first tap on score after hot or newest sorts descending, and later taps
                // switch between descending and ascending.
                if (sortType == SORT_TYPE_SCORE_ASC) {
                    sortType = SORT_TYPE_SCORE_DESC;
                    rbScore.setCompoundDrawables(null, null, scoreDesc, null);
                } else if (sortType == SORT_TYPE_SCORE_DESC) {
                    sortType = SORT_TYPE_SCORE_ASC;
                    rbScore.setCompoundDrawables(null, null, scoreAsc, null);
                } else {
                    sortType = SORT_TYPE_SCORE_DESC;
                    rbScore.setCompoundDrawables(null, null, scoreDesc, null);
                }
                getCoursesList();
                break;
            case R.id.btn_search:
                Intent intent = new Intent(this, ClassSearchActivity.class);
                startActivityForResult(intent, 123);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // onCheckedChanged has no case for the score button, so score sorting comes only from
        // onClick. Picking hot or newest resets the score icon to the unsorted one.
        switch (checkedId) {
            case R.id.hottest:
                sortType = SORT_TYPE_HOT;//热门
                rbScore.setCompoundDrawables(null, null, scoreNone, null);
                getCoursesList();
                break;
            case R.id.up_to_date:
                sortType = SORT_TYPE_UP_TO_DATE;//最新
                rbScore.setCompoundDrawables(null, null, scoreNone, null);
                getCoursesList();
                break;
        }
    }

    @Override
    public void onRefresh() {
        //下拉刷新
        type = "";
        // Refresh forgets the open group and the selected sub-type but keeps sortType. It reruns
        // the whole chain, and getCoursesList's onFinish stops the spinner at the end.
        lastPosition = -1;
        lastSelect = null;
        childTab.setText("");
        getCoursesTopList();
    }

    public void getCoursesList() {
        // type and sortType are sent as strings, for example the hot sort goes as "1".
        CourseManager.getInstance().getCoursesList("", type, sortType + "",
                new DialogCallback<BaseRespone<ListBean<CourseListBean>>>(mActivity) {
                    @Override
                    public void onSuccess(Response<BaseRespone<ListBean<CourseListBean>>> response) {
                        ListBean<CourseListBean> data = response.body().data;
                        ContentAdapter.setNewData(data.getList());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs whether the request succeeds or fails, so the refresh
                        // spinner always stops.
                        mSwiperefresh.setRefreshing(false);
                    }
                });
    }

    public void getCourseType() {

        CourseManager.getInstance().getCourseType(new DialogCallback<BaseRespone<CourseTypeList>>(mActivity) {
            @Override
            public void onSuccess(Response<BaseRespone<CourseTypeList>> response) {
                CourseTypeList data = response.body().data;
                tabAdapter.setNewData(data.getList());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The course list is requested from onFinish, so it still loads when the course
                // type request fails.
                getCoursesList();
            }
        });
    }

    /**
     * This is the id of the selected sub-type, or "" when none is selected.
     */
    private String type = "";

    private void getCoursesTopList() {
        CourseManager.getInstance().getCoursesTopList(new DialogCallback<BaseRespone<ListBean<CourseListBean>>>(mActivity) {
            @Override
            public void onSuccess(Response<BaseRespone<ListBean<CourseListBean>>> response) {
                ListBean<CourseListBean> data = response.body().data;
                topCourseList = data.getList();

                setImgs();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The category list is requested from onFinish, so it loads even when the
                // top-course request fails.
                getCourseType();
            }
        });
    }

    private void setImgs() {

        // The response can arrive after the activity is destroyed. In that case the banner must
        // not be restarted.
        if (mActivity.isDestroyed()) return;

        // The list is cleared first so that a refresh replaces the banner images instead of adding
        // to them.
        images.clear();
        for (CourseListBean item : topCourseList) {
            String headimg = item.getImg();
            images.add(ApiManager.createImgURL2(headimg));
        }

        //设置图片集合
        banner.setImages(images);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }
}
