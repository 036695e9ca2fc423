/*
 * Screen with a switch for the user experience plan and a local HTML page that describes it. The
 * switch is resynced from PlanUtils on every resume and writes changes back through
 * UserExperienceSwitchListener and setExperiencePlan. The cancel control finishes the screen. The
 * page is chosen from bundled assets by the device locale's country and shown in a WebView with
 * network loads, JavaScript and form saving turned off.
 */
package com.mitara.clock.activity;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.draberen.clock.R;
import com.mitara.clock.view.SwitchEx;
import com.mitara.clock.view.dialog.PlanUtils;

import java.io.IOException;
import java.io.InputStream;

public class UserExperienceActivity extends ToastActivity {

    private SwitchEx experienceSwitch = null;

    private WebView webView;

    /**
     * Sets the switch from the stored plan state.
     */
    private void refreshSwitch() {
        boolean checked = PlanUtils.isPlanEnabled(this);
        if (experienceSwitch != null) {
            experienceSwitch.setChecked(checked);
        }
    }

    /**
     * Probes for a bundled asset by opening it and closing the stream at once; any failure to open
     * counts as missing.
     */
    private boolean assetExists(String name) {
        AssetManager manager = getResources().getAssets();
        try {
            InputStream is = manager.open(name);
            if (is != null) {
                is.close();
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
    }

    void setExperiencePlan(boolean enable) {
        PlanUtils.setPlanEnabled(this, enable);
    }

    /**
     * The page is a local asset, so network loads and JavaScript are turned off, and the
     * background is made transparent to show the layout behind it.
     */
    private void initWebView() {
        webView = (WebView) findViewById(R.id.experience_plan_info);
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        WebSettings webSettings = webView.getSettings();
        webSettings.setSaveFormData(false);
        webSettings.setBlockNetworkLoads(true);
        webSettings.setJavaScriptEnabled(false);
        webSettings.setUseWideViewPort(false);
        if (Build.VERSION.SDK_INT < 19) {
            // nearly transparent background on older platforms
            webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        }
        // No page is loaded when the asset for the locale is missing.
        if (getContentUrl() != null) {
            webView.loadUrl(getContentUrl());
        }
    }

    /**
     * Maps the locale country to an asset: CN and TW have their own pages, while US and every
     * other country share the US page. It returns null when the chosen file is absent, with no
     * fallback to another page. Example: a device set to France loads the US page.
     */
    private String getContentUrl() {
        if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
            if (assetExists("smartisan_experience_plan_content_cn.html")) {
                return "file:///android_asset/smartisan_experience_plan_content_cn.html";
            } else {
                return null;
            }
        } else if (getResources().getConfiguration().locale.getCountry().equals("TW")) {
            if (assetExists("smartisan_experience_plan_content_tw.html")) {
                return "file:///android_asset/smartisan_experience_plan_content_tw.html";
            } else {
                return null;
            }
        } else if (getResources().getConfiguration().locale.getCountry().equals("US")) {
            if (assetExists("smartisan_experience_plan_content_us.html")) {
                return "file:///android_asset/smartisan_experience_plan_content_us.html";
            } else {
                return null;
            }
        } else {
            if (assetExists("smartisan_experience_plan_content_us.html")) {
                return "file:///android_asset/smartisan_experience_plan_content_us.html";
            } else {
                return null;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_experience);

        findViewById(R.id.action_cancel).setOnClickListener(new UserExperienceCancelListener(this));

        experienceSwitch = (SwitchEx) findViewById(R.id.user_experience_switch);
        experienceSwitch.setOnCheckedChangeListener(new UserExperienceSwitchListener(this));
        initWebView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshSwitch();
    }

}
