/*
 * Holds the share menu state for an activity: six share targets, each with one or more candidate
 * activity names, plus parallel per-target flags, normal icons and unavailable icons. It also
 * prepares the image to share by copying a bundled asset to external storage on first use and
 * returning its file Uri. hideShareMenu posts the hide work onto the share layout. release drops
 * the activity and detaches the update listener.
 */
package com.mitara.clock.view;

import android.app.Activity;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.draberen.clock.R;
import com.draberen.updater.UpdatePrefs;
import com.draberen.updater.UpdateStateListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShareHelper {
    Activity activity;

    public ShareHelper(Activity activity, int viewStubId) {
        this.activity = activity;
        this.viewStubId = viewStubId;
    }

    private int viewStubId;

    /**
     * Order matters: index i here matches index i in targetInvalid, targetIcons and
     * targetInvalidIcons. A target built from an array lists alternative activity names inside one
     * app.
     */
    ShareTarget[] shareTargets = new ShareTarget[]{
            new ShareTarget(this, new ComponentName[]{
                    new ComponentName("com.sina.weibo", "com.sina.weibo.EditActivity"),
                    new ComponentName("com.sina.weibo", "com.sina.weibo.ComposerDispatchActivity")
            }), new ShareTarget(this,
            new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
    ), new ShareTarget(this, new ComponentName[]{
            new ComponentName("com.twitter.android", "com.twitter.android.composer" +
                    ".ComposerActivity"),
            new ComponentName("com.twitter.android", "com.twitter.applib.PostActivity")
    }), new ShareTarget(this, new ComponentName[]{
            new ComponentName("com.qzone", "com.qzone.ui.operation" +
                    ".QZonePublishMoodActivity"),
            new ComponentName("com.qzone", "com.qzonex.module.operation.ui" +
                    ".QZonePublishMoodActivity")
    }), new ShareTarget(this,
            new ComponentName("com.tencent.mm", "com.tencent.mm.ui" +
                    ".tools.ShareToTimeLineUI")
    ), new ShareTarget(this, new ComponentName[]{
            new ComponentName("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandler"),
            new ComponentName("com.facebook.katana", "com.facebook.katana.activity.composer.ImplicitShareIntentHandler")
    }),
    };

    /**
     * One flag per target, all starting false; its length must stay equal to shareTargets.
     */
    private boolean[] targetInvalid = new boolean[]{
            false, false, false,
            false, false, false
    };
    private int[] targetIcons = new int[]{
            R.drawable.weibo, R.drawable.wx, R.drawable.twitter, R.drawable.qzone, R.drawable.pyq,R.drawable.fb
    };
    /**
     * Alternative icons, in the same target order as targetIcons.
     */
    private int[] targetInvalidIcons = new int[]{
            R.drawable.weibo_invail, R.drawable.wx_invail, R.drawable.twitter_invail,
            R.drawable.qzone_invail, R.drawable.pyq_invail,R.drawable.fb_invail
    };


    View shareLayout;
    View shareTitle, shareCancel, shareMask;
    View clickMask, hintView, shownView, hiddenView;

    public void hideShareMenu() {
        // Posting defers the hide until the layout's message queue runs it; shareLayout must
        // already be assigned or this throws a NullPointerException.
        shareLayout.post(new HidePanelTask(this));
    }




    /**
     * Both image paths sit in one folder under external storage; getShareImageUri only ever
     * deletes the 1214 file and never writes it.
     */
    public static final String shareDir = Environment.getExternalStorageDirectory().getPath() + "/exampleco/clock/";
    public static final String shareImagePath = shareDir + "share_image_0130.png";
    public static final String shareImage1214Path = shareDir + "share_image_1214.png";
    View.OnClickListener clickListener = new ShareClickListener(this);

    /**
     * 返回分享图片 share_image_0130.png 的 Uri；若该文件不存在，则先从 assets 中的 share_image.png 复制。
     *
     * @return 分享图片路径。
     */
    public Uri getShareImageUri() {
        InputStream inputStream = null;
        // The older share image name is removed on every call, so only the current file is kept on
        // storage.
        File fileSharePre1214 = new File(shareImage1214Path);
        if (fileSharePre1214 != null && fileSharePre1214.exists()) {
            fileSharePre1214.delete();
        }
        File fileShare = new File(shareImagePath);
        // An existing file is returned as is, without checking its contents.
        if (!fileShare.exists()) {
            BufferedOutputStream bufferedOutputStream = null;
            try {
                try {
                    new File(shareDir).mkdirs();
                    fileShare.createNewFile();
                    bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(fileShare));
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the folder, file or output stream cannot be made, the Uri is still
                    // returned, so the file behind it may be missing or empty.
                    return Uri.fromFile(fileShare);
                }
                inputStream = activity.getAssets().open("share_image.png");
                byte[] buf = new byte[1024];
                int len = 0;
                // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
                while ((len = inputStream.read(buf)) > 0) {
                    bufferedOutputStream.write(buf, 0, len);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The two streams are closed separately, so a failure closing one still lets the
                // other close.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bufferedOutputStream != null) {
                    try {
                        bufferedOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return Uri.fromFile(fileShare);
    }

    public boolean isVisible(){
        // A null layout counts as hidden, so this can be called before shareLayout is assigned.
        return null!=shareLayout && shareLayout.getVisibility()== View.VISIBLE;
    }

    private UpdatePrefs shareManager;

    public void release() {
        activity = null;
        if (shareManager != null) {
            shareManager.setListener((UpdateStateListener) null);
        }
    }
}
