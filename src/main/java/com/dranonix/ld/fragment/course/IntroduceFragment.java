/*
 * Presents a course's introduction page. The course name, learner count, favourite count and
 * state, description and star rating come from the CourseInfoBean in the arguments, and a separate
 * request fills the lecturer section. initData calls bindData, which fills the course views and
 * then starts getTeacherInfo, whose response goes to bindTeacherData. The favourite toggle sends a
 * request and takes the checked state and count from the server's reply. The host activity must
 * implement OnBuyCourseListener.
 */
package com.dranonix.ld.fragment.course;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.scrollablelayout.ScrollableHelper;
import com.dranonix.ld.R;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.fragment.BaseFragment;
import com.dranonix.ld.listener.OnBuyCourseListener;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.CourseManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.CourseInfoBean;
import com.dranonix.ld.model.LiveFavBean;
import com.dranonix.ld.model.ProfessorDtlBean;
import com.willy.ratingbar.ScaleRatingBar;

import org.ql.bundle.utils.NumberUtils;
import org.ql.bundle.utils.ToastUtils;
import org.ql.bundle.utils.imgloader.GlideImageLoader;
import org.ql.bundle.utils.imgloader.NativeImageLoader;

public class IntroduceFragment extends BaseFragment implements View.OnClickListener, ScrollableHelper.ScrollableContainer {
    private CourseInfoBean mCourseInfoBean;
    private String course_id;
    private String price;
    private View rootView;
    private TextView introduceName;
    private TextView lecturerName;
    private TextView lecturerPosition;
    private TextView tvSpeciality;
    private TextView tvCourseCount;
    private TextView tvLiveCount;
    private TextView tvExperienceCount;
    private TextView joinNum;
    private CheckedTextView likeNum;
    private TextView classIntroduce;
    private TextView introducePriceBtn;
    private ImageView ivTeacherPhoto;
    private ScaleRatingBar fractionBar;
    private TextView fractionTv;
    private ScrollView mScrollView;
    private ScaleRatingBar rbProfessorGrade;
    private TextView rbProfessorGradeTv;

    private OnBuyCourseListener onBuyCourseListener;
    private NativeImageLoader imageLoader;



    public IntroduceFragment() {
    }

