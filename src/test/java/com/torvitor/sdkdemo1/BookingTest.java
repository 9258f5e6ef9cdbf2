/*
 * Drives the booking flow under Robolectric against the test server held by App: the course
 * packages tab with paging and refresh, course details and their material links, booking by time
 * slot then teacher and by teacher then time slot, teacher lists with gender and name filters, and
 * the teacher résumé. Helpers log in, open screens, bring RecyclerView rows into view and fake
 * pull gestures with touch events, while App.run waits up to a time budget for a condition.
 * Assertions read both the UI and App.server.data, so a booking is checked on screen and in the
 * server's classes list. Some tests force failures by pointing AppConfig.URL at an unreachable
 * local port or by storing a stale api_token; where a later step needs the server again, they put
 * the saved value back first.
 */
package com.torvitor.sdkdemo1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvitor.sdkdemo1.activity.AboutTheClassActivity;
import com.torvitor.sdkdemo1.activity.CourseDetailsActivity;
import com.torvitor.sdkdemo1.activity.KejianPPtActivity;
import com.torvitor.sdkdemo1.activity.LookKejianActivity;
import com.torvitor.sdkdemo1.activity.SelectTeacherActivity;
import com.torvitor.sdkdemo1.activity.SelectTimeActivity;
import com.torvitor.sdkdemo1.activity.Teacher_JianLi;
import com.torvitor.sdkdemo1.activity.VideoOpenActivity;
import com.torvitor.sdkdemo1.bean.MainTwoFragmentBean;
import com.torvitor.sdkdemo1.fragment.BaseFragment;
import com.torvitor.sdkdemo1.tool.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The course packages tab, course details, booking by time and by teacher, and the teacher's résumé. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest extends App {
    /** Logs in and shows the course packages tab; returns the tab's view. */
    private static View packagesTab(String user) {
        Activity main = App.login(user, "123456");
        ((RadioGroup) main.findViewById(R.id.main_tab)).check(R.id.main_tab2);
        // A wait whose condition never holds spends its whole budget, giving the tab switch time
        // to show the tab's view before the frame is read.
        App.run(200, () -> false);
        // The packages tab is taken as the frame's second child, index 1.
        return ((ViewGroup) main.findViewById(R.id.main_frame)).getChildAt(1);
    }

    private static RecyclerView.Adapter<?> adapter(View view, int id) {
        // Null until the screen sets an adapter, which is why callers check for null before
        // counting items.
        return ((RecyclerView) view.findViewById(id)).getAdapter();
    }

    private static View item(View view, int id, int position) {
        RecyclerView list = view.findViewById(id);
        // findViewHolderForAdapterPosition only finds rows that are laid out, so the row is
        // scrolled into place and given time to lay out first; an unlaid row would give null and a
        // NullPointerException below.
        list.scrollToPosition(position);
        App.run(200, () -> false);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A drag on the view from y0 to y1. */
    private static void drag(View view, int y0, int y1) {
        App.run(200, () -> false);
        long t = SystemClock.uptimeMillis();
        // Down, move and up share down time t and are 50 ms apart at x 100; going from a larger y
        // to a smaller one is a pull up that asks for the next page, the reverse a pull down that
        // refreshes, as the tests use it.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y1, 0));
        // The wait afterwards lets the refresh layout act on the gesture before the caller checks.
        App.run(200, () -> false);
    }

    private static int requests(String path) {
        // Counts the path followed by a space in the request log: split gives one more piece than
        // there are matches, so two logged requests give three pieces and a count of 2.
        return App.log().split(path + " ").length - 1;
    }

    /** Opens the course details of the package at that position of the tab. */
    private static CourseDetailsActivity details(View tab, int position) {
        // The activity App.next returns for the tab's activity is cast as the details screen.
        item(tab, R.id.recyclerview_1, position).findViewById(R.id.line_main).performClick();
        CourseDetailsActivity details = (CourseDetailsActivity) App.next((Activity) tab.getContext());
        // The details screen counts as loaded once its lesson list has an adapter.
        assertTrue(App.run(10000, () -> ((ListView) details.findViewById(R.id.listview1)).getAdapter() != null));
        return details;
    }

    /** The user's first package from the tab to its booking screen. */
    private static Activity booking(String user) {
        View tab = packagesTab(user);
        // Waits for at least one package so position 0 exists.
        assertTrue(App.run(10000, () -> adapter(tab, R.id.recyclerview_1) != null && adapter(tab, R.id.recyclerview_1).getItemCount() > 0));
        CourseDetailsActivity details = details(tab, 0);
        // The booking button is shown only for a package still in force; the expired package of
        // lily hides it, as detailsOpenMaterialByTypeAndBookingButton checks.
        assertEquals(View.VISIBLE, details.findViewById(R.id.textview_yueke).getVisibility());
        details.findViewById(R.id.textview_yueke).performClick();
        // Robolectric records activities started for a result instead of launching them, so the
        // intent is captured with request code 1 and the booking screen is opened from it by hand.
        ShadowActivity.IntentForResult started = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals(AboutTheClassActivity.class.getName(), started.intent.getComponent().getClassName());
        return App.open(AboutTheClassActivity.class, started.intent);
    }

    private static String day(int fromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, fromToday);
        // Formats as yyyy-MM-dd, e.g. 1 gives tomorrow's date; grid slots and the server's
        // start_time strings use the same form.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }

    /** The slot views of the day column in a booking grid. */
    /** The slot list's items are the day's slots, each as the list hands it out. */
    private static void slotsHandedOut(Activity activity, int day) {
        // The day's column of the horizontal grid holds its own ListView of slots.
        ListView times = item(activity.getWindow().getDecorView(), R.id.id_recyclerview_horizonta2, day).findViewById(R.id.listview1);
        // Only the first and last rows are checked; with a single row both indexes are 0.
        for (int row : new int[]{0, times.getCount() - 1}) {
            // A null convertView makes the adapter build a fresh row, so the check covers binding
            // rather than a recycled view.
            TextView shown = (TextView) times.getAdapter().getView(row, null, times).findViewById(R.id.textview1);
            // Each item must be a Map whose time entry equals the text its row shows.
            assertEquals(shown.getText(), ((java.util.Map<?, ?>) times.getItemAtPosition(row)).get("time"));
        }
    }

    private static View slot(Activity activity, int day, int row) {
        // Waits for the grid of day columns to get an adapter before any column is read.
        assertTrue(App.run(10000, () -> adapter(activity.getWindow().getDecorView(), R.id.id_recyclerview_horizonta2) != null));
        ListView times = item(activity.getWindow().getDecorView(), R.id.id_recyclerview_horizonta2, day).findViewById(R.id.listview1);
        // getChildAt only returns rows on screen, so the list gets time to lay them out.
        App.run(200, () -> false);
        // row is a child index, which matches the adapter position only while the list is not
        // scrolled.
        return times.getChildAt(row).findViewById(R.id.relativelayout_time1);
    }

    /** The teacher names of the list, each from a row the list's adapter binds. */
    @SuppressWarnings("unchecked")
    private static List<String> names(View view) {
        List<String> names = new ArrayList<>();
        RecyclerView list = view.findViewById(R.id.recyclerview_1);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Rows are created and bound straight on the adapter, outside the RecyclerView's
            // layout, so off-screen rows are read too and the scroll position does not matter.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            names.add(((TextView) row.itemView.findViewById(R.id.textview_name)).getText().toString());
        }
        return names;
    }

    private static boolean names(View view, String expected) {
        RecyclerView list = view.findViewById(R.id.recyclerview_1);
        // Used as an App.run condition: the null check keeps names(view) from throwing before the
        // adapter is set; expected is in List.toString form, e.g. [Emma, Lucy].
        return list.getAdapter() != null && names(view).toString().equals(expected);
    }

    /** Picks the gender in the popup of the list's gender button. */
    private static void gender(View view, int button) {
        view.findViewById(R.id.liner_wj).performClick();
        // The popup is found as the latest popup window Robolectric recorded for the application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // button3 leaves Emma, Lucy and Anna, button2 Jack, Mike and Tony, and button1 all six, by
        // the lists the tests expect.
        popup.getContentView().findViewById(button).performClick();
        // The choice is followed by a click on button4 in the same popup, after which the tests
        // expect the list to reload with the filter.
        popup.getContentView().findViewById(R.id.button4).performClick();
    }

    private static List<JsonObject> classesOf(String user) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement c : App.server.data.getAsJsonArray("classes")) {
            // user_id is compared as a string; the tests query 2 after booking as tom.
            if (c.getAsJsonObject().get("user_id").getAsString().equals(user)) {
                found.add(c.getAsJsonObject());
            }
        }
        return found;
    }

    @Test
    public void packagesPageUntilNoMoreAndMarkExpired() {
        View tab = packagesTab("lily");
        // The first page holds 10 packages.
        assertTrue(App.run(10000, () -> adapter(tab, R.id.recyclerview_1) != null && adapter(tab, R.id.recyclerview_1).getItemCount() == 10));
        assertEquals("[Phonics 1, 共4课时 25分钟/课时, 有效期 2030-12-31, 已完成: 0, 未完成: 4]",
                App.texts(item(tab, R.id.recyclerview_1, 0)).toString());
        // Row 1 is an expired package, marked after its length in the details text.
        assertEquals("共3课时 30分钟/课时 | 已失效",
                ((TextView) item(tab, R.id.recyclerview_1, 1).findViewById(R.id.textview_details)).getText().toString());
        // relativelayout_wsj is the empty view, hidden while packages exist.
        assertEquals(View.GONE, tab.findViewById(R.id.relativelayout_wsj).getVisibility());

        // Row 9, the last of page 1, is brought on screen so the pull up happens at the list's
        // end.
        item(tab, R.id.recyclerview_1, 9);
        drag(tab.findViewById(R.id.refreshLayout), 350, 50);
        // Page 2 adds 2 packages, 12 in all.
        assertTrue(App.run(5000, () -> adapter(tab, R.id.recyclerview_1).getItemCount() == 12));
        item(tab, R.id.recyclerview_1, 11);
        drag(tab.findViewById(R.id.refreshLayout), 350, 50);
        // Page 3 adds no rows, so its request is checked in the log instead.
        assertTrue(App.run(5000, () -> App.log().contains("\"page\":\"3\"")));
        drag(tab.findViewById(R.id.refreshLayout), 350, 50);
        App.run(500, () -> false);
        // After the empty page 3 the list counts as ended: another pull sends no page 4 and the
        // count stays 12.
        assertFalse(App.log().contains("\"page\":\"4\""));
        assertEquals(12, adapter(tab, R.id.recyclerview_1).getItemCount());

        item(tab, R.id.recyclerview_1, 0);
        int loads = requests("/app/classes/getOrder");
        // Back at the top, a pull down refreshes: a new getOrder request is sent and the list
        // drops back to the first page's 10.
        drag(tab.findViewById(R.id.refreshLayout), 50, 350);
        assertTrue(App.run(5000, () -> requests("/app/classes/getOrder") > loads));
        assertTrue(App.run(5000, () -> adapter(tab, R.id.recyclerview_1).getItemCount() == 10));
    }

    @Test
    public void noPackagesShowsTheEmptyView() {
        // Removes the last order from the server data, after which tom's list is expected to be
        // empty.
        App.server.data.getAsJsonArray("orders").remove(App.server.data.getAsJsonArray("orders").size() - 1);
        View tab = packagesTab("tom");
        assertTrue(App.run(10000, () -> tab.findViewById(R.id.relativelayout_wsj).getVisibility() == View.VISIBLE));
        assertEquals(0, adapter(tab, R.id.recyclerview_1).getItemCount());
    }

    @Test
    public void detailsOpenMaterialByTypeAndBookingButton() {
        View tab = packagesTab("lily");
        assertTrue(App.run(10000, () -> adapter(tab, R.id.recyclerview_1) != null && adapter(tab, R.id.recyclerview_1).getItemCount() > 0));
        CourseDetailsActivity details = details(tab, 0);
        ListView lessons = details.findViewById(R.id.listview1);
        // Package 0 has 4 lessons.
        assertEquals(4, lessons.getAdapter().getCount());
        assertEquals("Phonics 1", ((TextView) details.findViewById(R.id.textview_details1)).getText().toString());
        List<String> first = App.texts(lessons.getAdapter().getView(0, null, lessons));
        // For lesson 1 only number, title and booked state are compared.
        assertEquals("[1, Letters A-E, 已预约]", first.subList(0, 3).toString());
        // Lesson 4 has no material and its row says so with an extra text.
        assertEquals("[4, Review, 未预约, 未关联课件]", App.texts(lessons.getAdapter().getView(3, null, lessons)).toString());

        // performItemClick with a null view still reaches the item click listener; lessons 1 to 3
        // open a video, a PPT page and an image list of 2, each by its material's kind.
        lessons.performItemClick(null, 0, 0);
        Intent video = App.started(details);
        assertEquals(VideoOpenActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("videoUrl").endsWith("/img/letters.mp4"));
        lessons.performItemClick(null, 1, 0);
        Intent ppt = App.started(details);
        assertEquals(KejianPPtActivity.class.getName(), ppt.getComponent().getClassName());
        assertTrue(ppt.getStringExtra("material_id").endsWith("/page/phonics1.html"));
        lessons.performItemClick(null, 2, 0);
        Intent images = App.started(details);
        assertEquals(LookKejianActivity.class.getName(), images.getComponent().getClassName());
        assertEquals(2, images.getStringArrayExtra("list").length);
        lessons.performItemClick(null, 3, 0);
        // Without material, a click starts nothing.
        assertNull(shadowOf(details).getNextStartedActivity());

        assertEquals(View.VISIBLE, details.findViewById(R.id.textview_yueke).getVisibility());
        details.findViewById(R.id.textview_yueke).performClick();
        Intent about = App.started(details);
        assertEquals(AboutTheClassActivity.class.getName(), about.getComponent().getClassName());
        // The bean handed to the booking screen carries the package id, 1 for the first package.
        assertEquals("1", ((MainTwoFragmentBean) about.getSerializableExtra("bean")).getId());

        // Package 1 is the expired one.
        CourseDetailsActivity expired = details(tab, 1);
        assertEquals(View.GONE, expired.findViewById(R.id.textview_yueke).getVisibility());
    }

    @Test
    public void bookByTimeTakesTheSlotAndShowsOnHome() {
        Activity about = booking("tom");
        View header = item(about.getWindow().getDecorView(), R.id.id_recyclerview_horizontal, 1);
        // Column 1 of the header row is tomorrow, labelled by CommonUtils.dateToWeek.
        assertEquals(CommonUtils.dateToWeek(day(1)), ((TextView) header.findViewById(R.id.textview1)).getText().toString());
        // The grid has 16 day columns.
        assertEquals(16, adapter(about.getWindow().getDecorView(), R.id.id_recyclerview_horizonta2).getItemCount());
        View nine = slot(about, 1, 0);
        assertEquals("09:00", ((TextView) nine.findViewById(R.id.textview1)).getText().toString());
        slotsHandedOut(about, 1);
        nine.performClick();
        Intent intent = App.started(about);
        // A free slot starts the teacher choice with the slot's start as date plus time with
        // seconds.
        assertEquals(day(1) + " 09:00:00", intent.getStringExtra("time"));
        Activity select = App.open(SelectTeacherActivity.class, intent);
        View list = select.getWindow().getDecorView();
        assertTrue(App.run(10000, () -> names(list, "[Emma, Lucy]")));

        // The expected result shows the search matching part of a name regardless of case: lu
        // leaves Lucy.
        App.type(select, R.id.edit_teacher_name, "lu");
        App.click(select, R.id.sousuo);
        assertTrue(App.run(5000, () -> names(list, "[Lucy]")));
        item(list, R.id.recyclerview_1, 0).findViewById(R.id.button_yuyue).performClick();
        assertEquals("老师:Lucy", ((TextView) App.dialog().findViewById(R.id.textview1)).getText().toString());
        // The slot spans 25 minutes, 09:00 to 09:25.
        assertEquals("09:00-09:25", ((TextView) App.dialog().findViewById(R.id.textview3)).getText().toString());
        App.dialog().findViewById(R.id.textview_yes).performClick();
        // The confirm dialog gives way to a result dialog without textview_no once the booking has
        // gone through.
        assertTrue(App.run(5000, () -> App.dialog() != null && App.dialog().findViewById(R.id.textview_no) == null));
        assertEquals(1, classesOf("2").size());
        assertEquals(day(1) + " 09:00:00", classesOf("2").get(0).get("start_time").getAsString());
        // Teacher 3 is Lucy, the teacher booked above.
        assertEquals(3, classesOf("2").get(0).get("teacher_id").getAsInt());
        App.dialog().findViewById(R.id.textview_yes).performClick();
        assertTrue(select.isFinishing());
        // Closing the result dialog finishes the screen with result code 8858.
        assertEquals(8858, shadowOf(select).getResultCode());
        View again = App.open(SelectTeacherActivity.class, intent).getWindow().getDecorView();
        // Reopened for the same time, Lucy is no longer offered.
        assertTrue(App.run(10000, () -> names(again, "[Emma]")));

        Activity home = App.open(MainActivity.class, new Intent());
        assertTrue(App.run(10000, () -> home.findViewById(R.id.textview_teacher_name) != null));
        assertEquals("Lucy", ((TextView) home.findViewById(R.id.textview_teacher_name)).getText().toString());
        assertEquals(day(1) + " 09:00-09:25", ((TextView) home.findViewById(R.id.textview_sksj)).getText().toString());
    }

    @Test
    public void slotTakenMeanwhileIsRefusedWithTheServersMessage() {
        Activity about = booking("tom");
        slot(about, 1, 0).performClick();
        Activity select = App.open(SelectTeacherActivity.class, App.started(about));
        View list = select.getWindow().getDecorView();
        assertTrue(App.run(10000, () -> names(list, "[Emma, Lucy]")));
        // Another user's class with teacher 1, Emma at row 0, is added after the list loaded, so
        // the screen still offers her.
        JsonObject other = new JsonObject();
        other.addProperty("id", 2001);
        other.addProperty("user_id", "3");
        other.addProperty("teacher_id", 1);
        other.addProperty("start_time", day(1) + " 09:00:00");
        other.addProperty("end_time", day(1) + " 09:25:00");
        other.addProperty("order_id", "2");
        App.server.data.getAsJsonArray("classes").add(other);

        item(list, R.id.recyclerview_1, 0).findViewById(R.id.button_yuyue).performClick();
        App.dialog().findViewById(R.id.textview_yes).performClick();
        // The server's refusal message shows as a toast; nothing is booked and the screen stays
        // open.
        assertTrue(App.run(5000, () -> App.toast().equals("该时间老师已被预约，请选择其他时间")));
        assertEquals(0, classesOf("2").size());
        assertFalse(select.isFinishing());
        AppConfig.URL = "http://127.0.0.1:1/";
        item(list, R.id.recyclerview_1, 0).findViewById(R.id.button_yuyue).performClick();
        App.dialog().findViewById(R.id.textview_yes).performClick();
        // With the server unreachable, the generic failure toast appears instead.
        assertTrue(App.run(5000, () -> App.toast().equals("约课失败")));
    }

    @Test
    public void bookByTeacherFiltersPagesAndBooksFromTheTeachersGrid() {
        Activity about = booking("tom");
        App.click(about, R.id.textview_teacher);
        // The teacher tab is the second child of the booking screen's frame.
        View tab = ((ViewGroup) about.findViewById(R.id.frame_yueke)).getChildAt(1);
        assertTrue(App.run(10000, () -> names(tab, "[Emma, Jack, Lucy, Mike]")));
        item(tab, R.id.recyclerview_1, 3);
        drag(tab.findViewById(R.id.refreshLayout), 300, 50);
        // A pull up from row 3 loads page 2, adding Anna and Tony.
        assertTrue(App.run(5000, () -> names(tab, "[Emma, Jack, Lucy, Mike, Anna, Tony]")));
        gender(tab, R.id.button3);
        assertTrue(App.run(5000, () -> names(tab, "[Emma, Lucy, Anna]")));
        ((TextView) tab.findViewById(R.id.edit_teacher_name)).setText("AN");
        tab.findViewById(R.id.sousuo).performClick();
        assertTrue(App.run(5000, () -> names(tab, "[Anna]")));
        ((TextView) tab.findViewById(R.id.edit_teacher_name)).setText("jack");
        // The typed name goes along with a new gender choice without pressing search: jack with
        // all genders leaves Jack.
        gender(tab, R.id.button1);
        assertTrue(App.run(5000, () -> names(tab, "[Jack]")));

        item(tab, R.id.recyclerview_1, 0).findViewById(R.id.button_yuyue).performClick();
        ShadowActivity.IntentForResult started = shadowOf(about).getNextStartedActivityForResult();
        // The time choice is started for a result with the teacher's id, 2 for Jack.
        assertEquals("2", started.intent.getStringExtra("teacher_ids"));
        Activity time = App.open(SelectTimeActivity.class, started.intent);
        // Row 0 of the column two days ahead is 10:00 in Jack's grid.
        View ten = slot(time, 2, 0);
        slotsHandedOut(time, 2);
        assertEquals("10:00", ((TextView) ten.findViewById(R.id.textview1)).getText().toString());
        ten.performClick();
        assertEquals("老师:Jack", ((TextView) App.dialog().findViewById(R.id.textview1)).getText().toString());
        App.dialog().findViewById(R.id.textview_yes).performClick();
        assertTrue(App.run(5000, () -> App.dialog() != null && App.dialog().findViewById(R.id.textview_no) == null));
        assertEquals(day(2) + " 10:00:00", classesOf("2").get(0).get("start_time").getAsString());
        assertEquals(2, classesOf("2").get(0).get("teacher_id").getAsInt());
        App.dialog().findViewById(R.id.textview_yes).performClick();
        assertEquals(8858, shadowOf(time).getResultCode());
        // Handing result 8858 back to the booking screen finishes it.
        shadowOf(about).receiveResult(started.intent, 8858, null);
        assertTrue(about.isFinishing());

        Activity again = App.open(SelectTimeActivity.class, started.intent);
        View taken = slot(again, 2, 0);
        taken.performClick();
        // Reopened, the booked slot gives a toast on click and no dialog.
        assertEquals("该时间段无法约课", App.toast());
        AppConfig.URL = "http://127.0.0.1:1/";
        slot(again, 2, 1).performClick();
        App.dialog().findViewById(R.id.textview_yes).performClick();
        assertTrue(App.run(5000, () -> App.toast().equals("约课失败")));
    }

    @Test
    public void teachersAtATimeByGenderAndPagesThenResumeAndVideo() {
        Activity about = booking("lily");
        // Row 2 of tomorrow's column is a time when all six teachers are offered to lily.
        slot(about, 1, 2).performClick();
        Activity select = App.open(SelectTeacherActivity.class, App.started(about));
        View list = select.getWindow().getDecorView();
        assertTrue(App.run(10000, () -> names(list, "[Emma, Jack, Lucy, Mike, Anna, Tony]")));
        gender(list, R.id.button2);
        assertTrue(App.run(5000, () -> names(list, "[Jack, Mike, Tony]")));
        item(list, R.id.recyclerview_1, 2);
        drag(list.findViewById(R.id.refreshLayout), 300, 50);
        // The pull asks for page 2 of the filtered list; the names stay the same, so that page
        // adds no one.
        assertTrue(App.run(5000, () -> App.log().matches("(?s).*getOrderManyTeacherSingleTime [^\\n]*\"page\":\"2\".*")));
        assertEquals("[Jack, Mike, Tony]", names(list).toString());
        gender(list, R.id.button1);
        assertTrue(App.run(5000, () -> names(list, "[Emma, Jack, Lucy, Mike, Anna, Tony]")));
        item(list, R.id.recyclerview_1, 0).findViewById(R.id.line_wjjl).performClick();
        Activity resume = App.next(select);
        assertTrue(resume instanceof Teacher_JianLi);
        // The name field fills once the teacherInfo answer has arrived.
        assertTrue(App.run(10000, () -> ((TextView) resume.findViewById(R.id.textview_teracher_name)).getText().length() > 0));
        // subList skips the first text and compares the next nine.
        assertEquals("[老师简历, Emma, 性别：女, 年龄：28, 教龄：5年, 国籍：英国, Hi, I'm Emma from London. I love songs and stories., "
                + "英国伦敦大学 教育学学士, 5年少儿英语教学，TEFL证书]", App.texts(resume.getWindow().getDecorView()).subList(1, 10).toString());

        App.click(about, R.id.textview_teacher);
        View tab = ((ViewGroup) about.findViewById(R.id.frame_yueke)).getChildAt(1);
        assertTrue(App.run(10000, () -> names(tab, "[Emma, Jack, Lucy, Mike]")));
        item(tab, R.id.recyclerview_1, 1).findViewById(R.id.line_wjjl).performClick();
        Intent jack = App.started(about);
        assertEquals(Teacher_JianLi.class.getName(), jack.getComponent().getClassName());
        // From the teacher tab the résumé gets the row's teacher id, 2 for Jack at row 1.
        assertEquals("2", jack.getStringExtra("teacher_id"));
        item(tab, R.id.recyclerview_1, 2).findViewById(R.id.line_wjsp).performClick();
        Intent video = App.started(about);
        assertEquals(VideoOpenActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("videoUrl").endsWith("/img/lucy.mp4"));
        assertEquals("Lucy", video.getStringExtra("title"));
        // line_wjsp opens the teacher's video with the name as title, which VideoOpenActivity
        // shows.
        assertEquals("Lucy", ((TextView) App.open(VideoOpenActivity.class, video).findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void teacherListLoadsMoreAfterAFailureAndForEachNewSearch() {
        Activity about = booking("lily");
        slot(about, 1, 2).performClick();
        Activity select = App.open(SelectTeacherActivity.class, App.started(about));
        View list = select.getWindow().getDecorView();
        assertTrue(App.run(10000, () -> names(list, "[Emma, Jack, Lucy, Mike, Anna, Tony]")));
        item(list, R.id.recyclerview_1, 5);
        String url = AppConfig.URL;
        AppConfig.URL = "http://127.0.0.1:1/";
        // This pull fails against the unreachable server; the URL is restored before the retry.
        drag(list.findViewById(R.id.refreshLayout), 300, 50);
        AppConfig.URL = url;
        drag(list.findViewById(R.id.refreshLayout), 300, 50);
        // One page 2 request: the failed pull never reached the server, so the retry asks for page
        // 2 again rather than moving on to 3.
        assertTrue(App.run(5000, () -> App.pages("getOrderManyTeacherSingleTime", 2) == 1));
        gender(list, R.id.button2);
        assertTrue(App.run(5000, () -> names(list, "[Jack, Mike, Tony]")));
        item(list, R.id.recyclerview_1, 2);
        drag(list.findViewById(R.id.refreshLayout), 300, 50);
        // A new gender choice starts paging over, so the next pull asks for page 2 again.
        assertTrue(App.run(5000, () -> App.pages("getOrderManyTeacherSingleTime", 2) == 2));
        App.type(select, R.id.edit_teacher_name, "o");
        App.click(select, R.id.sousuo);
        assertTrue(App.run(5000, () -> names(list, "[Tony]")));
        java.util.Map<String, JsonObject> tokens = new java.util.HashMap<>(App.server.tokens);
        // With the server's tokens cleared the page is refused; the tokens were copied first so
        // they can be put back.
        App.server.tokens.clear();
        drag(list.findViewById(R.id.refreshLayout), 300, 50);
        assertTrue(App.run(5000, () -> App.pages("getOrderManyTeacherSingleTime", 2) == 3));
        App.server.tokens.putAll(tokens);
        drag(list.findViewById(R.id.refreshLayout), 300, 50);
        // After the refused page the next pull retries page 2 again, and page 3 is never
        // requested.
        assertTrue(App.run(5000, () -> App.pages("getOrderManyTeacherSingleTime", 2) == 4));
        assertFalse(App.log().matches("(?s).*getOrderManyTeacherSingleTime [^\\n]*\"page\":\"3\".*"));
    }

    @Test
    public void resumeSendsTheSignsTimestampAndClosesTheOverlayOnFailure() {
        App.login("lily", "123456");
        Intent intent = new Intent().putExtra("teacher_id", "1").putExtra("teacher_name", "Emma");
        App.open(Teacher_JianLi.class, intent);
        // Built once on an empty input and reset to the current log on each poll; group 1 then
        // holds the timestamp's digits.
        java.util.regex.Matcher sent = java.util.regex.Pattern.compile("teacherInfo [^\\n]*\"timestamp\":\"(\\d+)\"").matcher("");
        assertTrue(App.run(5000, () -> sent.reset(App.log()).find()));
        // The sign must equal stringToMD5 of that timestamp followed by a fixed suffix.
        assertTrue(App.log().contains("\"sign\":\"" + CommonUtils.stringToMD5(sent.group(1) + "mglapp") + "\""));
        AppConfig.URL = "http://127.0.0.1:1/";
        App.open(Teacher_JianLi.class, intent);
        // With the server unreachable, the loading overlay is dismissed.
        assertTrue(App.run(5000, () -> App.dialog() == null));
    }

    @Test
    public void packagesLoadMoreAgainAfterAFailedPage() {
        View tab = packagesTab("lily");
        assertTrue(App.run(10000, () -> adapter(tab, R.id.recyclerview_1) != null && adapter(tab, R.id.recyclerview_1).getItemCount() == 10));
        item(tab, R.id.recyclerview_1, 9);
        String url = AppConfig.URL;
        AppConfig.URL = "http://127.0.0.1:1/";
        drag(tab.findViewById(R.id.refreshLayout), 350, 50);
        // The failed page closes its loading dialog without ending the list.
        assertTrue(App.run(5000, () -> App.dialog() == null));
        AppConfig.URL = url;
        drag(tab.findViewById(R.id.refreshLayout), 350, 50);
        // The next pull loads page 2, 12 in all.
        assertTrue(App.run(5000, () -> adapter(tab, R.id.recyclerview_1).getItemCount() == 12));
    }

    @Test
    public void teachersPageAgainAfterAFailureAndAfterANewFilterOrSearch() {
        Activity about = booking("tom");
        App.click(about, R.id.textview_teacher);
        View tab = ((ViewGroup) about.findViewById(R.id.frame_yueke)).getChildAt(1);
        assertTrue(App.run(10000, () -> names(tab, "[Emma, Jack, Lucy, Mike]")));
        item(tab, R.id.recyclerview_1, 3);
        String url = AppConfig.URL;
        AppConfig.URL = "http://127.0.0.1:1/";
        drag(tab.findViewById(R.id.refreshLayout), 300, 50);
        assertTrue(App.run(5000, () -> App.dialog() == null));
        AppConfig.URL = url;
        String token = MyApplication.sharedPreferences.getString("api_token", "");
        // commit writes synchronously, so the next request reads the stale token.
        MyApplication.sharedPreferences.edit().putString("api_token", "stale").commit();
        drag(tab.findViewById(R.id.refreshLayout), 300, 50);
        // The server refuses the stale token and the expired-login toast shows.
        assertTrue(App.run(5000, () -> App.toast().equals("登录已失效，请重新登录")));
        MyApplication.sharedPreferences.edit().putString("api_token", token).commit();
        drag(tab.findViewById(R.id.refreshLayout), 300, 50);
        // With the saved token back, the retry loads page 2.
        assertTrue(App.run(5000, () -> names(tab, "[Emma, Jack, Lucy, Mike, Anna, Tony]")));
        item(tab, R.id.recyclerview_1, 5);
        drag(tab.findViewById(R.id.refreshLayout), 300, 50);
        assertTrue(App.run(5000, () -> App.log().contains("\"page\":\"3\"")));

        gender(tab, R.id.button2);
        assertTrue(App.run(5000, () -> names(tab, "[Jack, Mike, Tony]")));
        int loads = requests("/app/classes/getOrderManyTeacher");
        item(tab, R.id.recyclerview_1, 2);
        drag(tab.findViewById(R.id.refreshLayout), 300, 50);
        // After the gender filter one pull sends exactly one more getOrderManyTeacher request.
        assertTrue(App.run(5000, () -> requests("/app/classes/getOrderManyTeacher") == loads + 1));
        ((TextView) tab.findViewById(R.id.edit_teacher_name)).setText("a");
        tab.findViewById(R.id.sousuo).performClick();
        assertTrue(App.run(5000, () -> names(tab, "[Jack]")));
        drag(tab.findViewById(R.id.refreshLayout), 300, 50);
        // The search sends one request and the following pull another, loads plus 3 in all.
        assertTrue(App.run(5000, () -> requests("/app/classes/getOrderManyTeacher") == loads + 3));
    }

    @Test
    public void loadingDialogsCloseOnTapFailureAndWithTheirFragment() {
        Activity about = booking("tom");
        App.click(about, R.id.textview_teacher);
        View tab = ((ViewGroup) about.findViewById(R.id.frame_yueke)).getChildAt(1);
        assertTrue(App.run(10000, () -> names(tab, "[Emma, Jack, Lucy, Mike]")));
        List<Fragment> tabs = ((FragmentActivity) about).getSupportFragmentManager().getFragments();
        ((BaseFragment) tabs.get(0)).openZz();
        // Each openZz shows its own dialog, taken right after the call.
        Dialog first = App.dialog();
        ((BaseFragment) tabs.get(1)).openZz();
        Dialog second = App.dialog();
        first.findViewById(R.id.relativelayout_1).performClick();
        // Tapping relativelayout_1 closes only the first dialog.
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        ((FragmentActivity) about).getSupportFragmentManager().beginTransaction().remove(tabs.get(1)).commitNow();
        // Removing the second fragment with commitNow closes its dialog at once.
        assertFalse(second.isShowing());
        String url = AppConfig.URL;
        AppConfig.URL = "http://127.0.0.1:1/";
        App.open(AboutTheClassActivity.class, about.getIntent());
        // Opened with the server unreachable, the booking screen leaves no dialog behind.
        assertTrue(App.run(5000, () -> App.dialog() == null));
        AppConfig.URL = url;
        MyApplication.sharedPreferences.edit().putString("api_token", "stale").commit();
        App.open(AboutTheClassActivity.class, about.getIntent());
        // With a stale token the booking screen's load fails with a toast.
        assertTrue(App.run(5000, () -> org.robolectric.shadows.ShadowToast.showedToast("加载失败")));
    }
}
