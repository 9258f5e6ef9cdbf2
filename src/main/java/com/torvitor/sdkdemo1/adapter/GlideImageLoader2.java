/*
 * Loads banner images into GifImageView targets. GIF paths are routed to GifUtil, and everything
 * else goes through Glide as an uncached bitmap.
 */
package com.torvitor.sdkdemo1.adapter;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.torvitor.sdkdemo1.tool.GifUtil;
import com.torvitor.sdkdemo1.view.ImageLoader;

import pl.droidsonroids.gif.GifImageView;

public class GlideImageLoader2 extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, GifImageView imageView) {

        Log.e("加载图片地址==",path.toString());

        //根据后缀判断是否是GIF文件
        String suffix=path.toString().substring(path.toString().length()-3,path.toString().length());
        if(suffix.equals("gif")){
            GifUtil.loadImage(imageView,path.toString());

        }else{
            RequestOptions options=  new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
            //Glide 加载图片简单用法
            Glide.with(context).asBitmap().load(path).apply(options).into(imageView);
        }

    }

}
