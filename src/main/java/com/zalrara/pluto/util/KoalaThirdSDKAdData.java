package com.zalrara.pluto.util;

import java.util.HashMap;
import java.util.Map;

/**
 * PubNative ids configured per oid; they take precedence over the ids carried by an ad request.
 * Empty until configured.
 */
public class KoalaThirdSDKAdData {

    /**
     * Both maps are keyed by oid and shared process-wide through static fields.
     */
    public static Map<String, String> PN_APP_TOKEN_MAP = new HashMap<>();
    public static Map<String, String> PN_ZONE_ID_MAP = new HashMap<>();
}
