package cn.velnorex.mobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.velnorex.mobile.install.http.HttpUtil;
import cn.velnorex.mobile.install.util.UtilPreference;

import com.loopj.android.http.AsyncHttpClient;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/**
 * Base of the app's tests: the server stand-in runs for each test class, with fresh state. Each test
 * ends only when every HTTP request that it set off (the screen's own loads included) has been
 * answered and its reply handled, so that no late reply lands in the next test's looper.
 */
public abstract class AppTest {
    protected static StubServer server;
    /** Requests of the app's HTTP client that have been sent and not yet answered. */
    private static final AtomicInteger pending = new AtomicInteger();

    @Before
    public void countRequests() throws Exception {
        // The app's one client is a static field of HttpUtil, reached by reflection; its pool is
        // swapped once and kept for later tests, since the count is static too.
        AsyncHttpClient client = ReflectionHelpers.getStaticField(HttpUtil.class, "client");
        if (!(client.getThreadPool() instanceof CountingPool)) {
            client.setThreadPool(new CountingPool());
        }
    }

    @After
    public void awaitAllReplies() {
        // Both checks are needed: a finished request may still have posted its reply to the main
        // looper.
        await(() -> pending.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The HTTP client's threads, counting the requests that are still running. */
    private static class CountingPool extends ThreadPoolExecutor {
        CountingPool() {
            // No core threads and a SynchronousQueue: each request gets a thread at once, so
            // requests never wait behind one another.
            super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        }

        @Override
        public void execute(Runnable request) {
            // Counted before handing over, so pending can't read 0 between submission and start.
            pending.incrementAndGet();
            super.execute(() -> {
                try {
                    request.run();
                } finally {
                    pending.decrementAndGet();
                }
            });
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, as replies come in; fails after 10 s. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The main looper runs only when told to; idling it handles the replies that the HTTP
            // threads have posted.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition met at the deadline still passes.
            if (System.currentTimeMillis() > end) {
                fail("no reply in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts that a view shows, in order, each followed by "|". */
    protected static String texts(View v) {
        StringBuilder out = new StringBuilder();
        texts(v, out);
        return out.toString();
    }

    /** The texts shown in row i of a list, laid out as the screen does. */
    protected static String row(AbsListView list, int i) {
        // populateItems creates the row views; getChildAt counts visible rows, hence the offset by
        // the first visible position.
        shadowOf(list).populateItems();
        return texts(list.getChildAt(i - list.getFirstVisiblePosition()));
    }

    private static void texts(View v, StringBuilder out) {
        // Hidden views and all their children add nothing.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            // Empty texts add nothing, so a row showing "A" and an empty field gives "A|".
            if (((TextView) v).getText().length() > 0) {
                out.append(((TextView) v).getText()).append('|');
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** How the stand-in got the path's last request: method, over TLS or not, raw query ("POST true null"). */
    protected static String sent(String path) {
        StubServer.Request r = server.last.get(path);
        return r.method + " " + r.tls + " " + r.query;
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores preferences as a caller (the login) leaves them: key, value, key, value, ... */
    protected static void prefs(String... keyValues) {
        // Arguments come in pairs; an odd count throws at the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            UtilPreference.saveString(context(), keyValues[i], keyValues[i + 1]);
        }
    }
}