    /**
     * All three values are stored with putSerializable. onCreate reads course_id and price back
     * with getString, which works because both stored objects are Strings.
     */
    public static IntroduceFragment newInstance(CourseInfoBean mCourseInfoBean, String course_id, String price) {
        IntroduceFragment fragment = new IntroduceFragment();
        Bundle args = new Bundle();
        args.putSerializable("CourseInfoBean", mCourseInfoBean);
        args.putSerializable("course_id", course_id);
        args.putSerializable("price", price);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCourseInfoBean = (CourseInfoBean) getArguments().getSerializable("CourseInfoBean");
            course_id = getArguments().getString("course_id");
            price = getArguments().getString("price");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and its widgets looked up only once; later calls return the same
        // rootView, so the view fields stay valid for the fragment's lifetime.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_introduce, container, false);
            initView(rootView);
        }
        return rootView;
    }

    private void initView(View view) {
        imageLoader = new GlideImageLoader();
        introducePriceBtn = view.findViewById(R.id.introduce_price_btn);
        mScrollView = view.findViewById(R.id.scrollView);
        joinNum = (TextView) view.findViewById(R.id.join_num);
        likeNum = (CheckedTextView) view.findViewById(R.id.like_num);
        classIntroduce = (TextView) view.findViewById(R.id.tv_content_intro);

        introduceName = (TextView) view.findViewById(R.id.introduce_name);
        lecturerName = (TextView) view.findViewById(R.id.tv_professor_name);
        lecturerPosition = (TextView) view.findViewById(R.id.tv_professor_introduce);
        tvSpeciality = (TextView) view.findViewById(R.id.tv_skill);
        tvCourseCount = (TextView) view.findViewById(R.id.tv_courses);
        tvLiveCount = (TextView) view.findViewById(R.id.tv_lives);
        tvExperienceCount = (TextView) view.findViewById(R.id.tv_shares);

        ivTeacherPhoto = (ImageView) view.findViewById(R.id.iv_professor);
        rbProfessorGrade = (ScaleRatingBar) view.findViewById(R.id.rb_professor_grade);
        rbProfessorGradeTv = (TextView) view.findViewById(R.id.tv_professor_grade);

        fractionBar = (ScaleRatingBar) view.findViewById(R.id.search_fraction);
        fractionTv = (TextView) view.findViewById(R.id.search_fraction_tv);

        // Both views route to onClick, which tells them apart by id.
        likeNum.setOnClickListener(this);
        introducePriceBtn.setOnClickListener(this);
    }

    /**
     * Binds the bean from the arguments. bindData writes to the views that initView looks up, so
     * this must not run before onCreateView.
     */
    @Override
    public void initData() {
        super.initData();
        bindData(mCourseInfoBean);
    }

    /**
     * Fills the course section from bean, and the favourite view is checked only when isfav equals
     * "1". The lecturer is then looked up by the teacher id of the fragment's own mCourseInfoBean,
     * not of the bean passed in.
     */
    public void bindData(CourseInfoBean bean) {
        introducePriceBtn.setText("进入");
        introduceName.setText(bean.getCoures_name());
        joinNum.setText(String.format("%s人学过", bean.getJoin_num()));
        likeNum.setText(bean.getFav_num());

        if(bean.getIsfav().equals("1")) {
            likeNum.setChecked(true);
        } else {
            likeNum.setChecked(false);
        }
        classIntroduce.setText(bean.getContent());
        fractionBar.setRating(NumberUtils.str2Float(bean.getStar()));

        fractionTv.setText(NumberUtils.decimalProcessHalfUP2Str(bean.getStar(), 1));
        getTeacherInfo(mCourseInfoBean.getTeacher_id());
    }

    /**
     * Requests the lecturer's details through a DialogCallback tied to the hosting activity; only
     * onSuccess is overridden, and it hands the response data to bindTeacherData.
     */
    private void getTeacherInfo(String teacherId) {
        CourseManager.getInstance().getTeacherInfo(teacherId, new DialogCallback<BaseRespone<ProfessorDtlBean>>(mActivity) {
            @Override
            public void onSuccess(Response<BaseRespone<ProfessorDtlBean>> response) {
                bindTeacherData(response.body().data);
            }
        });
    }

    /**
     * A null response body leaves the whole lecturer section unchanged. Counts are formatted into
     * labels, so a course count of 12 gives "课程 12".
     */
    private void bindTeacherData(ProfessorDtlBean bean) {
        if(bean != null) {
            rbProfessorGrade.setRating(NumberUtils.str2Float(bean.getStar()));
            rbProfessorGradeTv.setText(NumberUtils.decimalProcessHalfUP2Str(bean.getStar(), 1));
            lecturerName.setText(bean.getRealname());
            lecturerPosition.setText(bean.getJobtitle());
            imageLoader.displayImage(mContext, 80, 80, ApiManager.createImgURL2(bean.getHeadimg()), ivTeacherPhoto);
            tvSpeciality.setText(bean.getStacksstr());
            tvCourseCount.setText(String.format("课程 %s", bean.getCoursenum()));
            tvLiveCount.setText(String.format("直播 %s", bean.getLivenum()));
            tvExperienceCount.setText(String.format("专栏 %s", bean.getTeacherscnum()));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The host activity is cast to OnBuyCourseListener, so attaching to an activity that does not
     * implement it throws ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onBuyCourseListener = (OnBuyCourseListener) activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.introduce_price_btn:
                break;
            case R.id.like_num:
                // Toggles the favourite on the server; the new state and count are taken from its
                // reply instead of flipping the view locally.
                CourseManager.getInstance().courseFav(course_id, new DialogCallback<BaseRespone<LiveFavBean>>(mActivity) {
                    @Override
                    public void onSuccess(Response<BaseRespone<LiveFavBean>> response) {
                        LiveFavBean bean = response.body().data;
                        if(bean != null) {
                            // Concatenating with "" lets getIsfav be compared as text whatever it
                            // returns. A null becomes "null" and counts as not favourited, which
                            // selects the "取消收藏成功" toast.
                            ToastUtils.showLongToast(("" + bean.getIsfav()).equals("1") ? "收藏成功" : "取消收藏成功");
                            likeNum.setChecked(("" + bean.getIsfav()).equals("1"));
                            likeNum.setText("" + bean.getFav_num());
                        }
                    }

                    @Override
                    public void onError(Response<BaseRespone<LiveFavBean>> response) {
                        // On failure the view is left as it was and only a toast is shown.
                        ToastUtils.showLongToast("操作失败");
                    }
                });
                break;
        }
    }

    /**
     * Gives ScrollableHelper the inner scroll view of this page.
     */
    @Override
    public View getScrollableView() {
        return mScrollView;
    }

}
