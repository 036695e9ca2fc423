/*
 * Robolectric tests of AlarmService.checkUpdate against a local UpdateServer on port 80 that
 * serves a one-manifest APK built with aapt. The tests cover a newer version being offered,
 * downloaded and installed; silence at startup after a cancel; a refused download host; a forced
 * OTA update; the same version; no network; and a forced update with an existing download of the
 * wrong or the right checksum. setUp resets the UpdatePrefs singleton, runs AsyncTask work inline
 * and puts Downloads under external storage, and tearDown stops any server. Each test calls serve
 * (except the no-network one), then check, then acts on the latest dialog and reads the toasts,
 * the DownloadManager shadow and the started activities.
 */
package com.mitara.clock.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.draberen.clock.R;
import com.draberen.updater.UpdatePrefs;
import com.draberen.updater.UpdateStringRes;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import updateserver.UpdateServer;

/**
 * The update check as the "Check for update" row starts it, against the update server stand-in,
 * which the test hosts file points at this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {
    /**
     * Each serve call takes a new folder from here, and JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;
    private UpdateServer server;
    /**
     * Set by serve; downloaded() names its file after it, so serve must run before downloaded().
     */
    private File apk;

    @Before
    public void setUp() throws Exception {
        // UpdatePrefs is a process-wide singleton: drop the one an earlier test made.
        Field instance = UpdatePrefs.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null static makes the next getInstance build new prefs, so a download id or cancel
        // from another test does not leak in.
        instance.set(null, null);
        // Background work then runs at once on the thread that executes the task, so check() only
        // needs to idle the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // As on a device: the public Downloads folder is the one under the external storage directory.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // A plain Activity is enough to host the dialogs, toasts and started intents the update
        // code produces.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // server is null in the no-network test, which never serves.
        if (server != null) {
            server.stop();
        }
    }

    /** Serves an APK with this version code as the latest "clock" on the URL's port 80. */
    private void serve(int versionCode, boolean force) throws Exception {
        serve(versionCode, force, false, "http://dl.vendor.example");
    }

    private void serve(int versionCode, boolean force, boolean ota, String downloadBase) throws Exception {
        // A fresh folder per call keeps the manifests and APKs of separate calls apart.
        apk = apk(tmp.newFolder(), versionCode);
        server = startServer(apk, force, ota, downloadBase);
    }

    /** An APK of the app with this version code, made by aapt in dir. */
    public static File apk(File dir, int versionCode) throws Exception {
        // A minimal manifest: version code N and version name "N.0", so version 2 gives the "2.0"
        // the first test finds in the dialog.
        Files.writeString(new File(dir, "AndroidManifest.xml").toPath(),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"com.draberen.clock\""
                        + " android:versionCode=\"" + versionCode + "\" android:versionName=\"" + versionCode + ".0\"/>");
        File apk = new File(dir, "clock-" + versionCode + ".apk");
        // Needs aapt on the PATH and framework-res at this path; it runs in dir so the relative
        // names resolve, and inheritIO puts aapt's output in the test log.
        Process aapt = new ProcessBuilder("aapt", "package", "-M", "AndroidManifest.xml",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getName())
                .directory(dir).inheritIO().start();
        assertEquals(0, aapt.waitFor());
        return apk;
    }

    /** The update stand-in serving apk as the latest "clock" on the URL's port 80. */
    public static UpdateServer startServer(File apk, boolean force, boolean ota, String downloadBase) throws Exception {
        // Retries every 200 ms for a busy port, rethrowing on the 301st failed bind, about 60 s in
        // all.
        for (int tries = 0; ; tries++) {
            try {
                return new UpdateServer(80, downloadBase).addApk("clock", apk).setFlags(force, ota).start();
            } catch (BindException e) {
                // another build's test may hold the port for a moment
                if (tries == 300) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    private void check() {
        // true is the row-started check; the startup test passes false.
        AlarmService.checkUpdate(activity, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File downloaded() {
        // Downloads lies under the external storage directory, as set up in setUp, and the file
        // keeps the served APK's name.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), apk.getName());
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private void assertInstallerStarted() {
        // Takes the next started activity off the shadow's queue, so a second call would see the
        // one after it.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(downloaded().getPath(), install.getData().getPath());
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        serve(2, false);
        boolean[] needUpdate = {false};
        // The listener is set before the check so it catches the need-update value of true.
        UpdatePrefs.getInstance(activity).setListener(value -> needUpdate[0] = value);
        check();

        assertTrue(needUpdate[0]);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("2.0"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, downloads().getRequestCount());
        long id = UpdatePrefs.getInstance(activity).getDownloadId();
        DownloadManager.Request request = downloads().getRequest(id);
        // The request's URI is the download base, then "/clock/", then the APK's file name.
        assertEquals("http://dl.vendor.example/clock/clock-2.apk", shadowOf(request).getUri().toString());

        // The download manager's part: fetch the file to the request's destination, report completion.
        File target = new File(shadowOf(request).getDestination().getPath());
        target.getParentFile().mkdirs();
        // The test fetches the file from the local server itself and writes it where the request
        // asked.
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, target.toPath());
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast with a successful status is what makes the update code go on to install.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Polls up to 100 times, 50 ms apart (about 5 s at most); peek leaves the intent queued
        // for assertInstallerStarted.
        for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertInstallerStarted();
        // After starting the installer the activity finishes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startupCheckOffersNoMoreAfterTheUserCancelled() throws Exception {
        serve(2, false);
        AlarmService.checkUpdate(activity, false);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The user declines the startup offer.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clears the remembered dialog, so the null check below sees only what the second check
        // shows.
        ShadowAlertDialog.reset();

        AlarmService.checkUpdate(activity, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadFromAHostNotAllowedIsRefused() throws Exception {
        // The download base is on a host the update code refuses; that shows no dialog and the
        // check_update_fail toast.
        serve(2, false, false, "http://updates.example");
        check();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(UpdateStringRes.check_update_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forcedOtaUpdateOnlyPointsToTheSystemUpdateAndCloses() throws Exception {
        serve(2, true, true, "http://dl.vendor.example");
        check();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Forced plus OTA: the dialog only names the app and points to the system update, and
        // declining it finishes the activity without a download.
        assertEquals(activity.getString(UpdateStringRes.ota_upate_hint, activity.getString(R.string.app_name)),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void sameVersionSaysThereIsNone() throws Exception {
        // Serves version 1, which the test name treats as the app's own; the result is the
        // no_updated_version toast.
        serve(1, false);
        check();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(UpdateStringRes.no_updated_version), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noNetworkSaysSo() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the check stops at the no_network toast and makes no request.
        shadowOf(manager).setActiveNetworkInfo(null);
        check();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(UpdateStringRes.no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forcedUpdateRefusesADownloadWithTheWrongChecksum() throws Exception {
        serve(2, true);
        downloaded().getParentFile().mkdirs();
        // A file with other content sits where the download would land; the check deletes it and
        // offers a fresh download instead of an install.
        Files.writeString(downloaded().toPath(), "not the served file");
        check();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(downloaded().exists());
        assertEquals(activity.getString(UpdateStringRes.update_download),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, downloads().getRequestCount());
        // Clicking enqueues one request and starts no installer, since nothing is downloaded yet.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void forcedUpdateInstallsADownloadWithTheServedChecksum() throws Exception {
        serve(2, true);
        downloaded().getParentFile().mkdirs();
        // A copy of the served APK, so its checksum matches the one the server gives.
        Files.copy(apk.toPath(), downloaded().toPath(), StandardCopyOption.REPLACE_EXISTING);
        check();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(UpdateStringRes.update_install),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The button reads update_install, and clicking it starts the installer at once, with no
        // idle and no download request.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertInstallerStarted();
        assertEquals(0, downloads().getRequestCount());
    }
}
