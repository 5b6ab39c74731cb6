/*
 * Feeds ACTION_VIEW intents to SchemeUtil.getData and checks what it sends to Unity through
 * UnityPlayer.sent, which is emptied before each test.
 */
package com.ElmeMex.Game.hall.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SchemeUtilTest {

    @Before
    public void setUp() {
        UnityPlayer.sent.clear();
    }

    private static void open(String link) {
        SchemeUtil.getData(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    @Test
    public void kfmanageLinkSendsTheRoomId() {
        // The roomid query value, 7, is what gets passed to ReceiveMobAppLink.
        open("kfmanage://join?roomid=7");
        assertEquals(Collections.singletonList("ThirdPlatform.ReceiveMobAppLink(7)"), UnityPlayer.sent);
    }

    @Test
    public void otherSchemeOrEmptyRoomIdSendsNothing() {
        open("https://join?roomid=7");
        // A different scheme and an empty roomid each send nothing, so the list stays empty across
        // both calls.
        open("kfmanage://join?roomid=");
        assertTrue(UnityPlayer.sent.isEmpty());
    }
}
