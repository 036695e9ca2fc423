/*
 * Holds the settings that StatManager.initialize copies into the manager: the Context, the app id
 * used to open the cache, and the key, from, wm, channel and auto-send values sent with reports.
 */
package tqt.weibo.cn.tqtsdk.log.a.a.report;

import android.content.Context;

public class StatConfig {

    private Context context = null;
    private String appId = null;
    private String appKey = null;
    private String from = null;
    private String wm = null;
    private String channel = null;
    /**
     * Defaults to true, so each launch starts an upload unless setAutoSend(false) is called.
     */
    private Boolean autoSend = true;

    public StatConfig(Context ctx) {
        context = ctx;
    }

    public Context getContext() {
        return context;
    }

    public void setAutoSend(Boolean enabled) {
        autoSend = enabled;
    }

    public void setAppId(String id) {
        appId = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppKey(String key) {
        appKey = key;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setFrom(String f) {
        from = f;
    }

    public String getFrom() {
        return from;
    }

    public void setWm(String w) {
        wm = w;
    }

    public String getWm() {
        return wm;
    }

    public Boolean getAutoSend() {
        return autoSend;
    }
    public String getChannel() {
        return channel;
    }

}
