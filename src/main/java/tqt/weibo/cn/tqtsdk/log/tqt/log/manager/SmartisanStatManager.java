/*
 * Adapts a statistics interface to a shared log manager, and seeds stored preferences from an
 * initialization bundle. Most methods look up the manager through ManagerProvider with the stored
 * context on every call, cast it to ILogManager and forward unchanged. init may queue a city
 * update task through DaemonManager, then copies each recognized bundle entry into the default
 * SharedPreferences under this SDK's own key names. The some*Stat methods turn the first matching
 * flag key of a bundle into stat codes or counter increments. The class also listens for
 * preference changes and forwards them to the manager.
 */
package tqt.weibo.cn.tqtsdk.log.tqt.log.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Iterator;
import java.util.Set;

import tqt.weibo.cn.tqtsdk.executor.DaemonManager;
import tqt.weibo.cn.tqtsdk.forecast.CityUpdateTask;
import tqt.weibo.cn.tqtsdk.kit.util.DeviceInfo;
import tqt.weibo.cn.tqtsdk.kit.util.SharedPrefsHelper;
import tqt.weibo.cn.tqtsdk.kit.util.SharedPrefsProvider;

/**
 * The only state is the context; the manager is never cached here, so each call resolves it
 * afresh.
 */
public class SmartisanStatManager implements SharedPreferences.OnSharedPreferenceChangeListener, ISmartisanManager {

	/**************************************************
	 * 
	 * 私有属性
	 * 
	 **************************************************/
	private Context context = null;

	/**************************************************
	 * 
	 * 公共方法
	 * 
	 **************************************************/
	public SmartisanStatManager(Context context) {
		// This context is the lookup key for every ManagerProvider.getManager call below.
		this.context = context;
	}

	@Override
	public void autoRefreshKpStat() {
		((ILogManager)ManagerProvider.getManager(context)).autoRefreshKpStat();
	}

	@Override
	public void enterMainKpStat() {
		((ILogManager)ManagerProvider.getManager(context)).enterMainKpStat();
	}

	@Override
	public void exitSinaStat() {
		((ILogManager)ManagerProvider.getManager(context)).exitSinaStat();
	}

	@Override
	public void init(Bundle bundle) {
		// The update task is handed to the executor rather than run inline, so init can return
		// before the fixed default city code is applied.
		if(DeviceInfo.shouldUpdateDefaultCity(context)){
			Bundle b = new Bundle();
			b.putString("KEY_STR_REAL_CITY_CODE", "CHXX0008");
			DaemonManager.getInstance().submitToSingle(new CityUpdateTask(context, b));
		}
		// With a null bundle only the city check above takes effect.
		if(bundle != null) {
			Set<String> keys = bundle.keySet();
			Iterator<String> iterator = keys.iterator();
			// The preferences are fetched once and reused for every key; each branch writes a
			// different preference, so iteration order does not change the result.
			SharedPreferences sp = SharedPrefsProvider.getDefaultPreferences(context);
			// Keys that match no branch are skipped without error.
			while(iterator.hasNext()) {
				String key = iterator.next();
				if("INIT_BOOLEAN_WEATHER_NOTIFICATION_ACTIVATE".equals(key)) {
					// Bundle.getBoolean yields false when the key maps to a non-boolean value, so
					// a mistyped entry is stored as false.
					SharedPrefsHelper.putBooleanIfChanged(sp, "sina.mobile.tianqitong.spkey_boolean_use_weather_notification_current_weather", bundle.getBoolean(key));
				} else if("INIT_BOOLEAN_AUTO_UPDATE_ACTIVATE".equals(key)) {
					SharedPrefsHelper.putBooleanIfChanged(sp, "sina.mobile.tianqitong.action.auto_update", bundle.getBoolean(key));
				} else if("INIT_STRING_ARRAY_ALL_CITY_CODES".equals(key)) {
					// The codes are joined with "/": {"A","B","C"} becomes "A/B/C", a single {"A"}
					// stays "A", and a null or empty array leaves an empty string that is still
					// passed to the store.
					String s = "";
					String[] cityCodes = bundle.getStringArray(key);
					if(cityCodes != null && cityCodes.length > 0){
						for(int i=0; i<cityCodes.length; i++){
							// Only the last element skips the separator, so the result never ends
							// in "/".
							if(i!=cityCodes.length-1)
								s += cityCodes[i] + "/";
							else
								s += cityCodes[i];
						}
					}
					SharedPrefsHelper.putStringIfChanged(sp, "cached_citys", s);
				} else if("INIT_STRING_LOCATE_CITYCOD".equals(key)) {
					// the located city code is ignored
				} else if("INIT_STRING_WIDGET_CITYCODE".equals(key)) {
					// Bundle.getString returns null for a non-string value, and that null is
					// passed on as is.
					SharedPrefsHelper.putStringIfChanged(sp, "widget_city", bundle.getString(key));
				} else if("INIT_STRING_NOTIFICATION_CITY".equals(key)) {
					SharedPrefsHelper.putStringIfChanged(sp, "notification_city", bundle.getString(key));
				} else if("INIT_STRING_CURRENT_USING_4X2_WIDGET".equals(key)) {
					SharedPrefsHelper.putStringIfChanged(sp, "appwidget_pkg_name_4x2", bundle.getString(key));
				} else if("INIT_STRING_CURRENT_USING_4X1_WIDGET".equals(key)) {
					SharedPrefsHelper.putStringIfChanged(sp, "appwidget_pkg_name_4x1", bundle.getString(key));
				} else if("INIT_STRING_CURRENT_USING_5X2_WIDGET".equals(key)) {
					SharedPrefsHelper.putStringIfChanged(sp, "appwidget_pkg_name_5x2", bundle.getString(key));
				} else if("INIT_STRING_CURRENT_USING_5X1_WIDGET".equals(key)) {
					SharedPrefsHelper.putStringIfChanged(sp, "appwidget_pkg_name_5x1", bundle.getString(key));
				} else if("INIT_BOOLEAN_USING_4X2".equals(key)) {
					SharedPrefsHelper.putBooleanIfChanged(sp, "SPKEYS_BOOLEAN_USING_4X2", bundle.getBoolean(key));
				} else if("INIT_BOOLEAN_USING_4X1".equals(key)) {
					SharedPrefsHelper.putBooleanIfChanged(sp, "SPKEYS_BOOLEAN_USING_4X1", bundle.getBoolean(key));
				} else if("INIT_BOOLEAN_USING_5X2".equals(key)) {
					SharedPrefsHelper.putBooleanIfChanged(sp, "SPKEYS_BOOLEAN_USING_5X2", bundle.getBoolean(key));
				} else if("INIT_BOOLEAN_USING_5X1".equals(key)) {
					SharedPrefsHelper.putBooleanIfChanged(sp, "SPKEYS_BOOLEAN_USING_5X1", bundle.getBoolean(key));
				} else if("INIT_LONG_TIMES_APP_START".equals(key)) {
					// Bundle.getLong yields 0 when the value is not a long.
					SharedPrefsHelper.putLongIfChanged(sp, "spkey_string_end_launch_time", bundle.getLong(key));
				} else if("INIT_LONG_TIMES_HOMEPAGE_MANUAL_REFRESH".equals(key)) {
					SharedPrefsHelper.putLongIfChanged(sp, "spkey_string_end_refresh_weather_time", bundle.getLong(key));
				}
			}
		}
	}

