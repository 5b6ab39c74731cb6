/*
 * Reads a channel code from a marker entry inside the installed APK on a background thread, and
 * reads share-install data from the clipboard; both results go to the Unity object ThirdPlatform
 * through UnitySendMessage. InitChannelCode and HasChannelData are independent entry points.
 * HasChannelData runs GetPaste, isJson and clearClipboard in that order, so a given clipboard text
 * reaches Unity at most once before it is wiped.
 */
package com.ElmeMex.Game.hall.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.shijian.channelcore.util.LogUtil;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelCodeUtil {

    /**
     * Opens the APK at sourceDir as a zip and walks its entries off the UI thread; nothing is sent
     * to Unity when no matching marker exists or the archive cannot be read.
     */
    public static void InitChannelCode(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApplicationInfo appinfo = context.getApplicationInfo();
                String sourceDir = appinfo.sourceDir;
                String ret = "";
                ZipFile zipFile = null;
                try {
                    zipFile = new ZipFile(sourceDir);
                    Enumeration<? extends ZipEntry> entries = zipFile.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        String entryName = entry.getName();
                        // Scanning stops at the first entry name containing "../", so a marker
                        // listed after such an entry is never seen.
                        if (entryName.contains("../")) {
                            break;
                        }
                        if (entryName.startsWith("META-INF/ChanageCode_")) {
                            // Example: "META-INF/ChanageCode_abc.txt" splits into two parts,
                            // giving "abc.txt" and then "abc" after the cut at the first dot; a
                            // name with a further underscore yields three parts and is skipped
                            // while the loop goes on.
                            String[] splits = entryName.split("_");
                            if (splits.length == 2) {
                                ret = splits[1];
                                int index = ret.indexOf('.');
                                if (index > -1 && ret.length() > index) {
                                    ret = ret.substring(0, index);
                                }
                                // Only the first matching marker is reported, because the break
                                // ends the scan.
                                UnityPlayer.UnitySendMessage("ThirdPlatform", "GetAndroidIndependentCodeBack", ret);
                                break;
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The archive is closed on every path, including after an IOException.
                    if (zipFile != null) {
                        try {
                            zipFile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }).start();

    }


    /**
     * 获取剪切板的数据 如果有数据 传递给unity层 并清空剪切板的数据
     */

    public static void HasChannelData(Context context) {
        // Only text that looks like a JSON object is forwarded; empty or non-JSON clipboard text
        // is logged and left in place.
        try {
            String channelData = GetPaste(context);
            if (TextUtils.isEmpty(channelData)) {
                LogUtil.out("获取到粘贴板数据为空");
            } else if (isJson(channelData)) {
                LogUtil.out("获取到粘贴板数据\ufffd\ufffd?" + channelData);
                // The clipboard is emptied before the message is sent, so a later call does not
                // forward the same data again.
                clearClipboard(context);
                UnityPlayer.UnitySendMessage("ThirdPlatform", "ShareInstallBack", channelData);
            } else {
                LogUtil.out("获取到粘贴板数据不是json数据");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 清空剪切板的数据
     */
    public static void clearClipboard(Context context) {
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                ClipData clipData = ClipData.newPlainText("label", "");
                clipboardManager.setPrimaryClip(clipData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取剪切板的数据
     */
    public static String GetPaste(Context context) {
        try {
            // Returns the first clip item's text, or "" when there is no clipboard service, no
            // clip, empty text, or any exception.
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                ClipData clipData = clipboardManager.getPrimaryClip();
                if (clipData != null) {
                    ClipData.Item item = clipData.getItemAt(0);
                    if (item != null) {
                        CharSequence addedText = item.getText();
                        String addedTextString = String.valueOf(addedText);
                        if (!TextUtils.isEmpty(addedTextString)) {
                            return addedTextString;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * 判断是否是json
     */
    public static boolean isJson(String content) {
        if (TextUtils.isEmpty(content))
            return false;
        try {
            // Only the first and last characters are checked after trimming, so "{}" passes, "[1]"
            // fails and a lone "{" fails since it is both start and end; all-whitespace input
            // trims to "", substring throws, and the catch makes the result false.
            content = content.trim();
            String start = content.substring(0, 1);
            String end = content.substring(content.length() - 1);
            if ("{".equals(start) && "}".equals(end)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
