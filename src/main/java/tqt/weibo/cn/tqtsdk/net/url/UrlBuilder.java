package tqt.weibo.cn.tqtsdk.net.url;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Build the query uri.
 */
public class UrlBuilder {
    /**
     * Build url with params.
     */
    public static String buildUrl(String scheme,String domain,String urlPath,HashMap<String,String> params) {
        StringBuilder url=new StringBuilder();
        url.append(scheme);
        url.append("://");
        url.append(domain);
        url.append("/");
        url.append(urlPath);
        if(params!=null){
            url.append("?");
            url.append(UrlBuilder.buildQuery(params));
        }
        return url.toString();
    }
    /**
     * Build query with params, sorted by key.
     */
    public static String buildQuery(HashMap<String,String> params){
        StringBuilder query=new StringBuilder();
        try {
            Set<String> keys = params.keySet();
            List<String> sortedKeys=new ArrayList<String>();
            sortedKeys.addAll(keys);
            Collections.sort(sortedKeys);
            int index=0;
            for (Iterator<String> it = sortedKeys.iterator(); it.hasNext();) {
                String key = it.next();
                String value = params.get(key);
                query.append(key);
                query.append("=");
                // A null or empty value is written as key= with nothing after it. Keys are not
                // encoded, so they must already be URL-safe.
                if (!TextUtils.isEmpty(value)) {
                    query.append(URLEncoder.encode(value, "utf8"));
                }
                // keys and sortedKeys have the same size, so & goes between entries but not after
                // the last. For example, {b=2, a=x y} gives a=x+y&b=2.
                if(index!=keys.size()-1){
                    query.append("&");
                }
                ++index;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return query.toString();
    }
}
