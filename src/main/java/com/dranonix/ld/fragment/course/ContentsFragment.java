/*
 * Lists a course's sections and drives their playback through the host's OnBuyCourseListener,
 * tracking progress per row. initData loads the sections and starts the one at section_position.
 * Player callbacks arrive in onPlayProgress, which uses urlPosition and playProgress to find and
 * redraw the playing row. At 100% it marks the section finished, saves progress, recomputes the
 * course percentage, and either opens the rating screen or starts the next section. Before
 * purchase (isAfterBuy false here) a row tap opens the paying screen instead; subclasses replace
 * isAfterBuy, getLayout, init, setSchedule and getHeadNum.
 */
package com.dranonix.ld.fragment.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.train365.ClassAfterPayingActivity;
import com.dranonix.ld.activity.train365.ClassDetailActivity;
import com.dranonix.ld.activity.train365.CourseRatingActivity;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.fragment.BaseFragment;
import com.dranonix.ld.listener.OnBuyCourseListener;
import com.dranonix.ld.manager.CourseManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.CourseInfoBean;
import com.dranonix.ld.model.CourseSectionBean;
import com.dranonix.ld.model.ListBean;
import com.dranonix.ld.views.MyJzvdStd;

import java.util.List;

import org.ql.bundle.utils.NumberUtils;
import org.ql.bundle.views.SuperTextView;

