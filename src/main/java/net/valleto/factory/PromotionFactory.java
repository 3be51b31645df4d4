/*
 * Builds lists of ViewInfo items for the wallpaper promotion pages, at most five per call, pairing
 * each page position with a fixed layout resource and the shared font paths. Both getWallpapers
 * overloads pick distinct random indices by redrawing repeats into a SparseIntArray whose keys run
 * 0, 1, 2 in order, so valueAt(p) gives the index chosen for page p. The no-argument form draws
 * backgrounds from BG_URLS into the shared static WALLPAPERS list. The two-list form draws from
 * caller-supplied urls and package names into a new list, and falls back to the first form when
 * urls is empty.
 */
package net.valleto.factory;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.valleto.item.ViewInfo;
import net.valleto.lockerbase.R;

public class PromotionFactory {

    /**
     * Item kinds; only PROMOTION_WALLPAPER is assigned anywhere in this class.
     */
    public enum Promotion  {
        PROMOTION_WALLPAPER,
        PROMOTION_HILOCKER,
    }

    public static final List<ViewInfo> LOCKERS = new ArrayList<ViewInfo>();
    /**
     * Shared result of getWallpapers(); every call clears and refills it, so a list returned
     * earlier changes under its holder on the next call.
     */
    private static final List<ViewInfo> WALLPAPERS = new ArrayList<ViewInfo>();

    /**
     * Indexed by page position p, so its five entries cap the page count at five. Position 0
     * always gets the first layout, position 1 the second, and so on, whatever background is
     * chosen.
     */
    public static final int[] PROMOTION_LAYOUT_RES = {
            R.layout.promotion_lock_view_pattern_default,
            R.layout.promotion_lock_view_pattern_four, R.layout.promotion_lock_view_pattern_two,
            R.layout.promotion_lock_view_pattern_one, R.layout.promotion_lock_view_pattern_three
    };

