package com.telmetia.seltavel.net;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telmetia.seltavel.backend.BackendServer;

import javax.net.ssl.HttpsURLConnection;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the backend stand-in on free ports, points the JVM's HTTP and HTTPS proxies at it (trusting
 * its certificate) and gives RequestHelper a fresh queue; {@link #await} runs the main looper (where Volley delivers) until
 * a condition holds.
 */
public class BackendRule extends ExternalResource {

    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        server = new BackendServer(0);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getHttpsPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(BackendServer.clientSocketFactory());
        RequestHelper.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /** Sends plain-HTTP calls to a closed port, so from now on only HTTPS calls reach the stand-in. */
    public void refusePlainHttp() {
        System.setProperty("http.proxyPort", "1");
    }

    public interface Condition {
        boolean holds();
    }

    public static void await(Condition condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no answer within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
