package com.syvavex.blend.blendme_syvavex.Ui.Activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.syvavex.blend.blendme_syvavex.R;

/**
 * Shows the photo that the editor saved, whose path comes in extra imagePath.
 */
public class EditImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_image_activity);
        ImageView edit_image = findViewById(R.id.edit_image);
        edit_image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("imagePath")));
    }
}
