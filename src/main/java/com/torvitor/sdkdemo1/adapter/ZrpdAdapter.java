/*
 * Shows ZrpdActivityBean items as zrpdadapter_item cards with a rounded image and a title. Tapping
 * a card starts ZrpdListActivity with the item's title and id as extras. MyViewHolder caches the
 * three views, onBindViewHolder fills them from the shared list by position, and getItemCount
 * reads the size of that same list.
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
import com.torvitor.sdkdemo1.activity.ZrpdListActivity;
import com.torvitor.sdkdemo1.bean.ZrpdActivityBean;

import java.util.List;

public class ZrpdAdapter extends RecyclerView.Adapter<ZrpdAdapter.MyViewHolder> {
    /**
     * Gives Glide a lifecycle to follow and is the caller of startActivity on click.
     */
    Activity mContext;
    /**
     * Not copied; changes show after the adapter is notified.
     */
    List<ZrpdActivityBean> data;

    public ZrpdAdapter(Activity mContext, List<ZrpdActivityBean> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = View.inflate(mContext, R.layout.zrpdadapter_item, null);
        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        RoundedCorners roundedCorners = new RoundedCorners(16);
        // Caching is disabled at both levels, so every bind reloads the image from its source.
        RequestOptions options = new RequestOptions().transforms(roundedCorners).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        // The image is decoded as a still bitmap with 16-pixel rounded corners.
        Glide.with(mContext).asBitmap().load(data.get(position).getImg()).apply(options).into(holder.image1);
        holder.textview1.setText(data.get(position).getTitle());

        holder.line_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ZrpdListActivity.class);
                // The tapped item's own title is passed on, so the next screen can show it.
                intent.putExtra("title", data.get(position).getTitle());
                // The id is sent as a String made by concatenation.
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
        // Each position gets a distinct view type, so a holder is only reused at its own position.
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout line_main;
        ImageView image1;
        TextView textview1;

        public MyViewHolder(View itemView) {
            super(itemView);
            line_main = itemView.findViewById(R.id.line_main);
            image1 = itemView.findViewById(R.id.image1);
            textview1 = itemView.findViewById(R.id.textview1);
        }
    }
}
