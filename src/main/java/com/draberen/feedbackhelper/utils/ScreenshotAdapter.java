package com.draberen.feedbackhelper.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The screenshot grid: one thumbnail per image path. The list it shows is the one handed to
 * setImages, so the host sees every image added here.
 */
public class ScreenshotAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList images = new ArrayList();

    public ScreenshotAdapter(Context context) {
        this.context = context;
    }

    public void setImages(ArrayList images) {
        if (images != null)
            this.images = images;
        notifyDataSetChanged();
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

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            int size = (int) (96 * context.getResources().getDisplayMetrics().density);
            view = new ImageView(context);
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        view.setImageBitmap(BitmapFactory.decodeFile((String) images.get(position), options));
        return view;
    }
}
