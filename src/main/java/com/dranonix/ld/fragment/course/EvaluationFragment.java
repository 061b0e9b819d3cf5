/*
 * Shows a course's evaluations in a list with a count header, a star rating and like button per
 * row, and up to two inline replies that can be expanded. Loading depends on two flags.
 * isViewInitFinished becomes true in onActivityCreated, and setUserVisibleHint records visibility
 * and calls initData only after that. initData itself requests data only while the page is
 * visible. A successful fetch replaces the adapter's data and rewrites the header count, and
 * tapping a like button sends a like for that item and then reloads the whole list through
 * initData.
 */
package com.dranonix.ld.fragment.course;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dranonix.ld.R;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.fragment.BaseFragment;
import com.dranonix.ld.helper.TextViewHelper;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.CourseManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.CourseEvaluationBean;
import com.dranonix.ld.model.CourseInfoBean;
import com.dranonix.ld.model.ListBean;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;
import java.util.List;

import org.ql.bundle.utils.LogUtils;
import org.ql.bundle.utils.adapter.recyclerview.UniversalAdapter;
import org.ql.bundle.utils.adapter.recyclerview.ViewHolder;
import org.ql.bundle.utils.imgloader.GlideImageLoader;
import org.ql.bundle.utils.imgloader.NativeImageLoader;

public class EvaluationFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {

    private CourseInfoBean mCourseInfoBean;
    private String courseId;
    private View rootView;

    private TextView reviews_num;
    private RecyclerView contentsRv;
    private BaseQuickAdapter<CourseEvaluationBean, BaseViewHolder> mAdapter;

    private NativeImageLoader imageLoader;


    /**
     * Keeps setUserVisibleHint from calling initData before initView has created the adapter and
     * header that the fetch callback writes to.
     */
    private boolean isViewInitFinished = false;//View是否初始化完成

    /**
     * Holds the last value passed to setUserVisibleHint; initData makes no request while it is
     * false.
     */
    private boolean isVisibleToUser = false;

    public EvaluationFragment() {}


