/*
 * Drives the online-school course list and the course search screen against the stub server. It
 * checks the rows each screen shows after tab filtering, sorting, refreshing and typing, and the
 * extras a tapped row sends to the detail screen. Each test gets a fresh stub server and a
 * logged-in user from setUp, then starts the screen and acts on it through TestSupport helpers. It
 * reads row text back with texts, which lays the list out first so its rows are bound.
 */
package com.dranonix.ld;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dranonix.ld.activity.train365.ClassDetailActivity;
import com.dranonix.ld.activity.train365.ClassSearchActivity;
import com.dranonix.ld.activity.train365.OnlineSchoolActivity;
import com.dranonix.ld.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.dranonix.ld.TestSupport.click;
import static com.dranonix.ld.TestSupport.clickRow;
import static com.dranonix.ld.TestSupport.next;
import static com.dranonix.ld.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** COURSE-2 catalogue, COURSE-3 search. */
@RunWith(RobolectricTestRunner.class)
public class CourseCatalogueTest {
    /**
     * The stub server of the current test, replaced by setUp before every test.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.login("13800000001", "123456");
    }

    /** The text of the view with the id in each row of the list, laid out in a window's size. */
    static List<String> texts(RecyclerView list, int id) {
        // 1 << 30 is MeasureSpec.EXACTLY, and << binds tighter than |, so each axis is pinned to
        // exactly 1080 by 5000 pixels. Without a measure and layout pass the RecyclerView binds no
        // view holders and every row would be skipped.
        list.measure(1080 | 1 << 30, 5000 | 1 << 30);
        list.layout(0, 0, 1080, 5000);
        List<String> out = new ArrayList<>();
        // Rows with no bound holder, such as those below the 5000-pixel height, or without the
        // view are skipped, so the result can be shorter than getItemCount.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            TextView t = h == null ? null : h.itemView.findViewById(id);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    @Test
    public void catalogueFiltersByTypeSortsAndRefreshes() {
        OnlineSchoolActivity a = start(OnlineSchoolActivity.class, new Intent(RuntimeEnvironment.getApplication(), OnlineSchoolActivity.class));
        RecyclerView list = a.findViewById(R.id.online_content_rv), tabs = a.findViewById(R.id.online_tab_rv);
        assertEquals(List.of("开场话术", "价格谈判", "电话话术", "门店排班"), texts(list, R.id.content_name));
        assertEquals("120人学过", texts(list, R.id.join_num).get(0));
        // Only the first three tab labels are compared; subList also fails the test if fewer than
        // three are bound.
        assertEquals(List.of("销售", "管理", "其他"), texts(tabs, R.id.tab_name).subList(0, 3));
        clickRow(tabs, 0);
        assertEquals("话术", ((TextView) a.findViewById(R.id.child_tab)).getText().toString());
        assertEquals(List.of("开场话术", "电话话术"), texts(list, R.id.content_name));
        // The newest-first sort reorders only the two courses the chosen tab left in the list.
        click(a, R.id.up_to_date);
        assertEquals(List.of("电话话术", "开场话术"), texts(list, R.id.content_name));
        clickRow(tabs, 1);
        assertEquals(List.of("门店排班"), texts(list, R.id.content_name));
        clickRow(tabs, 2);
        assertEquals(0, list.getAdapter().getItemCount());
        // Refresh is called directly, and settle lets its reload finish. It clears the chosen
        // sub-tab and brings back all four courses, in a different order from the start.
        a.onRefresh();
        TestSupport.settle();
        assertEquals("", ((TextView) a.findViewById(R.id.child_tab)).getText().toString());
        assertEquals(List.of("电话话术", "价格谈判", "门店排班", "开场话术"), texts(list, R.id.content_name));
        click(a, R.id.score);                                      // score, high to low
        assertEquals(List.of("开场话术", "价格谈判"), texts(list, R.id.content_name).subList(0, 2));
        // A second press reverses the score order, so the course that led at index 0 now sits
        // last, at index 3, and is the row tapped next.
        click(a, R.id.score);
        assertEquals("开场话术", texts(list, R.id.content_name).get(3));
        clickRow(list, 3);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ClassDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("course_id"));
        // The price travels as a string extra beside the id; this course's is "0".
        assertEquals("0", detail.getStringExtra("price"));
    }

    @Test
    public void searchFindsByKeywordAfterTyping() {
        OnlineSchoolActivity a = start(OnlineSchoolActivity.class, new Intent(RuntimeEnvironment.getApplication(), OnlineSchoolActivity.class));
        click(a, R.id.btn_search);
        ClassSearchActivity s = next(a, ClassSearchActivity.class);
        RecyclerView grid = s.findViewById(R.id.rv);
        // Before any typing, the grid holds all four courses.
        assertEquals(4, grid.getAdapter().getItemCount());
        TestSupport.type(s, R.id.search_edt, "话术");
        // Moves the clock on by 600 ms before settling, so work the search screen posts with a
        // delay after typing gets to run.
        TestSupport.pass(Duration.ofMillis(600));
        TestSupport.settle();
        assertEquals(List.of("开场话术", "电话话术"), texts(grid, R.id.search_name));
        clickRow(grid, 1);
        Intent detail = shadowOf(s).getNextStartedActivity();
        // Row 1 of the filtered grid opens course id 4, so the id comes from the course and not
        // from the row's position.
        assertEquals("4", detail.getStringExtra("course_id"));
    }
}
