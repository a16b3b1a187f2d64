package com.syvavex.blend.blendme_syvavex;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.syvavex.blend.blendme_syvavex.Ui.Activity.BlanderImageActivity;
import com.syvavex.blend.blendme_syvavex.Ui.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android would: mvn -B test -Dtest=StartApp -Dphoto=FILE. The launcher's photo
 * request is answered with FILE, the editor is opened from the intent that the launcher sent, and
 * what its window shows is written to target/StartApp.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String photo = System.getProperty("photo");
        assertNotNull("give the photo with -Dphoto=FILE", photo);
        MainActivity launcher = StartTest.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo).getAbsoluteFile())));
        Intent open = shadowOf(launcher).getNextStartedActivity();
        assertNotNull("the photo did not decode, so no editor opened", open);

        BlanderImageActivity editor = Robolectric.buildActivity(BlanderImageActivity.class, open).setup().get();
        Bitmap shown = editor.viewToBitmap(editor.getWindow().getDecorView());
        File out = new File("target/StartApp.png").getAbsoluteFile();
        FileOutputStream stream = new FileOutputStream(out);
        shown.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("The editor's window: " + out);
    }
}
