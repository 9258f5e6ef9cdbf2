/*
 * An activity whose onCreate only calls super. Its helper looks up a class by name through
 * reflection, reads one public int field and returns it. On any failure it returns the caller's
 * errorID instead.
 */
package com.torvitor.sdkdemo1.activity;

import android.os.Bundle;

import com.torvitor.sdkdemo1.BaseActivity;

import java.lang.reflect.Field;

/*
* 反射调用一个类的常量   输入：要使用的 class名称，所引用的变量名称*/

public class ReflectConstantActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 通过反射调用一个类的常量，
     * 输入：要使用的 class名称，所引用的变量名称
     * 输出：（int）变量的值
     */
    public int invokeIntconstants(String m_classname, String constantname, int errorID) {
        // The inner catch handles Exceptions: unknown class, no such public field, a non-Integer
        // value (ClassCastException) or a null value failing to unbox. Each is logged before
        // falling back. The outer Throwable catch also covers Errors that Class.forName can raise
        // while loading or initializing the class. Those return errorID without a log. Passing the
        // Class object to get works for a static field, because the argument is ignored there.
        try {
            try {
                // 通过class名称加载类
                Class<?> m_class = Class.forName(m_classname);
                // 通过类找到其中变量的描述
                Field m_field = m_class.getField(constantname);
                // 通过变量描述，获取变量的值
                return (Integer) m_field.get(m_class);
            } catch (Exception e) {
                e.printStackTrace();
                // 失败
                return errorID;
            }
        } catch (Throwable e) {
            // 失败
            return errorID;
        }

    }
}