	@Override
	public void initSinaStat() {
		((ILogManager)ManagerProvider.getManager(context)).initSinaStat();
	}

	@Override
	public void initTqtStat() {
		((ILogManager)ManagerProvider.getManager(context)).initTqtStat(this);
	}

	@Override
	public void initWbStat() {
		((ILogManager)ManagerProvider.getManager(context)).initWbStat();
	}

	@Override
	public void launchByAbnormalNotiKpStat() {
		((ILogManager)ManagerProvider.getManager(context)).launchByAbnormalNotiKpStat();
	}

	@Override
	public void launchByAdvanceWarningNotiKpStat() {
		((ILogManager)ManagerProvider.getManager(context)).launchByAdvanceWarningNotiKpStat();
	}

	@Override
	public void launchByAlarmKpStat() {
		((ILogManager)ManagerProvider.getManager(context)).launchByAlarmKpStat();
	}

	@Override
	public void launchByOperationNotiKpStat() {
		((ILogManager)ManagerProvider.getManager(context)).launchByOperationNotiKpStat();
	}

	@Override
	public void launchBySolarTermsNotiKpStat() {
		((ILogManager)ManagerProvider.getManager(context)).launchBySolarTermsNotiKpStat();
	}

	@Override
	public void launchBySubwayNotiKpStat() {
		((ILogManager)ManagerProvider.getManager(context)).launchBySubwayNotiKpStat();
	}

	@Override
	public void launchByWeatherNotiKpStat() {
		((ILogManager)ManagerProvider.getManager(context)).launchByWeatherNotiKpStat();
	}

	@Override
	public void launchByWidgetKpStat() {
		((ILogManager)ManagerProvider.getManager(context)).launchByWidgetKpStat();
	}

	@Override
	public void onDestroyActivityWbStat(Context context) {
		((ILogManager)ManagerProvider.getManager(this.context)).onDestroyActivityWbStat(context);
	}

	@Override
	public void onPauseActivityWbStat(Context context) {
		((ILogManager)ManagerProvider.getManager(this.context)).onPauseActivityWbStat(context);
	}

	@Override
	public void onResumeActivityWbStat(Context context) {
		((ILogManager)ManagerProvider.getManager(this.context)).onResumeActivityWbStat(context);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
		((ILogManager)ManagerProvider.getManager(context)).onPreferenceChanged(sp, key);
	}

