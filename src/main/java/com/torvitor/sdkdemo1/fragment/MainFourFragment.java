/*
 * Runs a profile tab with three panels, all toggled by visibility: a menu, an edit-profile panel
 * and a panel showing the user's nearest upcoming course. Profile edits (names, sex, birthday,
 * address, avatar) are posted to the server. On success the new values are written to
 * MyApplication.sharedPreferences and updateMyNew reads them back into the views, so those
 * preferences are the state shared between requests and display. Each request sends the stored
 * api_token as the X-Token header and a sign field made by MD5 over a timestamp plus a fixed
 * suffix. Several handlers treat response code 4001 by calling CommonUtils.outApp. The course
 * panel is redrawn once a second by a background thread that posts to mHandler; this continues
 * until dskData is empty or the fragment is destroyed.
 */
package com.torvitor.sdkdemo1.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.media.ExifInterface;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;
import com.torvitor.sdkdemo1.AppConfig;
import com.torvitor.sdkdemo1.MyApplication;
import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.activity.LoginActivity;
import com.torvitor.sdkdemo1.activity.PassActivity;
import com.torvitor.sdkdemo1.activity.SbjcActivity;
import com.torvitor.sdkdemo1.bean.StudentClassList;
import com.torvitor.sdkdemo1.dialog.DialogPost;
import com.torvitor.sdkdemo1.tool.ContentUtils;
import com.torvitor.sdkdemo1.tool.ImageTool;
import com.torvitor.sdkdemo1.tool.SetImageTool2;
import com.torvitor.sdkdemo1.tool.SystemUtil;
import com.torvitor.sdkdemo1.tool.CommonUtils;
import com.torvitor.sdkdemo1.video.VCHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener: addView registers it on every tappable row and on the avatar,
 * and onClick dispatches on the view id.
 */
