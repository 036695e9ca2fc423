/*
 * Fills a share grid with six fixed targets and copies the image they share. The constructor works
 * out which targets can receive an image through ACTION_SEND. bindView then shows each target
 * either with its normal icon and ShareItemClickListener, or with a disabled icon and no click
 * handler. SHARE_TARGETS, targetInstalled, targetIcons, targetLabels and targetDisabledIcons are
 * all indexed by grid position. They must keep the same order and length, which getCount fixes at
 * six. prepareShareImage, called from the click listener, supplies the file Uri to share.
 */
package com.mitara.clock.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.draberen.clock.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class ShareAdapter extends BaseAdapter {

    Context context;
    ShareDialog dialog;
    /**
     * Built once, when the class loads, from the external storage directory; every image file path
     * below lives in this folder.
     */
    public static final String SHARE_DIR = Environment.getExternalStorageDirectory().getPath()
            + "/smartisan/clock/";
    public static final String SHARE_IMAGE_20160413_PATH = SHARE_DIR + "share_image_20160413.png";
    public static final String SHARE_IMAGE_1214_PATH = SHARE_DIR + "share_image_1214.png";
    public static final String SHARE_IMAGE_0130_PATH = SHARE_DIR + "share_image_0130.png";

    /**
     * An empty class name means any activity of that package counts, both when resolving and when
     * launching. Positions 1 and 4 share a package but name different activities, so each is
     * matched on its own.
     */
    ComponentName[] SHARE_TARGETS = {
            new ComponentName("com.sina.weibo",""),
            new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.tools.ShareImgUI"),
            new ComponentName("com.twitter.android",
                    "com.twitter.android.composer.ComposerActivity"),
            new ComponentName("com.qzone",
                    "com.qzonex.module.operation.ui.QZonePublishMoodActivity"),
            new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.tools.ShareToTimeLineUI"),
            new ComponentName("com.facebook.katana",""),
    };

    /**
     * One flag per target, set only by resolveTargets, which runs once per adapter. A target
     * installed later stays disabled until a new adapter is built.
     */
    private boolean[] targetInstalled = {false,false,false,false,false,false};
    private final LayoutInflater inflater;

    public ShareAdapter(Context context, ShareDialog dialog) {
        this.context=context;
        this.dialog = dialog;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resolveTargets();
    }

    /**
     * Instance initializers run in textual order before the constructor body, so these arrays are
     * ready even though they are declared after the constructor.
     */
    private int[] targetIcons = {
        R.drawable.weibo,
        R.drawable.wx,
        R.drawable.twitter,
        R.drawable.qzone,
        R.drawable.pyq,
        R.drawable.fb,
    };
    private int[] targetLabels = {
        R.string.weibo,
        R.string.we_chat,
        R.string.twitter,
        R.string.qzone,
        R.string.we_chat_timeline,
        R.string.facebook,
    };
    private int[] targetDisabledIcons = {
            R.drawable.weibo_invail,
            R.drawable.wx_invail,
            R.drawable.twitter_invail,
            R.drawable.qzone_invail,
            R.drawable.pyq_invail,
            R.drawable.fb_invail,
        };

    View.OnClickListener clickListener = new ShareItemClickListener(this);
    View.OnClickListener unavailableListener = new UnavailableClickListener(this);

    private final void bindView(View view, int position) {

        // The tag is the ShareViewHolder set in getView. Storing position lets the click listener
        // know which target was tapped.
        ShareViewHolder holder = (ShareViewHolder) view.getTag();
        holder.label.setText(targetLabels[position]);
        holder.position = position;

        if(targetInstalled[position]){
            holder.icon.setImageResource(targetIcons[position]);
            view.setOnClickListener(clickListener);
        }else{
            holder.icon.setImageResource(targetDisabledIcons[position]);
            // A disabled item gets no click handler, which also drops any handler a previous bind
            // left on a recycled view.
            view.setOnClickListener(null);
        }
    }
    private void resolveTargets() {
        // Reset first so the flags reflect only the current query.
        Arrays.fill(targetInstalled, false);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolve = pm.queryIntentActivities(intent, 0);
        if ((resolve != null) && (resolve.size() > 0)) {
            ActivityInfo ai;
            String componentPackageName = null;
            String componentClassName = null;
            int resolveCount = resolve.size();
            for (int i = 0; i < resolveCount; i++) {
                ai = resolve.get(i).activityInfo;
                for (int j = 0; j < SHARE_TARGETS.length; j++) {
                    // Already matched targets are skipped; the loop only ever turns flags on.
                    if(!targetInstalled[j]){
                        componentPackageName = SHARE_TARGETS[j].getPackageName();
                        componentClassName = SHARE_TARGETS[j].getClassName();
                        // An activity matches when its package equals the target's package and
                        // either its class equals the target's class or the target's class is
                        // empty.
                        if (ai.packageName.equals(componentPackageName)
                                && (ai.name.equals(componentClassName) || componentClassName.equals(""))) {
                            targetInstalled[j] = true;
                        }
                    }
                }
            }
        }
    }

    public android.net.Uri prepareShareImage(){
        // Two other image files in the share folder are deleted whenever this runs, even when the
        // current image is already present.
        File shareImage0130 = new File(SHARE_IMAGE_0130_PATH);
        if(shareImage0130 != null && shareImage0130.exists()){
            shareImage0130.delete();
        }
        File shareImage1214 = new File(SHARE_IMAGE_1214_PATH);
        if(shareImage1214 != null && shareImage1214.exists()){
            shareImage1214.delete();
        }

        File shareImage20160413 = new File(SHARE_IMAGE_20160413_PATH);
        // Once the file exists it is never rewritten; a failed copy is deleted so a later call
        // copies it again.
        if(shareImage20160413.exists()){
            return Uri.fromFile(shareImage20160413);
        }
        InputStream input = null;
        BufferedOutputStream bos = null;
        try{
            // The result of mkdirs is ignored; if the folder cannot be made, createNewFile or the
            // stream throws and the catch below handles it.
            new File(SHARE_DIR).mkdirs();
            shareImage20160413.createNewFile();
            bos =
                    new BufferedOutputStream(new FileOutputStream(shareImage20160413));

            input = context.getAssets().open("share_image.png");
            byte [] b = new byte[1024];
            int read;
            // read returns -1 at the end of the stream, which ends the loop. Each pass writes only
            // the bytes actually read, at most 1024.
            while ((read = input.read(b)) > 0) {
                bos.write(b, 0, read);
            }
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            shareImage20160413.delete();
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return Uri.fromFile(shareImage20160413);
    }

    @Override
    public int getCount() {
        // Fixed to the length of the target arrays, so changing the targets means changing this
        // too.
        return 6;
    }

    @Override
    public Object getItem(int i) {
        // No item objects or ids are offered; items are identified by the position stored in each
        // view's holder.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            // A holder is made only for newly inflated views. Recycled views keep the one in their
            // tag, and bindView rewrites its label, icon and position.
            view = inflater.inflate(R.layout.resolver_grid_item, parent, false);
            ShareViewHolder holder = new ShareViewHolder(view);
            view.setTag(holder);
        }

        bindView(view, position);
        return view;
    }

}
