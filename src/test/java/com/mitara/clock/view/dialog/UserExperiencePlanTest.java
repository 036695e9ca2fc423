/*
 * Checks that confirming the experience-plan dialog sends exactly one agreement to a local HTTPS
 * ReportServer, carrying the package name, version name and agreed flag. It also checks that a
 * later showIfNeeded neither shows a dialog nor sends again. Each test gets its own server from
 * setUp, stopped in tearDown, and the test polls isAgreementUploaded with a ten second limit
 * rather than assuming the send is done after the click.
 */
package com.mitara.clock.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.draberen.clock.R;
import com.mitara.clock.activity.ClockStart;

import feedbackserver.FeedbackServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.BindException;

import netserver.ReportServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The experience-plan choice as ClockActivity asks for it, reported to the report stand-in, which
 * the test hosts file points at this machine and whose certificate the test trust store holds.
 */
@RunWith(ClockStart.HttpClientRunner.class)
public class UserExperiencePlanTest {

    private ReportServer server;

    /** The stand-in on port 443; another test run may hold the port a while. */
    @Before
    public void setUp() throws Exception {
        // Only BindException is retried, every 200 ms, and the keystore file is reopened each try.
        // That gives the port about 60 s (300 sleeps) to free up, and the 301st failure rethrows
        // the exception.
        for (int tries = 0; server == null; tries++) {
            try (InputStream keys = new FileInputStream("src/test/resources/report-server.p12")) {
                server = new ReportServer(443, FeedbackServer.sslContext(keys, "changeit".toCharArray())).start();
            } catch (BindException e) {
                if (tries == 300) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Depth-first search of the view tree for the first Button whose text equals text; returns
     * null when nothing matches, so a caller clicking the result would throw NullPointerException.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theChoiceIsReportedOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserExperiencePlan.showIfNeeded(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The label is read from resources, so the lookup matches whatever text the confirm string
        // holds.
        button(dialog.getWindow().getDecorView(), activity.getString(R.string.confirm)).performClick();

        long end = System.currentTimeMillis() + 10000;
        while (!UserExperiencePlan.isAgreementUploaded(activity)) {
            assertTrue("not reported", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        assertEquals(1, server.agreements().size());
        ReportServer.Agreement agreement = server.agreements().get(0);
        assertEquals("com.draberen.clock", agreement.packageName);
        assertEquals("1.0", agreement.versionName);
        assertTrue(agreement.agreed);

        // Later starts neither ask nor report again.
        ShadowAlertDialog.reset();
        UserExperiencePlan.showIfNeeded(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A fixed pause gives any second report time to reach the server before the count is
        // checked; it can only show none arrived within 300 ms.
        Thread.sleep(300);
        assertEquals(1, server.agreements().size());
    }
}
