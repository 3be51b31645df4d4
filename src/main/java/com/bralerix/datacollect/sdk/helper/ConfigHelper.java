package com.bralerix.datacollect.sdk.helper;

import android.content.Context;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.config.ABTestConfig;
import com.bralerix.datacollect.sdk.config.AdConfig;
import com.bralerix.datacollect.sdk.config.ConfigConstants;
import com.bralerix.datacollect.sdk.config.CoreDataConfig;
import com.bralerix.datacollect.sdk.config.DataConfig;
import com.bralerix.datacollect.sdk.config.ErrorConfig;
import com.bralerix.datacollect.sdk.config.EventConfig;
import com.bralerix.datacollect.sdk.config.MetaConfig;
import com.bralerix.datacollect.sdk.config.WordConfig;
import com.bralerix.datacollect.sdk.object.AgentData;
import com.bralerix.datacollect.util.Request;

import org.json.JSONObject;

/** Fetches the config (one JSON object) from the collection server and keeps it in preferences. */
public class ConfigHelper {

    /** The last fetched config, or an empty object (all defaults). */
    public static JSONObject config(Context context) {
        try {
            return new JSONObject(CommonUtil.prefs(context).getString("config", "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** mode "force" always fetches; "normal" only when the last fetch failed or is old. */
    public static void getConfigAsync(final Context context, final String mode) {
        ThreadHelper.fileCall(() -> getConfig(context, mode));
    }

    public static boolean getConfig(Context context, String mode) {
        long now = System.currentTimeMillis();
        if (!"force".equals(mode) && AgentData.isLastFetchConfigSuccess(context)
                && Math.abs(now - CommonUtil.getLastPostTime(context, "config", 0)) < ConfigConstants.CONFIG_INTERVAL) {
            return true;
        }
        String body = Request.get(ConfigConstants.configUrl(), new Request.Params()
                .add("app_key", AgentData.APP_KEY).add("pkg", context.getPackageName()).add("mode", mode));
        boolean ok = false;
        try {
            if (body != null) {
                String config = new JSONObject(body.trim()).toString();
                CommonUtil.prefs(context).edit().putString("config", config).apply();
                CommonUtil.saveLastPostTime(context, "config", now);
                ok = true;
            }
        } catch (Exception ignored) {
        }
        AgentData.setLastFetchConfigSuccess(context, ok);
        if (ok) {
            AdConfig.getInstance().init(context);
            MetaConfig.getInstance().init(context);
            CoreDataConfig.getInstance().init(context);
            ErrorConfig.getInstance().init(context);
            EventConfig.getInstance().init(context);
            WordConfig.getInstance().init(context);
            DataConfig.getInstance().init(context);
            ABTestConfig.getInstance().init(context);
        }
        return ok;
    }
}
