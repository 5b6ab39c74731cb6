package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Unity's UnityPlayer, the engine that hosts this code and is not rebuilt here.
 * It prints each message and keeps it, as "object.method(text)", so that a test can see it.
 */
public class UnityPlayer {

    public static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String object, String method, String text) {
        String message = object + "." + method + "(" + text + ")";
        System.out.println("Unity <- " + message);
        sent.add(message);
    }
}
