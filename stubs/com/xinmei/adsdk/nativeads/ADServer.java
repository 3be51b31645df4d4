// Stand-in for the Xinmei ad SDK (com.xinmei.adsdk): the ad server setting. System property
// "adsdk.host" (e.g. http://127.0.0.1:8080) points every ad request at that host instead of the
// network's own; unset, requests go where the caller says.
package com.xinmei.adsdk.nativeads;

public class ADServer {
    public static final String HOST_PROPERTY = "adsdk.host";

    /** The url with its scheme and host replaced by the configured ad host, if one is set. */
    public static String resolve(String url) {
        String host = System.getProperty(HOST_PROPERTY);
        if (host == null || host.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return host.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
    }
}
