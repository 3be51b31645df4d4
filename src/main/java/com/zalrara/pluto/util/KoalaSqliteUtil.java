package com.zalrara.pluto.util;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Iterator;

public class KoalaSqliteUtil {
    private static String WHITE_SPACE = " ";

    /**
     * Builds "CREATE TABLE IF NOT EXISTS name (id INTEGER PRIMARY KEY AUTOINCREMENT, c1 T1,c2
     * T2)". Names and types are joined in unquoted. Any exception, including one from execSQL, is
     * passed on to the caller.
     */
    public static void createTable(SQLiteDatabase database, String tableName, String idColName,
                                   HashMap<String, String> allColumns) {
        StringBuilder stringBuilder = new StringBuilder("CREATE TABLE IF NOT EXISTS"
                + WHITE_SPACE + tableName + WHITE_SPACE + "("
                + idColName + WHITE_SPACE + "INTEGER PRIMARY KEY AUTOINCREMENT," + WHITE_SPACE);
        Iterator it = allColumns.keySet().iterator();
        int mapSize = 0;
        while (it.hasNext()) {
            String columnName = (String) it.next();
            stringBuilder.append(columnName + WHITE_SPACE + allColumns.get(columnName));
            // A comma follows every column but the last. For example, three columns give "a
            // TEXT,b TEXT,c TEXT".
            if (mapSize != allColumns.size() - 1) {
                stringBuilder.append(",");
            }
            mapSize++;
        }
        stringBuilder.append(")");
        database.execSQL(stringBuilder.toString());
    }
}
