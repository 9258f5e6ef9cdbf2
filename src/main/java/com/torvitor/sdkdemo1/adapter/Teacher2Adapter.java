/*
 * Lists the teachers for one course and drives the booking flow from the teacher cards. The
 * constructor pulls the course bean and the chosen time from the hosting activity's intent, so
 * that activity must carry the "bean" and "time" extras before the adapter is built. Each card can
 * open SelectTimeActivity for a result, the teacher's Teacher_JianLi screen or the teacher's
 * video. showYueyueClass1 shows a confirmation dialog built from the time string and the course
 * duration. Confirming calls http_yueke_class, which posts a signed JSON booking request and, on
 * code "0", opens the success dialog from showYueyueClass2.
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
import com.torvitor.sdkdemo1.activity.SelectTimeActivity;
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

/**
 * 老师列表
 */
public class Teacher2Adapter extends RecyclerView.Adapter<Teacher2Adapter.MyViewHolder> {
    /**
     * Typed as Activity because the constructor needs getIntent() and the booking button needs
     * startActivityForResult.
     */
    Activity mContext;
    List<JsonTeacherBean> data;

    /**
     * The course read from the "bean" extra, used for the order id and the lesson duration. It is
     * null when the extra is absent, and then the booking button and the confirmation dialog
     * throw.
     */
    MainTwoFragmentBean mMainTwoFragmentBean;
    /**
     * The start time from the "time" extra; getStringExtra replaces the "" default and yields null
     * when the extra is missing. showYueyueClass1 slices it by position: the date is 0–10, the
     * year, month and day are 0–4, 5–7 and 8–10, and the clock time is 11–16. It therefore needs
     * at least 16 characters.
     */
    String time="";

    public Teacher2Adapter(Activity mContext, List<JsonTeacherBean> data) {
        this.mMainTwoFragmentBean = (MainTwoFragmentBean) mContext.getIntent().getSerializableExtra("bean");
        this.time = mContext.getIntent().getStringExtra("time");
        this.mContext = mContext;
        this.data=data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = View.inflate(mContext, R.layout.teacheradapter_item, null);
        return new MyViewHolder(inflate);
    }

    /**
     * 动态设置值
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.textview_name.setText(data.get(position).getTeacher().getNickname());

        // circleCropTransform crops the avatar into a circle.
        RequestOptions options=  RequestOptions.circleCropTransform();
        Glide.with(mContext).load(data.get(position).getTeacher().getAvatar()).apply(options).into(holder.image_head);


        holder.button_yuyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Prefixing "" turns numeric ids into strings, and a null value into "null".
                // Request code 1 is used, and the result is delivered to the hosting activity's
                // onActivityResult, not to this adapter.
                Intent intent = new Intent(mContext, SelectTimeActivity.class);
                intent.putExtra("teacher_ids",""+data.get(position).getTeacher().getId());
                intent.putExtra("Nickname",""+data.get(position).getTeacher().getNickname());
                intent.putExtra("order_id",""+mMainTwoFragmentBean.getId());
                intent.putExtra("bean",mMainTwoFragmentBean);
                mContext.startActivityForResult(intent , 1);
            }
        });


        //跳转到老师简历
        holder.line_wjjl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Here the teacher id is passed in its own type, whereas SelectTimeActivity
                // receives it as a string.
                Intent intent = new Intent(mContext, Teacher_JianLi.class);
                intent.putExtra("teacher_id",data.get(position).getTeacher().getId());
                intent.putExtra("teacher_name",data.get(position).getTeacher().getNickname());
                mContext.startActivity(intent);
            }
        });

        //跳转到老师视频
        holder.line_wjsp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The video URL, title and image all come from the teacher, and the "id" extra is
                // an empty string.
                Intent intent = new Intent(mContext, VideoOpenActivity.class);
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

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textview_name;
        ImageView image_head;
        Button button_yuyue;
        LinearLayout line_wjjl;
        LinearLayout line_wjsp;

        public MyViewHolder(View itemView) {
            super(itemView);
            textview_name=itemView.findViewById(R.id.textview_name);
            image_head=itemView.findViewById(R.id.image_head);
            button_yuyue=itemView.findViewById(R.id.button_yuyue);
            line_wjjl=itemView.findViewById(R.id.line_wjjl);
            line_wjsp=itemView.findViewById(R.id.line_wjsp);
        }

    }

    //复写getItemViewType方法,每个位置使用单独的viewType
    @Override
    public int getItemViewType(int position) {
        // One view type per position, as in KcAdapter, so holders are never shared between
        // positions.
        return position;//viewType
    }


    //弹框：预约课程

    AlertDialog dialog_yuyue1;
    /**
     * The dialogs are kept in fields so that click listeners created before each dialog exists can
     * still dismiss it. The listener reads the field only when clicked, which is after assignment.
     * Each show call replaces the previous dialog held in the field.
     */
    AlertDialog dialog_yuyue2;

