/*
 * Sends HTTP requests for the data-collection code: a blocking GET that returns the response body
 * as text, and a blocking POST of raw bytes that returns the HTTP status code. Both methods take a
 * Params object and turn it into a query string with Params.string(). That string is added to the
 * URL after "?" or "&", depending on whether the URL already has a query. Logging happens only
 * when CommonUtil.verbose returns true for the tag. Each method closes its own streams before it
 * returns.
 */
package com.bralerix.datacollect.util;

import android.util.Log;

import com.bralerix.datacollect.sdk.common.CommonUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class Request {

    /**
     * A mutable holder for query parameters. add returns this so calls can be chained, and adding
     * a name again replaces its earlier value because the map is a HashMap.
     */
    static public class Params {

        private Map<String, String> mParams = new HashMap<String, String>();


        public Params add(String name, String value) {
            mParams.put(name, value);
            return this;
        }

        public int size() {
            return mParams.size();
        }

        /**
         * Joins entries as key=value pairs separated by "&", both sides URL-encoded as UTF-8;
         * order follows the HashMap, so it is unspecified. A null key fails to encode and the entry
         * is skipped; a null value leaves "key=" with nothing after it. The "&" separator is still
         * written either way.
         */
        public String string() {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                if (i > 0) {
                    sb.append("&");
                }
                try {
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                } catch (Exception e) {
                    if (CommonUtil.verbose("AgentService"))
                        android.util.Log.e("AgentService", "url encode failed!", e);
                }
                i++;
            }

            return sb.toString();
        }
    }

    public static String get(String urlNameString, Params params) {

        if (params.size() > 0) {
            urlNameString += urlNameString.contains("?") ? "&" : "?";
            urlNameString += params.string();
        }

        if (CommonUtil.verbose("Koala.Request"))
            android.util.Log.v("Koala.Request", String.format("Request->get url[%1$s]", urlNameString));

        String line;
        BufferedReader in = null;
        try {
            URL realUrl = new URL(urlNameString);
            URLConnection connection = realUrl.openConnection();
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");

            // The connect timeout is 30 s and the read timeout is 50 s. Going past either one
            // throws, and the catch below turns that into a null result.
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(50 * 1000);

            connection.connect();
            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder content = new StringBuilder();
            // readLine drops line terminators, and each line is prefixed with "\n". So lines "a"
            // and "b" give "\na\nb", and an empty body gives "".
            while ((line = in.readLine()) != null) {
                content.append("\n").append(line);
            }
            return content.toString();
        } catch (Exception e) {
            if (CommonUtil.verbose("Koala.Request"))
                Log.e("Koala.Request", String.format("Request->get exception url[%1$s]", urlNameString), e);
            return null;
        } finally {
            // Errors from close are ignored so that they do not replace the body or null already
            // chosen.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Returns the HTTP status code, or -1 for a null or empty URL, null bytes, or an exception
     * before the status is read.
     */
    public static int post(String urlString, Params params, byte[] bytes) {
        // A null params is not checked here, so params.size() below would throw outside the try.
        if (urlString == null || bytes == null || urlString.isEmpty()) {
            return -1;
        }
        if (params.size() > 0) {
            urlString += urlString.contains("?") ? "&" : "?";
            urlString += params.string();
        }

        if (CommonUtil.verbose("Koala.Request"))
            android.util.Log.v("Koala.Request", String.format("Request->post url[%1$s]", urlString));

        // The value stays -1 until getResponseCode succeeds. An exception after that point still
        // returns the real code. For example, HttpURLConnection.getInputStream throws for 4xx or
        // 5xx statuses, so those statuses are still returned.
        int resultCode = -1;
        HttpURLConnection connection = null;
        BufferedReader in = null;

        DataOutputStream ds = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            // Only a read timeout of 15 s is set, so connecting uses the platform default timeout.
            connection.setReadTimeout(15000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // 设置请求方式为post
            connection.setRequestMethod("POST");
            connection.setRequestProperty("connection", "keep-alive");
            connection.setRequestProperty("Charsert", "UTF-8");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            // Because doOutput is true, getOutputStream opens the connection itself. The body goes
            // out as the raw bytes, with no form encoding.
            ds = new DataOutputStream(connection.getOutputStream());

            ds.write(bytes);
            ds.flush();

            // 获取响应码
            resultCode = connection.getResponseCode();
            String line;
            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder content = new StringBuilder();
            // The body is read only so it can be logged. Lines are joined with no separator.
            while ((line = in.readLine()) != null) {
                content.append(line);
            }
            if (CommonUtil.verbose("Koala.Request"))
                Log.v("Koala.Request", String.format("Request->Post url[%1$s]%n\tresponse[%2$s]", urlString, content.toString()));
        } catch (Exception e) {
            e.printStackTrace();
            return resultCode;
        } finally {
            // Cleanup runs in this order: reader, then output stream, then disconnect. Each step
            // swallows its own exception so the later steps still run.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                }
            }
            if (ds != null) {
                try {
                    ds.close();
                } catch (Exception ex) {
                }
            }
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ex) {
                }
            }
        }

        return resultCode;
    }

}
