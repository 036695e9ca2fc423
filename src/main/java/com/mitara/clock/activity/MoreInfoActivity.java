/*
 * Settings-style screen that sends every row click through one onClick switch to share, feedback,
 * language, update-check, follow-dialog, website and user-experience actions. The language is
 * recorded at creation. On each resume the label is refreshed, and the screen recreates itself if
 * the language changed so that every row picks up the new strings.
 */
package com.mitara.clock.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.clock.R;
import com.draberen.feedbackhelper.FeedbackActivity;
import com.draberen.updater.UpdatePrefs;
import com.mitara.clock.ClickThrottle;
import com.mitara.clock.ClockUtils;
import com.mitara.clock.update.AlarmService;
import com.mitara.clock.view.MenuDialog;
import com.mitara.clock.view.ShareDialog;
import com.mitara.clock.view.dialog.AnimUtils;

public class MoreInfoActivity extends ToastActivity implements View.OnClickListener {
    private View shareView;
    private View feedbackView;
    private View cancelView;
    private ShareDialog shareDialog;
    private RelativeLayout weixinFollowView;
    private RelativeLayout weiboFollowView;
    private RelativeLayout websiteFollowView;
    
    private MenuDialog followDialog;
    private UpdatePrefs updateManager;
    private View uePlanView;
    private View languageView;
    private TextView currentLanguageText;

    private View bottomLanguageView;
    private int savedLanguage;

    View updateView;

    /**
     * Ignored when ClickThrottle reports a click too soon after the previous one. A new dialog is
     * built on each call, with title and copied text chosen by the flag. The button hands that
     * text to CopyToClipboardListener, and the weibo text is null when its resource is empty.
     */
    private void showFollowDialog(boolean isWeixin) {
        if (!ClickThrottle.isWithinShortInterval()) {
            followDialog = new MenuDialog(this);
            String copyContent;
            if (isWeixin) {
                followDialog.setTitle(R.string.follow_dialog_weixin_title_text);
                copyContent = getResources().getString(R.string.follow_weixin_content);
            } else {
                followDialog.setTitle(R.string.follow_dialog_weibo_title_text);
                copyContent = getWeiboText();
            }

            followDialog.setOkButtonStyle(false);
            followDialog.setButtonText(R.string.follow_dialog_coyp_text, new CopyToClipboardListener(this, copyContent));
            followDialog.show();
        }
    }

    @Override
    public void onClick(View v) {

        // Both language rows open the same chooser, and the update check is throttled like the
        // follow dialogs.
        switch(v.getId()) {
            case R.id.bottom_language_view:
                openLanguageChooser();
                break;
            case R.id.language_view:
                openLanguageChooser();
                break;
            case R.id.feedback_view:
                openFeedback();
                break;
            case R.id.share_view:
                showShareDialog();
                break;
            case R.id.action_cancel:
                finish();
                break;
            case R.id.update_view:
                if (!ClickThrottle.isWithinShortInterval()) {
                    AlarmService.checkUpdate(this,true);
                }
                break;
            case R.id.setting_follow_weixin:
                showFollowDialog(true);
                break;
            case R.id.setting_follow_weibo:
                showFollowDialog(false);
                break;
            case R.id.setting_follow_website:
                openWebsite();
                break;
            case R.id.ue_plan_view:
                openUserExperience();
                break;
        }
    }

    private void showShareDialog() {
        // The share dialog is created on first use and reused afterwards.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
        }
        shareDialog.show();
    }

    private void openWebsite() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.clockmaker.example"));
        startActivity(intent);
    }

    private String getWeiboText() {
        String weibo = getResources().getString(R.string.follow_weibo_content);
        if (!TextUtils.isEmpty(weibo)) {
            return "@" + weibo;
        }
        return null;
    }

    public void openUserExperience() {
        Intent intent = new Intent();
        intent.setClass(this, UserExperienceActivity.class);
        AnimUtils.startActivitySlideIn(this, intent);
    }

    public void openFeedback() {
        Intent intent = new Intent();
        intent.setClass(this, FeedbackActivity.class);
        intent.putExtra("theme_style", "deep");
        intent.putExtra("app_name", this.getString(R.string.app_name));
        intent.putExtra("package_name", this.getPackageName());
        AnimUtils.startActivitySlideIn(this, intent);
    }

    public void openLanguageChooser() {
        Intent intent = new Intent();
        intent.setClass(this, ChooseLanguageActivity.class);
        AnimUtils.startActivitySlideIn(this, intent);
    }

    /*
     * 功能简介：显示当前语言
     */
    public void updateLanguageText() {
        int languageId = ClockUtils.getLanguage(this);
        switch (languageId) {
            case 0:
                currentLanguageText.setText(R.string.auto_language);
                break;
            case 1:
                currentLanguageText.setText(R.string.english_language);
                break;
            case 2:
                currentLanguageText.setText(R.string.japanese_language);
                break;
            case 3:
                currentLanguageText.setText(R.string.korean_language);
                break;
            case 4:
                currentLanguageText.setText(R.string.china_cn_language);
                break;
            case 5:
                currentLanguageText.setText(R.string.china_tw_language);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moreinfo);
        uePlanView = findViewById(R.id.ue_plan_view);
        uePlanView.setOnClickListener(this);
        shareView = findViewById(R.id.share_view);
        shareView.setOnClickListener(this);
        updateView = findViewById(R.id.update_view);
        updateView.setOnClickListener(this);
        feedbackView = findViewById(R.id.feedback_view);
        feedbackView.setOnClickListener(this);
        cancelView = findViewById(R.id.action_cancel);
        cancelView.setOnClickListener(this);
        languageView = findViewById(R.id.language_view);
        languageView.setOnClickListener(this);
        currentLanguageText = (TextView) findViewById(R.id.current_language);
        bottomLanguageView = findViewById(R.id.bottom_language_view);
        bottomLanguageView.setOnClickListener(this);
        updateManager = UpdatePrefs.getInstance(this);
        // Registers this screen's listener with the shared update preferences so update state
        // changes reach it.
        updateManager.setListener(new MoreInfoEnableListener(this));
        // Baseline that onResume compares against to detect a language change made in the chooser.
        savedLanguage = ClockUtils.getLanguage(this);

        weixinFollowView = (RelativeLayout) findViewById(R.id.setting_follow_weixin);
        weixinFollowView.setOnClickListener(this);

        weiboFollowView = (RelativeLayout) findViewById(R.id.setting_follow_weibo);
        weiboFollowView.setOnClickListener(this);

        websiteFollowView = (RelativeLayout) findViewById(R.id.setting_follow_website);
        websiteFollowView.setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-down exit pairs with the slide-down entry ClockActivity uses in openMoreInfo.
        overridePendingTransition(0, R.anim.slide_down_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int newLanguage = ClockUtils.getLanguage(this);
        // The label is refreshed before the check, so it is correct even when no recreate follows.
        updateLanguageText();
        if (savedLanguage != newLanguage) {
            recreate();
        }
    }
}
