/*
 * Checks payment and server requests against a local HttpServer that startServer opens on a free
 * port before each test and stopServer closes. Tests poll bodies to see which requests reached the
 * server and in what order. Pay tests log in through startLoggedIn and set the YSDK pay answer
 * with setPayAnswer. call() drives DodRequest.request and DodSdkEngine.SendPost and returns the
 * callback's result.
 */
package com.galrodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Pair;

import com.galrodex.platform.IThirdPlatform;
import com.galrodex.utilities.DodRequest;
import com.galrodex.utilities.RequestCallback;
import com.galrodex.utils.DodSdkEngine;
import com.sun.net.httpserver.HttpServer;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Pay and the requests to the game's server. Here the server is a small HTTP server on 127.0.0.1:
 * each path answers with a fixed status and body, and every request body is recorded.
 */
public class PayTest extends GameTestBase {
    private HttpServer server;
    /**
     * Handlers run on the server's threads, so the test reads with poll and a timeout. JUnit makes
     * a new test object for each test, so the queue starts empty.
     */
    private final BlockingQueue<String> bodies = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which url() reads back; backlog 0 takes the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/pay", 200, "{\"ret\":0,\"isneed\":0}");
        answer("/json", 200, "{\"ret\":0}");
        answer("/empty", 200, "");
        answer("/error", 500, "down");
        answer("/text", 200, "not json");
        answer("/success", 200, "success");
        answer("/ret1", 200, "{\"ret\":1}");
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void answer(String path, final int status, String body) {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        server.createContext(path, exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Length -1 means no body at all, so /empty answers 200 with nothing; a body such as
            // /error's "down" is sent with its length, 4.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            // The body is queued only after the reply is written, so an exchange that throws while
            // reading or writing records nothing.
            bodies.add(request);
        });
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private IThirdPlatform startLoggedIn() {
        IThirdPlatform platform = startGame();
        placeRecord(0, 0);
        assertTrue(platform.quickLogin());
        return platform;
    }

    @Test
    public void payAnswerEndsPollingAndOnlyPaidNotifies() throws Exception {
        IThirdPlatform platform = startLoggedIn();
        platform.doSdkPay("p1", "gems", url("/pay"), 1, 6.0f, "order-1");
        idle();
        // A new PayRet is unpaid, so this first order is checked only through the recharge log:
        // zone 1 and value 60 for the price 6.0.
        assertTrue(logs(YSDKApi.TAG).get(logs(YSDKApi.TAG).size() - 1).startsWith("recharge zone 1 value 60 icon "));

        PayRet paid = new PayRet();
        paid.ret = 0;
        paid.payState = 0;
        YSDKApi.setPayAnswer(paid);
        platform.doSdkPay("p1", "gems", url("/pay"), 1, 6.0f, "order-2");
        idle();
        // The first body the server gets belongs to order-2, so the unpaid order-1 answer sent
        // nothing; the price 6.0 arrives as amt=60.0.
        assertEquals("channel=ysdk&getblance=0&cpOrderid=order-2&worldid=1&openid=openid-1&pf=pf-1&pfkey=pfkey-1"
                + "&openkey=pay-1&amt=60.0&route=wx&", bodies.poll(5, TimeUnit.SECONDS));
        // Past the first polling tick (2 s): neither payment polled the balance.
        assertNull(bodies.poll(2500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void pollingNotifiesOnceTheServerHasTheBalance() throws Exception {
        IThirdPlatform platform = startLoggedIn();
        // With no answer, the platform asks /pay itself: first with getblance=1, then, after
        // /pay's reply, with the order-3 notice carrying getblance=0.
        YSDKApi.setPayAnswer(null);
        platform.doSdkPay("p1", "gems", url("/pay"), 1, 6.0f, "order-3");
        assertTrue(bodies.poll(5, TimeUnit.SECONDS).contains("getblance=1&"));
        assertTrue(bodies.poll(5, TimeUnit.SECONDS).contains("getblance=0&cpOrderid=order-3&"));
    }

    /** Sends one request and returns "ok:" + the success data, or "fail:" + the failure data. */
    private static String call(boolean sendPost, String url) throws InterruptedException {
        // The callback may run on another thread; the queue hands its result over, and poll gives
        // null after 10 s if no callback ran.
        final BlockingQueue<String> result = new LinkedBlockingQueue<>();
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                result.add("ok:" + data);
            }

            @Override
            public void onFail(Object data) {
                result.add("fail:" + data);
            }
        };
        // The space in "v w" shows the form encoding: the body arrives as k=v+w&.
        List<Pair<String, String>> params = Collections.singletonList(new Pair<>("k", "v w"));
        if (sendPost) {
            DodSdkEngine.SendPost(url, params, callback);
        } else {
            DodRequest.request(url, params, callback);
        }
        return result.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void requestsAnswerWithJsonOrTheNamedFailureCodes() throws Exception {
        startGame();
        // DodRequest passes a JSON body on as success and reports failures by code: empty body -1,
        // status 500 -4, bad URL -2; a body that is not JSON fails with the parser's message.
        assertEquals("ok:{\"ret\":0}", call(false, url("/json")));
        assertEquals("k=v+w&", bodies.poll());
        assertEquals("fail:-1", call(false, url("/empty")));
        assertEquals("fail:-4", call(false, url("/error")));
        assertTrue(call(false, url("/text")).startsWith("fail:Value not of type java.lang.String"));
        assertEquals("fail:-2", call(false, "nowhere"));

        // SendPost reads answers the other way round: "success" or ret 1 succeed with null data,
        // while ret 0 fails with the body itself.
        assertEquals("ok:null", call(true, url("/success")));
        assertEquals("ok:null", call(true, url("/ret1")));
        assertEquals("fail:{\"ret\":0}", call(true, url("/json")));
        assertEquals("fail:-4", call(true, url("/error")));

        CountDownLatch delayed = new CountDownLatch(1);
        // The 1 ms task runs once idleFor moves the main looper's clock past it; the latch proves
        // that it ran.
        DodSdkEngine.postDelayed(delayed::countDown, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(delayed.await(5, TimeUnit.SECONDS));
    }
}
