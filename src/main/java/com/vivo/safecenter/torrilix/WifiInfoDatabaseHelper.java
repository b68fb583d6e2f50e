/*
 * Opens wifi_info.db at schema version 1 and, on first creation, builds the single wifi_scene
 * table. Each row holds a unique key, a scene value, and a count plus last time for each of scan,
 * ARP and DNS. onUpgrade is empty, so raising the version number leaves the existing table
 * untouched.
 */
package com.vivo.safecenter.torrilix;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WifiInfoDatabaseHelper extends SQLiteOpenHelper {
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public WifiInfoDatabaseHelper(Application application) {
        super(application.getApplicationContext(), "wifi_info.db", (SQLiteDatabase.CursorFactory) null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append("wifi_scene");
        sb.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        // UNIQUE makes a second insert with the same _key fail unless the caller resolves the
        // conflict, e.g. with replace.
        sb.append("_key VARCHAR(100) UNIQUE, ");
        sb.append("scene INTEGER, ");
        sb.append("scan_count INTEGER, last_scan_time INTEGER, ");
        sb.append("arp_count INTEGER, last_arp_time INTEGER, ");
        sb.append("dns_count INTEGER, last_dns_time INTEGER ");
        sb.append(");");
        db.execSQL(sb.toString());
    }
}
