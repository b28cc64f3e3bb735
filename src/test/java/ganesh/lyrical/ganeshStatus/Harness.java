package ganesh.lyrical.ganeshStatus;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.loopj.android.http.AsyncHttpClient;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The stub server of stubs/ for the app's host, and waiting for the app's HTTP answers. */
class Harness {

    static void startStubServer() throws Exception {
        try {
            Class.forName("StubServer").getMethod("start", int.class, File.class).invoke(null, 80, new File("stubs/data"));
        } catch (InvocationTargetException e) {
            if (!(e.getCause() instanceof BindException)) throw e;
        }
    }

    /** Runs the main looper, and the clock, until done holds or about five seconds pass. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(getMainLooper()).idle();
    }

    /**
     * A real client whose requests go, through a proxy setting, to a local server that answers
     * every request with json, or to a closed port when json is null.
     */
    static AsyncHttpClient clientAnswering(final String json) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = json.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        if (json != null) server.start();
        int port = server.getAddress().getPort();
        if (json == null) server.stop(0);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setProxy("127.0.0.1", port);
        client.setMaxRetriesAndTimeout(0, 1000);
        return client;
    }
}
