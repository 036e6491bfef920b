package com.ixbetro.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.ixbetro.R;
import com.ixbetro.adapter.ImagePagerAdapter;
import com.ixbetro.utils.AppUtils;

/**
 * The Images screen: the images of the IMAGES string list (their addresses) in a pager, one page
 * each, starting at EXTRA_IMAGE_POSITION; toolbar with Up.
 */
public class ImageSlideActivtiy extends SimpleScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager pager = new ViewPager(this);
        pager.setId(R.id.pager);
        ((ViewGroup) findViewById(R.id.container)).addView(pager);
        pager.setAdapter(new ImagePagerAdapter(this, getIntent().getStringArrayListExtra("IxbeTro.intent.extra.IMAGES"), null));
        if (savedInstanceState == null) {
            pager.setCurrentItem(getIntent().getIntExtra(AppUtils.EXTRA_IMAGE_POSITION, 0));
        }
    }
}
