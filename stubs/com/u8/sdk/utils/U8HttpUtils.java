/*
 * Stand-in for the U8 channel framework's HTTP helper: a GET with the parameters URL-encoded
 * in the query, answering the body on status 200 and null otherwise.
 */
package com.u8.sdk.utils;

import com.melraria.android.network.NetUtils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class U8HttpUtils {

    public static String httpGet(String url, Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue();
            query.append(query.length() == 0 ? '?' : '&')
                    .append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8))
                    .append('=')
                    .append(URLEncoder.encode(value, StandardCharsets.UTF_8));
        }
        return NetUtils.get(url + query);
    }
}
