/*
 * Tracks a drag in the ImageView's coordinates and draws the crop_rect overlay over it. On Done,
 * it maps that rectangle into bitmap pixels and replaces the static mainbitmap with the cropped
 * copy. The touch listener and the Done handler share cropRect, startX and startY. Done uses
 * whatever rectangle the last touch event left.
 */
package com.syvavex.blend.blendme_syvavex.Ui.Activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syvavex.blend.blendme_syvavex.R;

/**
 * Crops BlanderImageActivity.mainbitmap to a rectangle that the user drags over it. Done with no
 * rectangle leaves the photo as it was.
 */
public class CropImageActivity extends BaseActivity {

    /**
     * Stays empty until the first touch, so pressing Done before any drag maps to an empty area
     * and leaves the photo alone.
     */
    private final RectF cropRect = new RectF();
    private float startX, startY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_activity);
        final ImageView crop_image = findViewById(R.id.crop_image);
        final View crop_rect = findViewById(R.id.crop_rect);
        crop_image.setImageBitmap(BlanderImageActivity.mainbitmap);

        crop_image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only ACTION_DOWN sets the anchor. Every event, including the down itself,
                // rebuilds the rectangle from the anchor to the current point. min and max keep it
                // positive when dragging up or left: a down at (100, 50) and a move to (40, 120)
                // give left 40, top 50, right 100, bottom 120.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    startX = event.getX();
                    startY = event.getY();
                }
                cropRect.set(Math.min(startX, event.getX()), Math.min(startY, event.getY()),
                        Math.max(startX, event.getX()), Math.max(startY, event.getY()));
                // The overlay is sized to the rectangle, and its margins put its top-left corner
                // at the rectangle's corner within its parent.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        (int) cropRect.width(), (int) cropRect.height());
                params.leftMargin = (int) cropRect.left;
                params.topMargin = (int) cropRect.top;
                crop_rect.setLayoutParams(params);
                crop_rect.setVisibility(View.VISIBLE);
                return true;
            }
        });

        findViewById(R.id.crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image matrix maps the bitmap onto the view, so its inverse maps the
                // rectangle back onto the bitmap.
                Matrix inverse = new Matrix();
                crop_image.getImageMatrix().invert(inverse);
                RectF mapped = new RectF(cropRect);
                inverse.mapRect(mapped);
                Rect area = new Rect();
                // Rounds the mapped float rectangle to whole pixels before clipping.
                mapped.round(area);
                Bitmap bitmap = BlanderImageActivity.mainbitmap;
                // intersect clips the area to the bitmap and returns false when they do not
                // overlap, as for a drag entirely beside the photo. For a 100 by 200 bitmap, an
                // area of (60, -10, 150, 220) clips to (60, 0, 100, 200), a 40 by 200 crop.
                if (area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) && !area.isEmpty()) {
                    // The cropped copy replaces the static field, so the editor sees it through
                    // mainbitmap when it is shown again.
                    BlanderImageActivity.mainbitmap = Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height());
                }
                // Closes in every case, cropped or not.
                finish();
            }
        });
    }
}
