/*
 * Base fragment that gives subclasses a loading dialog with a frame animation, a converter from
 * JSON arrays to typed lists, and cleanup when the fragment is destroyed. openZz builds and shows
 * the dialog and stores it in dialog_get, and closeZz dismisses it. onDestroy closes the dialog
 * and cancels the OkHttpUtils requests tagged with this fragment. isCreate records that onCreate
 * has run.
 */
package com.torvitor.sdkdemo1.fragment;

import android.app.AlertDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.torvitor.sdkdemo1.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BaseFragment extends Fragment {
    /**
     * This fragment's loading dialog; opening a second one overwrites the reference and the earlier
     * dialog can no longer be closed through closeZz.
     */
    public AlertDialog dialog_get;
    /**
     * The frame animation taken from the dialog's load_image; it starts while the dialog is being
     * built.
     */
    AnimationDrawable mLoadingAnimationDrawable;

    protected boolean isCreate=false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeZz();
        System.out.println("Fragment关闭请求");

        // fragment销毁时，取消请求。
        OkHttpUtils.getInstance().cancelTag(this);

    }

    /**
     * Converts the array by turning it back into text and letting fastjson parse that into a list
     * of cls; for example, a two-element array yields a list of two beans.
     */
    public <T> List<T> toJson(JSONArray jsonArray,Class<T> cls)throws JSONException {
        return JSON.parseArray(jsonArray.toString(),cls);
    }

    public void openZz(){
        // The dialogNoBg theme, together with the dim amount of 0 set below, leaves the screen
        // behind the dialog visible and undimmed.
        final AlertDialog.Builder builder=new AlertDialog.Builder(getActivity(),R.style.dialogNoBg);
        final LayoutInflater inflater=getLayoutInflater();
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.dialog_get,null);

        ImageView load_image = (ImageView) view.findViewById(R.id.load_image);

        RelativeLayout relativelayout_1=(RelativeLayout)view.findViewById(R.id.relativelayout_1);
        // setCancelable(false) blocks cancelling with the back key, but tapping relativelayout_1
        // still dismisses the dialog through dialog_get, which holds this same dialog once create
        // has run.
        relativelayout_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_get.dismiss();

            }
        });



        // The drawable of load_image must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        mLoadingAnimationDrawable = (AnimationDrawable) load_image.getDrawable();
        mLoadingAnimationDrawable.start();

        builder.setCancelable(false);
        builder.setView(view);
        builder.setTitle(" ");



        dialog_get=builder.create();
        if(dialog_get!=null&&!dialog_get.isShowing()){
            dialog_get.show();
            // A dim amount of 0 keeps the content behind the dialog at full brightness.
            dialog_get.getWindow().setDimAmount(0);
        }
    }

    public void closeZz(){
        // Does nothing when no dialog was opened or it is already hidden, so onDestroy can call it
        // every time.
        if(dialog_get!=null&&dialog_get.isShowing()){
            dialog_get.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreate=true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isCreate){
        }
    }
}
