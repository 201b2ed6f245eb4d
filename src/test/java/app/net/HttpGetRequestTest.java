/*
 * Runs HttpGetRequest against a local HTTPS server from the JDK's com.sun.net.httpserver package.
 * A self-signed key pair is made once per class and serves both as the server's key and as the
 * client's trust anchor. Before each test a fresh server starts on a free port, and the
 * process-wide default socket factory is swapped for one that trusts the key; the original factory
 * is restored after the test. The handler records the last raw query and X-Test header for the
 * assertions.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import app.http.HttpResponse;

@RunWith(RobolectricTestRunner.class)
public class HttpGetRequestTest {
    /** One self-signed certificate for the whole class, made with the JDK's keytool. */
    private static SSLContext context;

    private HttpsServer server;
    private String base;
    private String lastQuery;
    private String lastHeader;
    private SSLSocketFactory savedFactory;

    @BeforeClass
    public static void makeKeyStore() throws Exception {
        Path folder = Files.createTempDirectory("https-test");
        File store = new File(folder.toFile(), "server.p12");
        // keytool is taken from the JVM that runs the tests, so it does not need to be on the
        // path.
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try {
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "test", "-keyalg", "RSA",
                    "-keysize", "2048", "-dname", "CN=localhost", "-ext", "san=ip:127.0.0.1", "-validity", "2",
                    "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret", "-keypass", "secret")
                    .redirectErrorStream(true).start();
            // Reading the merged output drains the pipe, so keytool cannot stall on a full buffer
            // before waitFor returns. An exit code of 0 means the store was written.
            process.getInputStream().readAllBytes();
            assertEquals(0, process.waitFor());
            try (FileInputStream in = new FileInputStream(store)) {
                keyStore.load(in, "secret".toCharArray());
            }
        } finally {
            // The store file and its folder are deleted after loading into memory, whether or not
            // generation worked.
            store.delete();
            Files.delete(folder);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "secret".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Initialising trust from the same store makes the client context trust the self-signed
        // certificate.
        trust.init(keyStore);
        context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 asks the system for a free port, and base is then built from the port actually
        // bound.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", exchange -> {
            lastQuery = exchange.getRequestURI().getRawQuery();
            lastHeader = exchange.getRequestHeaders().getFirst("X-Test");
            // Only /config answers 200 with a JSON body; any other path gets 404, which
            // errorStatusFails relies on.
            boolean found = exchange.getRequestURI().getPath().equals("/config");
            byte[] body = (found ? "{\"ok\":true}" : "missing").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "https://127.0.0.1:" + server.getAddress().getPort();

        // The default factory is static state, so it is saved here and put back in stopServer.
        savedFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    @After
    public void stopServer() {
        HttpsURLConnection.setDefaultSSLSocketFactory(savedFactory);
        server.stop(0);
    }

    @Test
    public void getSendsParamsAndHeadersAndReturnsTheBody() throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("b", null);
        HttpGetRequest request = new HttpGetRequest(base + "/config?v=2", params);
        request.headers.put("X-Test", "yes");

        HttpResponse response = request.execute();

        assertEquals(200, response.code());
        assertEquals("{\"ok\":true}", response.body());
        // The existing v=2 stays first, params follow in insertion order, and a null value becomes
        // an empty one, giving b=.
        assertEquals("v=2&a=1&b=", lastQuery);
        assertEquals("yes", lastHeader);
    }

    @Test
    public void urlsGetTheirQueryOnce() {
        Map<String, String> params = new LinkedHashMap<>();
        HttpGetRequest request = new HttpGetRequest("x", params);
        // With no params the URL comes back unchanged. With params, a ? is added, and a URL that
        // already ends in & gets the params appended without a second separator.
        assertEquals("https://h/p", request.buildUrl("https://h/p", params));
        params.put("k", "v");
        assertEquals("https://h/p?k=v", request.buildUrl("https://h/p", params));
        assertEquals("https://h/p?a=1&k=v", request.buildUrl("https://h/p?a=1&", params));
    }

    @Test
    public void errorStatusFails() {
        // A 404 status surfaces as an IOException rather than as a response.
        assertThrows(IOException.class, () -> new HttpGetRequest(base + "/nothing", new LinkedHashMap<>()).execute());
    }
}
