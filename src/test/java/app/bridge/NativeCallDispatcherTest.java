/*
 * Exercises NativeCallDispatcher under Robolectric, building each dispatcher from an int and a
 * target object and asserting what comes out. One test inserts rows into a store's events table
 * and checks the counts and table contents that later runs leave. Another posts batches to a local
 * HTTP server on a free port. The others cover a container, task callbacks, registration bundles,
 * key-event replies and topic sync. A clock fixed at 1,000,000 ms makes every age and stored time
 * exact.
 */
package app.bridge;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessaging;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import timing.ClockComponent;
import transport.BackendConfig;
import transport.BackendRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NativeCallDispatcherTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * With b() pinned to 1,000,000 ms and a 600,000 ms age limit, the expected counts treat events
     * stamped before 400,000 as too old.
     */
    private final ClockComponent clock = new ClockComponent(12) {
        @Override
        public long b() {
            return 1_000_000L;
        }
    };

    private Object run(int kind, Object payload) {
        return new NativeCallDispatcher(kind, payload).c();
    }

    @Test
    public void eventStoreJobsDropOldEventsReportAndSchedule() {
        h1.h_2 store = new h1.h_2(context, null, clock, new h1.EventStoreSettings(600_000L));
        SQLiteDatabase db = store.a();
        // The cct rows at 100,000 and 399,999 fall before the 400,000 cutoff, while 400,000 does
        // not; the fl row at 1,000 falls before it and 500,000 does not, so 3 rows in all.
        for (Object[] event : new Object[][]{{"cct", 100_000}, {"cct", 399_999}, {"cct", 400_000}, {"fl", 1_000}, {"fl", 500_000}}) {
            ContentValues values = new ContentValues();
            values.put("transport_name", (String) event[0]);
            values.put("timestamp_ms", (Integer) event[1]);
            db.insert("events", null, values);
        }
        assertEquals(3, run(10, store));
        d1.a_2 metrics = (d1.a_2) run(9, store);
        Map<String, Map<d1.c_2, Long>> dropped = new java.util.HashMap<>();
        // Keyed by log source so the check does not depend on the order in which sources come
        // back.
        metrics.b.forEach(source -> dropped.put(source.logSource, source.dropped));
        assertEquals(Map.of("cct", Map.of(d1.c_2.MESSAGE_TOO_OLD, 2L), "fl", Map.of(d1.c_2.MESSAGE_TOO_OLD, 1L)), dropped);

        g1.WorkScheduler scheduler = new g1.WorkScheduler();
        run(0, new g1.k_2(store, scheduler));
        // Compared as a set since one entry per transport is asserted, not their order.
        assertEquals(Set.of("cct", "fl"), Set.of(scheduler.scheduled.get(0).name, scheduler.scheduled.get(1).name));

        assertNull(run(11, new g1.j_2(store)));
        // One query reads the remaining dropped rows and the stored upload time, expected to be 0
        // and the clock's 1,000,000.
        Cursor cursor = db.rawQuery("SELECT (SELECT COUNT(*) FROM log_event_dropped), last_metrics_upload_ms FROM global_log_event_state", null);
        cursor.moveToFirst();
        assertEquals(0, cursor.getInt(0));
        assertEquals(1_000_000L, cursor.getLong(1));
        cursor.close();
    }

    @Test
    public void postRequestUploadsTheBatchAndReadsTheAnswer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        List<String> received = new ArrayList<>();
        server.createContext("/", exchange -> {
            // Records the key header and the gzip-decoded body; GZIPInputStream throws on a body
            // that is not gzip-compressed.
            received.add(exchange.getRequestHeaders().getFirst("X-Goog-Api-Key") + " "
                    + new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes()));
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/moved")) {
                exchange.getResponseHeaders().add("Location", "http://127.0.0.1/next");
                // Answers 302 with a Location header and length -1, meaning no body.
                exchange.sendResponseHeaders(302, -1);
            } else {
                boolean gzip = path.equals("/gzip");
                if (gzip) {
                    exchange.getResponseHeaders().add("Content-Encoding", "gzip");
                }
                // Length 0 selects chunked transfer so the body can follow the headers; /gzip also
                // marks and compresses the body, so the reader must honour Content-Encoding.
                exchange.sendResponseHeaders(200, 0);
                OutputStream body = gzip ? new GZIPOutputStream(exchange.getResponseBody()) : exchange.getResponseBody();
                // The wait is sent as the string "1234", and the assertions expect it parsed to
                // 1234L.
                body.write("{\"nextRequestWaitMillis\": \"1234\"}".getBytes());
                body.close();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        Y0.c_2 backend = (Y0.c_2) new BackendRegistry(context, new BackendConfig(context, new storage.StoreComponent(12), clock)).getBackend("cct");
        NativeCallDispatcher upload = new NativeCallDispatcher(0, backend);
        Z0.i_2 batch = new Z0.i_2(List.of(Map.of("source", "calls")));
        try {
            Y0.b_2 gzipped = upload.postRequest(new B0.c_2(new URL(base + "/gzip"), batch, "key"));
            assertEquals(200, gzipped.a);
            assertEquals(1234L, gzipped.c);
            // The batch arrives wrapped under logRequest, after the key and a space.
            assertEquals("key {\"logRequest\":[{\"source\":\"calls\"}]}", received.get(0));
            assertEquals(1234L, upload.postRequest(new B0.c_2(new URL(base + "/plain"), batch, null)).c);
            // Without a key the recorded prefix is "null ", which concatenating an absent header
            // also yields.
            assertEquals("null ", received.get(1).substring(0, 5));
            Y0.b_2 moved = upload.postRequest(new B0.c_2(new URL(base + "/moved"), batch, null));
            assertEquals(302, moved.a);
            // The redirect is not followed: the result keeps 302 and the Location URL.
            assertEquals(new URL("http://127.0.0.1/next"), moved.b);
            // A batch whose only entry is a bare Object is expected to come back as 400.
            assertEquals(400, upload.postRequest(new B0.c_2(new URL(base + "/"), new Z0.i_2(List.of(new Object())), null)).a);
        } finally {
            // Stopped in finally so a failing assertion does not leave the server running.
            server.stop(0);
        }
        int closedPort;
        // Closing the socket straight away leaves a port that nothing listens on, so the
        // connection is refused and the expected result is 500.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        assertEquals(500, upload.postRequest(new B0.c_2(new URL("http://127.0.0.1:" + closedPort + "/"), batch, null)).a);
    }

    @Test
    public void factoryBuildsTheHeartbeatControllerFromTheContainer() {
        J1.g_2 app = new J1.g_2("app", "1:2:android:3");
        V1.d_2 storage = new V1.d_2(3);
        g2.b_2 consumer = new g2.b_2() { };
        Executor executor = Runnable::run;
        // The executor is registered under this key, and the same key object is given to both
        // dispatchers.
        M1.r_2 background = new M1.r_2(Deprecated.class, Executor.class);
        C.e_2 container = new C.e_2().add(M1.r_2.a(Context.class), context).add(M1.r_2.a(J1.g_2.class), app)
                .add(M1.r_2.a(V1.d_2.class), storage).add(M1.r_2.a(g2.b_2.class), consumer).add(background, executor);
        V1.c_2 controller = (V1.c_2) new NativeCallDispatcher(0, background).a(container);
        assertSame(context, controller.context);
        assertEquals("YXBw+MToyOmFuZHJvaWQ6Mw", controller.persistenceKey);
        assertSame(storage, controller.storage.get());
        // The registered consumer comes back as a one-element set.
        assertEquals(Set.of(consumer), controller.consumers);
        assertSame(executor, controller.executor);
        // With 1, the very key object that was passed in comes back, not the executor registered
        // under it.
        assertSame(background, new NativeCallDispatcher(1, background).a(container));
    }

    @Test
    public void taskCallbacksFinishIntentsCompleteRequestsAndCancelFutures() {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        e2.C_2.a(context, intent);
        // The static call on the intent leaves the latest wake lock held; the dispatcher built
        // with that intent is expected to release it.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        new NativeCallDispatcher(6, intent).b(new H1.p_2());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        e2.E_2 request = new e2.E_2();
        new NativeCallDispatcher(7, request).b(new H1.p_2());
        assertTrue(request.b.task.c);
        // Scheduled an hour out so it is still pending when the dispatcher cancels it.
        ScheduledFuture<?> future = Executors.newSingleThreadScheduledExecutor().schedule(() -> { }, 1, TimeUnit.HOURS);
        new NativeCallDispatcher(0, future).b(new H1.p_2());
        assertTrue(future.isCancelled());
    }

    private Object registration(boolean complete, boolean canceled, Object result, Exception failure) throws IOException {
        // The task's fields are set straight from the parameters, then the task goes to a
        // dispatcher.
        H1.p_2 task = new H1.p_2();
        task.c = complete;
        task.d = canceled;
        task.e = result;
        task.f = failure;
        return new NativeCallDispatcher(0, new a1.h_2()).d(task);
    }

    private Bundle bundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    @Test
    public void registrationResponsesMapToTokensOrErrors() throws IOException {
        // registration_id and unregistered both return their value as the result.
        assertEquals("token", registration(true, false, bundle("registration_id", "token"), null));
        assertEquals("gone", registration(true, false, bundle("unregistered", "gone"), null));
        // Each row holds a key, a value and the expected message: error RST maps to
        // INSTANCE_ID_RESET, any other error value passes through, and a bundle with neither key
        // gives SERVICE_NOT_AVAILABLE.
        String[][] errors = {{"error", "RST", "INSTANCE_ID_RESET"}, {"error", "TOO_MANY", "TOO_MANY"}, {"other", "x", "SERVICE_NOT_AVAILABLE"}};
        for (String[] error : errors) {
            assertEquals(error[2], assertThrows(IOException.class, () -> registration(true, false, bundle(error[0], error[1]), null)).getMessage());
        }
        assertEquals("SERVICE_NOT_AVAILABLE", assertThrows(IOException.class, () -> registration(true, false, null, null)).getMessage());
        assertThrows(CancellationException.class, () -> registration(true, true, null, null));
        IOException offline = new IOException("offline");
        // An IOException failure is rethrown as the same instance; any other failure is wrapped,
        // with the original as its cause.
        assertSame(offline, assertThrows(IOException.class, () -> registration(true, false, null, offline)));
        IllegalStateException broken = new IllegalStateException();
        assertSame(broken, assertThrows(H1.g_2.class, () -> registration(true, false, null, broken)).getCause());
        // An incomplete task throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> registration(false, false, null, null));
    }

    @Test
    public void keyEventRepliesTellWhetherTheyWereHandled() throws Exception {
        List<Boolean> heard = new ArrayList<>();
        // The listener is wrapped twice, and the outer dispatcher receives the replies.
        NativeCallDispatcher reply = new NativeCallDispatcher(0, new NativeCallDispatcher(0, (U.f) heard::add));
        reply.e(new JSONObject("{\"handled\": true}"));
        reply.e(new JSONObject("{\"handled\": false}"));
        reply.e(new JSONObject("{}"));
        reply.e(null);
        // Only handled=true counts; a missing key and a null reply both report false.
        assertEquals(List.of(true, false, false, false), heard);
    }

    @Test
    public void topicSyncStartsOnlyWhenNeeded() {
        FirebaseMessaging messaging = new FirebaseMessaging();
        e2.z_2 subscriber = new e2.z_2();
        NativeCallDispatcher listener = new NativeCallDispatcher(0, messaging);
        subscriber.h.pending.add("S!news");
        // A pending topic alone leaves g false while messaging is not enabled.
        listener.z(subscriber);
        assertFalse(subscriber.g);
        messaging.e.enabled = true;
        subscriber.g = true;
        listener.z(subscriber);
        // When g is already true, the run leaves the delay at -1.
        assertEquals(-1L, subscriber.syncDelayMillis);
        subscriber.g = false;
        subscriber.h.pending.clear();
        listener.z(subscriber);
        // With nothing pending, g stays false.
        assertFalse(subscriber.g);
        subscriber.h.pending.add("S!news");
        listener.z(subscriber);
        assertTrue(subscriber.g);
        // With messaging enabled, a pending topic and g false, g turns true and the delay is 0.
        assertEquals(0L, subscriber.syncDelayMillis);
    }
}
