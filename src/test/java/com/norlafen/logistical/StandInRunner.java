package com.norlafen.logistical;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import standin.StandInServer;

/**
 * Robolectric with the stand-in back end (stubs/standin): one server per test JVM on a free local port,
 * started before the app's classes read their server settings, which all point at it.
 */
public class StandInRunner extends RobolectricTestRunner {

    static {
        try {
            int port = new StandInServer().start(0).getPort();
            String host = "http://127.0.0.1:" + port;
            System.setProperty("PACKAGE_SERVER_URL", host + StandInServer.PACKAGE);
            System.setProperty("LOGISTICS_SERVER_URL", host + StandInServer.LOGISTICS);
            System.setProperty("H5_TRACE_QUERY_URL", host + StandInServer.TRACE_PAGE + "?phone=");
            System.setProperty("VERSION_URL", host + StandInServer.VERSION);
            System.setProperty("OSS_ENDPOINT", host);
            // The OSS SDK writes an IP endpoint's URL as "//<key>", which only a proxy request carries.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
            System.setProperty("http.nonProxyHosts", "");
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public StandInRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }
}
