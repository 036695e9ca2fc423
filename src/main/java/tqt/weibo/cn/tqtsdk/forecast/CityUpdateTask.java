/*
 * Fetches the forecast for one city code passed in a Bundle under KEY_STR_REAL_CITY_CODE. run
 * builds the request through ForecastRequest and performs it with HttpHelper.execute on the
 * calling thread. It then sorts the FetchResult by code: success with a body, the 4/2/11 group,
 * the 1/6/3 group, or any other code.
 */
package tqt.weibo.cn.tqtsdk.forecast;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.net.URISyntaxException;

import tqt.weibo.cn.tqtsdk.http.HttpHelper;
import tqt.weibo.cn.tqtsdk.net.model.FetchResult;

public class CityUpdateTask implements Runnable{

	private Context context = null;
	private Bundle args = null;
	String cityKeyName = "KEY_STR_REAL_CITY_CODE";
	
	public CityUpdateTask(Context context, Bundle bundle) 
	{
		this.context = context;
		this.args = bundle;
	}
	@Override
	public void run() {
		// A missing context or bundle, or an empty city code, ends the run with no request made.
		if (null == context || null == args ||
				TextUtils.isEmpty(args.getString("KEY_STR_REAL_CITY_CODE"))) {
			return ;
		}
		
		String city = args.getString("KEY_STR_REAL_CITY_CODE");
		FetchResult result = null;
		try {
			// A URISyntaxException while building the request URI means no request is sent, and it
			// is swallowed below.
			result = HttpHelper.execute(ForecastRequest.buildForecastRequest(city, context), context);
			if (result != null && result.code == 0
					&& result.body != null) {
				byte[] data = result.body;
				
			}else if (result != null && result.code == 4
					|| result != null && result.code == 2
					|| result != null && result.code == 11) {
				
			}else if (result != null && result.code == 1
					|| result != null && result.code == 6
					|| result != null && result.code == 3) {
				
			}else if (result != null) {
				int errorCode = result.code;

			}
		}catch(URISyntaxException e) {
			
		}
	}
}
