/*
 * A singleton that lets the user pick an image from the gallery or take one with the camera, plus
 * static helpers for decoding, compressing and rotating images. showPop_two stores the calling
 * activity and shows a dialog at the bottom of the screen; its buttons start the gallery or camera
 * request through that activity, or request permissions first. The camera path keeps the returned
 * Uri in the shared instance so that getImageUri can return it later. The static helpers share no
 * state: readPictureDegree finds the angle to pass to rotaingImageView, and getOptions and
 * compressImage reduce size and memory.
 */
package com.torvitor.sdkdemo1.tool;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.torvitor.sdkdemo1.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片选择（相机、相册）、压缩、旋转工具类
 */

public class SetImageTool2 {
    /**
     * Set on each showPop_two call and kept until the next one, because the button listeners use
     * it to start requests, check permissions and show toasts.
     */
    private Activity showActivity;
    /**
     * Created on the first getSetImageTool call and reused after that, so imageUri and
     * showActivity are shared by every caller.
     */
    private static SetImageTool2 mSetImageTool;
    /**
     * Only the camera button writes this. A failed launch sets it to null, and choosing the
     * gallery leaves the last value in place.
     */
    private Uri imageUri;
    private Dialog dialogMore;// 底部弹出dialog

    private SetImageTool2(){

    }

    public static SetImageTool2 getSetImageTool(){
        if (mSetImageTool == null){
            mSetImageTool = new SetImageTool2();
        }
        return mSetImageTool;
    }

    public Uri getImageUri(){
        return imageUri;
    }

