/*
 * Image loader for the com.youth.banner carousel. It logs each path, then has Glide decode it as a
 * bitmap with 26-pixel rounded corners, bypassing both caches so every display fetches the source
 * again.
 */
package com.torvitor.sdkdemo1.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        // path must be non-null, since toString() is called on it here.
        Log.e("加载图片地址==",path.toString());

        RoundedCorners roundedCorners= new RoundedCorners(26);
        RequestOptions options=  new RequestOptions().transforms(roundedCorners).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        //Glide 加载图片简单用法
        Glide.with(context).asBitmap().load(path).apply(options).into(imageView);
    }

}
