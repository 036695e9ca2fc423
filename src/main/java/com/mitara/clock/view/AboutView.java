/*
 * Drives a lazily inflated about panel that slides up over a dimmed background and shows the
 * version, support links and an update button. It can cross-fade to a share panel. showAbout
 * inflates the stub on first use and posts the slide-in; hideAbout slides the panel out and
 * restores the info view. Tapping share calls activeComponent, which enables only the share
 * buttons whose target activity is installed. The arrays names, active, shareIcons,
 * shareIconInvails and shareVies are all indexed by the same position.
 */
package com.mitara.clock.view;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.draberen.clock.R;
import com.draberen.updater.UpdateSharedPreference;
import com.draberen.updater.UpdateUtils;
import com.mitara.clock.ClickUtil;
import com.mitara.clock.DebugLog;
import com.mitara.clock.SecondTimer;
import com.mitara.clock.update.VersionUpdater;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class AboutView {
    private Activity mActivity;
    private View aboutBg;
    private View aboutView;
    private View btnClose;
    private View btnShare;
    private View btnUpdate;
    private TextView mEmail;
    private TextView mUrl;
    private TextView mVersion;
    private UpdateSharedPreference mUpdateSharedPreference;
    /**
     * Each entry lists the alternative activities that can receive a share for one button. Its
     * position must match shareIcons, shareIconInvails, shareVies and the switch in
     * shareClickListener.
     */
    private ShareAppComponentName[] names = {
            new ShareAppComponentName(new ComponentName[] {
                    new ComponentName("com.sina.weibo", "com.sina.weibo.EditActivity"),
                    new ComponentName("com.sina.weibo", "com.sina.weibo.ComposerDispatchActivity")
            }),
            new ShareAppComponentName(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")),
            new ShareAppComponentName(new ComponentName[] {
                    new ComponentName("com.twitter.android", "com.twitter.android.composer.ComposerActivity"),
                    new ComponentName("com.twitter.android", "com.twitter.applib.PostActivity")
            }),
            new ShareAppComponentName(new ComponentName[] {
                    new ComponentName("com.qzone", "com.qzone.ui.operation.QZonePublishMoodActivity"),
                    new ComponentName("com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity")
            }),
            new ShareAppComponentName(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI")),
            new ShareAppComponentName(new ComponentName[] {
                    new ComponentName("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandler"),
                    new ComponentName("com.facebook.katana", "com.facebook.katana.activity.composer.ImplicitShareIntentHandler")
            })
    };

    /**
     * Set by activeComponent: true at position i when any installed activity matches names[i]. It
     * is cleared on every call, so targets that have been uninstalled turn off.
     */
    private boolean[] active = {
            false, false, false, false, false, false
    };
    
    /**
     * Holds the candidate activities for one share target and remembers which candidate matched,
     * so the share intent can name that exact activity.
     */
    public class ShareAppComponentName {
        /**
         * Starts with one null slot so the single-name constructor can fill index 0 and
         * addComponentName can append after it.
         */
        private ComponentName[] componentNameArray = {null};
        private int matchedIndex = -1;

        public ShareAppComponentName() {}

        public ShareAppComponentName(ComponentName cn) {
            componentNameArray[0] = cn;
        }

        public ShareAppComponentName(ComponentName[] cns) {
            if (cns != null) {
                componentNameArray = cns;
            }
        }

        /**
         * Compares the package and class name with each candidate in order and stops at the first
         * hit, storing its index. A miss leaves any index stored by an earlier match unchanged.
         */
        public boolean isMatched(ActivityInfo info) {
            if (componentNameArray != null) {
                int length = componentNameArray.length;
                for(int i = 0; i < length; i++) {
                    if (info.packageName.equals(componentNameArray[i].getPackageName()) &&
                            info.name.equals(componentNameArray[i].getClassName())) {
                        matchedIndex = i;
                        return true;
                    }
                }
            }
            return false;
        }

        public void addComponentName(ComponentName cn) {
            // grow the array by one slot to hold the new name
            componentNameArray = Arrays.copyOf(componentNameArray, componentNameArray.length + 1);
            componentNameArray[componentNameArray.length - 1] = cn;
        }

        /**
         * Returns null until isMatched has succeeded at least once.
         */
        public ComponentName getMatchedComponentName() {
            return componentNameArray != null && matchedIndex != -1 && matchedIndex < componentNameArray.length ? componentNameArray[matchedIndex] : null;
        }
    }

    /**
     * Enabled icons, in the same order as names; shareIconInvails holds the greyed icons for
     * absent targets in that same order.
     */
    private int[] shareIcons = {
                R.drawable.weibo,
                R.drawable.wx,
                R.drawable.twitter,
                R.drawable.qzone,
                R.drawable.pyq,
                R.drawable.fb };
    private int[] shareIconInvails = {
            R.drawable.weibo_invail,
            R.drawable.wx_invail,
            R.drawable.twitter_invail,
            R.drawable.qzone_invail,
            R.drawable.pyq_invail,
            R.drawable.fb_invail};
    /**
     * Filled by initAboutLayout in the same order as names. activeComponent relies on it being
     * non-null, which holds because the share button that calls it exists only after inflation.
     */
    private TextView shareVies[];

    private int stubId;
    private View layoutInfo;
    private View layoutShare;

    public AboutView(Activity activity, int stubId) {
        mActivity = activity;
        this.stubId = stubId;
    }

    /**
     * Uses aboutBg as the marker for inflation, so the stub, which can be inflated only once, is
     * inflated on the first call only.
     */
    public void showAbout() {
        if (aboutBg == null) {
            initAboutLayout(stubId);
        }
        
        // Posting defers the animation until the newly inflated view has had a chance to be laid
        // out, so getBottom() gives a real offset to slide up from.
        aboutView.post(new Runnable() {
            @Override
            public void run() {
                TimeInterpolator interp = new DecelerateInterpolator();
                aboutBg.setAlpha(0.0f);
                aboutBg.setVisibility(View.VISIBLE);
                // The backdrop fades to 60% opacity, not fully opaque. It is made non-clickable so
                // a tap cannot start hideAbout while the panel is sliding in.
                aboutBg.animate().setInterpolator(interp).setDuration(300).alpha(0.6f);
                aboutBg.setClickable(false);
                // Starts the panel pushed down by its bottom coordinate, then animates
                // translationY back to 0 to slide it in; hideAbout reverses this.
                aboutView.setTranslationY(aboutView.getBottom());
                aboutView.setVisibility(View.VISIBLE);
                aboutView.animate().setDuration(300).setInterpolator(new DecelerateInterpolator()).
                        translationY(0).setListener(new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationStart(Animator arg0) {
                                // SecondTimer is halted while the animation runs and resumed in
                                // both onAnimationEnd and onAnimationCancel.
                                SecondTimer.halt(true);
                            }

                            @Override
                            public void onAnimationRepeat(Animator arg0) {
                            }

                            @Override
                            public void onAnimationEnd(Animator arg0) {
                                aboutBg.setClickable(true);
                                SecondTimer.halt(false);
                                aboutView.setFocusable(true);
                                aboutView.setClickable(true);
                            }

                            @Override
                            public void onAnimationCancel(Animator arg0) {
                                aboutBg.setClickable(true);
                                SecondTimer.halt(false);
                            }
                        });
            }
        });
    }

    /**
     * Assumes showAbout ran first; aboutView and aboutBg are null before the stub is inflated.
     */
    public void hideAbout() {
        aboutView.post(new Runnable() {
            @Override
            public void run() {
                TimeInterpolator interp = new DecelerateInterpolator();
                // Fades the backdrop to 0 while the panel slides back down by its bottom offset.
                aboutBg.animate().setDuration(300).setInterpolator(interp).alpha(0.0f);
                aboutView.setVisibility(View.VISIBLE);
                aboutView.animate().setDuration(300).setInterpolator(interp).
                        translationY(aboutView.getBottom()).setListener(new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationStart(Animator arg0) {
                                SecondTimer.halt(true);
                            }

                            @Override
                            public void onAnimationRepeat(Animator arg0) {
                            }

                            @Override
                            public void onAnimationEnd(Animator arg0) {
                                aboutBg.setClickable(true);
                                SecondTimer.halt(false);
                                aboutView.setVisibility(View.GONE);
                                aboutBg.setVisibility(View.GONE);
                                
                                // Once the panel is hidden, the info panel replaces the share
                                // panel, so the next showAbout opens on the info view.
                                if (layoutInfo != null && layoutShare != null) {
                                    layoutInfo.setAlpha(1f);
                                    layoutInfo.setVisibility(View.VISIBLE);
                                    layoutShare.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator arg0) {
                                aboutBg.setClickable(true);
                                SecondTimer.halt(false);
                                aboutView.setVisibility(View.GONE);
                                aboutBg.setVisibility(View.GONE);
                            }
                        });
            }
        });
    }

    /**
     * Inflates the stub and wires every control. It runs once per AboutView, because showAbout
     * calls it only while aboutBg is null.
     */
    private void initAboutLayout(int stubId) {
        ViewStub stub = (ViewStub)mActivity.findViewById(stubId);
        View vs = stub.inflate();
        layoutInfo = vs.findViewById(R.id.layout_info);
        layoutShare = vs.findViewById(R.id.layout_share);
        aboutBg = vs.findViewById(R.id.about_frame);
        btnUpdate = vs.findViewById(R.id.update);
        mVersion = (TextView) vs.findViewById(R.id.tv_version);
        mVersion.setText(UpdateUtils.getVersionName(mActivity));
        // One listener shared by the backdrop and the close button, both of which hide the panel.
        final View.OnClickListener hideListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAbout();
            }
        };
        aboutBg.setOnClickListener(hideListener);
        aboutView = vs.findViewById(R.id.about);
        btnClose = vs.findViewById(R.id.close);
        btnClose.setOnClickListener(hideListener);
        btnShare = vs.findViewById(R.id.share);
        btnShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Refreshes which share targets are installed each time the share panel opens,
                // then cross-fades from the info layout to the share layout over 300 ms.
                activeComponent();
                layoutInfo.animate().setDuration(300).alpha(0);
                layoutShare.setAlpha(0);
                layoutShare.setVisibility(View.VISIBLE);
                layoutShare.animate().setDuration(300).alpha(1f);
            }
        });

        mUpdateSharedPreference = UpdateSharedPreference.getInstance(mActivity);
        // Keeps the update button's enabled state in step with the stored update flag; detach
        // removes this listener again.
        mUpdateSharedPreference.setOnUpdateChangeListener(new UpdateSharedPreference.OnUpdateChangeListener() {
            @Override
            public void onUpdateChange(boolean needUpdate) {
                btnUpdate.setEnabled(needUpdate);
            }
        });
        // Sets the state from the current stored value; the listener above covers later changes.
        btnUpdate.setEnabled(mUpdateSharedPreference.needUpdate());
        btnUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps that ClickUtil.isFastClick() reports are dropped; otherwise a manual update
                // check starts.
                if (!ClickUtil.isFastClick()) {
                    VersionUpdater.updateVersion(mActivity, true);
                }
            }
        });

        mEmail = (TextView) vs.findViewById(R.id.tv_email);
        mEmail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Builds a mailto URI from the support address resource. If no app can handle
                    // it, startActivity throws and the error is only logged.
                    String uri = "mailto:" + mActivity.getString(R.string.support_email);
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
                    mActivity.startActivity(emailIntent);
                } catch (Exception e) {
                    DebugLog.log(AboutView.class.getSimpleName(),"send email",e);
                }
            }
        });
        mUrl = (TextView) vs.findViewById(R.id.tv_url);
        mUrl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    String uri = "http://" + mActivity.getString(R.string.smartisan);
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    mActivity.startActivity(urlIntent);
                } catch (Exception e) {
                    DebugLog.log(AboutView.class.getSimpleName(),"access url",e);
                }
            }
        });
        shareVies = new TextView[6];
        shareVies[0] = (TextView)vs.findViewById(R.id.share_weibo);
        shareVies[1] = (TextView)vs.findViewById(R.id.share_weixin);
        shareVies[2] = (TextView)vs.findViewById(R.id.share_twitter);
        shareVies[3] = (TextView)vs.findViewById(R.id.share_qzone);
        shareVies[4] = (TextView)vs.findViewById(R.id.share_weixin_timeline);
        shareVies[5] = (TextView)vs.findViewById(R.id.share_facebook);
    }

    private void activeComponent() {
        Arrays.fill(active, false);
        Intent it = new Intent(Intent.ACTION_SEND);
        it.setType("image/*");
        List<ResolveInfo> resInfo = mActivity.getPackageManager().queryIntentActivities(it, 0);
        if (resInfo != null && resInfo.size() > 0) {
            int size = resInfo.size();
            for (int i = 0 ; i < size; i++) {
                ResolveInfo info = resInfo.get(i);
                ActivityInfo activityInfo = info.activityInfo;
                for (int j=0; j < names.length; j++) {
                    // Skipping entries that are already active keeps the first matching activity
                    // in query order as the one shareClickListener will use.
                    if (!active[j] && names[j].isMatched(activityInfo)) {
                        active[j] = true;
                    }
                }
            }
        }
        
        int size = names.length;
        for (int i = 0; i < size; i++) {
            if (active[i]) {
                shareVies[i].setCompoundDrawablesWithIntrinsicBounds(0, shareIcons[i], 0, 0);
                shareVies[i].setOnClickListener(shareClickListener);
            } else {
                shareVies[i].setCompoundDrawablesWithIntrinsicBounds(0, shareIconInvails[i], 0, 0);
                // Absent targets show the greyed icon and lose any listener set by an earlier
                // call.
                shareVies[i].setOnClickListener(null);
            }
        }
    }

    /**
     * SHARE_DIR is built from the external storage path when the class loads. The file named by
     * OLD_SHARE_IMAGE is deleted on each checkShareImage call.
     */
    public final static String READ_SHARE_ASSET = "share_image.png";
    public final static String SHARE_DIR = Environment.getExternalStorageDirectory().getPath()
            + "/smartisan/clock/";
    public final static String SHARE_IMAGE = SHARE_DIR + "share_image_0130.png";
    public final static String OLD_SHARE_IMAGE = SHARE_DIR + "share_image_1214.png";
    /**
     * Sends the share image, with share_msg as both text and title, to the activity matched for
     * the tapped view. Only views in the active set carry this listener, so the matched index for
     * that entry has been set.
     */
    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Uri shareUri = checkShareImage();
            Intent it = new Intent(Intent.ACTION_SEND);
            it.setType("image/*");
            it.putExtra(Intent.EXTRA_STREAM, shareUri);
            String share_msg = mActivity.getString(R.string.share_msg);
            it.putExtra(Intent.EXTRA_TEXT, share_msg);
            it.putExtra(Intent.EXTRA_TITLE, share_msg);
            // The view id picks the names entry; an unknown id leaves the intent without a
            // component.
            switch (v.getId()) {
            case R.id.share_weibo:
                it.setComponent(names[0].getMatchedComponentName());
                break;
            case R.id.share_weixin:
                it.setComponent(names[1].getMatchedComponentName());
                break;
            case R.id.share_twitter:
                it.setComponent(names[2].getMatchedComponentName());
                break;
            case R.id.share_qzone:
                it.setComponent(names[3].getMatchedComponentName());
                break;
            case R.id.share_weixin_timeline:
                it.setComponent(names[4].getMatchedComponentName());
                break;
            case R.id.share_facebook:
                it.setComponent(names[5].getMatchedComponentName());
                break;
            default:
                break;
            }
            try {
                mActivity.startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Makes sure the share image exists on external storage and returns its file URI. The copy
     * from assets happens only when the file is missing, so later calls reuse it.
     */
    public Uri checkShareImage() {
        File oldFile = new File(OLD_SHARE_IMAGE);
        if (oldFile != null && oldFile.exists()) {
            oldFile.delete();
        }
        File file = new File(SHARE_IMAGE);
        if (!file.exists()) {
            BufferedOutputStream out = null;
            InputStream in = null;
            try {
                // Creates the directory tree and an empty file before opening the stream. If any
                // step throws, the exception is printed and the URI is still returned.
                new File(SHARE_DIR).mkdirs();
                file.createNewFile();
                out = new BufferedOutputStream(new FileOutputStream(file));
                in = mActivity.getAssets().open(READ_SHARE_ASSET);
                // Copies in 1024-byte chunks until read returns -1, so a 2500-byte asset is
                // written as 1024, 1024 and 452 bytes.
                byte[] bs = new byte[1024];
                int i;
                while ((i = in.read(bs)) > 0) {
                    out.write(bs, 0, i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Each stream is closed in its own try, so a failure closing one does not skip the
                // other. Closing the buffered stream also flushes its last chunk.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return Uri.fromFile(file);
    }

    /**
     * False before the first showAbout, and again once hideAbout sets the panel to GONE.
     */
    public boolean isShown() {
        return aboutView != null && aboutView.getVisibility() == View.VISIBLE;
    }

    /**
     * Drops the activity reference and the update listener. Other methods use mActivity, so they
     * must not be called after this.
     */
    public void detach() {
        mActivity = null;
        if (mUpdateSharedPreference != null) {
            mUpdateSharedPreference.setOnUpdateChangeListener(null);
        }
    }

}
