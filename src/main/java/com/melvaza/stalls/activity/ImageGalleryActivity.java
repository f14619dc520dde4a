/*
 * Pages through a list of image URLs starting at a given index. initBundle turns a missing array
 * into an empty one and an out-of-range start into 0. initWidget installs an adapter that builds
 * one ImageView per page and loads its URL, then jumps to the start page without animation. It
 * also keeps the "n/total" label in step with the selected page. Tapping any image closes the
 * screen.
 */
package com.melvaza.stalls.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseActivity;
import com.melvaza.stalls.ui.PreviewerViewPager;

/**
 * 图片浏览：从指定位置开始左右翻看一组图片，点击图片关闭
 */
public class ImageGalleryActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.vp_image)
    PreviewerViewPager mViewPager;
    @BindView(R.id.txt_index)
    TextView indexTxt;
    private String[] images;
    private int position;

    /**
     * Entries may be null or empty (a missing picture); those pages show the default image.
     */
    public static void show(Context context, String[] images, int position) {
        Intent intent = new Intent(context, ImageGalleryActivity.class);
        intent.putExtra("images", images);
        intent.putExtra("position", position);
        // The web page bridge may pass a context that is not an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        images = bundle.getStringArray("images");
        position = bundle.getInt("position", 0);
        if (images == null) {
            images = new String[0];
        }
        // With 3 images a position of 5 or -1 becomes 0; with no images any position becomes 0.
        if (position < 0 || position >= images.length) {
            position = 0;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_image_gallery;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        // The pages are plain images, so the pager may take every swipe.
        mViewPager.isInterceptable(true);
        mViewPager.setAdapter(new ImagePagerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Staying on page 0 selects no new page and calls no listener, so the label is filled by
        // hand just after.
        mViewPager.setCurrentItem(position, false);
        showIndex(position);
    }

    private void showIndex(int position) {
        // Zero-based page 0 of 3 reads "1/3"; an empty list shows no label.
        indexTxt.setText(images.length > 0 ? (position + 1) + "/" + images.length : "");
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // An empty array gives zero pages, which is why initBundle replaces a missing array
            // rather than leaving it null.
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so identity is the
            // match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Every page shares the activity as click listener, whose onClick finishes regardless
            // of which view was tapped.
            imageView.setOnClickListener(ImageGalleryActivity.this);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The same default image serves as the placeholder while loading and as the error
            // image.
            getImageLoader().load(images[position])
                    .placeholder(R.mipmap.bg_default_image)
                    .error(R.mipmap.bg_default_image)
                    .into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are built anew in instantiateItem, so a removed page is simply dropped from
            // the container.
            container.removeView((View) object);
        }
    }
}
