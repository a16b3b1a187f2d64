/*
 * Robolectric tests that drive BlanderImageActivity through its views, dialogs and started
 * intents, and check the pixels it draws. start() runs before each test: it seeds the static
 * mainbitmap and builds a resumed editor. frame() renders the image frame for pixel checks,
 * touch() builds events with several pointers, and chooseInDoneDialog() walks the Done dialog and
 * returns whatever activity that started. Static fields on the activity, DrawingPaths and the
 * stored preferences are shared with the app code, so a test sets them before it builds an editor.
 */
package com.syvavex.blend.blendme_syvavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.syvavex.blend.blendme_syvavex.Ui.Activity.BlanderImageActivity;
import com.syvavex.blend.blendme_syvavex.Ui.Activity.CropImageActivity;
import com.syvavex.blend.blendme_syvavex.Ui.Activity.EditImageActivity;
import com.syvavex.blend.blendme_syvavex.Ui.Activity.ShareEditImageActivity;
import com.syvavex.blend.blendme_syvavex.Views.DrawingPaths;
import com.syvavex.blend.blendme_syvavex.utils.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The Robolectric runner supplies a shadowed Android framework, so views lay out, draw and start
 * activities on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class BlanderImageActivityTest {

    /**
     * The colour the tests expect wherever the exposure layer shows through its mask.
     */
    private static final int TEAL = Color.rgb(0, 150, 136);
    private ActivityController<BlanderImageActivity> controller;
    private BlanderImageActivity editor;

    /** Starts the editor as the launcher leaves it, with a photo red on the left and blue on the right. */
    @Before
    public void start() {
        // Left half (x 0 to 99) red, the rest blue. It must be set before buildActivity, because
        // the editor shows this static bitmap when it is created.
        BlanderImageActivity.mainbitmap = bitmap(Color.BLUE, new Rect(0, 0, 100, 200), Color.RED);
        // setup() takes the activity through create, start and resume and makes its window
        // visible, so views have sizes before any test reads pixels.
        controller = Robolectric.buildActivity(BlanderImageActivity.class).setup();
        editor = controller.get();
    }

    @Test
    public void opensWithThePhotoAndTheExposureThroughTheirMasks() {
        View frame = editor.findViewById(R.id.Rl_imageFrame);
        // With Robolectric's default screen, the frame is 320 pixels square. The coordinates used
        // below, up to 319, and the saved width of 320 rely on this.
        assertEquals(editor.getResources().getDisplayMetrics().widthPixels, frame.getWidth());
        assertEquals(frame.getWidth(), frame.getHeight());
        // The exposure starts fully opaque.
        assertEquals(255, ((ImageView) editor.findViewById(R.id.main_exposure)).getImageAlpha());
        Bitmap shown = frame();
        // At opening, the exposure covers the left side. The right side shows the photo, whose
        // blue half lands at x 160 and beyond when its 200 pixels fill the 320-pixel frame.
        assertEquals(TEAL, shown.getPixel(10, 160));
        assertEquals(Color.BLUE, shown.getPixel(310, 160));
    }

    @Test
    public void tourShowsFiveStepsUntilTheLastIsDismissed() {
        // The tour steps in the order they appear.
        String[] titles = {"Set Angle Bland Image", "Set Bland Image", "Set Opacity", "Crop Selected Image", "Set Background Color"};
        // Dismissing only the first four steps leaves the flag true, so a new editor starts the
        // tour again at step one.
        for (int i = 0; i < 4; i++) {
            dismissTourStep(editor, titles[i]);
        }
        assertTrue(new PrefManager(editor).isFirstTime());
        dismissTourStep(Robolectric.buildActivity(BlanderImageActivity.class).setup().get(), titles[0]);

        // The fifth step is still on this editor. Dismissing it stores false, and a later editor's
        // decor then holds only its content child, with no tour overlay.
        dismissTourStep(editor, titles[4]);
        assertFalse(new PrefManager(editor).isFirstTime());
        BlanderImageActivity next = Robolectric.buildActivity(BlanderImageActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) next.getWindow().getDecorView()).getChildCount());
    }

    @Test
    public void eachTabOpensItsPanelAndClosesTheOthers() {
        // Each row holds a tab's button, that button's icon, and the panel the tab opens.
        int[][] tabs = {{R.id.ic_angle, R.id.ic_angle_icon, R.id.anglebar},
                {R.id.ic_back_mask, R.id.ic_back_mask_icon, R.id.back_mask_image},
                {R.id.ic_opacity, R.id.ic_opacity_icon, R.id.opacity_ly},
                {R.id.ic_background, R.id.ic_background_icon, R.id.picker}};
        // Each click must open only its own panel and mark only its own tab. Every other tab is
        // checked closed.
        for (int[] tab : tabs) {
            editor.findViewById(tab[0]).performClick();
            for (int[] other : tabs) {
                assertTab(other, other == tab);
            }
        }
        // Clicking the tab that is already open closes it.
        editor.findViewById(R.id.ic_background).performClick();
        assertTab(tabs[3], false);
    }

    @Test
    public void angleButtonsTurnBothMasks() {
        // Where the exposure shows after 90, 360, 270 and 180 degrees: top, left, bottom, right.
        int[] buttons = {R.id.angle_1, R.id.angle_2, R.id.angle_3, R.id.angle_4};
        // These are pixels where the exposure should show for each button. Their mirror through
        // the centre, (319 - x, 319 - y), should show the photo instead.
        int[][] exposureAt = {{80, 10}, {10, 80}, {80, 310}, {310, 80}};
        for (int i = 0; i < 4; i++) {
            editor.findViewById(buttons[i]).performClick();
            Bitmap shown = frame();
            int x = exposureAt[i][0], y = exposureAt[i][1];
            assertEquals(TEAL, shown.getPixel(x, y));
            // The mirror point's colour follows the stretched photo: x below 160 is red. For
            // angle_1, (80, 10) mirrors to (239, 309), which expects blue. For angle_2, (10, 80)
            // mirrors to (309, 239), also blue.
            assertEquals(319 - x < 160 ? Color.RED : Color.BLUE, shown.getPixel(319 - x, 319 - y));
        }
    }

    @Test
    public void tappingAListedImageMakesItTheExposure() {
        // Idling after opening the tab lets the list lay out its rows, so getChildCount counts the
        // three shown images.
        editor.findViewById(R.id.ic_back_mask).performClick();
        idle();
        RecyclerView list = editor.findViewById(R.id.back_mask_image);
        assertEquals(3, list.getChildCount());
        // Tapping the second row should make that image the exposure. The frame pixel at (10,
        // 160), where the exposure shows, is expected to take that image's colour.
        list.getChildAt(1).performClick();
        assertEquals(Color.rgb(255, 193, 7), frame().getPixel(10, 160));
    }

    @Test
    public void opacityBarsSetTheAlphaOfTheirLayers() {
        ((SeekBar) editor.findViewById(R.id.seek_front)).setProgress(100);
        ((SeekBar) editor.findViewById(R.id.seek_back)).setProgress(40);
        // Progress maps straight to image alpha: seek_front to the exposure, seek_back to the
        // photo underneath.
        assertEquals(100, ((ImageView) editor.findViewById(R.id.main_exposure)).getImageAlpha());
        assertEquals(40, ((ImageView) editor.findViewById(R.id.main_mageview)).getImageAlpha());
    }

    @Test
    public void pickedColourFillsTheBackground() {
        editor.findViewById(R.id.ic_background).performClick();
        idle();
        View picker = editor.findViewById(R.id.picker);
        // The expected colour is read from the picker's own rendering at five-eighths across and
        // half-way down. This keeps the check independent of the picker's palette.
        int x = picker.getWidth() * 5 / 8, y = picker.getHeight() / 2;
        int colour = editor.viewToBitmap(picker).getPixel(x, y);
        picker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        ImageView background = editor.findViewById(R.id.main_background);
        // The background is expected as a bitmap filled with the picked colour. It is sampled at
        // (250, 250).
        assertEquals(colour, ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(250, 250));
    }

    @Test
    public void exposureMovesWithOneFingerAndZoomsWithTwo() {
        ViewGroup layer = editor.findViewById(R.id.maskablelayout_mainexposure);
        View exposure = editor.findViewById(R.id.main_exposure);
        // A one-finger move of (+30, +20) from the down point must show up as the same translation
        // of the exposure.
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30));
        assertEquals(30, exposure.getTranslationX(), 0.01);
        assertEquals(20, exposure.getTranslationY(), 0.01);
        // The pointer index in the action's index bits marks the second finger, 100 pixels from
        // the first.
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 40, 30, 140, 30));
        // The spacing grows from 100 to 200, so the scale doubles. The repeated identical move
        // must leave it at 2 rather than compound it.
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30, 240, 30));
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30, 240, 30));
        assertEquals(2, exposure.getScaleX(), 0.01);
        assertEquals(2, exposure.getScaleY(), 0.01);
    }

    @Test
    public void cropTabCropsThePhotoToTheDraggedPart() {
        // The angle and opacity are chosen before cropping, so the test can check later that
        // returning from the crop screen keeps them.
        editor.findViewById(R.id.angle_1).performClick();
        ((SeekBar) editor.findViewById(R.id.seek_front)).setProgress(100);
        // The crop screen is built from the intent the editor actually started.
        editor.findViewById(R.id.ic_bright).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        View image = crop.findViewById(R.id.crop_image);
        // The right half of the view covers the photo's blue half and the space beside it.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, image.getWidth() / 2 + 2, 0));
        // The drag ends at the bottom-right corner. Done clips the part beside the photo, so the
        // crop keeps the full height of 200 and is narrower than 100.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, image.getWidth(), image.getHeight()));
        assertEquals(View.VISIBLE, crop.findViewById(R.id.crop_rect).getVisibility());
        crop.findViewById(R.id.crop_done).performClick();
        assertTrue(crop.isFinishing());

        Bitmap cropped = BlanderImageActivity.mainbitmap;
        assertTrue(cropped.getWidth() < 100 && cropped.getHeight() == 200);
        assertEquals(Color.BLUE, cropped.getPixel(0, 0));
        // Pausing and resuming makes the editor pick up the new static bitmap. assertSame checks
        // that the very same object is shown.
        controller.pause().resume();
        assertSame(cropped, ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.main_mageview)).getDrawable()).getBitmap());
        // Coming back keeps the angle and the opacity chosen before: the exposure still covers the top.
        assertEquals(100, ((ImageView) editor.findViewById(R.id.main_exposure)).getImageAlpha());
        assertNotEquals(Color.BLUE, frame().getPixel(310, 10));
    }

    @Test
    public void saveWritesTheFrameAndSharesIt() {
        // The negative button saves the frame and opens the share screen, with the saved file's
        // bare path as the intent data.
        Intent intent = chooseInDoneDialog(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(ShareEditImageActivity.class.getName(), intent.getComponent().getClassName());
        File saved = new File(intent.getData().toString());
        // The file is named BlendMe_ followed by eight digits, an underscore, six digits and
        // .jpeg, inside a SyvaVex folder under external storage.
        assertTrue(saved.getPath().matches(".*/SyvaVex/BlendMe_\\d{8}_\\d{6}\\.jpeg"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "SyvaVex"), saved.getParentFile());
        // The saved width equals the frame's 320 pixels.
        assertEquals(320, BitmapFactory.decodeFile(saved.getPath()).getWidth());

        // The share screen is built from the same intent, so it reads the path exactly as the app
        // passes it.
        ShareEditImageActivity share = Robolectric.buildActivity(ShareEditImageActivity.class, intent).setup().get();
        assertNotNull(((ImageView) share.findViewById(R.id.share_image)).getDrawable());
        share.findViewById(R.id.btn_share).performClick();
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void failedSaveSaysSoAndKeepsTheEditorOpen() throws Exception {
        // A plain file named SyvaVex stands where the save folder should be, so saving through
        // either button fails.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "SyvaVex").createNewFile());
        // For each button, a failed save starts nothing, shows the toast, and leaves the editor
        // running.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            assertNull(chooseInDoneDialog(button));
            assertEquals("Could not save the photo", ShadowToast.getTextOfLatestToast());
            assertFalse(editor.isFinishing());
        }
    }

    @Test
    public void editPhotoClosesTheEditorAndOpensTheSavedPhoto() {
        // The positive button saves the frame, finishes the editor, and passes the saved path in
        // the imagePath extra.
        Intent intent = chooseInDoneDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        assertEquals(EditImageActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(new File(intent.getStringExtra("imagePath")).isFile());
        EditImageActivity edit = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        assertNotNull(((ImageView) edit.findViewById(R.id.edit_image)).getDrawable());
    }

    @Test
    public void backButtonAsksBeforeExiting() {
        // Each button click is followed by idle, so the work the dialog posts runs before the
        // check. Negative keeps the editor open, and positive closes it.
        editor.findViewById(R.id.btn_back).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(editor.isFinishing());
        editor.findViewById(R.id.btn_back).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void systemBackClosesTheEditorAndClearsItsState() {
        // The static state is seeded so the test can see that system back clears it. Otherwise it
        // would carry into the next editor.
        DrawingPaths.paths.add(new Path());
        DrawingPaths.undonePaths.add(new Path());
        BlanderImageActivity.Maskflag = true;
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        assertTrue(DrawingPaths.paths.isEmpty() && DrawingPaths.undonePaths.isEmpty());
        assertFalse(BlanderImageActivity.Maskflag);
    }

    @Test
    public void maskFlagMasksTheOuterFrameOnce() {
        // The mask is transparent, with an opaque top half (rows 0 to 99).
        BlanderImageActivity.mask_bitmap = bitmap(Color.TRANSPARENT, new Rect(0, 0, 200, 100), Color.BLACK);
        BlanderImageActivity.Maskflag = true;
        editor = Robolectric.buildActivity(BlanderImageActivity.class).setup().get();
        // The editor consumes the flag when it is created, so only this one editor is masked.
        assertFalse(BlanderImageActivity.Maskflag);
        Bitmap shown = frame();
        // The top of the frame still shows the exposure. The bottom, where the mask is
        // transparent, is fully clear.
        assertEquals(TEAL, shown.getPixel(10, 40));
        assertEquals(0, Color.alpha(shown.getPixel(10, 300)));
    }

    @Test
    public void adIsShownOnlyWhileTheEditorIsResumed() {
        // A paused editor shows no dialog within two seconds, while a newly resumed one has a
        // dialog showing by then.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(ShadowDialog.getLatestDialog());

        controller = Robolectric.buildActivity(BlanderImageActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void showProgressPutsUpAPleaseWaitDialog() {
        // showProgress is static and is called here with no editor argument. It must put up a
        // ProgressDialog that cannot be cancelled, with this message.
        BlanderImageActivity.showProgress();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Please Wait ...", shadowOf((ProgressDialog) dialog).getMessage().toString());
    }

    /** A 200 by 200 bitmap in one colour, with a part of it in another. */
    private static Bitmap bitmap(int colour, Rect part, int partColour) {
        // ARGB_8888 keeps the alpha of Color.TRANSPARENT, which the mask test relies on.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        Paint paint = new Paint();
        paint.setColor(partColour);
        new Canvas(bitmap).drawRect(part, paint);
        return bitmap;
    }

    private Bitmap frame() {
        // Renders the view into a bitmap through the editor's own viewToBitmap, so pixels can be
        // read.
        return editor.viewToBitmap(editor.findViewById(R.id.Rl_imageFrame));
    }

    private void idle() {
        // Runs every task queued on the main looper, such as posted layout or dialog work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent chooseInDoneDialog(int button) {
        // Clicks Done, presses the given dialog button and drains the looper. It returns the next
        // started intent, or null when nothing started.
        editor.findViewById(R.id.ic_done).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
        return shadowOf(editor).getNextStartedActivity();
    }

    private static void dismissTourStep(BlanderImageActivity activity, String title) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Takes the decor's last child as the current tour step. It must hold exactly one view
        // with the title text, and clicking the step dismisses it.
        View step = decor.getChildAt(decor.getChildCount() - 1);
        ArrayList<View> found = new ArrayList<>();
        step.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(title, 1, found.size());
        step.performClick();
    }

    private void assertTab(int[] tab, boolean open) {
        // An open tab has an accent background and a white icon tint. A closed tab has a white
        // background and an accent tint.
        int accent = editor.getResources().getColor(R.color.colorAccent);
        int white = editor.getResources().getColor(R.color.colorWhite);
        assertEquals(open ? View.VISIBLE : View.GONE, editor.findViewById(tab[2]).getVisibility());
        assertEquals(open ? accent : white, ((ColorDrawable) editor.findViewById(tab[0]).getBackground()).getColor());
        // The filters are compared with assertEquals, so the check is on the filter's colour and
        // SRC_ATOP mode rather than on the object itself.
        assertEquals(new PorterDuffColorFilter(open ? white : accent, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) editor.findViewById(tab[1])).getColorFilter());
    }

    /** A touch with one pointer for each x, y pair. */
    private static MotionEvent touch(int action, float... xy) {
        // One pointer per x, y pair, with pointer ids 0, 1 and so on. For example, touch(action,
        // 40, 30, 140, 30) makes two pointers.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta state, button state and flags are zero. Precision is 1 and the source is the
        // touchscreen, giving plain finger events at the given coordinates.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}
