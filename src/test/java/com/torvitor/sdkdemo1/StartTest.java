/*
 * Starts the welcome screen and follows its version check, whose request the test server in App
 * answers. A matching version leads on to the login screen, which shows a privacy agreement on
 * first start. A different version raises an update dialog that downloads an APK into the cache
 * directory and starts the system installer on it. An unreachable server still leads to login.
 */
package com.torvitor.sdkdemo1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.widget.CheckBox;

import com.torvitor.sdkdemo1.activity.LoginActivity;
import com.torvitor.sdkdemo1.activity.WelcomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The launcher's version check, answered by the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends App {
    @Test
    public void sameVersionReachesLogin() {
        Activity welcome = App.open(WelcomActivity.class, new Intent());
        Activity next = App.next(welcome);
        assertTrue(next instanceof LoginActivity);
        assertTrue(welcome.isFinishing());
        // The request log must contain the version path, so the outcome comes from the server's
        // answer.
        assertTrue(App.log().contains("/app/setting/getVersionInfo"));
        // first start: the privacy agreement; agreeing ticks the box
        AlertDialog agreement = (AlertDialog) App.dialog();
        // Agreeing in the dialog must tick the agreement checkbox on the login screen.
        agreement.findViewById(R.id.button1).performClick();
        assertTrue(((CheckBox) next.findViewById(R.id.checkbox1)).isChecked());
    }

    @Test
    public void otherVersionDownloadsTheForcedUpdate() throws Exception {
        // Serving 2.0.0 makes the version differ from the app's own, which turns the check into a
        // forced update.
        App.server.data.getAsJsonObject("version").addProperty("version", "2.0.0");
        Activity welcome = App.open(WelcomActivity.class, new Intent());
        // The dialog appears only after the version request returns, hence the 10 s poll.
        assertTrue(App.run(10000, () -> App.dialog() != null));
        AlertDialog update = (AlertDialog) App.dialog();
        update.onBackPressed();
        assertTrue("a forced update can't be dismissed", update.isShowing());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the download ends in the system installer, given the downloaded file
        Intent install = App.started(welcome);
        // The downloaded file must be the only .apk in the cache and hold exactly the bytes served
        // for version 2.0.0.
        File[] apks = welcome.getCacheDir().listFiles((dir, name) -> name.endsWith(".apk"));
        assertEquals(1, apks.length);
        assertEquals("stand-in package 2.0.0", new String(Files.readAllBytes(apks[0].toPath()), "UTF-8"));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer reads the file through a FileProvider URI built from the package name plus
        // .fileprovider, so the Intent must grant read permission and carry that URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(FileProvider.getUriForFile(welcome, welcome.getPackageName() + ".fileprovider", apks[0]), install.getData());
        assertFalse(welcome.isFinishing());
    }

    @Test
    public void offlineVersionCheckLeavesTheSplash() {
        // With the server stopped the version request fails, and the welcome screen must still
        // move on to login rather than stay; HelloActivity in turn must lead to the welcome
        // screen.
        App.server.stop();
        assertTrue(App.next(App.open(WelcomActivity.class, new Intent())) instanceof LoginActivity);
        assertTrue(App.next(App.open(com.torvitor.sdkdemo1.activity.HelloActivity.class, new Intent())) instanceof WelcomActivity);
    }
}
