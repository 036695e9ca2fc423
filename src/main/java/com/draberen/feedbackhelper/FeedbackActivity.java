package com.draberen.feedbackhelper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.draberen.feedbackhelper.upload.ReliableUploader;
import com.draberen.feedbackhelper.utils.ScreenshotAdapter;

import java.util.ArrayList;

/**
 * The feedback screen, started from the app's feedback row (extras theme_style, app_name,
 * package_name) or by sharing text or images to it: a title bar with a back button over
 * FeedbackFragment. What the user entered is held here, so a new fragment shows it again; submit
 * hands the report to ReliableUploader and ReportUploadReceiver ends the wait.
 */
public class FeedbackActivity extends Activity {

    public String description;
    public String email;
    public ArrayList screenshots = new ArrayList();
    public ScreenshotAdapter screenshotAdapter;
    public TitleBar titleBar;
    public ProgressDialog uploadProgress;
    /** The form, cleared once its report is sent. */
    public FeedbackFragment reportState;
    private ReportUploadReceiver uploadReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No fragment is restored: the form is made anew from the fields below.
        super.onCreate(null);
        // Only set when the activity is being recreated; the keys match what onSaveInstanceState
        // writes.
        if (savedInstanceState != null) {
            description = savedInstanceState.getString("description");
            email = savedInstanceState.getString("email");
            screenshots = savedInstanceState.getStringArrayList("screenshots");
        }
        setContentView(Layout.feedback_activity);
        titleBar = new TitleBar(findViewById(Id.view_title));
        screenshotAdapter = new ScreenshotAdapter(this);
        findViewById(Id.view_main).setOnTouchListener(new HideKeyboardTouchListener(this));
        uploadProgress = new ProgressDialog(this);
        uploadProgress.setMessage(getString(StringRes.feedback_uploading_report));
        uploadProgress.setCancelable(false);
        uploadReceiver = new ReportUploadReceiver(this);
        // Both upload results come through one receiver.
        IntentFilter filter = new IntentFilter(ReliableUploader.ACTION_UPLOAD_SUCCESS);
        filter.addAction(ReliableUploader.ACTION_UPLOAD_FAILED);
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it; UploadWorker addresses its broadcasts to this package.
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(uploadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(uploadReceiver, filter);
        // A fresh fragment on every creation, since none is restored.
        reportState = new FeedbackFragment();
        getFragmentManager().beginTransaction().add(Id.view_main, reportState).commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // descriptionView is null until the fragment has made its view; the text fields are then
        // not saved and come back null.
        if (reportState.descriptionView != null) {
            outState.putString("description", reportState.descriptionView.getText().toString());
            outState.putString("email", reportState.emailView.getText().toString());
        }
        outState.putStringArrayList("screenshots", screenshots);
    }

    /** An image picked from the add tile joins the screenshots. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FeedbackFragment.REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null)
            screenshotAdapter.addImage(FeedbackFragment.getPathFromUri(this, data.getData()));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(uploadReceiver);
        // The dialog belongs to this activity's window, so it is closed along with it.
        uploadProgress.dismiss();
        super.onDestroy();
    }

    /** Back asks as the title bar's back button does; with nothing entered the keyboard goes first. */
    @Override
    public void onBackPressed() {
        if (reportState.hasUnsavedContent()) {
            reportState.showDiscardDialog();
        } else {
            hideKeyboard(getWindow().getDecorView());
            // Posted so the runnable runs on a later pass of the UI loop, after the keyboard hide
            // request.
            getWindow().getDecorView().post(new FeedbackFinishRunnable(this));
        }
    }

    /**
     * Needs the fragment's views to exist. The progress dialog cannot be cancelled, so it waits
     * for the upload broadcast.
     */
    public void submitFeedback() {
        description = reportState.descriptionView.getText().toString();
        email = reportState.emailView.getText().toString();
        // app_name and package_name are null when the screen was opened by sharing.
        Intent upload = new Intent(this, ReliableUploader.class)
                .putExtra(ReliableUploader.EXTRA_DESCRIPTION, description)
                .putExtra(ReliableUploader.EXTRA_EMAIL, email)
                .putStringArrayListExtra(ReliableUploader.EXTRA_SCREENSHOTS, screenshots)
                .putExtra(ReliableUploader.EXTRA_APP_NAME, getIntent().getStringExtra("app_name"))
                .putExtra(ReliableUploader.EXTRA_PACKAGE_NAME, getIntent().getStringExtra("package_name"));
        startService(upload);
        uploadProgress.show();
    }

    public void finishFeedback() {
        finish();
        // Called after finish so this screen leaves with the slide-out animation.
        overridePendingTransition(AnimRes.feedback_slide_in_from_left, AnimRes.feedback_slide_out_to_right);
    }

    public void hideKeyboard(View view) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** The screen's title bar; the form takes its back button. */
    public static class TitleBar {
        private final View view;

        TitleBar(View view) {
            this.view = view;
        }

        public View getBackButton() {
            return view.findViewById(Id.feedback_btn_back);
        }
    }
}
