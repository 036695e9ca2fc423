/*
 * Drives the experience plan through Robolectric along two routes: the consent dialog that
 * ClockActivity shows on first start, with its link to the content page and its confirm button,
 * and the switch screen reached from the more-info screen. Each test launches real activities,
 * follows the intents they start into new activities built from those same intents, and reads the
 * stored plan state back through PlanUtils. The first test needs the dialog to stay open after the
 * content page closes, because its checkbox and confirm button are used afterwards.
 */
package com.mitara.clock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.draberen.clock.R;
import com.mitara.clock.view.SwitchEx;
import com.mitara.clock.view.dialog.PlanUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The experience plan: the dialog on the first start, its content page and the on/off screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ExperiencePlanTest {

    @Test
    public void firstStartAsksAndTheContentPageOpensFromTheDialog() throws Exception {
        ClockActivity clock = AddAlarmTest.launchClock();
        // Several dialogs can be shown at launch, so the consent dialog is picked as the one
        // holding the join checkbox; if more than one matches, the last one wins.
        AlertDialog dialog = null;
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.user_experience_dialog_checkbox) != null) {
                dialog = (AlertDialog) shown;
            }
        }
        assertTrue(dialog.isShowing());
        CheckBox join = (CheckBox) dialog.findViewById(R.id.user_experience_dialog_checkbox);
        // The join box starts checked, so opting out takes the explicit uncheck done further down,
        // before confirm.
        assertTrue(join.isChecked());

        // The link text starts the content page as an activity; the test builds that activity from
        // the captured intent.
        dialog.findViewById(R.id.user_experience_dialog_click_text).performClick();
        Intent sent = shadowOf(clock).getNextStartedActivity();
        ExperiencePlanContentActivity content =
                Robolectric.buildActivity(ExperiencePlanContentActivity.class, sent).setup().get();
        // Opened from the dialog, the content page offers only a confirm action and hides cancel.
        assertEquals(View.VISIBLE, content.findViewById(R.id.action_confirm).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.action_cancel).getVisibility());
        content.findViewById(R.id.action_confirm).performClick();
        assertTrue(content.isFinishing());

        // With the box unchecked, confirm stores the plan as off and also clears the first-enter
        // flag.
        join.setChecked(false);
        // The dialog's one button: confirm.
        clickText(dialog.getWindow().getDecorView(), clock.getString(R.string.confirm));
        assertFalse(dialog.isShowing());
        assertFalse(PlanUtils.isPlanEnabled(clock));
        assertFalse(PlanUtils.isFirstEnter(clock));
    }

    /**
     * Depth-first search from the given view for a TextView whose text equals the string exactly,
     * which it then clicks. Buttons are TextViews, so a button label matches. A match whose
     * performClick returns false counts as no match, and the search goes on to later children.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof android.widget.TextView
                && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (clickText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theSwitchScreenTurnsThePlanOnAndShowsThePlan() throws Exception {
        // The more-info screen is built directly, and its plan row is tapped to reach the switch
        // screen through the intent that tap starts.
        MoreInfoActivity more = Robolectric.buildActivity(MoreInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MoreInfoActivity.class)).setup().get();
        more.findViewById(R.id.ue_plan_view).performClick();
        UserExperienceActivity screen = Robolectric.buildActivity(UserExperienceActivity.class,
                shadowOf(more).getNextStartedActivity()).setup().get();
        SwitchEx plan = (SwitchEx) screen.findViewById(R.id.user_experience_switch);
        // Each Robolectric test starts with fresh preferences, so the switch reads off.
        assertFalse(plan.isChecked());
        // The switch is toggled by a drag rather than a click. All three events share down time t
        // and y 10: down at x 30, a move to x 90 at t+300 ms, and an up at x 90 at t+400 ms.
        long t = SystemClock.uptimeMillis();
        plan.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, 10, 0));
        plan.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 90, 10, 0));
        plan.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 90, 10, 0));
        // Runs the main looper for 100 ms so that work posted after the up event has run before
        // the stored state is read.
        ClockStart.runMainLooper(100);
        assertTrue(PlanUtils.isPlanEnabled(screen));
        // Turning the plan on loads the plan's content page from the app's assets into the
        // screen's web view.
        assertEquals("file:///android_asset/smartisan_experience_plan_content_us.html",
                shadowOf((android.webkit.WebView) screen.findViewById(R.id.experience_plan_info)).getLastLoadedUrl());

        // The cancel action closes the switch screen.
        screen.findViewById(R.id.action_cancel).performClick();
        assertTrue(screen.isFinishing());
    }
}
