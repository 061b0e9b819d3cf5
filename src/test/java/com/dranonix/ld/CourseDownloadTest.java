/*
 * Exercises downloading a course's section videos from the download list reached through the study
 * screen, with storage permission granted and with it denied. setUp points every section's video
 * at an image the stub server serves, so a download fetches real bytes. downloads walks from the
 * detail page through enter and the study screen's download button to the download screen. The
 * granted case starts one row's download and waits for the completion toast. It then checks the
 * file, the folder marker, each row's button and the manager's record.
 */
package com.dranonix.ld;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dranonix.ld.activity.train365.ClassAfterPayingActivity;
import com.dranonix.ld.activity.train365.ClassDetailActivity;
import com.dranonix.ld.activity.train365.CourseDownloadActivity;
import com.dranonix.ld.fragment.course.ScheduleFragment;
import com.dranonix.ld.manager.MyDownloadManager;
import com.dranonix.ld.server.StubServer;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static com.dranonix.ld.CourseCatalogueTest.texts;
import static com.dranonix.ld.CourseDetailTest.detail;
import static com.dranonix.ld.CourseDetailTest.frag;
import static com.dranonix.ld.TestSupport.click;
import static com.dranonix.ld.TestSupport.next;
import static com.dranonix.ld.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** COURSE-19 / CORE-30 download a course's section videos (its button is hidden: pressed as the code wires it). */
@RunWith(RobolectricTestRunner.class)
public class CourseDownloadTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.login("13800000001", "123456");
        // Runs before any screen loads the sections; otherwise the screens would read the original
        // video URLs.
        for (JsonElement s : server.all("sections")) s.getAsJsonObject().addProperty("video", server.url() + "files/head/1.png");
    }

    private CourseDownloadActivity downloads() {
        ClassDetailActivity d = detail("1");
        click(d, R.id.introduce_price_btn);
        ClassAfterPayingActivity s = next(d, ClassAfterPayingActivity.class);
        CourseDetailTest.lay(s);
        click(frag(s, ScheduleFragment.class).getView(), R.id.btn_download);
        return next(s, CourseDownloadActivity.class);
    }

    @Test
    public void sectionDownloadsIntoTheFolderAndRecordsTheCourse() {
        // Granted before the screen opens; without it the screen requests the permission, as the
        // denied test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Ids 90 and 9 share a prefix. After section 90 downloads, row 1 (id 9) must still show
        // its button, so downloaded sections are matched on the whole id.
        server.all("sections").get(0).getAsJsonObject().addProperty("id", "90");
        server.all("sections").get(1).getAsJsonObject().addProperty("id", "9");
        CourseDownloadActivity a = downloads();
        RecyclerView rows = a.findViewById(R.id.download_rv);
        assertEquals(List.of("问候", "破冰", "引导"), texts(rows, R.id.download_name));
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.download_start).performClick();
        // The download runs off the main thread, so waitFor polls for the completion toast. That
        // toast names the file after the section name plus the URL's .png extension.
        TestSupport.waitFor(() -> ShadowToast.showedToast("问候.png下载完成"));
        // A second toast follows once no task is left.
        assertEquals("所有下载任务已结束", toast());
        File file = new File(com.dranonix.ld.app.Constants.FILE_DIR_DATA, "问候.png");
        assertTrue(file.length() > 0);
        // A .nomedia file keeps the folder's files out of the media scanner.
        assertTrue(new File(com.dranonix.ld.app.Constants.FILE_DIR_DATA, ".nomedia").exists());
        // Laid out again so the rows rebind with the finished state.
        CourseDetailTest.lay(a);
        assertEquals(View.GONE, rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.download_start).getVisibility());
        assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.download_start).getVisibility());   // section 9 is not 90
        // The download manager answers the query "1", "1" with a stored record.
        assertNotNull(MyDownloadManager.getInstance().queryDownload("1", "1"));
    }

    @Test
    public void deniedStorageIsTold() {
        CourseDownloadActivity a = downloads();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // The permission result is fed in by hand, with request code 1 and a denial, because no
        // dialog is shown under Robolectric.
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("权限被禁止，无法下载文件！", toast());
    }
}
