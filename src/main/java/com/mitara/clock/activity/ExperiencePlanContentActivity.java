/*
 * Shows a bundled HTML page in a WebView, choosing the asset by the locale's country. Network
 * loads, JavaScript and form saving are turned off. The launching intent's IS_FROM_DIALOG flag
 * decides whether the confirm or the cancel button is shown and which exit animation finish plays.
 */
package com.mitara.clock.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.draberen.clock.R;

import java.io.IOException;
import java.io.InputStream;

public class ExperiencePlanContentActivity extends ToastActivity {
   private WebView webView;
   private boolean isFromDialog = false;
   private View cancelButton;
   private View confirmButton;

    /**
     * Loads a page only when getPlanContentUrl finds an asset; otherwise the WebView stays empty.
     */
    private void initWebView() {
        webView = (WebView) findViewById(R.id.experience_plan_info);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSaveFormData(false);
        webSettings.setBlockNetworkLoads(true);
        webSettings.setJavaScriptEnabled(false);
        if (getPlanContentUrl() != null) {
        webView.loadUrl(getPlanContentUrl());
        }
    }

    /**
     * Opens and closes the asset only to test that it exists; an IOException means it is missing
     * and yields false.
     */
    private boolean assetExists(String filename) {
        AssetManager amanager = getResources().getAssets();
        try{
            InputStream in = amanager.open(filename);
            if(in != null) {
                in.close();
                return true;
            }
        }catch(IOException e){
            return false;
        }
        return false;
    }

    /**
     * CN and TW each map to their own file, while US and every other country use the US file. If
     * the chosen file is missing, the result is null, and a CN or TW locale does not fall back to
     * the US file.
     */
    private String getPlanContentUrl() {
        boolean exists = false;
        if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
            exists = assetExists("smartisan_experience_plan_content_cn.html");
            if (exists) {
                return "file:///android_asset/smartisan_experience_plan_content_cn.html";
            }
        } else if (getResources().getConfiguration().locale.getCountry().equals("TW")) {
            exists = assetExists("smartisan_experience_plan_content_tw.html");
            if (exists) {
                return "file:///android_asset/smartisan_experience_plan_content_tw.html";
            }
        } else if (getResources().getConfiguration().locale.getCountry().equals("US")) {
            exists = assetExists("smartisan_experience_plan_content_us.html");
            if (exists) {
                return "file:///android_asset/smartisan_experience_plan_content_us.html";
            }
        } else {
            exists = assetExists("smartisan_experience_plan_content_us.html");
            if (exists) {
                return "file:///android_asset/smartisan_experience_plan_content_us.html";
            }
        }
        return null;
    }

    @Override
    public void finish() {
        super.finish();

        if (webView != null) {
            webView.setVisibility(View.GONE);
        }

        // Opened from the dialog, the page exits with a slide-down; otherwise it exits with a
        // left-to-right slide.
        if (isFromDialog) {
            overridePendingTransition(0, R.anim.slide_down_out);
        } else {
            overridePendingTransition(
                    R.anim.feedback_slide_in_from_left,
                    R.anim.feedback_slide_out_to_right);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience_content);
        Intent intent = getIntent();
        confirmButton = findViewById(R.id.action_confirm);
        cancelButton = findViewById(R.id.action_cancel);

        // A null intent or an absent flag counts as not opened from the dialog.
        if (intent != null && intent.getBooleanExtra("IS_FROM_DIALOG", false)) {
            confirmButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            isFromDialog = true;
        } else {
            confirmButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            isFromDialog = false;
        }

        confirmButton.setOnClickListener(new ExperiencePlanDismissListener(this));
        cancelButton.setOnClickListener(new ExperiencePlanCloseListener(this));
        initWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is released explicitly because it holds native resources beyond this
        // activity's lifetime.
        if (webView != null) {
            webView.freeMemory();
            webView.destroy();
        }
    }
}
