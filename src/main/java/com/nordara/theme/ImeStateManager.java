package com.nordara.theme;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.common.util.PackageUtils;
import com.nordara.theme.core.Type;
import com.nordara.theme.core.config.ImeVersionConfig;
import com.nordara.theme.core.config.ThemeContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Finds the keyboard to theme among the installed supported keyboards and tells its state:
 * 1 none installed, 2 installed below the supported version, 3 installed but not the current
 * input method, 4 current.
 */
public class ImeStateManager {

    public static final String DEFAULT_PACKAGE = "com.qisiemoji.inputmethod";

    /**
     * Created when the class loads; init must still run before getInstalled is called with a null
     * context.
     */
    private static final ImeStateManager INSTANCE = new ImeStateManager();

    private Context mContext;

    public static ImeStateManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context, so no Activity is held. getInstalled falls back to it
        // when given null.
        mContext = context.getApplicationContext();
    }

    public StateHolder getState(Context context) {
        // context is used directly here, so it must not be null.
        String current = PackageUtils.getActivatedIMEPackageName(context);
        List<PackageInfo> installed = getInstalled(context);
        PackageInfo chosen = null;
        for (PackageInfo info : installed) {
            // The current keyboard wins (even when too old), then the first one new enough, then
            // any installed one.
            if (info.packageName.equals(current)) {
                chosen = info;
                break;
            }
            // Example: installed [A too old, B supported] with neither current gives B. Once a
            // supported keyboard is chosen, later ones never replace it. Order follows
            // supportMap's key order.
            if (chosen == null || (!isSupported(chosen) && isSupported(info))) {
                chosen = info;
            }
        }
        if (chosen == null) {
            // No supported keyboard installed: status 1 with the default package.
            return new StateHolder(1, DEFAULT_PACKAGE, Type.MAIN_KEYBOARD);
        }
        // System apps count as pre-installed keyboards. A missing applicationInfo counts as the
        // main keyboard.
        Type type = (chosen.applicationInfo != null
                && (chosen.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                ? Type.PRE_INSTALL_KEYBOARD : Type.MAIN_KEYBOARD;
        // "Too old" is checked first, so the current keyboard below the supported version still
        // gives 2.
        int status = !isSupported(chosen) ? 2 : chosen.packageName.equals(current) ? 4 : 3;
        return new StateHolder(status, chosen.packageName, type);
    }

    /**
     * Installed supported keyboards, comma separated.
     */
    public String getCandidates(Context context) {
        List<String> names = new ArrayList<>();
        for (PackageInfo info : getInstalled(context)) {
            names.add(info.packageName);
        }
        // Gives "" when none is installed.
        return TextUtils.join(",", names);
    }

    private boolean isSupported(PackageInfo info) {
        return info.versionCode >= ImeVersionConfig.getSupportVersion(info.packageName);
    }

    private List<PackageInfo> getInstalled(Context context) {
        List<PackageInfo> result = new ArrayList<>();
        Context ctx = context != null ? context : mContext;
        for (String pkg : supportMap().keySet()) {
            try {
                // Packages that are not installed throw and are skipped.
                result.add(ctx.getPackageManager().getPackageInfo(pkg, 0));
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /**
     * The map that ImeVersionConfig.getSupportVersion reads for the current content kind.
     */
    private static Map<String, Integer> supportMap() {
        if (ThemeContext.isTHEME()) {
            return ThemeContext.isSuperTheme() ? ImeVersionConfig.superThemeSupportImeVersionMap
                    : ImeVersionConfig.themeSupportImeVersionMap;
        } else if (ThemeContext.isEMOJI()) {
            return ImeVersionConfig.emojiSupportImeVersionMap;
        } else if (ThemeContext.isSTICKER()) {
            return ImeVersionConfig.stickerSupportImeVersionMap;
        } else if (ThemeContext.isSOUND()) {
            return ImeVersionConfig.soundSupportImeVersionMap;
        }
        // For any other content kind the map is empty, so nothing counts as installed and getState
        // gives status 1.
        return new java.util.HashMap<>();
    }
}
