package com.syvavex.blend.blendme_syvavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.syvavex.blend.blendme_syvavex.Ui.Activity.BlanderImageActivity;
import com.syvavex.blend.blendme_syvavex.Ui.Activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Each test gets a fresh folder that JUnit deletes afterwards, so the picked files never carry
     * over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pickedPhotoOpensTheEditorWithIt() throws IOException {
        File photo = folder.newFile("photo.png");
        // A 30x20 solid blue image lets the test check both the decoded width and one pixel's
        // colour, and PNG is lossless, so that pixel stays exactly Color.BLUE.
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        MainActivity launcher = answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(BlanderImageActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // mainbitmap is static, so the check reads whatever the launcher decoded and stored there
        // for this pick.
        assertEquals(30, BlanderImageActivity.mainbitmap.getWidth());
        assertEquals(Color.BLUE, BlanderImageActivity.mainbitmap.getPixel(5, 5));
        assertTrue(launcher.isFinishing());
    }

    /** Starts the launcher, checks that it asks for a photo and answers it. */
    static MainActivity answer(int resultCode, Intent data) {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() runs the launcher through onCreate and onResume, so the picker request must
        // already be queued as its next started activity.
        Intent request = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());
        shadowOf(launcher).receiveResult(request, resultCode, data);
        return launcher;
    }

    @Test
    public void cancelledOrUndecodablePickOpensNoEditor() throws IOException {
        MainActivity cancelled = answer(Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(cancelled).getNextStartedActivity());
        assertTrue(cancelled.isFinishing());

        // An empty file named .txt gives a file URI that opens but holds no image, so decoding it
        // fails.
        MainActivity undecodable = answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(folder.newFile("notes.txt"))));
        assertNull(shadowOf(undecodable).getNextStartedActivity());
        assertTrue(undecodable.isFinishing());
    }
}
