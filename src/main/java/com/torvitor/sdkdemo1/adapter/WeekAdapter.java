/*
 * Shows a horizontal-style list of XkRiLiBean days where each cell shows a day number and a week
 * label taken from the item's start time. onCreateViewHolder inflates week_item and fills the
 * holder's view fields itself, as the ViewHolder constructor sets none. onBindViewHolder styles
 * the cell as selected or not from isSfxz, then writes the two texts. The list is read live for
 * the count and each bind.
 */
package com.torvitor.sdkdemo1.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.bean.XkRiLiBean;
import com.torvitor.sdkdemo1.tool.CommonUtils;

import java.util.List;

public class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.ViewHolder>{
    /**
     * Built once from the given context and reused for every row.
     */
    private LayoutInflater mInflater;
    List<XkRiLiBean> data;

    public WeekAdapter(Context context, List<XkRiLiBean> data1) {
        this.mInflater = LayoutInflater.from(context);
        this.data = data1;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the layout's own size parameters are
        // kept and RecyclerView adds the view itself.
        View view = mInflater.inflate(R.layout.week_item, parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The holder's fields are set here because its constructor leaves them empty.
        viewHolder.relativelayout_main =  view.findViewById(R.id.relativelayout_main);
        viewHolder.relativelayout_1 =  view.findViewById(R.id.relativelayout_1);
        viewHolder.textview1 =  view.findViewById(R.id.textview1);
        viewHolder.textview2 =  view.findViewById(R.id.textview2);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.relativelayout_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Both branches set the background and both text colours, so a recycled cell never keeps
        // the look of the day it showed before.
        if(data.get(position).isSfxz()){
            viewHolder.relativelayout_1.setBackgroundResource(R.mipmap.book2);
            viewHolder.textview1.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.textview2.setTextColor(Color.parseColor("#ffffff"));
        }else {
            viewHolder.relativelayout_1.setBackgroundResource(R.mipmap.book1);
            viewHolder.textview1.setTextColor(Color.parseColor("#4D4D4D"));
            viewHolder.textview2.setTextColor(Color.parseColor("#4D4D4D"));
        }
        // Takes characters 8 and 9 of startTime and parses them, so "07" shows as "7"; a shorter
        // string or non-digit characters there throw.
        viewHolder.textview2.setText(Integer.parseInt(data.get(position).getStartTime().substring(8,10))+"");
        // The week label comes from CommonUtils.dateToWeek given the whole startTime string.
        viewHolder.textview1.setText(CommonUtils.dateToWeek(data.get(position).getStartTime()));

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativelayout_main, relativelayout_1;
        TextView textview1, textview2;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }


}
