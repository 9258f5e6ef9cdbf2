/*
 * Binds VideoBean items into videoadapter3_item rows. Each row gets a rounded thumbnail, the name
 * and the getLong_time text, and tapping a row starts VideoOpenActivity with that item's video
 * URL, name, image URL and id. Views are found once in MyViewHolder, and onBindViewHolder reads
 * the shared list by position both when filling a row and when it is clicked. The static dip2px
 * and px2dip helpers convert sizes using display density.
 */
package com.torvitor.sdkdemo1.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.activity.VideoOpenActivity;
import com.torvitor.sdkdemo1.bean.VideoBean;

import java.util.List;

public class Video3Adapter extends RecyclerView.Adapter<Video3Adapter.MyViewHolder> {
    /**
     * Needed as an Activity so Glide can follow its lifecycle and so it can start
     * VideoOpenActivity directly.
     */
    Activity mContext;
    /**
     * Not copied; getItemCount and every bind read this same list, so callers must notify the
     * adapter after changing it.
     */
    List<VideoBean> data;

    public Video3Adapter(Activity mContext, List<VideoBean> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = View.inflate(mContext, R.layout.videoadapter3_item, null);
        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The corner radius is 16 pixels, not dp, so it looks smaller on denser screens.
        RoundedCorners roundedCorners = new RoundedCorners(16);
        // No disk or memory caching, so scrolling a row back into view loads its image again.
        RequestOptions options = new RequestOptions().transforms(roundedCorners).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        Glide.with(mContext).asBitmap().load(data.get(position).getImg_url()).apply(options).into(holder.imageVideo);
        holder.textview_title.setText(data.get(position).getName());
        holder.textview_time.setText(data.get(position).getLong_time());
        holder.line_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four extras are read again from the list at tap time, at the position bound
                // to this row.
                Intent intent = new Intent(mContext, VideoOpenActivity.class);
                intent.putExtra("videoUrl", data.get(position).getVideo_url());
                intent.putExtra("title", data.get(position).getName());
                intent.putExtra("image", data.get(position).getImg_url() );
                // The id is sent as a String built by concatenation, whatever type getId returns.
                intent.putExtra("id", data.get(position).getId()+"" );
                mContext.startActivity(intent);
            }
        });
    }

    //返回数据数量
    @Override
    public int getItemCount() {
        return data.size();
    }

    //dp -- px
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // For density 2.0, 10 dp becomes 20.0 + 0.5 = 20.5, and the int cast drops the fraction,
        // giving 20.
        return (int) (dpValue * scale + 0.5f);
    }

    //px -- dp
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // For density 2.0, 25 px becomes 12.5 + 0.5 = 13.0, giving 13; the 0.5 makes the cast
        // round instead of truncate.
        return (int) (pxValue / scale + 0.5f);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the type keeps holders from being shared between positions.
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout line_main;
        ImageView imageVideo;
        TextView textview_title,textview_time;

        public MyViewHolder(View itemView) {
            super(itemView);
            line_main = itemView.findViewById(R.id.line_main);
            imageVideo = itemView.findViewById(R.id.imageVideo);
            textview_title = itemView.findViewById(R.id.textview_title);
            textview_time = itemView.findViewById(R.id.textview_time);
        }
    }
}
