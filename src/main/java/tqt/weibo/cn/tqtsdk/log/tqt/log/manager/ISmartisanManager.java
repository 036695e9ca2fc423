/*
 * Contract for a statistics manager fed from three channels named Sina, TQT and WB, together with
 * the Bundle key names used with it. Each channel has an init method, a method that takes a Bundle
 * of values, and a send method. The WB channel also has calls for activity resume, pause and
 * destroy, and the Sina channel has an exit call. The remaining no-argument methods each record
 * one kind of launch or refresh.
 */
package tqt.weibo.cn.tqtsdk.log.tqt.log.manager;

import android.content.Context;
import android.os.Bundle;

public interface ISmartisanManager {

    /**
     * Interface fields are compile-time constants, so callers inline this value; changing it means
     * recompiling every class that reads it.
     */
    public static final long VERSION = 5L;

    /**
     * Unlike SINA_STAT_KEY and WB_STAT_KEY, both the name and the value of this constant end with
     * an underscore.
     */
    public static final String TQT_STAT_KEY_ = "TQT_STAT_KEY_";

    /**
     * Each key string below is identical to its constant's name, so a key read back from a Bundle
     * can be matched by either spelling.
     */
    public static final String INIT_KEY = "INIT_KEY";

    public static final String INIT_LONG_TIMES_APP_START = "INIT_LONG_TIMES_APP_START";

    public static final String INIT_BOOLEAN_USING_4X2 = "INIT_BOOLEAN_USING_4X2";

    public static final String INIT_BOOLEAN_USING_5X1 = "INIT_BOOLEAN_USING_5X1";

    public static final String INIT_BOOLEAN_USING_4X1 = "INIT_BOOLEAN_USING_4X1";

    public static final String INIT_BOOLEAN_USING_5X2 = "INIT_BOOLEAN_USING_5X2";

    public static final String INIT_BOOLEAN_WEATHER_NOTIFICATION_ACTIVATE = "INIT_BOOLEAN_WEATHER_NOTIFICATION_ACTIVATE";

    public static final String INIT_BOOLEAN_AUTO_UPDATE_ACTIVATE = "INIT_BOOLEAN_AUTO_UPDATE_ACTIVATE";

    public static final String INIT_STRING_LOCATE_CITYCOD = "INIT_STRING_LOCATE_CITYCOD";

    public static final String INIT_STRING_WIDGET_CITYCODE = "INIT_STRING_WIDGET_CITYCODE";

    public static final String INIT_STRING_NOTIFICATION_CITY = "INIT_STRING_NOTIFICATION_CITY";

    public static final String INIT_STRING_CURRENT_USING_5X1_WIDGET = "INIT_STRING_CURRENT_USING_5X1_WIDGET";

    public static final String INIT_STRING_CURRENT_USING_5X2_WIDGET = "INIT_STRING_CURRENT_USING_5X2_WIDGET";

    public static final String INIT_STRING_CURRENT_USING_4X1_WIDGET = "INIT_STRING_CURRENT_USING_4X1_WIDGET";

    public static final String INIT_STRING_CURRENT_USING_4X2_WIDGET = "INIT_STRING_CURRENT_USING_4X2_WIDGET";

    public static final String INIT_STRING_ARRAY_ALL_CITY_CODES = "INIT_STRING_ARRAY_ALL_CITY_CODES";

    public static final String INIT_LONG_TIMES_HOMEPAGE_MANUAL_REFRESH = "INIT_LONG_TIMES_HOMEPAGE_MANUAL_REFRESH";

    /**
     * The SINA_INT_, TQT_INT_ and WB_INT_ groups below each use the same seven suffixes, one group
     * per channel. Adding a new event means adding one key to each group to keep them parallel.
     */
    public static final String SINA_STAT_KEY = "SINA_STAT_KEY";

    public static final String WB_STAT_KEY = "WB_STAT_KEY";

    public static final String SINA_INT_REFRESH_MANUALLY = "SINA_INT_REFRESH_MANUALLY";

    public static final String SINA_INT_SWITCH_CITY = "SINA_INT_SWITCH_CITY";

    public static final String SINA_INT_APP_ICON_INTO_TQT = "SINA_INT_APP_ICON_INTO_TQT";

