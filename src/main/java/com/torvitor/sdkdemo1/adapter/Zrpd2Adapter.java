/*
 * Shows ZrpdListActivityBean items in zrpdadapter2_item rows with an image and a title, and starts
 * ZrpdDetailsActivity on tap. The detail screen receives the item's id and the "title" extra from
 * the Intent that opened the hosting Activity, not the item's own title. MyViewHolder looks up the
 * three views once, and onBindViewHolder fills them by position.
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
import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.activity.ZrpdDetailsActivity;
import com.torvitor.sdkdemo1.bean.ZrpdListActivityBean;

import java.util.List;

public class Zrpd2Adapter extends RecyclerView.Adapter<Zrpd2Adapter.MyViewHolder> {
    /**
     * Its own starting Intent supplies the title forwarded on each click, and it starts the detail
     * screen.
     */
    Activity mContext;
    List<ZrpdListActivityBean> data;

    public Zrpd2Adapter(Activity mContext, List<ZrpdListActivityBean> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = View.inflate(mContext, R.layout.zrpdadapter2_item, null);
        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // No request options here, so this image uses Glide's default caching and is not cropped
        // or rounded.
        Glide.with(mContext).load(data.get(position).getImg()).into(holder.relativelayout_1);
        holder.textview_title.setText(data.get(position).getTitle());

        holder.line_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ZrpdDetailsActivity.class);
                // The id is a String, read back with getStringExtra.
                intent.putExtra("id", data.get(position).getId());
                // The title comes from the current Activity's Intent, so every row sends the same
                // title; null if that Intent had no "title" extra.
                intent.putExtra("title", mContext.getIntent().getStringExtra("title"));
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
        // One view type per position, so holders are not shared between positions.
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout line_main;
        TextView textview_title;
        /**
         * Despite its name, this field holds the ImageView that receives the item's image.
         */
        ImageView relativelayout_1;

        public MyViewHolder(View itemView) {
            super(itemView);
            line_main = itemView.findViewById(R.id.line_main);
            textview_title = itemView.findViewById(R.id.textview_title);
            relativelayout_1 = itemView.findViewById(R.id.relativelayout_1);
        }
    }
}
