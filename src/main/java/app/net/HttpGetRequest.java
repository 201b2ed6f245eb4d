/*
 * Performs one HTTPS GET. buildUrl appends params to url as a query string, and execute opens the
 * connection with 10-second timeouts, applies the entries in headers, and reads the whole body as
 * UTF-8 into an HttpResponse together with the status code. The input stream and connection are
 * closed in finally, whether reading succeeds or throws.
 */
package app.net;

import android.util.Log;

import app.http.HttpResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpGetRequest {

    /**
     * Empty at construction; callers fill it before execute, which copies every entry onto the
     * connection.
     */
    public final Map<String, String> headers;
    public final String url;
    public final Map<String, String> params;

    public HttpGetRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
        this.headers = new HashMap<>();
    }

    /**
     * Joins entries as key=value with '&' in the map's iteration order; a null value gives key=
     * and an empty map returns baseUrl unchanged. With baseUrl a?b=1 and {c=2} the result is
     * a?b=1&c=2, and with baseUrl a it is a?c=2.
     */
    public final String buildUrl(String baseUrl, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
        if (!iter.hasNext()) return baseUrl;

        // 처음에는 '&'가 필요하지 않음
        Map.Entry<String, String> entry = iter.next();
        sb.append(entry.getKey()).append("=")
                .append(entry.getValue() != null ? entry.getValue() : "");

        while (iter.hasNext()) {
            entry = iter.next();
            sb.append("&").append(entry.getKey()).append("=")
                    .append(entry.getValue() != null ? entry.getValue() : "");
        }

        String queryParams = sb.toString();
        if (queryParams.isEmpty()) return baseUrl;

        if (baseUrl.contains("?")) {
            // 이미 '?'가 있는 경우, 새로운 파라미터를 '&'로 시작
            return baseUrl + (baseUrl.endsWith("&") ? "" : "&") + queryParams;
        } else {
            // '?'가 없는 경우, 새로운 파라미터를 '?'로 시작
            return baseUrl + "?" + queryParams;
        }
    }

    public HttpResponse execute() throws IOException {
        HttpsURLConnection connection = null;
        InputStream inputstream = null;
        String string = null;

        try {
            String url = buildUrl(this.url, this.params);

            if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE))
                Log.v("FirebaseCrashlytics", "GET Request URL: " + url, null);

            URL requestUrl = new URL(url);

            // The cast requires an https URL; for any other scheme the connection is not an
            // HttpsURLConnection and the cast throws ClassCastException.
            connection = (HttpsURLConnection) requestUrl.openConnection();
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("GET");

            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.addRequestProperty(entry.getKey(), entry.getValue());
            }

            connection.connect();

            int responseCode = connection.getResponseCode();

            // For error status codes HttpURLConnection.getInputStream throws IOException, so such
            // responses propagate as exceptions rather than as an HttpResponse.
            inputstream = connection.getInputStream();
            if (inputstream != null) {
                final BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream, "UTF-8"));
                final char[] buffer = new char[1024 * 8];
                int read;
                final StringBuilder out = new StringBuilder();
                while ((read = reader.read(buffer, 0, buffer.length)) != -1) {
                    out.append(buffer, 0, read);
                }

                string = out.toString();
            }

            return new HttpResponse(responseCode, string);

        } finally {

            if (inputstream != null) {
                inputstream.close();
            }

            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