    // 相机、相册查看dialog
    public void showPop_two(Activity activity) {
        // Each call builds a new Dialog, so the previous dialogMore reference is replaced.
        this.showActivity = activity;
        dialogMore = new Dialog(this.showActivity, R.style.FullHeightDialog);
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        // A transparent window background means only the inflated layout is drawn.
        dialogMore.getWindow().setBackgroundDrawable(cd);
        dialogMore.setContentView(R.layout.alert_setphoto_menu_layout1);
        Window window = dialogMore.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        Button bt_album = (Button) dialogMore.findViewById(R.id.btn_check_from_gallery);
        bt_album.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 从相册中获取
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request codes TAG_PHOTO_ONE_ALBUM for gallery and TAG_PHOTO_ONE for camera must
                // match the activity's onActivityResult.
                showActivity.startActivityForResult(intent, ContentUtils.TAG_PHOTO_ONE_ALBUM);
                dialogMore.dismiss();
            }
        });
        Button bt_photo = (Button) dialogMore.findViewById(R.id.btn_check_from_pz);
        bt_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is dismissed first so it closes whether the camera starts, the launch
                // fails or permissions are requested.
                dialogMore.dismiss();
                if (ContextCompat.checkSelfPermission(showActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(showActivity.getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                    //有存储权限和相机权限
                    // 调用系统相机照相,并存入SD指定位置
                    try {
                        //调用系统摄像头,返回全尺寸图片
                        imageUri = TakePhotoUtils.takePhoto(showActivity, ContentUtils.TAG_PHOTO_ONE);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Clearing the Uri stops getImageUri from returning a Uri left over from
                        // an earlier photo.
                        imageUri = null;
                        Toast.makeText(showActivity, "请重试", Toast.LENGTH_SHORT).show();
                    }
                }else {//没有权限
                    Toast.makeText(showActivity  , "\u8bf7\u5f00\u542f\u4ee5\u4e0b\u6743\u9650\uff0c\u7528\u4e8e\u56fe\u7247\u4e0a\u4f20\u3002" , Toast.LENGTH_SHORT).show();
                    // Nothing here opens the camera after permission is granted, so the user must
                    // tap the camera button again. The result comes back to the activity with
                    // request code PERMISSIONS_REQUEST_STORAGE_CAMERA.
                    ActivityCompat.requestPermissions(showActivity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE , Manifest.permission.CAMERA},
                            PERMISSIONS_REQUEST_STORAGE_CAMERA);
                }
            }
        });
        Button btn_cancel = (Button) dialogMore.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogMore.dismiss();
            }
        });
        dialogMore.show();
    }
    private static final int PERMISSIONS_REQUEST_STORAGE_CAMERA = 1;
    private void showDialog2(){

    }

    /**
     * The bounds pass fills outWidth and outHeight, but inSampleSize is fixed at 4 and does not
     * depend on them. For example, a 4000x3000 file decodes to 1000x750, which at 2 bytes per
     * RGB_565 pixel is about 1.5 MB.
     */
    public static BitmapFactory.Options getOptions(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        //该属性设为true后，调用decodeFile之类的函数，只会解析图片边框大小信息，不会解析图片中的Bitmap内容
        options.inJustDecodeBounds = true;
        //解析图片到opt.outWidth，outHeight里面保存有图片宽高
        BitmapFactory.decodeFile(srcPath, options);

        //代表理想状态下的一个像素占用的字节数
        //ALPHA_8代表8位Alpha位图
        //ARGB_4444代表 16位ARGB位图
        //RGB_565代表 565的RGB位图
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        //设为4代表宽高都缩小为原来的1/4
        options.inSampleSize = 4;
        //若该属性设为true，无论怎样调用decodeFile()都不会得到Bitmap的内容,最多可以得到bounds:宽高等属性值。
        //注意！！！这个属性设为true后要记得重新设回false！
        options.inJustDecodeBounds = false;

        return options;
    }

    /**
     * 图片压缩方法之一：质量压缩法
     * 在保持像素的前提下改变图片的质量，图片长，宽，像素都不会变，只是存储所占的大小发生了改变。
     * 质量压缩法有一个缺陷：该方法无法无限压缩，在图片大小的压缩上面无法进行精确的把控
     */
    public static Bitmap compressImage(Bitmap bitmap) {
        // The JPEG quality starts at 100 and drops by 10 on each pass. The last pass allowed is
        // quality 0, after which options becomes -10 and the loop stops even if the result is
        // still over the limit.
        int options = 100;
        //创建一个Byte输出流
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到bos中
        // Integer division by 1024 means anything up to 103423 bytes counts as 100 KB and passes
        // the check.
        int size = bos.toByteArray().length / 1024;
        //循环判断压缩后图片是否大于100kb,大于继续压缩，每次质量减少10
        while (size > 100 && options >= 0) {
            bos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, bos);
            options = options-10;
            size = bos.toByteArray().length / 1024;
        }
        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());//把压缩后的数据存放到bis中
        // The image keeps its pixel dimensions and only gains JPEG artifacts. The input bitmap is
        // not recycled, so the caller still owns it.
        return BitmapFactory.decodeStream(bis, null, null);//把压缩后的数据解码为Bitmap
    }

    /**
     * Matrix（图片算法的转换矩阵）
     * matrix.postRotate(degree); //按照角度旋转
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Bitmap returnBm = null;
        // 根据旋转角度，生成旋转矩阵
        Matrix matrix = new Matrix();
        // A positive angle rotates clockwise on screen. At 90 or 270 degrees the output swaps
        // width and height, so a 1000x750 image becomes 750x1000.
        matrix.postRotate(angle);
        // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
        try {
            returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {//内存不够而旋转失败时返回原图
        }
        // If an OutOfMemoryError occurs, returnBm stays null and the original bitmap is returned
        // unrotated.
        if (returnBm == null) {
            returnBm = bitmap;
        }
        // createBitmap can return the source object itself, for example when the angle is 0, so
        // the original is recycled only when a separate bitmap was made. Callers must stop using
        // the bitmap they passed in.
        if (bitmap != returnBm) {
            bitmap.recycle();
        }
        return returnBm;
    }

    /**
     * 返回每个图片的旋转角度
     * 使用EXIF接口读取图片旋转的degree的值
     *
     */
    public static int readPictureDegree(String imagePath) {
        // ExifInterface是用来读取图片旋转的角度
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            // A missing tag defaults to ORIENTATION_NORMAL, which gives 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);//读取图片文件EXIF中的旋转角度的值
            // Mirrored and transposed orientations match no case, so they also give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90://如果是旋转了90度
                    degree = 90;//值为90
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180://如果旋转了180度
                    degree = 180;//值为180
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270://如果旋转了270度
                    degree = 270;//值为270
                    break;
            }
        } catch (IOException e) {
            // An unreadable file is logged and reported as 0 degrees, so the caller skips
            // rotation.
            e.printStackTrace();
        }
        return degree;//最后返回这个旋转角度的值
    }
}
