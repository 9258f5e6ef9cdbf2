package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Replacement for youth banner's page animations (not served). */
public class Transformer {
    /** Pages slide side by side. */
    public static final ViewPager.PageTransformer Default = null;

    /** The page leaving shrinks and fades as it slides out. */
    public static final ViewPager.PageTransformer ZoomOutSlide = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
            float scale = Math.max(0.85f, 1 - Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(Math.max(0.5f, 1 - Math.abs(position)));
        }
    };
}
