/*
 * Shows one row per teacher for a single time slot and lets the user book that slot with a chosen
 * teacher. The constructor reads the slot string ("time") and the order bean ("bean") from the
 * hosting Activity's intent. Each row's book button opens a confirmation dialog built from them,
 * and its confirm button posts a signed JSON request to the bookClass endpoint. A response code of
 * "0" opens a second dialog whose button sets result 8858 on the Activity and finishes it; any
 * other code shows the server message. The other two row areas start the resume and video screens
 * for that teacher.
 */
package com.torvitor.sdkdemo1.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.torvitor.sdkdemo1.AppConfig;
import com.torvitor.sdkdemo1.MyApplication;
import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.activity.Teacher_JianLi;
import com.torvitor.sdkdemo1.activity.VideoOpenActivity;
import com.torvitor.sdkdemo1.bean.JsonTeacherBean;
import com.torvitor.sdkdemo1.bean.MainTwoFragmentBean;
import com.torvitor.sdkdemo1.tool.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherAdapter extends RecyclerView.Adapter<TeacherAdapter.MyViewHolder> {
    /**
     * Teacher entries shown by the list; each row reads its nickname, avatar, id and video file
     * through getTeacher(). The list is stored as passed in, not copied.
     */
    List<JsonTeacherBean> data;
    Activity mContext;
    public TeacherAdapter(Activity mContext, List<JsonTeacherBean> data) {
        // Field initializers below run before this body, so these assignments replace them. A
        // missing "time" extra leaves time null and a missing "bean" leaves mMainTwoFragmentBean
        // null, and the booking click dereferences both.
        mMainTwoFragmentBean=(MainTwoFragmentBean)mContext.getIntent().getSerializableExtra("bean");
        time=mContext.getIntent().getStringExtra("time");
        this.mContext=mContext;
        this.data=data;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root ignores the layout_ attributes on the item's root view, so
        // the row gets the LayoutManager's default layout params.
        View view=View.inflate(mContext,R.layout.teacheradapter_item,null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The final position is captured by all three click listeners below, so each listener acts
        // on the teacher bound at this position.
        holder.textview_name.setText(data.get(position).getTeacher().getNickname());
        RequestOptions options=RequestOptions.circleCropTransform();
        // circleCropTransform crops the avatar to a circle; Glide.with(Activity) ties the load to
        // that Activity's lifecycle.
        Glide.with(mContext).load(data.get(position).getTeacher().getAvatar()).apply(options).into(holder.image_head);
        // The booking button drops the last three characters of time, so a value ending in
        // "HH:mm:00" is sent as "...HH:mm". The teacher id becomes a string by concatenation, and
        // the position lets the dialog show the nickname.
        holder.button_yuyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示预约弹窗
                showYueyueClass1(time.substring(0,time.length() - 3), mMainTwoFragmentBean.getId(),data.get(position).getTeacher().getId()+"",position);
            }
        });
        // Opens the resume screen with the teacher's id and nickname as extras.
        holder.line_wjjl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转外教简历
                Intent intent=new Intent(mContext,Teacher_JianLi.class);
                intent.putExtra("teacher_id",data.get(position).getTeacher().getId());
                intent.putExtra("teacher_name",data.get(position).getTeacher().getNickname());
                mContext.startActivity(intent);
            }
        });
        holder.line_wjsp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转视频界面
                Intent intent=new Intent(mContext,VideoOpenActivity.class);
                // The video screen gets the video file as its URL, the nickname as title, the
                // avatar as image and an empty id.
                intent.putExtra("videoUrl",data.get(position).getTeacher().getVideo_file());
                intent.putExtra("title",data.get(position).getTeacher().getNickname());
                intent.putExtra("image",data.get(position).getTeacher().getAvatar());
                intent.putExtra("id","");
                mContext.startActivity(intent);
            }
        });



    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Returning the position makes every row its own view type. RecyclerView therefore never moves
     * a holder from one position to another, and it calls onCreateViewHolder for each new
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView textview_name;
        ImageView image_head;
        Button button_yuyue;
        LinearLayout line_wjjl,line_wjsp;
        /**
         * Looks up the five row views once, so binding does not search the view tree again.
         */
        public MyViewHolder(View view){
            super(view);
            textview_name=(TextView)view.findViewById(R.id.textview_name);
            image_head=(ImageView)view.findViewById(R.id.image_head);
            button_yuyue=(Button)view.findViewById(R.id.button_yuyue);
            line_wjjl=(LinearLayout)view.findViewById(R.id.line_wjjl);
            line_wjsp=(LinearLayout)view.findViewById(R.id.line_wjsp);
        }
    }

    /**
     * Order bean from the intent. Its getId() is sent as order_id, and getDuration() sets the
     * slot's end time.
     */
    MainTwoFragmentBean mMainTwoFragmentBean;
    String time="";
    /**
     * Holds the most recently created confirmation dialog; the button listeners read this field
     * when clicked, not when they are created.
     */
    AlertDialog dialog_yuyue1;
    /**
     * Builds and shows the confirmation dialog for one teacher. date_time_slot, order_id and
     * teacher_id are only passed through to http_yueke_class when the user confirms.
     */
    public void showYueyueClass1(final String date_time_slot,final String order_id,final String teacher_id,int position){
        View view= View.inflate(mContext,R.layout.dialog_yuyue1,null);
        TextView tv_no=(TextView)view.findViewById(R.id.textview_no);
        TextView tv_yes=(TextView)view.findViewById(R.id.textview_yes);
        TextView tv_teacher,tv_date,tv_slot;
        tv_teacher=(TextView)view.findViewById(R.id.textview1);
        tv_date=(TextView)view.findViewById(R.id.textview2);
        tv_slot=(TextView)view.findViewById(R.id.textview3);

        tv_teacher.setText("老师:"+data.get(position).getTeacher().getNickname());
        // Label is the first ten characters of time, two spaces, CalculateWeekDay's result for the
        // integers at 0-3, 5-6 and 8-9, and a trailing space. Non-digits at those places make
        // Integer.parseInt throw a NumberFormatException that is not caught here.
        final String time_value=time.substring(0,10)+"  "+CommonUtils.CalculateWeekDay(Integer.parseInt(time.substring(0,4)),Integer.parseInt(time.substring(5,7)),Integer.parseInt(time.substring(8,10)))+" ";
        tv_date.setText("时间:"+time_value);
        String end_time="";
        try {
            // The start is the five characters at 11-15 (for example "09:30"), and TimeAdd derives
            // the end from the order's duration. On ParseException end_time stays empty and the
            // slot line ends with a bare dash.
            end_time=CommonUtils.TimeAdd(time.substring(11,16),mMainTwoFragmentBean.getDuration());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tv_slot.setText(time.substring(11,16)+"-"+end_time);

        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭弹窗
                dialog_yuyue1.dismiss();
            }
        });
        // The dialog closes before the request is sent; the outcome arrives later in the callback
        // as a toast or the success dialog.
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_yuyue1.dismiss();
                //确认预约
                http_yueke_class(date_time_slot,order_id,teacher_id);
            }
        });

        // show() comes before setContentView because showing installs the AlertDialog's own
        // layout, which would otherwise replace the inflated view. The second show() keeps the
        // already visible dialog on screen.
        dialog_yuyue1=new AlertDialog.Builder(mContext,R.style.dialog_fine).create();
        dialog_yuyue1.show();
        // Non-cancelable: the back key and outside touches do not close it, only the two text
        // buttons.
        dialog_yuyue1.setCancelable(false);
        Window window=dialog_yuyue1.getWindow();
        WindowManager.LayoutParams layoutParams=dialog_yuyue1.getWindow().getAttributes();

        // Width is a fixed 800 pixels regardless of screen density; height wraps the content.
        layoutParams.width=800;
        layoutParams.height= ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setContentView(view);
        dialog_yuyue1.show();

    }
    AlertDialog dialog_yuyue2;
    /**
     * Success dialog with one button. It is also non-cancelable, so that button is the only way
     * out.
     */
    public void showYueyueClass2(){
        View view= View.inflate(mContext,R.layout.dialog_yuyue2,null);
        TextView tv_yes=(TextView)view.findViewById(R.id.textview_yes);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭弹窗并返回结果
                dialog_yuyue2.dismiss();
                // Sets result code 8858 before finish, so an Activity that started this one for a
                // result receives it.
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
    public void http_yueke_class(final String date_time_slot,final String order_id,final String teacher_id){

        Log.e("约课参数1",date_time_slot);
        Log.e("约课参数2",order_id);
        Log.e("约课参数3",teacher_id);
        // sign is CommonUtils.stringToMD5 of this timestamp followed by a fixed suffix, so both
        // fields must come from the same timestamp value.
        String timestamp=CommonUtils.dateToStamp();
        Map<String, Object> hashMap=new HashMap<>();
        hashMap.put("timestamp",timestamp);
        hashMap.put("sign",CommonUtils.stringToMD5(timestamp+"mglapp"));
        hashMap.put("date_time_slot",date_time_slot);
        hashMap.put("order_id",order_id);
        hashMap.put("teacher_id",teacher_id);
        Gson gson=new Gson();
        // Gson turns the map into a flat JSON object with the five keys; HashMap gives no fixed
        // key order.
        String json_body=gson.toJson(hashMap);


        String url= AppConfig.URL+"app/classes/bookClass";
        // Posts the JSON string with an X-Token header taken from the api_token preference, which
        // is empty when none is stored.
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
                        // Network or HTTP failures log the message and show a generic failure
                        // toast.
                        Log.e("预约课程","错误"+e.getMessage());
                        Toast.makeText(mContext,"约课失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("预约课程","成功"+response);
                        try {
                            JSONObject object=new JSONObject(response);
                            // Android's JSONObject.getString returns numbers as text, so both "0"
                            // and 0 count as success.
                            if(object.getString("code").equals("0")){
                                //约课成功
                                showYueyueClass2();
                            }else{
                                //约课失败
                                Toast.makeText(mContext,""+object.getString("message"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Unparseable bodies or a missing code or message key end here with
                            // only a stack trace, and no toast or dialog.
                            e.printStackTrace();
                        }
                    }
                });
    }

}
