/*
 * Checks that YKCrashHandler, once initialised, reports an uncaught exception to the server's
 * /sdk/err endpoint before passing it to the default handler that was installed before init. The
 * test installs a recording handler, initialises the crash handler after it, and crashes a fresh
 * thread. The report is JSON with Base64 fields for the exception and its stack trace, plus device
 * fields that must not be empty.
 */
package com.seldeno.sdk.g002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldeno.sdk.core.handler.YKCrashHandler;
import com.seldeno.sdk.stub.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CrashTest {

    @Test
    public void uncaughtExceptionIsPostedThenHandedToThePreviousHandler() throws Exception {
        AdServer server = G002.server();
        // The runner's own handler is saved here and restored in finally, so later tests keep it.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> previous = new CopyOnWriteArrayList<>();
        List<String> postedBefore = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            // the process may end here, so the report must have been sent already
            postedBefore.add(String.valueOf(server.lastBody("/sdk/err")));
            previous.add(e);
        });
        try {
            // init must run after the recording handler is set, so that handler is the one
            // exceptions are passed on to.
            YKCrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            crashing.start();
            // join returns only after the thread, including its uncaught-exception handling, has
            // finished, so both lists are filled by now.
            crashing.join();

            assertEquals("boom", previous.get(0).getMessage());
            assertTrue(postedBefore.get(0).contains("errortype"));
            // The body seen by the previous handler only shows a report existed; waitFor confirms
            // the POST line itself reached the server.
            assertTrue(server.waitFor("POST https://stats.sdk.example/sdk/err", 10000));
            JsonObject report = JsonParser.parseString(server.lastBody("/sdk/err")).getAsJsonObject();
            // Fields are Base64 with NO_WRAP; errortype decodes to the exception's toString, class
            // name then message.
            assertEquals("java.lang.IllegalStateException: boom",
                    new String(Base64.decode(report.get("errortype").getAsString(), Base64.NO_WRAP)));
            assertTrue(new String(Base64.decode(report.get("errorreason").getAsString(), Base64.NO_WRAP))
                    .contains("at com.seldeno.sdk.g002.CrashTest"));
            // The device and app fields only need to be present and non-empty, since their values
            // come from Robolectric.
            for (String field : new String[]{"time", "packgename", "androidsdk", "model", "brand", "deviceid"}) {
                assertTrue(field, !report.get(field).getAsString().isEmpty());
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
