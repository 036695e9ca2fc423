/*
 * Robolectric tests of the feedback screen, from the filled form to the stored report. A local
 * FeedbackServer with its store in a temporary folder receives what the ReliableUploader service
 * sends, and the tests read the saved report back from disk. The helpers open the activity from an
 * intent, run the upload service by hand and pump the main looper until the result reaches the
 * screen. Tests that start no server leave server null.
 */
package com.draberen.feedbackhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import com.draberen.feedbackhelper.upload.ReliableUploader;

import feedbackserver.FeedbackServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FeedbackServer server;

    /**
     * Runs after every test, including failed ones, so a started server releases its port before
     * the next test begins.
     */
    @After
    public void stopServer() {
        if (server != null)
            server.stop();
    }

    /** The stand-in on port 443 of feedback.example; another test run may hold the port a while. */
    private void startServer(File store) throws Exception {
        // Retries for up to 120000 ms, waiting 200 ms between attempts, while the port is still
        // refused with BindException. Once the deadline has passed, that BindException fails the
        // test. Any other exception fails the test at once.
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            // The key store is reopened on each attempt because try-with-resources closes it at
            // the end of every pass.
            try (InputStream keys = getClass().getResourceAsStream("/feedback-server.p12")) {
                server = new FeedbackServer(store, 443, FeedbackServer.sslContext(keys, "changeit".toCharArray()));
                server.start();
                return;
            } catch (BindException e) {
                if (System.currentTimeMillis() > end)
                    throw e;
                Thread.sleep(200);
            }
        }
    }

    /**
     * Writes the text as UTF-8 into a new temporary file. The tests use such files as screenshots
     * and compare their text after the upload, so the content need not be a real image.
     */
    private File image(String name, String content) throws IOException {
        File file = folder.newFile(name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * setup() takes the activity through create, start and resume, so the form fragment and its
     * views exist before the test touches them.
     */
    private FeedbackActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), FeedbackActivity.class);
        return Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
    }

    /**
     * Builds the intent an app sends when sharing several images. The URIs go into EXTRA_STREAM in
     * the order given, and that order sets the screenshot numbers in the uploaded zip.
     */
    private Intent shareImages(File... files) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (File file : files)
            uris.add(Uri.fromFile(file));
        return new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
    }

    /** Submits the form, runs the upload service it starts, and waits until the screen and the user are told the result. */
    private void submitAndUpload(FeedbackActivity activity) throws InterruptedException {
        // Robolectric only records started services, so after checking that submit opened the
        // progress dialog and started ReliableUploader, the test builds that service from the
        // captured intent and delivers one start command.
        activity.reportState.submitButton.performClick();
        assertTrue(activity.uploadProgress.isShowing());
        Intent upload = shadowOf(activity).getNextStartedService();
        assertEquals(ReliableUploader.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildService(ReliableUploader.class, upload).create().startCommand(0, 1);
        // The upload runs off the main thread. This loop idles the main looper every 20 ms until
        // the dialog is gone and a toast exists, and gives up after 30000 ms, in which case the
        // assertion that follows fails.
        long end = System.currentTimeMillis() + 30000;
        while ((activity.uploadProgress.isShowing() || ShadowToast.getTextOfLatestToast() == null)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(activity.uploadProgress.isShowing());
    }

    /**
     * Maps each zip entry name to its content decoded as UTF-8. If a name repeats, only the last
     * entry's content is kept.
     */
    private static Map<String, String> unzip(File archive) throws IOException {
        Map<String, String> entries = new HashMap<String, String>();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(archive))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; )
                entries.put(entry.getName(), new String(zip.readAllBytes(), StandardCharsets.UTF_8));
        }
        return entries;
    }

    /**
     * Two shared images plus a description and an email must produce exactly one report folder on
     * the server. Its report.json must hold the text, and its Log-File zip must hold
     * description.txt and the screenshots, numbered from 1 in share order.
     */
    @Test
    public void reportWithTwoScreenshotsReachesTheServerAndClosesTheScreen() throws Exception {
        File store = folder.newFolder("server");
        startServer(store);
        FeedbackActivity activity = open(shareImages(image("a.png", "first shot"), image("b.png", "second shot")));
        activity.reportState.descriptionView.setText("The alarm rang late");
        activity.reportState.emailView.setText("me@mail.example");

        submitAndUpload(activity);

        assertTrue(activity.isFinishing());
        assertEquals("Feedback sent. Thank you.", ShadowToast.getTextOfLatestToast());
        File report = server.reportDir(1);
        assertNotNull(report);
        assertNull(server.reportDir(2));
        String json = new String(Files.readAllBytes(new File(report, "report.json").toPath()), StandardCharsets.UTF_8);
        assertTrue(json, json.contains("\"description\":\"The alarm rang late\"") && json.contains("me@mail.example"));
        Map<String, String> files = unzip(new File(report, "Log-File"));
        assertEquals(3, files.size());
        assertEquals("The alarm rang late", files.get("description.txt"));
        assertEquals("first shot", files.get("1-a.png"));
        assertEquals("second shot", files.get("2-b.png"));
    }

    /**
     * The server's store is a plain file, so it cannot save the report and the upload fails. The
     * screen must then stay open, show the failure toast and keep the typed description.
     */
    @Test
    public void failedUploadTellsTheUserAndKeepsTheText() throws Exception {
        // the stand-in cannot store the report: its store is a file, not a folder
        startServer(folder.newFile("not-a-folder"));
        FeedbackActivity activity = open(new Intent());
        activity.reportState.descriptionView.setText("Timer does not stop");

        submitAndUpload(activity);

        assertFalse(activity.isFinishing());
        assertEquals("Feedback could not be sent", ShadowToast.getTextOfLatestToast());
        assertEquals("Timer does not stop", activity.reportState.descriptionView.getText().toString());
    }

    /**
     * Whitespace alone counts as blank: three spaces keep submit disabled, while any visible
     * character enables it.
     */
    @Test
    public void submitIsEnabledOnlyForNonBlankDescription() {
        FeedbackActivity activity = open(new Intent());
        FeedbackFragment form = activity.reportState;
        assertFalse(form.submitButton.isEnabled());
        form.descriptionView.setText("   ");
        assertFalse(form.submitButton.isEnabled());
        form.descriptionView.setText("crash");
        assertTrue(form.submitButton.isEnabled());
    }

    /**
     * Back on an untouched form finishes at once. With text typed, back first shows the discard
     * question, and only the dialog's negative button, after the looper runs, finishes the
     * activity.
     */
    @Test
    public void backAsksBeforeDiscardingTextAndLeavesAnEmptyFormDirectly() {
        FeedbackActivity empty = open(new Intent());
        empty.reportState.backButton.performClick();
        assertTrue(empty.isFinishing());

        FeedbackActivity activity = open(new Intent());
        activity.reportState.descriptionView.setText("draft");
        activity.reportState.backButton.performClick();
        assertFalse(activity.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Leave without sending your feedback?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Four shared images fill indexes 0 to 3 and the picked image becomes index 4. The grid then
     * has six children, which are five screenshots and the add tile. A further tap on the add tile
     * starts no picker and shows the limit toast.
     */
    @Test
    public void addTileAddsThePickedImageUpToFive() throws Exception {
        FeedbackActivity activity = open(shareImages(image("0.png", "a"), image("1.png", "b"), image("2.png", "c"), image("3.png", "d")));
        GridView grid = (GridView) activity.findViewById(Id.gd_problem_screen_shots);
        grid.findViewById(Id.bug2go_addpic).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        Intent get = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());

        File picked = image("picked.png", "picked shot");
        // Delivers a file URI as the picker's successful result, then idles the looper so the new
        // screenshot reaches the list and the grid.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picked.getPath(), activity.screenshots.get(4));
        assertEquals(picked.getPath(), grid.getItemAtPosition(4));
        assertEquals(6, grid.getChildCount());

        grid.findViewById(Id.bug2go_addpic).performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("You can add at most 5 screenshots", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Six shared images exceed the limit of five. All of them are refused rather than the first
     * five being kept, and the activity shows the limit toast and finishes.
     */
    @Test
    public void moreThanFiveSharedImagesAreRefused() throws Exception {
        File[] images = new File[6];
        for (int i = 0; i < images.length; i++)
            images[i] = image(i + ".png", "shot " + i);
        FeedbackActivity activity = open(shareImages(images));
        assertEquals("You can add at most 5 screenshots", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertTrue(activity.screenshots.isEmpty());
    }
}
