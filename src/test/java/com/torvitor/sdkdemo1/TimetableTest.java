/*
 * Logs the test user in, opens the main screen's third tab and drives its calendar, day strip and
 * class list against the test server's class data. The helpers compute from the server's JSON
 * which days should be marked and read the calendar's marked days by reflection. They also shift
 * class times relative to now so a class becomes live, upcoming or later, and walk view trees to
 * find a picker dialog's wheel and confirm button. Each test starts from timetable(), which waits
 * until the current month is fully loaded before any tap. showDay() reaches other days and months
 * through the same arrows and taps a user would use.
 */
package com.torvitor.sdkdemo1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.eduhdsdk.room.RoomClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.necer.calendar.MonthCalendar;
import com.torvitor.sdkdemo1.activity.ClassBaogaoActivity;
import com.torvitor.sdkdemo1.activity.KejianPPtActivity;
import com.torvitor.sdkdemo1.activity.LookKejianActivity;
import com.torvitor.sdkdemo1.activity.LuxiangListActivity;
import com.torvitor.sdkdemo1.activity.VideoOpenActivity;
import com.torvitor.sdkdemo1.fragment.MainThreeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Set;
import java.util.TreeSet;

/** The timetable tab: the month view, a day's classes, entering, material, cancelling, replays, reports. */
@RunWith(RobolectricTestRunner.class)
public class TimetableTest extends App {
    /**
     * Writes times in the yyyy-MM-dd HH:mm:ss form that the helpers' prefix checks and
     * substring(0, 10) rely on.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Logs lily in, opens the timetable tab and waits for this month's classes; returns the tab's view. */
    private static View timetable() {
        Activity main = App.login("lily", "123456");
        // Tapping the third tab and then waiting 500 ms on a condition that never holds lets its
        // fragment attach and lay out before the fragment list is searched.
        main.findViewById(R.id.main_tab3).performClick();
        App.run(500, () -> false);
        View tab = null;
        // The tab's view is taken from the MainThreeFragment among the support fragments; if none
        // is found the view stays null.
        for (Fragment f : ((AppCompatActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof MainThreeFragment) {
                tab = f.getView();
            }
        }
        final View view = tab;
        // Loading counts as done only when the calendar's dots equal the server's class days for
        // this month and the strip holds one item per day, for example 31 items for a 31-day
        // month.
        assertTrue(App.run(10000, () -> marks(view).equals(classDays(YearMonth.now()))
                && strip(view).getAdapter().getItemCount() == YearMonth.now().lengthOfMonth()));
        return view;
    }

    private static RecyclerView strip(View tab) {
        return tab.findViewById(R.id.id_recyclerview_horizontal);
    }

    /** The days the calendar marks with a dot. */
    @SuppressWarnings("unchecked")
    private static Set<String> marks(View tab) {
        try {
            // The painter keeps its marked days in a field named points, read by reflection with
            // access forced; copying into a TreeSet gives a snapshot that later repaints can't
            // change.
            Object painter = ((MonthCalendar) tab.findViewById(R.id.miui9Calendar)).getCalendarPainter();
            Field points = painter.getClass().getDeclaredField("points");
            points.setAccessible(true);
            return new TreeSet<>((Set<String>) points.get(painter));
        } catch (ReflectiveOperationException e) {
            // A missing field or denied access fails the test as an assertion error instead of a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Linear search over the server's classes by id; it returns null when none matches, which is
     * how the cancel test sees a deleted class.
     */
    private static JsonObject schoolClass(int id) {
        for (JsonElement c : App.server.data.getAsJsonArray("classes")) {
            if (c.getAsJsonObject().get("id").getAsInt() == id) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** Lily's class days (yyyy-MM-dd) in the month, from the server's state. */
    private static Set<String> classDays(YearMonth month) {
        Set<String> days = new TreeSet<>();
        for (JsonElement c : App.server.data.getAsJsonArray("classes")) {
            String start = c.getAsJsonObject().get("start_time").getAsString();
            // Only the logged-in test user's classes (user_id "1") count, and the start_time must
            // begin with YearMonth's yyyy-MM text; its first ten characters give the day.
            if (c.getAsJsonObject().get("user_id").getAsString().equals("1") && start.startsWith(month.toString())) {
                days.add(start.substring(0, 10));
            }
        }
        return days;
    }

    private static String day(int classId) {
        return schoolClass(classId).get("start_time").getAsString().substring(0, 10);
    }

    /** Moves the class's times, as minutes from now. */
    private static void retime(int classId, int startMinutes, int minutes) {
        // Times are relative to the clock at call time: retime(2004, -5, 25) starts the class five
        // minutes ago and ends it twenty minutes from now, so it is live.
        LocalDateTime start = LocalDateTime.now().plusMinutes(startMinutes);
        schoolClass(classId).addProperty("start_time", start.format(TIME));
        schoolClass(classId).addProperty("end_time", start.plusMinutes(minutes).format(TIME));
    }

    private static int requests() {
        // Counts the pieces of the log split on the month request's path; callers only compare the
        // count before and after a tap, so its absolute value doesn't matter.
        return App.log().split("getClassesByMonth").length;
    }

    /** Goes to the day (yyyy-MM-dd): its month through the overlay's arrows if need be, then taps it on the day strip. */
    private static void showDay(View tab, String date) {
        YearMonth month = YearMonth.parse(date.substring(0, 7));
        // The signed month distance from now, for example -1 for last month, decides which arrow
        // is tapped and how often.
        long moves = YearMonth.now().until(month, java.time.temporal.ChronoUnit.MONTHS);
        if (moves != 0) {
            tab.findViewById(R.id.line_time).performClick();
            for (long i = 0; i < Math.abs(moves); i++) {
                // Each arrow tap must be followed by a new month request before the next tap, so
                // taps can't outrun the loading.
                int before = requests();
                tab.findViewById(moves < 0 ? R.id.relativelayout_left : R.id.relativelayout_right).performClick();
                assertTrue(App.run(5000, () -> requests() > before));
            }
            // After the last move the marks must match the target month before confirming closes
            // the overlay.
            assertTrue(App.run(5000, () -> marks(tab).equals(classDays(month))));
            tab.findViewById(R.id.button_select_Time).performClick();
        }
        // The strip has one item per day of the month, so day 15 sits at position 14.
        int position = Integer.parseInt(date.substring(8, 10)) - 1;
        // Scrolling comes first because the RecyclerView only has view holders for items laid out
        // on screen; without it findViewHolderForAdapterPosition can return null.
        strip(tab).scrollToPosition(position);
        App.run(200, () -> false);
        strip(tab).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.relativelayout_1).performClick();
        App.run(200, () -> false);
    }

    private static ListView list(View tab) {
        return tab.findViewById(R.id.listview1);
    }

    /** The list's row as the adapter draws it (with its click actions). */
    private static View row(View tab, int i) {
        // A null convertView makes the adapter build and bind a new row with the same click
        // listeners as the one on screen, without depending on which rows the ListView has laid
        // out.
        return list(tab).getAdapter().getView(i, null, list(tab));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search of the view tree for a Button with exactly this text; the first match in
     * child order wins, and null means there is none.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks the option at index in the picker dialog showing and confirms it. */
    private static void pick(int index) {
        // The dialog counts as ready only once its content and its confirm button exist, so the
        // wheel isn't searched in a half-built window.
        assertTrue(App.run(5000, () -> App.dialog() != null && App.dialog().findViewById(android.R.id.content) != null
                && button(App.dialog().getWindow().getDecorView(), "确定") != null));
        View picker = App.dialog().getWindow().getDecorView();
        NumberPicker wheel = findWheel(picker);
        // The picker must offer exactly two entries, the second labelled 视频:1, before setValue
        // selects the one at index.
        assertEquals(2, wheel.getDisplayedValues().length);
        assertEquals("视频:1", wheel.getDisplayedValues()[1]);
        wheel.setValue(index);
        button(picker, "确定").performClick();
        App.run(200, () -> false);
    }

    /**
     * Same depth-first search as button, stopping at the first NumberPicker.
     */
    private static NumberPicker findWheel(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = findWheel(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void monthViewMarksClassesAndMovesBetweenMonths() {
        View tab = timetable();
        View bar = tab.getRootView().findViewById(R.id.main_tab);
        // Every day with a class this month must show the marker view on its strip item; each item
        // is scrolled into view first so its holder exists.
        for (String date : classDays(YearMonth.now())) {
            int position = Integer.parseInt(date.substring(8, 10)) - 1;
            strip(tab).scrollToPosition(position);
            App.run(100, () -> false);
            assertEquals(View.VISIBLE, strip(tab).findViewHolderForAdapterPosition(position).itemView
                    .findViewById(R.id.textview3).getVisibility());
        }

        // Opening the month overlay hides the main screen's bottom bar.
        tab.findViewById(R.id.line_time).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.include_Select_Time).getVisibility());
        assertEquals(View.GONE, bar.getVisibility());

        YearMonth last = YearMonth.now().minusMonths(1);
        tab.findViewById(R.id.relativelayout_left).performClick();
        // Going back a month must send a request whose body holds "date":"yyyy-MM" for that month
        // and resize the strip to that month's length.
        assertTrue(App.run(5000, () -> App.log().contains("\"date\":\"" + last + "\"")
                && strip(tab).getAdapter().getItemCount() == last.lengthOfMonth()));
        assertTrue(App.run(5000, () -> marks(tab).equals(classDays(last))));
        // This title uses an unpadded month number, for example 3月 for March.
        assertEquals(last.getYear() + "年" + last.getMonthValue() + "月", text(tab, R.id.textview_ny));

        YearMonth next = YearMonth.now().plusMonths(1);
        tab.findViewById(R.id.relativelayout_right).performClick();
        // Two right taps pass through the current month to the next one, where the server has no
        // classes, so no day is marked.
        assertTrue(App.run(5000, () -> marks(tab).equals(classDays(YearMonth.now()))));
        tab.findViewById(R.id.relativelayout_right).performClick();
        assertTrue(App.run(5000, () -> App.log().contains("\"date\":\"" + next + "\"") && marks(tab).isEmpty()));
        assertEquals(next.getYear() + "年" + next.getMonthValue() + "月", text(tab, R.id.textview_ny));

        tab.findViewById(R.id.textview_back_mouth).performClick();
        assertTrue(App.run(5000, () -> marks(tab).equals(classDays(YearMonth.now()))));
        // Back-to-month returns to the current month, and this title is compared with a two-digit
        // month.
        assertEquals(YearMonth.now().format(DateTimeFormatter.ofPattern("yyyy年MM月")), text(tab, R.id.textview_ny));

        tab.findViewById(R.id.relativelayout_left).performClick();
        assertTrue(App.run(5000, () -> marks(tab).equals(classDays(last))));
        // Back-to-today also returns to the current month; confirming then closes the overlay,
        // restores the bar and lists today's classes.
        tab.findViewById(R.id.textview_back_today).performClick();
        assertTrue(App.run(5000, () -> marks(tab).equals(classDays(YearMonth.now()))));
        tab.findViewById(R.id.button_select_Time).performClick();
        assertEquals(View.GONE, tab.findViewById(R.id.include_Select_Time).getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Phonics 1", text(row(tab, 0), R.id.textview_className));

        tab.findViewById(R.id.line_time).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        // Tapping the overlay's relativelayout_zw area also closes it and restores the bar.
        tab.findViewById(R.id.relativelayout_zw).performClick();
        assertEquals(View.GONE, tab.findViewById(R.id.include_Select_Time).getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void dayListsItsClassesByTimeOfDayWithTheirState() {
        // Class 2004 is made live, so today holds two classes. The live one comes first, with a
        // started label and no textview2 option; then Phonics 1 follows with a countdown and an
        // enter button.
        retime(2004, -5, 25);
        View tab = timetable();
        assertEquals(2, list(tab).getAdapter().getCount());
        View live = row(tab, 0);
        assertEquals("Reading 2", text(live, R.id.textview_className));
        assertTrue(text(live, R.id.textview_jjsk_time).startsWith("开课了："));
        assertNull(live.findViewById(R.id.textview2));
        View soon = row(tab, 1);
        assertEquals("Phonics 1", text(soon, R.id.textview_className));
        assertTrue(text(soon, R.id.textview_jjsk_time).startsWith("距开课："));
        assertEquals("进入教室", text(soon, R.id.textview1));

        // Class 2001's day holds three finished classes, each with a replay line.
        showDay(tab, day(2001));
        assertEquals(3, list(tab).getAdapter().getCount());
        String[] courses = {"Phonics 1", "Reading 1", "Phonics 2"};
        for (int i = 0; i < 3; i++) {
            View done = row(tab, i);
            assertEquals(courses[i], text(done, R.id.textview_className));
            assertNotNull(done.findViewById(R.id.line_kthf));
        }
        // The time heading shows on rows 0 and 2 but is hidden on row 1.
        assertEquals("08:00AM", text(row(tab, 0), R.id.textview_createTime));
        assertEquals(View.GONE, row(tab, 1).findViewById(R.id.textview_createTime).getVisibility());
        assertEquals("12:00PM", text(row(tab, 2), R.id.textview_createTime));
        assertEquals(View.VISIBLE, row(tab, 2).findViewById(R.id.textview_createTime).getVisibility());
    }

    @Test
    public void upcomingAndLiveClassesEnterTheClassroomOrShowTheMaterial() {
        retime(2004, -5, 25);
        View tab = timetable();
        Activity main = (Activity) tab.getContext();
        // Row 1 is Phonics 1: entering it must show the class-started toast and join room1001, and
        // the live row must then join room2004.
        row(tab, 1).findViewById(R.id.relativelayout_open_class).performClick();
        assertTrue(App.run(10000, () -> App.toast().equals(main.getString(R.string.class_started))));
        assertEquals("room1001", RoomClient.getInstance().getLastJoinParams().get("serial"));
        row(tab, 0).findViewById(R.id.relativelayout_open_class).performClick();
        assertTrue(App.run(10000, () -> "room2004".equals(RoomClient.getInstance().getLastJoinParams().get("serial"))));

        // With class 1001 an hour ahead it becomes the last row today, its label reads 查看课件, and
        // tapping it starts LookKejianActivity with two entries in the list extra.
        retime(1001, 60, 25);
        View later = timetable();
        View row = row(later, list(later).getAdapter().getCount() - 1);
        assertEquals("查看课件", text(row, R.id.textview1));
        row.findViewById(R.id.relativelayout_open_class).performClick();
        Intent images = App.started((Activity) later.getContext());
        assertEquals(LookKejianActivity.class.getName(), images.getComponent().getClassName());
        assertEquals(2, images.getStringArrayExtra("list").length);
    }

    @Test
    public void upcomingClassIsCancelledWithTheSmsCode() {
        // With class 1001 an hour ahead it is today's only class and offers textview2 to cancel.
        // The dialog takes the SMS code App.sms returns for the account's phone, then a
        // confirmation. Afterwards the class is gone from the server, and the list shrinks to one
        // empty-state row.
        retime(1001, 60, 25);
        View tab = timetable();
        row(tab, 0).findViewById(R.id.textview2).performClick();
        assertTrue(App.run(5000, () -> App.dialog() != null && App.dialog().findViewById(R.id.edit_nickname) != null));
        Dialog code = App.dialog();
        ((EditText) code.findViewById(R.id.edit_nickname)).setText(App.sms("13800000001"));
        code.findViewById(R.id.button1).performClick();
        App.dialog().findViewById(R.id.textview_yes).performClick();
        assertTrue(App.run(5000, () -> schoolClass(1001) == null && list(tab).getAdapter().getCount() == 1
                && row(tab, 0).findViewById(R.id.image_noData) != null));
    }

    @Test
    public void finishedClassReplaysItsVideosOrRecord() {
        View tab = timetable();
        Activity main = (Activity) tab.getContext();
        showDay(tab, day(2001));
        // Row 0 has a single video, which opens VideoOpenActivity directly.
        row(tab, 0).findViewById(R.id.line_kthf).performClick();
        Intent one = App.started(main);
        assertEquals(VideoOpenActivity.class.getName(), one.getComponent().getClassName());
        assertTrue(one.getStringExtra("videoUrl").endsWith("/img/replay2001.mp4"));

        // Row 1 has two videos, so a picker appears and index 1 picks the second file.
        row(tab, 1).findViewById(R.id.line_kthf).performClick();
        pick(1);
        assertTrue(App.started(main).getStringExtra("videoUrl").endsWith("/img/replay2002_2.mp4"));

        row(tab, 2).findViewById(R.id.line_kthf).performClick();
        // Row 2 has a single record, which goes straight to RoomClient playback with no picker
        // left showing.
        assertTrue(App.run(5000, () -> String.valueOf(RoomClient.getInstance().getLastPlayBackUrl()).endsWith("/page/record2003.html")));
        App.run(200, () -> false);
        assertNull(App.dialog());

        // A second record is added only to the server's data, without reloading the list, so the
        // next tap must see it from a new request and offer the picker.
        schoolClass(2003).getAsJsonArray("records").add("{base}page/record2003b.html");
        row(tab, 2).findViewById(R.id.line_kthf).performClick();
        pick(1);
        assertTrue(App.run(5000, () -> String.valueOf(RoomClient.getInstance().getLastPlayBackUrl()).endsWith("/page/record2003b.html")));
    }

    @Test
    public void finishedClassShowsItsMaterialAndReport() {
        View tab = timetable();
        Activity main = (Activity) tab.getContext();
        showDay(tab, day(2001));
        // Row 0's material opens the image viewer and row 1's opens the PPT viewer.
        row(tab, 0).findViewById(R.id.line_kejian).performClick();
        assertEquals(LookKejianActivity.class.getName(), App.started(main).getComponent().getClassName());
        row(tab, 1).findViewById(R.id.line_kejian).performClick();
        assertEquals(KejianPPtActivity.class.getName(), App.started(main).getComponent().getClassName());

        // Row 0's report opens ClassBaogaoActivity with class_id 2001; its content is loaded after
        // the screen starts, hence the poll.
        row(tab, 0).findViewById(R.id.line_ktbg).performClick();
        Activity report = App.next(main);
        assertEquals(ClassBaogaoActivity.class, report.getClass());
        assertEquals("2001", report.getIntent().getStringExtra("class_id"));
        assertTrue(App.run(5000, () -> text(report.getWindow().getDecorView(), R.id.textview_content).contains("apple")));
        assertEquals("b 和 d 容易混淆，请多练习", text(report.getWindow().getDecorView(), R.id.textview_special_attention));

        // Row 1 has no report, so only a toast shows and no activity is started.
        row(tab, 1).findViewById(R.id.line_ktbg).performClick();
        assertTrue(App.run(5000, () -> App.toast().equals("老师还没有填写课堂报告")));
        assertNull(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void recordListPlaysTheTappedEntry() {
        // Each record URL becomes one row, and row 1 is labelled 视频:1; tapping it passes that URL
        // to RoomClient playback and leaves no dialog.
        String[] records = {AppConfig.URL + "page/r1.html", AppConfig.URL + "page/r2.html"};
        Activity list = App.open(LuxiangListActivity.class, new Intent().putExtra("data", records));
        ListView view = list.findViewById(R.id.listview1);
        assertEquals(2, view.getAdapter().getCount());
        assertEquals("视频:1", text(view.getAdapter().getView(1, null, view), R.id.textview1));
        view.performItemClick(view.getAdapter().getView(1, null, view), 1, 0);
        assertEquals(records[1], RoomClient.getInstance().getLastPlayBackUrl());
        assertTrue(App.run(2000, () -> App.dialog() == null));
    }
}
