package com.zalrara.pluto.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public class KikaReportAppDBHelper extends SQLiteOpenHelper {
    private static int BASE64ENCRYPTVALUE = 28307102;
    private static String TEXT = "TEXT";

    public KikaReportAppDBHelper(Context context) {
        super(context, "kika_app_info", null, 1);
    }

    /**
     * onConfigure runs before onCreate and onUpgrade, so foreign-key enforcement is already on
     * when the table is created. The annotation marks it as needing API 16.
     */
    @TargetApi(16)
    public void onConfigure(SQLiteDatabase database) {
        super.onConfigure(database);
        database.setForeignKeyConstraintsEnabled(true);
    }

    public void onCreate(SQLiteDatabase database) {
        initTable(database);
    }

    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    /**
     * Every listed column is TEXT, and createTable adds the autoincrement "id" key itself. HashMap
     * iteration order decides the column order in the CREATE statement.
     */
    private void initTable(SQLiteDatabase database) {
        HashMap hashMap = new HashMap();
        hashMap.put("d", TEXT);
        hashMap.put("p", TEXT);
        hashMap.put("o", TEXT);
        hashMap.put("l", TEXT);
        hashMap.put("a", TEXT);
        KoalaSqliteUtil.createTable(database, "kika_app_info", "id", hashMap);
    }
}
