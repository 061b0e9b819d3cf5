/*
 * Lists the user's notes for a course under a count header and lets new notes be saved from an
 * input view. Fetching is gated as on the evaluations page. isViewInitFinished is set in
 * onActivityCreated, setUserVisibleHint calls initData once that flag is true, and initData
 * requests data only while the page is visible. Saving a note sends it with the course id, then
 * clears the input and reloads the list.
 */
package com.dranonix.ld.fragment.course;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.fragment.BaseFragment;
import com.dranonix.ld.manager.CourseManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.CourseInfoBean;
import com.dranonix.ld.model.CourseNoteBean;
import com.dranonix.ld.model.ListBean;
import com.dranonix.ld.views.InputEditTextView;

public class NotesFragment extends BaseFragment {


    RecyclerView contentsRv;
    private InputEditTextView inputView;
    private View rootView;

    private BaseQuickAdapter<CourseNoteBean, BaseViewHolder> mAdapter;

    private TextView reviews_num;


    private CourseInfoBean mCourseInfoBean;
    private String courseId;

    /**
     * Keeps setUserVisibleHint from calling initData before the adapter and header exist.
     */
    private boolean isViewInitFinished = false;//View是否初始化完成

    private boolean isVisibleToUser = false;

    public NotesFragment() {
        // Required empty public constructor
    }


    public static NotesFragment newInstance(CourseInfoBean courseInfoBean, String course_id) {
        NotesFragment fragment = new NotesFragment();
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
            mCourseInfoBean = (CourseInfoBean) getArguments().getSerializable("CourseInfoBean");
            courseId = getArguments().getString("course_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The first inflation also calls initData. It fetches only if the page is already marked
        // visible, as when setUserVisibleHint(true) arrived before the view existed and could not
        // fetch at that time.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_notes, container, false);
            initView(rootView);
            initData();
        }
        return rootView;
    }


    /**
     * Replaces the list with the server's notes and sets the header count, so four notes give
     * "笔记详情 (4条记录)".
     */
    @Override
    public void initData() {
        super.initData();
        if (isVisibleToUser) {
            CourseManager.getInstance().getCourseNote(courseId, new DialogCallback<BaseRespone<ListBean<CourseNoteBean>>>(mActivity) {
                @Override
                public void onSuccess(Response<BaseRespone<ListBean<CourseNoteBean>>> response) {
                    ListBean<CourseNoteBean> bean = response.body().data;
                    mAdapter.setNewData(bean.getList());
                    mAdapter.notifyDataSetChanged();
                    reviews_num.setText(String.format("笔记详情 (%s条记录)", "" + mAdapter.getData().size()));
                }
            });
        }
    }

    private void initView(View view) {
        contentsRv = (RecyclerView) view.findViewById(R.id.nots_rv);
        contentsRv.setLayoutManager(new LinearLayoutManager(getContext()));
        contentsRv.setAdapter(mAdapter = new BaseQuickAdapter<CourseNoteBean, BaseViewHolder>(R.layout.item_fragment_note) {
            @Override
            protected void convert(BaseViewHolder helper, final CourseNoteBean bean) {
                helper.setText(R.id.tv_starttime, bean.getCreatedate());
                helper.setText(R.id.tv_content, bean.getContent());
            }
        });

        // This must follow the adapter assignment above, because setHeaderView calls
        // mAdapter.setHeaderView.
        setHeaderView(contentsRv);
        inputView = (InputEditTextView) view.findViewById(R.id.inputView);
        // Each text saved from the input view is passed to onSubmit.
        inputView.setContentSaveListener(new InputEditTextView.OnContentSaveListener() {
            @Override
            public void onContentSave(String content) {
                onSubmit(content);
            }
        });
    }

    private void setHeaderView(RecyclerView contentsRv) {
        View header = LayoutInflater.from(getContext()).inflate(R.layout.layout_evaluation_header, contentsRv, false);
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
     * Posts the note for courseId. The input is cleared and the list reloaded only on success, so
     * a failed save keeps the typed text.
     */
    private void onSubmit(String content) {
        CourseManager.getInstance().addCourseNote(courseId, content, new DialogCallback<BaseRespone>(mActivity) {
            @Override
            public void onSuccess(Response<BaseRespone> response) {
                inputView.setText("");
                initData();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewInitFinished = true;
    }

    /**
     * The new visibility is stored before the check so that initData sees it; before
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
