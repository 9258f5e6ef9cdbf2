package com.torvitor.sdkdemo1.view;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoaderInterface;

import pl.droidsonroids.gif.GifImageView;

/**
 * Banner loader whose pages are GifImageViews, so that a page can show an animated GIF as well as a still
 * image (adapter/GlideImageLoader2 decides which).
 */
public abstract class ImageLoader implements ImageLoaderInterface<GifImageView> {
    /**
     * Each banner page gets a new view. Subclasses supply displayImage.
     */
    @Override
    public GifImageView createImageView(Context context) {
        GifImageView imageView = new GifImageView(context);
        // CENTER_CROP fills the page and crops the edges of a picture with another aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
