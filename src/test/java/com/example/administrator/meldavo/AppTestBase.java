package com.example.administrator.meldavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import jcserver.JcServer;
import meldavo.model.User;
import meldavo.utils.BasicUtils.Consts;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the backend stand-in on the proxy port when it isn't running, resets its data and the user before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static JcServer server;
    static HttpServer other;

    @Before
    public void startServer() {
        if (other != null) {
            other.stop(0);
            other = null;
        }
        if (server == null) {
            server = JcServer.start(Integer.getInteger("http.proxyPort"));
        }
        server.reset();
        Consts.currentUser = new User();
    }

    /** Stops the stand-in until the next test, so that requests can't connect. */
    static void stopServer() {
        server.stop();
        server = null;
    }

    /** Puts a server that answers every request with this body in the stand-in's place until the next test. */
    static void answerEveryRequestWith(String body) throws IOException {
        stopServer();
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        other = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
        other.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        other.start();
    }

    static boolean loading() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    /** Sets the user the way LoginActivity does after a successful login. */
    static void loginAs(String phone, String name, String signFlag) {
        Consts.currentUser.phone = phone;
        Consts.currentUser.name = name;
        Consts.currentUser.picturePath = "null";
        Consts.currentUser.signFlag = signFlag;
        Consts.currentUser.loginType = "au";
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lets the pull-to-refresh handlers' one-second delays pass. */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A vertical drag on the view, as a finger pulling down (dy > 0) or up (dy < 0). */
    static void drag(View view, float dy) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static JSONObject user(String phone) throws Exception {
        JSONArray users = server.data().getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (phone.equals(users.getJSONObject(i).getString("phone"))) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    /** Lays the list out tall enough for every row, so it can't scroll and a pull up loads more. */
    static void layOut(ListView lv) {
        lv.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 20000);
    }

    /** From page 1's 10 rows a pull up loads page 2, which must reach the list through its adapter's notification. */
    static void pullUpForPageTwo(ListView lv, View refreshLayout) throws Exception {
        assertEquals(10, lv.getCount());
        layOut(lv);
        synchronized (server) { // the reply waits until idleFor is over, so only a later idle can run it
            drag(refreshLayout, -100);
            idleFor(1000);
        }
        // The reply's rows join the list on the main thread, not while the list may be laid out.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(10, lv.getAdapter().getCount());
        waitFor(() -> lv.getCount() == 12);
        layOut(lv);
        assertEquals(12, lv.getChildCount());
    }
}
