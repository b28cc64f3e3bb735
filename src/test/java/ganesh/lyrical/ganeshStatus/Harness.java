/*
 * Shared test helpers. startStubServer brings up the shared stub server. idleUntil and idleFor
 * advance both Robolectric's main looper and real time, so background HTTP threads can finish and
 * post their results. clientAnswering builds a client tied to a private local server, and
 * interstitialListener reaches into a screen so ad callbacks can be fired by hand.
 */
package ganesh.lyrical.ganeshStatus;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpClient;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** The stub server of stubs/ for the app's host, waiting for the app's answers, and a screen's interstitial. */
class Harness {

    static void startStubServer() throws Exception {
        try {
            // Called by reflection because a class in the unnamed package cannot be imported from
            // a named one; a BindException underneath means port 80 is already in use, as after an
            // earlier test started the server, so it is ignored.
            Class.forName("StubServer").getMethod("start", int.class, File.class).invoke(null, 80, new File("stubs/data"));
        } catch (InvocationTargetException e) {
            if (!(e.getCause() instanceof BindException)) throw e;
        }
    }

    /** Runs the main looper, and the clock, until done holds or about five seconds pass. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Each pass moves the looper clock 20 ms and sleeps 20 ms of real time, so 250 passes cap
        // the wait near 5000 ms; a condition that never holds just falls through without failing.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper for a while, for answers that change nothing that can be waited for. */
    static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Because idleUntil caps itself near five seconds, idleFor(1500) runs about 75 passes,
        // while a wait much above 5000 is cut short.
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    static AsyncHttpClient clientAnswering(final String json) throws Exception {
        return clientAnswering(json, 0);
    }

    /**
     * A real client whose requests go, through a proxy setting, to a local server that answers
     * every request with json, or to a closed port when json is null. The server first drops that
     * many requests unanswered; when it drops any, the client may retry once, and the http layer
     * beneath it retries each attempt once more on its own.
     */
    static AsyncHttpClient clientAnswering(final String json, final int dropped) throws Exception {
        int port;
        if (json == null) {
            // Binding a free port and closing it at once leaves a port where connections are
            // refused.
            try (ServerSocket closed = new ServerSocket(0)) {
                port = closed.getLocalPort();
            }
        } else {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            final AtomicInteger requests = new AtomicInteger();
            server.createContext("/", exchange -> {
                // getAndIncrement counts from 0, so with dropped at 2, requests 0 and 1 are closed
                // unanswered and request 2 gets the json.
                if (requests.getAndIncrement() < dropped) {
                    exchange.close();
                    return;
                }
                byte[] body = json.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            port = server.getAddress().getPort();
        }
        AsyncHttpClient client = new AsyncHttpClient();
        // The proxy sends every request to this port, whatever host the app asks for.
        client.setProxy("127.0.0.1", port);
        client.setMaxRetriesAndTimeout(dropped > 0 ? 1 : 0, 0);
        return client;
    }

    /** The listener that a screen set on its interstitial, as the ad SDK calls it. */
    static AdListener interstitialListener(Activity activity) throws Exception {
        // getDeclaredField sees only fields declared by the runtime class itself, not inherited
        // ones.
        Field field = activity.getClass().getDeclaredField("interstitialAd");
        field.setAccessible(true);
        return ((InterstitialAd) field.get(activity)).getAdListener();
    }
}
