/*
 * Blocking HTTP GET and POST helpers built on HttpURLConnection. Both return the response body
 * only for status 200. For any other status or exception they print the stack trace and return
 * null, so callers cannot tell failures apart. Both share getStringFromInputStream to drain the
 * response, and Android requires them to run off the main thread.
 */
package com.melraria.android.network;

import android.accounts.NetworkErrorException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 最简单的网络支持
 */
public class NetUtils {

    /**
     * 同步的get请求
     * @param	url 请求地址
     * @return	成功，返回String； 失败，返回null
     */
    @SuppressWarnings("deprecation")
    public static String get(String url) {
        HttpURLConnection urlc = null;
        try {
            urlc = (HttpURLConnection) new URL(url).openConnection();
            urlc.setRequestMethod("GET");
            // A read stall over 5 s or a connect over 10 s throws, which is caught and turned into
            // null.
            urlc.setReadTimeout(5000);
            urlc.setConnectTimeout(10000);
            int status = urlc.getResponseCode();

            if (status == HttpURLConnection.HTTP_OK) {
                return getStringFromInputStream(urlc.getInputStream());
            } else {
                // Thrown only to reach the shared catch below, so callers see null for a non-200
                // status.
                throw new NetworkErrorException("response status is "+status);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlc != null) {
                // Runs after the return above as well; by then the body has already been read into
                // memory.
                urlc.disconnect();
            }
        }
        return null;
    }

    /*
     * Get a string from an input stream.
     */
    private static String getStringFromInputStream(InputStream is)
            throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        // Copies in 1024-byte chunks until read returns -1 at end of stream.
        while ((len = is.read(buf)) != -1) {
            baos.write(buf, 0, len);
        }
        is.close();
        // Decodes with the platform default charset.
        String state = baos.toString();
        baos.close();
        return state;
    }

    /**
     * 同步的post请求
     * @param   url 请求地址
     * @param   body 请求提交的数据
     * @return  成功，返回String； 失败，返回null
     */
    @SuppressWarnings("deprecation")
    public static String post(String url, String body) {
        HttpURLConnection urlc = null;
        try {
            urlc = (HttpURLConnection) new URL(url).openConnection();
            urlc.setRequestMethod("POST");
            urlc.setReadTimeout(5000);
            urlc.setConnectTimeout(10000);
            urlc.setDoOutput(true);

            OutputStream outputStream = urlc.getOutputStream();
            // Encodes with the default charset; a null body throws here and the method returns
            // null.
            outputStream.write(body.getBytes());
            outputStream.flush();
            outputStream.close();

            // Reading the status sends the request, which is why the body has to be written and
            // closed before this call.
            int status = urlc.getResponseCode();

            if (status == HttpURLConnection.HTTP_OK) {
                return  getStringFromInputStream(urlc.getInputStream());
            } else {
                throw new NetworkErrorException("response status is "+status);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlc != null) {
                urlc.disconnect();
            }
        }
        return null;
    }

}
