package com.vivo.safecenter.receiver;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the permission manager's provider (com.vivo.permissionmanager.provider.apppermission):
 * keeps each call's method and extras and answers that the change was made.
 */
public class PermissionManagerStandIn extends ContentProvider {
    public static final String AUTHORITY = "com.vivo.permissionmanager.provider.apppermission";
    public final List<String> methods = new CopyOnWriteArrayList<>();
    public final List<Bundle> extras = new CopyOnWriteArrayList<>();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        this.extras.add(extras);
        this.methods.add(method);
        Bundle result = new Bundle();
        result.putBoolean("set_per_state_result", true);
        return result;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
