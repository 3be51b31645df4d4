package com.bralerix.datacollect.sdk.config;

/**
 * Collection server address and timing. The address is a setting: system property
 * "koala.server.url" or setServerUrl(), default http://127.0.0.1:8765 (this machine).
 */
public class ConfigConstants {

    public static final long TRY_RESEND_FAILFILES_INTERVAL = 10 * 60 * 1000L;
    /** A successful config is fetched again in "normal" mode after this time. */
    public static final long CONFIG_INTERVAL = 6 * 60 * 60 * 1000L;

    private static String sServerUrl = System.getProperty("koala.server.url", "http://127.0.0.1:8765");

    public static void setServerUrl(String url) {
        sServerUrl = url;
    }

    public static String configUrl() {
        return sServerUrl + "/config";
    }

    public static String uploadUrl(String type) {
        return sServerUrl + "/upload?type=" + type;
    }
}
