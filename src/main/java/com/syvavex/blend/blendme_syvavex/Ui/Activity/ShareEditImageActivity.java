/*
 * Decodes the file named by the intent's data into share_image. btn_share offers an ACTION_SEND
 * chooser typed image/jpeg, carrying a file Uri for that same file.
 */
package com.syvavex.blend.blendme_syvavex.Ui.Activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.syvavex.blend.blendme_syvavex.R;

import java.io.File;

/**
 * Shows the saved photo, whose bare path is the intent's data, and shares it.
 */
public class ShareEditImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_edit_image_activity);
        // getData must be non-null. Its string is used as a file path as it stands, so the sender
        // has to put a plain path there, as the editor's save does.
        final File file = new File(getIntent().getData().toString());
        ImageView share_image = findViewById(R.id.share_image);
        share_image.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // Uri.fromFile builds a file: Uri from the path read above.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });
    }
}
