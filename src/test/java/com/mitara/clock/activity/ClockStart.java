package com.mitara.clock.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitara.clock.TimerClockService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README), not part of the normal test run: does the host's part. Robolectric
 * creates the manifest's Application, this launches the activity that the launcher intent names,
 * lets the main looper run for a few seconds, saves the window to target/clock-start.png and
 * prints the tab shown. With -Dclick=TEXT it first taps the view showing TEXT in a shown dialog, as
 * a user would, and lets the looper run again. The app's https requests run with org.apache.http
 * taken from httpclient (HttpClientRunner).
 */
@RunWith(ClockStart.HttpClientRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockStart {
    /**
     * Indexed by the number getCurrentPage returns, so the order must follow the activity's tab
     * numbers.
     */
    private static final String[] TABS = {"world clock", "alarm", "stopwatch", "timer"};

    /**
     * Takes org.apache.http whole from httpclient: android-all holds older copies of a few of its
     * classes, which break httpclient's https. (The class named as well gives this configuration a
     * sandbox of its own, as Robolectric tells configurations apart by classes, not packages.)
     */
    public static class HttpClientRunner extends RobolectricTestRunner {
        public HttpClientRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http.")
                    .doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
        }
    }

    @Test
    public void start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(pkg);
        // asSubclass throws ClassCastException when the launcher names a class that is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = launch(type, launch).get();
        runMainLooper(3000);
        String click = System.getProperty("click");
        if (click != null) {
            // Only the first successful tap counts, even if several shown dialogs hold the text. A
            // dialog that is listed but no longer showing is skipped.
            boolean tapped = false;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (!tapped && dialog.isShowing()) {
                    tapped = tap(dialog.getWindow().getDecorView(), click);
                }
            }
            // A missing text is only reported and does not fail the run.
            System.out.println(tapped ? "Tapped \"" + click + "\"" : "No \"" + click + "\" shown");
            runMainLooper(3000);
        }
        View decor = activity.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so the window must have been laid out
        // during the looper run above.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory. FileOutputStream throws
        // FileNotFoundException when target/ does not exist.
        File out = new File("target/clock-start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        // The cast holds only while the launcher activity is a ClockActivity.
        int page = ((ClockActivity) activity).getCurrentPage();
        // A page of -1 means no page was shown. It prints as "none" instead of indexing TABS out
        // of range.
        System.out.println("Started " + type.getName() + ", tab shown: "
                + (page >= 0 ? TABS[page] : "none") + " (" + page + "); screenshot "
                + out.getAbsolutePath());
    }

    /** Taps the first view under root whose text is text, as a user would. */
    private static boolean tap(View root, String text) {
        // The match is on the whole text and is case-sensitive. If performClick returns false,
        // because no listener took the click, the search goes on with the next sibling.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tap(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * As the system does, a bindService to the timer service hands its binder to the connection
     * (Robolectric alone hands null), then the activity is created, started and resumed.
     */
    public static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // Each launch creates a fresh service, so state from an earlier launch in the same test is
        // not shared.
        TimerClockService service = Robolectric.buildService(TimerClockService.class).create().get();
        ComponentName name = new ComponentName(app, TimerClockService.class);
        // This is registered before setup, so a bind made while the activity is created already
        // receives the binder.
        shadowOf(app).setComponentNameAndServiceForBindService(name,
                service.onBind(new Intent(app, TimerClockService.class)));
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Runs the main looper for ms of clock time in 16 ms frames. A frame runs at most 100 due
     * tasks, since some animators re-post themselves without delay and would never let the looper
     * go idle; the short sleeps let the background threads finish what they hand to it.
     */
    public static void runMainLooper(long ms) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Time runs in whole frames, so it rounds up: 3000 ms is 188 frames, or 3008 ms, and 100
        // ms is 7 frames, or 112 ms. An ms of 0 or less runs nothing.
        for (long t = 0; t < ms; t += 16) {
            // The clock moves first, so tasks that fall due within this frame can run in it.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            for (int n = 0; n < 100 && !looper.isIdle(); n++) {
                looper.runOneTask();
            }
            // The real-time cost is at least 1 ms per frame, about 188 ms for a 3000 ms run.
            Thread.sleep(1);
        }
    }
}
