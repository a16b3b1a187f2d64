// Stand-in for the guided-tour library: show() lays a dim overlay with the title over the
// activity's window, leaving the focused view clear; a tap removes it and reports onDismiss.
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FancyShowCaseView extends FrameLayout {

    private final View focusView;
    private final DismissListener dismissListener;

    private FancyShowCaseView(Activity activity, View focusView, String title, DismissListener dismissListener) {
        super(activity);
        this.focusView = focusView;
        this.dismissListener = dismissListener;
        setWillNotDraw(false);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) getParent()).removeView(FancyShowCaseView.this);
                if (dismissListener != null) {
                    // This stub never calls onSkipped, which the real view calls when a showcase
                    // set to show once has already been shown.
                    dismissListener.onDismiss(null);
                }
            }
        });
    }

    public void show() {
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (focusView != null) {
            int[] focus = new int[2];
            int[] self = new int[2];
            focusView.getLocationInWindow(focus);
            getLocationInWindow(self);
            int left = focus[0] - self[0];
            int top = focus[1] - self[1];
            // Only the focused view's exact rectangle is left clear here, whereas the real
            // library's default focus shape is a circle around the view.
            canvas.clipRect(new Rect(left, top, left + focusView.getWidth(), top + focusView.getHeight()), Region.Op.DIFFERENCE);
        }
        canvas.drawColor(0xB0000000);
    }

    public static class Builder {
        private final Activity activity;
        private View focusView;
        private String title;
        private DismissListener dismissListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder focusOn(View view) {
            this.focusView = view;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder dismissListener(DismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(activity, focusView, title, dismissListener);
        }
    }
}