    /**
     * Background pool for the no-argument getWallpapers; it must hold at least five entries or the
     * selection loop there can never collect five distinct values.
     */
    public static final String[] BG_URLS = {
            "http://wpstatic.zuimeia.com/images/67c784948e12ce501337be7cd6b193cb_1800x1600.jpg",
            "http://wpstatic.zuimeia.com/images/645b834b09b2aa354cf4b9736123b1fe_1800x1600.jpg",
            "http://wpstatic.zuimeia.com/images/01e974397605bc5b04fceb09c999f267_1432x1273.jpg",
            "http://wpstatic.zuimeia.com/images/b4395efa99de94ae760e74e0907c5509_1351x1201.jpg",
            "http://wpstatic.zuimeia.com/images/7f6f5c15269b0144f2eae5dbe0f70a56_2612x2322.jpg",
            "http://wpstatic.zuimeia.com/images/248b1f5025d67aed694ec5d29a34ab36_1351x1201.jpg",
            "http://wpstatic.zuimeia.com/images/113a611d60bc66673ee94a62668d7c57_1350x1200.jpg",
            "http://wpstatic.zuimeia.com/images/6e4918aa014a4b3285e6a37bdf71affe_1422x1264.jpg",
            "http://wpstatic.zuimeia.com/images/547e25dfeebe0ab7f03267d80a44c4f0_1350x1200.jpg",
            "http://wpstatic.zuimeia.com/images/2e3354d9083d9891708425a7b9878071_1079x959.jpg",
            "http://wpstatic.zuimeia.com/images/378f7cc3a80eb5fe8f290b5c20fa4201_1440x1280.jpg",
            "http://wpstatic.zuimeia.com/images/7c5bb888c7e941b9ece7d82dccbc44ec_1140x1013.jpg",
            "http://wpstatic.zuimeia.com/images/ca9218e6da7f0880bc6568595de6355d_1440x1280.jpg",
            "http://wpstatic.zuimeia.com/images/0677b34198075194057d208e53f1ca95_1344x1195.jpg",
            "http://wpstatic.zuimeia.com/images/30c87318c07a7b86214464b01871b2ba_1596x1419.jpg",
            "http://wpstatic.zuimeia.com/images/df2cfe97b32d85c8407c50b489864218_1800x1600.jpg",
            "http://wpstatic.zuimeia.com/images/7ddd129392ddf6143817834414600e6e_1526x1356.jpg",
            "http://wpstatic.zuimeia.com/images/e34327b81a8b771a6530d19df496d795_1528x1358.jpg",
            "http://wpstatic.zuimeia.com/images/301ab96ca9a8b019c0193212a23a3f3f_1336x1187.jpg",
            "http://wpstatic.zuimeia.com/images/74163bc5ceff721c79af21c1c3a5c1f2_1266x1125.jpg",
            "http://wpstatic.zuimeia.com/images/f4b15a820475a7cbcdb0833e9ae87680_1536x1365.jpg",
            "http://wpstatic.zuimeia.com/images/c0e4f73f088f4cbfd2a1a866f9a6c670_1433x1274.jpg",
            "http://wpstatic.zuimeia.com/images/30d8b4f4c6efa5f3fd9effc63d5ebe8c_1440x1280.jpg",
            "http://wpstatic.zuimeia.com/images/958327ad96737b55298ab901bc1b55e3_1426x1267.jpg",
            "http://wpstatic.zuimeia.com/images/d4edfa7ce002a002b59d2f5e11e56a94_1350x1200.jpg",
            "http://wpstatic.zuimeia.com/images/c2f5e477bb8e1d116d2408abbd7cccea_1426x1267.jpg",
            "http://wpstatic.zuimeia.com/images/935dee5d4c8d2da77a030fddb896afe7_1351x1201.jpg",
            "http://wpstatic.zuimeia.com/images/393ed790dcbc06b5f711f1e764ab1bff_1519x1350.jpg",
            "http://wpstatic.zuimeia.com/images/c186a8b31c9a51a67bccb6cfcead7092_1350x1200.jpg",
            "http://wpstatic.zuimeia.com/images/ad99eefbc64e030a157bf8183f0facff_1828x1625.jpg",
            "http://wpstatic.zuimeia.com/images/ccd3cc0bdc6abeab05e8f8b607923c66_1387x1233.jpg",
            "http://wpstatic.zuimeia.com/images/bc91302b9e047211d0f390453f196b9c_1346x1196.jpg",
            "http://wpstatic.zuimeia.com/images/ad6683cbf24d3338cbdd8e119c10d8b4_1437x1277.jpg",
            "http://wpstatic.zuimeia.com/images/92c51d9ef85e2b5945df630363222e7f_1440x1280.jpg",
            "http://wpstatic.zuimeia.com/images/02cda1bab804f53d440992a6ba73366c_1351x1201.jpg",
            "http://wpstatic.zuimeia.com/images/4c3470b1e92aeb7ca285b174fe258b33_1800x1600.jpg",
            "http://wpstatic.zuimeia.com/images/49871523a2270db69d1dc3b00c62e26c_1266x1125.jpg",
            "http://wpstatic.zuimeia.com/images/4bd70ccdc542f2906a18e26143288cd0_1567x1393.jpg",
            "http://wpstatic.zuimeia.com/images/9638be123bcbf8744ed6b1e763922aa2_1440x1280.jpg",
            "http://wpstatic.zuimeia.com/images/b8db736c27f4ec70e3f5a1692c6ee562_2158x1918.jpg",
            "http://wpstatic.zuimeia.com/images/67f2a72f389c042e063e1a7f47304522_1408x1251.jpg",
            "http://wpstatic.zuimeia.com/images/c03c41c54a47c5c518e522f8c72b2c56_1152x1024.jpg",
            "http://wpstatic.zuimeia.com/images/29aee3e76db92dd6ae4a31cca4ceffaf_1440x1280.jpg",
            "http://wpstatic.zuimeia.com/images/94dca26a4f81160ccfa020ef1a5a744e_1440x1280.jpg",
            "http://wpstatic.zuimeia.com/images/c40318225ed90c0e403cecddcee381be_1436x1277.jpg",
            "http://wpstatic.zuimeia.com/images/24cdfa5df29cbaece8572567e75c3bf1_2880x2560.jpg",
            "http://wpstatic.zuimeia.com/images/21cdde014ca170da9d6565b14478b2e7_1351x1201.jpg",
            "http://wpstatic.zuimeia.com/images/736b33bb291706943ea286f5737540cc_1438x1278.jpg",
            "http://wpstatic.zuimeia.com/images/e36b228f84d7c6050efd17dd720725cc_1800x1600.jpg",
            "http://wpstatic.zuimeia.com/images/dbfb9f93d2478892e191c81abce42cdd_1140x1013.jpg",
            "http://wpstatic.zuimeia.com/images/69f4722eef482167fa4b97321e25eb06_1351x1201.jpg",
            "http://wpstatic.zuimeia.com/images/a0b8ccd7f9948fc7fbf19687e31eee54_1800x1600.jpg",
            "http://wpstatic.zuimeia.com/images/888158f4ccefc49a2b06df0c5564d6dd_1440x1280.jpg",
            "http://wpstatic.zuimeia.com/images/f23c7079941505081dc1ac14027e6412_1440x1280.jpg",
            "http://wpstatic.zuimeia.com/images/9c4c4b8954b255dc6e9c23b0d114bdad_2048x1820.jpg",
            "http://wpstatic.zuimeia.com/images/cdd0a6a86d48e6e83dc5245f7e952e8d_2160x1920.jpg",
            "http://wpstatic.zuimeia.com/images/ae85e2c02d89c0a73e81156d59e00513_1730x1538.jpg",
            "http://wpstatic.zuimeia.com/images/f7b7e6ffe977b3568671d5a33d7493b8_2160x1920.jpg",
            "http://wpstatic.zuimeia.com/images/1ada25bf776e879210a20a080627420f_1800x1600.jpg",
            "http://wpstatic.zuimeia.com/images/441666e1fb3478ca90aa1ae6c5dcbb7b_1440x1280.jpg",
            "http://wpstatic.zuimeia.com/images/d45aceeb33fc93da3b2df8869fd3f4dc_1800x1600.jpg",
            "https://i.pinimg.com/736x/2e/95/19/2e95194a44a3e99fef6e5a3a7feedd83--visionary-art-phone-wallpapers.jpg",
            "https://i.pinimg.com/736x/bb/b8/e3/bbb8e38a274d52ccab231c3f59ae2ea3.jpg",
            "https://i.pinimg.com/736x/8a/d3/71/8ad371d7df485e30e9be2e4bebb7232a--anchor-wallpaper-galaxy-wallpaper.jpg",
            "https://i.pinimg.com/736x/12/be/c1/12bec15fa4ab6a48fb0e27f48ca350e2--galaxy-wallpaper-phone-wallpapers.jpg",
            "https://i.pinimg.com/736x/f7/d8/de/f7d8ded5ac0ab432c97090eff3af0745--a-mermaid-the-fog.jpg",
            "https://i.pinimg.com/736x/c7/9a/85/c79a85f42e2968a314fb8b86d7548b27--unicorn-painting-galaxy-painting.jpg",
            "https://i.pinimg.com/736x/62/65/c6/6265c6930e0b991c2fc3a00baa190b87.jpg",
    };

