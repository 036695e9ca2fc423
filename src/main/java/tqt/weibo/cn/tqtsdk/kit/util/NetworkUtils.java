/*
 * Network state queries plus request-parameter signing. signParams and appendSignedParams fill a
 * caller's NameValuePair list in place with device and app fields from DeviceInfo and
 * AccountPrefs. They then sort the list by name, hash the joined name=value pairs with a secret
 * suffix, and append the digest as sign. sign is added after hashing, so it is never part of its
 * own digest. The state helpers read ConnectivityManager, WifiManager and TelephonyManager and
 * turn the active network into names that DeviceInfo maps to numeric codes.
 */
package tqt.weibo.cn.tqtsdk.kit.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import tqt.weibo.cn.tqtsdk.kit.account.AccountPrefs;

public class NetworkUtils {

	/**
	 * Never returns null. It gives Wi-Fi for Wi-Fi, the network's extra info (on mobile this is
	 * normally the APN name) otherwise, and an empty string when there is no active network or no
	 * extra info.
	 */
	public static String getActiveNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		String netType = "";
		if (ni == null) {
			netType = "";
		} else if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
			netType = "Wi-Fi";
		} else {
			netType = ni.getExtraInfo();
			if (netType == null || netType.equals("")) {
				netType = "";
			}
		}
		return netType;
	}

	/**
	 * Hashes the string's bytes in the platform default charset. Each digest byte becomes two
	 * lowercase hex digits, 32 characters in all. On failure, whatever was built so far is
	 * returned, normally an empty string.
	 */
	public static String md5Hex(String s) {
		StringBuffer sb = new StringBuffer();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(s.getBytes());
			byte[] bytes = md.digest();
			for (int i = 0; i < bytes.length; i++) {
				String s1 = Integer.toHexString(bytes[i] & 0xFF);
				if (s1.length() == 1) {
					sb.append("0");
				}
				sb.append(s1);
			}
		} catch (Exception e) {
		}
		return sb.toString();
	}

	/**
	 * Order matters. Common fields and ts are added first, then sorting makes the sign input
	 * independent of insertion order, and sign is appended last so it stays out of the hash. A
	 * null list is ignored.
	 */
	public static void signParams(List<NameValuePair> params, Context context) {
		if (params != null) {
			addCommonParams(params, context);
			addTimestamp(params);
			sortParams(params);
			String sign = buildSign(params);
			params.add(new BasicNameValuePair("sign", sign));
		}
	}

	public static void addTimestamp(List<NameValuePair> params) {
		// Seconds since the epoch, not milliseconds; for example, 1700000000123 ms becomes
		// 1700000000.
		params.add(new BasicNameValuePair("ts", String
				.valueOf(System.currentTimeMillis() / 1000L)));
	}

	/**
	 * Signs the same way as signParams but uses the shorter base set and adds no ts, so the digest
	 * depends only on the device and app values and the caller's own entries.
	 */
	public static void appendSignedParams(List<NameValuePair> params,
			Context context) {
		if (params != null) {
			addBaseParams(params, context);
			sortParams(params);
			String sign = buildSign(params);
			params.add(new BasicNameValuePair("sign", sign));
		}
	}

	public static void addResolution(List<NameValuePair> params, Context context) {
		params.add(new BasicNameValuePair("resolution", DeviceInfo
				.getResolution(context)));
	}

	public static boolean isWapProxy(Context mContext) {
		// Matches the name against three WAP gateway names. The comparison is case sensitive, so
		// an upper-case APN name does not match.
		String networkTypeName = getActiveNetworkType(mContext);
		if (networkTypeName != null && !networkTypeName.equals("")
				&& (networkTypeName.equals("cmwap")
						|| networkTypeName.equals("uniwap") || networkTypeName
						.equals("3gwap"))) {
			return true;
		}
		return false;
	}

	/**
	 * Adds the base fields only; the list is neither sorted nor signed.
	 */
	public static void addBasicParams(List<NameValuePair> params,
			Context context) {
		if (params != null) {
			addBaseParams(params, context);
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		// Airplane mode is checked first. The test is isAvailable rather than isConnected, so a
		// network that is still connecting counts as available.
		if (isAirplaneModeOn(context))
			return false;
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable())
			return true;
		return false;
	}

	public static boolean isWifiConnected(Context context) {
		// Returns true only when a network is available and the active network is Wi-Fi.
		if (!isNetworkAvailable(context)) {
			return false;
		}
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			if (connManager.getActiveNetworkInfo() != null) {
				if (connManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isAirplaneModeOn(Context context) {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// While Wi-Fi is on or turning on, airplane mode is reported as off whatever the setting
		// says. A device in airplane mode with Wi-Fi re-enabled is therefore treated as online.
		if (wm.getWifiState() != WifiManager.WIFI_STATE_ENABLED
				&& wm.getWifiState() != WifiManager.WIFI_STATE_ENABLING) {
			return Settings.System.getInt(context.getContentResolver(),
					"airplane_mode_on", 0) != 0;
		} else {
			return false;
		}
	}

	private static void addCommonParams(List<NameValuePair> params,
			Context context) {
		// Fills the full set used by signParams. Each value queries DeviceInfo or the system again
		// on every call.
		if (params != null) {
			params.add(new BasicNameValuePair("api_key", "YOUR_API_KEY"));
			params.add(new BasicNameValuePair("device", DeviceInfo
					.getDeviceModel()));
			params.add(new BasicNameValuePair("device_id", DeviceInfo
					.getDeviceId2(context)));
			params.add(new BasicNameValuePair("lang", DeviceInfo
					.getLanguage2()));
			params.add(new BasicNameValuePair("pd", DeviceInfo
					.getProductCode()));
			params.add(new BasicNameValuePair("pid", DeviceInfo.getPid(context)));
			params.add(new BasicNameValuePair("pt", DeviceInfo.getPlatformId()));
			params.add(new BasicNameValuePair("pv", DeviceInfo.getSdkVersion()));
			params.add(new BasicNameValuePair("resolution", DeviceInfo
					.getResolution(context)));
			params.add(new BasicNameValuePair("sv", DeviceInfo.getOsVersion()));
			params.add(new BasicNameValuePair("timezone", DeviceInfo
					.getTimeZoneName()));
			String tqtUid = AccountPrefs.getTqtUid(context);
			// tqt_userid prefers the saved TQT uid and falls back to the IMEI value when none is
			// stored. uid is always the IMEI value.
			if (TextUtils.isEmpty(tqtUid)) {
				params.add(new BasicNameValuePair("tqt_userid", DeviceInfo
						.getImei(context)));
			} else {
				params.add(new BasicNameValuePair("tqt_userid",
						AccountPrefs.getTqtUid(context)));
			}
			params.add(new BasicNameValuePair("uid", DeviceInfo
					.getImei(context)));
			params.add(new BasicNameValuePair("carrier", DeviceInfo
					.getCarrierCode(context)));
			params.add(new BasicNameValuePair("conn", DeviceInfo
					.getNetworkType(context)));
		}
	}

	private static void addBaseParams(List<NameValuePair> params,
			Context context) {
		if (params != null) {
			params.add(new BasicNameValuePair("api_key", "YOUR_API_KEY"));
			params.add(new BasicNameValuePair("device", DeviceInfo
					.getDeviceModel()));
			params.add(new BasicNameValuePair("device_id", DeviceInfo
					.getDeviceId2(context)));
			params.add(new BasicNameValuePair("pd", DeviceInfo
					.getProductCode()));
			params.add(new BasicNameValuePair("pid", DeviceInfo.getPid(context)));
			params.add(new BasicNameValuePair("pt", DeviceInfo.getPlatformId()));
			params.add(new BasicNameValuePair("pv", DeviceInfo.getSdkVersion()));
			params.add(new BasicNameValuePair("sv", DeviceInfo.getOsVersion()));
			params.add(new BasicNameValuePair("uid", DeviceInfo
					.getImei(context)));
		}
	}

	/**
	 * Joins name=value pairs with & in list order, so [a=1, b=2] gives a=1&b=2, and hashes the
	 * result with md5WithKey. A null value is appended as the text null.
	 */
	public static String buildSign(List<NameValuePair> params) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < params.size(); i++) {
			NameValuePair p = params.get(i);
			sb.append(p.getName());
			sb.append("=");
			sb.append(p.getValue());
			if (i != params.size() - 1) {
				sb.append("&");
			}
		}
		return md5WithKey(sb.toString());
	}

	private static String md5WithKey(String queryString) {
		// An empty query is returned unhashed. Otherwise a fixed secret string is appended and the
		// whole text goes through md5Hex.
		String s = queryString;
		if (!TextUtils.isEmpty(queryString)) {
			queryString += "YOUR_SIGN_SECRET";
			s = NetworkUtils.md5Hex(queryString);
		}
		return s;
	}

	private static void sortParams(List<NameValuePair> params) {
		// Rebuilds the list through a map in natural String order, where uppercase sorts before
		// lowercase. Duplicate names collapse to one entry holding the last value. Lists with zero
		// or one entry are left unchanged.
		if (params != null && params.size() > 1) {
			List<String> keyList = new ArrayList<String>();
			HashMap<String, String> map = new HashMap<String, String>();
			for (NameValuePair param : params) {
				keyList.add(param.getName());
				map.put(param.getName(), param.getValue());
			}
			Collections.sort(keyList);
			params.clear();
			for (String key : keyList) {
				params.add(new BasicNameValuePair(key, map.get(key)));
			}
		}
	}

	public static String[] getProxyHostPort(Context context) {
		// On Wi-Fi the host is empty and port -1 means no proxy. Otherwise the system default
		// proxy host and port are returned as strings.
		if (isWifiConnected(context)) {
			return new String[] { "", "-1" };
		} else {
			return new String[] { Proxy.getDefaultHost(),
					Proxy.getDefaultPort() + "" };
		}
	}

	public static String getNetworkTypeName(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		String type = "";
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// No active network gives an empty name, which DeviceInfo.getNetworkType maps to 0. Mobile
		// subtypes outside the listed cases, and types that are neither Wi-Fi nor mobile, also
		// stay empty.
		if (ni == null) {
			return type;
		}
		int netType = ni.getType();
		if (netType == ConnectivityManager.TYPE_WIFI) {
			type = "wifi";
		} else if (netType == ConnectivityManager.TYPE_MOBILE) {
			int netSubType = ni.getSubtype();
			switch (netSubType) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				type = "2G";
				break;
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_UMTS:
				type = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				type = "4G";
				break;
			}
		}
		return type;
	}

	public static String getCarrierName(Context context) {
		String carrierName = "";
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// The name stays empty without a telephony service or an active network, and also on
		// Wi-Fi, so only mobile data connections report a carrier.
		if (telephonyManager == null || ni == null) {
			return carrierName;
		}
		if (ni.getType() != ConnectivityManager.TYPE_WIFI) {
			// Each listed SIM operator code maps to one of three names, which
			// DeviceInfo.getCarrierCode turns into 1, 2 or 3. Unlisted codes leave the name empty.
			String sim = telephonyManager.getSimOperator();
			if ("46000".equalsIgnoreCase(sim) || "46002".equalsIgnoreCase(sim)
					|| "46007".equalsIgnoreCase(sim)) {
				carrierName = "china_mobile";
			} else if ("46001".equalsIgnoreCase(sim)
					|| "46003".equalsIgnoreCase(sim)
					|| "46006".equalsIgnoreCase(sim)) {
				carrierName = "china_unicom";
			} else if ("46005".equalsIgnoreCase(sim)) {
				carrierName = "china_telecom";
			}
		}
		return carrierName;
	}
}
