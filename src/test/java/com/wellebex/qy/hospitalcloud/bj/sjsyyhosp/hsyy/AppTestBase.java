/*
 * Serves as the base for Robolectric tests. Before each test it starts a HospitalServer on the
 * port the app reads from its Ioc configuration, so the app's own requests reach it, and it stops
 * the server afterwards. The static helpers drive screens through the main looper: await polls a
 * condition, next turns the last started intent into a created activity, and find and texts read
 * what is shown. des encrypts the way HsMedDes decrypts, so tests can build encrypted answers.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.wellebex.hospitalserver.HospitalServer;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.MainActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.login.SigninActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.PreferUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Starts the hospital server stand-in on the app's configured port and drives screens as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected HospitalServer server;

    @Before
    public void startServer() throws Exception {
        server = HospitalServer.start(Integer.parseInt(Ioc.getIoc().getConfigValue("server_port")));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until cond holds: answers come from worker threads. */
    public static void await(BooleanSupplier cond) {
        // There is a five-second limit. Each round first runs the queued main-looper work, so
        // callbacks posted from worker threads are handled before cond is checked.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                // The short sleep leaves worker threads time to finish their requests between
                // rounds.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The launcher, once it holds the server's key. */
    public static MainActivity launch() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The key arrives later through getAppConfig's callback; waiting for it lets the screens
        // opened next decrypt their answers.
        await(() -> !PreferUtils.getPrefString(main, "keyvalue", "").isEmpty());
        return main;
    }

    /** The screen that from started last, created from its intent. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        // The wait only peeks, so the intent stays in place; get then removes it, so the next call
        // sees the following start.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the caught intent gives the screen the extras it was started with; the
        // extra idle runs the work it posted while starting.
        T screen = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Opens a screen the way BaseActivity.openActivity does. */
    public static <T extends Activity> T open(Activity from, Class<T> cls, int module, String data) {
        ((com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.base.BaseActivity) from)
                .openActivity(((com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.base.BaseActivity) from)
                        .makeStyle(cls, module, "t", "back", "返回", null, null), data);
        return next(from, cls);
    }

    /** Signs in through the sign-in stand-in that CommonManager.gotoSignin opens. */
    public static void signIn(Activity from) {
        SigninActivity s = next(from, SigninActivity.class);
        // Fills the first shown EditText and clicks the first shown Button, so the sign-in layout
        // decides which fields those are.
        find(s, EditText.class).get(0).setText("u1001");
        find(s, Button.class).get(0).performClick();
    }

    public static <V extends View> List<V> find(Activity a, Class<V> type) {
        List<V> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), type, out);
        return out;
    }

    private static <V extends View> void collect(View v, Class<V> type, List<V> out) {
        // isShown also checks the parents, so views inside a hidden or gone parent are skipped.
        if (type.isInstance(v) && v.isShown()) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
        }
    }

    /** The texts a person sees on the screen, in order. */
    public static String texts(Activity a) {
        StringBuilder sb = new StringBuilder();
        for (TextView t : find(a, TextView.class)) {
            // Empty texts are dropped, and each kept text ends with a newline, so tests can match
            // several lines in a row.
            if (t.getText().length() > 0) sb.append(t.getText()).append('\n');
        }
        return sb.toString();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** text encrypted as the server encrypts its answers. */
    public static String des(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // The key is built as in HsMedDes.decDes: the first 8 UTF-8 bytes, padded with zero bytes.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(UTF_8), 8), "DES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(UTF_8)));
    }
}
