package com.norlafen.logistical;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.norlafen.logistical.app.App;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Requests sent straight to the stand-in back end, as another device would send them. A reply that is
 * not a success (HTTP 2xx) fails the test. The object store can also be made unreachable for the app.
 */
public final class StandIn {

    /** The reply text of the package server's endpoint {@code name} to {@code json}. */
    public static String pack(String name, String json) {
        return post(System.getProperty("PACKAGE_SERVER_URL") + name, json);
    }

    /** The reply text of the logistics server's {@code action} to {@code json}. */
    public static String logistics(String action, String json) {
        return post(System.getProperty("LOGISTICS_SERVER_URL") + action, json);
    }

    /** Points the app's object store client (App.oss, set again as each test's app starts) at a closed port. */
    public static void unreachableObjectStore() {
        ClientConfiguration unreachable = new ClientConfiguration();
        unreachable.setProxyHost("127.0.0.1");
        unreachable.setProxyPort(1);
        unreachable.setMaxErrorRetry(0);
        App.oss = new OSSClient(RuntimeEnvironment.getApplication(), System.getProperty("OSS_ENDPOINT"),
                new OSSPlainTextAKSKCredentialProvider("id", "secret"), unreachable);
    }

    /** Puts a small JPEG into the object store under {@code name}, as another device's photo. */
    public static void storeObject(String name) {
        try {
            HttpURLConnection put = (HttpURLConnection) new URL(System.getProperty("OSS_ENDPOINT") + "/wuliurelease/" + name).openConnection();
            put.setRequestMethod("PUT");
            put.setDoOutput(true);
            put.getOutputStream().write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            if (put.getResponseCode() != 200) throw new AssertionError(put.getResponseCode());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String post(String url, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
