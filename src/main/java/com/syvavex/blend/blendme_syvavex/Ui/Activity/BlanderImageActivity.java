/*
 * Runs a blending editor that lays the photo held in the static mainbitmap over a second
 * "exposure" picture, each inside its own maskable frame, and lets the user rotate the mask pair,
 * swap the exposure picture from the bg_image assets, set each layer's opacity and fill the
 * background with a solid color. Other screens hand data in through the public static fields, and
 * this screen reads them when it starts and again on each resume. setInIt binds the views and
 * setConnect wires them, and both run from onCreate and again from onResume, with isConnected
 * keeping user edits across those reruns. onClick opens one tool panel at a time. The done button
 * draws the square frame into a bitmap and saves it as a JPEG, then opens either the editor or the
 * share screen. A full-screen ad loads once per creation and shows only while the screen is
 * resumed.
 */
package com.syvavex.blend.blendme_syvavex.Ui.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.syvavex.blend.blendme_syvavex.Adapter.BackgroundImgMaskAdapter;
import com.syvavex.blend.blendme_syvavex.Listener.MultiTouchListener;
import com.syvavex.blend.blendme_syvavex.R;
import com.syvavex.blend.blendme_syvavex.Views.DrawingPaths;
import com.syvavex.blend.blendme_syvavex.Views.MaskableFrameLayout;
import com.syvavex.blend.blendme_syvavex.utils.PrefManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.shashank.sony.fancygifdialoglib.FancyGifDialog;
import com.shashank.sony.fancygifdialoglib.FancyGifDialogListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import me.toptas.fancyshowcase.DismissListener;
import me.toptas.fancyshowcase.FancyShowCaseView;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

