// Stand-in for the GIF dialog library: a plain AlertDialog with the title, message, the given
// image as its icon and two buttons in the given texts and colours. build() shows it.
package com.shashank.sony.fancygifdialoglib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;

public class FancyGifDialog {

    public static class Builder {
        private final Activity activity;
        private String title, message, positiveBtnText, negativeBtnText, positiveBtnColor, negativeBtnColor;
        private int gifResource;
        private boolean cancel;
        private FancyGifDialogListener positiveListener, negativeListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveBtnText(String positiveBtnText) {
            this.positiveBtnText = positiveBtnText;
            return this;
        }

        public Builder setNegativeBtnText(String negativeBtnText) {
            this.negativeBtnText = negativeBtnText;
            return this;
        }

        public Builder setPositiveBtnBackground(String color) {
            this.positiveBtnColor = color;
            return this;
        }

        public Builder setNegativeBtnBackground(String color) {
            this.negativeBtnColor = color;
            return this;
        }

        public Builder setGifResource(int gifResource) {
            this.gifResource = gifResource;
            return this;
        }

        public Builder isCancellable(boolean cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder OnPositiveClicked(FancyGifDialogListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder OnNegativeClicked(FancyGifDialogListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public FancyGifDialog build() {
            // This stub passes the GIF resource to the AlertDialog as its icon, which shows it as
            // a still image, unlike the library, which plays the GIF as an animation in the
            // dialog.
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setIcon(gifResource)
                    .setCancelable(cancel)
                    .setPositiveButton(positiveBtnText, click(positiveListener))
                    .setNegativeButton(negativeBtnText, click(negativeListener))
                    .show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(Color.parseColor(positiveBtnColor));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(Color.parseColor(negativeBtnColor));
            return new FancyGifDialog();
        }

        private static DialogInterface.OnClickListener click(final FancyGifDialogListener listener) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.OnClick();
                    }
                }
            };
        }
    }
}
