package com.ralveno.sunshineuser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.net.ssl.SSLContext;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric with its requests answered by a small server inside the test JVM, reached
 * through the JVM's proxy settings as the app's URLs stay: HTTPS through a CONNECT tunnel to an
 * HttpsServer (its key, made once a JVM with keytool, is the JVM's trust store), plain HTTP as a
 * proxy. Each test sets the replies per request `method`; the server records every request's fields.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshDDApplication.class)
public abstract class AppTestBase {
    /** Fields of each request the server got, in order; "_http" holds "GET" or "POST". */
    protected final List<Map<String, String>> requests = new CopyOnWriteArrayList<Map<String, String>>();
    /** Reply body by request method; a missing method is answered with HTTP 500. */
    protected final Map<String, String> replies = new HashMap<String, String>();
    protected int status = 200;
    /** A request that matches gets its reply, as it stood on arrival, once `release` counts down. */
    protected volatile Predicate<Map<String, String>> holdIf = fields -> false;
    protected final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private HttpsServer https;
    private ServerSocket tunnel;

    @BeforeClass
    public static void makeTlsKey() throws Exception {
        String store = new File("target/test-tls.p12").getAbsolutePath();
        if (!store.equals(System.getProperty("javax.net.ssl.keyStore"))) { // the sandboxes share the JVM's TLS
            new File(store).delete();
            new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
                    "-dname", "CN=www.pharmacy-portal.example", "-ext", "SAN=dns:www.pharmacy-portal.example",
                    "-keystore", store, "-storepass", "changeit").inheritIO().start().waitFor();
            for (String p : new String[] {"javax.net.ssl.keyStore", "javax.net.ssl.trustStore"}) {
                System.setProperty(p, store);
                System.setProperty(p + "Password", "changeit");
            }
        }
    }

    @Before
    public void startServer() throws Exception {
        HttpHandler handler = exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            Map<String, String> fields = parse(query != null ? query : body.toString("UTF-8"));
            fields.put("_http", exchange.getRequestMethod());
            requests.add(fields);
            String reply = replies.get(fields.get("method"));
            byte[] out = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
            try {
                if (holdIf.test(fields)) {
                    release.await();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(reply == null ? 500 : status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        };
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        for (HttpServer s : new HttpServer[] {server, https}) {
            s.createContext("/", handler);
            s.start();
        }
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(this::tunnel).start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
    }

    /** CONNECT proxy: skips each request's head, answers 200, pipes both ways to the HttpsServer. */
    private void tunnel() {
        try {
            while (true) {
                Socket client = tunnel.accept(), target = new Socket("127.0.0.1", https.getAddress().getPort());
                InputStream in = client.getInputStream();
                for (int last = 0, b; last != 0x0d0a0d0a && (b = in.read()) >= 0; last = last << 8 | b) {
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
                pipe(client, target);
                pipe(target, client);
            }
        } catch (IOException closed) { // by stopServer
        }
    }

    private static void pipe(Socket from, Socket to) {
        new Thread(() -> {
            try {
                from.getInputStream().transferTo(to.getOutputStream());
                to.shutdownOutput();
            } catch (IOException closed) { // by the other side
            }
        }).start();
    }

    @After
    public void stopServer() throws IOException {
        tunnel.close();
        https.stop(0);
        server.stop(0);
    }

    static Map<String, String> parse(String form) throws java.io.UnsupportedEncodingException {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    /** Requests the server got with this method field. */
    protected List<Map<String, String>> requestsOf(String method) {
        List<Map<String, String>> found = new CopyOnWriteArrayList<Map<String, String>>();
        for (Map<String, String> r : requests) {
            if (method.equals(r.get("method"))) {
                found.add(r);
            }
        }
        return found;
    }

    /** Gives the device a GPS fix, as the host sets it. */
    protected static void setLocation(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Starts an activity as the app would with this intent. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Runs the main looper until the condition holds, while the app's worker threads answer. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle(50);
        }
    }

    /** Runs the main looper for this much time, letting the worker threads answer. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent of the next activity the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
