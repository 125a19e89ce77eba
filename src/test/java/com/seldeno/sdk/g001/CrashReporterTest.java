/*
 * Checks CrashReporter as the default uncaught exception handler. A thread that throws makes it
 * post an error report to the server and then pass the throwable to the handler installed before
 * it. The recording lambda is installed first, so it is the handler the reporter passes on to. The
 * finally puts back the handler that was in place before the test.
 */
package com.seldeno.sdk.g001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldeno.sdk.core.handler.CrashReporter;
import com.seldeno.sdk.stub.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    @Test
    public void crashIsPostedWithDeviceFieldsThenHandedToThePreviousHandler() throws Exception {
        AdServer server = AdServer.ensureStarted();
        server.clearRequests();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new CopyOnWriteArrayList<>();
        List<Boolean> sentFirst = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            // Records whether the report request had already reached the server when this handler
            // ran.
            sentFirst.add(server.requests().stream().anyMatch(line -> line.contains("/sdk/err")));
            passedOn.add(e);
        });
        try {
            CrashReporter reporter = CrashReporter.getInstance();
            // The reporter reads package and device fields through this application, so it is set
            // before any crash.
            reporter.application = RuntimeEnvironment.getApplication();
            Thread.setDefaultUncaughtExceptionHandler(reporter);
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            crashing.start();
            // The handlers run on the crashing thread before it ends, so join makes their results
            // visible to the asserts.
            crashing.join();

            assertEquals("boom", passedOn.get(0).getMessage());
            // The report is sent before the previous handler (which ends the process) runs.
            assertEquals(Arrays.asList(true), sentFirst);
            assertTrue(server.waitFor("POST http://stats.example/sdk/err", 5000));
            // Body of the last request whose line contains /sdk/err, parsed as JSON.
            JsonObject report = JsonParser.parseString(server.lastBody("/sdk/err")).getAsJsonObject();
            assertEquals("com.seldeno.sdk", report.get("packgename").getAsString());
            for (String field : new String[]{"androidsdk", "model", "brand", "deviceid", "time"}) {
                assertNotNull(field, report.get(field));
            }
            // errortype and errorreason are Base64 with no line breaks; the reason carries the
            // stack trace, which names this test class.
            assertEquals("java.lang.IllegalStateException: boom",
                    new String(Base64.decode(report.get("errortype").getAsString(), Base64.NO_WRAP)));
            assertTrue(new String(Base64.decode(report.get("errorreason").getAsString(), Base64.NO_WRAP))
                    .contains("CrashReporterTest"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
