/*
 * Shows a list of VideoBean items as cards with a rounded thumbnail, the item name and the text
 * from getLong_time, and opens VideoOpenActivity when a card is tapped. onCreateViewHolder
 * inflates videoadapter2_item and MyViewHolder looks up its four views once. onBindViewHolder then
 * fills those views from the item at the bound position and wires the tap. Two static helpers
 * convert between dp and pixels using the screen density.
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

public class Video2Adapter extends RecyclerView.Adapter<Video2Adapter.MyViewHolder> {
    /**
     * Kept as an Activity because it is both Glide's lifecycle owner and the caller of
     * startActivity, which from an Activity needs no new-task flag.
     */
    Activity mContext;
    /**
     * Read on every bind and click rather than copied, so edits to this list appear only after the
     * adapter is notified.
     */
    List<VideoBean> data;

    public Video2Adapter(Activity mContext, List<VideoBean> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = View.inflate(mContext, R.layout.videoadapter2_item, null);
        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        RoundedCorners roundedCorners = new RoundedCorners(16);
        // Disk caching is off and the memory cache is skipped, so each bind fetches the thumbnail
        // again instead of reusing a stored copy.
        RequestOptions options = new RequestOptions().transforms(roundedCorners).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        // asBitmap decodes a single still image, and Glide.with(mContext) ties the request to that
        // Activity's lifecycle.
        Glide.with(mContext).asBitmap().load(data.get(position).getImg_url()).apply(options).into(holder.imageVideo);
        holder.textview_title.setText(data.get(position).getName());
        holder.textview_time.setText(data.get(position).getLong_time());
        holder.line_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up again at tap time using the position captured at bind
                // time.
                Intent intent = new Intent(mContext, VideoOpenActivity.class);
                intent.putExtra("videoUrl", data.get(position).getVideo_url());
                intent.putExtra("title", data.get(position).getName());
                intent.putExtra("image", data.get(position).getImg_url() );
                // Concatenation turns the id into a String, so the receiver gets this extra as
                // text.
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
        // Rounds to the nearest pixel for non-negative input, e.g. density 1.5 and 15 dp gives
        // 22.5 + 0.5 = 23.0, so 23.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //px -- dp
    public static int px2dip(Context context, float pxValue) {
        // Inverse of dip2px with the same rounding, e.g. 45 px at density 1.5 gives 30.0 + 0.5, so
        // 30.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so a holder is only reused for the same
        // position.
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
