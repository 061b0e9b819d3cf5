/*
 * Shows a course's question-and-answer thread in a pull-to-refresh list and lets the user post
 * questions, replies and likes. onCreateView builds the views once through initView, which sets up
 * the question adapter, its header counter and the input box. initData fetches the list through
 * CourseManager and fills the adapter, and every successful post or like calls initData again to
 * reload. The questionID field decides where text from the input box goes: when it is empty the
 * text becomes a new question, otherwise it is a reply to that question. Loading only happens
 * while isVisibleToUser is true, and setUserVisibleHint keeps that flag current.
 */
package com.dranonix.ld.fragment.course;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.fragment.BaseFragment;
import com.dranonix.ld.helper.TextViewHelper;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.CourseManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.CourseInfoBean;
import com.dranonix.ld.model.CourseQuestionBean;
import com.dranonix.ld.model.ListBean;
import com.dranonix.ld.views.InputEditTextView;

import java.util.ArrayList;

import org.ql.bundle.utils.adapter.recyclerview.UniversalAdapter;
import org.ql.bundle.utils.adapter.recyclerview.ViewHolder;
import org.ql.bundle.utils.imgloader.GlideImageLoader;

/**
 * <p>
 * 问答模块的界面
 * </p>
 */
public class QuestionAnswerFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, SwipeRefreshLayout.OnRefreshListener {
    private CourseInfoBean mCourseInfoBean;
    private InputEditTextView inputView;
    private String questionID; // 回复评论的ID，不是则直接提评论
    /**
     * Course whose questions are listed and to which new questions are posted; it is read from the
     * "course_id" argument.
     */
    private String courseId;
    private GlideImageLoader imageLoader;

    private BaseQuickAdapter<CourseQuestionBean, BaseViewHolder> mAdapter;
    private View rootView;
    private TextView reviews_num;
    private android.support.v4.widget.SwipeRefreshLayout mSwiperefresh;

