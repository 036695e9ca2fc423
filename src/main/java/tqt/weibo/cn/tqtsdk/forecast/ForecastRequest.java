/*
 * Builds the request bundle for a forecast lookup of one city code. It puts the city in as a query
 * parameter, encodes the list as UTF-8 and joins it to a fixed http host and path.
 */
package tqt.weibo.cn.tqtsdk.forecast;

import android.content.Context;
import android.os.Bundle;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import tqt.weibo.cn.tqtsdk.http.HttpHelper;
import tqt.weibo.cn.tqtsdk.kit.util.NetworkUtils;

public final class ForecastRequest {

	public static Bundle buildForecastRequest(String cityCode, Context context) throws URISyntaxException {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("city", cityCode));
		
		// Signing runs before encoding, so anything signParams adds to the list ends up in the
		// query.
		NetworkUtils.signParams(parameters, context);
		String query = URLEncodedUtils.format(parameters, "UTF-8");
		URI uri = URIUtils.createURI("http", "update.weather.example", -1,
				"app/update.php", query, null);
		// With no post data, no limit and no file target, HttpHelper.execute will GET the body
		// into memory.
		return HttpHelper.createRequestBundle(uri.toString(), null, -1, false, false, null);
	}
	

}
