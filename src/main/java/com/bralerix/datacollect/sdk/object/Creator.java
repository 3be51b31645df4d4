package com.bralerix.datacollect.sdk.object;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds the JSON records. */
public class Creator {

    static JSONObject base(Context context, String type) throws JSONException {
        return new JSONObject().put("type", type).put("app_id", AgentData.APP_ID).put("app_key", AgentData.APP_KEY)
                .put("pkg", context.getPackageName()).put("ts", System.currentTimeMillis());
    }

    static JSONObject json(Bundle b) throws JSONException {
        JSONObject o = new JSONObject();
        if (b != null) for (String k : b.keySet()) o.put(k, String.valueOf(b.get(k)));
        return o;
    }

    public static String event(Context context, String oid, String category, String action, String id,
                               String label, String value, String extend, long duration, Bundle ext) {
        try {
            return base(context, "event").put("oid", oid).put("category", category).put("action", action)
                    .put("id", id).putOpt("label", label).putOpt("value", value).putOpt("extend", extend)
                    .put("duration", duration).put("extra", json(ext)).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public static String error(Context context, String des, String key, String level) {
        try {
            return base(context, "error").put("des", des).put("key", key).put("level", level).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** Null for an empty word. */
    public static String word(Context context, String bizId, String uniqueId, String word, String extend,
                              String requestId, Bundle ext) {
        if (TextUtils.isEmpty(word)) return null;
        try {
            return base(context, "word").put("biz_id", bizId).put("unique_id", uniqueId).put("word", word)
                    .putOpt("extend", extend).putOpt("request_id", requestId).put("extra", json(ext)).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
