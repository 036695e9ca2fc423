/*
 * Click handler for the share buttons. It builds a SEND intent that carries the image URI from
 * ShareHelper and the share message as both text and title. It then directs the intent at the
 * share target matching the clicked button's id and starts it from the helper's activity.
 */
package com.mitara.clock.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.draberen.clock.R;

class ShareClickListener implements View.OnClickListener {
    final ShareHelper shareHelper;

    ShareClickListener(ShareHelper shareHelper) {
        this.shareHelper = shareHelper;
    }

    @Override
    public void onClick(View view) {
        Uri uri = this.shareHelper.getShareImageUri();
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("image/*");
        shareIntent.putExtra("android.intent.extra.STREAM", uri);
        String str = this.shareHelper.activity.getString(R.string.share_msg);
        shareIntent.putExtra("android.intent.extra.TEXT", str);
        shareIntent.putExtra("android.intent.extra.TITLE", str);
        // Each button id maps to a fixed index in shareTargets, from 0 to 5. getComponent returns
        // null when a target has no selection, and a null component leaves the intent for the
        // system to resolve. An id not listed here also leaves the component unset.
        switch (view.getId()) {
            case R.id.share_facebook:
                shareIntent.setComponent(this.shareHelper.shareTargets[5].getComponent());
                break;
            case R.id.share_qzone:
                shareIntent.setComponent(this.shareHelper.shareTargets[3].getComponent());
                break;
            case R.id.share_twitter:
                shareIntent.setComponent(this.shareHelper.shareTargets[2].getComponent());
                break;
            case R.id.share_weibo:
                shareIntent.setComponent(this.shareHelper.shareTargets[0].getComponent());
                break;
            case R.id.share_weixin:
                shareIntent.setComponent(this.shareHelper.shareTargets[1].getComponent());
                break;
            case R.id.share_weixin_timeline:
                shareIntent.setComponent(this.shareHelper.shareTargets[4].getComponent());
                break;
        }
        // startActivity throws when nothing can handle the intent; the exception is printed
        // instead of crashing the click.
        try {
            this.shareHelper.activity.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
