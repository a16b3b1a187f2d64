/*
 * Decodes an asset image for each list row, and both shows it and hands it to the listener on a
 * tap. onCreateViewHolder inflates item_back_mask and finds item_image once per holder.
 * onBindViewHolder decodes bg_image/<name> through loadAsset on every bind, so a row scrolled back
 * into view reads its file again. The click handler captures that row's bitmap and bound position.
 */
package com.syvavex.blend.blendme_syvavex.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvavex.blend.blendme_syvavex.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Lists the blend images of assets/bg_image by file name. A tap hands the image's position and
 * Bitmap to the listener.
 */
public class BackgroundImgMaskAdapter extends RecyclerView.Adapter<BackgroundImgMaskAdapter.ViewHolder> {

    public interface BtnClickListener {
        void onBtnClick(int pos, Bitmap pix);
    }

    private final Context context;
    private final List<String> imageList;
    private final BtnClickListener listener;

    public BackgroundImgMaskAdapter(Context context, List<String> imageList, BtnClickListener listener) {
        this.context = context;
        this.imageList = imageList;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_back_mask, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A missing or undecodable asset gives null, and that null goes both to the ImageView and,
        // on a tap, to the listener.
        final Bitmap bitmap = loadAsset("bg_image/" + imageList.get(position));
        holder.imageView.setImageBitmap(bitmap);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured at bind time, not one looked up when the tap
                // happens.
                listener.onBtnClick(position, bitmap);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    private Bitmap loadAsset(String path) {
        // try-with-resources closes the stream whether decoding succeeds or throws. An IOException
        // from open or decode is printed and turned into null.
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_image);
        }
    }
}