	@Override
	public void sendSinaStat() {
		((ILogManager)ManagerProvider.getManager(context)).sendSinaStat();
	}

	@Override
	public void sendTqtStat() {
		((ILogManager)ManagerProvider.getManager(context)).sendTqtStat();
	}

	@Override
	public void sendWbStat() {
		((ILogManager)ManagerProvider.getManager(context)).sendWbStat();
	}

	@Override
	public void someSinaStat(Bundle bundle) {
		// A null bundle records nothing.
		if(bundle != null) {
			ILogManager sm = (ILogManager)ManagerProvider.getManager(context);
			// The else-if chain means only the first matching key counts; a bundle holding both
			// SINA_INT_APP_ICON_INTO_TQT and SINA_INT_SWITCH_CITY records "174" and "275" but not
			// "11A".
			if(bundle.containsKey("SINA_INT_APP_ICON_INTO_TQT")) {
				// Entry by app icon is the only case that records two codes, in this order.
				sm.recordSinaStat("174");
				sm.recordSinaStat("275");
			} else if(bundle.containsKey("SINA_INT_NOTIFICATION_INTO_TQT")) {
				sm.recordSinaStat("279");
			} else if(bundle.containsKey("SINA_INT_REFRESH_MANUALLY")) {
				sm.recordSinaStat("11G");
			} else if(bundle.containsKey("SINA_INT_INTO_CITY_MANAGER_BY_CLICK")) {
				sm.recordSinaStat("115");
			} else if(bundle.containsKey("SINA_INT_SWITCH_CITY")) {
				sm.recordSinaStat("11A");
			} else if(bundle.containsKey("SINA_INT_APP_BROUGHT_TO_FRONT")) {
				sm.recordSinaStat("272");
			} else if(bundle.containsKey("SINA_INT_NOTIFICATION_SHOWN")) {
				sm.recordSinaStat("27C");
			}
		}
	}

	@Override
	public void someTqtStat(Bundle bundle) {
		// A null bundle changes no counter.
		if(bundle != null) {
			// Several branches are empty yet still end the chain: a bundle holding
			// TQT_INT_NOTIFICATION_INTO_TQT and TQT_INT_SWITCH_CITY increments nothing.
			if(bundle.containsKey("TQT_INT_APP_ICON_INTO_TQT")) {
				// Counters go through LogConfigManager statically, with no manager lookup or
				// context.
				LogConfigManager.incrementCounter("itoltvi");
			} else if(bundle.containsKey("TQT_INT_NOTIFICATION_INTO_TQT")) {
			} else if(bundle.containsKey("TQT_INT_REFRESH_MANUALLY")) {
				LogConfigManager.incrementCounter("syxl");
			} else if(bundle.containsKey("TQT_INT_INTO_CITY_MANAGER_BY_CLICK")) {
			} else if(bundle.containsKey("TQT_INT_SWITCH_CITY")) {
				LogConfigManager.incrementCounter("itodtccafp");
			} else if(bundle.containsKey("TQT_INT_APP_BROUGHT_TO_FRONT")) {
			} else if(bundle.containsKey("TQT_INT_NOTIFICATION_SHOWN")) {
			}
		}
	}

	@Override
	public void someWbStat(Bundle bundle) {
		if(bundle != null) {
			// The manager is looked up before any key is checked, even when the matching branch is
			// empty.
			ILogManager sm = (ILogManager)ManagerProvider.getManager(context);
			if(bundle.containsKey("WB_INT_APP_ICON_INTO_TQT")) {
				// The stored context, not a caller's, accompanies each Weibo record.
				sm.recordWbStat(context, "275");
			} else if(bundle.containsKey("WB_INT_NOTIFICATION_INTO_TQT")) {
				sm.recordWbStat(context, "279");
			} else if(bundle.containsKey("WB_INT_REFRESH_MANUALLY")) {
			} else if(bundle.containsKey("WB_INT_INTO_CITY_MANAGER_BY_CLICK")) {
			} else if(bundle.containsKey("WB_INT_SWITCH_CITY")) {
			} else if(bundle.containsKey("WB_INT_APP_BROUGHT_TO_FRONT")) {
				sm.recordWbStat(context, "272");
			} else if(bundle.containsKey("WB_INT_NOTIFICATION_SHOWN")) {
				sm.recordWbStat(context, "27C");
			}
		}
	}

	/**
	 * The remaining Kp methods forward with no arguments, like the ones above.
	 */
	@Override
	public void userRefreshKpStat() {
		((ILogManager)ManagerProvider.getManager(context)).userRefreshKpStat();
	}

	@Override
	public void usingWeatherNotiKpStat() {
		((ILogManager)ManagerProvider.getManager(context)).usingWeatherNotiKpStat();
	}

	@Override
	public void usingWidgetKpStat() {
		((ILogManager)ManagerProvider.getManager(context)).usingWidgetKpStat();
	}

}