    public static final String SINA_INT_APP_BROUGHT_TO_FRONT = "SINA_INT_APP_BROUGHT_TO_FRONT";

    public static final String SINA_INT_NOTIFICATION_SHOWN = "SINA_INT_NOTIFICATION_SHOWN";

    public static final String SINA_INT_NOTIFICATION_INTO_TQT = "SINA_INT_NOTIFICATION_INTO_TQT";

    public static final String SINA_INT_INTO_CITY_MANAGER_BY_CLICK = "SINA_INT_INTO_CITY_MANAGER_BY_CLICK";

    public static final String TQT_INT_REFRESH_MANUALLY = "TQT_INT_REFRESH_MANUALLY";

    public static final String TQT_INT_SWITCH_CITY = "TQT_INT_SWITCH_CITY";

    public static final String TQT_INT_APP_ICON_INTO_TQT = "TQT_INT_APP_ICON_INTO_TQT";

    public static final String TQT_INT_APP_BROUGHT_TO_FRONT = "TQT_INT_APP_BROUGHT_TO_FRONT";

    public static final String TQT_INT_NOTIFICATION_SHOWN = "TQT_INT_NOTIFICATION_SHOWN";

    public static final String TQT_INT_NOTIFICATION_INTO_TQT = "TQT_INT_NOTIFICATION_INTO_TQT";

    public static final String TQT_INT_INTO_CITY_MANAGER_BY_CLICK = "TQT_INT_INTO_CITY_MANAGER_BY_CLICK";

    public static final String WB_INT_REFRESH_MANUALLY = "WB_INT_REFRESH_MANUALLY";

    public static final String WB_INT_SWITCH_CITY = "WB_INT_SWITCH_CITY";

    public static final String WB_INT_APP_ICON_INTO_TQT = "WB_INT_APP_ICON_INTO_TQT";

    public static final String WB_INT_APP_BROUGHT_TO_FRONT = "WB_INT_APP_BROUGHT_TO_FRONT";

    public static final String WB_INT_NOTIFICATION_SHOWN = "WB_INT_NOTIFICATION_SHOWN";

    public static final String WB_INT_NOTIFICATION_INTO_TQT = "WB_INT_NOTIFICATION_INTO_TQT";

    public static final String WB_INT_INTO_CITY_MANAGER_BY_CLICK = "WB_INT_INTO_CITY_MANAGER_BY_CLICK";

    /**
     * Takes a Bundle whose entries are keyed by the names declared above.
     */
    public void init(Bundle initBundle);

    public void initWbStat();

    public void initSinaStat();

    public void initTqtStat();

    public void someWbStat(Bundle wbBundle);

    public void someSinaStat(Bundle sinaBundle);

    public void someTqtStat(Bundle tqtBundle);

    /**
     * These three per-activity calls exist only for the WB channel and each takes the activity's
     * Context.
     */
    public void onResumeActivityWbStat(Context context);

    public void onPauseActivityWbStat(Context context);

    public void onDestroyActivityWbStat(Context context);

    public void exitSinaStat();

    public void sendWbStat();

    public void sendSinaStat();

    public void sendTqtStat();

    /**
     * The launch and usage methods below take no arguments, so whatever an implementation records
     * has to come from its own state.
     */
    public void launchByWeatherNotiKpStat();    //通过天气通知启动

    public void launchBySolarTermsNotiKpStat();    //通过节气节日通知启动

    public void launchByAbnormalNotiKpStat();    //通过异常预警通知启动

    public void launchByAdvanceWarningNotiKpStat(); //通过提前预警通知启动

    public void launchByAlarmKpStat();    //通过闹钟启动

    public void launchByOperationNotiKpStat();    //通过运营通知启动

    public void launchBySubwayNotiKpStat();    //通过地铁天气通知启动

    public void enterMainKpStat();        //进入主界面

    public void launchByWidgetKpStat();        //桌面Widget启动

    public void userRefreshKpStat();        //用户刷新

    public void autoRefreshKpStat();        //自动刷新启动

    public void usingWeatherNotiKpStat();    //使用天气通知启动

    public void usingWidgetKpStat();        //使用widget启动
}