    /**
     * Single-entry arrays; every item reads index 0, so extra entries would have no effect unless
     * the item builders chose among them.
     */
    public static final String[] FONTS_WEEK = {"fonts/Helvetica_LT_33_Thin_Extended.ttf"};
    public static final String[] FONTS_DATE = {"fonts/Helvetica_LT_23_Ultra_Light_Extended.ttf"};
    public static final String[] FONTS_TIME = {"fonts/Helvetica_LT_33_Thin_Extended.ttf"};


    private static void addWallpaperItem(ViewInfo item) {
        WALLPAPERS.add(item);
    }

    /**
     * Builds the item for page p, taking its layout from PROMOTION_LAYOUT_RES[p] and its
     * background from BG_URLS at the index stored for key p. The layout id is passed for both of
     * the first two ViewInfo arguments. p must be below both the layout array length and
     * arr.size().
     */
    private static ViewInfo createWallpaperItem(int p, SparseIntArray arr) {
        int res = PROMOTION_LAYOUT_RES[p];
        String src = BG_URLS[arr.valueAt(p)];
        String fontWeek = FONTS_WEEK[0];
        String fontDate = FONTS_DATE[0];
        String fontTime = FONTS_TIME[0];
        return new ViewInfo(res, res, Promotion.PROMOTION_WALLPAPER, R.drawable.locker, src, fontWeek, fontDate, fontTime);
    }

