/*
 * Shows the purchased course's section list with a read-only progress header on top, as a variant
 * of ContentsFragment. It fills in hooks that ContentsFragment calls: the layout, a header count
 * of one, zero-padded section numbers, and setSchedule, which receives a percentage and shows it
 * on the bar and its label. init registers this fragment as the video player listener of its host,
 * so the host must be a ClassAfterPayingActivity.
 */
package com.dranonix.ld.fragment.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dranonix.ld.R;
import com.dranonix.ld.activity.train365.ClassAfterPayingActivity;
import com.dranonix.ld.activity.train365.CourseDownloadActivity;
import com.dranonix.ld.model.CourseInfoBean;

import java.util.ArrayList;

public class ScheduleFragment extends ContentsFragment implements View.OnClickListener {
    private TextView schedule_tv;
    private SeekBar seek_bar;

    /**
     * Packs the course, its id and the section position into the arguments bundle.
     */
    public static Fragment newInstance(CourseInfoBean courseInfoBean, String course_id, int position) {
        ScheduleFragment fragment = new ScheduleFragment();
        Bundle args = new Bundle();
        args.putSerializable("CourseInfoBean", courseInfoBean);
        args.putSerializable("course_id", course_id);
        args.putSerializable("course_section_position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    protected void init() {
        ((ClassAfterPayingActivity) mActivity).setVideoPlayerListener(this);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        view.findViewById(R.id.btn_download).setOnClickListener(this);
        view.findViewById(R.id.btn_download).setVisibility(View.GONE);
        setHeaderView(contentsRv);
    }

    private void setHeaderView(RecyclerView rv) {
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_seek_bar_header, rv, false);
        seek_bar = (SeekBar) headerView.findViewById(R.id.seek_bar);
        schedule_tv = (TextView) headerView.findViewById(R.id.schedule_tv);
        // Disabled so the bar only displays progress and the user cannot drag it.
        seek_bar.setEnabled(false);
        mAdapter.setHeaderView(headerView);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_schedule;
    }

    @Override
    protected boolean isAfterBuy() {
        return true;
    }

    @Override
    protected void setSchedule(int percent) {
        // For example, a percent of 40 moves the bar to 40 and sets the label to "40%".
        seek_bar.setProgress(percent);
        schedule_tv.setText(percent + "%");
    }

    /**
     * 列表header的数量，其他需要重写
     */
    @Override
    protected int getHeadNum() {
        // Returns 1 to match the single progress header added in setHeaderView.
        return 1;
    }

    @Override
    protected String getPosionStr(int position) {
        // Pads single digits to two characters, so 7 becomes "07" while 12 stays "12".
        if (position < 10)
            return "0" + position;
        else return "" + position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_download:
                // Passes the course id, the current section list and the course bean to
                // CourseDownloadActivity.
                Intent intent = new Intent(mContext, CourseDownloadActivity.class);
                intent.putExtra("tag_download_tag", courseId);
                intent.putExtra("tag_download_data", (ArrayList) mAdapter.getData());
                intent.putExtra("CourseInfoBean", mCourseInfoBean);
                mContext.startActivity(intent);
                break;
        }
    }
}
