package com.bralerix.datacollect.sdk.helper;

import android.content.Context;
import android.util.Base64;

import com.bralerix.datacollect.sdk.object.AgentData;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Word records are buffered in memory and written to the "word" file on flush. */
public class WordHelper {

    private static final List<String> BUFFER = new ArrayList<>();

    public static void saveAsync(Context context, final String wordData, final byte[] raw) {
        AgentData.addDayTotal("word");
        ThreadHelper.fileCall(() -> {
            synchronized (BUFFER) {
                BUFFER.add(withRaw(wordData, raw));
            }
        });
    }

    /** Writes the buffered words to the type's file; true when there were any. */
    public static boolean flush(Context context, String type) {
        synchronized (BUFFER) {
            boolean any = !BUFFER.isEmpty();
            for (String w : BUFFER) FileHelper.append(context, type, w);
            BUFFER.clear();
            return any;
        }
    }

    /** The record with the raw bytes added as base64 "raw". */
    public static String withRaw(String json, byte[] raw) {
        if (raw == null) return json;
        try {
            return new JSONObject(json).put("raw", Base64.encodeToString(raw, Base64.NO_WRAP)).toString();
        } catch (Exception e) {
            return json;
        }
    }
}
