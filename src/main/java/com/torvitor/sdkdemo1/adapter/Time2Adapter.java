/*
 * Shows one row per day, each holding a ListView of that day's time slots, and books a chosen slot
 * with a teacher fixed by the hosting Activity's intent. Each slot is a map with "time" and "type"
 * keys. A "type" of "1" draws the slot dark and makes a tap open the confirmation dialog; any
 * other value draws it grey, and a tap only shows a toast. Confirming posts a signed JSON request
 * carrying the intent's "teacher_ids" and the order bean's id. Code "0" opens a success dialog
 * that finishes the Activity with result 8858, and other codes toast the server message.
 */
package com.torvitor.sdkdemo1.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.torvitor.sdkdemo1.AppConfig;
import com.torvitor.sdkdemo1.MyApplication;
import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.bean.MainTwoFragmentBean;
import com.torvitor.sdkdemo1.bean.XkRiLiBean;
import com.torvitor.sdkdemo1.tool.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Time2Adapter extends RecyclerView.Adapter<Time2Adapter.ViewHolder> {
    /**
     * One entry per day row. Each entry's getList() supplies the slots, and getStartTime()
     * supplies the date prefix used when booking.
     */
    List<XkRiLiBean> data;
    Activity mContext;
    public Time2Adapter(Activity mContext, List<XkRiLiBean> data) {
        mInflater = LayoutInflater.from(mContext);
        // The three intent extras are read once here. Field initializers run first, so a missing
        // "teacher_ids" or "Nickname" extra leaves that field null rather than empty.
        mMainTwoFragmentBean=(MainTwoFragmentBean)mContext.getIntent().getSerializableExtra("bean");
        teacher_ids=mContext.getIntent().getStringExtra("teacher_ids");
        Nickname=mContext.getIntent().getStringExtra("Nickname");
        this.data=data;
        this.mContext=mContext;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private LayoutInflater mInflater;
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false keeps the row root's layout attributes
        // without adding it to parent.
        View view = mInflater.inflate(R.layout.timeadapter_item2,parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The ListView is found here, not in the holder's constructor, so a ViewHolder built
        // elsewhere would have it null.
        holder.listview1 = (ListView) view.findViewById(R.id.listview1);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A new MyAdapter is set on every bind, so the nested list always shows the slots of the
        // day at this position, even when the holder is reused.
        holder.listview1.setAdapter(new MyAdapter(position));

    }

    public class ViewHolder extends  RecyclerView.ViewHolder{

        ListView listview1;


        public ViewHolder(View view){
            super(view);

        }
    }

    /**
     * Adapts one day's slot list. xzNum is that day's index into data, and every call reads
     * data.get(xzNum) afresh rather than a saved copy.
     */
    class MyAdapter extends BaseAdapter {
        int xzNum=0;
        MyAdapter(int xzNum){
            this.xzNum=xzNum;
        }
        @Override
        public int getCount() {
            return data.get(xzNum).getList().size();
        }
        @Override
        public Object getItem(int position) {
            return data.get(xzNum).getList().get(position);
        }
        @Override
        public long getItemId(int position) {
            // Item ids are all 0; ListView does not rely on them while stable ids are off, which
            // is the BaseAdapter default.
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call, and convertView is ignored.
            View inflate = View.inflate(mContext,R.layout.timeadapter_listview_item, null);
            RelativeLayout layout=(RelativeLayout)inflate.findViewById(R.id.relativelayout_time1);
            TextView textview1=(TextView)inflate.findViewById(R.id.textview1);
            //设置显示内容
            textview1.setText(data.get(xzNum).getList().get(position).get("time"));
            // Only a "type" of exactly "1" selects dark text with bk3; anything else selects grey
            // text with bk4.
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
                    // The type is checked again at tap time from the data, not from the drawn
                    // style.
                    if(data.get(xzNum).getList().get(position).get("type").equals("1")){
                        // Built from the day's first ten start-time characters, a space, the shown
                        // slot text and ":00". A slot "09:30" gives "<date> 09:30:00", and
                        // removing the last three characters passes "<date> 09:30" as
                        // date_time_slot.
                        String time_value=data.get(xzNum).getStartTime().substring(0,10)+" "+textview1.getText().toString()+":00";
                        //进入预约弹窗
                        showYueyueClass1(time_value.substring(0,time_value.length() - 3), mMainTwoFragmentBean.getId(),time_value);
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
     * From the Activity's intent: the order bean supplies order_id and the duration, teacher_ids
     * is sent as teacher_id, and Nickname labels the dialog.
     */
    MainTwoFragmentBean mMainTwoFragmentBean;
    String teacher_ids="";
    String Nickname="";

    /**
     * Holds the latest confirmation dialog; the button listeners read it at click time.
     */
    AlertDialog dialog_yuyue1;
    /**
     * time_value is the full string with seconds and is used only for the labels. date_time_slot
     * and order_id are passed on to the request when the user confirms.
     */
    public void showYueyueClass1(final String date_time_slot, final String order_id, final String time_value){
        View view= View.inflate(mContext,R.layout.dialog_yuyue1,null);
        TextView tv_no=(TextView)view.findViewById(R.id.textview_no);
        TextView tv_yes=(TextView)view.findViewById(R.id.textview_yes);
        TextView tv_teacher,tv_date,tv_slot;
        tv_teacher=(TextView)view.findViewById(R.id.textview1);
        tv_date=(TextView)view.findViewById(R.id.textview2);
        tv_slot=(TextView)view.findViewById(R.id.textview3);

        tv_teacher.setText("老师:"+Nickname);
        // Date label: the first ten characters, two spaces, CalculateWeekDay's result for the
        // integers at 0-3, 5-6 and 8-9, and a space. Non-digits there make Integer.parseInt throw
        // a NumberFormatException that is not caught here.
        tv_date.setText("时间:"+time_value.substring(0,10)+"  "+ CommonUtils.CalculateWeekDay(Integer.parseInt(time_value.substring(0,4)),Integer.parseInt(time_value.substring(5,7)),Integer.parseInt(time_value.substring(8,10)))+" ");
        String end_time="";
        try {
            // The start is characters 11-15 of time_value. If TimeAdd throws ParseException, the
            // end stays empty and the label reads like "09:30-".
            end_time= CommonUtils.TimeAdd(time_value.substring(11,16),mMainTwoFragmentBean.getDuration());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tv_slot.setText(time_value.substring(11,16)+"-"+end_time);

        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭弹窗
                dialog_yuyue1.dismiss();
            }
        });
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog before sending; the result later shows as a toast or the
                // success dialog.
                dialog_yuyue1.dismiss();
                //确认预约
                http_yueke_class(date_time_slot,order_id);
            }
        });

        // show() must come before setContentView, since showing installs the AlertDialog's own
        // layout over any earlier content.
        dialog_yuyue1=new AlertDialog.Builder(mContext,R.style.dialog_fine).create();
        dialog_yuyue1.show();
        dialog_yuyue1.setCancelable(false);
        Window window=dialog_yuyue1.getWindow();
        WindowManager.LayoutParams layoutParams=dialog_yuyue1.getWindow().getAttributes();

        layoutParams.width=800;
        layoutParams.height= ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setContentView(view);
        dialog_yuyue1.show();

    }
    AlertDialog dialog_yuyue2;
    /**
     * Non-cancelable success dialog whose single button is the only way out.
     */
    public void showYueyueClass2(){
        View view= View.inflate(mContext,R.layout.dialog_yuyue2,null);
        TextView tv_yes=(TextView)view.findViewById(R.id.textview_yes);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭弹窗并返回结果
                dialog_yuyue2.dismiss();
                // Result code 8858 is set before finish, so a caller that used
                // startActivityForResult receives it.
                mContext.setResult(8858);
                mContext.finish();
            }
        });


        dialog_yuyue2=new AlertDialog.Builder(mContext,R.style.dialog_fine).create();
        dialog_yuyue2.show();
        dialog_yuyue2.setCancelable(false);
        Window window=dialog_yuyue2.getWindow();
        WindowManager.LayoutParams layoutParams=dialog_yuyue2.getWindow().getAttributes();

        layoutParams.width=800;
        layoutParams.height= ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setContentView(view);
        dialog_yuyue2.show();

    }


    //预约课程的请求
    public void http_yueke_class(final String date_time_slot,final String order_id){

        Log.e("约课参数1",date_time_slot);
        Log.e("约课参数2",order_id);
        Log.e("约课参数3",teacher_ids);
        // The sign hashes this same timestamp plus a fixed suffix, so both fields must share one
        // timestamp.
        String timestamp= CommonUtils.dateToStamp();
        Map<String, Object> hashMap=new HashMap<>();
        hashMap.put("timestamp",timestamp);
        hashMap.put("sign",CommonUtils.stringToMD5(timestamp+"mglapp"));
        hashMap.put("date_time_slot",date_time_slot);
        hashMap.put("order_id",order_id);
        // teacher_id comes from the intent, so every slot in this list is booked with the same
        // teacher_ids value.
        hashMap.put("teacher_id",teacher_ids);
        Gson gson=new Gson();
        String json_body=gson.toJson(hashMap);


        String url= AppConfig.URL+"app/classes/bookClass";
        // JSON body posted with the stored api_token as X-Token, which is empty when the
        // preference is absent.
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("content-type","application/json")
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token",""))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json_body)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // Transport or HTTP failures log the message and show a generic failure
                        // toast.
                        Log.e("预约课程","错误"+e.getMessage());
                        Toast.makeText(mContext,"约课失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("预约课程","成功"+response);
                        try {
                            JSONObject object=new JSONObject(response);
                            // getString returns a numeric code as text, so 0 and "0" both lead to
                            // the success dialog.
                            if(object.getString("code").equals("0")){
                                //约课成功
                                showYueyueClass2();
                            }else{
                                //约课失败
                                Toast.makeText(mContext,""+object.getString("message"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON, or lacks code or message, only prints a
                            // stack trace.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
