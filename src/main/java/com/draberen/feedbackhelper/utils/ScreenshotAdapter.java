package com.draberen.feedbackhelper.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.draberen.feedbackhelper.Drawable2;
import com.draberen.feedbackhelper.Id;

import java.util.ArrayList;

/**
 * The screenshot grid: one thumbnail per image path, then the add tile. The list it shows is the
 * one handed to setImages, so the host sees every image added here.
 */
public class ScreenshotAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Holds image paths as strings.
     */
    private ArrayList images = new ArrayList();
    private View.OnClickListener addListener;

    public ScreenshotAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list keeps the current one; the view refreshes either way.
     */
    public void setImages(ArrayList images) {
        if (images != null)
            this.images = images;
        notifyDataSetChanged();
    }

    /** Tapping the add tile calls listener. */
    public void setAddListener(View.OnClickListener listener) {
        addListener = listener;
    }

    /** A path that could not be found (null) is not added. */
    public void addImage(String path) {
        if (path != null) {
            images.add(path);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        images.clear();
        notifyDataSetChanged();
    }

    public boolean hasNoImages() {
        return images.isEmpty();
    }

    public int getImageCount() {
        return images.size();
    }

    @Override
    public int getCount() {
        // The add tile is always the last item, so the count is never 0.
        return images.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add tile has no item.
        return position < images.size() ? images.get(position) : null;
    }

    /** Thumbnails are type 0, the add tile type 1, so the grid reuses each only for its own kind. */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < images.size() ? 0 : 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            // 96 dp square; at density 2.0 that is 192 px.
            int size = (int) (96 * context.getResources().getDisplayMetrics().density);
            view = new ImageView(context);
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Type 1 views come back only for this position.
        if (position == images.size()) {
            view.setId(Id.bug2go_addpic);
            view.setImageResource(Drawable2.feedback_add);
            view.setOnClickListener(addListener);
            return view;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of the width and height: a 1080x1920 image becomes 270x480, a
        // sixteenth of the pixels.
        options.inSampleSize = 4;
        // An unreadable path decodes to null and leaves the thumbnail empty.
        view.setImageBitmap(BitmapFactory.decodeFile((String) images.get(position), options));
        return view;
    }
}
