/*
 * Covers the study screen that the detail page's enter button opens. It checks section playback
 * with progress saved on the server, the move to the next section, the rating prompt after the
 * last section, questions, notes and a second user's view. study builds the screen under an
 * ActivityController so a test can pause and resume it, which is when partial progress is written.
 * progress reads user 1's progress row for a section from the stub server, and status reads a
 * row's status text. Player events are fired by calling onProgress and onAutoCompletion on the
 * player directly, then settle and lay let server replies land and rows rebind before the checks.
 */
package com.dranonix.ld;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dranonix.ld.activity.train365.ClassAfterPayingActivity;
import com.dranonix.ld.activity.train365.ClassDetailActivity;
import com.dranonix.ld.activity.train365.CourseRatingActivity;
import com.dranonix.ld.fragment.course.NotesFragment;
import com.dranonix.ld.fragment.course.QuestionAnswerFragment;
import com.dranonix.ld.fragment.course.ScheduleFragment;
import com.dranonix.ld.server.StubServer;
import com.dranonix.ld.views.MyJzvdStd;
import com.google.gson.JsonObject;
import com.willy.ratingbar.ScaleRatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static com.dranonix.ld.CourseCatalogueTest.texts;
import static com.dranonix.ld.CourseDetailTest.detail;
import static com.dranonix.ld.CourseDetailTest.frag;
import static com.dranonix.ld.CourseDetailTest.lay;
import static com.dranonix.ld.TestSupport.click;
import static com.dranonix.ld.TestSupport.clickRow;
import static com.dranonix.ld.TestSupport.next;
import static com.dranonix.ld.TestSupport.settle;
import static com.dranonix.ld.TestSupport.toast;
import static com.dranonix.ld.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** COURSE-9 study, COURSE-10 rate, COURSE-13..16 Q&A, COURSE-17/18 notes, COURSE-21 player hand-over. */
@RunWith(RobolectricTestRunner.class)
public class CourseStudyTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.login("13800000001", "123456");
    }

    /** The study screen as "进入" on the detail page opens it, kept under a controller to pause it. */
    private ActivityController<ClassAfterPayingActivity> study() {
        ClassDetailActivity d = detail("1");
        click(d, R.id.introduce_price_btn);
        Intent i = shadowOf(d).getNextStartedActivity();
        // Built through Robolectric rather than TestSupport.start so the controller stays at hand;
        // setup takes the activity through creation to resumed and visible.
        ActivityController<ClassAfterPayingActivity> c = Robolectric.buildActivity(ClassAfterPayingActivity.class, i).setup();
        settle();
        lay(c.get());
        return c;
    }

    private JsonObject progress(String section) {
        // Returns null while user 1 has no progress row for that section.
        return server.find("section_progress", p -> StubServer.s(p, "section_id").equals(section) && StubServer.s(p, "user_id").equals("1"));
    }

    private static String status(RecyclerView rows, int position) {
        // Reads a bound row only; an off-screen position throws NullPointerException.
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_status)).getText().toString();
    }

    @Test
    public void playingSavesProgressAdvancesAndAsksForARating() {
        ActivityController<ClassAfterPayingActivity> c = study();
        ClassAfterPayingActivity s = c.get();
        RecyclerView rows = frag(s, ScheduleFragment.class).getView().findViewById(R.id.recyclerView);
        MyJzvdStd player = s.findViewById(R.id.video_player);
        // Only the header row carries the course percentage, so texts returns a single value.
        assertEquals(List.of("33%"), texts(rows, R.id.schedule_tv));
        assertEquals("http://127.0.0.1:1/v/1.mp4", player.jzDataSource.getCurrentUrl());   // section 0 plays at once
        clickRow(rows, 2);                                     // row 0 is the header
        assertEquals("http://127.0.0.1:1/v/2.mp4", player.jzDataSource.getCurrentUrl());
        // 18 000 of 45 000 ms is 40%, the figure the row then shows.
        player.onProgress(40, 18_000, 45_000);
        assertEquals("40%", status(rows, 2));
        player.onAutoCompletion();
        settle();
        lay(s);
        // "1" marks the section as finished on the server.
        assertEquals("1", StubServer.s(progress("2"), "isfin"));
        // Rises from 33% to 66% with one more of the three sections finished; 2 of 3 is shown as
        // 66, not 67.
        assertEquals(List.of("66%"), texts(rows, R.id.schedule_tv));
        assertEquals("已完成", status(rows, 2));
        assertEquals("http://127.0.0.1:1/v/3.mp4", player.jzDataSource.getCurrentUrl());   // the next one follows
        // Pausing is when the current section's progress would be sent; with nothing of it
        // watched, no row is created.
        c.pause();
        settle();
        assertNull(progress("3"));                             // nothing watched of it yet
        c.resume();
        lay(s);
        player.onProgress(30, 90_000, 300_000);
        c.pause();
        settle();
        // "2" marks a started but unfinished section. Progress is held in seconds: the 90 000 ms
        // position is stored as 90.
        assertEquals("2", StubServer.s(progress("3"), "isfin"));
        assertEquals(90, progress("3").get("progress").getAsInt());
        c.resume();
        lay(s);
        // Near the end of the last section, so completing it brings up the rating screen.
        player.onProgress(99, 299_000, 300_000);
        player.onAutoCompletion();
        settle();
        CourseRatingActivity r = next(s, CourseRatingActivity.class);
        assertEquals("开场话术", ((TextView) r.findViewById(R.id.tv_name)).getText().toString());
        click(r, R.id.btn_submit);
        // Submitting empty text only shows a prompt for content.
        assertEquals("请输入评价内容", toast());
        ((ScaleRatingBar) r.findViewById(R.id.score_star)).setRating(5);
        type(r, R.id.edt_content, "讲得清楚");
        click(r, R.id.btn_submit);
        assertEquals("评价成功", toast());
        assertTrue(r.isFinishing());
        assertEquals("5.0", StubServer.s(server.find("evaluations", e -> StubServer.s(e, "user_id").equals("1")), "star"));
        // Robolectric does not deliver an activity result on its own, so the rating screen's
        // result code is passed to the study screen here.
        shadowOf(s).receiveResult(r.getIntent(), shadowOf(r).getResultCode(), null);
        // Row 3 is the last section; finishing it again must not open another rating screen.
        clickRow(rows, 3);
        player.onAutoCompletion();
        settle();
        assertNull(shadowOf(s).getNextStartedActivity());      // rated: the last section again asks no more
    }

    @Test
    public void sectionFinishedWhileItsRowIsOffScreenIsSavedAndTheNextStarts() {
        // Twenty copies of section 0, with ids and sort values 10 to 29, make the list long enough
        // that scrolling to its end unbinds row 2.
        for (int i = 10; i < 30; i++) {
            JsonObject row = server.all("sections").get(0).getAsJsonObject().deepCopy();
            row.addProperty("id", "" + i);
            row.addProperty("sort", "" + i);
            server.all("sections").add(row);
        }
        ClassAfterPayingActivity s = study().get();
        RecyclerView rows = frag(s, ScheduleFragment.class).getView().findViewById(R.id.recyclerView);
        MyJzvdStd player = s.findViewById(R.id.video_player);
        clickRow(rows, 2);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        lay(s);
        // Confirms that the playing section's row has no holder, so saving and advancing must work
        // while the row is off screen.
        assertNull(rows.findViewHolderForAdapterPosition(2));
        player.onAutoCompletion();
        settle();
        assertEquals("1", StubServer.s(progress("2"), "isfin"));
        assertEquals("http://127.0.0.1:1/v/3.mp4", player.jzDataSource.getCurrentUrl());
    }

    @Test
    public void secondRatingIsRefusedAndTheScreenStays() {
        CourseRatingActivity r = TestSupport.start(CourseRatingActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CourseRatingActivity.class)
                .putExtra("course_id", "1").putExtra("course_name", "开场话术"));
        // The first rating is sent with text and the star bar left untouched.
        type(r, R.id.edt_content, "第一次");
        click(r, R.id.btn_submit);
        // A new screen is built from the same intent, as if the user came back to rate again.
        r = TestSupport.start(CourseRatingActivity.class, r.getIntent());
        type(r, R.id.edt_content, "第二次");
        click(r, R.id.btn_submit);
        assertEquals("已评价过该课程", toast());
        // A refused rating must leave the screen open.
        assertTrue(!r.isFinishing());
    }

    @Test
    public void questionsAreAskedAnsweredAndLiked() {
        ClassAfterPayingActivity s = study().get();
        ((ViewPager) s.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The question page is index 1 and is laid out after switching to it.
        lay(s);
        View page = frag(s, QuestionAnswerFragment.class).getView();
        RecyclerView rows = page.findViewById(R.id.question_rv);
        assertEquals(List.of("问答详情 (1个提问)"), texts(rows, R.id.reviews_num));
        type(page, R.id.edt_input, "要背稿吗？");
        click(page, R.id.btn_save);
        lay(s);
        // The new question comes first, above the existing one, and the input is emptied after
        // sending.
        assertEquals(List.of("要背稿吗？", "开场要多久？"), texts(rows, R.id.evaluation_reply));
        assertEquals("", ((TextView) page.findViewById(R.id.edt_input)).getText().toString());
        // Row 2 is the older question, since row 0 is the header. Its reply button turns the input
        // into a reply to its asker, named in the hint.
        click(rows.findViewHolderForAdapterPosition(2).itemView, R.id.evaluation_reply_btn);
        assertEquals("回复李导购:", ((TextView) page.findViewById(R.id.edt_input)).getHint().toString());
        type(page, R.id.edt_input, "三分钟");
        click(page, R.id.btn_save);
        lay(s);
        // The reply appears in the nested reply list of that question's row.
        assertEquals(List.of("三分钟"), texts(rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.evaluation_reply_rv), R.id.reply_content));
        click(rows.findViewHolderForAdapterPosition(2).itemView, R.id.evaluation_like_btn);
        lay(s);
        assertEquals(List.of("点赞", "1人点赞"), texts(rows, R.id.evaluation_like_btn));
        // The like is stored against question id 1, which ties row 2 to question 1.
        assertEquals("1", StubServer.s(server.all("question_likes").get(0).getAsJsonObject(), "question_id"));
    }

    @Test
    public void notesListOnlyMineAndAddOne() {
        ClassAfterPayingActivity s = study().get();
        ((ViewPager) s.findViewById(R.id.viewPager)).setCurrentItem(2);
        lay(s);
        View page = frag(s, NotesFragment.class).getView();
        RecyclerView rows = page.findViewById(R.id.nots_rv);
        assertEquals(List.of("笔记详情 (1条记录)"), texts(rows, R.id.reviews_num));
        assertEquals(List.of("先微笑"), texts(rows, R.id.tv_content));
        // Save stays disabled while the input is empty.
        assertTrue(!page.findViewById(R.id.btn_save).isEnabled());
        type(page, R.id.edt_input, "多提问");
        click(page, R.id.btn_save);
        lay(s);
        assertEquals(List.of("多提问", "先微笑"), texts(rows, R.id.tv_content));
    }

    @Test
    public void anotherUserSeesHisOwnProgressAndNotes() {
        // The second login comes before the screen opens; the progress and notes checked below are
        // this user's, not user 1's.
        TestSupport.login("13800000002", "654321");
        ClassAfterPayingActivity s = study().get();
        assertEquals(List.of("0%"), texts(frag(s, ScheduleFragment.class).getView().findViewById(R.id.recyclerView), R.id.schedule_tv));
        ((ViewPager) s.findViewById(R.id.viewPager)).setCurrentItem(2);
        lay(s);
        assertEquals(List.of("多倾听"), texts(frag(s, NotesFragment.class).getView().findViewById(R.id.nots_rv), R.id.tv_content));
    }
}