public class MainFourFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Creates the fragment with no argument Bundle; all data is loaded later, in onCreateView and
     * onStart.
     */
    public static Fragment newInstance() {
        return new MainFourFragment();
    }

    /**
     * Root view inflated in onCreateView; initView looks up every widget inside it, so it must be
     * assigned before initView runs.
     */
    View view;

    /**
     * Panel holding listview1. The relativelayout_jzxk row shows it and line_back hides it again.
     */
    LinearLayout line_jzxk;
    ListView listview1;
    LinearLayout line_out;
    LinearLayout line_back;
    LinearLayout line_my_caidan;
    TextView textview_username;
    RelativeLayout relativelayout_2;
    RelativeLayout relativelayout_3;
    RelativeLayout relativelayout_4;
    RelativeLayout relativelayout_9;
    RelativeLayout relativelayout_12;
    TextView textview_phone;
    TextView textview_english_name;
    TextView textview_china_name;
    TextView textview_bbxx;
    TextView textview_birtday;
    TextView textview_age;
    TextView textview_addres;
    ImageView image_head;
    RelativeLayout relativelayout_10;
    RelativeLayout relativelayout_8;
    RelativeLayout relativelayout_5;
    RelativeLayout relativelayout_6;
    RelativeLayout relativelayout_11;
    ImageView image_xb;
    /**
     * Shows the sex label that updateMyNew picks from the stored sex value.
     */
    TextView button2;
    /**
     * Second age display, filled from the same stored age value as textview_age.
     */
    TextView text_age;
    //从拍照中获取的图片URI地址
    private Uri imageUri;
    /**
     * Row that opens the edit panel line_mynews; line_back makes it visible again after the course
     * panel is closed.
     */
    LinearLayout line_update_mynews;
    LinearLayout line_mynews;
    RelativeLayout relativelayout_jzxk;
    /**
     * Progress popup shown before the profile, version, hotline and logout requests; each of those
     * requests dismisses it in its callbacks.
     */
    DialogPost dialogPost;

    /**
     * Holds the current name-edit dialog built by showDialog. http_updateMe dismisses it only when
     * it is non-null, because the birthday, address and avatar edits call http_updateMe before any
     * name dialog may exist.
     */
    private AlertDialog dialog = null;
    /**
     * Created empty in addView so that they exist before first use; each show method then replaces
     * its field with a newly built dialog, and the button listeners read that field at click time.
     */
    AlertDialog dialog_out, dialog_phone, dialog_AppUpdate;
    private AlertDialog dialog_sbjc = null;
    /**
     * The three levels for the address picker, filled by getJsonText. options1Items.get(i) is a
     * province name, options2Items.get(i) lists its city names and options3Items.get(i).get(j)
     * lists the county names of city j, so picker indexes apply directly to all three.
     */
    private List<String> options1Items = new ArrayList<>();
    private List<List<String>> options2Items = new ArrayList<>();
    private List<List<List<String>>> options3Items = new ArrayList<>();
    /**
     * 城市
     */
    private String provinceName, cityName, countyName;

    // 待上课程数据
    List<StudentClassList> dskData = new ArrayList<>();
    // 线程
    private Thread thread;
    /**
     * Loop flag for the refresh thread. It is volatile so that the main thread's write in
     * stopThread is seen by the loop without locking.
     */
    volatile boolean running; //是否运行线程


    /**
     * Replaced by a new instance on each successful enter-room response in http_teacher_token.
     */
    VCHelper mVCHelper;

    /**
     * The order matters: initView must fill the widget fields before addView attaches listeners to
     * them. Both run before the version request, so its callback can write to textview_bbxx.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.mainfourfragment, null);
        // Sets the hosting activity's status bar color, so the color applies to the whole activity
        // and not only to this fragment's area.
        StatusBarCompat.setStatusBarColor(getActivity(), Color.parseColor("#00A065"), true);
        initView();//找布局
        addView();//添加控件
        // Fills the version row silently at startup. Unlike http_AppVersion, it shows no progress
        // popup and no version dialog.
        http_AppVersion2();
        return view;
    }

    /**
     * First parses the bundled city list so the address picker has data, then creates the progress
     * popup, wires every click listener and pre-creates the three plain dialogs.
     */
    private void addView() {
        //解析城市数据
        getJsonText();

        // Shared by every request method that calls showPopupWindow; it must exist before any row
        // can be tapped.
        dialogPost = new DialogPost(getActivity());
        relativelayout_jzxk.setOnClickListener(this);
        line_out.setOnClickListener(this);
        line_back.setOnClickListener(this);
        line_update_mynews.setOnClickListener(this);
        relativelayout_2.setOnClickListener(this);
        relativelayout_3.setOnClickListener(this);
        relativelayout_4.setOnClickListener(this);
        relativelayout_9.setOnClickListener(this);
        relativelayout_12.setOnClickListener(this);
        relativelayout_10.setOnClickListener(this);
        relativelayout_8.setOnClickListener(this);
        image_head.setOnClickListener(this);
        relativelayout_5.setOnClickListener(this);
        relativelayout_6.setOnClickListener(this);
        relativelayout_11.setOnClickListener(this);
        // These empty dialogs are only placeholders; showView_Out, showView_Phone and
        // showView_AppUpdate each build a replacement before showing it.
        dialog_out = new AlertDialog.Builder(getActivity()).create();
        dialog_phone = new AlertDialog.Builder(getActivity()).create();
        dialog_AppUpdate = new AlertDialog.Builder(getActivity()).create();
    }

    /**
     * Plain id lookups. Every id must exist in R.layout.mainfourfragment, because addView calls
     * setOnClickListener on most of these fields.
     */
    private void initView() {
        line_jzxk = (LinearLayout) view.findViewById(R.id.line_jzxk);
        listview1 = (ListView) view.findViewById(R.id.listview1);
        line_out = (LinearLayout) view.findViewById(R.id.line_out);
        line_back = (LinearLayout) view.findViewById(R.id.line_back);
        line_my_caidan = (LinearLayout) view.findViewById(R.id.line_my_caidan);
        textview_username = (TextView) view.findViewById(R.id.textview_username);
        relativelayout_2 = (RelativeLayout) view.findViewById(R.id.relativelayout_2);
        relativelayout_3 = (RelativeLayout) view.findViewById(R.id.relativelayout_3);
        relativelayout_4 = (RelativeLayout) view.findViewById(R.id.relativelayout_4);
        relativelayout_9 = (RelativeLayout) view.findViewById(R.id.relativelayout_9);
        relativelayout_12 = (RelativeLayout) view.findViewById(R.id.relativelayout_12);
        textview_phone = (TextView) view.findViewById(R.id.textview_phone);
        textview_english_name = (TextView) view.findViewById(R.id.textview_english_name);
        textview_china_name = (TextView) view.findViewById(R.id.textview_china_name);
        textview_bbxx = (TextView) view.findViewById(R.id.textview_bbxx);
        textview_birtday = (TextView) view.findViewById(R.id.textview_birtday);
        textview_age = (TextView) view.findViewById(R.id.textview_age);
        textview_addres = (TextView) view.findViewById(R.id.textview_addres);
        image_head = (ImageView) view.findViewById(R.id.image_head);
        relativelayout_10 = (RelativeLayout) view.findViewById(R.id.relativelayout_10);
        relativelayout_8 = (RelativeLayout) view.findViewById(R.id.relativelayout_8);
        relativelayout_5 = (RelativeLayout) view.findViewById(R.id.relativelayout_5);
        relativelayout_6 = (RelativeLayout) view.findViewById(R.id.relativelayout_6);
        relativelayout_11 = (RelativeLayout) view.findViewById(R.id.relativelayout_11);
        image_xb = (ImageView) view.findViewById(R.id.image_xb);
        button2 = (TextView) view.findViewById(R.id.button2);
        text_age = (TextView) view.findViewById(R.id.text_age);
        line_update_mynews = (LinearLayout) view.findViewById(R.id.line_update_mynews);
        line_mynews = (LinearLayout) view.findViewById(R.id.line_mynews);
        relativelayout_jzxk = (RelativeLayout) view.findViewById(R.id.relativelayout_jzxk);
    }


    /**
     * Either switches the visible panel by toggling sibling layouts, or starts a request, picker,
     * dialog or activity for the tapped row. Ids without a case reach default and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the menu, edit panel and logout row, shows line_back for returning, then loads
            // the course list into listview1.
            case R.id.relativelayout_jzxk://家长巡课
                //把右下角的变成隐藏
                line_update_mynews.setVisibility(View.GONE);
                line_jzxk.setVisibility(View.VISIBLE);
                line_my_caidan.setVisibility(View.GONE);
                line_mynews.setVisibility(View.GONE);
                line_back.setVisibility(View.VISIBLE);
                line_out.setVisibility(View.GONE);
                http_teacher();
                break;
            // Shows the progress popup first; http_AppVersion dismisses it in both callbacks and
            // opens the version dialog only on code 0.
            case R.id.relativelayout_11://系统升级
                dialogPost.showPopupWindow();
                http_AppVersion();
                break;
            // The hotline number is fetched on every tap and then passed to showView_Phone from
            // the response.
            case R.id.relativelayout_10://客服热线

                dialogPost.showPopupWindow();
                http_lxkf();
                break;
            case R.id.line_out://退出登录
                showView_Out();
                break;
            // Restores the default layout: the menu, logout row and edit row are visible, and the
            // edit and course panels are hidden.
            case R.id.line_back://返回
                line_out.setVisibility(View.VISIBLE);
                line_my_caidan.setVisibility(View.VISIBLE);
                line_mynews.setVisibility(View.GONE);
                line_back.setVisibility(View.GONE);
                line_jzxk.setVisibility(View.GONE);
                line_update_mynews.setVisibility(View.VISIBLE);
                break;
            // Hides the menu and logout row and shows the edit panel and line_back. The line_back
            // case reverses these changes.
            case R.id.line_update_mynews://修改个人信息
                line_out.setVisibility(View.GONE);
                line_my_caidan.setVisibility(View.GONE);
                line_mynews.setVisibility(View.VISIBLE);
                line_back.setVisibility(View.VISIBLE);
                break;

            // Opens SetImageTool2's chooser. onActivityResult handles the results that arrive
            // under the two ContentUtils photo request codes.
            case R.id.image_head://更换头像
                SetImageTool2.getSetImageTool().showPop_two(getActivity());
                break;
            case R.id.relativelayout_2://更改密码
                startActivity(new Intent(getActivity(), PassActivity.class));
                break;
            // Tag 1 makes showDialog use the English-name layout and JSON key; tag 2 below takes
            // its other branch for the Chinese name.
            case R.id.relativelayout_3://英文名
                showDialog(1);
                break;
            case R.id.relativelayout_4://中文名
                showDialog(2);
                break;
            case R.id.relativelayout_5://性别
                Dialog_dy();
                break;
            case R.id.relativelayout_6://生日
                createTime();
                break;
            case R.id.relativelayout_8://地址
                ToastDz();
                break;
            case R.id.relativelayout_9://设备检测
                startActivity(new Intent(getActivity(), SbjcActivity.class));
                break;

            default:
                break;
        }
    }


    /**
     * Builds a name-edit dialog. Tag 1 inflates dialog_diy18 and sends en_name; any other tag
     * inflates dialog_diy19 and sends ch_name. Both layouts must contain edit_nickname, image_gb
     * and button1.
     */
    @TargetApi(21)
    private void showDialog(int tag) {
        View view2 = null;
        if (tag == 1) {
            view2 = getLayoutInflater().from(getActivity()).inflate(R.layout.dialog_diy18, null, false);
        } else {
            view2 = getLayoutInflater().from(getActivity()).inflate(R.layout.dialog_diy19, null, false);
        }
        // A new dialog is created on each call and stored in the field, so the close button and
        // http_updateMe act on the latest one.
        dialog = new AlertDialog.Builder(getActivity()).create();
        // The dialog is shown before its window is customized, because an AlertDialog sets up its
        // own window content when first shown; a content view set earlier would be replaced.
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 主要是把背景设置为透明
        dialog.setCancelable(true);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for the EditText inside
        // this custom window content.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); //获取dialog当前的布局参数
        // The width is a fixed 800 pixels on every screen density; the height follows the content.
        params.width = 800;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        window.setContentView(view2);

        EditText edit_nickname = (EditText) view2.findViewById(R.id.edit_nickname);//昵称

        ImageView image_gb = (ImageView) view2.findViewById(R.id.image_gb);//关闭
        image_gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button button1 = (Button) view2.findViewById(R.id.button1);//确定
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or whitespace-only input is rejected with a toast and sends nothing.
                // Otherwise the trimmed text is used: an input of "  Tom " becomes
                // {"en_name":"Tom"} for tag 1.
                if (edit_nickname.getText().toString().trim().length() > 0) {
                    dialogPost.showPopupWindow();
                    //进行修改更新
                    if (tag == 1) {
                        HashMap map = new HashMap();
                        map.put("en_name", edit_nickname.getText().toString().trim());
                        String upJson = new Gson().toJson(map);
                        // The tag and trimmed name are passed on so that the success callback
                        // stores the same value under the matching preference key.
                        http_updateMe(upJson, 1, edit_nickname.getText().toString().trim());
                    } else {
                        HashMap map = new HashMap();
                        map.put("ch_name", edit_nickname.getText().toString().trim());
                        String upJson = new Gson().toJson(map);
                        http_updateMe(upJson, 2, edit_nickname.getText().toString().trim());
                    }
                } else {
                    Toast.makeText(getActivity(), "请输入昵称", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();

    }

    /**
     * 拍照或选图后回调获取图片数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches decode the image, correct its rotation, show it circle-cropped in
        // image_head straight away, then upload it as Base64 through http_head. A failure in
        // either branch ends in a retry toast.
        super.onActivityResult(requestCode, resultCode, data);
        /*拍照的时候*/
        if (requestCode == ContentUtils.TAG_PHOTO_ONE) {
            // The capture Uri is read back from SetImageTool2 rather than from data. A cancelled
            // result or a missing Uri shows the retry toast and uploads nothing.
            imageUri = SetImageTool2.getSetImageTool().getImageUri();
            if (imageUri != null && resultCode != Activity.RESULT_CANCELED) {
                String imgUrl = imageUri.getPath();//拿到拍照后的文件路径
                // Decoded directly from imageUri.getPath(), so the capture Uri must point to a
                // real file path; getOptions supplies the decode options for that same path.
                Bitmap bitmap = BitmapFactory.decodeFile(imgUrl, SetImageTool2.getSetImageTool().getOptions(imageUri.getPath()));//拿到bitmap图片已经进行很好的压缩
                // The rotation read from the file is applied before display and upload, so the
                // shown and uploaded image share the same orientation.
                int degree = SetImageTool2.getSetImageTool().readPictureDegree(imageUri.getPath());
                Bitmap bitmaprotet = SetImageTool2.getSetImageTool().rotaingImageView(degree, bitmap);

                RequestOptions options1 = RequestOptions.circleCropTransform();

                Glide.with(this)
                        .load(bitmaprotet)
                        .apply(options1)
                        .into(image_head);

                // The Base64 text is built from the rotated bitmap that is already on screen.
                String toBase64 = ImageTool.bitmapToBase64(bitmaprotet);
                http_head(toBase64, bitmaprotet);
            } else {
                Toast.makeText(getActivity(), "请重试", Toast.LENGTH_SHORT).show();

            }
        }

        /*从相册选图*/
        if (requestCode == ContentUtils.TAG_PHOTO_ONE_ALBUM) {
            // Any failure in reading, decoding or EXIF parsing falls into the catch below and
            // shows the retry toast. This includes a null data Intent, which makes data.getData()
            // throw.
            try {
                //获取图片的图片名称和数据
                Uri uri = data.getData();
                // On two specific device brands a fixed 90-degree turn is applied to the displayed
                // image instead of reading EXIF; every other device reads the angle from the image
                // itself.
                if (SystemUtil.getDeviceBrand().equals("samsung") || SystemUtil.getDeviceBrand().equals("Xiaomi")) {
                    Bitmap bitmap2 = ImageTool.getBitmapFormUri(getActivity(), uri);
                    Bitmap bitmap = ImageTool.rotaingImageView(90, bitmap2);

                    RequestOptions options1 = RequestOptions.circleCropTransform();

                    Glide.with(this)
                            .load(bitmap)
                            .apply(options1)
                            .into(image_head);

                    String toBase64 = ImageTool.bitmapToBase64(bitmap);
                    http_head(toBase64, bitmap2);
                } else {
                    Bitmap bitmap2 = ImageTool.getBitmapFormUri(getActivity(), uri);
                    // A second stream is opened only for ExifInterface and closed as soon as the
                    // angle has been read.
                    InputStream picture = getActivity().getContentResolver().openInputStream(uri);
                    // getRotationDegrees returns 0, 90, 180 or 270. For example, an image tagged
                    // as rotated 90 degrees yields 90, and rotaingImageView then turns the bitmap
                    // by that amount.
                    int degree = new ExifInterface(picture).getRotationDegrees();
                    picture.close();
                    Bitmap bitmaprotet = SetImageTool2.getSetImageTool().rotaingImageView(degree, bitmap2);
                    RequestOptions options1 = RequestOptions.circleCropTransform();

                    Glide.with(this)
                            .load(bitmaprotet)
                            .apply(options1)
                            .into(image_head);
                    String toBase64 = ImageTool.bitmapToBase64(bitmaprotet);
                    http_head(toBase64, bitmaprotet);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "请重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 修改头像
     */
    public void http_head(String fileBase64, Bitmap bitmaprotet) {
        //时间戳
        String times = CommonUtils.dateToStamp();
        // Sends the avatar as a form field holding a data URI: the Base64 text prefixed with a PNG
        // data header. The timestamp and the sign are sent alongside it, and the sign is computed
        // by CommonUtils.stringToMD5 over that timestamp and a fixed suffix.
        String url = AppConfig.URL + "app/users/uploadHeadByBase64";
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token", ""))
                .addParams("opt", "single")
                .addParams("type", "head_img")
                .addParams("uploadfiles", "data:image/png;base64," + fileBase64)
                .addParams("timestamp", times)
                .addParams("sign", CommonUtils.stringToMD5(times + "mglapp"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("德玛西亚修改头像", "错误" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("德玛西亚修改头像", "成功" + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Code 4001 calls CommonUtils.outApp. The next check still runs, and
                            // because 4001 is not 0 it also shows the msg toast.
                            if (jsonObject.getString("code").equals("4001")) {
                                CommonUtils.outApp(getActivity());
                            }
                            // On success the returned URL is stored under header and then sent to
                            // updateInfo with tag 5. No tag branch in http_updateMe matches 5, so
                            // there only updateMyNew runs, which reloads the avatar from the
                            // stored URL.
                            if (jsonObject.getString("code").equals("0")) {
                                //存储获取的数据
                                SharedPreferences.Editor editor = MyApplication.sharedPreferences.edit();
                                editor.putString("header", jsonObject.getJSONObject("data").getString("url"));
                                editor.commit();

                                HashMap map = new HashMap();
                                map.put("header", jsonObject.getJSONObject("data").getString("url"));
                                String upJson = new Gson().toJson(map);
                                http_updateMe(upJson, 5, "");

                            } else {
                                Toast.makeText(getActivity(), jsonObject.getString("msg") + "", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });


    }

    /**
     * 更新用户信息
     */
    public void http_updateMe(String up_json, int tag, String names) {
        //时间戳
        String times = CommonUtils.dateToStamp();
        // Generic profile update. up_json is a JSON object of the changed fields, sent as
        // update_data for the stored user id. On success, tag selects which preference keys are
        // written: 1 en_name, 2 ch_name, 3 birthday and age, 4 province, city and district, any
        // other value none. names carries the value for tags 1 and 2.
        String url = AppConfig.URL + "app/users/updateInfo";
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token", ""))
                .addParams("timestamp", times)
                .addParams("sign", CommonUtils.stringToMD5(times + "mglapp"))
                .addParams("id", MyApplication.sharedPreferences.getString("id", ""))
                .addParams("update_data", up_json)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("德玛西亚修改个人信息", "错误" + e.getMessage());
                        // Both popups close on error as well as on success; on error no preference
                        // is changed.
                        dialogPost.dismiss();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("德玛西亚修改个人信息", "成功" + response);
                        dialogPost.dismiss();
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("4001")) {
                                CommonUtils.outApp(getActivity());
                            }
                            // Preferences are written only on code 0, so a rejected update leaves
                            // the stored profile untouched.
                            if (jsonObject.getString("code").equals("0")) {
                                if (tag == 1) {
                                    //存储获取的数据
                                    SharedPreferences.Editor editor = MyApplication.sharedPreferences.edit();
                                    editor.putString("en_name", names);
                                    editor.commit();
                                } else if (tag == 2) {
                                    //存储获取的数据
                                    SharedPreferences.Editor editor = MyApplication.sharedPreferences.edit();
                                    editor.putString("ch_name", names);
                                    editor.commit();
                                } else if (tag == 3) {
                                    //存储获取的数据
                                    SharedPreferences.Editor editor = MyApplication.sharedPreferences.edit();
                                    // Tag 3 reads the birthday back from textview_birtday, which
                                    // createTime set before sending, so it depends on that view
                                    // still holding the picked date.
                                    editor.putString("birthday", textview_birtday.getText().toString().trim());
                                    // Age is counted in whole calendar years: the current year
                                    // minus the first four characters of the birthday text. A
                                    // birthday in year Y read in year Y+6 stores 6, even if that
                                    // year's birthday has not yet passed.
                                    editor.putString("age", (Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(textview_birtday.getText().toString().trim().substring(0, 4))) + "");
                                    editor.commit();
                                } else if (tag == 4) {
                                    //存储获取的数据
                                    SharedPreferences.Editor editor = MyApplication.sharedPreferences.edit();
                                    // These are the fields set by ToastDz's picker callback just
                                    // before it sent the request.
                                    editor.putString("province", provinceName);
                                    editor.putString("city", cityName);
                                    editor.putString("district", countyName);
                                    editor.commit();
                                }
                                // Redraws every profile view from the preferences just written, so
                                // the screen reflects what the server accepted.
                                updateMyNew();
                            } else {
                                Toast.makeText(getActivity(), jsonObject.getString("msg") + "", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });


    }

    /**
     * 更新数据
     */

    private void updateMyNew() {
        // Copies the stored profile from MyApplication.sharedPreferences into every profile view.
        // It reads phone, sex and header with a null default and calls methods on the result, so
        // these three keys must already be stored whenever this runs.
        if (MyApplication.sharedPreferences.getString("phone", null).length() > 0) {
            textview_phone.setText(MyApplication.sharedPreferences.getString("phone", null));
        } else {
            textview_phone.setText("无");
        }
        textview_english_name.setText(MyApplication.sharedPreferences.getString("en_name", null));
        textview_china_name.setText(MyApplication.sharedPreferences.getString("ch_name", null));
        // The header username row shows the Chinese name, so a tag 2 edit updates two views.
        textview_username.setText(MyApplication.sharedPreferences.getString("ch_name", null));
        // A stored sex of "1" shows the male icon and label; any other value, including the "2"
        // sent by the sex picker, shows the female ones.
        if (MyApplication.sharedPreferences.getString("sex", null).equals("1")) {
            image_xb.setBackgroundResource(R.mipmap.nan);
            button2.setText("男宝宝");
        } else {
            image_xb.setBackgroundResource(R.mipmap.nv);
            button2.setText("女宝宝");
        }
        textview_birtday.setText(MyApplication.sharedPreferences.getString("birthday", null));
        textview_age.setText(MyApplication.sharedPreferences.getString("age", null));
        text_age.setText(MyApplication.sharedPreferences.getString("age", null));
        // Missing keys appear as the text null. For example, a stored province with no city or
        // district shows as "province-null-null".
        textview_addres.setText(MyApplication.sharedPreferences.getString("province", null)
                + "-" + MyApplication.sharedPreferences.getString("city", null)
                + "-" + MyApplication.sharedPreferences.getString("district", null));
        // An empty header shows the bundled default picture. Both paths load circle-cropped with
        // Glide.
        if (MyApplication.sharedPreferences.getString("header", null).length() > 0) {
            //让头像变成圆角
            RequestOptions options1 = RequestOptions.circleCropTransform();

            Glide.with(MainFourFragment.this)
                    .load(MyApplication.sharedPreferences.getString("header", null))
                    .apply(options1)
                    .into(image_head);
        } else {
            //让头像变成圆角
            RequestOptions options1 = RequestOptions.circleCropTransform();

            Glide.with(MainFourFragment.this)
                    .load(R.mipmap.student)
                    .apply(options1)
                    .into(image_head);
        }
    }

    /**
     * Runs each time the fragment becomes visible, so the views are re-read from the stored
     * preferences at that point.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (dialog_sbjc != null) {
            dialog_sbjc.dismiss();
        }
        updateMyNew();
    }

    /**
     * Stops the refresh thread so that it no longer posts messages which rebuild an adapter for a
     * destroyed view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopThread();
    }


    /**
     * 地址选择器
     */

    private void ToastDz() {
        // Opens the picker only once getJsonText has filled the province list. Since parsing runs
        // synchronously in addView, an empty list here means parsing failed, and the user gets a
        // tap-again toast instead.
        if (options1Items.size() > 0) {
            OptionsPickerView pvOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    provinceName = options1Items.get(options1);
                    // The three picker indexes are applied to the nested lists in order: city j of
                    // province i is options2Items.get(i).get(j), and its county k is
                    // options3Items.get(i).get(j).get(k).
                    cityName = options2Items.get(options1).get(options2);
                    countyName = options3Items.get(options1).get(options2).get(options3);
                    // The address text is shown before the server answers. On success,
                    // http_updateMe stores the three names and updateMyNew writes the same text
                    // again.
                    textview_addres.setText(provinceName + "-" + cityName + "-" + countyName);

                    dialogPost.showPopupWindow();

                    //进行修改更新
                    HashMap map = new HashMap();
                    map.put("province", provinceName);
                    map.put("city", cityName);
                    map.put("district", countyName);
                    String upJson = new Gson().toJson(map);
                    // Tag 4 makes the success callback store the three name fields set just above.
                    http_updateMe(upJson, 4, "");
                }
            })

                    .setTitleText("城市选择")
                    .setDividerColor(Color.BLACK)
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20)
                    .setOutSideCancelable(false)
                    .build();

            // The three lists are given together, so the picker's second and third columns follow
            // the selection in the first.
            pvOptions.setPicker(options1Items, options2Items, options3Items);
            pvOptions.show();

        } else {
            Toast.makeText(getActivity(), "数据加载中,请重新点击!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 选择出生日期
     */
    private void createTime() {


        // Opens a date-only picker that starts at today. The chosen date is displayed, then sent
        // with a derived age as a tag 3 update.
        TimePickerView pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The yyyy-MM-dd pattern keeps the year in the first four characters, which both
                // age calculations rely on.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                textview_birtday.setText(simpleDateFormat.format(date));
                dialogPost.showPopupWindow();

                //进行修改更新
                HashMap map = new HashMap();
                map.put("birthday", simpleDateFormat.format(date).toString());
                // Age is computed from the text just set on textview_birtday, so it uses the same
                // year as the birthday being sent.
                map.put("age", (Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(textview_birtday.getText().toString().trim().substring(0, 4))) + "");
                String upJson = new Gson().toJson(map);
                http_updateMe(upJson, 3, "");
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("完成")//确认按钮文字
                .setContentSize(18)
                .setTitleSize(20)
                .setTitleText("选择时间")
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();

        // Starts the wheels at the current date; with isCyclic(true) the wheels wrap around at
        // their ends.
        pvTime.setDate(Calendar.getInstance());//弹出选择器时设为当前时间
        pvTime.show();
    }


    /**
     * 解析城市JSON数据
     */
    private void getJsonText() {
        // Builds the three picker levels from the bundled city.txt asset. Only a top-level code of
        // "1" is accepted, and each path data[i].cityList[j].countyList[k] supplies one name. A
        // JSON error stops the loop at that point but keeps the provinces already added.
        try {
            //获取assets资源管理器
            InputStream inputStream = getActivity().getAssets().open("city.txt");
            //通过管理器打开文件并读取
            System.out.println("解析的内容+" + inputStream.toString());
            // The whole asset is read into memory before parsing.
            String pro = readText(inputStream);
            try {
                JSONObject jsonObj = new JSONObject(pro);
                if (jsonObj.getString("code").equals("1")) {
                    //解析出省
                    JSONArray jsonArray = jsonObj.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String provinceName = jsonArray.getJSONObject(i).getString("name");
                        String provinceId = jsonArray.getJSONObject(i).getString("id");
                        //解析出市
                        JSONArray city = jsonArray.getJSONObject(i).getJSONArray("cityList");
                        List<String> cityName = new ArrayList<>();
                        List<String> cityId = new ArrayList<>();
                        /*三级联动开始*/
                        List<List<String>> provinceList = new ArrayList<>();
                        List<List<String>> provinceList2 = new ArrayList<>();
                        // For each city, its county names are gathered into one list that becomes
                        // one entry of the province's third-level list.
                        for (int s = 0; s < city.length(); s++) {
                            /*三级联动开始*/
                            List<String> proName = new ArrayList<>();
                            List<String> proId = new ArrayList<>();
                            //解析出区
                            JSONArray county = city.getJSONObject(s).getJSONArray("countyList");
                            for (int j = 0; j < county.length(); j++) {
                                proName.add(county.getJSONObject(j).getString("name"));
                                proId.add(county.getJSONObject(j).getString("id"));
                            }
                            provinceList.add(proName);
                            provinceList2.add(proId);
                            /*三级联动结束*/
                            cityName.add(city.getJSONObject(s).getString("name"));
                            cityId.add(city.getJSONObject(s).getString("id"));
                        }
                        options3Items.add(provinceList);
                        options2Items.add(cityName);
                        // The three lists are appended only at the end of a province, after both
                        // inner loops finish, so a failure inside a province leaves them all the
                        // same length.
                        options1Items.add(provinceName);

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.e("解析的内容出错", e.toString());
        }
    }

    /*读取城市数据文本*/
    private String readText(InputStream inputStream)
            throws Exception {
        // Reads the stream as UTF-8 line by line and rejoins the lines with "\n", so every line,
        // including the last, ends with a newline; an empty stream yields an empty string. Closing
        // the reader also closes the asset stream.
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream,
                "UTF-8");
        BufferedReader bufReader = new BufferedReader(inputStreamReader);
        String line = "";
        StringBuffer result = new StringBuffer("");
        while ((line = bufReader.readLine()) != null)
            result.append(line).append("\n");
        bufReader.close();
        return result.toString();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * 退出登录
     */
    public void showView_Out() {
        // Builds a new confirmation dialog on each call and stores it in dialog_out, so the two
        // button listeners, which read the field when clicked, dismiss this instance.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.dialog_out, null);
        TextView textview_no = (TextView) view.findViewById(R.id.textview_no);
        TextView textview_yes = (TextView) view.findViewById(R.id.textview_yes);

        textview_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_out.dismiss();
            }
        });
        textview_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //存储获取的数据
                SharedPreferences.Editor editor2 = MyApplication.sharedPreferences2.edit();
                // Resets csh_gg in MyApplication.sharedPreferences2 before the logout request is
                // sent.
                editor2.putString("csh_gg", "");
                editor2.commit();

                dialog_out.dismiss();
                dialogPost.showPopupWindow();
                http_out();
                // Ends the analytics user profile right away, without waiting for the server's
                // reply.
                MobclickAgent.onProfileSignOff();
            }
        });

        builder.setView(view);
        builder.setCancelable(true);
        dialog_out = builder.create();
        dialog_out.show();
    }

    /**
     * 客服电话
     */
    public void showView_Phone(String phone) {
        // Shows the hotline number. On confirm it opens the dialer through ACTION_DIAL, which
        // fills in the number without placing the call, so no call permission is needed.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.dialog_phone, null);
        TextView textview_no = (TextView) view.findViewById(R.id.textview_no);
        TextView textview_yes = (TextView) view.findViewById(R.id.textview_yes);
        TextView textview_kfdh = (TextView) view.findViewById(R.id.textview_kfdh);
        textview_kfdh.setText("客服电话:" + phone);
        textview_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog_phone.dismiss();
            }
        });
        textview_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_phone.dismiss();
                //拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The number from the server is used as is after the tel: scheme.
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                startActivity(intent);
            }
        });

        builder.setView(view);
        builder.setCancelable(true);
        dialog_phone = builder.create();
        dialog_phone.show();
    }

    /**
     * 版本检测查询
     */
    public void http_AppVersion() {
        //时间戳
        String times = CommonUtils.dateToStamp();
        // Sends the timestamp and sign as a JSON body rather than as form fields. On code 0 it
        // shows the server's version both in a dialog and in the version row.
        HashMap map = new HashMap();
        map.put("timestamp", times);
        map.put("sign", CommonUtils.stringToMD5(times + "mglapp"));
        String upJson = new Gson().toJson(map);
        String url = AppConfig.URL + "app/setting/getVersionInfo";

        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token", ""))
                .content(upJson)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("德玛西亚版本检测", "错误" + e.getMessage());
                        dialogPost.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("德玛西亚版本检测", "成功" + response);
                        // The progress popup is dismissed before parsing, so it also closes when
                        // the response is not valid JSON.
                        dialogPost.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("4001")) {
                                CommonUtils.outApp(getActivity());
                            }
                            if (jsonObject.getString("code").equals("0")) {
                                showView_AppUpdate(jsonObject.getJSONObject("data").getString("version"));
                                textview_bbxx.setText(jsonObject.getJSONObject("data").getString("version"));
                            } else {
                                Toast.makeText(getActivity(), jsonObject.getString("msg") + "", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 版本检测查询
     */
    public void http_AppVersion2() {
        //时间戳
        String times = CommonUtils.dateToStamp();
        // Sends the same request as http_AppVersion, but without the progress popup, logging, 4001
        // handling or dialog. Errors are ignored, and only a non-zero code shows the msg toast.
        HashMap map = new HashMap();
        map.put("timestamp", times);
        map.put("sign", CommonUtils.stringToMD5(times + "mglapp"));
        String upJson = new Gson().toJson(map);
        String url = AppConfig.URL + "app/setting/getVersionInfo";

        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token", ""))
                .content(upJson)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("0")) {

                                textview_bbxx.setText(jsonObject.getJSONObject("data").getString("version"));
                            } else {
                                Toast.makeText(getActivity(), jsonObject.getString("msg") + "", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }


    /**
     * 客服热线
     */
    public void http_lxkf() {
        //时间戳
        String times = CommonUtils.dateToStamp();
        // The phone dialog opens for any response that has data.value, without checking the code.
        // If the field is missing, a JSONException is caught and no dialog appears.
        HashMap map = new HashMap();
        map.put("timestamp", times);
        map.put("sign", CommonUtils.stringToMD5(times + "mglapp"));
        String upJson = new Gson().toJson(map);
        String url = AppConfig.URL + "app/setting/getServicePhone";

        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token", ""))
                .content(upJson)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("德玛西亚客服电话", "错误" + e.getMessage());
                        dialogPost.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("德玛西亚客服电话", "成功" + response);
                        dialogPost.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("4001")) {
                                CommonUtils.outApp(getActivity());
                            }
                            showView_Phone(jsonObject.getJSONObject("data").getString("value"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }


    /**
     * Shows the version string in a dialog whose two buttons both just close it. The dialog is
     * rebuilt on each call and stored in dialog_AppUpdate for those listeners.
     */
    public void showView_AppUpdate(String version) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.dialog_app_update, null);
        TextView textview_no = (TextView) view.findViewById(R.id.textview_no);
        TextView textview_yes = (TextView) view.findViewById(R.id.textview_yes);
        TextView textview_kfdh = (TextView) view.findViewById(R.id.textview_kfdh);
        textview_kfdh.setText("当前版本:" + version);
        textview_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_AppUpdate.dismiss();
            }
        });
        textview_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_AppUpdate.dismiss();
            }
        });

        builder.setView(view);
        builder.setCancelable(true);
        dialog_AppUpdate = builder.create();
        dialog_AppUpdate.show();
    }

    /**
     * 性别修改
     */
    private void Dialog_dy() {
        // Picker position 0 sends sex "1" and any other position sends "2", which matches the "1"
        // check in updateMyNew.
        List<String> optionsItems = new ArrayList<>();
        optionsItems.add("男");
        optionsItems.add("女");
        com.bigkoo.pickerview.OptionsPickerView pvOptions = new com.bigkoo.pickerview.OptionsPickerView
                .Builder(getActivity(), new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (options1 == 0) {
                    http_updateMe("1");
                } else {
                    http_updateMe("2");
                }
            }
        }).build();
        pvOptions.setPicker(optionsItems);
        pvOptions.show();
    }


    /**
     * 更新性别
     */
    public void http_updateMe(String Sex) {


        // Overload for the sex field. It builds {"sex": Sex} itself, and on code 0 stores the same
        // value under sex and refreshes the views.
        HashMap map = new HashMap();
        map.put("sex", Sex);
        String upJson = new Gson().toJson(map);
        //时间戳
        String times = CommonUtils.dateToStamp();
        String url = AppConfig.URL + "app/users/updateInfo";

        OkHttpUtils
                .post()
                .url(url)
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token", ""))
                .addParams("timestamp", times)
                .addParams("sign", CommonUtils.stringToMD5(times + "mglapp"))
                .addParams("id", MyApplication.sharedPreferences.getString("id", ""))
                .addParams("update_data", upJson)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("德玛西亚修改个人信息", "错误" + e.getMessage());
                        dialogPost.dismiss();

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("德玛西亚修改个人信息", "成功" + response);
                        dialogPost.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("4001")) {
                                CommonUtils.outApp(getActivity());
                            }
                            if (jsonObject.getString("code").equals("0")) {
                                //存储获取的数据
                                SharedPreferences.Editor editor = MyApplication.sharedPreferences.edit();
                                // This is the value updateMyNew compares against "1".
                                editor.putString("sex", Sex);
                                editor.commit();

                                updateMyNew();
                            } else {
                                Toast.makeText(getActivity(), jsonObject.getString("msg") + "", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });


    }


    /**
     * 注销登录
     */
    public void http_out() {
        //时间戳
        String times = CommonUtils.dateToStamp();
        // After any parseable response, whatever its code, the main preferences are cleared,
        // LoginActivity is opened and the host activity is finished; a non-zero code also shows
        // the msg toast. Only a network error or an unparseable response skips these steps.
        HashMap map = new HashMap();
        map.put("timestamp", times);
        map.put("sign", CommonUtils.stringToMD5(times + "mglapp"));
        String upJson = new Gson().toJson(map);
        String url = AppConfig.URL + "app/users/logout";

        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token", ""))
                .content(upJson)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("德玛西亚退出登录", "错误" + e.getMessage());
                        dialogPost.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("德玛西亚退出登录", "成功" + response);
                        dialogPost.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("0")) {
                                MyApplication.sharedPreferences.edit().clear().commit();
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                                getActivity().finish();
                            } else {
                                MyApplication.sharedPreferences.edit().clear().commit();
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                                getActivity().finish();
                                Toast.makeText(getActivity(), jsonObject.getString("msg") + "", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 获取展示课程信息
     */
    public void http_teacher() {
        //环形
        openZz();
        // openZz and closeZz are inherited from BaseFragment and bracket the request. The JSON
        // body carries only the sign, and data in the reply is either a single course object or
        // short enough to count as empty.
        HashMap map = new HashMap();
        //时间戳
        String times = CommonUtils.dateToStamp();
        map.put("sign", CommonUtils.stringToMD5(times + "mglapp"));
        String upJson = new Gson().toJson(map);
        String url = AppConfig.URL + "app/classes/recentCourse";

        OkHttpUtils.postString()
                .url(url)
                .content(upJson)
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token", null))
                .addHeader("content-type", "application/json")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("德玛西亚获取你有课列表", "错误" + e.getMessage());
                closeZz();
            }

            @Override
            public void onResponse(String response) {
                Log.e("首页德玛西亚获取你有课列表今日数据", "成功" + response);
                closeZz();
                // Cleared on every response, including non-zero codes, so an old course does not
                // stay listed after a reload.
                dskData.clear();
                try {
                    JSONObject response_object = new JSONObject(response);
                    if (response_object.getString("code").equals("0")) {

                        //判断是否有课程数据
                        if (response_object.getString("data").length() > 5) {
                            StudentClassList studentClassList = JSON.parseObject(response_object.getJSONObject("data").toString(), StudentClassList.class);
                            dskData.add(studentClassList);
                        }


                        // The adapter is set even when there is no course, so that the empty
                        // layout shows (getCount returns 1). The refresh thread starts only when a
                        // course exists.
                        listview1.setAdapter(new MyAdapter_dskc());
                        listview1.setVisibility(View.VISIBLE);
                        if (dskData.size() > 0) {
                            startThread();
                        }
                    } else {
                        listview1.setAdapter(new MyAdapter_dskc());
                        listview1.setVisibility(View.VISIBLE);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears the flag and interrupts the sleep, so the loop exits in its current pass. Calling it
     * when no thread exists does nothing.
     */
    private void stopThread() {
        if (thread != null) {
            running = false;
            thread.interrupt();
            thread = null;
        }
    }

    // 每秒刷新一次课程列表的线程
    private void startThread() {
        // Stops any earlier thread first, so only one refresher posts to mHandler. The loop then
        // sends message 0 about every 1000 ms until running is cleared or the thread is
        // interrupted.
        stopThread();
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        Thread.sleep(1000);
                        Message message = new Message();
                        message.what = 0;
                        mHandler.sendMessage(message);

                    } catch (InterruptedException e) {
                        // An interrupt during the sleep ends the loop at once, instead of waiting
                        // for the next flag check.
                        e.printStackTrace();
                        break;
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so handleMessage runs on
     * that thread and can touch listview1. Rebuilding the adapter on each tick redraws the
     * countdown text in the row.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                listview1.setAdapter(new MyAdapter_dskc());
                // Once the list is empty, the thread is stopped so that no further ticks arrive.
                if (dskData.size() <= 0) {
                    stopThread();
                }
            }

        }
    };
    /**
     * 适配
     */
    class MyAdapter_dskc extends BaseAdapter {

        /**
         * Returns 1 when dskData is empty, so getView can show the no-course layout; otherwise one
         * row per course. http_teacher adds at most one course, so the count is never more than
         * one.
         */
        @Override
        public int getCount() {
            return dskData.size() > 0 ? dskData.size() : 1;
        }

        @Override
        public Object getItem(int position) {
            // Rows are built directly from dskData by position, so no item object or stable id is
            // needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates a new row on every call and chooses its mode from the course start time:
         * started (tage 1), upcoming (tage 2) or no course (tage 3). Each mode uses its own
         * layout.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // 加载数据
            if (dskData.size() > 0) {
                //判断当前是否开课
                if (CommonUtils.isAfterTime(dskData.get(position).getStart_time())) {
                    view = View.inflate(getActivity(), R.layout.main_new_include_dskc2, null);
                } else {
                    view = View.inflate(getActivity(), R.layout.main_new_include_dskc1, null);
                }
            } else {
                view = View.inflate(getActivity(), R.layout.include_dskc3, null);
            }

            int tage;

            if (dskData.size() > 0) {
                //还有课
                if (CommonUtils.isAfterTime(dskData.get(position).getStart_time())) {
                    //已经开课了
                    tage = 1;
                } else {
                    //下一堂课
                    tage = 2;
                }
            } else {
                //本周没有课
                tage = 3;
            }
            if (tage == 2) {
                //下一堂课

                ImageView image_tearch_head = (ImageView) view.findViewById(R.id.image_tearch_head);//老师头像
                TextView textview_teacher_name = (TextView) view.findViewById(R.id.textview_teacher_name);//老师名字
                TextView textview_sksj = (TextView) view.findViewById(R.id.textview_sksj);//上课时间
                TextView textview_className = (TextView) view.findViewById(R.id.textview_className);//课程名称
                TextView textview_jjsk_time = (TextView) view.findViewById(R.id.textview_jjsk_time);//距开课时间
                RelativeLayout relativelayout_open_class = (RelativeLayout) view.findViewById(R.id.relativelayout_open_class);//进入教室
                TextView textview1 = (TextView) view.findViewById(R.id.textview1);
                TextView textview2 = (TextView) view.findViewById(R.id.textview2);
                ImageView image_tubiao = (ImageView) view.findViewById(R.id.image_tubiao);
                // In the upcoming layout the button text is fixed and the second caption is
                // hidden.
                textview1.setText("家长进入巡课");
                textview2.setVisibility(View.GONE);

                // An empty avatar URL falls back to the bundled teacher picture; both paths load
                // circle-cropped.
                if (dskData.get(position).getTeacher().getAvatar().length() > 0) {
                    RequestOptions options1 = RequestOptions.circleCropTransform();

                    Glide.with(getActivity())
                            .load(dskData.get(position).getTeacher().getAvatar())
                            .apply(options1)
                            .into(image_tearch_head);
                } else {
                    RequestOptions options1 = RequestOptions.circleCropTransform();

                    Glide.with(getActivity())
                            .load(R.mipmap.tearch)
                            .apply(options1)
                            .into(image_tearch_head);
                }

                textview_teacher_name.setText(dskData.get(position).getTeacher().getName());
                // The start and end times are read by fixed character positions, so they must
                // follow the yyyy-MM-dd HH:mm layout. For example, a start at 09:30 and an end at
                // 10:15 display as MM-dd(weekday) 09:30-10:15, with the weekday computed by
                // CommonUtils.CalculateWeekDay from the year, month and day substrings.
                textview_sksj.setText(dskData.get(position).getStart_time().substring(5, 10) + "(" + CommonUtils.CalculateWeekDay(
                        Integer.parseInt(dskData.get(position).getStart_time().substring(0, 4)),//年
                        Integer.parseInt(dskData.get(position).getStart_time().substring(5, 7)),//月
                        Integer.parseInt(dskData.get(position).getStart_time().substring(8, 10))//日
                ) + ") " + dskData.get(position).getStart_time().substring(11, 16)
                        + "-" + dskData.get(position).getEnd_time().substring(11, 16));
                textview_className.setText(dskData.get(position).getCourse().getName());
                if (tage == 1) {
                    textview_jjsk_time.setText("开课了：" + CommonUtils.getDatePoor4(dskData.get(position).getStart_time()));
                } else {
                    textview_jjsk_time.setText("距开课：" + CommonUtils.getDatePoor4(dskData.get(position).getStart_time()));
                }


                // getDatePoor2 must return an integer string. Below 10, the row switches to the
                // ready colors and icon, and the enter button uses the same threshold to choose
                // between entering the room and showing the showXk hint.
                if (Integer.parseInt(CommonUtils.getDatePoor2(dskData.get(position).getStart_time())) < 10) {
                    textview_jjsk_time.setTextColor(Color.parseColor("#009F64"));
                    textview1.setBackgroundResource(R.drawable.yj_button);
                    image_tubiao.setBackgroundResource(R.mipmap.yjkk);
                }
                relativelayout_open_class.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Integer.parseInt(CommonUtils.getDatePoor2(dskData.get(position).getStart_time())) < 10) {
                            // Uses dskData.get(0). http_teacher adds at most one course, so this
                            // is the same course as the row at position.
                            String class_id = dskData.get(0).getId() + "";//课程id
                            String nykTokenNew = MyApplication.sharedPreferences.getString("nykToken", null);
                            http_teacher_token(class_id, nykTokenNew);
                        } else {
                            showXk();
                        }
                    }
                });

            } else if (tage == 1) {

                //已经开课了
                ImageView image_tearch_head = (ImageView) view.findViewById(R.id.image_tearch_head);//老师头像
                TextView textview_teacher_name = (TextView) view.findViewById(R.id.textview_teacher_name);//老师名字
                TextView textview_sksj = (TextView) view.findViewById(R.id.textview_sksj);//上课时间
                TextView textview_className = (TextView) view.findViewById(R.id.textview_className);//课程名称
                TextView textview_jjsk_time = (TextView) view.findViewById(R.id.textview_jjsk_time);//已开课时间
                RelativeLayout relativelayout_open_class = (RelativeLayout) view.findViewById(R.id.relativelayout_open_class);//开课了


                // The started layout loads the avatar the same way, with the same fallback
                // picture.
                if (dskData.get(position).getTeacher().getAvatar().length() > 0) {
                    RequestOptions options1 = RequestOptions.circleCropTransform();

                    Glide.with(getActivity())
                            .load(dskData.get(position).getTeacher().getAvatar())
                            .apply(options1)
                            .into(image_tearch_head);
                } else {
                    RequestOptions options1 = RequestOptions.circleCropTransform();

                    Glide.with(getActivity())
                            .load(R.mipmap.tearch)
                            .apply(options1)
                            .into(image_tearch_head);
                }

                textview_teacher_name.setText(dskData.get(position).getTeacher().getName());
                textview_sksj.setText(dskData.get(position).getStart_time().substring(5, 10) + "(" + CommonUtils.CalculateWeekDay(
                        Integer.parseInt(dskData.get(position).getStart_time().substring(0, 4)),//年
                        Integer.parseInt(dskData.get(position).getStart_time().substring(5, 7)),//月
                        Integer.parseInt(dskData.get(position).getStart_time().substring(8, 10))//日
                ) + ") " + dskData.get(position).getStart_time().substring(11, 16)
                        + "-" + dskData.get(position).getEnd_time().substring(11, 16));
                textview_className.setText(dskData.get(position).getCourse().getName());

                // The started row shows its time text using getDatePoor, whereas the upcoming row
                // uses getDatePoor4.
                textview_jjsk_time.setText("开课了：" + CommonUtils.getDatePoor(dskData.get(position).getStart_time()));

                relativelayout_open_class.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A started course enters the room directly, without the threshold check
                        // used for upcoming courses.
                        String class_id = dskData.get(0).getId() + "";//课程id
                        String nykTokenNew = MyApplication.sharedPreferences.getString("nykToken", null);

                        http_teacher_token(class_id, nykTokenNew);
                    }
                });

            } else if (tage == 3) {//没课返回点击事件
                RelativeLayout image_noData = (RelativeLayout) view.findViewById(R.id.image_noData);
                image_noData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

            }

            return view;
        }
    }

    /**
     * 提示去巡课
     */
    AlertDialog dialog_out_class2;

    /**
     * Shows a hint dialog that cannot be cancelled by back or outside touches; both buttons only
     * dismiss it, so the user must tap one to close it. As in showDialog, the window is sized and
     * given its content after the first show.
     */
    public void showXk() {

        View view = View.inflate(getActivity(), R.layout.dialog_xunke, null);
        TextView textview_no = (TextView) view.findViewById(R.id.textview_no);
        TextView textview_yes = (TextView) view.findViewById(R.id.textview_yes);

        textview_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_out_class2.dismiss();
            }
        });
        textview_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_out_class2.dismiss();

            }
        });

        //生成弹框
        dialog_out_class2 = new AlertDialog.Builder(getActivity(), R.style.dialog_fine).create();

        dialog_out_class2.show();
        // Set after show, so back presses and outside touches no longer close the dialog from this
        // point on.
        dialog_out_class2.setCancelable(false);
        Window window = dialog_out_class2.getWindow();
        WindowManager.LayoutParams params = dialog_out_class2.getWindow().getAttributes(); //获取dialog当前的布局参数
        params.width = 800;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setContentView(view);
        dialog_out_class2.show();

    }

    /**
     * 获取进入教室参数并进入教室
     */
    public void http_teacher_token(String class_id, String nykTokenNew) {
        //环形
        openZz();
        // Requests classroom entry details for class_id as user type 3, with the sign computed
        // from a fresh timestamp. openZz and closeZz bracket the request.
        String url2 = AppConfig.URL + "app/classes/getEnterRoomAddress";
        OkHttpUtils.post()
                .url(url2)
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token", null))
                .addHeader("content-type", "application/json")
                .addParams("class_id", class_id)
                .addParams("user_type", "3")
                .addParams("sign", CommonUtils.stringToMD5(CommonUtils.dateToStamp() + "mglapp"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("获取接口返回进入教室参数", "错误" + e.getMessage());
                closeZz();
            }

            @Override
            public void onResponse(String response) {
                Log.e("获取接口返回进入教室参数", "成功" + response);
                closeZz();
                try {
                    JSONObject response_object = new JSONObject(response);
                    if (response_object.getString("code").equals("0")) {

                        // On code 0, host, port, room_id, uid, password and nickname are read from
                        // data.enterInfo. A missing field throws JSONException before
                        // enterClassroomByClassId4 is reached, so in that case no room is entered.
                        mVCHelper = new VCHelper(getActivity());
                        String host = response_object.getJSONObject("data").getJSONObject("enterInfo").getString("host");
                        String port = response_object.getJSONObject("data").getJSONObject("enterInfo").getString("port");
                        String room_id = response_object.getJSONObject("data").getJSONObject("enterInfo").getString("room_id");
                        String uid = response_object.getJSONObject("data").getJSONObject("enterInfo").getString("uid");
                        String password = response_object.getJSONObject("data").getJSONObject("enterInfo").getString("password");
                        String nickname = response_object.getJSONObject("data").getJSONObject("enterInfo").getString("nickname");

                        // Passes the stored nyk_student_id, with an empty string if it is absent,
                        // and the nykTokenNew read by the caller, together with the entry details,
                        // to a new VCHelper.
                        mVCHelper.enterClassroomByClassId4(class_id, MyApplication.sharedPreferences.getString("nyk_student_id", "")
                                , nykTokenNew, 3, host, port, room_id, uid, password, nickname);

                    } else {
                        // On a non-zero code the list is redrawn from the current dskData instead
                        // of entering the room.
                        listview1.setAdapter(new MyAdapter_dskc());
                        listview1.setVisibility(View.VISIBLE);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
