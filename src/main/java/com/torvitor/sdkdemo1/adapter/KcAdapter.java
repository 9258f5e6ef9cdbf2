/*
 * Lists purchased courses as cards showing the name, expiry, lesson totals and completed and
 * uncompleted counts. Each card is styled by the course's show status. Views are looked up once in
 * the holder constructor and filled on each bind. Tapping a card opens CourseDetailsActivity with
 * the card's whole MainTwoFragmentBean as the "bean" extra.
 */
package com.torvitor.sdkdemo1.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.activity.CourseDetailsActivity;
import com.torvitor.sdkdemo1.bean.MainTwoFragmentBean;

import java.util.List;

public class KcAdapter extends RecyclerView.Adapter<KcAdapter.MyViewHolder> {
    Activity mContext;
    List<MainTwoFragmentBean> data;

    public KcAdapter(Activity mContext, List<MainTwoFragmentBean> data) {
        this.mContext = mContext;
        this.data=data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = View.inflate(mContext, R.layout.kcadapter_item, null);
        return new MyViewHolder(inflate);
    }

    /**
     * 动态设置值
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.textview_title.setText(data.get(position).getName());
        holder.textview_time.setText("有效期 "+data.get(position).getExpires_end());
        holder.textview_ywc.setText("已完成: "+data.get(position).getComplete());
        holder.textview_wwc.setText("未完成: "+data.get(position).getUnComplete());
        // Show status "1" selects card_shape4 and the plain details text. Any other value selects
        // card_shape5 and appends " | 已失效". For example, 12 lessons of 25 minutes gives "共12课时
        // 25分钟/课时". getShow_status must be non-null, since equals is called on it.
        if(data.get(position).getShow_status().equals("1")){
            holder.line_main.setBackgroundResource(R.drawable.card_shape4);
            holder.textview_details.setText("共"+data.get(position).getTotal_lesson()+"课时 "+data.get(position).getDuration()+"分钟/课时");
        }else{
            holder.line_main.setBackgroundResource(R.drawable.card_shape5);
            holder.textview_details.setText("共"+data.get(position).getTotal_lesson()+"课时 "+data.get(position).getDuration()+"分钟/课时 | 已失效");
        }

        // The position captured at bind time picks the entry. Passing the bean through putExtra
        // requires it to be Serializable or Parcelable.
        holder.line_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, CourseDetailsActivity.class);
                intent.putExtra("bean",data.get(position));
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout line_main;
        TextView textview_title;
        TextView textview_details;
        TextView textview_time;
        TextView textview_ywc;
        TextView textview_wwc;
        public MyViewHolder(View itemView) {
            super(itemView);
            line_main=itemView.findViewById(R.id.line_main);
            textview_title=itemView.findViewById(R.id.textview_title);
            textview_details=itemView.findViewById(R.id.textview_details);
            textview_time=itemView.findViewById(R.id.textview_time);
            textview_ywc=itemView.findViewById(R.id.textview_ywc);
            textview_wwc=itemView.findViewById(R.id.textview_wwc);
        }
    }

    //复写getItemViewType方法,每个位置使用单独的viewType
    @Override
    public int getItemViewType(int position) {
        // The pool only hands back holders of a matching view type, so no holder is ever rebound
        // to a different position. The cost is one inflated item per position rather than per
        // visible slot.
        return position;//viewType
    }


}
