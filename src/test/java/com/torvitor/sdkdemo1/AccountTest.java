/*
 * Account screens are driven under Robolectric through the App helpers against the stub server; a
 * test opens a screen, types into fields, clicks, then checks the latest toast, the activity
 * started next, the stored preferences or the server's token map. SMS codes come from the server's
 * log through App.sms, so a code can only be read after the screen has asked for one. The login
 * screen first shows the agreement dialog, whose button1 accepts it; App.login and loginFails
 * preset "xuanzhong" to "1" instead. Each test starts with a fresh server from App's @Before.
 */
package com.torvitor.sdkdemo1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.torvitor.sdkdemo1.activity.HelloActivity;
import com.torvitor.sdkdemo1.activity.LoginActivity;
import com.torvitor.sdkdemo1.activity.PassActivity;
import com.torvitor.sdkdemo1.activity.QuerenPassActivity;
import com.torvitor.sdkdemo1.activity.Reg1Activity;
import com.torvitor.sdkdemo1.activity.Reg2Activity;
import com.torvitor.sdkdemo1.activity.Reg3Activity;
import com.torvitor.sdkdemo1.activity.UpdatePassActivity;
import com.torvitor.sdkdemo1.activity.WelcomActivity;
import com.torvitor.sdkdemo1.activity.Zhmm1Activity;
import com.torvitor.sdkdemo1.activity.Zhmm2Activity;
import com.torvitor.sdkdemo1.activity.Zhmm3Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** Account jobs: log in, register, forgot and change password, a stale token. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends App {
    /**
     * Puts one character into each child EditText of the code group, child i getting character i,
     * so "1234" fills four boxes with "1", "2", "3" and "4"; the group needs at least
     * code.length() children. Filling the last box is what lets the screen check the code, with no
     * button click.
     */
    private static void enterCode(Activity activity, String code) {
        ViewGroup boxes = activity.findViewById(R.id.edit_jianting);
        for (int i = 0; i < code.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    /**
     * The condition never holds, so the looper always runs the full 1.5 s before the check.
     * getNextStartedActivity also takes the intent off the shadow's queue, so a second call would
     * not see the same start.
     */
    private static boolean startedNothing(Activity activity) {
        App.run(1500, () -> false);
        return shadowOf(activity).getNextStartedActivity() == null;
    }

    /**
     * The user "lily" is stored with the English name "Lily" the server returns. The saved token
     * must be a key of the server's live token map, not just any non-empty text.
     */
    @Test
    public void loginStoresTheUserAndOpensMain() {
        Activity login = App.open(LoginActivity.class, new Intent());
        ((AlertDialog) App.dialog()).findViewById(R.id.button1).performClick();
        App.type(login, R.id.username, "lily");
        App.type(login, R.id.password, "123456");
        App.click(login, R.id.button_login);
        assertTrue(App.next(login) instanceof MainActivity);
        assertEquals("Lily", MyApplication.sharedPreferences.getString("en_name", ""));
        assertTrue(App.server.tokens.containsKey(MyApplication.sharedPreferences.getString("api_token", "")));
    }

    /**
     * This phone number has two accounts, so the server's answer brings up a chooser dialog with a
     * list instead of going straight to the main screen.
     */
    @Test
    public void familyLoginLogsInTheChosenAccount() {
        Activity login = App.open(LoginActivity.class, new Intent());
        ((AlertDialog) App.dialog()).findViewById(R.id.button1).performClick();
        App.type(login, R.id.username, "13800000002");
        App.type(login, R.id.password, "123456");
        App.click(login, R.id.button_login);
        assertTrue(App.run(5000, () -> App.dialog() != null && App.dialog().findViewById(R.id.listview1) != null));
        // Confirming before any row is picked must be refused with a toast, leaving the dialog
        // open.
        App.dialog().findViewById(R.id.button1).performClick();
        assertEquals("清选择要登录的用户", App.toast());
        ListView accounts = App.dialog().findViewById(R.id.listview1);
        assertEquals(2, accounts.getCount());
        // Picking row 1, the second account, then confirming logs in as "amy".
        accounts.performItemClick(null, 1, 0);
        App.dialog().findViewById(R.id.button1).performClick();
        assertTrue(App.next(login) instanceof MainActivity);
        assertEquals("amy", MyApplication.sharedPreferences.getString("username", ""));
    }

    /**
     * Declining the agreement finishes the screen. Logging in without it, an empty password and a
     * wrong password are each refused with their own toast.
     */
    @Test
    public void loginRefusals() {
        Activity login = App.open(LoginActivity.class, new Intent());
        ((AlertDialog) App.dialog()).findViewById(R.id.textview_back).performClick();
        assertTrue("declining the agreement closes the screen", login.isFinishing());

        login = App.open(LoginActivity.class, new Intent());
        App.type(login, R.id.username, "lily");
        App.type(login, R.id.password, "123456");
        App.click(login, R.id.button_login);
        assertEquals("请勾选用户协议", App.toast());
        // Accepting the dialog now showing gets past the agreement check, so the next clicks reach
        // the password checks.
        App.dialog().findViewById(R.id.button1).performClick();
        App.type(login, R.id.password, "");
        App.click(login, R.id.button_login);
        assertEquals("请输入密码", App.toast());
        App.type(login, R.id.password, "wrong1");
        App.click(login, R.id.button_login);
        assertTrue(App.run(5000, () -> App.toast().equals("用户名或密码错误")));
        // After the refusal no screen may open and "logonTag" stays unset.
        assertTrue(startedNothing(login));
        assertEquals("", MyApplication.sharedPreferences.getString("logonTag", ""));
    }

    /**
     * A phone number of 10 digits is refused before any SMS is sent; an 11-digit one moves on to
     * the code screen.
     */
    @Test
    public void registerThenLogIn() {
        Activity login = App.open(LoginActivity.class, new Intent());
        ((AlertDialog) App.dialog()).findViewById(R.id.button1).performClick();
        App.click(login, R.id.textview_reg);
        ((AlertDialog) App.dialog()).findViewById(R.id.button1).performClick();
        Activity reg1 = App.next(login);
        assertTrue(reg1 instanceof Reg1Activity);
        App.type(reg1, R.id.edit_new, "1390000000");
        App.click(reg1, R.id.button1);
        assertEquals("请输入合法的手机号", App.toast());
        App.type(reg1, R.id.edit_new, "13900000009");
        App.click(reg1, R.id.button1);
        Activity reg2 = App.next(reg1);
        assertTrue(reg2 instanceof Reg2Activity);
        // The code is read from the server log for the number just entered, so it is the one the
        // server really sent.
        enterCode(reg2, App.sms("13900000009"));
        Activity reg3 = App.next(reg2);
        assertTrue(reg3 instanceof Reg3Activity);
        App.type(reg3, R.id.edit_new, "abcdef");
        App.type(reg3, R.id.edit_ok, "abcdeg");
        App.click(reg3, R.id.button1);
        assertEquals("请输入相同的密码", App.toast());
        // "abc" also differs from the confirmation "abcdeg", yet the expected toast is the length
        // one, so the length rule is checked before the match rule.
        App.type(reg3, R.id.edit_new, "abc");
        App.click(reg3, R.id.button1);
        assertEquals("请输入6-20密码", App.toast());
        App.type(reg3, R.id.edit_new, "abcdef");
        App.type(reg3, R.id.edit_ok, "abcdef");
        App.click(reg3, R.id.button1);
        assertTrue(App.next(reg3) instanceof LoginActivity);
        assertTrue(App.login("13900000009", "abcdef") instanceof MainActivity);
    }

    @Test
    public void wrongSmsCodeIsRefusedAndCleared() {
        Activity reg1 = App.open(Reg1Activity.class, new Intent());
        App.type(reg1, R.id.edit_new, "13900000009");
        App.click(reg1, R.id.button1);
        Activity reg2 = App.next(reg1);
        String code = App.sms("13900000009");
        // Enters a code that cannot be the one sent: "1111" when the real code is "0000",
        // otherwise "0000".
        enterCode(reg2, code.equals("0000") ? "1111" : "0000");
        assertTrue(App.run(5000, () -> App.toast().equals("验证码错误")));
        // After a wrong code the first box must be emptied, ready for a new try.
        assertEquals("", ((EditText) ((ViewGroup) reg2.findViewById(R.id.edit_jianting)).getChildAt(0)).getText().toString());
        assertTrue(startedNothing(reg2));
    }

    @Test
    public void forgotPasswordThenLogIn() {
        Activity login = App.open(LoginActivity.class, new Intent());
        App.click(login, R.id.textview_wjmm);
        Activity zhmm1 = App.next(login);
        assertTrue(zhmm1 instanceof Zhmm1Activity);
        App.type(zhmm1, R.id.edit_new, "lily");
        App.click(zhmm1, R.id.button1);
        Activity zhmm2 = App.next(zhmm1);
        assertTrue(zhmm2 instanceof Zhmm2Activity);
        // "lily" is found by username, and the server sends her code to 13800000001, her phone in
        // the server's data.
        enterCode(zhmm2, App.sms("13800000001"));
        Activity zhmm3 = App.next(zhmm2);
        assertTrue(zhmm3 instanceof Zhmm3Activity);
        App.type(zhmm3, R.id.edit_new, "newpass1");
        App.type(zhmm3, R.id.edit_ok, "newpass1");
        App.click(zhmm3, R.id.button1);
        assertTrue(App.next(zhmm3) instanceof LoginActivity);
        // The old password must now be refused, while the new one opens the main screen.
        assertNull(loginFails("lily", "123456"));
        assertTrue(App.login("lily", "newpass1") instanceof MainActivity);
    }

    /** The server's message when the login is refused, null when it is not. */
    private static String loginFails(String username, String password) {
        MyApplication.sharedPreferences2.edit().putString("xuanzhong", "1").commit();
        Activity login = App.open(LoginActivity.class, new Intent());
        App.type(login, R.id.username, username);
        App.type(login, R.id.password, password);
        App.click(login, R.id.button_login);
        // Both must hold for null: the refusal toast within 5 s and then no started screen. Since
        // && stops at the first false, the 1.5 s wait runs only after the toast appears.
        return App.run(5000, () -> App.toast().equals("用户名或密码错误")) && startedNothing(login) ? null : "logged in";
    }

    @Test
    public void updatePassResetsByCode() {
        Activity update = App.open(UpdatePassActivity.class, new Intent());
        App.type(update, R.id.edit_username, "tom");
        // Asking for a code for "tom" makes the server log one for 13800000002; the next line
        // waits for that log line before typing it.
        App.click(update, R.id.textview_yzm);
        assertTrue(App.run(5000, () -> App.sms("13800000002") != null));
        App.type(update, R.id.edit_yzm, App.sms("13800000002"));
        App.type(update, R.id.edit_pass, "tompass");
        App.type(update, R.id.edit_ok, "tompass");
        App.click(update, R.id.button);
        // A successful reset finishes the screen rather than starting another.
        assertTrue(App.run(5000, update::isFinishing));
        assertNull(loginFails("tom", "123456"));
        assertTrue(App.login("tom", "tompass") instanceof MainActivity);

        // The confirm screen's button leads on to the main screen.
        Activity confirm = App.open(QuerenPassActivity.class, new Intent());
        App.click(confirm, R.id.button);
        assertTrue(App.next(confirm) instanceof MainActivity);
    }

    @Test
    public void changePasswordLogsOut() {
        App.login("lily", "123456");
        Activity pass = App.open(PassActivity.class, new Intent());
        App.type(pass, R.id.edit_old, "654321");
        App.type(pass, R.id.edit_new, "lilypass");
        App.type(pass, R.id.edit_ok, "lilypass");
        App.click(pass, R.id.button1);
        // A wrong current password is refused on the phone with a toast, before the change goes
        // through.
        assertEquals("请输入您正确的当前密码", App.toast());
        App.type(pass, R.id.edit_old, "123456");
        App.click(pass, R.id.button1);
        assertTrue(App.next(pass) instanceof LoginActivity);
        // A successful change logs out: the login screen opens and "logonTag" is cleared.
        assertEquals("", MyApplication.sharedPreferences.getString("logonTag", ""));
        assertTrue(App.login("lily", "lilypass") instanceof MainActivity);
    }

    @Test
    public void helloRoutesLikeTheLauncher() {
        // With no login stored the launcher screen goes to the welcome screen; after a login it
        // goes straight to the main screen.
        Activity hello = App.open(HelloActivity.class, new Intent());
        assertTrue(App.next(hello) instanceof WelcomActivity);
        App.login("lily", "123456");
        hello = App.open(HelloActivity.class, new Intent());
        assertTrue(App.next(hello) instanceof MainActivity);
    }

    @Test
    public void staleTokenShowsLogin() {
        App.login("lily", "123456");
        // Emptying the server's token map makes the token the app holds unknown, so its next
        // request is refused as stale.
        App.server.tokens.clear();
        Activity pass = App.open(PassActivity.class, new Intent());
        App.type(pass, R.id.edit_old, "123456");
        App.type(pass, R.id.edit_new, "lilypass");
        App.type(pass, R.id.edit_ok, "lilypass");
        App.click(pass, R.id.button1);
        assertTrue(App.next(pass) instanceof LoginActivity);
        // The refusal must end on the login screen with the stored token cleared.
        assertEquals("", MyApplication.sharedPreferences.getString("api_token", ""));

        // Fakes a logged-in state holding a token the server never issued; the welcome screen must
        // send it to login and remove "logonTag" entirely, not just blank it.
        MyApplication.sharedPreferences.edit().putString("logonTag", "true").putString("api_token", "stale").commit();
        Activity welcome = App.open(WelcomActivity.class, new Intent());
        assertTrue(App.next(welcome) instanceof LoginActivity);
        assertFalse(MyApplication.sharedPreferences.contains("logonTag"));
    }

    @Test
    public void loginKeepsOnlyASaltedPasswordHash() {
        App.login("lily", "123456");
        String kept = MyApplication.sharedPreferences.getString("password", "");
        assertFalse(kept.contains("123456"));
        // The kept value has a fixed length of 64 whatever the password is, and never contains the
        // plain password.
        assertEquals(64, kept.length());
    }

    @Test
    public void registrationOfflineClosesTheOverlay() {
        Activity reg3 = App.open(Reg3Activity.class, new Intent().putExtra("phone", "13900000009"));
        App.type(reg3, R.id.edit_new, "abcdef");
        App.type(reg3, R.id.edit_ok, "abcdef");
        // With the server stopped the request fails, and the waiting overlay must still close.
        App.server.stop();
        App.click(reg3, R.id.button1);
        assertTrue(App.run(5000, () -> App.dialog() == null));
    }

    @Test
    public void updatePassShowsAFailedReset() {
        Activity update = App.open(UpdatePassActivity.class, new Intent());
        App.type(update, R.id.edit_username, "tom");
        // "0000" is typed without asking for a code, so the server refuses the reset.
        App.type(update, R.id.edit_yzm, "0000");
        App.type(update, R.id.edit_pass, "tompass");
        App.type(update, R.id.edit_ok, "tompass");
        App.click(update, R.id.button);
        assertTrue(App.run(5000, () -> App.toast().equals("验证码错误")));
        // The latest popup window of the application is the screen's waiting popup, which must be
        // hidden after the refused reset and again after the request that fails because the server
        // is down.
        android.widget.PopupWindow wait = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertFalse(wait.isShowing());
        App.server.stop();
        App.click(update, R.id.button);
        assertTrue(App.run(5000, () -> !wait.isShowing()));
    }
}