    /**
     * 显示：确认预约
     */
    public void showYueyueClass1(final String date_time_slot, final String order_id, final String teacher_id , final int position) {
        // position indexes data only to pick the teacher name. The other three arguments are
        // forwarded unchanged to http_yueke_class on confirmation.
        View view = View.inflate(mContext, R.layout.dialog_yuyue1, null);
        TextView textview_no =  view.findViewById(R.id.textview_no);
        TextView textview_yes =  view.findViewById(R.id.textview_yes);

        TextView textview1 = view.findViewById(R.id.textview1);
        TextView textview2 =  view.findViewById(R.id.textview2);
        TextView textview3 =  view.findViewById(R.id.textview3);

        // position must be a valid index into data. The date line that follows appends the weekday
        // from CommonUtils.CalculateWeekDay, using the year, month and day parsed from time. A
        // non-numeric slice makes parseInt throw NumberFormatException.
        textview1.setText("老师:"+data.get(position).getTeacher().getNickname());

        //加入开始时间，补上空格，星期几
        textview2.setText("时间:"+time.substring(0,10)+"  "+ CommonUtils.CalculateWeekDay(Integer.parseInt(time.substring(0,4)),Integer.parseInt(time.substring(5,7)),Integer.parseInt(time.substring(8,10)))+" ");


        // The end time is CommonUtils.TimeAdd applied to the HH:mm start and the course duration.
        // On ParseException timeAdd stays "", so the label shows the start time followed by a lone
        // dash.
        String timeAdd = "";
        try {
            timeAdd= CommonUtils.TimeAdd(time.substring(11,16), mMainTwoFragmentBean.getDuration());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        textview3.setText(time.substring(11,16)+"-"+timeAdd);

        /**
         * 取消，关闭弹框
         */
        textview_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog_yuyue1.dismiss();
            }
        });
        /**
         * 确认预约
         */
        textview_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the request starts. The outcome appears later as
                // the success dialog or a toast.
                dialog_yuyue1.dismiss();
                http_yueke_class(date_time_slot,order_id,teacher_id);


            }
        });
        //初始化对话框
        dialog_yuyue1 = new AlertDialog.Builder(mContext, R.style.dialog_fine).create();
        //显示
        dialog_yuyue1.show();
        // With cancelable off, the back key and outside taps do not close the dialog; only the two
        // text buttons do.
        dialog_yuyue1.setCancelable(false);
        //定义layout样式
        Window window = dialog_yuyue1.getWindow();
        WindowManager.LayoutParams params = dialog_yuyue1.getWindow().getAttributes();
        // The width is fixed at 800 pixels, with no density scaling.
        params.width = 800;
        //窗口高度为包裹内容
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        //引入自己定义的布局
        window.setContentView(view);
        dialog_yuyue1.show();
    }

    /**
     * 显示：预约成功
     */
    public void showYueyueClass2( ) {
        View view = View.inflate(mContext, R.layout.dialog_yuyue2, null);
        TextView textview_yes =  view.findViewById(R.id.textview_yes);

        textview_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_yuyue2.dismiss();


            }
        });

        //初始化对话框
        dialog_yuyue2 = new AlertDialog.Builder(mContext, R.style.dialog_fine).create();
        //显示
        dialog_yuyue2.show();
        // Only the confirm text closes this success dialog, since cancelable is off.
        dialog_yuyue2.setCancelable(false);
        //定义layout样式
        Window window = dialog_yuyue2.getWindow();
        WindowManager.LayoutParams params = dialog_yuyue2.getWindow().getAttributes();
        params.width = 800;
        //窗口高度为包裹内容
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        //引入自己定义的布局
        window.setContentView(view);
        dialog_yuyue2.show();
    }

    /**
     * 预约课程
     */
    public void http_yueke_class(final String date_time_slot, final String order_id, final String teacher_id){
        Log.e("约课参数1", date_time_slot);
        Log.e("约课参数2", order_id);
        Log.e("约课参数3", teacher_id);

        String timestamp = CommonUtils.dateToStamp();
        Map<String, Object> params = new HashMap<>();
        params.put("timestamp",timestamp);
        // The sign is the MD5 of the timestamp joined with a fixed suffix, so it changes with
        // every request's timestamp.
        params.put("sign",CommonUtils.stringToMD5(timestamp+"YOUR_SIGN_SALT"));
        params.put("date_time_slot",date_time_slot);
        params.put("order_id",order_id);
        params.put("teacher_id",teacher_id);
        Gson gson = new Gson();
        // Gson serializes the map into one flat JSON object carrying the five fields.
        String json_body = gson.toJson(params);
        String url = AppConfig.URL+"app/classes/bookClass";
        // The X-Token header comes from the "api_token" shared preference and is an empty string
        // when none is stored.
        OkHttpUtils.postString().url(url).addHeader("content-type", "application/json").addHeader("X-Token",MyApplication.sharedPreferences.getString("api_token","")).mediaType(MediaType.parse("application/json; charset=utf-8")).content(json_body).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Network errors are logged and shown as a failed booking.
                        Log.e("预约课程", "错误" + e.getMessage());
                        Toast.makeText(mContext,"约课失败",Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.e("预约课程", "成功" + response );
                        try {
                            JSONObject object = new JSONObject(response);
                            String code = object.getString("code");
                            // The code is compared as a string. "0" opens the success dialog, and
                            // any other value toasts the server's message. Malformed JSON, or a
                            // missing code or message field, raises JSONException, which is only
                            // printed, so the user sees nothing.
                            if(code.equals("0")){

                                showYueyueClass2();
                            } else{
                                Toast.makeText(mContext,""+object.getString("message"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }





}
