package com.bralerix.datacollect.sdk.object;

import android.content.Context;

import com.bralerix.datacollect.sdk.helper.FileHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Saved files per data type and whether a type is being sent. */
public class FileInfo {

    private static final Map<String, Boolean> SENDING = new ConcurrentHashMap<>();

    /** 1 when the type's file holds records, else 0. */
    public static int hasFileOfType(String type) {
        return FileHelper.file(AgentData.getContext(), type).length() > 0 ? 1 : 0;
    }

    /** Records of the type that may be posted now: not sending, network up. */
    public static int canPost(Context context, String type) {
        return !getFileSendStatus(type) && AgentData.canSend(context, type) ? hasFileOfType(type) : 0;
    }

    public static boolean getFileSendStatus(String type) {
        return Boolean.TRUE.equals(SENDING.get(type));
    }

    public static void setFileSendStatus(String type, boolean sending) {
        SENDING.put(type, sending);
    }
}
