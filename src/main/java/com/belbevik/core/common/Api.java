/*
 * Runs each GET on a cached thread pool, parses the body with Gson into the requested type and
 * calls the consumer on that worker thread, not the main thread.
 */
package com.belbevik.core.common;

import android.util.Log;

import androidx.core.util.Consumer;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches from the app's API off the main thread. The address is the system property "api.url",
 * by default a server on this device.
 */
public class Api {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * GETs path and hands the JSON answer, read as type, to onResult. A failed request hands on
     * nothing.
     */
    public static <T> void get(String path, Type type, Consumer<T> onResult) {
        EXECUTOR.execute(() -> {
            // The property is read per request, so setting it later still redirects the next call.
            String url = System.getProperty("api.url", "http://localhost:8080/") + path;
            try (Reader reader = new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8)) {
                onResult.accept(new Gson().fromJson(reader, type));
            } catch (Exception e) {
                // Connection, read and parse errors all end here, so the consumer is never called
                // for them; an exception thrown by the consumer is logged here as well.
                Log.e("Api", url, e);
            }
        });
    }
}
