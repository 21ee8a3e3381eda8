/*
 * Shows one image full screen, using the URL passed as the "photo_url" extra by start. onCreate
 * reads the extra, binds the image view, and loads the image with Glide. The close button finishes
 * the activity.
 */
package com.brilavex.kahvefali.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.base.BaseActivity;

public class PhotoDetailActivity extends BaseActivity {

    ImageView imagePreview;

    String photoUrl;

    public static void start(Context context, String photoUrl) {
        Intent starter = new Intent(context, PhotoDetailActivity.class);
        starter.putExtra("photo_url", photoUrl);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_full_screen_preview;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        photoUrl = getIntent().getStringExtra("photo_url");

        bindViews();

        // Glide first shows a half-size thumbnail while the full image loads.
        // DiskCacheStrategy.ALL caches both the source and the resized results on disk, so
        // reopening the same URL can skip the network.
        Glide.with(this).load(photoUrl).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(imagePreview);

        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Must run before the Glide call, which needs imagePreview to be set.
     */
    private void bindViews() {
        imagePreview = findViewById(R.id.image_preview);
    }
}
