/*
 * Logs the test user in and walks the video lists, phonics categories and lessons that the home
 * screen opens, checking rows against the test server's data. Lists are read through RecyclerView
 * view holders after scrolling, tapped through each row's line_main view, and paged by a synthetic
 * upward drag on the refresh layout. loadAll repeats that drag until a drag brings no new request.
 * Watch counts are read back from the server's JSON, and Robolectric's MediaPlayer is given
 * durations for the lesson audio so the players can show lengths. Players are released after each
 * test because Jzvd keeps the current player in a static field.
 */
package com.torvitor.sdkdemo1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvitor.sdkdemo1.activity.JingXuanergeActivity;
import com.torvitor.sdkdemo1.activity.LoginActivity;
import com.torvitor.sdkdemo1.activity.SheJiaoActivity;
import com.torvitor.sdkdemo1.activity.VideoActivity;
import com.torvitor.sdkdemo1.activity.VideoOpenActivity;
import com.torvitor.sdkdemo1.activity.ZrpdDetailsActivity;
import com.torvitor.sdkdemo1.activity.ZrpdListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.List;

import cn.jzvd.Jzvd;
import cn.jzvd.MyJzvdStdNoTitleNoClarity;
import cn.rl.jzvd.JzvdStdMp3;
import cn.rl.jzvd.JzvdStdVideo;

