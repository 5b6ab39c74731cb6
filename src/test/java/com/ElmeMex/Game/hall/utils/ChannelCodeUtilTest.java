/*
 * Tests ChannelCodeUtil through the messages it leaves in UnityPlayer.sent. InitChannelCode is run
 * against small temporary APKs built from lists of entry names, and HasChannelData against
 * clipboard contents. setUp empties sent before each test, so each assertion sees only that test's
 * messages.
 */
package com.ElmeMex.Game.hall.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.ElmeMex.Game.hall.UnityHostExample;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChannelCodeUtilTest {

    private Application app;
    private ClipboardManager clipboard;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // sent is static and shared by every test, so without clearing it, messages from an
        // earlier test would still be in the list.
        UnityPlayer.sent.clear();
    }

    /** Installs an APK holding the given entry names, runs InitChannelCode and waits for its thread. */
    private void initChannelCodeWithApk(String... entries) throws Exception {
        File apk = File.createTempFile("app", ".apk");
        apk.deleteOnExit();
        // Entries are written empty, because only their names matter to InitChannelCode in these
        // tests.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.closeEntry();
            }
        }
        // Pointing sourceDir at the temp file makes that file the installed APK that
        // InitChannelCode reads.
        app.getApplicationInfo().sourceDir = apk.getPath();
        UnityHostExample.initChannelCodeAndWait(app);
    }

    @Test
    public void initChannelCodeSendsTheCodeFromTheApk() throws Exception {
        initChannelCodeWithApk("AndroidManifest.xml", "META-INF/ChanageCode_42.txt");
        assertEquals(Collections.singletonList("ThirdPlatform.GetAndroidIndependentCodeBack(42)"), UnityPlayer.sent);
    }

    @Test
    public void initChannelCodeSkipsANameWithAFurtherUnderscore() throws Exception {
        // ChanageCode_4_2 has a second underscore and is passed over, so the code from the next
        // entry, 7, is the one sent.
        initChannelCodeWithApk("META-INF/ChanageCode_4_2", "META-INF/ChanageCode_7");
        assertEquals(Collections.singletonList("ThirdPlatform.GetAndroidIndependentCodeBack(7)"), UnityPlayer.sent);
    }

    @Test
    public void initChannelCodeStopsAtAParentPathEntry() throws Exception {
        // With the ../ entry first, nothing is sent, even though a valid channel entry follows it.
        initChannelCodeWithApk("../evil", "META-INF/ChanageCode_42.txt");
        assertTrue(UnityPlayer.sent.isEmpty());
    }

    @Test
    public void hasChannelDataSendsJsonAndClearsTheClipboard() {
        // The surrounding spaces show up in the sent message, so the text is passed on as pasted,
        // not trimmed. Afterwards the clip is replaced by an empty string.
        clipboard.setPrimaryClip(ClipData.newPlainText("label", " {\"a\":1} "));
        ChannelCodeUtil.HasChannelData(app);
        assertEquals(Collections.singletonList("ThirdPlatform.ShareInstallBack( {\"a\":1} )"), UnityPlayer.sent);
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void hasChannelDataKeepsPlainText() {
        // Text that is not JSON is neither sent nor cleared from the clipboard.
        clipboard.setPrimaryClip(ClipData.newPlainText("label", "hello"));
        ChannelCodeUtil.HasChannelData(app);
        assertTrue(UnityPlayer.sent.isEmpty());
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
