package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/** Replacement for youth banner's loader type (not served): makes a page's view and shows an image in it. */
public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T view);

    T createImageView(Context context);
}
