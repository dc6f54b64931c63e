/*
 * Checks the main screen: switching its three tabs, each a fragment placed in frame_content, and
 * the version check that offers a newer APK in a dialog, downloads it and hands it to the
 * installer as an ACTION_VIEW intent. Server answers come from stub, and waits poll until the
 * asynchronous steps are done.
 */
package com.renrino;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.renrino.fragment.FindDoctorFragment;
import com.renrino.fragment.FragmentHome;
import com.renrino.fragment.FragmentMe;
import com.renrino.util.DownloadFile;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    @Test
    public void mainScreenSwitchesItsThreeTabs() {
        MainActivity main = main();
        assertTrue(tab(main) instanceof FragmentHome);
        assertNotNull(main.findViewById(R.id.home_help));
        click(main, R.id.tab_yyzs_ll);
        // A fragment transaction is committed asynchronously; running the main looper lets it take
        // effect before the fragment in frame_content is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(tab(main) instanceof FindDoctorFragment);
        assertNotNull(main.findViewById(R.id.find_by_area));
        click(main, R.id.tab_me_ll);
        ShadowLooper.idleMainLooper();
        assertTrue(tab(main) instanceof FragmentMe);
        // With nobody logged in, the Me tab shows the login label where the nickname goes.
        assertEquals("登录", text(main, R.id.me_nickname));
        click(main, R.id.tab_home_ll);
        ShadowLooper.idleMainLooper();
        assertTrue(tab(main) instanceof FragmentHome);
    }

    @Test
    public void newVersionIsPromptedAndDownloaded() throws Exception {
        String apk = "/resources/apk/renrino-1.0.9.apk";
        // The stubbed version answer names 9.9.9 with isneed false; the dialog text is expected to
        // be its content field.
        stub("POST", "/stub/version", "{\"versionname\":\"9.9.9\",\"downloadaddr\":\"http://www.app-host.example" + apk
                + "\",\"content\":\"新增病历图片\",\"isneed\":false}");
        MainActivity main = main();
        confirm(waitForDialog("新增病历图片"));
        // A one-slot array lets the lambda hand the intent out, since a captured local cannot be
        // reassigned.
        Intent[] install = new Intent[1];
        waitFor(() -> {
            install[0] = shadowOf(main).getNextStartedActivity();
            return install[0] != null;
        });
        // The APK is saved in the download directory as update_ plus the version name, here
        // update_9.9.9.apk.
        File file = new File(DownloadFile.getDownloadDir(), "update_9.9.9.apk");
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals(file.getAbsolutePath(), install[0].getData().getPath());
        // The saved bytes, read as UTF-8, must equal what stub returns for the APK path.
        assertEquals(stub("GET", apk, ""), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Returns the fragment now in frame_content, which is the tab on show.
     */
    private static Fragment tab(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_content);
    }
}
