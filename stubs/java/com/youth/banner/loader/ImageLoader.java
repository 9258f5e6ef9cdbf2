package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Replacement for youth banner's loader (not served): pages are plain ImageViews filling the banner. */
public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {
    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
