/*
 * Runs RequestHelper against a real HTTP server on a free loopback port. The server answers one
 * path with a fixed JSON body and every other path with 404. setUp builds a Retrofit instance
 * pointed at the server, and tearDown stops the server after each test. The synchronous fetch is
 * checked for the body and for an empty string on a failed status, and the asynchronous fetch for
 * handing the body to a Retrofit callback.
 */
package app.cache.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {

    private static final String CONFIG = "{\"on\":true}";

    private HttpServer server;
    private Retrofit retrofit;

    @Before
    public void startLocalServer() throws IOException {
        // Port 0 lets the system choose a free port, which is read back below to build the base
        // URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/config.json");
            byte[] body = (found ? CONFIG : "missing").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            // Closing the exchange completes the response and releases the connection for the next
            // request.
            exchange.close();
        });
        server.start();
        // Retrofit rejects a base URL that does not end with a slash, and the slash makes relative
        // names such as config.json resolve beneath it.
        retrofit = new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/").build();
    }

    @After
    public void stopLocalServer() {
        server.stop(0);
    }

    @Test
    public void fetchSyncReturnsTheBodyOrEmptyWhenThereIsNone() {
        assertEquals(CONFIG, RequestHelper.fetchSync(retrofit, "config.json"));
        // The server answers other.json with 404, and fetchSync turns that into an empty string.
        assertEquals("", RequestHelper.fetchSync(retrofit, "other.json"));
    }

    @Test
    public void fetchAsyncHandsTheBodyToTheCallback() throws InterruptedException {
        AtomicReference<String> received = new AtomicReference<>();
        RequestHelper.fetchAsync(retrofit, "config.json", new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    received.set(response.body().string());
                } catch (IOException e) {
                    received.set(e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                received.set(t.toString());
            }
        });
        // On Android, Retrofit posts callbacks to the main looper, which Robolectric holds paused.
        // The loop therefore drains the looper and sleeps briefly until a result arrives or ten
        // seconds pass.
        long deadline = System.currentTimeMillis() + 10_000;
        while (received.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(CONFIG, received.get());
    }
}
