/*
 * Robolectric tests of the consent flow that GDPRActivity runs at launch. Before each test, the
 * stubs/server folder is served over loopback HTTP at the port in R.string.xml_serv, so the
 * ConsentForm stub's privacy-page check can succeed. One test blocks that page, then stops the
 * server, to force errors. The helpers poll the main looper because the stub form reports its
 * result from a background thread.
 */
package com.solsanex.craftapp.apkjar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GDPRActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    /** Serves the app server's stand-in folder at xml_serv, as the README's start does. */
    @Before
    public void serveStubServer() throws Exception {
        // getPort gives -1 when xml_serv names no port, and InetSocketAddress then throws.
        int port = URI.create("http://" + app.getString(R.string.xml_serv)).getPort();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            // A request for /a.html reads stubs/server/a.html under the working directory.
            Path file = Path.of("stubs/server", exchange.getRequestURI().getPath());
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            // Missing and empty files both give 404 with length -1, meaning no body.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopStubServer() {
        server.stop(0);
    }

    @Test
    public void consentChoiceSetsPolicyAndOpensIntro() throws Exception {
        // Positive is the stub form's personalized button, and negative is its non-personalized
        // one.
        assertEquals(0, launchAndPick(AlertDialog.BUTTON_POSITIVE));
        assertEquals(1, launchAndPick(AlertDialog.BUTTON_NEGATIVE));
        assertEquals("pub-0000000000000001", GDPRActivity.PUBID);
        assertEquals("ca-app-pub-0000000000000001/1000000001", GDPRActivity.ADS0);
        assertEquals("ca-app-pub-0000000000000001/1000000002", GDPRActivity.ADS1);
    }

    @Test
    public void unreachablePolicyOrConfigStillOpensIntro() throws Exception {
        // The context with the longest matching path wins, so only the privacy page now answers
        // 404.
        server.createContext("/" + app.getString(R.string.id_xml) + "_abc_str_poli.html", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        assertIntroOpens(launch());
        // From here every request fails to connect, which the stub form reports as an error.
        server.stop(0);
        assertIntroOpens(launch());
    }

    private GDPRActivity launch() throws Exception {
        // asSubclass fails unless the launcher activity is a GDPRActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(GDPRActivity.class), launch).setup().get();
    }

    private void assertIntroOpens(GDPRActivity activity) throws Exception {
        Intent next = null;
        // This waits up to 10 s: sleeping lets background threads post, and idling the main looper
        // runs what they posted.
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        // A null left after the deadline makes the check fail.
        assertEquals(MainActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }

    private int launchAndPick(int option) throws Exception {
        // The previous dialog is remembered so that one from an earlier launch is not taken for
        // the new one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        GDPRActivity activity = launch();
        AlertDialog dialog = before;
        for (long end = System.currentTimeMillis() + 10000; dialog == before && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotSame(before, dialog);
        // The stub form's message holds its URL, so this checks how GDPRActivity builds that URL.
        String privacyUrl = "http://" + app.getString(R.string.xml_serv) + "/" + app.getString(R.string.id_xml) + "_abc_str_poli.html";
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains(privacyUrl));
        dialog.getButton(option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        return GDPRActivity.PolicyUser;
    }
}
