/*
 * Binds a list of ZrpdDetailsActivityBean entries to RecyclerView rows, where each row shows one
 * media block picked by the entry's type: a picture, a video player or an audio player.
 * onCreateViewHolder inflates the item layout, and MyViewHolder looks up its child views once.
 * onBindViewHolder then loads the title image and switches the visibility of the three
 * RelativeLayout containers so that only the matching block is shown. Images load through Glide
 * with the host Activity as context, and playback is set up on the Jzvd-based player views.
 * Because getItemViewType returns the position, each row gets its own holder.
 */
package com.torvitor.sdkdemo1.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.rl.jzvd.JzvdStdMp3;
import cn.rl.jzvd.JzvdStdVideo;

import com.bumptech.glide.Glide;
import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.bean.ZrpdDetailsActivityBean;

import java.util.List;

public class ZrpdDetailsAdapter extends RecyclerView.Adapter<ZrpdDetailsAdapter.MyViewHolder> {
    /**
     * The host activity, used both to inflate rows and as the Glide context, so image loads follow
     * this activity's lifecycle.
     */
    Activity mContext;
    /**
     * The caller's list is kept by reference, not copied. Each bind reads it by position, and
     * getItemCount reads its size.
     */
    List<ZrpdDetailsActivityBean> data;
    /**
     * This field is static, so one value is shared by every adapter instance and each construction
     * overwrites it for all of them. Callers must pass a non-null string, because the audio branch
     * calls length() on it.
     */
    private static String color_value="";
    public ZrpdDetailsAdapter(Activity context, List<ZrpdDetailsActivityBean> data,String color_value) {
        this.mContext = context;
        this.data = data;
        // This assigns through this, but the field is static, so it writes the class-wide value.
        this.color_value=color_value;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated with no parent, so it isn't attached here; RecyclerView attaches the
        // returned holder's view itself.
        View view = View.inflate(mContext, R.layout.zrpddetailsactivity_item, null);
        return new MyViewHolder(view);
    }

    /**
     * The entry at position is read several times rather than cached, and getType() must be
     * non-null because equals is called on it. Type "1" shows the picture container, "3" the video
     * container and "2" the audio container. Any other value leaves the containers as the layout
     * defined them.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        //标题图片//
        if(data.get(position).getTitle_img_url()!=null && data.get(position).getTitle_img_url().length()>0){
            // The title image loads only when the URL is non-null and non-empty; otherwise image_3
            // keeps what the layout gives it.
            Glide.with(mContext).asBitmap().load(data.get(position).getTitle_img_url()).into(holder.image_3);
        }

        //1图片  3视频 2音频//
        if(data.get(position).getType().equals("1")){
            holder.relativelayout_sp.setVisibility(View.GONE);
            holder.relativelayout_yp.setVisibility(View.GONE);
            holder.relativelayout_tp.setVisibility(View.VISIBLE);
            if(data.get(position).getType().equals("1")){
                Glide.with(mContext).load(data.get(position).getImg_url()).into(holder.image_4);
            }

        }

       else if(data.get(position).getType().equals("3")){
            holder.relativelayout_sp.setVisibility(View.VISIBLE);
            holder.relativelayout_yp.setVisibility(View.GONE);
            holder.relativelayout_tp.setVisibility(View.GONE);
            //视频
            holder.jz_video.setUp(data.get(position).getVideo_url(),
                    "", 0);
            // SAVE_PROGRESS is a static flag on Jzvd, so clearing it here turns off saved playback
            // progress for every player in the process, not just this row.
            Jzvd.SAVE_PROGRESS = false;
            // Together with heightRatio, this gives the player a 16:9 shape. For example, a player
            // 320 pixels wide gets 320 * 9 / 16 = 180 pixels of height.
            holder.jz_video.widthRatio = 16;
            holder.jz_video.heightRatio = 9;
            // The poster comes from a separate thumbnail URL and fills the player's poster view
            // before playback starts.
            Glide.with(mContext).load(data.get(position).getVideo_img_url()).into(holder.jz_video.posterImageView);
        }
        else if(data.get(position).getType().equals("2")){
           holder.relativelayout_yp.setVisibility(View.VISIBLE);
           holder.relativelayout_tp.setVisibility(View.GONE);
           holder.relativelayout_sp.setVisibility(View.GONE);
            holder.textview_mp3Name.setText(data.get(position).getVoice_title());
            Glide.with(mContext).asBitmap().load(data.get(position).getVoice_img_url()).into(holder.image_44);
            // Besides the audio URL and an empty title, the entry's getMp3Time value is passed as
            // the fourth argument.
            holder.jzvdStdMp3.setUp(data.get(position).getVoice_url(), "", 0,data.get(position).getMp3Time());
            Jzvd.SAVE_PROGRESS = false;
            if(color_value.length()==0){
                holder.textview_mp3Name.setTextColor(Color.parseColor("#ffffff"));
            }
            else {
                holder.textview_mp3Name.setTextColor(Color.parseColor(color_value));
            }

            holder.textview_mp3Name.setTextColor(Color.parseColor("#ffb30f"));
        }


    }

    @Override
    public int getItemCount() {
        // data must be non-null; an empty list yields zero rows.
        return data.size();
    }

    /**
     * The child views are looked up once per inflated row, so binding doesn't search the view
     * tree. relativelayout_tp, relativelayout_yp and relativelayout_sp are the picture, audio and
     * video containers that onBindViewHolder toggles.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView image_4;
        TextView textview_mp3Name;
        JzvdStdVideo jz_video;
        RelativeLayout relativelayout_tp,relativelayout_yp,relativelayout_sp;
        ImageView image_44,image_zp;
        LinearLayout line_bg;
        ImageView image_1,image_2,image_3;
        JzvdStdMp3 jzvdStdMp3;
        public MyViewHolder(@NonNull View view) {
            super(view);
            image_4=view.findViewById(R.id.image_4);
            textview_mp3Name=view.findViewById(R.id.textview_mp3Name);
            relativelayout_tp=view.findViewById(R.id.relativelayout_tp);
            relativelayout_yp=view.findViewById(R.id.relativelayout_yp);
            relativelayout_sp=view.findViewById(R.id.relativelayout_sp);
            image_4=view.findViewById(R.id.image_4);
            image_44=view.findViewById(R.id.image_44);
            image_zp=view.findViewById(R.id.image_zp);
            line_bg=view.findViewById(R.id.line_bg);
            image_1=view.findViewById(R.id.image_1);
            image_2=view.findViewById(R.id.image_2);
            image_3=view.findViewById(R.id.image_3);
            jzvdStdMp3=view.findViewById(R.id.jz_videoplayer_mp3);
            jz_video = view.findViewById(R.id.jz_video);
        }
    }

    /**
     * Returning the position gives every row a distinct view type, so RecyclerView never rebinds
     * one position's holder for another. For example, 50 entries mean 50 separately inflated rows
     * once all have been shown.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
