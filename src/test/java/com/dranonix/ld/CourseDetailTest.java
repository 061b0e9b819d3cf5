/*
 * Checks the course detail screen: its introduction page, the favourite toggle, the missing-course
 * case, the section list with its video preview, and evaluations with likes, plus the study screen
 * that its enter button and section rows open. The static helpers are shared with the download and
 * study tests. detail starts the screen for an id with a zero price and lays it out, lay measures
 * the window and lets pending work run, frag finds a page's fragment by type, and text reads a
 * TextView. State lives in the stub server that setUp rebuilds for each test, so a test can edit
 * its tables and watch the screen react.
 */
package com.dranonix.ld;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.dranonix.ld.activity.train365.ClassAfterPayingActivity;
import com.dranonix.ld.activity.train365.ClassDetailActivity;
import com.dranonix.ld.fragment.course.ContentsFragment;
import com.dranonix.ld.fragment.course.EvaluationFragment;
import com.dranonix.ld.fragment.course.IntroduceFragment;
import com.dranonix.ld.model.CourseInfoBean;
import com.dranonix.ld.server.StubServer;
import com.dranonix.ld.views.MyJzvdStd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.dranonix.ld.CourseCatalogueTest.texts;
import static com.dranonix.ld.TestSupport.click;
import static com.dranonix.ld.TestSupport.clickRow;
import static com.dranonix.ld.TestSupport.start;
import static com.dranonix.ld.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** COURSE-4 detail, COURSE-5 enter, COURSE-6 introduction, COURSE-7 favourite, COURSE-8 sections, COURSE-11/12 evaluations. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.login("13800000001", "123456");
    }

    static ClassDetailActivity detail(String id) {
        ClassDetailActivity a = start(ClassDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ClassDetailActivity.class)
                .putExtra("course_id", id).putExtra("price", "0"));
        // Laid out at once, so pager pages and list rows exist before a test reads them.
        lay(a);
        return a;
    }

    /** A layout pass in a phone-sized window, as the next frame would give. */
    static void lay(Activity a) {
        View d = a.getWindow().getDecorView();
        // 1 << 30 is MeasureSpec.EXACTLY, so the decor view is forced to exactly 1080 by 1920
        // pixels.
        d.measure(1080 | 1 << 30, 1920 | 1 << 30);
        d.layout(0, 0, 1080, 1920);
        // Settle comes after the layout pass, so work posted during it runs before the caller's
        // assertions.
        TestSupport.settle();
    }

    static <T extends Fragment> T frag(FragmentActivity a, Class<T> type) {
        // Returns the first fragment of the type held by the activity's own fragment manager;
        // child managers are not searched, and a miss fails the test with an AssertionError.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    static String text(View root, int id) {
        // Throws NullPointerException if the id is absent under root, and ClassCastException if
        // the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsIntroductionTeacherAndEnters() {
        ClassDetailActivity a = detail("1");
        // The enter button is looked up from the window's root view; for course 1 it carries the
        // enter label.
        assertEquals("进入", text(a.findViewById(R.id.tabLayout).getRootView(), R.id.introduce_price_btn));
        // Three pages: introduction, contents and evaluations.
        assertEquals(3, ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter().getCount());
        View intro = frag(a, IntroduceFragment.class).getView();
        assertEquals("开场话术", text(intro, R.id.introduce_name));
        assertEquals("120人学过", text(intro, R.id.join_num));
        assertEquals("4.0", text(intro, R.id.search_fraction_tv));
        assertEquals("陈老师", text(intro, R.id.tv_professor_name));
        assertEquals("课程 4", text(intro, R.id.tv_courses));
        click(a, R.id.introduce_price_btn);
        Intent enter = shadowOf(a).getNextStartedActivity();
        assertEquals(ClassAfterPayingActivity.class.getName(), enter.getComponent().getClassName());
        // The whole course bean travels as a Serializable extra beside the course id.
        assertEquals("开场话术", ((CourseInfoBean) enter.getSerializableExtra("CourseInfoBean")).getCoures_name());
        assertEquals("1", enter.getStringExtra("course_id"));
    }

    @Test
    public void favouriteTogglesOnTheServer() {
        ClassDetailActivity a = detail("2");
        CheckedTextView like = frag(a, IntroduceFragment.class).getView().findViewById(R.id.like_num);
        // Course 2 starts with one favourite, and the current user is not among its holders.
        assertEquals("1", like.getText().toString());
        assertFalse(like.isChecked());
        click(like, R.id.like_num);
        assertEquals("收藏成功", toast());
        assertTrue(like.isChecked());
        assertEquals("2", like.getText().toString());
        click(like, R.id.like_num);
        assertEquals("取消收藏成功", toast());
        assertEquals("1", like.getText().toString());
        // After the on/off pair, the stub's favourites table holds one row again.
        assertEquals(1, server.all("course_favs").size());
        // Deleting course 2 from the stub's table makes the next toggle fail on the server, and
        // the shown count must stay at 1.
        server.all("courses").remove(server.find("courses", o -> StubServer.s(o, "id").equals("2")));
        click(like, R.id.like_num);
        assertEquals("操作失败", toast());
        assertEquals("1", like.getText().toString());
    }

    @Test
    public void unknownCourseShowsTheServersMessageAndNoTabs() {
        ClassDetailActivity a = detail("99");
        assertEquals("课程不存在", toast());
        // With no course data, the pager gets no pages.
        assertEquals(0, ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter().getCount());
        click(a, R.id.introduce_price_btn);                    // no course info: "进入" starts nothing
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void sectionListPreviewsTheFirstAndRowOpensStudy() {
        ClassDetailActivity a = detail("1");
        RecyclerView rows = frag(a, ContentsFragment.class).getView().findViewById(R.id.recyclerView);
        assertEquals(List.of("问候", "破冰", "引导"), texts(rows, R.id.schedule_name));
        // Positions count from 1 and are padded to two digits.
        assertEquals(List.of("01", "02", "03"), texts(rows, R.id.tv_position));
        assertEquals(List.of("2分钟5秒", "45秒", "5分钟0秒"), texts(rows, R.id.tv_duration));
        // Only the first row shows its status view, marking the section loaded in the player; the
        // others are INVISIBLE and keep their space.
        assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_status).getVisibility());
        assertEquals(View.INVISIBLE, rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_status).getVisibility());
        MyJzvdStd player = a.findViewById(R.id.video_player);
        assertEquals("http://127.0.0.1:1/v/1.mp4", player.jzDataSource.getCurrentUrl());
        // The first section's URL is set on the player, but playback is not started.
        assertEquals(MyJzvdStd.CURRENT_STATE_NORMAL, player.currentState);      // loaded, not started
        clickRow(rows, 2);
        Intent study = shadowOf(a).getNextStartedActivity();
        assertEquals(ClassAfterPayingActivity.class.getName(), study.getComponent().getClassName());
        // This list has no header row, so the row index equals the section index, passed on as
        // course_section_position.
        assertEquals(2, study.getIntExtra("course_section_position", -1));
    }

    @Test
    public void evaluationsShowRepliesAndLikesToggle() {
        ClassDetailActivity a = detail("1");
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(2);
        // By default a ViewPager builds only the current page and one page on each side. The
        // evaluation page at index 2 therefore exists only after moving there and laying out
        // again.
        lay(a);
        RecyclerView rows = frag(a, EvaluationFragment.class).getView().findViewById(R.id.evaluation_rv);
        // Row 0 is the header with the count and row 1 is the evaluation, so each texts call
        // returns only the rows that carry that view.
        assertEquals(List.of("评价详情 (1个人评价)"), texts(rows, R.id.reviews_num));
        assertEquals(List.of("很实用"), texts(rows, R.id.evaluation_reply));
        assertEquals(List.of("共3条回复>"), texts(rows, R.id.evaluation_look_all));
        View like = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.evaluation_like_btn);
        like.performClick();
        TestSupport.settle();
        // Rows are fetched again rather than kept from before the click, so the check reads
        // whatever view now holds position 1.
        assertEquals(List.of("1人点赞"), texts(rows, R.id.evaluation_like_btn));
        assertTrue(rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.evaluation_like_btn).isSelected());
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.evaluation_like_btn).performClick();
        TestSupport.settle();
        assertEquals(List.of("点赞"), texts(rows, R.id.evaluation_like_btn));
    }
}
