/*
 * Robolectric tests that drive the avatar and feedback screens against a local StubServer, then
 * check both the bytes stored in server.objects and the records the app saved. Before each test,
 * setUp points OOSManager at the server and logs in, and the NumericOnly shadow decides which host
 * strings count as numeric addresses. The answer helper hands results back to the gallery and crop
 * requests. The jpeg helper writes small real images to disk, and the field helper reads private
 * activity state such as the recorder and the recording's bean.
 */
package com.dranonix.ld;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.InetAddresses;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.dranonix.ld.activity.mine.ImagePreviewActivity;
import com.dranonix.ld.activity.mine.MineActivity;
import com.dranonix.ld.activity.mine.SuggestionActivity;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.manager.OOSManager;
import com.dranonix.ld.model.FileBean;
import com.dranonix.ld.utils.RecorderUtil;
import com.google.gson.JsonArray;
import com.dranonix.ld.server.StubServer;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static com.dranonix.ld.TestSupport.click;
import static com.dranonix.ld.TestSupport.settle;
import static com.dranonix.ld.TestSupport.toast;
import static com.dranonix.ld.TestSupport.waitFor;
import static com.dranonix.ld.server.StubServer.s;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CORE-32 uploads to object storage, MINE-02 avatar, MINE-45 feedback photos. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OssTest.NumericOnly.class)
public class OssTest {
    @Implements(InetAddresses.class)
    public static class NumericOnly {
        @Implementation
        protected static boolean isNumericAddress(String address) {
            return address.matches("[0-9.]+") || address.contains(":");
        }
    }