    /**
     * Stores both values in the argument bundle so onCreate can restore them when the fragment is
     * recreated.
     */
    public static QuestionAnswerFragment newInstance(CourseInfoBean courseInfoBean, String courseId) {
        QuestionAnswerFragment fragment = new QuestionAnswerFragment();
        Bundle args = new Bundle();
        args.putSerializable("CourseInfoBean", courseInfoBean);
        args.putSerializable("course_id", courseId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCourseInfoBean = (CourseInfoBean) getArguments().getSerializable("CourseInfoBean");
            courseId = getArguments().getString("course_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            // Inflated only once; later calls return the cached rootView, so initView and its
            // listeners are not set up a second time.
            rootView = inflater.inflate(R.layout.fragment_question_answer, container, false);
            initView(rootView);
        }

        return rootView;
    }

    @Override
    public void initData() {
        // Skipped while the fragment is hidden, so a refresh, post or like made while hidden does
        // not fetch; setUserVisibleHint calls this again when the fragment becomes visible.
        if (isVisibleToUser) {
            CourseManager.getInstance().getCourseQuestionList(courseId, new DialogCallback<BaseRespone<ListBean<CourseQuestionBean>>>(mActivity) {
                @Override
                public void onSuccess(Response<BaseRespone<ListBean<CourseQuestionBean>>> response) {
                    ListBean<CourseQuestionBean> data = response.body().data;
                    // Replaces the whole list rather than appending, so each reload shows exactly
                    // the questions the server returned.
                    mAdapter.setNewData(data.getList());
                    mAdapter.notifyDataSetChanged();
                    // The count comes from getData(), which holds only the questions, so the
                    // header view is not counted; for example, 3 questions give "(3个提问)".
                    reviews_num.setText(String.format("问答详情 (%s个提问)", mAdapter.getData().size() + ""));
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Runs after both success and failure, so the pull-to-refresh spinner always
                    // stops.
                    mSwiperefresh.setRefreshing(false);
                }
            });
        }
    }

    private void initView(View rootView) {
        mSwiperefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        mSwiperefresh.setOnRefreshListener(this);
        initSwipeRefreshColors(mSwiperefresh);
        imageLoader = new GlideImageLoader();
        RecyclerView rv = (RecyclerView) rootView.findViewById(R.id.question_rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(mAdapter = new BaseQuickAdapter<CourseQuestionBean, BaseViewHolder>(R.layout.item_fragment_question_answer) {
            @Override
            protected void convert(final BaseViewHolder helper, final CourseQuestionBean item) {
                final ImageView imageView = helper.getView(R.id.evaluation_img);
                // Posted to the view so the avatar loads once the row is laid out; the loader is
                // given a 45 by 45 size.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        imageLoader.displayImage(mContext, 45, 45, ApiManager.createImgURL2(item.getHeadimg()), imageView);
                    }
                });
                helper.setText(R.id.evaluation_reply, item.getContent());
                helper.setText(R.id.evaluation_name, item.getRealname());
                helper.setText(R.id.evaluation_time, item.getCreatedate());
                // setGone(id, true) shows the view and false hides it, so the date is hidden when
                // createdate is empty.
                helper.setGone(R.id.evaluation_time, !TextUtils.isEmpty(item.getCreatedate()));
                final TextView likeBtn = helper.getView(R.id.evaluation_like_btn);
                likeBtn.setText(TextViewHelper.getLikeStr(item.getLike_num()));
                // Clicks on the like and reply buttons are routed to onItemChildClick together
                // with the row position.
                helper.addOnClickListener(R.id.evaluation_like_btn);
                helper.addOnClickListener(R.id.evaluation_reply_btn);

                // Both branches set the state because rows are recycled; without the else branch a
                // row would keep the liked look of the question it showed before. An islike value
                // of "1" marks a question the user has liked.
                if (!TextUtils.isEmpty(item.getIslike()) && "1".equals(item.getIslike())) {
                    likeBtn.setSelected(true);
                } else {
                    likeBtn.setSelected(false);
                }

                if (item.getSublist() != null && !item.getSublist().isEmpty()) {
                    helper.setGone(R.id.evaluation_reply_layout, true);
                    // 评论回复列表
                    RecyclerView rv = helper.getView(R.id.evaluation_reply_rv);
                    rv.setLayoutManager(new LinearLayoutManager(getContext()));
                    // A fresh reply adapter is built on every bind, so a recycled row never keeps
                    // the replies of another question.
                    final UniversalAdapter replyA = new UniversalAdapter<CourseQuestionBean.SubQuestionBean>(getContext(), new ArrayList<CourseQuestionBean.SubQuestionBean>(), R.layout.item_evaluation_reply) {

                        @Override
                        public void convert(ViewHolder holder, CourseQuestionBean.SubQuestionBean bean) {
                            holder.setText(R.id.reply_content, bean.getContent());
                            holder.setText(R.id.reply_name, bean.getRealname());
                        }
                    };
                    rv.setAdapter(replyA);

                    // At most two replies show at first. For example, with 5 replies the first two
                    // are added and the link reads "共5条回复>"; tapping it swaps in all 5 and hides
                    // the link.
                    if (item.getSublist().size() <= 2) {
                        replyA.setDatas(item.getSublist());
                        helper.setGone(R.id.evaluation_look_all, false);
                    } else {
                        replyA.add(item.getSublist().get(0));
                        replyA.add(item.getSublist().get(1));
                        helper.setGone(R.id.evaluation_look_all, true);
                        helper.setText(R.id.evaluation_look_all, "共" + item.getSublist().size() + "条回复>");
                        helper.setOnClickListener(R.id.evaluation_look_all, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                replyA.setDatas(item.getSublist());
                                helper.setGone(R.id.evaluation_look_all, false);
                            }
                        });
                    }

                } else {
                    // Questions with no replies hide the whole reply block.
                    helper.setGone(R.id.evaluation_reply_layout, false);
                }
            }
        });
        mAdapter.setOnItemChildClickListener(this);
        setHeaderView(rv);

        inputView = (InputEditTextView) rootView.findViewById(R.id.inputView);
        inputView.setContentSaveListener(new InputEditTextView.OnContentSaveListener() {
            @Override
            public void onContentSave(String content) {
                // An empty questionID, which is the default and the value after each reset, posts
                // a new question to the course; otherwise the text is a reply to the question
                // chosen in onItemChildClick.
                if (TextUtils.isEmpty(questionID))
                    addQuestion(content);
                else addAnswer(content);
            }
        });
    }

    /**
     * The header holds the counter that initData fills, so it must be created here during initView
     * before any load; otherwise reviews_num would still be null when a load completes.
     */
    private void setHeaderView(RecyclerView rv) {
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_evaluation_header, rv, false);
        reviews_num = (TextView) headerView.findViewById(R.id.reviews_num);
        mAdapter.setHeaderView(headerView);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void addQuestion(String content) {
        CourseManager.getInstance().addCourseQuestion(courseId, content, new DialogCallback<BaseRespone>(mActivity) {
            @Override
            public void onSuccess(Response<BaseRespone> response) {
                inputView.setText("");
                inputView.setHint("请输入文字内容...");
                // Clears the input and reloads so the new question appears in the list.
                initData();
            }
        });
    }

    private void addAnswer(final String content) {
        CourseManager.getInstance().addAnswer(questionID, content, new DialogCallback<BaseRespone>(mActivity) {
            @Override
            public void onSuccess(Response<BaseRespone> response) {
                inputView.setText("");
                inputView.setHint("请输入文字内容...");
                // Resets the reply target so the next saved text becomes a new question again.
                questionID = "";
                initData();
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        final CourseQuestionBean item = (CourseQuestionBean) adapter.getItem(position);
        switch (view.getId()) {
            case R.id.evaluation_like_btn: // 赞
                // Sends the like for this question, then reloads so the count and the selected
                // state come from the server.
                CourseManager.getInstance().addCourseQuestionLike(item.getId(), new DialogCallback<BaseRespone>(mActivity) {
                    @Override
                    public void onSuccess(Response<BaseRespone> response) {
                        initData();
                    }
                });
                break;
            case R.id.evaluation_reply_btn: // 回复
                inputView.setHint("回复" + item.getRealname() + ":");
                inputView.requestEdtFocus();
                // Stores the target question, so the next text saved in inputView is sent by
                // addAnswer instead of addQuestion.
                questionID = item.getId();
                //显示软键盘
                ((InputMethodManager) mActivity.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
        }
    }

    /**
     * Set in onActivityCreated, which runs after onCreateView; until then setUserVisibleHint must
     * not call initData, because mAdapter and the views may not exist yet.
     */
    private boolean isViewInitFinished = false;
    private boolean isVisibleToUser = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewInitFinished = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Runs on both show and hide; initData checks isVisibleToUser itself, so only showing the
        // page triggers a fetch.
        if (isViewInitFinished) {
            initData();
        }
        if (isVisibleToUser) {
            if (inputView != null) {
                inputView.setHint("请输入文字内容...");
            }
            // Returning to this page drops any pending reply target and restores the default hint.
            questionID = "";
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the list through initData, whose onFinish stops the spinner.
        initData();
    }
}