/** The video lists and phonics lessons the home tab opens, the video page and the lessons' players. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest extends App {
    @After
    public void releasePlayers() {
        Jzvd.releaseAllVideos();
    }

    /** Logs lily (VIP) in and waits for the home tab's bottom strip. */
    private static Activity home() {
        Activity main = App.login("lily", "123456");
        // The home tab counts as ready once its bottom strip has laid out at least one child.
        assertTrue(App.run(10000, () -> ((RecyclerView) main.findViewById(R.id.id_recyclerview_horizontal)).getChildCount() > 0));
        return main;
    }

    private static RecyclerView list(Activity activity) {
        View list = activity.findViewById(R.id.recyclerview);
        // The screens name their list either recyclerview or recyclerView, so the lowercase id is
        // tried first.
        return (RecyclerView) (list != null ? list : activity.findViewById(R.id.recyclerView));
    }

    /** Waits until the list holds n rows and returns the texts of the row at the position. */
    private static List<String> row(Activity activity, int n, int position) {
        RecyclerView list = list(activity);
        // Waits for exactly n items, so a partly loaded page doesn't pass, then returns the texts
        // of the row at the position.
        assertTrue(App.run(5000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == n));
        return App.texts(shown(list, position));
    }

    private static View shown(RecyclerView list, int position) {
        // Scrolling and then waiting 100 ms let the RecyclerView lay out the item, since only
        // shown items have holders.
        list.scrollToPosition(position);
        App.run(100, () -> false);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row at the position and returns the Intent of the screen it starts. */
    private static Intent tap(Activity activity, int position) {
        // The row's click is taken by its line_main child, and the started Intent is returned
        // rather than an activity, so callers can check it or open it.
        shown(list(activity), position).findViewById(R.id.line_main).performClick();
        return App.started(activity);
    }

    /** Loads more (a push up at the list's end) until the screen stops asking; returns how often it asked. */
    private static int loadAll(Activity activity, String path) {
        // asked starts at -1, so at least one drag happens, and the loop ends when a drag brings
        // no new request. In the foreign-teacher list the first page of 10 is request 1, and a
        // drag fetches the last 2 as request 2. Another drag fetches an empty page as request 3,
        // and the next drag asks nothing, so 3 is returned.
        for (int asked = -1; asked != asked(path); ) {
            asked = asked(path);
            push(activity);
            final int before = asked;
            // Each drag waits up to 1 s for a new request, a non-empty list and no loading dialog;
            // a drag that asks nothing simply waits out the second.
            App.run(1000, () -> asked(path) > before && list(activity).getAdapter().getItemCount() > 0 && App.dialog() == null);
        }
        return asked(path);
    }

    private static int asked(String path) {
        // Occurrences of the GET line for the path, counted as the split pieces minus one.
        return App.log().split("GET /app/index/" + path).length - 1;
    }

    private static int watchNum(String id) {
        // Looks for the id in the foreign list first, then in every banner list under foot, and
        // returns -1 when no video has it.
        JsonObject videos = App.server.data.getAsJsonObject("videos");
        for (JsonElement v : videos.getAsJsonArray("foreign")) {
            if (v.getAsJsonObject().get("id").getAsString().equals(id)) {
                return v.getAsJsonObject().get("watch_num").getAsInt();
            }
        }
        for (String banner : videos.getAsJsonObject("foot").keySet()) {
            for (JsonElement v : videos.getAsJsonObject("foot").getAsJsonArray(banner)) {
                if (v.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return v.getAsJsonObject().get("watch_num").getAsInt();
                }
            }
        }
        return -1;
    }

    /** What Robolectric's MediaPlayer knows of the lessons' audio: its length; an empty path has no file. */
    private static void audio() {
        // Durations are in milliseconds: 205000 shows as 03:25 and 42000 as 00:42 on the players;
        // an empty path makes the media player throw IOException.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConfig.URL + "img/za11.mp3"), new ShadowMediaPlayer.MediaInfo(205000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConfig.URL + "img/za12.mp3"), new ShadowMediaPlayer.MediaInfo(42000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource(""), new IOException("no such file"));
    }

    @Test
    public void gradedVideosByAgeFromTheHomeStripPlayAndCount() {
        Activity main = home();
        RecyclerView strip = main.findViewById(R.id.id_recyclerview_horizontal);
        // Strip item 0 opens the graded videos, which show 2 rows; textview4 narrows them to 1,
        // and textview2 shows 2 again with a different first row.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.relativelayout_main).performClick();
        Activity videos = App.next(main);
        assertEquals("分级视频", ((TextView) videos.findViewById(R.id.title_text)).getText().toString());
        assertEquals(List.of("Colors", "03:05"), row(videos, 2, 1));
        videos.findViewById(R.id.textview4).performClick();
        assertEquals(List.of("At the Zoo", "06:00"), row(videos, 1, 0));
        videos.findViewById(R.id.textview2).performClick();
        assertEquals(List.of("Animals on the Farm", "04:10"), row(videos, 2, 0));

        // Opening the tapped Intent starts the player at once: it becomes the current Jzvd, takes
        // the server's URL and title, and is preparing. The server also counts one view of video
        // 103.
        VideoOpenActivity open = App.open(VideoOpenActivity.class, tap(videos, 0));
        assertEquals("Animals on the Farm", ((TextView) open.findViewById(R.id.title_text)).getText().toString());
        MyJzvdStdNoTitleNoClarity player = open.findViewById(R.id.videoplayer);
        assertSame(player, Jzvd.CURRENT_JZVD);
        assertEquals(AppConfig.URL + "img/v103.mp4", player.jzDataSource.getCurrentUrl().toString());
        assertEquals("Animals on the Farm", player.jzDataSource.title);
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        assertTrue(App.run(5000, () -> watchNum("103") == 1));

        // The relativelayout_xz control switches between portrait and landscape on each tap.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, open.getRequestedOrientation());
        open.findViewById(R.id.relativelayout_xz).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, open.getRequestedOrientation());
        open.findViewById(R.id.relativelayout_xz).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, open.getRequestedOrientation());
    }

    @Test
    public void songsAndSocialVideosOfTheirBanner() {
        App.login("lily", "123456");
        // Song and social lists take their banner id and title from the Intent extras.
        Activity songs = App.open(JingXuanergeActivity.class, new Intent().putExtra("id", "12").putExtra("title", "精选儿歌"));
        assertEquals(List.of("Baby Shark", "02:16"), row(songs, 3, 1));
        // The play Intent carries the video's URL and id for VideoOpenActivity.
        Intent play = tap(songs, 1);
        assertEquals(AppConfig.URL + "img/v202.mp4", play.getStringExtra("videoUrl"));
        assertEquals("202", play.getStringExtra("id"));

        Activity social = App.open(SheJiaoActivity.class, new Intent().putExtra("id", "13").putExtra("title", "社交英语"));
        assertEquals("社交英语", ((TextView) social.findViewById(R.id.title_text)).getText().toString());
        assertTrue(row(social, 2, 1).contains("Let's Play Together"));
        App.open(VideoOpenActivity.class, tap(social, 1));
        // Opening the social video must raise its server watch count to 1.
        assertTrue(App.run(5000, () -> watchNum("302") == 1));
    }

    @Test
    public void foreignTeacherCoursesLoadMoreUntilNoMore() {
        Activity main = home();
        main.findViewById(R.id.imageview_vip2).performClick();
        Activity courses = App.next(main);
        assertEquals("外教课程", ((TextView) courses.findViewById(R.id.title_text)).getText().toString());
        assertEquals(List.of("Unit 1 Greetings", "20:00"), row(courses, 10, 0));
        // Three requests in all, giving ten rows, then two, then an empty page, which leaves 12
        // rows with the last one's duration at 21:17.
        assertEquals(3, loadAll(courses, "getForeignTeacher"));
        assertEquals(List.of("Unit 12 Toys", "21:17"), row(courses, 12, 11));

        // Tapping the last loaded row must still start VideoOpenActivity with that course's id,
        // 412.
        Intent play = tap(courses, 11);
        assertEquals(VideoOpenActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("412", play.getStringExtra("id"));
        App.open(VideoOpenActivity.class, play);
        assertTrue(App.run(5000, () -> watchNum("412") == 1));
    }

    @Test
    public void phonicsCategoriesLessonsAndTheLessonsRows() {
        Activity main = home();
        main.findViewById(R.id.imageview_vip1).performClick();
        Activity categories = App.next(main);
        assertEquals(List.of("Aa Bb"), row(categories, 10, 0));
        // Categories page the same way as courses: 10 rows, then 2, then nothing.
        assertEquals(3, loadAll(categories, "getZRPDCategoryList"));
        assertEquals(List.of("Ww Xx"), row(categories, 12, 11));

        Activity lessons = App.open(ZrpdListActivity.class, tap(categories, 0));
        assertEquals("Aa Bb", ((TextView) lessons.findViewById(R.id.title_text)).getText().toString());
        assertEquals(List.of("Bb /b/"), row(lessons, 2, 1));
        // Lessons fit in one page of 2, so only the empty second request follows.
        assertEquals(2, loadAll(lessons, "getZRPDClassList"));

        // Media info is registered before the details screen opens, so its players find durations
        // when they prepare.
        audio();
        ZrpdDetailsActivity details = App.open(ZrpdDetailsActivity.class, tap(lessons, 0));
        RecyclerView rows = list(details);
        row(details, 3, 0);
        assertEquals("Aa /æ/", ((TextView) details.findViewById(R.id.title_text)).getText().toString());
        // The list background comes from the lesson's colour, #FFF3D6 here; row 0 is a picture
        // row, row 1 a sound row and row 2 a video row.
        assertEquals(Color.parseColor("#FFF3D6"), ((ColorDrawable) rows.getBackground()).getColor());
        assertEquals(View.VISIBLE, shown(rows, 0).findViewById(R.id.relativelayout_tp).getVisibility());
        View sound = shown(rows, 1);
        assertEquals(View.VISIBLE, sound.findViewById(R.id.relativelayout_yp).getVisibility());
        assertEquals("apple, ant", ((TextView) sound.findViewById(R.id.textview_mp3Name)).getText().toString());
        JzvdStdMp3 mp3 = sound.findViewById(R.id.jz_videoplayer_mp3);
        assertEquals(AppConfig.URL + "img/za11.mp3", mp3.jzDataSource.getCurrentUrl().toString());
        assertEquals("03:25", mp3.totalTimeTextView.getText().toString());

        View film = shown(rows, 2);
        assertEquals(View.VISIBLE, film.findViewById(R.id.relativelayout_sp).getVisibility());
        JzvdStdVideo video = film.findViewById(R.id.jz_video);
        assertEquals(AppConfig.URL + "img/zs11.mp4", video.jzDataSource.getCurrentUrl().toString());
        // Starting the video may first show a confirmation dialog, which is accepted so playback
        // goes ahead.
        video.startButton.performClick();
        App.run(200, () -> false);
        if (App.dialog() != null) {
            ((AlertDialog) App.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            App.run(200, () -> false);
        }
        assertSame(video, Jzvd.CURRENT_JZVD);
        video.fullscreenButton.performClick();
        assertEquals(Jzvd.SCREEN_FULLSCREEN, video.screen);
        // The first back press leaves fullscreen without finishing the screen; only the second
        // finishes it.
        details.onBackPressed();
        assertEquals(Jzvd.SCREEN_NORMAL, video.screen);
        assertFalse(details.isFinishing());
        details.onBackPressed();
        assertTrue(details.isFinishing());
    }

    @Test
    public void lessonWithoutColourIsWhiteAndUnknownOnesAreRefused() {
        App.login("lily", "123456");
        audio();
        // Lesson 12 shows a white background and its sound row shows 00:42.
        Activity plain = App.open(ZrpdDetailsActivity.class, new Intent().putExtra("id", "12").putExtra("title", "Aa Bb"));
        row(plain, 2, 0);
        assertEquals(Color.WHITE, ((ColorDrawable) list(plain).getBackground()).getColor());
        assertEquals("00:42", ((JzvdStdMp3) shown(list(plain), 1).findViewById(R.id.jz_videoplayer_mp3)).totalTimeTextView.getText().toString());

        // Unknown id 99 is answered with a toast, for a lesson and for a video column alike.
        App.open(ZrpdDetailsActivity.class, new Intent().putExtra("id", "99"));
        assertTrue(App.run(5000, () -> App.toast().equals("课程不存在")));
        App.open(VideoActivity.class, new Intent().putExtra("id", "99").putExtra("title", "分级视频"));
        assertTrue(App.run(5000, () -> App.toast().equals("栏目不存在")));
    }

    @Test
    public void staleTokenSendsTheListBackToLogin() {
        // A token the server doesn't know makes the list's request send the user to login and
        // finish the list.
        MyApplication.sharedPreferences.edit().putString("api_token", "stale").commit();
        Activity videos = App.open(VideoActivity.class, new Intent().putExtra("id", "11").putExtra("title", "分级视频"));
        assertEquals(LoginActivity.class.getName(), App.started(videos).getComponent().getClassName());
        assertTrue(videos.isFinishing());
    }

    /** A load-more the server refuses, one that can't reach it, then one more: that asks page 2 again. */
    private static void failedPageLoadsAgain(Activity activity, int n, String path) {
        // The first page must be loaded before paging. The first drag reaches the server with no
        // known tokens and is refused, and the second targets port 1 on the loopback address and
        // can't connect. Once the tokens and URL are restored, no dialog may be left.
        row(activity, n, 0);
        // Tokens are copied before clearing so the same sessions can be put back.
        java.util.Map<String, JsonObject> tokens = new java.util.HashMap<>(App.server.tokens);
        App.server.tokens.clear();
        push(activity);
        App.server.tokens.putAll(tokens);
        String url = AppConfig.URL;
        AppConfig.URL = "http://127.0.0.1:1/";
        push(activity);
        AppConfig.URL = url;
        assertTrue(App.dialog() == null);
        push(activity);
        // Page 2 must have been asked twice, once for the refused request and once for the retry,
        // while pages 3 and 4 never are. Failures therefore don't advance the page count, and the
        // unreachable request never reaches the server's log.
        assertTrue(App.run(5000, () -> pages(path, 2) == 2));
        assertEquals(0, pages(path, 3) + pages(path, 4));
    }

    private static void push(Activity activity) {
        RecyclerView list = list(activity);
        // The drag only loads more at the list's end, so the last row is scrolled into view first.
        shown(list, list.getAdapter().getItemCount() - 1);
        View layout = activity.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        // A down at y 400, a move to y 100 and an up make a 300-pixel upward drag on the refresh
        // layout; the 500 ms wait then lets the load start.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        App.run(500, () -> false);
    }

    @Test
    public void listsAskAFailedPageAgainAndALessonsFailureClosesTheOverlay() {
        App.login("lily", "123456");
        failedPageLoadsAgain(App.open(com.torvitor.sdkdemo1.activity.WaiJiaoKeChengActivity.class, new Intent()), 10, "getForeignTeacher");
        failedPageLoadsAgain(App.open(com.torvitor.sdkdemo1.activity.ZrpdActivity.class, new Intent()), 10, "getZRPDCategoryList");
        failedPageLoadsAgain(App.open(ZrpdListActivity.class, new Intent().putExtra("id", "1").putExtra("title", "Aa Bb")), 2, "getZRPDClassList");
        // The address is left pointing at a closed port, so the lesson request fails; the loading
        // overlay must close and a failure toast must show.
        AppConfig.URL = "http://127.0.0.1:1/";
        App.open(ZrpdDetailsActivity.class, new Intent().putExtra("id", "11"));
        assertTrue(App.run(5000, () -> App.dialog() == null && App.toast().equals("加载失败")));
    }
}
