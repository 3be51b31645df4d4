package com.bralerix.datacollect.sdk.helper;

import android.content.Context;
import android.util.Log;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.config.ConfigConstants;
import com.bralerix.datacollect.sdk.object.AgentData;
import com.bralerix.datacollect.sdk.object.FileInfo;
import com.bralerix.datacollect.util.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Records as JSON lines, one file per data type: files/koala/TYPE.log. */
public class FileHelper {

    public static File file(Context context, String type) {
        File dir = new File(context.getFilesDir(), "koala");
        dir.mkdirs();
        return new File(dir, type + ".log");
    }

    public static synchronized void append(Context context, String type, String line) {
        if (line == null) return;
        try (OutputStream out = new FileOutputStream(file(context, type), true)) {
            out.write((line + "\n").getBytes("UTF-8"));
        } catch (Exception e) {
            Log.e("Koala", "save failed " + type, e);
        }
    }

    /** Marks the type as sending at once, so a second trigger does not queue it twice. */
    public static void postInfoFromFileAsync(final Context context, final String type) {
        FileInfo.setFileSendStatus(type, true);
        ThreadHelper.fileCall(() -> postInfoFromFile(context, type));
    }

    /** Posts the type's file; on success the file is removed and the post time kept. */
    public static synchronized boolean postInfoFromFile(Context context, String type) {
        try {
            File f = file(context, type);
            if (f.length() == 0) return false;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = new FileInputStream(f)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            }
            int code = Request.post(ConfigConstants.uploadUrl(type),
                    new Request.Params().add("app_key", AgentData.APP_KEY), bytes.toByteArray());
            boolean ok = code == 200 && f.delete();
            CommonUtil.saveLastPostTime(context, ok ? type : "last_failed_filed", System.currentTimeMillis());
            return ok;
        } catch (Exception e) {
            return false;
        } finally {
            FileInfo.setFileSendStatus(type, false);
        }
    }
}
