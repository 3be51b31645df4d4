package com.nordara.koala;

import android.content.Context;
import android.os.Bundle;

import com.bralerix.datacollect.sdk.object.AgentData;

/**
 * Public face of the package-private Analytics. Creating it sets the app id/key and fetches the
 * config from the collection server when due.
 */
public class AnalyticsService {

    private final Analytics mAnalytics;

    public AnalyticsService(Context context, String appId, String appKey) {
        // Static fields, so every new instance overwrites the id and key for all users.
        AgentData.APP_ID = appId;
        AgentData.APP_KEY = appKey;
        mAnalytics = Analytics.getAnalytics(context);
        mAnalytics.updateStrategy();
    }

    public void onEvent(String page, String request, String param, Bundle bundle) {
        mAnalytics.onEvent(page, request, param, bundle);
    }

    /** Records the use (meta record with the event count) and uploads what is due. */
    public void onUse(Bundle bundle) {
        // The meta record is written before the upload starts.
        mAnalytics.onMeta(bundle);
        mAnalytics.uploadData();
    }
}
