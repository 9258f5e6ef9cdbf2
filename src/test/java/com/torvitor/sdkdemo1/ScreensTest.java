/*
 * Opens activities that no other screen starts, each created from an empty Intent through
 * App.open, and checks what each shows or does once created. The push-token screen is compared
 * with the token the application keeps in its shared preferences. The web screen is checked
 * through Robolectric's WebView shadow and the share screen through the last recorded ShareAction.
 * The reflection screen is checked by looking up static int constants by class and field name.
 */
package com.torvitor.sdkdemo1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.torvitor.sdkdemo1.activity.DeviceTokenActivity;
import com.torvitor.sdkdemo1.activity.JzxkActivity;
import com.torvitor.sdkdemo1.activity.Mp3PlayerActivity;
import com.torvitor.sdkdemo1.activity.ReflectConstantActivity;
import com.torvitor.sdkdemo1.activity.WebViewActivity;
import com.torvitor.sdkdemo1.activity.WeixinShareActivity;
import com.torvitor.sdkdemo1.activity.Zrpd2Activity;
import com.torvitor.sdkdemo1.activity.ceshi;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cn.rl.jzvd.JzvdStdMp3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The registered screens nothing in the app starts, opened from an Intent as Android would. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void deviceTokenShowsAndCopiesThePushToken() {
        // The token is stored some time after start-up, so the test polls up to 2000 ms until the
        // saved value is no longer the empty default.
        assertTrue(App.run(2000, () -> !MyApplication.sharedPreferences.getString("YouMengDeviceToken", "").isEmpty()));
        String token = MyApplication.sharedPreferences.getString("YouMengDeviceToken", "");
        Activity screen = App.open(DeviceTokenActivity.class, new Intent());
        assertEquals(token, ((EditText) screen.findViewById(R.id.edit_1)).getText().toString());
        // Tapping the copy button must put the same token into the first clip item and show a
        // confirmation toast.
        App.click(screen, R.id.button1);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(token, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功！", App.toast());
    }

    @Test
    public void webPagesLoadAndShare() {
        Activity web = App.open(WebViewActivity.class, new Intent());
        WebView webView = web.findViewById(R.id.webview1);
        assertEquals("http://www.share-site.example/share.html", shadowOf(webView).getLastLoadedUrl());
        // Besides loading the share page, the WebView must expose a JavaScript interface under the
        // name android.
        assertNotNull(shadowOf(webView).getJavascriptInterface("android"));

        Activity share = App.open(WeixinShareActivity.class, new Intent());
        App.click(share, R.id.button1);
        // The share button's action is read back from the last ShareAction, both its platform and
        // its web link.
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLastShare().getPlatform());
        assertEquals("http://fanyi.youdao.com/", ShareAction.getLastShare().getWeb().getUrl());
    }

    @Test
    public void otherScreensOpen() {
        Activity mp3 = App.open(Mp3PlayerActivity.class, new Intent());
        JzvdStdMp3 player = mp3.findViewById(R.id.jz_videoplayer_mp3);
        // Only the .mp3 suffix of the player's source is checked, not the full address.
        assertTrue(player.jzDataSource.getCurrentUrl().toString().endsWith(".mp3"));
        Activity zrpd2 = App.open(Zrpd2Activity.class, new Intent());
        assertEquals("美国幼儿园自然拼读", ((TextView) zrpd2.findViewById(R.id.title_text)).getText().toString());
        // JzxkActivity is only required not to finish itself while being created.
        assertFalse(App.open(JzxkActivity.class, new Intent()).isFinishing());
        assertEquals("分享", ((TextView) App.open(ceshi.class, new Intent()).findViewById(R.id.button1)).getText().toString());
    }

    @Test
    public void reflectedIntConstant() {
        ReflectConstantActivity screen = App.open(ReflectConstantActivity.class, new Intent());
        // The lookup yields the field's value, 102 for TAG_PHOTO_ONE, or the given fallback -1
        // when either the field or the class cannot be found.
        assertEquals(102, screen.invokeIntconstants("com.torvitor.sdkdemo1.tool.ContentUtils", "TAG_PHOTO_ONE", -1));
        assertEquals(-1, screen.invokeIntconstants("com.torvitor.sdkdemo1.tool.ContentUtils", "NO_SUCH", -1));
        assertEquals(-1, screen.invokeIntconstants("no.such.Class", "TAG_PHOTO_ONE", -1));
    }
}
