/*
 * Packs three string lists and a starting page index into an Intent and starts the promotion
 * screen with it. A null list is replaced by an empty list, so all three list extras are always
 * present for the receiving activity.
 */
package net.valleto;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import net.valleto.prmotion.LockerPromotionActivity;

public class LockManager {

    public static void showPromotionPage(Context context,
                                         ArrayList<String> urls,
                                         ArrayList<String> pkgNames,
                                         ArrayList<String> imgUrls,
                                         int initialPageIdx) {
        // A null context makes the call return quietly without starting anything.
        if (null == context) return;

        Intent intent = new Intent(context, LockerPromotionActivity.class);
        // Android requires this flag when startActivity is called from a context that is not an
        // Activity, such as an application or service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Locker app urls.
        if (null == urls) {
            intent.putStringArrayListExtra("LOCKER_APP_URLS", new ArrayList<String>());
        } else {
            intent.putStringArrayListExtra("LOCKER_APP_URLS", urls);
        }

        // Locker app pkg names.
        if (null == pkgNames) {
            intent.putStringArrayListExtra("LOCKER_APP_PKG_NAMES", new ArrayList<String>());
        } else {
            intent.putStringArrayListExtra("LOCKER_APP_PKG_NAMES", pkgNames);
        }


        // HiLocker image urls.
        if (null == imgUrls) {
            intent.putStringArrayListExtra("HILOCKER_IMG_URLS", new ArrayList<String>());
        } else {
            intent.putStringArrayListExtra("HILOCKER_IMG_URLS", imgUrls);
        }

        // Passed on unchanged, with no range check against the list sizes.
        intent.putExtra("INITIAL_PAGE_IDX", initialPageIdx);
        context.startActivity(intent);
    }
}
