package com.syvavex.blend.blendme_syvavex.Ui.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;

/**
 * The launcher: asks for a photo and opens the blend editor with it.
 */
public class MainActivity extends BaseActivity {

    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    /**
     * A cancelled pick, or a file that does not decode, opens no editor. Either way this screen
     * closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Bitmap bitmap = null;
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                BlanderImageActivity.mainbitmap = bitmap;
                startActivity(new Intent(this, BlanderImageActivity.class));
            }
        }
        finish();
    }
}
