/*
 * Runs the login screen. Login is allowed only after the user-agreement checkbox is ticked and
 * both fields are filled; the username, password, a timestamp and a signature are then posted as
 * JSON, and the returned profile is stored in MyApplication.sharedPreferences before MainActivity
 * opens. The checkbox state is mirrored in the field tag and persisted under "xuanzhong" in
 * sharedPreferences2, and a non-cancelable policy dialog opens on start until it has been
 * accepted. When the server returns more than one account in user_info_list, the accounts are kept
 * in userList and a second dialog lets the user pick one; xzUser then decides which profile is
 * stored. The stored password is a salted SHA-256 hash from passwordHash, not the typed text.
 */
package com.torvitor.sdkdemo1.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;
import com.torvitor.sdkdemo1.AppConfig;
import com.torvitor.sdkdemo1.BaseActivity;
import com.torvitor.sdkdemo1.MainActivity;
import com.torvitor.sdkdemo1.MyApplication;
import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.bean.user_infoBean;
import com.torvitor.sdkdemo1.dialog.DialogPost;
import com.torvitor.sdkdemo1.tool.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every click on the screen itself through onClick. The dialogs and the account adapter
 * are members so that their listeners can reach the input fields and userList.
 */
public class LoginActivity extends BaseActivity  implements View.OnClickListener {
    /**
     * Its background switches between an idle image and an active image as the two text watchers
     * update zh and mm.
     */
    ImageView button_login;
    TextView textview_wjmm,textview_yhxy,textview_reg;
    EditText username,password;
    ImageView image_zh,image_mm,image_zh1,image_mm1,image_xian1,image_xian2;
    CheckBox checkbox1;
    /**
     * Mirrors checkbox1; onClick refuses to log in while this is false.
     */
    boolean tag=false;
    /**
     * zh and mm are true while the account or password field holds at least one character, spaces
     * included; the login button looks active only when both are true.
     */
    boolean zh=false;
    boolean mm=false;
    /**
     * Accounts parsed from the server's user_info_list. http fills it; show_Select_User and
     * MyAdapterSelectUser index it by list position.
     */
    List<user_infoBean> userList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initView, because findViewById only finds views in the
        // inflated layout.
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#00A065"),true);
        setContentView(R.layout.login_layout);
        CommonUtils.hideBottomUIMenu(this);
        // initView binds the views that addView then wires, so this order is required; swapped,
        // the listeners would be attached to unbound fields.
        initView();
        addView();

    }

    /**
     * Created in addView; showView_User builds its own dialog on each call instead.
     */
    AlertDialog dialog_yhxy;
    /**
     * Progress popup shown while the login request is in flight; http dismisses it in both
     * callbacks.
     */
    DialogPost dialogPost;

    /**
     * Kept as a member, but show_Select_User builds fresh adapters for its list.
     */
    MyAdapterSelectUser mMyAdapterSelectUser;
    /**
     * Wires all listeners and restores the agreement state; runs once from onCreate after
     * initView.
     */
    private void addView() {

        mMyAdapterSelectUser=new MyAdapterSelectUser();

        // commit writes synchronously, so the value is on disk before the screen continues.
        SharedPreferences.Editor editor = MyApplication.sharedPreferences2.edit();
        editor.putString("old_time", "1949-10-01");
        editor.commit();

        dialog_yhxy=new AlertDialog.Builder(LoginActivity.this).create();
        dialogPost=new DialogPost(LoginActivity.this);
        //登录
        button_login.setOnClickListener(LoginActivity.this);
        //忘记密码
        textview_wjmm.setOnClickListener(LoginActivity.this);
        //用户协议
        textview_yhxy.setOnClickListener(LoginActivity.this);
        //清空账号
        image_zh.setOnClickListener(LoginActivity.this);
        //清空密码
        image_mm.setOnClickListener(LoginActivity.this);
        //注册
        textview_reg.setOnClickListener(LoginActivity.this);
        //用户协议复选框
        checkbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Every toggle lands here, whether from the user or from setChecked. The stored
                // "xuanzhong" value ("1" when checked, "0" when not) therefore always follows tag.
                tag=isChecked;

                if (tag){
                    SharedPreferences.Editor editor = MyApplication.sharedPreferences2.edit();
                    editor.putString("xuanzhong", "1");
                    editor.commit();
                }else {
                    SharedPreferences.Editor editor = MyApplication.sharedPreferences2.edit();
                    editor.putString("xuanzhong", "0");
                    editor.commit();
                }
            }
        });

        // A missing or other value takes the else branch, so on a first start the policy dialog
        // opens with tab 1, and accepting it ticks the box. setChecked fires the listener only
        // when the state actually changes, so setChecked(false) on an already clear box writes
        // nothing.
        if (MyApplication.sharedPreferences2.getString("xuanzhong","").equals("1")){
            checkbox1.setChecked(true);
        }else {
            showView_User(1);
            checkbox1.setChecked(false);
        }



        //账号输入框
        username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the raw length without trimming. A field holding only spaces counts as
                // filled here, so spaces in both fields make the button look active, while
                // onClick's trimmed checks still reject them.
                if (s.toString().length()>0){
                    zh=true;
                    image_zh1.setBackgroundResource(R.mipmap.zhanghao2);
                    image_xian1.setBackgroundResource(R.mipmap.xian_dl);
                    image_zh.setVisibility(View.VISIBLE);
                }else {
                    zh=false;
                    image_zh1.setBackgroundResource(R.mipmap.zh1);
                    image_xian1.setBackgroundResource(R.mipmap.xian_wl);
                    image_zh.setVisibility(View.INVISIBLE);
                }

                // Both watchers run this check, since a change in either field can change whether
                // both are filled.
                if (zh&&mm){
                    button_login.setBackgroundResource(R.mipmap.login_keyi);
                }else {
                    button_login.setBackgroundResource(R.mipmap.login_button1);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //密码输入框
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same logic as the account watcher, using mm and the password icons.
                if (s.toString().length()>0){
                    mm=true;
                    image_mm1.setBackgroundResource(R.mipmap.mm2);
                    image_xian2.setBackgroundResource(R.mipmap.xian_dl);
                    image_mm.setVisibility(View.VISIBLE);
                }else {
                    mm=false;
                    image_mm1.setBackgroundResource(R.mipmap.mm1);
                    image_xian2.setBackgroundResource(R.mipmap.xian_wl);
                    image_mm.setVisibility(View.INVISIBLE);
                }

                if (zh&&mm){
                    button_login.setBackgroundResource(R.mipmap.login_keyi);
                }else {
                    button_login.setBackgroundResource(R.mipmap.login_button1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Binds views from login_layout; this must run after setContentView.
     */
    private void initView() {
        button_login=findViewById(R.id.button_login);
        textview_wjmm=findViewById(R.id.textview_wjmm);
        username=findViewById(R.id.username);
        password=findViewById(R.id.password);
        checkbox1=findViewById(R.id.checkbox1);
        textview_yhxy=findViewById(R.id.textview_yhxy);
        image_zh=findViewById(R.id.image_zh);
        image_mm=findViewById(R.id.image_mm);
        image_zh1=findViewById(R.id.image_zh1);
        image_xian1=findViewById(R.id.image_xian1);
        image_xian2=findViewById(R.id.image_xian2);
        image_mm1=findViewById(R.id.image_mm1);
        textview_reg=findViewById(R.id.textview_reg);
    }

    @Override
    public void onClick(View v) {

        // One handler serves the six views registered in addView; any other id falls through and
        // does nothing.
        switch (v.getId()){

            case R.id.button_login:
                //登录按钮
                if (tag){
                   if (username.getText().toString().trim().length()>0){
                       if (password.getText().toString().trim().length()>0){
                           // Shown before the request starts; http dismisses it on error, and
                           // after parsing on a response.
                           dialogPost.showPopupWindow();


                           // sign is computed only from this timestamp string followed by a fixed
                           // suffix, passed through CommonUtils.stringToMD5. The credentials do
                           // not enter it, and the same timestamp is also sent as its own field.
                           String shijianchuo= CommonUtils.dateToStamp();

                           Map<String, String> params = new HashMap<>();
                           params.put("username", username.getText().toString().trim());
                           params.put("password", password.getText().toString().trim());
                           params.put("timestamp", shijianchuo);
                           params.put("sign", CommonUtils.stringToMD5(shijianchuo+"YOUR_SIGN_SALT"));

                           // Gson writes the map as one flat JSON object with four string members,
                           // which http posts as the request body.
                           Gson gson=new Gson();
                           String json=gson.toJson(params);

                           http(json);

                       }else {
                           Toast.makeText(LoginActivity.this,"请输入密码",Toast.LENGTH_SHORT).show();
                       }
                   }else {
                       Toast.makeText(LoginActivity.this,"请输入用户名",Toast.LENGTH_SHORT).show();
                   }
                }else {
                    Toast.makeText(LoginActivity.this,"请勾选用户协议",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.textview_wjmm:
                //找回密码
                startActivity(new Intent(LoginActivity.this, Zhmm1Activity.class));
                break;
            case R.id.textview_yhxy:
                //用户协议
                showView_User(1);
                break;
            case R.id.image_zh:
                //清空账号
                username.setText("");
                break;
            case R.id.image_mm:
                //清空密码
                password.setText("");
                break;
            case R.id.textview_reg:
                //注册
                showView_User(2);
                break;

        }


    }

    /** The stored form of a password: SHA-256 over this install's random salt and the password, in hex. */
    public static String passwordHash(String password) {
        // The salt is read on each call. When none is stored yet, one is generated and committed,
        // so later calls on the same install use the same salt and equal passwords give equal
        // hashes.
        String salt = MyApplication.sharedPreferences2.getString("password_salt", "");
        if (salt.isEmpty()) {
            // BigInteger(128, SecureRandom) is uniform in 0 to 2^128−1. toString(16) drops leading
            // zeros, so the salt has at most 32 hex digits and may have fewer.
            salt = new BigInteger(128, new SecureRandom()).toString(16);
            // commit puts the salt on disk before it is used; if the write were lost, the next
            // call would generate a different salt and a different hash.
            MyApplication.sharedPreferences2.edit().putString("password_salt", salt).commit();
        }
        try {
            // The salt comes first in the concatenation, and the bytes are taken as UTF-8, so the
            // result does not depend on the device's default charset.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
            // SHA-256 yields 32 bytes. BigInteger(1, …) reads them as a non-negative number, and
            // %064x pads to 64 hex digits, so a digest starting with byte 0x00 still gives 64
            // characters rather than 62.
            return String.format("%064x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide SHA-256, so this branch is wrapped as an
            // unchecked exception instead of being declared.
            throw new IllegalStateException(e);
        }
    }

    public void http(String json){


        // Plain concatenation, so AppConfig.URL has to end with a slash for the path to join
        // correctly.
        String url= AppConfig.URL+"app/users/login";
        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On a network failure the popup closes and a retry toast appears;
                        // userList and the stored profile are left untouched.
                        Log.e("德玛西亚登录","错误"+e.getMessage());
                        dialogPost.dismiss();
                        Toast.makeText(LoginActivity.this,"请重试",Toast.LENGTH_SHORT).show();

                    }


                    @Override
                    public void onResponse(String response) {

                        Log.e("德玛西亚登录","成功");

                        try {
                            JSONObject jsonO=new JSONObject(response);
                            // org.json's getString converts a numeric value to text, so both 0 and
                            // "0" in the response count as success.
                            if (jsonO.getString("code").equals("0")){

                                // toJson comes from BaseActivity. Its result replaces userList,
                                // which the picker dialog and its adapter read.
                                userList=toJson(jsonO.getJSONObject("data").getJSONArray("user_info_list"),user_infoBean.class);

                                // With two or more entries the picker opens and this activity
                                // stays open. With one or zero entries the direct path runs and
                                // reads data.user_info instead of the list.
                                if (userList.size()>1){
                                    //弹出选择多个用户的弹窗，让用户选择那个登录

                                    show_Select_User();

                                }else{
                                    //直接登录

                                    SharedPreferences.Editor editor = MyApplication.sharedPreferences.edit();
                                    // Each value comes from data.user_info, and getString throws
                                    // JSONException on a missing key. That jumps to the catch
                                    // before commit, so none of these pending writes is saved.
                                    editor.putString("logonTag", "true");
                                    editor.putString("id", jsonO.getJSONObject("data").getJSONObject("user_info").getString("id"));
                                    editor.putString("phone", jsonO.getJSONObject("data").getJSONObject("user_info").getString("phone"));
                                    editor.putString("username", jsonO.getJSONObject("data").getJSONObject("user_info").getString("username"));
                                    // Stores the salted hash of the trimmed input, not the
                                    // password itself.
                                    editor.putString("password", passwordHash(password.getText().toString().trim()));
                                    editor.putString("header", jsonO.getJSONObject("data").getJSONObject("user_info").getString("header"));
                                    editor.putString("en_name", jsonO.getJSONObject("data").getJSONObject("user_info").getString("en_name"));
                                    editor.putString("ch_name", jsonO.getJSONObject("data").getJSONObject("user_info").getString("ch_name"));
                                    editor.putString("sex", jsonO.getJSONObject("data").getJSONObject("user_info").getString("sex"));
                                    editor.putString("birthday", jsonO.getJSONObject("data").getJSONObject("user_info").getString("birthday"));
                                    editor.putString("age", jsonO.getJSONObject("data").getJSONObject("user_info").getString("age"));
                                    editor.putString("province", jsonO.getJSONObject("data").getJSONObject("user_info").getString("province"));
                                    editor.putString("city", jsonO.getJSONObject("data").getJSONObject("user_info").getString("city"));
                                    editor.putString("district", jsonO.getJSONObject("data").getJSONObject("user_info").getString("district"));
                                    editor.putString("api_token", jsonO.getJSONObject("data").getJSONObject("user_info").getString("api_token"));
                                    editor.putString("nyk_student_id", jsonO.getJSONObject("data").getJSONObject("user_info").getString("nyk_student_id"));
                                    editor.putString("old_time", "1949-10-01");
                                    // Read from the nested get_shool_info object and stored with a
                                    // "token " prefix.
                                    editor.putString("nykToken", "token "+jsonO.getJSONObject("data").getJSONObject("user_info").getJSONObject("get_shool_info").getString("token"));
                                    editor.putString("kcDataSize", "");
                                    editor.commit();

                                    // finish removes this screen, so pressing Back in MainActivity
                                    // does not return to login.
                                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                    finish();



                                }

                                // This runs in both branches and reads data.user_info.id. A
                                // response without user_info therefore ends in the catch block,
                                // even after the picker has opened.
                                MobclickAgent.onProfileSignIn(jsonO.getJSONObject("data").getJSONObject("user_info").getString("id"));



                            }else {
                                // On a nonzero code the server's msg is shown; concatenating with
                                // "" makes the argument a String.
                                Toast.makeText(LoginActivity.this,""+jsonO.getString("msg"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(LoginActivity.this,"请重试",Toast.LENGTH_SHORT).show();
                        }
                        // Reached after a success, an error code or a JSONException, so the popup
                        // closes in each handled case.
                        dialogPost.dismiss();





                    }
                });


    }



    /**
     * Holds the most recently built policy dialog; the button listeners dismiss whichever instance
     * it holds when clicked.
     */
    private AlertDialog dialog = null;
    /**
     * Shows the policy dialog; tab decides what accepting does (1 ticks the box, 2 opens
     * registration), and any other value just closes it. Declining closes the dialog and the whole
     * login screen.
     */
    public void showView_User(final int tab) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = LayoutInflater.from(LoginActivity.this).inflate(
                R.layout.dialog_user_xieyi, null);
        dialog = new AlertDialog.Builder(LoginActivity.this).create();
        dialog.show();
        // The Back key and outside touches cannot dismiss it, so the user must press one of the
        // two buttons.
        dialog.setCancelable(false);
        dialog.getWindow().setContentView(layout);

        Button button = (Button) layout.findViewById(R.id.button1);
        Button button_back = (Button) layout.findViewById(R.id.textview_back);
        TextView text_body = (TextView) layout.findViewById(R.id.text_body);

        // fromHtml(String, int) exists from API 24 (N) onward; older versions use the one-argument
        // form with the same markup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            text_body.setText(Html.fromHtml("<h4>示例学堂隐私政策</h4>\n" +
                    "示例学堂非常重视用户隐私信息的保护，遵循《网络安全法》《互联网信息服务管理办法》等有关法律法规的各项规定。在使用示例学堂的所有产品和服务前，请您务必仔细阅读并透彻理解本声明。一旦您选择使用，即表示您认可并接受本条款现有内容。\n" +
                    "<h3>一、信息收集</h3>\n" +
                    "您向示例学堂提供的信息。\n" +
                    "为了向您提供更好的用户服务，示例学堂会在您自愿选择服务或提供信息的情况下系统自动存储注册信息。请您在注册时详尽、准确的提供个人资料（如个人英文名，本人注册手机号码、学习账号及为使用示例学堂而设置的密码），若有变更，请及时更新注册资料。所有原始键入的资料将引用为注册资料。如果因注册信息不真实而引起的问题，由您自行承担相应的后果。请勿将您的帐号转让或出借予他人使用。如您发现您的帐号遭他人非法使用，请立即通知示例学堂。互联网上不排除因黑客行为或用户的保管疏忽导致帐号遭他人非法使用，请务必谨慎保管自己的相关登录账号及密码信息。\n" +
                    "<h3>二、信息类型</h3>\n" +
                    "1.&nbsp;日志信息。\n" +
                    "当您使用示例学堂服务时，服务器会自动记录一些信息，包括但不限于服务的使用情况、IP地址、所访问服务的URL、使用的语言以及访问日期和时间等。\n" +
                    "2.&nbsp;设备信息。\n" +
                    "某些产品和/或服务包含唯一应用程序编号。当您安装、激活、更新、卸载相关服务或当这些服务定期与示例学堂通信（例如软件的更新）时，系统会将此编号以及与安装相关的信息（包括但不限于操作系统类型和应用程序版本号）发送给示例学堂。\n" +
                    "为了提供更好的服务与改善用户体验，示例学堂可能会记录SDK/API/JS代码版本、浏览器、互联网服务提供商、IP地址、平台、时间戳、应用标识符、应用程序版本、应用分发渠道、独立设备标识符、iOS广告标识符（IDFA)、安卓广告主标识符、网卡（MAC）地址、国际移动设备识别码（IMEI）、设备型号、终端制造厂商、终端设备操作系统版本、会话启动/停止时间、语言所在地、时区和网络状态（WiFi等）、硬盘、CPU和电池使用情况等。\n" +
                    "3.&nbsp;Cookie和匿名标示符等工具。\n" +
                    "Cookie主要的功能是便于您使用网站产品和/或服务，以及帮助网站统计独立访客数量等。通过cookie技术，示例学堂能够为您提供更加周到的个性化服务，并使您可以设置您特定的服务选项。\n" +
                    "当您使用示例学堂产品或服务时，cookie即发送至您的设备。您可以选择拒绝 cookie。您可以通过修改浏览器设置的方式拒绝cookie。如果您选择拒绝cookie，您可能无法登录或使用依赖于cookie的示例学堂服务或功能。\n" +
                    "4.&nbsp;以上数据信息都采用匿名的方式。同时，我们也会对信息采取加密处理，保证信息的安全性。\n" +
                    "<h3>三、信息使用</h3>\n" +
                    "1.&nbsp;通过使用收集的信息，示例学堂会得以向您提供个性化的服务，上述信息还可以帮助示例学堂改进示例学堂的产品或服务，并用于开发新的产品或服务。\n" +
                    "2. 示例学堂会以高度的勤勉义务对待这些信息，除非事先获得您的授权或本声明另有规定外，不会将这些信息对外公开或向第三方提供（示例学堂关联公司除外）。\n" +
                    "3.&nbsp;示例学堂可能会与合作伙伴共同向您提供您所要求的服务或者共同向您展示您可能感兴趣的内容。例如，我们聘请来提供第三方数据统计和分析服务的公司可能需要采集和访问个人数据以进行数据统计和分析。在信息为该项产品/服务所必须的情况下，您同意示例学堂可与其分享必要的信息。并且，示例学堂会要求其确保数据安全并且禁止用于任何其他用途。除此之外，示例学堂不会向任何无关第三方提供或分享信息。\n" +
                    "4.&nbsp;示例学堂可能会对产品使用情况进行统计。同时，示例学堂可能会与公众分享这些统计信息，以展示我们服务的整体使用趋势。这些统计信息不包含您的任何身份识别信息。\n" +
                    "5.&nbsp;在如下情况下，示例学堂可能会披露您的信息：（1）事先获得您的授权；（2）您使用共享功能；（3）根据法律、法规、法律程序的要求或政府主管部门的强制性要求；（4）以学术研究或公共利益为目的；（5）为维护示例学堂的合法权益，包括但不限于查找、预防、处理欺诈或安全方面的问题；（6）符合相关服务条款或使用协议的规定。\n" +
                    "<h3>四、信息安全</h3>\n" +
                    "示例学堂非常重视信息安全，示例学堂成立了专责团队，研发和应用多种安全技术和程序等，通过这些严格措施努力保护您的信息不被未经授权的访问、使用或泄漏。\n" +
                    "如果您需要删除已经授权给我们收集的数据，或撤销同意授权，请直接联系我们的工作人员或拨打客服电话010-00000000。\n" +
                    "<h3>五、未成年人信息保护</h3>\n" +
                    "示例学堂非常重视对未成年人信息的保护。若您是18周岁以下的未成年人，在使用示例学堂的产品和/或服务前，应事先取得您的家长或法定监护人的同意。\n" +
                    "<h3>六、修订</h3>\n" +
                    "示例学堂随时会对本隐私权保护声明进行修订。示例学堂会在网页中显著的位置发布修订版本。\n" +
                    "<h3>附：名词解释</h3>\n" +
                    "<h4>1.&nbsp;匿名标示符</h4>\n" +
                    "匿名标示符通常是一类随机的字符串，通常用于识别包括特定移动设备在内的一些用户设备。例如手机的国际移动设备身份码（IMEI）、手机的网络设备的硬件地址（MAC）等。\n" +
                    "<h4>2.&nbsp;Cookie</h4>\n" +
                    "支持服务器端（或者脚本）在客户端上存储和检索信息的一种机制，通过增加简单、持续的客户端状态来扩展基于Web的客户端/服务器应用。服务器在向客户端返回HTTP对象的同时发送一条状态信息，并由客户端保存。状态信息中说明了该状态下有效的URL范围。此后，客户端发起的该范围内的HTTP请求都将把该状态信息的当前值从客户端返回给服务器，这个状态信息被称为cookie。\n" +
                    "如果您还有其他问题和建议，请联系示例学堂。示例学堂会始终致力于充分保护用户隐私信息，并为您提供更优质的体验和服务。\n" +
                    "示例学堂",Html.FROM_HTML_MODE_LEGACY));
        }else{
            text_body.setText(Html.fromHtml("<h4>示例学堂隐私政策</h4>\n" +
                    "示例学堂非常重视用户隐私信息的保护，遵循《网络安全法》《互联网信息服务管理办法》等有关法律法规的各项规定。在使用示例学堂的所有产品和服务前，请您务必仔细阅读并透彻理解本声明。一旦您选择使用，即表示您认可并接受本条款现有内容。\n" +
                    "<h3>一、信息收集</h3>\n" +
                    "您向示例学堂提供的信息。\n" +
                    "为了向您提供更好的用户服务，示例学堂会在您自愿选择服务或提供信息的情况下系统自动存储注册信息。请您在注册时详尽、准确的提供个人资料（如个人英文名，本人注册手机号码、学习账号及为使用示例学堂而设置的密码），若有变更，请及时更新注册资料。所有原始键入的资料将引用为注册资料。如果因注册信息不真实而引起的问题，由您自行承担相应的后果。请勿将您的帐号转让或出借予他人使用。如您发现您的帐号遭他人非法使用，请立即通知示例学堂。互联网上不排除因黑客行为或用户的保管疏忽导致帐号遭他人非法使用，请务必谨慎保管自己的相关登录账号及密码信息。\n" +
                    "<h3>二、信息类型</h3>\n" +
                    "1.&nbsp;日志信息。\n" +
                    "当您使用示例学堂服务时，服务器会自动记录一些信息，包括但不限于服务的使用情况、IP地址、所访问服务的URL、使用的语言以及访问日期和时间等。\n" +
                    "2.&nbsp;设备信息。\n" +
                    "某些产品和/或服务包含唯一应用程序编号。当您安装、激活、更新、卸载相关服务或当这些服务定期与示例学堂通信（例如软件的更新）时，系统会将此编号以及与安装相关的信息（包括但不限于操作系统类型和应用程序版本号）发送给示例学堂。\n" +
                    "为了提供更好的服务与改善用户体验，示例学堂可能会记录SDK/API/JS代码版本、浏览器、互联网服务提供商、IP地址、平台、时间戳、应用标识符、应用程序版本、应用分发渠道、独立设备标识符、iOS广告标识符（IDFA)、安卓广告主标识符、网卡（MAC）地址、国际移动设备识别码（IMEI）、设备型号、终端制造厂商、终端设备操作系统版本、会话启动/停止时间、语言所在地、时区和网络状态（WiFi等）、硬盘、CPU和电池使用情况等。\n" +
                    "3.&nbsp;Cookie和匿名标示符等工具。\n" +
                    "Cookie主要的功能是便于您使用网站产品和/或服务，以及帮助网站统计独立访客数量等。通过cookie技术，示例学堂能够为您提供更加周到的个性化服务，并使您可以设置您特定的服务选项。\n" +
                    "当您使用示例学堂产品或服务时，cookie即发送至您的设备。您可以选择拒绝 cookie。您可以通过修改浏览器设置的方式拒绝cookie。如果您选择拒绝cookie，您可能无法登录或使用依赖于cookie的示例学堂服务或功能。\n" +
                    "4.&nbsp;以上数据信息都采用匿名的方式。同时，我们也会对信息采取加密处理，保证信息的安全性。\n" +
                    "<h3>三、信息使用</h3>\n" +
                    "1.&nbsp;通过使用收集的信息，示例学堂会得以向您提供个性化的服务，上述信息还可以帮助示例学堂改进示例学堂的产品或服务，并用于开发新的产品或服务。\n" +
                    "2. 示例学堂会以高度的勤勉义务对待这些信息，除非事先获得您的授权或本声明另有规定外，不会将这些信息对外公开或向第三方提供（示例学堂关联公司除外）。\n" +
                    "3.&nbsp;示例学堂可能会与合作伙伴共同向您提供您所要求的服务或者共同向您展示您可能感兴趣的内容。例如，我们聘请来提供第三方数据统计和分析服务的公司可能需要采集和访问个人数据以进行数据统计和分析。在信息为该项产品/服务所必须的情况下，您同意示例学堂可与其分享必要的信息。并且，示例学堂会要求其确保数据安全并且禁止用于任何其他用途。除此之外，示例学堂不会向任何无关第三方提供或分享信息。\n" +
                    "4.&nbsp;示例学堂可能会对产品使用情况进行统计。同时，示例学堂可能会与公众分享这些统计信息，以展示我们服务的整体使用趋势。这些统计信息不包含您的任何身份识别信息。\n" +
                    "5.&nbsp;在如下情况下，示例学堂可能会披露您的信息：（1）事先获得您的授权；（2）您使用共享功能；（3）根据法律、法规、法律程序的要求或政府主管部门的强制性要求；（4）以学术研究或公共利益为目的；（5）为维护示例学堂的合法权益，包括但不限于查找、预防、处理欺诈或安全方面的问题；（6）符合相关服务条款或使用协议的规定。\n" +
                    "<h3>四、信息安全</h3>\n" +
                    "示例学堂非常重视信息安全，示例学堂成立了专责团队，研发和应用多种安全技术和程序等，通过这些严格措施努力保护您的信息不被未经授权的访问、使用或泄漏。\n" +
                    "如果您需要删除已经授权给我们收集的数据，或撤销同意授权，请直接联系我们的工作人员或拨打客服电话010-00000000。\n" +
                    "<h3>五、未成年人信息保护</h3>\n" +
                    "示例学堂非常重视对未成年人信息的保护。若您是18周岁以下的未成年人，在使用示例学堂的产品和/或服务前，应事先取得您的家长或法定监护人的同意。\n" +
                    "<h3>六、修订</h3>\n" +
                    "示例学堂随时会对本隐私权保护声明进行修订。示例学堂会在网页中显著的位置发布修订版本。\n" +
                    "<h3>附：名词解释</h3>\n" +
                    "<h4>1.&nbsp;匿名标示符</h4>\n" +
                    "匿名标示符通常是一类随机的字符串，通常用于识别包括特定移动设备在内的一些用户设备。例如手机的国际移动设备身份码（IMEI）、手机的网络设备的硬件地址（MAC）等。\n" +
                    "<h4>2.&nbsp;Cookie</h4>\n" +
                    "支持服务器端（或者脚本）在客户端上存储和检索信息的一种机制，通过增加简单、持续的客户端状态来扩展基于Web的客户端/服务器应用。服务器在向客户端返回HTTP对象的同时发送一条状态信息，并由客户端保存。状态信息中说明了该状态下有效的URL范围。此后，客户端发起的该范围内的HTTP请求都将把该状态信息的当前值从客户端返回给服务器，这个状态信息被称为cookie。\n" +
                    "如果您还有其他问题和建议，请联系示例学堂。示例学堂会始终致力于充分保护用户隐私信息，并为您提供更优质的体验和服务。\n" +
                    "示例学堂"));
        }


        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissed first, so the dialog is gone before the checkbox change or the new
                // activity.
                dialog.dismiss();
                if (tab==1){
                    // This fires the checkbox listener, which stores "1", so the dialog is skipped
                    // on the next start.
                    checkbox1.setChecked(true);//同意协议后选中复选框
                }else if (tab==2){
                    startActivity(new Intent(LoginActivity.this, Reg1Activity.class));
                }

            }
        });

        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Declining the policy closes the login activity as well as the dialog.
                finish();
            }
        });

        dialog.show();

    }






    /**
     * Reassigned during show_Select_User; the listeners read the field when clicked, so they act
     * on the dialog that is actually shown.
     */
    private AlertDialog dialog_SelectUser = null;
    /**
     * Holds the chosen row index. 8858 is the value meaning no row has been picked yet, and it is
     * restored on every opening.
     */
    int xzUser=8858;
    /**
     * Builds the account picker for a multi-account response. Rows come from userList; tapping one
     * marks it, and the button stores that account in the same keys as the single-account path
     * before opening MainActivity.
     */
    public void show_Select_User() {
        // Reset so that a pick made in an earlier dialog does not carry into this one.
        xzUser=8858;
        LayoutInflater inflater = getLayoutInflater();
        View layout = LayoutInflater.from(LoginActivity.this).inflate(
                R.layout.dialog_select_user, null);
        dialog_SelectUser = new AlertDialog.Builder(LoginActivity.this).create();
        dialog_SelectUser.setCancelable(false);

        final Button button1 = (Button) layout.findViewById(R.id.button1);

        RelativeLayout relativelayout_out = (RelativeLayout) layout.findViewById(R.id.relativelayout_out);
        // Tapping the outer layout closes the picker, leaving the user on the login screen with
        // nothing stored.
        relativelayout_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_SelectUser.dismiss();
            }
        });


        final ListView listview1 = (ListView) layout.findViewById(R.id.listview1);
        listview1.setAdapter(new MyAdapterSelectUser());
        listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first tap switches the confirm button to its active look, and it keeps that
                // look for the rest of the dialog.
                button1.setTextColor(Color.parseColor("#ffffff"));
                button1.setBackgroundResource(R.drawable.yj_button);

                xzUser=position;
                // Afterwards exactly one entry is flagged. For example, tapping position 1 of
                // three accounts sets the flags to false, true, false.
                for (int i=0;i<userList.size();i++){

                    if (position==i){
                        userList.get(i).setSfxz(true);
                    }else{
                        userList.get(i).setSfxz(false);
                    }

                }
                // Setting a new adapter redraws every row, so the icons follow the new flags.
                listview1.setAdapter(new MyAdapterSelectUser());
            }
        });

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without a tap, xzUser still holds 8858, so get(xzUser) is skipped and a toast
                // asks the user to pick an account.
                if (xzUser!=8858){
                    dialog_SelectUser.dismiss();
                    SharedPreferences.Editor editor = MyApplication.sharedPreferences.edit();
                    editor.putString("logonTag", "true");
                    editor.putString("id", userList.get(xzUser).getId());
                    editor.putString("phone", userList.get(xzUser).getPhone());
                    editor.putString("username", userList.get(xzUser).getUsername());
                    // The hash is built from the typed password field, the same as in the
                    // single-account path.
                    editor.putString("password", passwordHash(password.getText().toString().trim()));
                    editor.putString("header", userList.get(xzUser).getHeader());
                    editor.putString("en_name", userList.get(xzUser).getEn_name());
                    editor.putString("ch_name", userList.get(xzUser).getCh_name());
                    editor.putString("sex", userList.get(xzUser).getSex());
                    editor.putString("birthday", userList.get(xzUser).getBirthday());
                    editor.putString("age", userList.get(xzUser).getAge());
                    editor.putString("province", userList.get(xzUser).getProvince());
                    editor.putString("city", userList.get(xzUser).getCity());
                    editor.putString("district", userList.get(xzUser).getDistrict());
                    editor.putString("api_token", userList.get(xzUser).getApi_token());
                    editor.putString("nyk_student_id", userList.get(xzUser).getNyk_student_id());
                    editor.putString("old_time", "1949-10-01");
                    // Same "token " prefix as in the single-account path, read from the chosen
                    // account's get_shool_info.
                    editor.putString("nykToken", "token "+userList.get(xzUser).getGet_shool_info().getToken());
                    editor.commit();

                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();


                }else {
                    Toast.makeText(LoginActivity.this,"清选择要登录的用户", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // The instance actually shown uses the dialog_fine style; the one created earlier in this
        // method is replaced.
        dialog_SelectUser = new AlertDialog.Builder(LoginActivity.this,R.style.dialog_fine).create();
        dialog_SelectUser.show();
        dialog_SelectUser.setCancelable(false);

        Window window = dialog_SelectUser.getWindow();
        WindowManager.LayoutParams lp = dialog_SelectUser.getWindow().getAttributes();

        // WindowManager.LayoutParams width is in pixels, so the picker is 700 px wide on every
        // screen density; its height follows the content.
        lp.width =  700;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // 设置window内容
        window.setContentView(layout);


        dialog_SelectUser.show();

    }

    /**
     * Lists userList by username, each row with a selected or unselected icon taken from isSfxz;
     * item objects and ids are not used.
     */
    class MyAdapterSelectUser extends BaseAdapter {


        @Override
        public int getCount() {
            // The count is read live from userList, so the rows always reflect the current list.
            return userList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call and convertView is not reused, so no state
            // carries over from a recycled row.
            convertView=View.inflate(LoginActivity.this,R.layout.dialog_select_user_item,null);

            TextView textview1=convertView.findViewById(R.id.textview1);
            ImageView image1=convertView.findViewById(R.id.image1);

            // select1 marks the flagged entry, and select2 marks every other entry.
            if (userList.get(position).isSfxz()){
                image1.setBackgroundResource(R.mipmap.select1);
            }else {
                image1.setBackgroundResource(R.mipmap.select2);
            }

            textview1.setText(userList.get(position).getUsername());

            return convertView;
        }

    }

}
