/*
 * Starts PermissionActivity directly and checks its two actions: the follow button, which only
 * shows a toast when WeChat is missing, and the video link, which opens WebViewActivity on the
 * tutorial page under RELEASE_HOST.
 */
package com.dranonix.ld;

import android.content.Intent;
import android.webkit.WebView;

import com.dranonix.ld.activity.about.PermissionActivity;
import com.dranonix.ld.activity.about.WebViewActivity;
import com.dranonix.ld.app.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** ABOUT-6: the permission help page (nothing starts it; started directly). */
@RunWith(RobolectricTestRunner.class)
public class CorePermissionHelpTest {

    @Test
    public void followAsksForWeChatAndTheVideoLinkOpensTheTutorial() {
        TestSupport.server();
        PermissionActivity a = TestSupport.start(PermissionActivity.class, new Intent(RuntimeEnvironment.getApplication(), PermissionActivity.class));
        // Nothing is installed in Robolectric's package manager, so following shows the 您还没有安装微信
        // toast and starts no activity.
        TestSupport.click(a, R.id.btn_care);
        assertEquals("您还没有安装微信", TestSupport.toast());
        assertNull(shadowOf(a).peekNextStartedActivity());

        TestSupport.click(a, R.id.layout_video_link);
        // Peek reads the intent without taking it, so next can still start the web activity
        // afterwards; param_mode 2 is what the link sends.
        Intent sent = shadowOf(a).peekNextStartedActivity();
        assertEquals(2, sent.getIntExtra("param_mode", -1));
        WebViewActivity web = TestSupport.next(a, WebViewActivity.class);
        // The web view's last loaded URL is RELEASE_HOST followed by addons/ld/TeachVideo.
        assertEquals(ApiServer.RELEASE_HOST + "addons/ld/TeachVideo", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
