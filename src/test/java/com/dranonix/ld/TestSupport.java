package com.dranonix.ld;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranonix.ld.app.ApiServer;
import com.dranonix.ld.callback.JsonCallback;
import com.dranonix.ld.manager.UserManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.UserInfo;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.OOSManager;
import com.dranonix.ld.server.StubServer;
import com.lzy.okgo.OkGo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The stand-in server, the app pointed at it, and waiting for the network under Robolectric. */
public final class TestSupport {
    public static final StubServer SERVER = new StubServer();
    private static String url;
    private static NetworkInfo network;

    private TestSupport() {
    }

    /** Starts the server once, resets it to the seed and points every host of the app at it. */
    public static StubServer server() {
        try {
            if (url == null) url = SERVER.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        SERVER.reset();
        ApiServer.RELEASE_HOST = url;
        ApiManager.IMG_HOST = url;
        ApiManager.RES_HOST = url;
        ApiManager.COURSE_HOST = url;
        ApiManager.IMAGES_HOST = url;
        OOSManager.P_ENDPOINT = url.substring(0, url.length() - 1);
        return SERVER;
    }

    /** No network: the app's host does not resolve and no network is active, until online(). */
    public static void offline() {
        network = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        ApiServer.RELEASE_HOST = "http://offline.invalid/";
    }

    /** The network and the server's host as they were before offline(). */
    public static void online() {
        if (network != null) shadowOf(connectivity()).setActiveNetworkInfo(network);
        network = null;
        ApiServer.RELEASE_HOST = url;
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Keeps what a manager call's callback receives; subclassed with the answer's type, as the screens do. */
    public abstract static class Got<T> extends JsonCallback<T> {
        private T body;

        @Override
        public void onSuccess(Response<T> response) {
            body = response.body();
        }

        public T await() {
            waitFor(() -> body != null);
            return body;
        }
    }

    /** Runs the main looper until the condition holds, while OkHttp answers; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (true) {
            main.idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Until no request is in flight and what they posted to the main thread has run. */
    public static void settle() {
        waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main looper (countdowns, delayed posts). */
    public static void pass(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** Lets a second of frames run, drawing each as a device does (drawer slides settle in draw). */
    public static void frames(Activity a) {
        View decor = a.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            pass(Duration.ofMillis(16));
            decor.draw(canvas);
        }
        settle();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return a;
    }

    /** Starts the activity the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return start(type, intent);
    }

    /** A user logged in through the app's own login call, kept as the app keeps it. */
    public static UserInfo login(String account, String password) {
        UserInfo[] got = new UserInfo[1];
        UserManager.getInstance().login(account, password, "test-device", new JsonCallback<BaseRespone<UserInfo>>() {
            @Override
            public void onSuccess(Response<BaseRespone<UserInfo>> response) {
                got[0] = response.body().data;
                UserManager.getInstance().setUserInfo(got[0]);
            }
        });
        waitFor(() -> got[0] != null);
        return got[0];
    }

    /** Lays the list out in the window's size and taps the row at the adapter position. */
    public static void clickRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    /** Taps the view showing the text in the latest dialog (a picker's submit, a dialog button). */
    public static void tapInDialog(String text) {
        View found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (found == null) fail("no \"" + text + "\" in the dialog");
        found.performClick();
        settle();
    }

    /** The first view, depth first, that shows the text, or null. */
    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }
}
