/*
 * Shows one row per day, each with a ListView of that day's time slots, and hands a chosen
 * bookable slot on to SelectTeacherActivity. Slots are maps with "time" and "type" keys. A "type"
 * of "1" is drawn dark, and a tap opens the teacher screen for a result with the slot time and the
 * order bean from this Activity's own intent. Any other value is drawn grey and only shows a
 * toast.
 */
package com.torvitor.sdkdemo1.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.activity.SelectTeacherActivity;
import com.torvitor.sdkdemo1.bean.MainTwoFragmentBean;
import com.torvitor.sdkdemo1.bean.XkRiLiBean;

import java.util.HashMap;
import java.util.List;

public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.ViewHolder> {
    List<XkRiLiBean> data;
    Activity mContext;
    public TimeAdapter(Activity mContext, List<XkRiLiBean> data) {
        mInflater = LayoutInflater.from(mContext);
        this.data=data;
        this.mContext=mContext;
        mMainTwoFragmentBean=(MainTwoFragmentBean)mContext.getIntent().getSerializableExtra("bean");
        // Logs the bean's toString; if the "bean" extra is missing, this call throws
        // NullPointerException during construction.
        Log.e("是否街道商业的值","=="+mMainTwoFragmentBean.toString());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private LayoutInflater mInflater;
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.timeadapter_item2,parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.listview1 = (ListView) view.findViewById(R.id.listview1);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each bind installs a fresh MyAdapter for this position, so a reused holder shows the
        // right day.
        holder.listview1.setAdapter(new MyAdapter(position));

    }

    public class ViewHolder extends  RecyclerView.ViewHolder{

        ListView listview1;


        public ViewHolder(View view){
            super(view);

        }
    }

    class MyAdapter extends BaseAdapter {
        int xzNum=0;
        MyAdapter(int xzNum){
            this.xzNum=xzNum;
        }
        @Override
        public int getCount() {
            // Slot count of the day at xzNum, read from data on every call.
            return data.get(xzNum).getList().size();
        }
        @Override
        public Object getItem(int position) {
            return data.get(xzNum).getList().get(position);
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on each call; convertView is not used.
            View inflate = View.inflate(mContext,R.layout.timeadapter_listview_item, null);
            RelativeLayout layout=(RelativeLayout)inflate.findViewById(R.id.relativelayout_time1);
            TextView textview1=(TextView)inflate.findViewById(R.id.textview1);
            //设置显示内容
            textview1.setText(data.get(xzNum).getList().get(position).get("time"));
            // Only a "type" of exactly "1" is bookable and drawn dark.
            if(data.get(xzNum).getList().get(position).get("type").equals("1")){
                //设置可点击的样式
                textview1.setTextColor(Color.parseColor("#282828"));
                layout.setBackgroundResource(R.drawable.bk3);
            }else{
                //设置不可点击的样式
                textview1.setTextColor(Color.parseColor("#999999"));
                layout.setBackgroundResource(R.drawable.bk4);
            }
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(data.get(xzNum).getList().get(position).get("type").equals("1")){
                        //跳转到选择老师页面
                        String time_value=data.get(xzNum).getStartTime().substring(0,10)+" "+textview1.getText().toString()+":00";
                        Intent intent=new Intent(mContext,SelectTeacherActivity.class);
                        intent.putExtra("time",time_value);
                        intent.putExtra("bean",mMainTwoFragmentBean);
                        // Request code 1; the selection screen's result comes back to this
                        // Activity's onActivityResult.
                        mContext.startActivityForResult(intent,1);
                    }else{
                        //提示该时间段无法预约
                        Toast.makeText(mContext,"该时间段无法约课",Toast.LENGTH_SHORT).show();
                    }
                    
                }
            });


            return inflate;
        }

    }

    /**
     * Order bean from the Activity's intent, forwarded unchanged as the "bean" extra.
     */
    MainTwoFragmentBean mMainTwoFragmentBean;
}
