/*
 * Checks the more-info screen's rows and the language change that starts from it. Screens are
 * reached by tapping a row and building the next activity from the intent the tap started, through
 * the open helper. The language test depends on call order. The clock is paused while the chooser
 * acts, and the more-info screen and the clock are then resumed so they rebuild. The world clock
 * service started on resume is run by hand, and layoutTexts reads labels from the clock's tabs,
 * the ringing screen and the feedback form in whatever language is current.
 */
package com.mitara.clock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.draberen.clock.R;
import com.draberen.feedbackhelper.FeedbackActivity;
import com.mitara.clock.Alarm;
import com.mitara.clock.AlarmAlert;
import com.mitara.clock.ClockUtils;
import com.mitara.clock.WorldCityRepository;
import com.mitara.clock.WorldClockService;
import com.mitara.clock.pickcity.CityItem;
import com.mitara.clock.update.AlarmServiceTest;
import com.mitara.clock.view.ShareDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import updateserver.UpdateServer;

/**
 * The more-info screen as the alarm tab's more button opens it, and the language screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreInfoActivityTest {
    /**
     * Holds the package file the update server serves; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reaches the more-info screen the way a user does, by tapping the alarm tab's about button.
     * It checks that the started intent names MoreInfoActivity before building the activity from
     * it.
     */
    private static ActivityController<MoreInfoActivity> moreInfo(ClockActivity clock) throws Exception {
        AddAlarmTest.tap(AddAlarmTest.shown(clock.pageViews[ClockActivity.ALARM_TAB], R.id.about));
        Intent sent = shadowOf(clock).getNextStartedActivity();
        assertEquals(MoreInfoActivity.class.getName(), sent.getComponent().getClassName());
        return Robolectric.buildActivity(MoreInfoActivity.class, sent).setup();
    }

    /**
     * Builds the more-info screen directly, with no running clock behind it.
     */
    private static ActivityController<MoreInfoActivity> moreInfo() {
        return Robolectric.buildActivity(MoreInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MoreInfoActivity.class)).setup();
    }

    /** Taps the row and returns the screen it started. */
    private static Intent open(MoreInfoActivity screen, int row) {
        // performClick returns true only when a click listener handled the tap, so a row without
        // one fails here rather than at the intent read.
        assertTrue(screen.findViewById(row).performClick());
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void eachRowOpensItsScreen() {
        MoreInfoActivity screen = moreInfo().get();
        // The feedback intent carries the deep theme, the app's name and the package name as
        // extras.
        Intent feedback = open(screen, R.id.feedback_view);
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("deep", feedback.getStringExtra("theme_style"));
        assertEquals(screen.getString(R.string.app_name), feedback.getStringExtra("app_name"));
        assertEquals(screen.getPackageName(), feedback.getStringExtra("package_name"));
        assertEquals(ChooseLanguageActivity.class.getName(),
                open(screen, R.id.language_view).getComponent().getClassName());
        assertEquals(UserExperienceActivity.class.getName(),
                open(screen, R.id.ue_plan_view).getComponent().getClassName());
        // The website row starts a view intent on the site's address.
        Intent website = open(screen, R.id.setting_follow_website);
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("http://www.clockmaker.example", website.getDataString());
    }

    @Test
    public void shareShowsTheShareSheet() {
        MoreInfoActivity screen = moreInfo().get();
        // Share shows a ShareDialog in the same activity instead of starting another activity.
        screen.findViewById(R.id.share_view).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void followCopiesTheAccountToTheClipboard() throws Exception {
        MoreInfoActivity screen = moreInfo().get();
        // Thread.sleep spends real time only; it does not move the paused looper's clock.
        Thread.sleep(600);
        screen.findViewById(R.id.setting_follow_weibo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's OK button copies the account name, prefixed with @, to the clipboard and
        // shows the copy toast.
        dialog.findViewById(R.id.btn_ok).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("@" + screen.getString(R.string.follow_weibo_content),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(screen.getString(R.string.follow_dialog_coyp_toast_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateRowOffersTheServedNewerVersion() throws Exception {
        // Async tasks run on the calling thread, so the version check has finished by the time the
        // main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Serves a version-2 package built in the temporary folder; the offer dialog's message
        // must then mention 2.0.
        UpdateServer server = AlarmServiceTest.startServer(AlarmServiceTest.apk(tmp.getRoot(), 2), false, false,
                "http://dl.vendor.example");
        try {
            MoreInfoActivity screen = moreInfo().get();
            Thread.sleep(600);
            screen.findViewById(R.id.update_view).performClick();
            // Idling the main looper delivers the check's result, which is what shows the offer
            // dialog.
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertTrue(shadowOf(dialog).getMessage().toString().contains("2.0"));
        } finally {
            // Stops the server even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void aChosenLanguageAppliesToTheAppAndTheWorldCities() throws Exception {
        // Starts the clock from the package's launcher intent and lets startup run for 3000 ms.
        ActivityController<ClockActivity> app = ClockStart.launch(ClockActivity.class,
                RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.draberen.clock"));
        ClockStart.runMainLooper(3000);
        ClockActivity clock = app.get();
        ActivityController<MoreInfoActivity> more = moreInfo(clock);
        // The clock is paused while it sits behind the more-info screen, which makes the later
        // resume a real return to it.
        app.pause();
        // With no language stored, the current-language label shows the automatic option.
        assertEquals(more.get().getString(R.string.auto_language),
                ((TextView) more.get().findViewById(R.id.current_language)).getText().toString());
        Intent sent = open(more.get(), R.id.language_view);
        ActivityController<ChooseLanguageActivity> choose =
                Robolectric.buildActivity(ChooseLanguageActivity.class, sent).setup();
        // The automatic row is marked as selected and the Japanese row is not.
        assertEquals(View.VISIBLE, choose.get().findViewById(R.id.auto_image_selected).getVisibility());
        assertEquals(View.INVISIBLE, choose.get().findViewById(R.id.ja_image_selected).getVisibility());

        // Choosing Japanese finishes the chooser, stores language 2 and switches the application's
        // configuration locale to Japanese.
        choose.get().findViewById(R.id.ja_view).performClick();
        assertTrue(choose.get().isFinishing());
        assertEquals(2, ClockUtils.getLanguage(clock));
        assertEquals(Locale.JAPANESE, RuntimeEnvironment.getApplication().getResources().getConfiguration().locale);
        // The chooser is torn down, leaving only the more-info screen and the clock.
        choose.pause().stop().destroy();

        // Back on the more-info screen, which is rebuilt in the new language.
        MoreInfoActivity before = more.get();
        // Restarting the stopped controller yields a new activity instance, which the not-same
        // check proves; that instance shows the language's own name.
        more.restart().resume();
        ClockStart.runMainLooper(100);
        assertNotSame(before, more.get());
        assertEquals("日本語",
                ((TextView) more.get().findViewById(R.id.current_language)).getText().toString());

        // Back on the clock, which has the world cities' names rebuilt.
        app.resume();
        // Skips earlier started services until the one for WorldClockService, whose intent must
        // ask to update the world clock data.
        Intent update;
        do {
            update = shadowOf(clock).getNextStartedService();
        } while (!WorldClockService.class.getName().equals(update.getComponent().getClassName()));
        assertEquals("ACTION_UPDATE_WORLD_CLOCK_DATA", update.getAction());
        // Runs the service with the captured intent and start id 1, then idles every looper except
        // the main one so that work queued on them runs.
        Robolectric.buildService(WorldClockService.class, update).create().startCommand(0, 1);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        // Looks up city T102 among the repository's cities; its name must now read 東京.
        String tokyo = null;
        for (Object city : WorldCityRepository.getWorldCities(clock)) {
            if (((CityItem) city).cityId.equals("T102")) {
                tokyo = ((CityItem) city).cityName;
            }
        }
        assertEquals("東京", tokyo);

        // The rebuilt clock's own layouts, and the screens opened from now on, are in Japanese.
        ClockStart.runMainLooper(1000);
        // Edit, Delete, Lap, Start / Pause, Reset, Snooze and Submit in Japanese, in the order
        // layoutTexts collects them.
        assertEquals(Arrays.asList("編集", "削除", "ラップ", "開始 / 一時停止", "リセット", "スヌーズ", "送信"),
                layoutTexts(app.get()));

        // English, chosen the same way, brings them back.
        more = moreInfo();
        app.pause();
        Robolectric.buildActivity(ChooseLanguageActivity.class, open(more.get(), R.id.language_view)).setup()
                .get().findViewById(R.id.en_view).performClick();
        app.resume();
        ClockStart.runMainLooper(1000);
        assertEquals(Arrays.asList("Edit", "Delete", "Lap", "Start / Pause", "Reset", "Snooze", "Submit"),
                layoutTexts(app.get()));
    }

    /**
     * The alarm tab's Edit and Delete, the stopwatch's three buttons, the ringing screen's Snooze
     * and the feedback form's Submit, as the clock shows them.
     */
    private static List<String> layoutTexts(ClockActivity clock) throws Exception {
        List<String> texts = new ArrayList<>();
        // Each tab is switched to, and the looper run for 1000 ms, before its page view is read
        // from pageViews.
        clock.switchPage(ClockActivity.ALARM_TAB);
        ClockStart.runMainLooper(1000);
        View alarmTab = clock.pageViews[ClockActivity.ALARM_TAB];
        clock.switchPage(ClockActivity.STOPWATCH_TAB);
        ClockStart.runMainLooper(1000);
        View stopwatchTab = clock.pageViews[ClockActivity.STOPWATCH_TAB];
        // Five labels in fixed order: edit, delete, then the stopwatch's left, center and right
        // buttons.
        for (View view : new View[] {alarmTab.findViewById(R.id.alarm_edit),
                alarmTab.findViewById(R.id.alarm_delete), stopwatchTab.findViewById(R.id.button_stopwatch_left),
                stopwatchTab.findViewById(R.id.button_stopwatch_center),
                stopwatchTab.findViewById(R.id.button_stopwatch_right)}) {
            texts.add(((TextView) view).getText().toString());
        }
        // A bare alarm with id 1 is passed in the alert's alarm extra.
        Alarm alarm = new Alarm();
        alarm.id = 1;
        // The alert's ear swings in frames for ever: they come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        ActivityController<AlarmAlert> alert = Robolectric.buildActivity(AlarmAlert.class,
                new Intent(clock, AlarmAlert.class).putExtra("intent.extra.alarm", alarm)).setup();
        ClockStart.runMainLooper(100);
        // The snooze button is looked up in the most recently added window-manager view, not in
        // the activity's own content.
        WindowManager windows = (WindowManager) alert.get().getSystemService(Context.WINDOW_SERVICE);
        List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        texts.add(((TextView) shown.get(shown.size() - 1).findViewById(R.id.btn_snooze)).getText().toString());
        // Done ringing, which stops the swing, then closed.
        clock.sendBroadcast(new Intent("com.draberen.clock.ALARM_DONE"));
        // 16 ms of looper time lets the done broadcast be handled before the alert is torn down;
        // the choreographer is then unpaused so later frames run normally.
        ClockStart.runMainLooper(16);
        alert.pause().stop().destroy();
        ShadowChoreographer.setPaused(false);
        // The feedback form is opened through the more-info feedback row, so it gets the same
        // extras as in eachRowOpensItsScreen.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                open(moreInfo().get(), R.id.feedback_view)).setup().get();
        texts.add(((TextView) feedback.findViewById(R.id.feedback_submit)).getText().toString());
        return texts;
    }
}
