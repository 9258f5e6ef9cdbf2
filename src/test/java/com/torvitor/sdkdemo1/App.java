package com.torvitor.sdkdemo1;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/**
 * Drives the app as a user would under Robolectric, against the backend replacement. Test classes extend it:
 * each test gets a fresh server, with the home tab's popup ad already seen.
 */
public class App {
    public static StubServer server;
    public static final ByteArrayOutputStream log = new ByteArrayOutputStream();

    /** Starts the backend replacement on a free port, points the app at it, grants the asked permissions. */
    public static StubServer serve(PrintStream out) throws IOException {
        // Reset so sms() and pages() see only this test's lines.
        log.reset();
        org.robolectric.shadows.ShadowLog.stream = out;
        // With no stream the log goes to the buffer, as UTF-8 so Chinese text survives.
        server = StubServer.load(out != null ? out : new PrintStream(log, true, "UTF-8"));
        // Port 0 lets the system pick a free port. The URL is set before any screen opens.
        AppConfig.URL = server.start(0);
        com.torvitor.sdkdemo1.video.BuildVars.HOST = AppConfig.URL;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return server;
    }

    @Before
    public void serveTest() throws IOException {
        serve(null);
        // Marks the popup ad as seen so it does not cover the screens.
        MyApplication.sharedPreferences2.edit().putString("csh_gg", "done").commit();
    }

    /** Lets the answers still on their way land while the test's app is there. */
    @After
    public void stopTest() {
        // Waits for calls in flight so their callbacks don't land in the next test, then runs what
        // they posted, then stops.
        run(5000, () -> com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().getDispatcher().getRunningCallCount() == 0);
        shadowOf(getMainLooper()).idle();
        server.stop();
    }

    public static String log() {
        return new String(log.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Runs the main looper, the clock going on, until done holds (true) or ms of real time pass (false). */
    public static boolean run(long ms, BooleanSupplier done) {
        // Real time, because the server answers on real threads that the looper clock does not
        // drive.
        long end = System.currentTimeMillis() + ms;
        while (true) {
            // Each step moves the looper clock 50 ms, so delays and countdowns run faster than
            // real time.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The short sleep gives network threads time to answer.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the activity to start another and returns its intent. */
    public static Intent started(final Activity from) {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity() consumes the intent, so each started screen is seen once.
        if (!run(10000, () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null)) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return started[0];
    }

    /** Waits for the activity to start another and opens that one. */
    public static Activity next(final Activity from) {
        Intent intent = started(from);
        try {
            // Opened with the started intent so its extras arrive.
            return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the looper 100 ms so immediate effects such as toasts happen.
        run(100, () -> false);
    }

    public static String toast() {
        // valueOf gives "null" when there is no toast, so equals() calls never throw.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** The SMS code the server last wrote to its log for the phone. */
    public static String sms(String phone) {
        // The last match wins, so a resent code replaces the earlier one; null when none was sent.
        Matcher m = Pattern.compile("SMS to " + phone + ": (\\d+)").matcher(log());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** Logs in on the login screen (the agreement accepted before) and returns the screen that follows. */
    public static Activity login(String username, String password) {
        MyApplication.sharedPreferences2.edit().putString("xuanzhong", "1").commit();
        Activity login = open(com.torvitor.sdkdemo1.activity.LoginActivity.class, new Intent());
        type(login, R.id.username, username);
        type(login, R.id.password, password);
        click(login, R.id.button_login);
        return next(login);
    }

    /** The fragment's countdown thread (its field "thread"), or null. */
    public static Thread thread(Object fragment) {
        try {
            java.lang.reflect.Field field = fragment.getClass().getDeclaredField("thread");
            field.setAccessible(true);
            return (Thread) field.get(fragment);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** How many requests to the path the server logged asking for that page. */
    public static int pages(String path, int page) {
        // Counts request bodies carrying "page" as the text "n".
        Matcher m = Pattern.compile(path + " [^\\n]*\"page\":\"" + page + "\"").matcher(log());
        int n = 0;
        while (m.find()) {
            n++;
        }
        return n;
    }

    /** The dialog showing last, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts of the visible text views under the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // INVISIBLE and GONE subtrees are skipped whole.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