    /**
     * A new server comes from TestSupport.server() before each test. Its objects map holds
     * uploaded bodies by object key, and its tables hold the rows the app writes.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // the SDK sends an IP endpoint a null Host header (OOSManager sets no ClientConfiguration.ipWithHeader),
        // so the stand-in is named by host name: the SDK then puts to "/<object>" as to a bucket's own domain
        // (Robolectric takes any name that resolves for a numeric address; NumericOnly answers as a device does)
        OOSManager.P_ENDPOINT = server.url().replace("127.0.0.1", "localhost").replaceFirst("/$", "");
        // This is the phone number whose users row the avatar test later reads for the saved
        // headimg key.
        TestSupport.login("13800000001", "123456");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newAvatarIsUploadedAndSaved() throws Exception {
        MineActivity m = TestSupport.start(MineActivity.class, new Intent(RuntimeEnvironment.getApplication(), MineActivity.class));
        click(m, R.id.riv_mine_img);
        TestSupport.tapInDialog("相册");
        File picked = jpeg(new File(m.getCacheDir(), "picked.jpg"));
        // Delivers the gallery pick to the request that the dialog tap started.
        answer(m, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The crop request is only peeked, not taken, so answer can still take it next. Its output
        // URI is where the cropper would have written.
        Intent crop = shadowOf(m).peekNextStartedActivityForResult().intent;
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // No cropper runs here, so the cropped file is written by hand at the output path before
        // the crop result is answered.
        jpeg(new File(out.getPath()));
        answer(m, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        // The preview request is kept so its result can be delivered by hand once the save menu
        // item has set it.
        Intent asked = shadowOf(m).peekNextStartedActivityForResult().intent;
        ImagePreviewActivity p = TestSupport.next(m, ImagePreviewActivity.class);
        shadowOf(p).clickMenuItem(R.id.add_save);
        shadowOf(m).receiveResult(asked, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        // The key is "headimg/" plus the crop file's name; for an output path ending in "/x.jpg"
        // it is "headimg/x.jpg".
        String key = "headimg/" + out.getLastPathSegment();
        // waitFor repeats its check until the success toast is showing, since the upload result
        // may arrive later.
        waitFor(() -> "修改成功".equals(toast()));
        assertArrayEquals(java.nio.file.Files.readAllBytes(new File(out.getPath()).toPath()), server.objects.get(key));
        assertEquals(key, s(server.find("users", u -> s(u, "tel").equals("13800000001")), "headimg"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void feedbackSendsItsPhotoAndRecording() throws Exception {
        SuggestionActivity f = TestSupport.start(SuggestionActivity.class, new Intent(RuntimeEnvironment.getApplication(), SuggestionActivity.class));
        TestSupport.type(f, R.id.edt_suggestion, "地砖样品太少");
        click(f, R.id.iv_add_photo);
        TestSupport.tapInDialog("相册");
        answer(f, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(new File(f.getCacheDir(), "shop.jpg")))));
        click(f, R.id.iv_start_record);
        // The recorder's private field gives the path it records to. Writing a nine-byte body
        // there gives the upload a non-empty file.
        File voice = new File(((RecorderUtil) field(f, "recorder")).getFilePath());
        voice.getParentFile().mkdirs();
        Files.write(voice.toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        // Waits just over one second, so the recording passes the minimum length that the next
        // test shows being refused.
        Thread.sleep(1100);
        click(f, R.id.iv_end_record);
        // The first adapter item is the bean of the attached photo.
        FileBean photo = ((BaseViewAdapter<FileBean>) ((RecyclerView) f.findViewById(R.id.recyclerView)).getAdapter()).getData().get(0);
        // Both uploads are done once the photo bean and the recording bean each have a non-empty
        // file_path.
        waitFor(() -> !TextUtils.isEmpty(photo.getFile_path()) && !TextUtils.isEmpty(((FileBean) field(f, "recordFileBean")).getFile_path()));
        shadowOf(f).clickMenuItem(R.id.textview);
        settle();
        assertEquals("亲，你的宝贵意见及建议已经收到，我们会第一时间处理，谢谢！", toast());
        assertTrue(f.isFinishing());
        // The first saved feedback row must list both files, and each path must be a key that the
        // server stored.
        JsonArray sent = server.all("feedback").get(0).getAsJsonObject().getAsJsonArray("file_list");
        assertEquals(2, sent.size());
        for (int i = 0; i < 2; i++) assertTrue(server.objects.containsKey(s(sent.get(i).getAsJsonObject(), "file_path")));
        // The photo's key is "feedback/" plus the picked file's name, and it comes first in
        // file_list.
        assertEquals("feedback/shop.jpg", s(sent.get(0).getAsJsonObject(), "file_path"));
    }

    @Test
    public void feedbackNeedsARecordingOfAtLeastASecond() {
        SuggestionActivity f = TestSupport.start(SuggestionActivity.class, new Intent(RuntimeEnvironment.getApplication(), SuggestionActivity.class));
        TestSupport.type(f, R.id.edt_suggestion, "只有文字");
        // Text alone is refused; a recording is required.
        shadowOf(f).clickMenuItem(R.id.textview);
        assertEquals("请输入语言后提交", toast());
        click(f, R.id.iv_start_record);
        // Ending at once, with no time passing, gives the too-short toast and leaves no recording.
        click(f, R.id.iv_end_record);
        assertEquals("录音过短，请重试", toast());
        shadowOf(f).clickMenuItem(R.id.textview);
        assertEquals("请输入语言后提交", toast());
        // After both refusals nothing is uploaded or saved, and the screen stays open.
        assertTrue(server.objects.isEmpty() && server.all("feedback").size() == 0 && !f.isFinishing());
    }

    /**
     * Reads a field declared on the object's runtime class only. An inherited field or a wrong
     * name is rethrown as IllegalStateException.
     */
    private static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(Activity a, int code, Intent data) {
        // getNextStartedActivityForResult takes the oldest pending request, so each call answers
        // the request just made. settle then runs the work that the result posts.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, code, data);
        settle();
    }

    /**
     * Overwrites f with a 40x40 bitmap compressed as JPEG at quality 90, then returns the same
     * file so calls can be chained.
     */
    private static File jpeg(File f) throws Exception {
        try (FileOutputStream o = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        return f;
    }
}
