package com.syvavex.blend.blendme_syvavex.Listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger and pinch-zooms it with two.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private boolean dragging;
    private float lastX, lastY;
    private float startSpacing, startScale;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                dragging = false;
                startSpacing = spacing(event, view);
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    if (startSpacing > 0) {
                        float scale = startScale * spacing(event, view) / startSpacing;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                } else if (!dragging) {
                    // The first move after the second finger lifts only picks up the drag again,
                    // so the view does not jump to the remaining finger.
                    dragging = true;
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                } else {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
        }
        return true;
    }

    /**
     * The distance between the first two fingers on screen: the event's coordinates are the
     * view's own, which shrink as the view grows.
     */
    private static float spacing(MotionEvent event, View view) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y) * view.getScaleX();
    }
}
