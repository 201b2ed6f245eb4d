package io;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Reads the text behind a URL: app assets, file and content URIs through the resolver, anything
 * else through the URL itself. Returns "" when it cannot be read.
 */
public class TextLoader {
    public static final String ASSET_PREFIX = "file:///android_asset/";

    public static String read(Context context, String url) {
        try (InputStream in = open(context, url)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IoUtils.copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static InputStream open(Context context, String url) throws Exception {
        // Assets are opened by the path after the prefix.
        if (url.startsWith(ASSET_PREFIX)) return context.getAssets().open(url.substring(ASSET_PREFIX.length()));
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("file".equals(scheme) || "content".equals(scheme)) return context.getContentResolver().openInputStream(uri);
        // Other schemes go through java.net.URL; one it does not know throws and gives "".
        return new URL(url).openStream();
    }
}