    /**
     * course_id is stored with putSerializable but read back in onCreate with getString, which
     * works because the stored object is a String.
     */
    public static EvaluationFragment newInstance(CourseInfoBean courseInfoBean, String course_id) {
        EvaluationFragment fragment = new EvaluationFragment();
        Bundle args = new Bundle();
        args.putSerializable("CourseInfoBean", courseInfoBean);
        args.putSerializable("course_id", course_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCourseInfoBean = (CourseInfoBean) getArguments().get("CourseInfoBean");
            courseId = getArguments().getString("course_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept for the fragment's lifetime, so a recreated view reuses it and
        // initView, with its adapter and header, runs only once per instance.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_evaluation, container, false);
            initView(rootView);
        }
        return rootView;
    }


    /**
     * Fetches the evaluations and sets the header to their count, so three evaluations give "评价详情
     * (3个人评价)". Both setUserVisibleHint and the like callback call this method, and while the page
     * is hidden it makes no request.
     */
    @Override
    public void initData() {
        super.initData();
        if (isVisibleToUser) {
            CourseManager.getInstance().getCourseEvaluation(courseId, new DialogCallback<BaseRespone<ListBean<CourseEvaluationBean>>>(mActivity) {
                @Override
                public void onSuccess(Response<BaseRespone<ListBean<CourseEvaluationBean>>> response) {
                    List<CourseEvaluationBean> data = response.body().data.getList();
                    LogUtils.i("true"+data.size());
                    // setNewData replaces the list rather than appending to it, so each reload
                    // shows only the latest server data.
                    mAdapter.setNewData(data);
                    mAdapter.notifyDataSetChanged();

                    reviews_num.setText(String.format("评价详情 (%s个人评价)", "" + mAdapter.getData().size()));
                }
            });
        }
    }

    /**
     * Builds the evaluation adapter once. convert runs for each bound row, so the like state and
     * reply visibility are set on both branches and a recycled row does not keep a previous item's
     * state.
     */
    private void initView(View view) {
        imageLoader = new GlideImageLoader();
        contentsRv = (RecyclerView) view.findViewById(R.id.evaluation_rv);
        contentsRv.setLayoutManager(new LinearLayoutManager(getContext()));
        contentsRv.setAdapter(mAdapter = new BaseQuickAdapter<CourseEvaluationBean, BaseViewHolder>(R.layout.item_fragment_evaluation) {
            @Override
            protected void convert(BaseViewHolder helper, final CourseEvaluationBean item) {
                helper.setText(R.id.evaluation_name,item.getRealname());
                helper.setText(R.id.evaluation_time,item.getCreatedate());
                helper.setText(R.id.evaluation_reply,item.getContent());

                TextView likeBtn = helper.getView(R.id.evaluation_like_btn);
                helper.addOnClickListener(R.id.evaluation_like_btn);

                likeBtn.setText(TextViewHelper.getLikeStr(item.getLike_num()));
                // The button is selected only when islike is exactly "1"; null, empty or any other
                // value leaves it unselected.
                if (!TextUtils.isEmpty(item.getIslike()) && "1".equals(item.getIslike())) {
                    likeBtn.setSelected(true);
                } else {
                    likeBtn.setSelected(false);
                }

                final RoundedImageView imageView = helper.getView(R.id.evaluation_img);
                // Loading is posted to the view's message queue, so it runs after the current
                // convert call returns rather than inside it.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        imageLoader.displayImage(mContext,45,45, ApiManager.createImgURL2(item.getHeadimg()),imageView);
                    }
                });

                ScaleRatingBar scaleRatingBar = helper.getView(R.id.evaluation_fraction);
                // The same parsed value drives both the bar and the label; an unparsable star
                // shows a rating of 0 and the text "0.0".
                scaleRatingBar.setRating(getStar(item.getStar()));
                helper.setText(R.id.evaluation_fraction_tv, ""+getStar(item.getStar()));

                if (item.getSublist() == null || item.getSublist().isEmpty()) {
                    helper.setGone(R.id.evaluation_reply_layout,false);
                } else {
                    helper.setGone(R.id.evaluation_reply_layout,true);

                    RecyclerView replyRv = helper.getView(R.id.evaluation_reply_rv);
                    replyRv.setLayoutManager(new LinearLayoutManager(getContext()));
                    // A new reply adapter is created each time this row is bound, and it starts
                    // from an empty list.
                    final UniversalAdapter<CourseEvaluationBean.SubEvaluationBean> replyA = new UniversalAdapter<CourseEvaluationBean.SubEvaluationBean>(getContext(),new ArrayList(),R.layout.item_evaluation_reply) {
                        @Override
                        public void convert(ViewHolder holder, CourseEvaluationBean.SubEvaluationBean bean) {
                            holder.setText(R.id.reply_name,bean.getRealname());
                            holder.setText(R.id.reply_content,bean.getContent());
                        }
                    };
                    replyRv.setAdapter(replyA);

                    // Up to two replies are shown directly. With more, only the first two are
                    // added and a link expands the rest. For example, five replies show two rows
                    // and "共5条回复>", and a click loads all five and hides the link.
                    if (item.getSublist().size() <= 2) {
                        replyA.setDatas(item.getSublist());
                        helper.setGone(R.id.evaluation_look_all,false);
                    } else {
                        replyA.add(item.getSublist().get(0));
                        replyA.add(item.getSublist().get(1));
                        helper.setGone(R.id.evaluation_look_all,true);
                        helper.setText(R.id.evaluation_look_all,"共"+item.getSublist().size()+"条回复>");
                        helper.setOnClickListener(R.id.evaluation_look_all, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                replyA.setDatas(item.getSublist());
                                helper.setGone(R.id.evaluation_look_all,false);
                            }
                        });
                    }
                }
            }
        });

        // Clicks on child views registered with addOnClickListener in convert are delivered to
        // onItemChildClick.
        mAdapter.setOnItemChildClickListener(this);

        setHeaderView(contentsRv);
    }

    /**
     * Parses a star string as a float. Any exception, including one from null or from text such as
     * "abc", leaves the result at 0, while "4.5" gives 4.5.
     */
    private float getStar(String str) {
        LogUtils.d("star   " + str);
        float star = 0;
        try {
            star = Float.parseFloat(str);
        }catch (Exception e) {

        }
        return star;
    }

    /**
     * The header holds reviews_num, which initData fills in. The header is inflated against the
     * RecyclerView for layout params but is not attached to it.
     */
    private void setHeaderView(RecyclerView contentsRv) {
        View header = LayoutInflater.from(getContext()).inflate(R.layout.layout_evaluation_header, contentsRv,false);
        reviews_num = (TextView) header.findViewById(R.id.reviews_num);
        mAdapter.setHeaderView(header);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void onButtonPressed(Uri uri) {}


    /**
     * Only like buttons are handled. The item's id goes to addCourseEvaluationLike, and on success
     * initData refetches, so the like count and selected state come from the server instead of
     * being changed locally.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.evaluation_like_btn:
                final CourseEvaluationBean item = (CourseEvaluationBean) adapter.getItem(position);

                CourseManager.getInstance().addCourseEvaluationLike(item.getId(), new DialogCallback<BaseRespone>(mActivity) {
                    @Override
                    public void onSuccess(Response<BaseRespone> response) {
                        initData();
                    }
                });
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewInitFinished = true;
    }

    /**
     * The new visibility is stored before the check so that initData sees it. Before
     * onActivityCreated, nothing is fetched here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if(isViewInitFinished) {
            initData();
        }
    }
}