/**
 * 课程目录
 * A simple {@link Fragment} subclass.
 * Use the {@link ContentsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ContentsFragment extends BaseFragment implements MyJzvdStd.VideoPlayerListener {
    protected CourseInfoBean mCourseInfoBean;
    protected BaseQuickAdapter<CourseSectionBean, BaseViewHolder> mAdapter;
    private View rootView;
    protected RecyclerView contentsRv;

    protected OnBuyCourseListener onBuyCourseListener;
    protected String courseId;
    /**
     * Index of the section to start once the list loads; read from course_section_position, which
     * newInstance does not set, so it defaults to 0.
     */
    protected int section_position;
    /**
     * True while initData's request is outstanding.
     */
    protected boolean isInitData = false;
    /**
     * Last percentage drawn for the playing row; -1 means no report since the last startUrl or row
     * tap, and onPause saves nothing then.
     */
    private int playProgress = -1;
    /**
     * Adapter index of the section now playing; the player callbacks use it to find the row and
     * its data.
     */
    private int urlPosition = -1;

    public ContentsFragment() {
        // Required empty public constructor
    }


    public static Fragment newInstance(CourseInfoBean mCourseInfoBean, String courseId) {
        ContentsFragment fragment = new ContentsFragment();
        Bundle args = new Bundle();
        args.putSerializable("CourseInfoBean", mCourseInfoBean);
        // Stored as Serializable but read with getString in onCreate, which works because the
        // value is a String.
        args.putSerializable("course_id", courseId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCourseInfoBean = (CourseInfoBean) getArguments().get("CourseInfoBean");
            courseId = getArguments().getString("course_id");
            section_position = getArguments().getInt("course_section_position", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (null == rootView) {
            // The inflated view is cached, so when the view is recreated initView and init are not
            // run again and the adapter and listener are kept.
            rootView = inflater.inflate(getLayout(), container, false);
            initView(rootView);
            init();

        }
        return rootView;
    }

    protected int getLayout() {
        return R.layout.fragment_contents;
    }

    protected void init() {
        ((ClassDetailActivity) mActivity).setVideoPlayerListener(this);
    }

    @Override
    public void initData() {
        isInitData = true;
        CourseManager.getInstance().getCourseSection(courseId, new DialogCallback<BaseRespone<ListBean<CourseSectionBean>>>(mActivity) {
            @Override
            public void onSuccess(Response<BaseRespone<ListBean<CourseSectionBean>>> response) {
                final ListBean<CourseSectionBean> data = response.body().data;
                mAdapter.setNewData(data.getList());
                mAdapter.notifyDataSetChanged();
                setSchedule(planningSchedule(data.getList()));
                if (data.getList() != null && data.getList().size() > 0) {
                    // section_position must be a valid index into the loaded list, e.g. a tapped
                    // row passed in through the arguments.
                    CourseSectionBean info = data.getList().get(section_position);
                    startUrl(info, section_position,isAfterBuy());
                    // Reset so a later reload starts at the first section instead of the original
                    // one.
                    section_position = 0;
                }
                isInitData = false;
            }
        });
    }

    /**
     * Records which row is playing and clears playProgress, so later progress reports redraw this
     * row from scratch. The key joins course and section ids, e.g. course 7, section 3 gives
     * "7_3".
     */
    protected void startUrl(CourseSectionBean info, int position,boolean isAfterBuy) {
        urlPosition = position;
        playProgress = -1;
        onBuyCourseListener.setVideoUrl(info.getSection_name(), position, courseId + "_" + info.getId(), info.getVideo(),isAfterBuy);
    }

    @Override
    public void fetchData() {
        super.fetchData();
    }

    protected void initView(View view) {
        contentsRv = view.findViewById(R.id.recyclerView);
        contentsRv.setLayoutManager(new LinearLayoutManager(getContext()));
        contentsRv.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        contentsRv.setAdapter(mAdapter = new BaseQuickAdapter<CourseSectionBean, BaseViewHolder>(R.layout.item_fragment_schedule) {
            @Override
            protected void convert(BaseViewHolder helper, CourseSectionBean item) {
                int position = helper.getPosition();
                // Positions are shown 1-based and padded to two digits, e.g. 0 shows "01" and 11
                // shows "12".
                helper.setText(R.id.tv_position, getPosionStr(position));
                helper.setText(R.id.schedule_name, item.getSection_name());
                helper.setText(R.id.tv_duration, getMinute(item.getDuration()));

                final SuperTextView tv_status = helper.getView(R.id.tv_status);
                final SuperTextView tv_status2 = helper.getView(R.id.tv_status2);
                final ImageView iv_status = helper.getView(R.id.iv_status);
                // "1" marks a finished section: the first status label shows the finished text;
                // otherwise the second label is shown instead.
                if ("1".equals(item.getIsfin())) {
                    tv_status.setVisibility(View.VISIBLE);
                    tv_status.setText("已完成");
                    tv_status2.setVisibility(View.INVISIBLE);
                    iv_status.setVisibility(View.INVISIBLE);
                } else {
                    tv_status.setVisibility(View.INVISIBLE);
                    tv_status2.setVisibility(View.VISIBLE);
                    iv_status.setVisibility(View.INVISIBLE);
                }
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                playProgress = -1;
                // Before purchase the tapped index goes out as course_section_position, the same
                // key onCreate reads.
                if (!isAfterBuy()) {


                    Intent intent = new Intent(mContext, ClassAfterPayingActivity.class);
                    intent.putExtra("CourseInfoBean", mCourseInfoBean);
                    intent.putExtra("course_id", courseId);
                    intent.putExtra("course_section_position", position);
                    ContentsFragment.this.startActivity(intent);
                } else {
                    startSection(view, position);
                }
            }
        });
    }

    protected boolean isAfterBuy() {
        return false;
    }

    /**
     * Turns seconds into text: 0 or less gives "0分钟", 45 gives "45秒", and 125 gives m=2, s=5, so
     * "2分钟5秒".
     */
    private String secToTime(int second) {
        if (second <= 0) return "0分钟";
        int m = second / 60;
        if (m <= 0) {
            return String.format("%s秒", second);
        }

        int s = second % 60;
        return String.format("%s分钟%s秒", m, s);
    }

    private String getMinute(String time) {
        int second = 0;
        try {
            // Any value that does not parse leaves second at 0, so the row shows "0分钟" rather than
            // failing.
            second = Integer.parseInt(time);
        } catch (Exception e) {
        }
        return secToTime(second);
    }

    /**
     * Whole seconds reached in the current section, sent as the duration when progress is saved.
     */
    private int playTime = -1;

    private void startSection(View view, int position) {
        CourseSectionBean info = mAdapter.getItem(position);
        startUrl(info, position,true);
        // An unfinished row switches to the progress label at once, before the first progress
        // report arrives.
        if (!info.getIsfin().equals("1")) {
            SuperTextView tv_status = (SuperTextView) view.findViewById(R.id.tv_status);
            SuperTextView tv_status2 = (SuperTextView) view.findViewById(R.id.tv_status2);
            tv_status2.setVisibility(View.INVISIBLE);
            tv_status.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True if the section is finished or every section before it is; e.g. position 2 with sections
     * 0 and 1 finished is true, but false if section 1 is unfinished.
     */
    private boolean isCanStart(int position) {
        CourseSectionBean info = mAdapter.getData().get(position);
        if (info.getIsfin().equals("1")) return true;
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            if (i >= position) return true;

            if (!mAdapter.getData().get(i).getIsfin().equals("1")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Offset added to urlPosition when looking up row views, for subclasses whose adapter has
     * header rows.
     */
    protected int getHeadNum() {
        return 0;
    }

    protected String getPosionStr(int position) {
        int p = position + 1;
        if (p < 10) {
            return "0" + p;
        } else {
            return p + "";
        }

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnBuyCourseListener; startUrl calls it for every
        // section it starts.
        onBuyCourseListener = (OnBuyCourseListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Hook given the course completion percentage after loading and after each finished section;
     * empty here.
     */
    protected void setSchedule(int schedule) {

    }

    /**
     * percent is the playback percentage, 0 to 100. The row is redrawn only when that percentage
     * differs from the last one drawn; a report of 100 is always redrawn.
     */
    @Override
    public void onPlayProgress(int percent, long currentPosition, long duration) {
        // The cast applies before the division, turning milliseconds into whole seconds, e.g.
        // 65400 gives 65.
        playTime = (int) currentPosition / 1000;
        // Redraws on the first 0 after a reset, on any rise, on a drop after a backward seek, and
        // on 100; e.g. from 37, a report of 37 is skipped, while 38 or 20 is drawn.
        if ((percent == 0 && playProgress == -1) || percent - playProgress >= 1 || percent - playProgress < 0||percent==100) {
            playProgress = percent;
            SuperTextView tv_status = (SuperTextView) mAdapter.getViewByPosition(contentsRv, urlPosition + getHeadNum(), R.id.tv_status);
            SuperTextView tv_status2 = (SuperTextView) mAdapter.getViewByPosition(contentsRv, urlPosition + getHeadNum(), R.id.tv_status2);
            // When the row is off-screen its views are null: only its update is skipped.
            if (null != tv_status && null != tv_status2) {
                tv_status.setVisibility(View.VISIBLE);
                tv_status2.setVisibility(View.INVISIBLE);
                tv_status.setText(playProgress == 100 ? "已完成" : playProgress + "%");
            }
        }

        if (percent == 100) {
            // The finished section is marked locally before saving, so planningSchedule counts it
            // right away.
            CourseSectionBean mCourseSectionBean = mAdapter.getItem(urlPosition);
            mCourseSectionBean.setIsfin("1");

            mAdapter.notifyDataSetChanged();
            int schedule = planningSchedule(mAdapter.getData());
            setSchedule(schedule);

            // playProgress is 100 here, so the status sent is always "1".
            saveCourseSectionProgress(mCourseSectionBean.getId(), playTime + "", playProgress == 100 ? "1" : "2");

            // The rating screen opens only when all sections are finished and evaluation is "2";
            // otherwise the next section autoplays if there is one, and after the last one
            // playback simply stops.
            if (schedule >= 100 && mCourseInfoBean.getEvaluation().equals("2")) {
                Intent intent = new Intent(mContext, CourseRatingActivity.class);
                intent.putExtra("course_id", courseId);
                intent.putExtra("course_name", mCourseInfoBean.getCoures_name());
                startActivityForResult(intent, 1);
            } else if (urlPosition+1<mAdapter.getData().size()){
                CourseSectionBean info = mAdapter.getItem(urlPosition+1);
                startUrl(info, urlPosition+1,true);
            }
        }

    }

    /**
     * A rating sent on the rating screen marks the course rated, so it is not offered again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) mCourseInfoBean.setEvaluation("1");
    }

    private boolean isPause=false;
    @Override
    public void onPause() {
        super.onPause();
        // Saves only if a progress report came in since playback started, with "1" when finished
        // and "2" otherwise.
        if(playProgress>=0){
            CourseSectionBean data = mAdapter.getItem(urlPosition);
            isPause=true;
            if(data!=null){
                saveCourseSectionProgress(data.getId(), playTime + "", playProgress == 100 ? "1" : "2");
            }
        }
    }

    private void saveCourseSectionProgress(String section_id, String duration, String watch_status) {
        CourseManager.getInstance().saveCourseSectionProgress(section_id, duration, watch_status,
                new DialogCallback<BaseRespone>(mActivity) {
                    @Override
                    public void onSuccess(Response<BaseRespone> response) {
                    }
                });
    }


    /**
     * Course completion percentage: finished sections times 100, divided by the section count,
     * cast to int; e.g. 3 of 7 gives 300/7, about 42.86, so 42. An empty or null list gives 0.
     */
    private int planningSchedule(List<CourseSectionBean> data) {
        if (null == data || data.size() == 0) {
            return 0;
        }
        int num = 0;
        for (CourseSectionBean re : data) {
            if (re.getIsfin().equals("1")) {
                num++;
            }
        }
        return (int) NumberUtils.divide(num * 100, data.size(),4);

    }
}
