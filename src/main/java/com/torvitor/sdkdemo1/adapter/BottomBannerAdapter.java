/*
 * Binds a list of footer banner entries to rounded images and turns each tap into a screen launch
 * chosen by the entry's type. onCreateViewHolder inflates the item layout and caches its three
 * views in the holder. onBindViewHolder then attaches the tap handler, toggles the divider image
 * and starts a Glide load. The adapter keeps the caller's list by reference, so the list's size
 * must match what the RecyclerView was last told.
 */
package com.torvitor.sdkdemo1.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.activity.JingXuanergeActivity;
import com.torvitor.sdkdemo1.activity.SheJiaoActivity;
import com.torvitor.sdkdemo1.activity.VideoActivity;
import com.torvitor.sdkdemo1.bean.bannerFootListBean;

import java.util.List;

public class BottomBannerAdapter extends RecyclerView.Adapter<BottomBannerAdapter.ViewHolder>{

    private LayoutInflater mInflater2;
    Context mContent;
    /**
     * Held by reference and must be non-null, since both the constructor and getItemCount call
     * size() on it.
     */
    List<bannerFootListBean> data;

    public BottomBannerAdapter(Context mContent, List<bannerFootListBean> data) {
        this.data = data;
        this.mContent=mContent;
        Log.e("传入的大小",data.size()+"");

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageview_1;
        RelativeLayout relativelayout_main;
        ImageView image1_fg;
        public ViewHolder(View view){
            super(view);
        }
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public BottomBannerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means layout parameters declared on the item's root are not
        // resolved against the RecyclerView.
        View view = View.inflate(mContent, R.layout.bottombanneradapter_item, null);
        BottomBannerAdapter.ViewHolder viewHolder=new BottomBannerAdapter.ViewHolder(view);

        viewHolder.relativelayout_main=view.findViewById(R.id.relativelayout_main);
        viewHolder.imageview_1=view.findViewById(R.id.imageview_1);
        viewHolder.image1_fg=view.findViewById(R.id.image1_fg);

        return viewHolder;
    }


    /**
     * 设置Adapter参数
     *
     * @param holder   ViewHolder
     * @param position 数据位置
     */
    @Override
    public void onBindViewHolder(BottomBannerAdapter.ViewHolder holder, final  int position) {

        // The listener captures position as it was at bind time and reads the entry from data only
        // when tapped.
        holder.relativelayout_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The type is compared as a string. "1" opens VideoActivity, "2" opens
                // JingXuanergeActivity and "3" opens SheJiaoActivity, each with the entry's id and
                // name as the "id" and "title" extras. Any other value leaves the tap without
                // effect, and a null type throws inside the switch.
                switch (data.get(position).getType()){
                    case "1"://视频
                        Intent intent1 = new Intent(mContent, VideoActivity.class);
                        intent1.putExtra("id", data.get(position).getId());
                        intent1.putExtra("title", data.get(position).getName());
                        mContent.startActivity(intent1);
                        break;
                    case "2"://精选课程
                        Intent intent2 = new Intent(mContent, JingXuanergeActivity.class);
                        intent2.putExtra("title", data.get(position).getName());
                        intent2.putExtra("id", data.get(position).getId());
                        mContent.startActivity(intent2);
                        break;
                    case "3"://社交
                        Intent intent3= new Intent(mContent, SheJiaoActivity.class);
                        intent3.putExtra("title", data.get(position).getName());
                        intent3.putExtra("id", data.get(position).getId());
                        mContent.startActivity(intent3);
                        break;
                }
            }
        });

        // Hides the divider only on the last entry; with 4 entries only position 3 hides it. The
        // else branch is needed because holders are recycled: a holder that once showed the last
        // item would otherwise keep its divider hidden.
        if(position==data.size()-1){
            holder.image1_fg.setVisibility(View.GONE);
        }else{
            holder.image1_fg.setVisibility(View.VISIBLE);
        }
        // Uses a 16-pixel corner radius. Both the disk and memory caches are bypassed, so every
        // bind fetches the image again.
        RoundedCorners roundedCorners= new RoundedCorners(16);
        RequestOptions options=  new RequestOptions().transforms(roundedCorners).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        Glide.with(mContent).asBitmap().load(data.get(position).getImg_url()).apply(options).into(holder.imageview_1);


    }


}
