package com.nordara.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bralerix.plugin.utils.PackagesInstalled;
import com.zalrara.pluto.util.KikaReportAppDBHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Services, the report database and the JSON mapper. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    /**
     * lazyCalls is static and counts calls across all instances, so the test resets it before it
     * starts.
     */
    public static class CountingService implements BaseService {
        static int lazyCalls;
        Bundle param;

        @Override
        public void init(Context context, Bundle param) {
            this.param = param;
        }

        @Override
        public void lazy() {
            lazyCalls++;
        }
    }

    @Test
    public void serviceIsCreatedOnceAndMadeLazyTenSecondsLater() {
        Context context = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        ServiceCreator creator = new ServiceCreator(CountingService.class,
                BaseService.ThreadMode.MAIN_THREAD, bundle);
        CountingService.lazyCalls = 0;

        CountingService first = ServiceManager.getService(context, creator);
        // The same creator gives back the cached instance, not a new one.
        assertSame(first, ServiceManager.getService(context, creator));
        // init receives the creator's own bundle.
        assertSame(bundle, first.param);

        // lazy() is not called by 9 s, and has been called exactly once by 11 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(0, CountingService.lazyCalls);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, CountingService.lazyCalls);
    }

    @Test
    public void reportDatabaseCreatesKikaAppInfoWithTextColumns() {
        Context context = RuntimeEnvironment.getApplication();
        // Opening the database makes the helper create its tables.
        SQLiteDatabase db = new KikaReportAppDBHelper(context).getWritableDatabase();
        List<String> columns = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(kika_app_info)", null)) {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(1) + " " + cursor.getString(2));
            }
        }
        db.close();
        // Six columns: id plus the five TEXT columns below.
        assertEquals(6, columns.size());
        assertTrue(columns.contains("id INTEGER"));
        for (String name : new String[]{"d", "p", "o", "l", "a"}) {
            assertTrue(columns.contains(name + " TEXT"));
        }
    }

    @Test
    public void installedPackagesParseAndSerialize() throws Exception {
        // The unknown "other" field is skipped, and the null entry stays in the parsed list.
        PackagesInstalled parsed = LoganSquare.parse(
                "{\"other\":{\"x\":[1]},\"packages\":[\"a.b\",null,\"c.d\"]}", PackagesInstalled.class);
        assertEquals(Arrays.asList("a.b", null, "c.d"), parsed.packages);
        // Serializing leaves out the null entry.
        assertEquals("{\"packages\":[\"a.b\",\"c.d\"]}", LoganSquare.serialize(parsed));

        // A string where an array is expected parses to null, not an error.
        assertNull(LoganSquare.parse("{\"packages\":\"none\"}", PackagesInstalled.class).packages);
    }
}
