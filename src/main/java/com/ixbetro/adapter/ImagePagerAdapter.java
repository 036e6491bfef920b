/*
 * Supplies a ViewPager with pages built in code from a list of image address strings. For each
 * position, instantiateItem creates a full-size cropping ImageView, has Glide load the string at
 * that position into it, adds the view to the container and returns it. Because the page view
 * itself serves as the pager's key object, isViewFromObject compares by identity and destroyItem
 * removes that object as a view.
 */
package com.ixbetro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The dashboard's image slider: one page per image address, the image loaded by Glide to fill the
 * page; a tap on a page reports its position.
 */
public class ImagePagerAdapter extends PagerAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final ArrayList<String> urls;
    private final OnItemClickListener listener;

    public ImagePagerAdapter(Context context, ArrayList<String> urls, OnItemClickListener listener) {
        this.context = context;
        // A null list becomes an empty one, giving zero pages instead of a NullPointerException in
        // getCount.
        this.urls = urls != null ? urls : new ArrayList<String>();
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the ImageView itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // MATCH_PARENT in both directions, combined with CENTER_CROP, fills the whole page and
        // crops whatever part of the image overflows.
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position this page was built for, captured through the final
                    // parameter.
                    listener.onItemClick(position);
                }
            }
        });
        Glide.with(context).load(urls.get(position)).into(image);
        // The pager expects instantiateItem to add the page to the container itself before
        // returning its key.
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
