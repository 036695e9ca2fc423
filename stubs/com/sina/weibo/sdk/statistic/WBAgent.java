package com.sina.weibo.sdk.statistic;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the Weibo statistics agent, which no package registry serves. It holds the members
 * the SDK's Weibo stat tasks call and sends nothing anywhere.
 */
public class WBAgent {

    public static void setAppKey(String appKey) {
    }

    public static void setChannel(String channel) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> extra) {
    }

    public static void onPageStart(Context context) {
    }

    public static void onPageEnd(Context context) {
    }

    public static void uploadLogs(Context context) {
    }

    public static void onKillProcess() {
    }
}
