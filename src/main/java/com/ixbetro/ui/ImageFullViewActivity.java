package com.ixbetro.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixbetro.R;
import com.ixbetro.utils.AppUtils;

/**
 * The Image screen: the one image of EXTRA_IMAGE_URL, loaded by Glide to fit the screen; toolbar
 * with Up.
 */
public class ImageFullViewActivity extends SimpleScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ((ViewGroup) findViewById(R.id.container)).addView(image);
        Glide.with(this).load(getIntent().getStringExtra(AppUtils.EXTRA_IMAGE_URL)).into(image);
    }
}
