/*
 * Checks the HTTP request layer on three paths. An asynchronous get delivers its answer on the
 * main looper's thread, where the caller runs. A synchronous get to a port where nothing listens
 * fails on the calling thread with status 0 and an error. RequestParams drops null list entries
 * while the remaining entries keep their indices.
 */
package com.c.http.request;

import static org.junit.Assert.*;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.stubserver.StubServer;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BaseHttpRequestTest {

    /** Keeps what reached it and on which thread. */
    static class Answer extends BaseResponseHandler {
        /**
         * -1 until a callback runs, so a real status of 0 can be told apart from no answer.
         */
        volatile int status = -1;
        volatile byte[] body;
        volatile Throwable error;
        volatile Thread thread;

        @Override
        public void onRequestSuccess(int status, Header[] headers, byte[] body) {
            this.status = status;
            this.body = body;
            thread = Thread.currentThread();
        }

        @Override
        public void onRequestFailure(int status, Header[] headers, byte[] body, Throwable error) {
            this.status = status;
            this.error = error;
            thread = Thread.currentThread();
        }
    }

    @Test
    public void asyncGetAnswersOnTheCallersLooper() throws Exception {
        StubServer.start();
        Answer answer = new Answer();
        new BaseHttpRequest().get(RuntimeEnvironment.getApplication().getString(R.string.server_base_url)
                + "/apps/collections/collections_statistics", answer);
        // The answer arrives only when the main looper is idled: up to 100 rounds of 50 ms real
        // and 50 ms looper time, about five seconds, ending as soon as a callback has set thread.
        for (int i = 0; i < 100 && answer.thread == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertSame(Thread.currentThread(), answer.thread);
        assertEquals(200, answer.status);
        assertEquals(2, new JSONObject(new String(answer.body)).getInt("TotalCollectionsCount"));
    }

    @Test
    public void requestThatGetsNoAnswerFailsWithStatusZero() throws Exception {
        int port;
        // Port 0 binds a free port; closing the socket right away leaves nothing listening there,
        // so the request gets no answer.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Answer[] answers = new Answer[1];
        // As the statistics poll does: the handler is made on a thread without a Looper.
        Thread caller = new Thread(() -> new SyncHttpRequest().get("http://127.0.0.1:" + port + "/", answers[0] = new Answer()));
        caller.start();
        caller.join();
        Answer answer = answers[0];
        assertSame(caller, answer.thread);
        // 0 stands for no HTTP status at all.
        assertEquals(0, answer.status);
        assertNotNull(answer.error);
    }

    @Test
    public void nullListElementsAreLeftOutOfTheParams() {
        RequestParams params = new RequestParams();
        params.stringParams = new ConcurrentHashMap();
        params.objectParams = new ConcurrentHashMap(Collections.singletonMap("ids", Arrays.asList("a", null, "c")));
        // Indices are kept: c stays ids[2] and no ids[1] is written.
        assertEquals("[ids[0]=a, ids[2]=c]", params.buildNameValuePairs().toString());
    }
}
