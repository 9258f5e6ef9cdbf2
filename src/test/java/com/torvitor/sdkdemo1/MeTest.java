/*
 * Robolectric tests for the me tab of the main screen. They run with native graphics so that real
 * bitmaps are decoded, scaled and compressed. open() logs a user in, taps the fourth tab and keeps
 * MainFourFragment's root view in the field me, which text() and the view lookups read; every test
 * that uses me calls open() first. Edits are checked both on screen and in App.server.data through
 * user() and field(). Picker dialogs are driven by pick(), which walks the dialog's view tree.
 * Some tests also change the server's classes or version, or the device's permissions or network,
 * before acting.
 */
package com.torvitor.sdkdemo1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.eduhdsdk.room.RoomClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvitor.sdkdemo1.activity.LoginActivity;
import com.torvitor.sdkdemo1.activity.PassActivity;
import com.torvitor.sdkdemo1.activity.SbjcActivity;
import com.torvitor.sdkdemo1.activity.XingBieActivity;
import com.torvitor.sdkdemo1.fragment.MainFourFragment;
import com.torvitor.sdkdemo1.tool.SetImageTool2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The "me" tab: profile, its edits, gender screen, password entry, device check, hotline, version, patrol, log out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTest extends App {
    /**
     * Set by open(). main is the logged-in screen and me is the me tab's root view.
     */
    private Activity main;
    private View me;

    /** Logs the user in and opens the "me" tab. */
    private void open(String user) {
        main = App.login(user, "123456");
        main.findViewById(R.id.main_tab4).performClick();
        // Scans every fragment of the activity for a MainFourFragment whose view already exists
        // and keeps that view in me. The wait ends once me is set.
        assertTrue(App.run(5000, () -> {
            for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
                if (f instanceof MainFourFragment && f.getView() != null) {
                    me = f.getView();
                }
            }
            return me != null;
        }));
    }

    private String text(int id) {
        return ((TextView) me.findViewById(id)).getText().toString();
    }

    /**
     * Searches the server's users for a username and returns the live object, or null. field()
     * calls get on that result directly, so an unknown user or missing field throws
     * NullPointerException instead of returning a default.
     */
    private static JsonObject user(String name) {
        for (JsonElement u : App.server.data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("username").getAsString().equals(name)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private static String field(String name, String field) {
        return user(name).get(field).getAsString();
    }

    /** The views of the type under the view, in order. */
    private static <T extends View> List<T> views(View view, Class<T> type) {
        // Walks the tree depth-first in pre-order: a matching view comes before its own
        // descendants, and children are visited by index. The returned order therefore follows the
        // layout.
        List<T> out = new ArrayList<>();
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return out;
    }

    /** Sets the wheels of the picker showing last and taps its button of that text. */
    private static void pick(String button, int... values) {
        // Values go to wheels in tree order, so values[0] sets the first NumberPicker, and any
        // further wheels keep their values. The values are wheel positions, not shown values. For
        // the birthday picker, 2018 - 1900, 1 and 19 give 2018-02-20.
        View root = App.dialog().getWindow().getDecorView();
        List<NumberPicker> wheels = views(root, NumberPicker.class);
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
        // Clicks every TextView whose text equals the label, not only the first one it finds.
        for (TextView t : views(root, TextView.class)) {
            if (t.getText().toString().equals(button)) {
                t.performClick();
            }
        }
    }

    private static byte[] png(int size) throws Exception {
        // Encodes a blank size × size RGB image as PNG bytes with ImageIO. The avatar tests
        // compare this width with the width of the picture the server stores.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void profileShowsWhatTheServerHolds() {
        open("lily");
        // This row opens the details section. Every value below is what the server's data holds
        // for lily, and button2 carries the gender label.
        me.findViewById(R.id.line_update_mynews).performClick();
        assertEquals(View.VISIBLE, me.findViewById(R.id.line_mynews).getVisibility());
        assertEquals("13800000001", text(R.id.textview_phone));
        assertEquals("Lily", text(R.id.textview_english_name));
        assertEquals("李丽", text(R.id.textview_china_name));
        assertEquals("李丽", text(R.id.textview_username));
        assertEquals("女宝宝", text(R.id.button2));
        assertEquals("2016-05-01", text(R.id.textview_birtday));
        assertEquals("10", text(R.id.textview_age));
        assertEquals("北京市-北京市-朝阳区", text(R.id.textview_addres));
    }

    @Test
    public void avatarFromCameraAndGalleryIsUploadedAndShown() throws Exception {
        open("lily");
        me.findViewById(R.id.image_head).performClick();
        App.dialog().findViewById(R.id.btn_check_from_pz).performClick();
        Intent camera = App.started(main);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent points at the file behind SetImageTool2's image Uri. The test writes a
        // 400 px PNG there itself, then returns RESULT_OK with no data intent.
        File photo = new File(SetImageTool2.getSetImageTool().getImageUri().getPath());
        java.nio.file.Files.write(photo.toPath(), png(400));
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(App.run(10000, () -> !field("lily", "header").isEmpty()));
        String fromCamera = field("lily", "header");
        assertEquals(fromCamera, MyApplication.sharedPreferences.getString("header", ""));
        // The server copy is 100 px wide against the 400 px written, so the camera path scales the
        // photo down. The same URL must also be saved under header in sharedPreferences.
        assertEquals(100, ImageIO.read(new URL(fromCamera)).getWidth());
        // Dropping AppConfig.URL's length minus one keeps the leading slash of the path. For
        // example, a base ending in "/" and a header of base + "up/a.png" give the request line
        // "GET /up/a.png" that the log records when the app loads the picture.
        String served = "GET " + fromCamera.substring(AppConfig.URL.length() - 1);
        assertTrue(App.run(5000, () -> App.log().contains(served)));

        me.findViewById(R.id.image_head).performClick();
        App.dialog().findViewById(R.id.btn_check_from_gallery).performClick();
        Intent gallery = App.started(main);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // A gallery pick returns a content Uri. Registering a stream supplier on the shadow
        // resolver lets the app read the 300 px PNG through it. Unlike the camera photo, this
        // picture keeps its 300 px width on the server.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        byte[] picture = png(300);
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(picture));
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(App.run(10000, () -> !field("lily", "header").equals(fromCamera)));
        assertEquals(300, ImageIO.read(new URL(field("lily", "header"))).getWidth());
        assertEquals(field("lily", "header"), MyApplication.sharedPreferences.getString("header", ""));
    }

    @Test
    public void namesChangeOnTheServerAndAnEmptyOneIsRefused() {
        open("lily");
        me.findViewById(R.id.line_update_mynews).performClick();
        me.findViewById(R.id.relativelayout_3).performClick();
        Dialog name = App.dialog();
        // An empty name must only raise the toast. The same dialog is then reused for the valid
        // entry.
        name.findViewById(R.id.button1).performClick();
        assertEquals("请输入昵称", App.toast());
        ((EditText) name.findViewById(R.id.edit_nickname)).setText("Lucy");
        name.findViewById(R.id.button1).performClick();
        assertTrue(App.run(5000, () -> text(R.id.textview_english_name).equals("Lucy")));
        assertEquals("Lucy", field("lily", "en_name"));

        me.findViewById(R.id.relativelayout_4).performClick();
        ((EditText) App.dialog().findViewById(R.id.edit_nickname)).setText("  ");
        App.dialog().findViewById(R.id.button1).performClick();
        assertEquals("请输入昵称", App.toast());
        ((EditText) App.dialog().findViewById(R.id.edit_nickname)).setText("丽丽");
        App.dialog().findViewById(R.id.button1).performClick();
        assertTrue(App.run(5000, () -> text(R.id.textview_username).equals("丽丽")));
        // The Chinese name shows in two places on the tab, and both must change.
        assertEquals("丽丽", text(R.id.textview_china_name));
        assertEquals("丽丽", field("lily", "ch_name"));
        // The log must hold no update_data body with an empty ch_name. Such a body would mean a
        // refused entry had still been sent.
        assertFalse(App.log().contains("\"update_data\":\"{\\\"ch_name\\\":\\\"\\\"}\""));
    }

    @Test
    public void genderBirthdayAndAddressFromThePickers() {
        open("lily");
        me.findViewById(R.id.line_update_mynews).performClick();
        me.findViewById(R.id.relativelayout_5).performClick();
        // Wheel position 0 is shown as 男宝宝 and stored on the server as sex "1".
        pick("确定", 0);
        assertTrue(App.run(5000, () -> text(R.id.button2).equals("男宝宝")));
        assertEquals("1", field("lily", "sex"));

        me.findViewById(R.id.relativelayout_6).performClick();
        pick("完成", 2018 - 1900, 1, 19);
        // The expected age is the current calendar year minus 2018. Month and day are not taken
        // into account.
        String age = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 2018);
        assertTrue(App.run(5000, () -> text(R.id.textview_age).equals(age)));
        assertEquals("2018-02-20", text(R.id.textview_birtday));
        assertEquals(age, text(R.id.text_age));
        assertEquals("2018-02-20", field("lily", "birthday"));
        assertEquals(age, field("lily", "age"));

        me.findViewById(R.id.relativelayout_8).performClick();
        // Positions 2, 1 and 1 choose province, city and district in the picker's list order. They
        // are stored as three server fields and shown joined with dashes.
        pick("确定", 2, 1, 1);
        // The wait is on the server's city field, because the screen and the server are updated
        // after the pick.
        assertTrue(App.run(5000, () -> "深圳市".equals(field("lily", "city"))));
        assertEquals("广东省-深圳市-南山区", text(R.id.textview_addres));
        assertEquals("广东省", field("lily", "province"));
        assertEquals("南山区", field("lily", "district"));
    }

    @Test
    public void genderScreenUpdatesTheServer() {
        App.login("lily", "123456");
        // Tapping the first option must finish the screen and set sex to "1" both on the server
        // and in local preferences.
        Activity gender = App.open(XingBieActivity.class, new Intent());
        App.click(gender, R.id.relativelayout_1);
        assertTrue(App.run(5000, gender::isFinishing));
        assertEquals("1", field("lily", "sex"));
        assertEquals("1", MyApplication.sharedPreferences.getString("sex", ""));
    }

    @Test
    public void changePasswordOpensPassActivity() {
        open("lily");
        me.findViewById(R.id.relativelayout_2).performClick();
        assertEquals(PassActivity.class.getName(), App.started(main).getComponent().getClassName());
    }

    @Test
    public void deviceCheckShowsMissingRightsAndOpensTheSettings() {
        // With CAMERA denied, the check must stop at 30% with the rights prompt. Its button then
        // opens this app's details page in the system settings, addressed by a package Uri.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.CAMERA);
        open("lily");
        me.findViewById(R.id.relativelayout_9).performClick();
        Activity check = App.next(main);
        assertTrue(check instanceof SbjcActivity);
        assertTrue(App.run(5000, () -> ((TextView) check.findViewById(R.id.text_bfb)).getText().toString().equals("30%")));
        assertEquals("请开启视频wifi权限", ((TextView) check.findViewById(R.id.textview_body)).getText().toString());
        App.click(check, R.id.button1);
        Intent settings = App.started(check);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.torvitor.sdkdemo1", settings.getDataString());
    }

    @Test
    public void deviceCheckWithAllRightsAndWifiIsDone() {
        // Reports a connected Wi-Fi network. Together with no denied rights, this lets the check
        // reach 100% and its button simply close the screen.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity check = App.open(SbjcActivity.class, new Intent());
        assertTrue(App.run(5000, () -> ((TextView) check.findViewById(R.id.text_bfb)).getText().toString().equals("100%")));
        assertEquals("已开启全部权限", ((TextView) check.findViewById(R.id.textview_body)).getText().toString());
        App.click(check, R.id.button1);
        assertTrue(check.isFinishing());
    }

    @Test
    public void hotlineIsDialledOnConfirmAndVersionShows() {
        open("lily");
        assertTrue(App.run(5000, () -> text(R.id.textview_bbxx).equals("1.0.0")));
        me.findViewById(R.id.relativelayout_10).performClick();
        assertTrue(App.run(5000, () -> App.dialog() != null && App.dialog().findViewById(R.id.textview_kfdh) != null));
        assertEquals("客服电话:400-800-1234", ((TextView) App.dialog().findViewById(R.id.textview_kfdh)).getText().toString());
        // The No button must start nothing; only Yes starts ACTION_DIAL with the tel Uri.
        App.dialog().findViewById(R.id.textview_no).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        me.findViewById(R.id.relativelayout_10).performClick();
        assertTrue(App.run(5000, () -> App.dialog() != null && App.dialog().findViewById(R.id.textview_yes) != null));
        App.dialog().findViewById(R.id.textview_yes).performClick();
        Intent dial = App.started(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());

        // Raising the server's version and tapping relativelayout_11 fetches it again. Both the
        // row and the dialog's textview_kfdh must then show 1.0.1.
        App.server.data.getAsJsonObject("version").addProperty("version", "1.0.1");
        me.findViewById(R.id.relativelayout_11).performClick();
        assertTrue(App.run(5000, () -> text(R.id.textview_bbxx).equals("1.0.1")));
        assertEquals("当前版本:1.0.1", ((TextView) App.dialog().findViewById(R.id.textview_kfdh)).getText().toString());
    }

    /** Opens the patrol and taps the next class's card. */
    private void patrol() {
        // The wait needs a first row that has the open-class button, so an empty-state row cannot
        // satisfy it.
        me.findViewById(R.id.relativelayout_jzxk).performClick();
        ListView list = me.findViewById(R.id.listview1);
        assertTrue(App.run(5000, () -> list.getChildCount() > 0
                && list.getChildAt(0).findViewById(R.id.relativelayout_open_class) != null));
        assertEquals("Emma", ((TextView) list.getChildAt(0).findViewById(R.id.textview_teacher_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.relativelayout_open_class).performClick();
    }

    private static boolean joinedAsParent() {
        // The last join must use the parent nickname, room1001's serial and password, and
        // user_type 3. Integer.valueOf(3).equals is false if the map holds the 3 as another
        // numeric type, such as Long.
        Map<String, Object> join = RoomClient.getInstance().getLastJoinParams();
        return join != null && "Lily家长".equals(join.get("nickname")) && "room1001".equals(join.get("serial"))
                && "pw1001".equals(join.get("password")) && Integer.valueOf(3).equals(join.get("user_type"));
    }

    @Test
    public void patrolWithinTenMinutesJoinsAsParent() {
        open("lily");
        patrol();
        // Within the ten-minute window, the card's button reads as the parent patrol entry.
        assertEquals("家长进入巡课", ((TextView) ((ListView) me.findViewById(R.id.listview1)).getChildAt(0)
                .findViewById(R.id.textview1)).getText().toString());
        assertTrue(App.run(10000, MeTest::joinedAsParent));
        // The request body must begin with class_id "1001" as a string.
        assertTrue(App.log().contains("POST /app/classes/getEnterRoomAddress {\"class_id\":\"1001\""));
    }

    /** Moves lily's class 1001 to start in that many minutes (negative: started), 25 minutes long. */
    private static void startIn(int minutes) {
        // Always edits the class at index 0, using local time in the server's yyyy-MM-dd HH:mm:ss
        // format. For example, startIn(-3) gives a start 3 minutes ago and an end 22 minutes from
        // now.
        JsonObject c = App.server.data.getAsJsonArray("classes").get(0).getAsJsonObject();
        LocalDateTime start = LocalDateTime.now().plusMinutes(minutes);
        DateTimeFormatter time = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        c.addProperty("start_time", start.format(time));
        c.addProperty("end_time", start.plusMinutes(25).format(time));
    }

    @Test
    public void patrolOfAStartedClassJoinsAndALaterOneShowsTheNotice() {
        // A class that started 3 minutes ago still joins as parent.
        startIn(-3);
        open("lily");
        patrol();
        assertTrue(App.run(10000, MeTest::joinedAsParent));

        startIn(60);
        open("lily");
        patrol();
        // A class 60 minutes away only shows a notice dialog.
        assertTrue(App.run(5000, () -> App.dialog() != null && App.dialog().findViewById(R.id.textview_yes) != null));
        App.run(500, () -> false);
        // After the extra 500 ms, split length minus one is the number of getEnterRoomAddress
        // requests. Exactly one means the later class sent none.
        assertEquals(1, App.log().split("getEnterRoomAddress").length - 1);
    }

    @Test
    public void logOutEndsTheTokenAndShowsTheLogin() {
        open("lily");
        // Choosing No must close the dialog and leave this token valid on the server.
        String token = MyApplication.sharedPreferences.getString("api_token", "");
        me.findViewById(R.id.line_out).performClick();
        App.dialog().findViewById(R.id.textview_no).performClick();
        assertNull(App.dialog());
        assertTrue(App.server.tokens.containsKey(token));

        me.findViewById(R.id.line_out).performClick();
        // Choosing Yes must end the token on the server, clear api_token locally, open the login
        // screen and finish main.
        App.dialog().findViewById(R.id.textview_yes).performClick();
        assertEquals(LoginActivity.class.getName(), App.started(main).getComponent().getClassName());
        assertFalse(App.server.tokens.containsKey(token));
        assertNull(MyApplication.sharedPreferences.getString("api_token", null));
        assertTrue(main.isFinishing());
    }

    @Test
    public void deviceCheckMarksEveryItemWithAnimationsOff() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A duration scale of 0 lets value animators end at once, so after 500 ms every item icon
        // must be visible and the percentage must read 100%. The scale is set back to 1 so that
        // later tests animate normally.
        android.animation.ValueAnimator.setDurationScale(0);
        Activity check = App.open(SbjcActivity.class, new Intent());
        App.run(500, () -> false);
        android.animation.ValueAnimator.setDurationScale(1);
        assertEquals("100%", ((TextView) check.findViewById(R.id.text_bfb)).getText().toString());
        for (int id : new int[]{R.id.image1, R.id.image2, R.id.image3}) {
            assertEquals(View.VISIBLE, check.findViewById(id).getVisibility());
        }
    }

    @Test
    public void headPictureStillLargeAtQualityZeroIsCompressed() {
        // Random pixels compress poorly; ORing in 0xff000000 makes each one opaque, and seed 1
        // makes the run repeatable. compressImage must return even when the data stays large at
        // the lowest quality, and it must keep the 3000 px width.
        int[] pixels = new int[3000 * 3000];
        java.util.Random random = new java.util.Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = random.nextInt() | 0xff000000;
        }
        android.graphics.Bitmap noise = android.graphics.Bitmap.createBitmap(pixels, 3000, 3000, android.graphics.Bitmap.Config.ARGB_8888);
        assertEquals(3000, SetImageTool2.compressImage(noise).getWidth());
    }

    @Test
    public void patrolAgainOrLeavingStopsTheCountdownThread() {
        open("lily");
        Fragment four = ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainFourFragment).findFirst().get();
        // A patrol starts a countdown thread. Going back and patrolling again must stop the first
        // thread and start a new one.
        me.findViewById(R.id.relativelayout_jzxk).performClick();
        assertTrue(App.run(5000, () -> thread(four) != null));
        Thread first = thread(four);
        me.findViewById(R.id.line_back).performClick();
        me.findViewById(R.id.relativelayout_jzxk).performClick();
        assertTrue(App.run(5000, () -> !first.isAlive() && thread(four) != null));
        Thread second = thread(four);
        ((FragmentActivity) main).getSupportFragmentManager().beginTransaction().remove(four).commitNow();
        assertTrue(App.run(3000, () -> !second.isAlive()));
    }

    @Test
    public void galleryPhotoTurnedByItsExifOrientationAndACancelledPickSaysSo() throws Exception {
        open("lily");
        me.findViewById(R.id.image_head).performClick();
        App.dialog().findViewById(R.id.btn_check_from_gallery).performClick();
        // A cancelled pick returns no data and must end in the 请重试 toast rather than an upload.
        shadowOf(main).receiveResult(App.started(main), Activity.RESULT_CANCELED, null);
        assertTrue(App.run(2000, () -> App.toast().equals("请重试")));
        me.findViewById(R.id.image_head).performClick();
        App.dialog().findViewById(R.id.btn_check_from_gallery).performClick();
        Intent gallery = App.started(main);
        File photo = File.createTempFile("turned", ".jpg");
        BufferedImage noise = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 300 * 200; i++) {
            noise.setRGB(i % 300, i / 300, i * 7919); // a real photo's size: the reader looks at 5000 bytes
        }
        ImageIO.write(noise, "jpg", photo);
        // The tag is written after ImageIO has encoded the file, and the bytes are read only
        // afterwards, so the stream the app reads carries the tag.
        android.support.media.ExifInterface exif = new android.support.media.ExifInterface(photo.getPath());
        // EXIF orientation 6 means the picture is shown turned 90 degrees clockwise. The 300 × 200
        // image therefore has to arrive on the server 200 px wide.
        exif.setAttribute(android.support.media.ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        byte[] jpeg = java.nio.file.Files.readAllBytes(photo.toPath());
        Uri picked = Uri.parse("content://media/external/images/media/8");
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(jpeg));
        String before = field("lily", "header");
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(App.run(10000, () -> !field("lily", "header").equals(before)));
        assertEquals(200, ImageIO.read(new URL(field("lily", "header"))).getWidth());
    }
}
