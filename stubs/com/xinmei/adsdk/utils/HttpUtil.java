// Stand-in for the Xinmei ad SDK (com.xinmei.adsdk): HTTP helper. sendGet does a real GET of
// url?content (the host may be redirected by ADServer's setting); returns the body, or null on
// any failure or non-2xx reply.
package com.xinmei.adsdk.utils;

import com.xinmei.adsdk.nativeads.ADServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    public static String sendGet(String url, String content) {
        HttpURLConnection conn = null;
        try {
            String full = ADServer.resolve(url) + (content == null || content.isEmpty() ? "" : "?" + content);
            conn = (HttpURLConnection) new URL(full).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e("GET " + url + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
