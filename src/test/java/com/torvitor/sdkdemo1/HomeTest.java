/*
 * Robolectric tests drive the home tab of the main screen against the in-process server in
 * App.server. They cover the banners, the VIP row and horizontal strip, the next-class card and
 * what it opens, cancelling a class with an SMS code, the popup ad, the web page's share panel and
 * key handling, and the countdown thread after a refresh. Each test starts with home(), which logs
 * a server user in and waits until the next-class list has a row; row() then returns that row.
 * Some tests change App.server.data before logging in, so the screens load the changed classes or
 * popup. Others count request names in App.log() before and after an action to detect new
 * requests.
 */
package com.torvitor.sdkdemo1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eduhdsdk.room.RoomClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvitor.sdkdemo1.activity.JingXuanergeActivity;
import com.torvitor.sdkdemo1.activity.KejianPPtActivity;
import com.torvitor.sdkdemo1.activity.LookKejianActivity;
import com.torvitor.sdkdemo1.activity.SheJiaoActivity;
import com.torvitor.sdkdemo1.activity.ShouYeWebActivity;
import com.torvitor.sdkdemo1.activity.VideoActivity;
import com.torvitor.sdkdemo1.activity.WaiJiaoKeChengActivity;
import com.torvitor.sdkdemo1.activity.ZrpdActivity;
import com.torvitor.sdkdemo1.fragment.MainOneFragment;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The home tab: banners, VIP row, next class, classroom, cancelling, popup ad, the web page and its share. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends App {
    /** Logs in and waits for the home tab's next-class card. */
    private static Activity home(String user) {
        // Every user logs in with the same password. The wait needs the list to be shown and to
        // have at least one laid-out child, so callers can rely on getChildAt(0) not being null.
        Activity main = App.login(user, "123456");
        assertTrue(App.run(10000, () -> main.findViewById(R.id.listview1).getVisibility() == View.VISIBLE
                && ((ListView) main.findViewById(R.id.listview1)).getChildCount() > 0));
        return main;
    }

    private static View row(Activity main) {
        // Returns the first laid-out child of the next-class list. This is either a class card or,
        // for a user without classes, the empty-state view that holds image_noData.
        return ((ListView) main.findViewById(R.id.listview1)).getChildAt(0);
    }

    private static JsonObject schoolClass(int id) {
        // Scans the server's classes array for a numeric id and returns the live JsonObject, not a
        // copy. addProperty on the result therefore changes what the server serves. It returns
        // null once the class has been removed, which cancelClassWithSmsCode relies on.
        for (JsonElement c : App.server.data.getAsJsonArray("classes")) {
            if (c.getAsJsonObject().get("id").getAsInt() == id) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private static void pull(View view) {
        // All three events share the downTime t, so the view reads them as one gesture: down at
        // (100,100), a move to y=400 after 50 ms, and up after 100 ms. That is a 300 px downward
        // drag.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void homeLoadsBannersAndVipRow() {
        Activity main = home("lily");
        assertEquals("Hello. Lily", ((TextView) main.findViewById(R.id.textview_china_name)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.line_vip).getVisibility());
        // The banner widget holds its ViewPager as child 0. The server supplies two banner pages,
        // and tapping page 0 must open the web screen with that banner's title and URL.
        ViewPager pages = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        pages.getChildAt(0).performClick();
        Intent web = App.started(main);
        assertEquals(ShouYeWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("暑期英语营", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").endsWith("/page/summer.html"));

        main.findViewById(R.id.imageview_vip1).performClick();
        assertEquals(ZrpdActivity.class.getName(), App.started(main).getComponent().getClassName());
        main.findViewById(R.id.imageview_vip2).performClick();
        assertEquals(WaiJiaoKeChengActivity.class.getName(), App.started(main).getComponent().getClassName());

        RecyclerView strip = main.findViewById(R.id.id_recyclerview_horizontal);
        // Strip positions 0 to 2 map in order to these screens. Each item passes its id as a
        // string, 11 + i, so the ids are "11", "12" and "13".
        Class<?>[] screens = {VideoActivity.class, JingXuanergeActivity.class, SheJiaoActivity.class};
        for (int i = 0; i < 3; i++) {
            // findViewHolderForAdapterPosition returns null for positions that are not laid out.
            // The test therefore scrolls and lets the UI settle before it looks up the holder.
            strip.scrollToPosition(i);
            App.run(200, () -> false);
            strip.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.relativelayout_main).performClick();
            Intent intent = App.started(main);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(String.valueOf(11 + i), intent.getStringExtra("id"));
        }
        // Checks holder reuse. The last item shows image1_fg as GONE. Rebinding that same holder
        // to position 0 must make it VISIBLE again, so the adapter has to set the visibility for
        // both kinds of item, not only hide it.
        int last = strip.getAdapter().getItemCount() - 1;
        strip.scrollToPosition(last);
        App.run(200, () -> false);
        RecyclerView.ViewHolder reused = strip.findViewHolderForAdapterPosition(last);
        assertEquals(View.GONE, reused.itemView.findViewById(R.id.image1_fg).getVisibility());
        strip.getAdapter().bindViewHolder(reused, 0); // the last item's holder reused for the first
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.image1_fg).getVisibility());

        // The length of split() rises by one for each further occurrence of the name. Comparing
        // the length before and after the pull detects a new banner request, however many came
        // before it.
        int loads = App.log().split("getBannerListV2").length;
        pull(main.findViewById(R.id.refreshLayout));
        assertTrue(App.run(5000, () -> App.log().split("getBannerListV2").length > loads));
    }

    @Test
    public void noVipRowAndEmptyCardWithoutClasses() {
        Activity main = home("tom");
        assertTrue(App.run(5000, () -> main.findViewById(R.id.line_vip).getVisibility() == View.GONE));
        // With no classes, the first row is the empty-state view, not a class card.
        assertNotNull(row(main).findViewById(R.id.image_noData));
    }

    @Test
    public void nextClassWithinTenMinutesEntersTheClassroom() {
        Activity main = home("lily");
        View card = row(main);
        assertEquals("Emma", ((TextView) card.findViewById(R.id.textview_teacher_name)).getText().toString());
        assertEquals("进入教室", ((TextView) card.findViewById(R.id.textview1)).getText().toString());
        assertTrue(((TextView) card.findViewById(R.id.textview_jjsk_time)).getText().toString().startsWith("距开课："));
        // Lily's next class, 1001 with Emma, is close enough for the card to offer entering the
        // classroom. The tap must fetch the talk_sdk entrance for 1001, show the class_started
        // toast, and join RoomClient with serial room1001.
        card.findViewById(R.id.relativelayout_open_class).performClick();
        assertTrue(App.run(10000, () -> App.toast().equals(main.getString(R.string.class_started))));
        assertTrue(App.log().contains("GET /api/v2/vc/talk_sdk/1001/entrance"));
        assertEquals("room1001", RoomClient.getInstance().getLastJoinParams().get("serial"));
    }

    @Test
    public void laterClassOpensItsMaterial() {
        Activity main = home("amy");
        // Amy's next class is not yet enterable, so the tap opens the courseware page with that
        // class's material URL instead.
        row(main).findViewById(R.id.relativelayout_open_class).performClick();
        Intent ppt = App.started(main);
        assertEquals(KejianPPtActivity.class.getName(), ppt.getComponent().getClassName());
        assertTrue(ppt.getStringExtra("material_id").endsWith("/page/reading2.html"));

        // Edits the live data before lily logs in again. The class at index 1 gets user_id 1,
        // class 1001 takes 1002's start_time, and 1002 gets user_id 3. Lily's card must then open
        // the image viewer with a two-entry list.
        App.server.data.getAsJsonArray("classes").get(1).getAsJsonObject().addProperty("user_id", "1");
        schoolClass(1001).addProperty("start_time", schoolClass(1002).get("start_time").getAsString());
        schoolClass(1002).addProperty("user_id", "3");
        Activity lily = home("lily");
        row(lily).findViewById(R.id.relativelayout_open_class).performClick();
        Intent images = App.started(lily);
        assertEquals(LookKejianActivity.class.getName(), images.getComponent().getClassName());
        assertEquals(2, images.getStringArrayExtra("list").length);
    }

    @Test
    public void cancelClassWithSmsCode() {
        Activity main = home("lily");
        View card = row(main);
        // The first try enters the wrong code 99999 and confirms it. It must end in the 验证码错误
        // toast with class 1001 still on the server.
        main.findViewById(R.id.textview2).performClick();
        assertTrue(App.run(5000, () -> App.dialog() != null && App.dialog().findViewById(R.id.edit_nickname) != null));
        Dialog code = App.dialog();
        ((EditText) code.findViewById(R.id.edit_nickname)).setText("99999");
        code.findViewById(R.id.button1).performClick();
        App.dialog().findViewById(R.id.textview_yes).performClick();
        assertTrue(App.run(5000, () -> App.toast().equals("验证码错误")));
        assertNotNull(schoolClass(1001));

        main.findViewById(R.id.textview2).performClick();
        // App.dialog() != code makes the wait see a new dialog rather than the one from the failed
        // try.
        assertTrue(App.run(5000, () -> App.dialog() != null && App.dialog() != code && App.dialog().findViewById(R.id.edit_nickname) != null));
        ((EditText) App.dialog().findViewById(R.id.edit_nickname)).setText(App.sms("13800000001"));
        App.dialog().findViewById(R.id.button1).performClick();
        App.dialog().findViewById(R.id.textview_yes).performClick();
        // row(main) != card proves the list rebuilt its rows after the cancel. The new first row
        // must be the empty-state view.
        assertTrue(App.run(5000, () -> row(main) != card && row(main).findViewById(R.id.image_noData) != null));
        assertNull(schoolClass(1001));
    }

    @Test
    public void popupAdShowsOnceAndOpensItsPage() {
        // Clearing csh_gg lets the popup show at the next login. After a page is tapped, the app
        // stores a non-empty value there.
        MyApplication.sharedPreferences2.edit().putString("csh_gg", "").commit();
        Activity main = App.login("lily", "123456");
        assertTrue(App.run(5000, () -> App.dialog() != null && App.dialog().findViewById(R.id.image_gb) != null));
        ViewPager pages = (ViewPager) ((ViewGroup) App.dialog().findViewById(R.id.banner)).getChildAt(0);
        // Page 1 is the popup's second ad, whose title differs from the home banner's. This shows
        // that the popup uses its own list.
        pages.getChildAt(1).performClick();
        Intent web = App.started(main);
        assertEquals("外教直播", web.getStringExtra("title"));
        assertFalse(MyApplication.sharedPreferences2.getString("csh_gg", "").isEmpty());

        // With csh_gg now set, a second login must not request indexByUser again, which the
        // unchanged count proves.
        int asked = App.log().split("indexByUser").length;
        App.login("lily", "123456");
        App.run(2000, () -> false);
        assertEquals(asked, App.log().split("indexByUser").length);

        // Replaces the popup config with show_type 2 and only the first entry of popupadListv,
        // then clears csh_gg again. In this mode the dialog shows a single image_gg picture
        // instead of a pager, and tapping it opens that entry's page.
        JsonObject single = new JsonObject();
        single.addProperty("show_type", "2");
        single.add("popupadListv", App.server.data.getAsJsonObject("home").getAsJsonObject("popup")
                .getAsJsonArray("popupadListv").get(0));
        App.server.data.getAsJsonObject("home").add("popup", single);
        MyApplication.sharedPreferences2.edit().putString("csh_gg", "").commit();
        Activity again = App.login("lily", "123456");
        assertTrue(App.run(5000, () -> App.dialog() != null && App.dialog().findViewById(R.id.image_gg) != null));
        App.dialog().findViewById(R.id.image_gg).performClick();
        assertEquals("新课上线", App.started(again).getStringExtra("title"));
    }

    @Test
    public void webPageSharesThroughTheSharePanel() throws Exception {
        Intent intent = new Intent().putExtra("url", AppConfig.URL + "page/summer.html").putExtra("title", "暑期英语营");
        Activity page = App.open(ShouYeWebActivity.class, intent);
        WebView webView = page.findViewById(R.id.webview);
        assertEquals(AppConfig.URL + "page/summer.html", shadowOf(webView).getLastLoadedUrl());
        // Calls the page's JavaScript bridge named android by reflection, as page script would. It
        // passes four strings: the title, a second text, an image URL and the page URL. The share
        // panel must then appear, and the moments button must share that page URL to
        // WEIXIN_CIRCLE.
        Object js = shadowOf(webView).getJavascriptInterface("android");
        js.getClass().getMethod("showToast3", String.class, String.class, String.class, String.class)
                .invoke(js, "暑期英语营", "来上课", AppConfig.URL + "img/summer.png", AppConfig.URL + "page/summer.html");
        App.run(200, () -> false);
        assertEquals(View.VISIBLE, page.findViewById(R.id.relativelayout_fx).getVisibility());
        page.findViewById(R.id.image_pyq).performClick();
        App.run(200, () -> false);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.getLastShare().getPlatform());
        assertEquals(AppConfig.URL + "page/summer.html", ShareAction.getLastShare().getWeb().getUrl());
    }

    @Test
    public void coursewareAndWebPagesPassOtherKeysOn() {
        android.view.KeyEvent volume = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_UP);
        android.view.KeyEvent back = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK);
        Activity ppt = App.open(KejianPPtActivity.class, new Intent().putExtra("material_id", AppConfig.URL + "page/reading2.html"));
        Activity web = App.open(ShouYeWebActivity.class, new Intent().putExtra("url", AppConfig.URL + "page/summer.html").putExtra("title", "暑期英语营"));
        // Both screens must return false from onKeyDown for a volume key, so the key is left
        // unhandled, and must finish only on back.
        for (Activity page : new Activity[]{ppt, web}) {
            assertFalse(page.onKeyDown(volume.getKeyCode(), volume));
            assertFalse(page.isFinishing());
            page.onKeyDown(back.getKeyCode(), back);
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void classroomIsJoinedOnceOnOneQueueAndAPasswordAskAfterLeavingIsDropped() {
        Activity main = home("lily");
        RoomClient room = RoomClient.getInstance();
        // RoomClient is a singleton that earlier tests may already have joined, so join counts are
        // taken relative to this starting value.
        int joins = room.getJoinCount();
        row(main).findViewById(R.id.relativelayout_open_class).performClick();
        assertTrue(App.run(10000, () -> App.toast().equals(main.getString(R.string.class_started))));
        assertEquals(joins + 1, room.getJoinCount());
        // Counts live threads whose class is named NetworkDispatcher. The second entry below must
        // not add any, so the app has to reuse one request queue rather than build one per tap.
        long queues = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getSimpleName().equals("NetworkDispatcher")).count();
        row(main).findViewById(R.id.relativelayout_open_class).performClick();
        assertTrue(App.run(10000, () -> room.getJoinCount() == joins + 2));
        assertEquals(queues, Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getSimpleName().equals("NetworkDispatcher")).count());
        // After the activity finishes, a helper built on it is called back with 4008. The test
        // passes only if that call returns without throwing.
        main.finish();
        new com.torvitor.sdkdemo1.video.VCHelper(main).callBack(4008);
    }

    @Test
    public void refreshReplacesTheCountdownThread() {
        Activity main = home("lily");
        // Finds the home fragment so that thread() can report its countdown thread. A pull refresh
        // reloads recentCourse, must stop the old thread within 3 s, and must leave the thread
        // that thread() now reports alive.
        Object home = ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainOneFragment).findFirst().get();
        Thread first = thread(home);
        int loads = App.log().split("recentCourse").length;
        pull(main.findViewById(R.id.refreshLayout));
        assertTrue(App.run(5000, () -> App.log().split("recentCourse").length > loads));
        assertTrue(App.run(3000, () -> !first.isAlive()));
        assertTrue(thread(home).isAlive());
    }
}
