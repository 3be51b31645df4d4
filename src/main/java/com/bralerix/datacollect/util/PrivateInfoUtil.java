package com.bralerix.datacollect.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.controller.Controller;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class PrivateInfoUtil {

    private static final List<String> EU = Arrays.asList("AT", "BE", "BG", "CY", "CZ", "DE", "DK", "EE",
            "ES", "FI", "FR", "GB", "GR", "HR", "HU", "IE", "IT", "LT", "LU", "LV", "MT", "NL", "PL",
            "PT", "RO", "SE", "SI", "SK");
    // Six or more digits (phone, card, code) or an e-mail-like word.
    private static final Pattern PRIVATE = Pattern.compile(".*(\\d[\\d -]{4,}\\d|\\S+@\\S+).*");

    public static boolean isEu(Context context) {
        return EU.contains(Locale.getDefault().getCountry().toUpperCase(Locale.US));
    }

    /** In the EU, words that look like numbers or addresses are private and not recorded. */
    public static boolean isEuPrivateWord(Context context, String uniqueId, String word) {
        return isEu(context) && !TextUtils.isEmpty(word) && PRIVATE.matcher(word).matches();
    }

    /** Once a day, saves the device's id and region as a "private" record in the meta file. */
    public static void savePrivateInfoToFile(Context context) {
        String day = String.valueOf(System.currentTimeMillis() / 86400000L);
        if (day.equals(CommonUtil.prefs(context).getString("private_day", ""))) return;
        CommonUtil.prefs(context).edit().putString("private_day", day).apply();
        try {
            JSONObject o = new JSONObject().put("type", "private")
                    .put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
                    .put("country", Locale.getDefault().getCountry()).put("eu", isEu(context));
            Controller.saveAsync(context, "meta", o.toString());
        } catch (Exception ignored) {
        }
    }
}
