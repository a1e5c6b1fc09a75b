package cn.velnorex.mobile.recreation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;

import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.recreation.utils.UtilNetwork;

import internal.org.apache.http.entity.mime.MultipartEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The part's form request and upload helpers. */
@RunWith(RobolectricTestRunner.class)
public class UtilNetworkTest extends AppTest {
    /**
     * The busy message as the recorder stores it when onFail runs on the main looper.
     */
    static final String BUSY = "main 服务器繁忙，请稍候再试.....";

    // A request or an upload to a server that can't be reached fails once, on the main thread.
    @Test
    public void unreachableServerFailsOnce() throws Exception {
        // A thread-safe list, since callbacks may come from a worker thread while await polls it.
        List<String> calls = new CopyOnWriteArrayList<String>();
        UtilNetwork.OnReceive onReceive = new UtilNetwork.OnReceive() {
            public void onSuccess(String result) {
                calls.add("success " + result);
            }

            public void onFail(String message) {
                calls.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "worker ") + message);
            }
        };
        UtilNetwork.getInstance().request("http://127.0.0.1:8788/", new ArrayList<NameValuePair>(), onReceive);
        await(() -> calls.contains(BUSY));
        // requestEntity takes an Activity, so a bare one is built and set up.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UtilNetwork.getInstance().requestEntity(activity, "http://127.0.0.1:8788/", new MultipartEntity(), onReceive);
        // A last entry from a worker thread keeps the wait going, so the assertion below still
        // sees it.
        await(() -> calls.size() > 1 && !calls.get(calls.size() - 1).startsWith("worker"));
        // Exactly two entries, both on the main thread: any success, extra failure or
        // worker-thread call fails the test.
        assertEquals(Arrays.asList(BUSY, BUSY), calls);
    }
}
