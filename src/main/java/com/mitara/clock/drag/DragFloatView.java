/*
 * Builds the floating image shown while a list row is dragged. onCreateFloatView snapshots the
 * on-screen row, frames it between a top and a bottom shadow image in one bitmap and shows that
 * bitmap in a reused ImageView. The shadow heights measured there are what getFirstPosition and
 * getLastPosition later report. onDestroyFloatView releases the bitmap, so it must follow a create
 * that returned a view.
 */
package com.mitara.clock.drag;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.draberen.clock.R;

public class DragFloatView implements FloatViewManager{
    private int position = -1;
    private int topShadowHeight = 0;
    private int bottomShadowHeight = 0;
    private ListView listView;
    /**
     * Created on the first successful onCreateFloatView and reused by later drags; only its image,
     * padding, layout and background are reset each time.
     */
    private ImageView floatView;
    /**
     * Composite of the shadows and the row snapshot, held here until onDestroyFloatView recycles
     * it.
     */
    private Bitmap dragBitmap;

    public DragFloatView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public void onDragFloatView(View floatView, Point position, Point touch) {
    }

    @Override
    public int getFirstPosition() {
        // Returns the top shadow's pixel height from the latest onCreateFloatView, or 0 before
        // any.
        return topShadowHeight;
    }

    @Override
    public int getLastPosition() {
        // Returns the bottom shadow's pixel height from the latest onCreateFloatView, or 0 before
        // any.
        return bottomShadowHeight;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onDestroyFloatView(View floatView) {
        ((ImageView)floatView).setImageDrawable(null);
        // The ImageView is cleared first so it never draws a recycled bitmap; dragBitmap is null
        // unless a create succeeded, and calling this without one throws.
        this.dragBitmap.recycle();
        this.dragBitmap = null;
    }

    @Override
    public View onCreateFloatView(int pos) {
        View itemView = null;
        // Maps the adapter position to a child index: pos 5 with one header and first visible
        // position 3 gives child 3. A row that is off screen yields null, and the method then
        // returns null.
        View view = listView.getChildAt(pos + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
        if (view != null) {
            // The row is unpressed before the snapshot so the captured image doesn't show the
            // pressed highlight.
            view.setPressed(false);
            view.setDrawingCacheEnabled(true);
            Bitmap shadowTopBitmap = BitmapFactory.decodeResource(listView.getContext().getResources(),
                    R.drawable.shadow_top);
            Bitmap shadowBottomBitmap = BitmapFactory.decodeResource(listView.getContext().getResources(),
                    R.drawable.shadow_bottom);
            Bitmap bitmap = view.getDrawingCache();
            int width = bitmap.getWidth();
            topShadowHeight = shadowTopBitmap.getHeight();
            bottomShadowHeight = shadowBottomBitmap.getHeight();
            // The height stacks the three pieces: top shadow 10, row 80 and bottom shadow 12 give
            // 102 px, with the row drawn from y 10 to 90 and the bottom shadow from 90 to 102.
            dragBitmap = Bitmap.createBitmap(width, topShadowHeight + bottomShadowHeight  + bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            dragBitmap.eraseColor(Color.TRANSPARENT);
            Canvas localCanvas = new Canvas(dragBitmap);
            // Both shadows are stretched horizontally to the row width and keep their own height.
            localCanvas.drawBitmap(shadowTopBitmap, new Rect(0, 0, shadowTopBitmap.getWidth(), shadowTopBitmap
                    .getHeight()), new Rect(0, 0, width, shadowTopBitmap.getHeight()), null);
            localCanvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new Rect(0, topShadowHeight, width, bitmap.getHeight() + topShadowHeight), null);
            localCanvas.drawBitmap(shadowBottomBitmap, new Rect(0, 0, shadowBottomBitmap.getWidth(), shadowBottomBitmap
                    .getHeight()), new Rect(0, topShadowHeight + bitmap.getHeight(), width, topShadowHeight + bitmap.getHeight() + shadowBottomBitmap
                    .getHeight()), null);
            // The drawing cache can be turned off here because its pixels are already copied into
            // dragBitmap.
            view.setDrawingCacheEnabled(false);
            if (floatView == null) {
                floatView = new ImageView(listView.getContext());
            }
            floatView.setPadding(0, 0, 0, 0);
            floatView.setImageBitmap(dragBitmap);
            // -1 is MATCH_PARENT for both width and height.
            floatView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            floatView.setBackgroundColor(Color.TRANSPARENT);
            itemView = floatView;
        }
        return itemView;
    }
}