public class BlanderImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static so other screens can hand bitmaps in without an Intent. setConnect reads mainbitmap
     * on every run, and mask_bitmap only when Maskflag is true.
     */
    public static Bitmap mainbitmap, mask_bitmap;
    /**
     * When true on a setConnect run, mask_bitmap is applied to the outer frame and the flag is
     * cleared straight away, so the mask is applied once. onBackPressed clears it too.
     */
    public static boolean Maskflag = false;
    /**
     * The outer frame takes mask_bitmap, and the two inner frames take the rotated mask pair that
     * the angle buttons build. Each is reassigned on every setInIt run, so it always refers to the
     * views of the latest instance.
     */
    public static MaskableFrameLayout maskableFrameLayout, maskableFrameLayout_mainexposure, maskableFrameLayout_mainImage;
    public static ImageView main_background, main_exposure;
    public static int brushsize = 20;
    public static LinearLayout opacity_ly;
    /**
     * Asset file names under bg_image, used by the adapter. It stays empty if listing the folder
     * fails on the first run.
     */
    List<String> BackImgList = new ArrayList<>();
    /**
     * The most recent pair of masks built by an angle button: exposure comes from mask_laft and
     * image from mask_right.
     */
    Bitmap exposure, image;
    LineColorPicker picker;
    SeekBar seek_front, seek_back;
    RecyclerView back_mask_image;
    LinearLayout anglebar, ic_angle, ic_back_mask, ic_opacity, ic_bright, ic_background;
    ImageView ic_done, btn_back, main_mageview, ic_angle_icon, ic_back_mask_icon, ic_opacity_icon, ic_bright_icon, ic_background_icon, ic_angle1, ic_angle2, ic_angle3, ic_angle4;
    private RelativeLayout relativeLayout;
    /**
     * The display width in pixels, used to make the image frame a square of that side.
     */
    private int screenWidth;
    private InterstitialAd mInterstitialAd;
    /**
     * Static so the static showProgress can build a dialog. onCreate sets it, so it points at the
     * latest instance created.
     */
    public static Context mContext;
    private static ProgressDialog progress;
    private PrefManager prefManager;
    /**
     * True only between onResume and the next onPause, onStop or onDestroy. The ad listener reads
     * it before showing an ad.
     */
    private boolean isResume = false;
    /**
     * Set once setConnect has run, so that a later run from onResume keeps the user's edits and
     * setInIt does not build the guided tour again.
     */
    private boolean isConnected = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blander_edite_activity);
        mContext = this;
        prefManager = new PrefManager(this);
        // setInIt must come first, because setConnect and angle call methods on the views that
        // setInIt looks up.
        setInIt();
        setConnect();
        // The ad is requested last, after the views are wired. Because isResume is still false
        // here, an ad that loads before onResume finishes is not shown.
        setAds();

    }

    /**
     * Draws the view at its current laid-out size into a fresh ARGB_8888 bitmap.
     * Bitmap.createBitmap throws on a width or height of zero, so the view must already be laid
     * out, as it is when the done dialog calls this.
     */
    public Bitmap viewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * onCreate has already run setInIt and setConnect, so on first launch both run twice; the
     * second run only rebinds the views and the photo. isResume is set last because it gates the
     * ad display.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setInIt();
        setConnect();
        isResume = true;
    }

    /**
     * onStop, onPause and onDestroy all clear isResume, so an ad that finishes loading in the
     * background is never shown over another screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isResume = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isResume = false;
    }

    /**
     * Runs on every onCreate and onResume. The layout is set only once in onCreate, so the
     * repeated lookups return the same views and only refresh the fields.
     */
    private void setInIt() {
        try {
            // AssetManager.list returns the entry names inside bg_image. On IOException the trace
            // is logged and the list from the previous run, or the initial empty list, is kept.
            String[] files = getAssets().list("bg_image");
            BackImgList = new ArrayList<>(Arrays.asList(files));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // These assignments overwrite the shared static view fields with this instance's views, so
        // static users see the views of whichever instance ran setInIt last.
        main_background = findViewById(R.id.main_background);
        main_exposure = findViewById(R.id.main_exposure);
        relativeLayout = findViewById(R.id.Rl_imageFrame);
        main_mageview = findViewById(R.id.main_mageview);
        maskableFrameLayout = findViewById(R.id.maskablelayout);
        maskableFrameLayout_mainexposure = findViewById(R.id.maskablelayout_mainexposure);
        maskableFrameLayout_mainImage = findViewById(R.id.maskablelayout_mainImage);
        seek_front = findViewById(R.id.seek_front);
        seek_back = findViewById(R.id.seek_back);
        opacity_ly = findViewById(R.id.opacity_ly);
        picker = findViewById(R.id.picker);
        back_mask_image = findViewById(R.id.back_mask_image);
        anglebar = findViewById(R.id.anglebar);
        ic_angle = findViewById(R.id.ic_angle);
        ic_back_mask = findViewById(R.id.ic_back_mask);
        ic_opacity = findViewById(R.id.ic_opacity);
        ic_bright = findViewById(R.id.ic_bright);
        ic_background = findViewById(R.id.ic_background);
        ic_done = findViewById(R.id.ic_done);
        btn_back = findViewById(R.id.btn_back);
        ic_angle_icon = findViewById(R.id.ic_angle_icon);
        ic_back_mask_icon = findViewById(R.id.ic_back_mask_icon);
        ic_opacity_icon = findViewById(R.id.ic_opacity_icon);
        ic_bright_icon = findViewById(R.id.ic_bright_icon);
        ic_background_icon = findViewById(R.id.ic_background_icon);

        // The four buttons in the angle bar, which angle() wires to the four mask rotations.
        ic_angle1 = findViewById(R.id.angle_1);
        ic_angle2 = findViewById(R.id.angle_2);
        ic_angle3 = findViewById(R.id.angle_3);
        ic_angle4 = findViewById(R.id.angle_4);

        // A five-step guided tour, each step built in the dismiss callback of the one before. The
        // first-time flag is cleared only when the last step is dismissed, and the skip callbacks
        // do nothing. A skipped tour therefore appears again the next time this screen is created.
        if (prefManager.isFirstTime() && !isConnected) {
            new FancyShowCaseView.Builder(this)
                    .focusOn(ic_angle_icon)
                    .title("Set Angle Bland Image")
                    .dismissListener(new DismissListener() {
                        @Override
                        public void onDismiss(String id) {
                            new FancyShowCaseView.Builder(BlanderImageActivity.this)
                                    .focusOn(ic_back_mask_icon)
                                    .title("Set Bland Image")
                                    .dismissListener(new DismissListener() {
                                        @Override
                                        public void onDismiss(String id) {
                                            new FancyShowCaseView.Builder(BlanderImageActivity.this)
                                                    .focusOn(ic_opacity_icon)
                                                    .title("Set Opacity")
                                                    .dismissListener(new DismissListener() {
                                                        @Override
                                                        public void onDismiss(String id) {
                                                            new FancyShowCaseView.Builder(BlanderImageActivity.this)
                                                                    .focusOn(ic_bright_icon)
                                                                    .title("Crop Selected Image")
                                                                    .dismissListener(new DismissListener() {
                                                                        @Override
                                                                        public void onDismiss(String id) {
                                                                            new FancyShowCaseView.Builder(BlanderImageActivity.this)
                                                                                    .focusOn(ic_background_icon)
                                                                                    .title("Set Background Color")
                                                                                    .dismissListener(new DismissListener() {
                                                                                        @Override
                                                                                        public void onDismiss(String id) {
                                                                                            prefManager.setFirstTime(false);
                                                                                        }

                                                                                        @Override
                                                                                        public void onSkipped(String id) {

                                                                                        }
                                                                                    })
                                                                                    .build()
                                                                                    .show();
                                                                        }

                                                                        @Override
                                                                        public void onSkipped(String id) {

                                                                        }
                                                                    })
                                                                    .build()
                                                                    .show();
                                                        }

                                                        @Override
                                                        public void onSkipped(String id) {

                                                        }
                                                    })
                                                    .build()
                                                    .show();
                                        }

                                        @Override
                                        public void onSkipped(String id) {

                                        }
                                    })
                                    .build()
                                    .show();
                        }

                        @Override
                        public void onSkipped(String id) {

                        }
                    })
                    .build()
                    .show();
        }
    }

    /**
     * Requires the static mainbitmap to be set before this screen starts, because getWidth is
     * called on it below. Runs from onCreate and again from every onResume. The first run sets the
     * exposure image to background_0 at full alpha and the default masks; each run shows mainbitmap,
     * rebuilds the adapter and registers all listeners again.
     */
    private void setConnect() {
        // Registers the four angle button listeners. This needs ic_angle1 to ic_angle4, which
        // setInIt has already bound.
        angle();
        // The frame becomes a square with the display width as its side, for example 1080 by 1080
        // on a display 1080 pixels wide. Because viewToBitmap captures this frame, the saved JPEG
        // has the same square size. The parent must accept FrameLayout.LayoutParams.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        relativeLayout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenWidth));
        back_mask_image.setNestedScrollingEnabled(true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mainbitmap.getWidth(), mainbitmap.getWidth());
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // When Maskflag is set, mask_bitmap is applied to the outer frame once and the flag is
        // cleared, and the two inner masks are reset to mask_right and mask_laft. Otherwise they are
        // set only on the first run, so an angle chosen earlier is kept.
        if (Maskflag) {
            // With the flag set, the inner masks return to the unrotated defaults even on a resume
            // run, so any angle chosen earlier is lost.
            maskableFrameLayout_mainImage.setMask(R.drawable.mask_right);
            maskableFrameLayout_mainexposure.setMask(R.drawable.mask_laft);
            maskableFrameLayout.setMask(new BitmapDrawable(getResources(),
                    mask_bitmap));
            Maskflag = false;
        } else if (!isConnected) {
            maskableFrameLayout_mainImage.setMask(R.drawable.mask_right);
            maskableFrameLayout_mainexposure.setMask(R.drawable.mask_laft);
        }
        // Set on every run, so a mainbitmap replaced by another screen while this one was paused
        // appears when the user comes back.
        main_mageview.setImageBitmap(mainbitmap);
        if (!isConnected) {
            main_exposure.setImageDrawable(getResources().getDrawable(R.drawable.background_0));
            // ImageView.setAlpha(int) takes 0 for transparent up to 255 for opaque, so the default
            // exposure picture starts fully opaque.
            main_exposure.setAlpha(255);
        }
        // Set only after the first-run checks above, so that each of them runs once per instance.
        // setInIt also reads it to skip the tour on the resume run.
        isConnected = true;
        // A new MultiTouchListener replaces the one from the previous run on each setConnect.
        main_exposure.setOnTouchListener(new MultiTouchListener());

        // The adapter is rebuilt on every run from the current BackImgList. Its callback only
        // swaps the exposure picture, and the mask and the opacity set by the seek bar stay as
        // they are.
        BackgroundImgMaskAdapter backgroundImgMaskAdapter = new BackgroundImgMaskAdapter(this, BackImgList, new BackgroundImgMaskAdapter.BtnClickListener() {
            @Override
            public void onBtnClick(int pos, Bitmap pix) {
                main_exposure.setImageBitmap(pix);
            }
        });
        // A horizontal strip of exposure choices, shown or hidden by the ic_back_mask toggle in
        // onClick.
        back_mask_image.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        back_mask_image.setAdapter(backgroundImgMaskAdapter);

        // All five tool buttons go to onClick(View) below, which tells them apart by view id.
        ic_angle.setOnClickListener(this);
        ic_back_mask.setOnClickListener(this);
        ic_opacity.setOnClickListener(this);
        ic_bright.setOnClickListener(this);
        ic_background.setOnClickListener(this);

        // The front bar sets the exposure layer's alpha. The progress value goes straight into
        // ImageView.setAlpha(int) with no scaling.
        seek_front.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                main_exposure.setAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The back bar sets the main photo's alpha in the same way, so the two layers fade
        // independently.
        seek_back.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                main_mageview.setAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The dialog's positive button reads "Edit Photo" and its negative button reads "Save".
        // Both write the current square frame to a file before acting.
        ic_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new FancyGifDialog.Builder(BlanderImageActivity.this)
                        .setTitle("Save or Edit Photo")
                        .setMessage("Do you want to save photo?")
                        .setNegativeBtnText("Save")
                        .setPositiveBtnBackground("#FF4081")
                        .setPositiveBtnText("Edit Photo")
                        .setNegativeBtnBackground("#FFA9A7A8")
                        .setGifResource(R.drawable.ic_edit_image)
                        .isCancellable(true)
                        .OnPositiveClicked(new FancyGifDialogListener() {
                            @Override
                            public void OnClick() {
                                // A failed save keeps the editor open. finish() only schedules
                                // closing, so startActivity below still runs on this instance.
                                String path = saveBitmap(viewToBitmap(relativeLayout));
                                if (path.isEmpty()) {
                                    return;
                                }
                                finish();
                                // The editor receives the absolute file path as the "imagePath"
                                // string extra.
                                Intent editIntent = new Intent(BlanderImageActivity.this, EditImageActivity.class);
                                editIntent.putExtra("imagePath", path);
                                startActivity(editIntent);
                            }
                        }).OnNegativeClicked(new FancyGifDialogListener() {
                    @Override
                    public void OnClick() {
                        // saveBitmap returns an empty string when writing fails, and then no
                        // share screen opens.
                        String path = saveBitmap(viewToBitmap(relativeLayout));
                        if (path.isEmpty()) {
                            return;
                        }
                        Intent shareIntent = new Intent(BlanderImageActivity.this, ShareEditImageActivity.class);
                        // The path has no scheme, so the Uri built from it holds only the path,
                        // and the share screen reads it from the Intent data.
                        shareIntent.setData(Uri.parse(path));
                        startActivity(shareIntent);
                    }
                }).build();
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "Exit" closes the screen without saving. "Cancel" does nothing beyond closing
                // the dialog, which the user can also dismiss by cancelling it.
                new FancyGifDialog.Builder(BlanderImageActivity.this)
                        .setTitle("Exit App")
                        .setMessage("Do you want to Exit without save photo?")
                        .setNegativeBtnText("Cancel")
                        .setPositiveBtnBackground("#FF4081")
                        .setPositiveBtnText("Exit")
                        .setNegativeBtnBackground("#FFA9A7A8")
                        .setGifResource(R.drawable.ic_exit)
                        .isCancellable(true)
                        .OnPositiveClicked(new FancyGifDialogListener() {
                            @Override
                            public void OnClick() {
                                // Exits through finish() directly. Unlike onBackPressed, this path
                                // does not clear the DrawingPaths lists or Maskflag.
                                finish();
                            }
                        })
                        .OnNegativeClicked(new FancyGifDialogListener() {
                            @Override
                            public void OnClick() {

                            }
                        }).build();
            }
        });

        // Each color change builds a new 500 by 500 ARGB_8888 bitmap filled with that color, about
        // 1,000,000 bytes (500 × 500 × 4), and the ImageView scales it to its own size.
        picker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int c) {
                Bitmap bitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(c);
                main_background.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Each creation of this screen makes a new InterstitialAd and requests it once.
     */
    private void setAds() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // The listener is attached after loadAd. onAdLoaded shows the ad only if the screen is
        // resumed at that moment. An ad that loads while the screen is paused is kept and never
        // shown later, because nothing else calls show.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded()) {
                    if (isResume) {
                        mInterstitialAd.show();
                    }
                } else {
                    // Logged only when onAdLoaded fires but isLoaded reports false.
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {
                //Interstitial ad is open in our app.
            }
        });
    }

    /**
     * super runs first and finishes the activity. The static state is cleared after it: the
     * DrawingPaths lists and Maskflag, so the next session does not see them.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        DrawingPaths.paths.clear();
        DrawingPaths.undonePaths.clear();
        Maskflag = false;
    }

    /**
     * Each of the four panel buttons hides the other three panels and resets their buttons to an
     * accent icon on white. It then toggles its own panel, judged by that panel's current
     * visibility: a hidden panel is shown with a white icon on the accent color, and a shown one
     * is hidden and reset. ic_bright leaves the panels as they are.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_angle:
                back_mask_image.setVisibility(View.GONE);
                ic_back_mask_icon.setColorFilter(getResources().getColor(R.color.colorAccent));
                ic_back_mask.setBackgroundColor(getResources().getColor(R.color.colorWhite));

                picker.setVisibility(View.GONE);
                ic_background_icon.setColorFilter(getResources().getColor(R.color.colorAccent));
                ic_background.setBackgroundColor(getResources().getColor(R.color.colorWhite));

                opacity_ly.setVisibility(View.GONE);
                ic_opacity_icon.setColorFilter(getResources().getColor(R.color.colorAccent));
                ic_opacity.setBackgroundColor(getResources().getColor(R.color.colorWhite));

                // The visibility check is what makes a second tap on the same button close the
                // panel it opened.
                if (anglebar.getVisibility() == View.GONE) {
                    ic_angle_icon.setColorFilter(getResources().getColor(R.color.colorWhite));
                    ic_angle.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    anglebar.setVisibility(View.VISIBLE);
                } else {
                    anglebar.setVisibility(View.GONE);
                    ic_angle_icon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    ic_angle.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                }
                break;
            case R.id.ic_back_mask:
                anglebar.setVisibility(View.GONE);
                ic_angle_icon.setColorFilter(getResources().getColor(R.color.colorAccent));
                ic_angle.setBackgroundColor(getResources().getColor(R.color.colorWhite));

                picker.setVisibility(View.GONE);
                ic_background_icon.setColorFilter(getResources().getColor(R.color.colorAccent));
                ic_background.setBackgroundColor(getResources().getColor(R.color.colorWhite));

                opacity_ly.setVisibility(View.GONE);
                ic_opacity_icon.setColorFilter(getResources().getColor(R.color.colorAccent));
                ic_opacity.setBackgroundColor(getResources().getColor(R.color.colorWhite));

                if (back_mask_image.getVisibility() == View.GONE) {
                    ic_back_mask_icon.setColorFilter(getResources().getColor(R.color.colorWhite));
                    ic_back_mask.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    back_mask_image.setVisibility(View.VISIBLE);
                } else {
                    back_mask_image.setVisibility(View.GONE);
                    ic_back_mask_icon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    ic_back_mask.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                }
                break;
            case R.id.ic_opacity:
                anglebar.setVisibility(View.GONE);
                ic_angle_icon.setColorFilter(getResources().getColor(R.color.colorAccent));
                ic_angle.setBackgroundColor(getResources().getColor(R.color.colorWhite));

                back_mask_image.setVisibility(View.GONE);
                ic_back_mask_icon.setColorFilter(getResources().getColor(R.color.colorAccent));
                ic_back_mask.setBackgroundColor(getResources().getColor(R.color.colorWhite));

                picker.setVisibility(View.GONE);
                ic_background_icon.setColorFilter(getResources().getColor(R.color.colorAccent));
                ic_background.setBackgroundColor(getResources().getColor(R.color.colorWhite));

                if (opacity_ly.getVisibility() == View.GONE) {
                    ic_opacity_icon.setColorFilter(getResources().getColor(R.color.colorWhite));
                    ic_opacity.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    opacity_ly.setVisibility(View.VISIBLE);
                } else {
                    opacity_ly.setVisibility(View.GONE);
                    ic_opacity_icon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    ic_opacity.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                }
                break;
            case R.id.ic_background:
                anglebar.setVisibility(View.GONE);
                ic_angle_icon.setColorFilter(getResources().getColor(R.color.colorAccent));
                ic_angle.setBackgroundColor(getResources().getColor(R.color.colorWhite));

                back_mask_image.setVisibility(View.GONE);
                ic_back_mask_icon.setColorFilter(getResources().getColor(R.color.colorAccent));
                ic_back_mask.setBackgroundColor(getResources().getColor(R.color.colorWhite));

                opacity_ly.setVisibility(View.GONE);
                ic_opacity_icon.setColorFilter(getResources().getColor(R.color.colorAccent));
                ic_opacity.setBackgroundColor(getResources().getColor(R.color.colorWhite));

                if (picker.getVisibility() == View.GONE) {
                    ic_background_icon.setColorFilter(getResources().getColor(R.color.colorWhite));
                    ic_background.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    picker.setVisibility(View.VISIBLE);
                } else {
                    picker.setVisibility(View.GONE);
                    ic_background_icon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    ic_background.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                }
                break;
            case R.id.ic_bright:
                // The crop screen opens on top of this one without finishing it, so on return
                // onResume reruns setConnect and shows whatever mainbitmap then holds.
                startActivity(new Intent(this, CropImageActivity.class));
                break;
        }
    }

    /**
     * Writes a JPEG at quality 100 into SyvaVex on external storage and returns its path, or on
     * any failure says so in a toast and returns an empty string. Names follow
     * BlendMe_yyyyMMdd_HHmmss.jpeg, down to the second. Two saves in the same second share a name,
     * and the delete below makes the later one replace the earlier.
     */
    private String saveBitmap(Bitmap bitmap) {
        // SimpleDateFormat uses the default locale and the current clock time, so the file name
        // changes only once per second.
        SimpleDateFormat timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String ts = timeStamp.format(Calendar.getInstance().getTime());

        // The result of mkdirs is not checked. If the folder can't be created, opening the stream
        // below throws, and the catch produces the empty-string result.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SyvaVex");
        if (!file.exists()) {
            file.mkdirs();
        }
        // The child name starts with a slash, but File(File, String) joins it onto the parent, so
        // the file still lands inside the folder.
        File imgfile = new File(file, "/BlendMe_" + ts + ".jpeg");

        if (imgfile.exists()) {
            imgfile.delete();
        }
        String str = "";
        // Try-with-resources closes the stream again after the explicit close, and closing a
        // FileOutputStream a second time has no further effect.
        try (FileOutputStream fout = new FileOutputStream(imgfile)) {
            // JPEG has no alpha channel, so any transparent pixels in the frame are flattened in
            // the saved file. The boolean that compress returns is not checked.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();

            // str is set only after the write has finished, so an empty result always means the
            // save failed.
            str = imgfile.toString();
        } catch (Exception e) {

            e.printStackTrace();
            // The toast is shown from the calling thread, which is the UI thread when a dialog
            // button triggers the save.
            Toast.makeText(this, "Could not save the photo", Toast.LENGTH_SHORT).show();
        }
        return str;
    }

    /**
     * Each of the four buttons decodes both mask drawables afresh, fits each one to the display
     * and rotates it by a fixed angle: 90, 360, 270 and 180 degrees for buttons one to four. It
     * then sets the mask_laft result on the exposure frame and the mask_right result on the main
     * image frame. Because every tap starts from the resources, rotations never add up.
     */
    private void angle() {
        ic_angle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // If decoding returns null, the scaling below throws and is logged.
                    // RotateBitmap then throws on null, and the outer catch leaves both frames
                    // with their previous masks.
                    exposure = BitmapFactory.decodeResource(getResources(), R.drawable.mask_laft);

                    try {
                        Display display = getWindowManager().getDefaultDisplay();
                        int sWidth = display.getWidth();
                        int sHeight = display.getHeight();

                        // A portrait mask is fitted by height first and a landscape one by width
                        // first, and each step keeps the aspect ratio with integer division.
                        // Worked example, a 1200×1600 mask on a 1080×1920 display: 1600 is not
                        // above 1920, but 1200 is above 1080, so the mask becomes 1080 × (1600 ×
                        // 1080 / 1200) = 1080×1440.
                        if (exposure.getHeight() > exposure.getWidth()) {

                            if (exposure.getHeight() > sHeight) {
                                exposure = Bitmap.createScaledBitmap(exposure, (exposure.getWidth() * sHeight / exposure.getHeight()), sHeight, false);
                            }

                            if (exposure.getWidth() > sWidth) {
                                exposure = Bitmap.createScaledBitmap(exposure, sWidth, (exposure.getHeight() * sWidth / exposure.getWidth()), false);
                            }

                        } else {

                            // A landscape mask of 2000×1000 on the same display becomes 1080 ×
                            // (1000 × 1080 / 2000) = 1080×540, and its height then fits, so the
                            // second check leaves it alone.
                            if (exposure.getWidth() > sWidth) {
                                exposure = Bitmap.createScaledBitmap(exposure, sWidth, (exposure.getHeight() * sWidth / exposure.getWidth()), false);
                            }

                            if (exposure.getHeight() > sHeight) {
                                exposure = Bitmap.createScaledBitmap(exposure, (exposure.getWidth() * sHeight / exposure.getHeight()), sHeight, false);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    // Rotation happens after fitting, so at 90 degrees the width and height swap:
                    // the 1080×1440 result above becomes 1440×1080.
                    exposure = RotateBitmap(exposure, 90);


                    // The second mask goes through the same decode, fit and rotate steps, with its
                    // own inner catch. A failure in scaling leaves it unscaled but still rotated
                    // and applied.
                    image = BitmapFactory.decodeResource(getResources(), R.drawable.mask_right);

                    try {
                        Display display = getWindowManager().getDefaultDisplay();
                        int sWidth = display.getWidth();
                        int sHeight = display.getHeight();

                        if (image.getHeight() > image.getWidth()) {

                            if (image.getHeight() > sHeight) {
                                image = Bitmap.createScaledBitmap(image, (image.getWidth() * sHeight / image.getHeight()), sHeight, false);
                            }

                            if (image.getWidth() > sWidth) {
                                image = Bitmap.createScaledBitmap(image, sWidth, (image.getHeight() * sWidth / image.getWidth()), false);
                            }

                        } else {

                            if (image.getWidth() > sWidth) {
                                image = Bitmap.createScaledBitmap(image, sWidth, (image.getHeight() * sWidth / image.getWidth()), false);
                            }

                            if (image.getHeight() > sHeight) {
                                image = Bitmap.createScaledBitmap(image, (image.getWidth() * sHeight / image.getHeight()), sHeight, false);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    image = RotateBitmap(image, 90);

                    // Both masks are set only after both are built, so a failure on the second one
                    // leaves both frames unchanged.
                    maskableFrameLayout_mainexposure.setMask(new BitmapDrawable(getResources(),
                            exposure));

                    maskableFrameLayout_mainImage.setMask(new BitmapDrawable(getResources(),
                            image));

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
        // The same steps as the first button, with a rotation of 360 degrees, which keeps each
        // mask's orientation after fitting.
        ic_angle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    exposure = BitmapFactory.decodeResource(getResources(), R.drawable.mask_laft);

                    try {
                        Display display = getWindowManager().getDefaultDisplay();
                        int sWidth = display.getWidth();
                        int sHeight = display.getHeight();

                        if (exposure.getHeight() > exposure.getWidth()) {

                            if (exposure.getHeight() > sHeight) {
                                exposure = Bitmap.createScaledBitmap(exposure, (exposure.getWidth() * sHeight / exposure.getHeight()), sHeight, false);
                            }

                            if (exposure.getWidth() > sWidth) {
                                exposure = Bitmap.createScaledBitmap(exposure, sWidth, (exposure.getHeight() * sWidth / exposure.getWidth()), false);
                            }

                        } else {

                            if (exposure.getWidth() > sWidth) {
                                exposure = Bitmap.createScaledBitmap(exposure, sWidth, (exposure.getHeight() * sWidth / exposure.getWidth()), false);
                            }

                            if (exposure.getHeight() > sHeight) {
                                exposure = Bitmap.createScaledBitmap(exposure, (exposure.getWidth() * sHeight / exposure.getHeight()), sHeight, false);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    // A 360-degree rotation keeps the fitted width and height, so a 1080×1440 mask
                    // stays 1080×1440.
                    exposure = RotateBitmap(exposure, 360);


                    image = BitmapFactory.decodeResource(getResources(), R.drawable.mask_right);

                    try {
                        Display display = getWindowManager().getDefaultDisplay();
                        int sWidth = display.getWidth();
                        int sHeight = display.getHeight();

                        if (image.getHeight() > image.getWidth()) {

                            if (image.getHeight() > sHeight) {
                                image = Bitmap.createScaledBitmap(image, (image.getWidth() * sHeight / image.getHeight()), sHeight, false);
                            }

                            if (image.getWidth() > sWidth) {
                                image = Bitmap.createScaledBitmap(image, sWidth, (image.getHeight() * sWidth / image.getWidth()), false);
                            }

                        } else {

                            if (image.getWidth() > sWidth) {
                                image = Bitmap.createScaledBitmap(image, sWidth, (image.getHeight() * sWidth / image.getWidth()), false);
                            }

                            if (image.getHeight() > sHeight) {
                                image = Bitmap.createScaledBitmap(image, (image.getWidth() * sHeight / image.getHeight()), sHeight, false);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    image = RotateBitmap(image, 360);

                    maskableFrameLayout_mainexposure.setMask(new BitmapDrawable(getResources(),
                            exposure));
                    maskableFrameLayout_mainImage.setMask(new BitmapDrawable(getResources(),
                            image));

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
        // The same steps as the first button, with a rotation of 270 degrees, which also swaps the
        // fitted width and height.
        ic_angle3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    exposure = BitmapFactory.decodeResource(getResources(), R.drawable.mask_laft);

                    try {
                        Display display = getWindowManager().getDefaultDisplay();
                        int sWidth = display.getWidth();
                        int sHeight = display.getHeight();

                        if (exposure.getHeight() > exposure.getWidth()) {

                            if (exposure.getHeight() > sHeight) {
                                exposure = Bitmap.createScaledBitmap(exposure, (exposure.getWidth() * sHeight / exposure.getHeight()), sHeight, false);
                            }

                            if (exposure.getWidth() > sWidth) {
                                exposure = Bitmap.createScaledBitmap(exposure, sWidth, (exposure.getHeight() * sWidth / exposure.getWidth()), false);
                            }

                        } else {

                            if (exposure.getWidth() > sWidth) {
                                exposure = Bitmap.createScaledBitmap(exposure, sWidth, (exposure.getHeight() * sWidth / exposure.getWidth()), false);
                            }

                            if (exposure.getHeight() > sHeight) {
                                exposure = Bitmap.createScaledBitmap(exposure, (exposure.getWidth() * sHeight / exposure.getHeight()), sHeight, false);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    // At 270 degrees a fitted 1080×1440 mask becomes 1440×1080, as at 90, but
                    // turned the other way.
                    exposure = RotateBitmap(exposure, 270);


                    image = BitmapFactory.decodeResource(getResources(), R.drawable.mask_right);

                    try {
                        Display display = getWindowManager().getDefaultDisplay();
                        int sWidth = display.getWidth();
                        int sHeight = display.getHeight();

                        if (image.getHeight() > image.getWidth()) {

                            if (image.getHeight() > sHeight) {
                                image = Bitmap.createScaledBitmap(image, (image.getWidth() * sHeight / image.getHeight()), sHeight, false);
                            }

                            if (image.getWidth() > sWidth) {
                                image = Bitmap.createScaledBitmap(image, sWidth, (image.getHeight() * sWidth / image.getWidth()), false);
                            }

                        } else {

                            if (image.getWidth() > sWidth) {
                                image = Bitmap.createScaledBitmap(image, sWidth, (image.getHeight() * sWidth / image.getWidth()), false);
                            }

                            if (image.getHeight() > sHeight) {
                                image = Bitmap.createScaledBitmap(image, (image.getWidth() * sHeight / image.getHeight()), sHeight, false);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    image = RotateBitmap(image, 270);

                    maskableFrameLayout_mainexposure.setMask(new BitmapDrawable(getResources(),
                            exposure));
                    maskableFrameLayout_mainImage.
                            setMask(new BitmapDrawable(getResources(),
                                    image));

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
        // The same steps as the first button, with a rotation of 180 degrees, which turns the mask
        // upside down and keeps its size.
        ic_angle4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    exposure = BitmapFactory.decodeResource(getResources(), R.drawable.mask_laft);

                    try {
                        Display display = getWindowManager().getDefaultDisplay();
                        int sWidth = display.getWidth();
                        int sHeight = display.getHeight();

                        if (exposure.getHeight() > exposure.getWidth()) {

                            if (exposure.getHeight() > sHeight) {
                                exposure = Bitmap.createScaledBitmap(exposure, (exposure.getWidth() * sHeight / exposure.getHeight()), sHeight, false);
                            }

                            if (exposure.getWidth() > sWidth) {
                                exposure = Bitmap.createScaledBitmap(exposure, sWidth, (exposure.getHeight() * sWidth / exposure.getWidth()), false);
                            }

                        } else {

                            if (exposure.getWidth() > sWidth) {
                                exposure = Bitmap.createScaledBitmap(exposure, sWidth, (exposure.getHeight() * sWidth / exposure.getWidth()), false);
                            }

                            if (exposure.getHeight() > sHeight) {
                                exposure = Bitmap.createScaledBitmap(exposure, (exposure.getWidth() * sHeight / exposure.getHeight()), sHeight, false);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    // At 180 degrees the fitted width and height stay the same.
                    exposure = RotateBitmap(exposure, 180);


                    image = BitmapFactory.decodeResource(getResources(), R.drawable.mask_right);

                    try {
                        Display display = getWindowManager().getDefaultDisplay();
                        int sWidth = display.getWidth();
                        int sHeight = display.getHeight();

                        if (image.getHeight() > image.getWidth()) {

                            if (image.getHeight() > sHeight) {
                                image = Bitmap.createScaledBitmap(image, (image.getWidth() * sHeight / image.getHeight()), sHeight, false);
                            }

                            if (image.getWidth() > sWidth) {
                                image = Bitmap.createScaledBitmap(image, sWidth, (image.getHeight() * sWidth / image.getWidth()), false);
                            }

                        } else {

                            if (image.getWidth() > sWidth) {
                                image = Bitmap.createScaledBitmap(image, sWidth, (image.getHeight() * sWidth / image.getWidth()), false);
                            }

                            if (image.getHeight() > sHeight) {
                                image = Bitmap.createScaledBitmap(image, (image.getWidth() * sHeight / image.getHeight()), sHeight, false);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    image = RotateBitmap(image, 180);

                    maskableFrameLayout_mainexposure.setMask(new BitmapDrawable(getResources(),
                            exposure));
                    maskableFrameLayout_mainImage.setMask(new BitmapDrawable(getResources(),
                            image));


                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Bitmap.createBitmap applies the matrix and sizes the result to the bounds of the rotated
     * source, so 90 or 270 degrees turns w×h into h×w. Passing true filters the pixels while
     * transforming. The source must not be null.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Builds a new dialog on each call and keeps only the latest one in progress. mContext must
     * already have been set by an onCreate. Because back presses and outside touches do not cancel
     * it, the dialog stays until code dismisses it.
     */
    public static void showProgress() {
        progress = new ProgressDialog(mContext);
        progress.setMessage("Please Wait ...");
        progress.setIndeterminate(false);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.show();
    }
}
