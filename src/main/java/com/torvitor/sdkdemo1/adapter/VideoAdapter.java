/*
 * Lists VideoBean items in videoadapter_item rows showing a rounded thumbnail, the name and the
 * getLong_time value, and starts VideoOpenActivity with the item's details on tap. The shared list
 * drives both the row count and each bind. MyViewHolder caches the four views that
 * onBindViewHolder fills. This row shows the time value in a view looked up as
 * textview_createTime.
 */
package com.torvitor.sdkdemo1.adapter;

import android.app.Activity;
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

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.MyViewHolder> {
    /**
     * Glide uses this Activity's lifecycle for image requests, and the click handler starts
     * activities from it.
     */
    Activity mContext;
    /**
     * Same list object the caller passed in; the adapter reads it live.
     */
    List<VideoBean> data;

    public VideoAdapter(Activity mContext, List<VideoBean> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = View.inflate(mContext, R.layout.videoadapter_item, null);
        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        RoundedCorners roundedCorners = new RoundedCorners(16);
        // Thumbnails skip both Glide caches, so every bind goes back to the source URL.
        RequestOptions options = new RequestOptions().transforms(roundedCorners).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        Glide.with(mContext).asBitmap().load(data.get(position).getImg_url()).apply(options).into(holder.imageVideo);

        holder.textview_title.setText(data.get(position).getName());
        // Concatenation converts the value to a String first, so setText receives text and never
        // an int it would treat as a resource id.
        holder.textview_createTime.setText(data.get(position).getLong_time()+"");
        holder.line_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up again when tapped, using the position fixed when this row
                // was bound.
                Intent intent = new Intent(mContext, VideoOpenActivity.class);
                intent.putExtra("videoUrl", data.get(position).getVideo_url());
                intent.putExtra("title", data.get(position).getName());
                intent.putExtra("image", data.get(position).getImg_url() );
                // Sent as a String, since the id is joined with an empty string before being
                // stored.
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


    @Override
    public int getItemViewType(int position) {
        // One view type per position, so a recycled holder is only handed back for its own
        // position.
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout line_main;
        ImageView imageVideo;
        TextView textview_title,textview_createTime;

        public MyViewHolder(View itemView) {
            super(itemView);
            line_main = itemView.findViewById(R.id.line_main);
            imageVideo = itemView.findViewById(R.id.imageVideo);
            textview_title = itemView.findViewById(R.id.textview_title);
            textview_createTime = itemView.findViewById(R.id.textview_createTime);
        }
    }
}
