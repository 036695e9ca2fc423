/*
 * Starts a share activity for the tapped grid item. The position in the item's holder selects the
 * target in SHARE_TARGETS. The intent always carries the share message as text and title; every
 * position except 1 also gets the image as a stream, while position 1 is sent as plain text. The
 * share image is prepared on every click, position 1 included.
 */
package com.mitara.clock.view;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.draberen.clock.R;

class ShareItemClickListener implements View.OnClickListener {

    final ShareAdapter adapter;

    ShareItemClickListener(ShareAdapter adapter) {
        this.adapter=adapter;
    }
    @Override
    public void onClick(View v) {
        Uri share_image_path = adapter.prepareShareImage();
        ShareViewHolder viewHolder = (ShareViewHolder)v.getTag();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if(viewHolder.position == 1){//wechat
            shareIntent.setType("text/plain");
        }else{
            shareIntent.setType("image/*");
            // If prepareShareImage returned null, the stream extra is null.
            shareIntent.putExtra(Intent.EXTRA_STREAM, share_image_path);
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT,adapter.context.getString(R.string.share_msg));
        shareIntent.putExtra(Intent.EXTRA_TITLE,adapter.context.getString(R.string.share_msg));
        ComponentName component = adapter.SHARE_TARGETS[viewHolder.position];
        // An empty class name limits resolution to the package and lets the system choose its
        // activity; otherwise that exact activity is started.
        if(component.getClassName().equals("")){
            shareIntent.setPackage(component.getPackageName());
        }else{
            shareIntent.setComponent(component);
        }
        // The dialog is dismissed only after a successful start. If startActivity throws, for
        // example because no matching activity exists, the dialog stays open.
        try{
            adapter.context.startActivity(shareIntent);
            adapter.dialog.dismiss();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
