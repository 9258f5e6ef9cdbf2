/*
 * Shows a strip of calendar days, each with a weekday, a day number and an optional marker dot,
 * and tracks the selected day. The selection lives in the shared list's sfxz flags. A tap rewrites
 * every flag and calls notifyDataSetChanged so all visible days rebind with the new colours, then
 * reports the tapped day to the riliOnclick callback supplied by the host. Binding reads each
 * entry's start time through CommonUtils, both for the weekday label and for choosing the marker
 * style.
 */
package com.torvitor.sdkdemo1.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.bean.MainTwoFragmentRiLiBean;
import com.torvitor.sdkdemo1.tool.CommonUtils;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    /**
     * Receives day taps and must be non-null, since it is called after every tap.
     */
    public riliOnclick mriliOnclick;
    List<MainTwoFragmentRiLiBean> data;

    /**
     * onUpdateDay receives a 1-based index, position + 1, so a tap on the first item reports 1.
     */
    public interface riliOnclick{
        void onUpdateDay(int day);
    }

    public GalleryAdapter(Context context,riliOnclick mriliOnclick,List<MainTwoFragmentRiLiBean> data)
    {
        this.mriliOnclick=mriliOnclick;
        mInflater = LayoutInflater.from(context);
        this.data=data;
    }

    @Override
    public int getItemCount()
    {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout relativelayout_main;
        RelativeLayout relativelayout_1;
        TextView textview1;
        TextView textview2;
        TextView textview3;
        public ViewHolder(View view){
            super(view);
        }
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // Inflating against the parent with attachToRoot false lets the item root's layout params
        // apply, while leaving attachment to the RecyclerView.
        View view = mInflater.inflate(R.layout.mainthreefragment_item,
                viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);

        viewHolder.relativelayout_main=view.findViewById(R.id.relativelayout_main);
        viewHolder.relativelayout_1=view.findViewById(R.id.relativelayout_1);
        viewHolder.textview1=view.findViewById(R.id.textview1);
        viewHolder.textview2=view.findViewById(R.id.textview2);
        viewHolder.textview3=view.findViewById(R.id.textview3);

        return viewHolder;
    }


    /**
     * 设置值
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        viewHolder.relativelayout_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sets sfxz true on the tapped index and false on every other entry, so only one
                // entry stays flagged. With 7 entries and a tap on position 2, only entry 2 ends
                // up true.
                int size = data.size();
                for(int i =0;i<size;i++){
                    if(i == position){
                        data.get(i).setSfxz(true);
                    }else{
                        data.get(i).setSfxz(false);
                    }
                }
                // A full refresh is needed because the previously selected day, which may be at
                // any position, must redraw as unselected.
                notifyDataSetChanged();
                //日历点击
                mriliOnclick.onUpdateDay(position+1);

            }
        });

        // Selected days get background d2 with white text, and the others get d1 with dark gray
        // text. Both branches set all three values because a recycled holder may carry the other
        // state.
        if(data.get(position).isSfxz() ){
            viewHolder.relativelayout_1.setBackgroundResource(R.mipmap.d2);
            viewHolder.textview1.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.textview2.setTextColor(Color.parseColor("#ffffff"));
        }else{
            viewHolder.relativelayout_1.setBackgroundResource(R.mipmap.d1);
            viewHolder.textview1.setTextColor(Color.parseColor("#4D4D4D"));
            viewHolder.textview2.setTextColor(Color.parseColor("#4D4D4D"));
        }

        viewHolder.textview2.setText(data.get(position).getDay());

        String weekDay=CommonUtils.dateToWeek(data.get(position).getStartTime());
        viewHolder.textview1.setText(weekDay);

        // The marker is shown only when sfbj is set. INVISIBLE rather than GONE keeps the marker's
        // space in the layout.
        if(data.get(position).isSfbj()){
            viewHolder.textview3.setVisibility(View.VISIBLE);
            Log.e("传入的开始时间==",data.get(position).getStartTime());
            // The "today" dot is used when CommonUtils.isAfterTime returns false for the start
            // time, or when the start time's first ten characters equal CommonUtils.getData();
            // otherwise the default dot is used. The substring call needs a start time of at least
            // ten characters.
            if(!CommonUtils.isAfterTime(data.get(position).getStartTime()) || data.get(position).getStartTime().substring(0,10).equals(CommonUtils.getData())){
                viewHolder.textview3.setBackgroundResource(R.drawable.n_point_unchecked_today);
            }else{
                viewHolder.textview3.setBackgroundResource(R.drawable.n_point_unchecked_default2);
            }
        }else{
            viewHolder.textview3.setVisibility(View.INVISIBLE);
        }

    }

}
