/*
 * Runs the user experience plan flow: it decides whether to show the consent dialog, stores the
 * choice and reports it to a server in the background. The dialog's confirm listener saves the
 * checkbox state, uploads it and clears first entry. ReportUploadTask sets the uploaded flag once
 * the request gets a response. Until then, each showIfNeeded call either shows the dialog, on
 * first entry, or retries the upload with the stored choice.
 */
package com.mitara.clock.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import com.draberen.clock.R;
import com.mitara.clock.ClockApp;
import com.mitara.clock.activity.ExperiencePlanContentActivity;
import com.mitara.clock.view.CustomDialogBuilder;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * User experience plan logic controller class.
 */
public class UserExperiencePlan {

    /**
     * Show user experience plan dialog if need to show.
     * 
     * @param activity The activity to show from.
     */
    public static void showIfNeeded(Activity activity) {
        // An uploaded agreement ends the flow. Otherwise, a user who has already confirmed gets a
        // silent retry instead of the dialog.
        if (!isAgreementUploaded(activity)) {
            if (PlanUtils.isFirstEnter(activity)) {
                showDialog(activity);
            } else {
                uploadAgreement(activity);
            }
        }
    }

    /**
     * Determine whether the user experience plan agreement has been sent to the server.
     * 
     * @param context The context to read preferences from.
     * @return True If has been uploaded. False If not uploaded.
     */
    public static boolean isAgreementUploaded(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_user_agreement_preferences_name",
                Context.MODE_PRIVATE);
        return sp.getBoolean("whether_user_choice_uploaded", false);
    }

    public static boolean pingUrl(String url) {
        try {
            HttpGet getRequest = new HttpGet(url);
            HttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(getRequest);
            // The status code is read but not compared, so any response counts as success. Only an
            // exception, such as a network failure, gives false.
            response.getStatusLine().getStatusCode();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static void setAgreementUploaded(Context context, boolean uploaded) {
        SharedPreferences sp = context.getSharedPreferences("app_user_agreement_preferences_name",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("whether_user_choice_uploaded", uploaded);
        // apply writes to disk asynchronously but updates the in-memory value at once, so
        // isAgreementUploaded sees it immediately.
        editor.apply();
    }

    private static void showDialog(Activity activity) {
        CustomDialogBuilder dialogBuilder = CustomDialogBuilder.createThemed(activity);
        final AlertDialog dialog = dialogBuilder.create();
        // Neither outside touches nor cancel close the dialog, so only the confirm button
        // dismisses it; the back key goes to the activity through BackKeyListener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialogBuilder.setTitleText(R.string.setting_user_experience_txt).setContentLayout(
                R.layout.user_experience_plan_view);

        // Get checkbox and set initial state.
        CheckBox checkbox = (CheckBox) dialogBuilder
                .findViewById(R.id.user_experience_dialog_checkbox);
        // Pre-checked, so confirming without touching the box enables the plan.
        checkbox.setChecked(true);

        // Add the confirm button.
        dialogBuilder.addButton(R.string.confirm,
                new ConfirmClickListener(dialog, checkbox, activity));

        // Donot dismiss the dialog when the back key pressed.
        dialog.setOnKeyListener(new BackKeyListener(activity));

        TextView open_content = (TextView) dialogBuilder
                .findViewById(R.id.user_experience_dialog_click_text);
        // If the link view is absent, no listener is set and the dialog works without the content
        // page link.
        if (open_content != null) {
            open_content.setOnClickListener(new OpenContentClickListener(activity));
        }
        dialog.show();
    }

    static void uploadAgreement(Context mContext) {
        boolean agreed = PlanUtils.isPlanEnabled(mContext);

        try {
            ClockApp app = ClockApp.getInstance();
            PackageInfo packageInfo = app.getPackageManager().getPackageInfo(
                    ClockApp.getInstance().getPackageName(), 0);
            // Encoding keeps the package and version names from breaking the URL. Any exception
            // here or in the package lookup is printed and no thread starts, which leaves the
            // uploaded flag false for a later retry.
            String packageName = URLEncoder.encode(packageInfo.packageName, "UTF-8");
            String versionName = URLEncoder.encode(packageInfo.versionName, "UTF-8");

            // The query carries the package name, the version and 1 or 0 for the choice; an
            // enabled plan, for example, ends the URL with "&1".
            final String url = "https://report.example/report.html?agreement&android&"
                    + packageName + "&" + versionName + "&" + (agreed ? 1 : 0);

            // The request runs on a new thread, so the caller, here a click handler or
            // showIfNeeded, does not wait on the network.
            new Thread(new ReportUploadTask(url, mContext)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void openContentPage(Activity activity) {
        Intent i = new Intent();
        i.setClass(activity, ExperiencePlanContentActivity.class);
        // The extra marks the page as opened from the dialog; it opens with the slide-down
        // animations and no result expected.
        i.putExtra("IS_FROM_DIALOG", true);
        AnimUtils.startActivitySlideDown(activity, i);
    }
}