    public static List<ViewInfo> getWallpapers() {
        // Pick 5 distinct random background urls.
        SparseIntArray arr = new SparseIntArray(5);
        Random random = new Random();
        // Keeps drawing until five distinct values are stored, and a repeated value is dropped and
        // redrawn. Each accepted value goes under key arr.size(), so the keys are 0 to 4 in
        // insertion order and valueAt(p) matches key p. Example: draws 12, 40, 12, 3, 57, 8 give
        // keys 0 to 4 mapped to 12, 40, 3, 57, 8.
        while (arr.size() < 5) {
            int v = random.nextInt(BG_URLS.length);
            if (arr.indexOfValue(v) == -1)
                arr.put(arr.size(), v);
        }
        // Clearing before refilling keeps the list at exactly five items instead of letting it
        // grow across calls.
        WALLPAPERS.clear();
        for (int p = 0; p < 5; p++)
            addWallpaperItem(createWallpaperItem(p, arr));
        // Returns the shared static list itself, not a copy.
        return WALLPAPERS;
    }

    /**
     * urls must be non-null, and pkgNameList needs an entry at every index used in urls, because
     * the same random index reads both lists.
     */
    public static List<ViewInfo> getWallpapers(List<String> urls, List<String> pkgNameList) {
        int wallpaperNum = 5;
        // Caps the page count at five, the number of layouts. Example: three urls give
        // wallpaperNum 3 and a random ordering of indices 0, 1, 2; eight urls give five distinct
        // indices between 0 and 7.
        wallpaperNum = Math.min(urls.size(), wallpaperNum);
        List<ViewInfo> data;
        if (wallpaperNum == 0) {
            // An empty url list falls back to five random built-in backgrounds, returned as the
            // shared WALLPAPERS list rather than a new one.
            data = getWallpapers();
        } else {
            data = new ArrayList<ViewInfo>();
            SparseIntArray arr = new SparseIntArray(wallpaperNum);
            Random random = new Random();
            // Same distinct-draw loop as the no-argument form. Because wallpaperNum never exceeds
            // urls.size(), enough distinct indices always exist and the loop ends.
            while (arr.size() < wallpaperNum) {
                int v = random.nextInt(urls.size());
                if (arr.indexOfValue(v) == -1)
                    arr.put(arr.size(), v);
            }
            for (int p = 0; p < wallpaperNum; p++)
                data.add(createWallpaperItem(p, arr, urls, pkgNameList));
        }
        return data;
    }

    /**
     * Works like the two-argument builder, but the background and the package name both come from
     * the same caller index valueAt(p), so url i is always paired with package name i; this
     * ViewInfo overload also takes the package name.
     */
    private static ViewInfo createWallpaperItem(int p, SparseIntArray arr, List<String> urls, List<String> pkgNameList) {
        int res = PROMOTION_LAYOUT_RES[p];
        int valueP = arr.valueAt(p);
        String src = urls.get(valueP);
        String fontWeek = FONTS_WEEK[0];
        String fontDate = FONTS_DATE[0];
        String fontTime = FONTS_TIME[0];
        String pkgName = pkgNameList.get(valueP);
        return new ViewInfo(res, res, Promotion.PROMOTION_WALLPAPER, R.drawable.locker, src, pkgName, fontWeek, fontDate, fontTime);
    }
}
