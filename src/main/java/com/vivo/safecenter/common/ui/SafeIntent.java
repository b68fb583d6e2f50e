/*
 * Wraps an existing Intent so that reading or writing its extras cannot throw into the caller.
 * Every overridden method forwards to the single wrapped intent: the extra getters turn any
 * Throwable into null, the caller's default or false, and the extra setters log it through VLog
 * and carry on. Plain accessors for action, data, component, flags and the like forward with no
 * guard. The identifier methods reach the wrapped intent by reflection only on Android Q and
 * later. Builder-style calls return the wrapper itself, so a chain such as putExtra("a",
 * 1).setAction("x") changes the wrapped intent while the caller keeps holding the wrapper.
 */
package com.vivo.safecenter.common.ui;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.reflect.ReflectHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

import vivo.util.VLog;

/**
 * The superclass fields set up by the implicit super() call are never written by this class; state
 * lives only in wrappedIntent. Each override is final, so subclasses cannot route a call around
 * the delegation. Intent methods not overridden here, such as clone(), act on the superclass's own
 * fields rather than on the wrapped intent.
 */
public class SafeIntent extends Intent {
    /**
     * Holds all real state; it is assigned once in the constructor and is never replaced, so every
     * call on the wrapper reads or changes this one object.
     */
    private Intent wrappedIntent;

    /**
     * The intent is stored without a null check. With null, every unguarded call throws
     * NullPointerException, while the guarded getters catch it and return their fallback, so a
     * null wrapper looks like an intent with no extras.
     */
    public SafeIntent(Intent intent) {
        this.wrappedIntent = intent;
    }

    @Override
    public final Intent addCategory(String category) {
        // Returns the wrapper instead of the result of the wrapped call, so later chained calls
        // still pass through the guards below.
        this.wrappedIntent.addCategory(category);
        return this;
    }

    @Override
    public final Intent addFlags(int flags) {
        this.wrappedIntent.addFlags(flags);
        return this;
    }

    @Override
    public final int describeContents() {
        return this.wrappedIntent.describeContents();
    }

    @Override
    public final int fillIn(Intent other, int flags) {
        // Copies fields from other into the wrapped intent and returns the platform's bitmask of
        // the fields that changed; the wrapper's own superclass fields stay empty.
        return this.wrappedIntent.fillIn(other, flags);
    }

    @Override
    public final boolean filterEquals(Intent intent) {
        // Compares the wrapped intent, not the wrapper, against the argument, and the argument is
        // passed through exactly as given.
        return this.wrappedIntent.filterEquals(intent);
    }

    @Override
    public final int filterHashCode() {
        return this.wrappedIntent.filterHashCode();
    }

    @Override
    public final String getAction() {
        // Reading the action, like the other non-extra accessors, has no try block, so any
        // exception from the wrapped intent reaches the caller.
        return this.wrappedIntent.getAction();
    }

    @Override
    public final boolean[] getBooleanArrayExtra(String name) {
        // Array and object getters share one pattern: anything thrown, including Errors, is caught
        // and reported as null, the same value returned when the key is absent, so callers cannot
        // tell a failure from a missing extra.
        try {
            return this.wrappedIntent.getBooleanArrayExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final boolean getBooleanExtra(String name, boolean defaultValue) {
        // Primitive getters fall back to the caller's default on failure. For example,
        // getBooleanExtra("on", true) returns true both when "on" is missing and when reading the
        // extras throws.
        try {
            return this.wrappedIntent.getBooleanExtra(name, defaultValue);
        } catch (Throwable th) {
            return defaultValue;
        }
    }

    @Override
    public final Bundle getBundleExtra(String name) {
        // A null here can mean no such key, a value of another type, or an exception while
        // reading; all three look the same to the caller.
        try {
            return this.wrappedIntent.getBundleExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final byte[] getByteArrayExtra(String name) {
        try {
            return this.wrappedIntent.getByteArrayExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final byte getByteExtra(String name, byte defaultValue) {
        try {
            return this.wrappedIntent.getByteExtra(name, defaultValue);
        } catch (Throwable th) {
            return defaultValue;
        }
    }

    @Override
    public final Set<String> getCategories() {
        return this.wrappedIntent.getCategories();
    }

    @Override
    public final char[] getCharArrayExtra(String name) {
        try {
            return this.wrappedIntent.getCharArrayExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final char getCharExtra(String name, char defaultValue) {
        try {
            return this.wrappedIntent.getCharExtra(name, defaultValue);
        } catch (Throwable th) {
            return defaultValue;
        }
    }

    @Override
    public final CharSequence[] getCharSequenceArrayExtra(String name) {
        try {
            return this.wrappedIntent.getCharSequenceArrayExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final ArrayList<CharSequence> getCharSequenceArrayListExtra(String name) {
        try {
            return this.wrappedIntent.getCharSequenceArrayListExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final CharSequence getCharSequenceExtra(String name) {
        try {
            return this.wrappedIntent.getCharSequenceExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final ClipData getClipData() {
        return this.wrappedIntent.getClipData();
    }

    @Override
    public final ComponentName getComponent() {
        return this.wrappedIntent.getComponent();
    }

    @Override
    public final Uri getData() {
        return this.wrappedIntent.getData();
    }

    @Override
    public final String getDataString() {
        return this.wrappedIntent.getDataString();
    }

    @Override
    public final double[] getDoubleArrayExtra(String name) {
        try {
            return this.wrappedIntent.getDoubleArrayExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final double getDoubleExtra(String name, double defaultValue) {
        try {
            return this.wrappedIntent.getDoubleExtra(name, defaultValue);
        } catch (Throwable th) {
            return defaultValue;
        }
    }

    @Override
    public final Bundle getExtras() {
        // Returns null on failure, which matches the result for an intent that never had extras,
        // so callers must already handle null.
        try {
            return this.wrappedIntent.getExtras();
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Flags are a plain int on the wrapped intent, so no guard is needed here or in
     * setFlags/addFlags.
     */
    @Override
    public final int getFlags() {
        return this.wrappedIntent.getFlags();
    }

    @Override
    public final float[] getFloatArrayExtra(String name) {
        try {
            return this.wrappedIntent.getFloatArrayExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final float getFloatExtra(String name, float defaultValue) {
        try {
            return this.wrappedIntent.getFloatExtra(name, defaultValue);
        } catch (Throwable th) {
            return defaultValue;
        }
    }

    @Override
    public final int[] getIntArrayExtra(String name) {
        try {
            return this.wrappedIntent.getIntArrayExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final int getIntExtra(String name, int defaultValue) {
        // Worked case: with extras that throw on access, getIntExtra("count", 5) catches the
        // exception and returns 5; with "count" stored as 7 it returns 7.
        try {
            return this.wrappedIntent.getIntExtra(name, defaultValue);
        } catch (Throwable th) {
            return defaultValue;
        }
    }

    @Override
    public final ArrayList<Integer> getIntegerArrayListExtra(String name) {
        try {
            return this.wrappedIntent.getIntegerArrayListExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final long[] getLongArrayExtra(String name) {
        try {
            return this.wrappedIntent.getLongArrayExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final long getLongExtra(String name, long defaultValue) {
        try {
            return this.wrappedIntent.getLongExtra(name, defaultValue);
        } catch (Throwable th) {
            return defaultValue;
        }
    }

    @Override
    public final String getPackage() {
        return this.wrappedIntent.getPackage();
    }

    @Override
    public final Parcelable[] getParcelableArrayExtra(String name) {
        try {
            return this.wrappedIntent.getParcelableArrayExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final <T extends Parcelable> ArrayList<T> getParcelableArrayListExtra(String name) {
        // The element type T is only inferred at the call site; the list is returned as stored, so
        // a list of another Parcelable type is not detected here and can fail later when an
        // element is read.
        try {
            return this.wrappedIntent.getParcelableArrayListExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final <T extends Parcelable> T getParcelableExtra(String name) {
        // T is inferred from the caller's variable; if the stored object has another type, the
        // cast happens in the caller's code, outside this try block, and is not caught.
        try {
            return this.wrappedIntent.getParcelableExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final String getScheme() {
        return this.wrappedIntent.getScheme();
    }

    @Override
    public final Intent getSelector() {
        return this.wrappedIntent.getSelector();
    }

    @Override
    public final Serializable getSerializableExtra(String name) {
        // Getting a Serializable can deserialize stored data; any failure there is caught and
        // turned into null.
        try {
            return this.wrappedIntent.getSerializableExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final short[] getShortArrayExtra(String name) {
        try {
            return this.wrappedIntent.getShortArrayExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final short getShortExtra(String name, short defaultValue) {
        try {
            return this.wrappedIntent.getShortExtra(name, defaultValue);
        } catch (Throwable th) {
            return defaultValue;
        }
    }

    @Override
    public final Rect getSourceBounds() {
        return this.wrappedIntent.getSourceBounds();
    }

    @Override
    public final String[] getStringArrayExtra(String name) {
        try {
            return this.wrappedIntent.getStringArrayExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final ArrayList<String> getStringArrayListExtra(String name) {
        try {
            return this.wrappedIntent.getStringArrayListExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final String getStringExtra(String name) {
        try {
            // Returns null both for a missing key and for a failed read, the same as the other
            // object getters.
            return this.wrappedIntent.getStringExtra(name);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final String getType() {
        return this.wrappedIntent.getType();
    }

    @Override
    public final boolean hasCategory(String category) {
        return this.wrappedIntent.hasCategory(category);
    }

    @Override
    public final boolean hasExtra(String name) {
        // A failure reports the key as absent, so hasExtra followed by a getter gives a consistent
        // answer when the extras cannot be read.
        try {
            return this.wrappedIntent.hasExtra(name);
        } catch (Throwable th) {
            return false;
        }
    }

    @Override
    public final boolean hasFileDescriptors() {
        // Returns false when the check throws, so a failed check reads the same as no file
        // descriptors.
        try {
            return this.wrappedIntent.hasFileDescriptors();
        } catch (Throwable th) {
            return false;
        }
    }

    @Override
    public final Intent putCharSequenceArrayListExtra(String name, ArrayList<CharSequence> value) {
        // Setters share one pattern: the value is handed to the wrapped intent, any Throwable is
        // logged as a warning under tag "SafeIntent", and the wrapper is returned whether or not
        // the value was stored.
        try {
            this.wrappedIntent.putCharSequenceArrayListExtra(name, value);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String name, byte value) {
        try {
            // Each putExtra overload forwards to the matching overload on the wrapped intent,
            // since Java picks the overload by the static type of value at compile time.
            this.wrappedIntent.putExtra(name, value);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String name, char value) {
        try {
            this.wrappedIntent.putExtra(name, value);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String name, double value) {
        try {
            this.wrappedIntent.putExtra(name, value);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String name, float value) {
        try {
            this.wrappedIntent.putExtra(name, value);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String name, int value) {
        try {
            this.wrappedIntent.putExtra(name, value);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String name, long value) {
        try {
            this.wrappedIntent.putExtra(name, value);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String name, Bundle value) {
        try {
            // The Bundle is handed over as given; if storing it fails, the extra is left out and
            // only the warning log records it.
            this.wrappedIntent.putExtra(name, value);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String name, Parcelable value) {
        try {
            // A failure while storing the Parcelable is logged and otherwise ignored, so a later
            // getParcelableExtra for the same name returns null.
            this.wrappedIntent.putExtra(name, value);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String name, Parcelable[] value) {
        try {
            this.wrappedIntent.putExtra(name, value);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String name, Serializable value) {
        try {
            // Same contract as the other setters: a thrown exception never reaches the caller, and
            // the returned wrapper gives no sign of it.
            this.wrappedIntent.putExtra(name, value);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String name, String value) {
        try {
            this.wrappedIntent.putExtra(name, value);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String name, CharSequence value) {
        try {
            this.wrappedIntent.putExtra(name, value);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String name, short value) {
        try {
            this.wrappedIntent.putExtra(name, value);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String name, boolean value) {
        try {
            this.wrappedIntent.putExtra(name, value);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String name, byte[] value) {
        try {
            this.wrappedIntent.putExtra(name, value);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String name, char[] value) {
        try {
            this.wrappedIntent.putExtra(name, value);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String name, double[] value) {
        try {
            this.wrappedIntent.putExtra(name, value);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String name, float[] value) {
        try {
            this.wrappedIntent.putExtra(name, value);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String name, int[] value) {
        try {
            this.wrappedIntent.putExtra(name, value);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String name, long[] value) {
        try {
            this.wrappedIntent.putExtra(name, value);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String name, short[] value) {
        try {
            this.wrappedIntent.putExtra(name, value);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String name, boolean[] value) {
        try {
            this.wrappedIntent.putExtra(name, value);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String name, CharSequence[] value) {
        try {
            this.wrappedIntent.putExtra(name, value);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String name, String[] value) {
        try {
            this.wrappedIntent.putExtra(name, value);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtras(Bundle bundle) {
        try {
            // Merges the bundle's entries into the wrapped intent's extras; if it throws, the
            // extras may already hold some of the new entries, as no rollback is done.
            this.wrappedIntent.putExtras(bundle);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putIntegerArrayListExtra(String name, ArrayList<Integer> value) {
        try {
            this.wrappedIntent.putIntegerArrayListExtra(name, value);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putParcelableArrayListExtra(String name, ArrayList<? extends Parcelable> value) {
        try {
            this.wrappedIntent.putParcelableArrayListExtra(name, value);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putStringArrayListExtra(String name, ArrayList<String> value) {
        try {
            this.wrappedIntent.putStringArrayListExtra(name, value);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtras(Intent intent) {
        try {
            // Copies the extras of the given intent into the wrapped one. Passing another
            // SafeIntent works, because its getExtras is overridden to read from its own wrapped
            // intent.
            this.wrappedIntent.putExtras(intent);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent replaceExtras(Intent intent) {
        try {
            // Replaces the extras of the wrapped intent with those of the given intent, with the
            // same logging on failure as the put methods.
            this.wrappedIntent.replaceExtras(intent);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent replaceExtras(Bundle bundle) {
        try {
            this.wrappedIntent.replaceExtras(bundle);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final String resolveType(Context context) {
        // Type resolution is forwarded without a guard, so exceptions raised while the resolver is
        // queried propagate.
        return this.wrappedIntent.resolveType(context);
    }

    @Override
    public final void readFromParcel(Parcel parcel) {
        // Unparceling fills the wrapped intent, not the wrapper's superclass fields, and has no
        // guard, so a malformed parcel throws to the caller.
        this.wrappedIntent.readFromParcel(parcel);
    }

    @Override
    public final void removeCategory(String category) {
        this.wrappedIntent.removeCategory(category);
    }

    @Override
    public final void removeExtra(String name) {
        try {
            // Removing an extra forces the extras to be read; a failure there is logged and the
            // extra may stay in place.
            this.wrappedIntent.removeExtra(name);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
    }

    @Override
    @SuppressLint("ObsoleteSdkInt")
    public final void removeFlags(int flags) {
        // Clears only the given bits of the wrapped intent's flags. For example, flags 0x6 with
        // removeFlags(0x2) leave 0x4.
        this.wrappedIntent.removeFlags(flags);
    }

    @Override
    public final String resolveType(ContentResolver contentResolver) {
        return this.wrappedIntent.resolveType(contentResolver);
    }

    @Override
    public final ComponentName resolveActivity(PackageManager packageManager) {
        // Resolution uses the wrapped intent's component, action, data and categories, since the
        // wrapper's own fields are never set.
        return this.wrappedIntent.resolveActivity(packageManager);
    }

    @Override
    public final ActivityInfo resolveActivityInfo(PackageManager packageManager, int flags) {
        return this.wrappedIntent.resolveActivityInfo(packageManager, flags);
    }

    @Override
    public final String resolveTypeIfNeeded(ContentResolver contentResolver) {
        return this.wrappedIntent.resolveTypeIfNeeded(contentResolver);
    }

    @Override
    public final Intent setAction(String action) {
        // Setters for action, class, component, data, type and package all change the wrapped
        // intent and return the wrapper for chaining.
        this.wrappedIntent.setAction(action);
        return this;
    }

    @Override
    public final Intent setClass(Context context, Class<?> cls) {
        this.wrappedIntent.setClass(context, cls);
        return this;
    }

    @Override
    public final Intent setClassName(Context context, String className) {
        this.wrappedIntent.setClassName(context, className);
        return this;
    }

    @Override
    public final Intent setClassName(String packageName, String className) {
        // Sets the component on the wrapped intent; a later getComponent on the wrapper reads it
        // back through delegation.
        this.wrappedIntent.setClassName(packageName, className);
        return this;
    }

    @Override
    public final void setClipData(ClipData clipData) {
        // Void setters such as this one, setSelector and setSourceBounds match the Intent
        // signatures they override, so they cannot be chained.
        this.wrappedIntent.setClipData(clipData);
    }

    @Override
    public final Intent setComponent(ComponentName componentName) {
        this.wrappedIntent.setComponent(componentName);
        return this;
    }

    @Override
    public final Intent setData(Uri uri) {
        this.wrappedIntent.setData(uri);
        return this;
    }

    @Override
    public final Intent setDataAndNormalize(Uri uri) {
        this.wrappedIntent.setDataAndNormalize(uri);
        return this;
    }

    @Override
    public final Intent setDataAndType(Uri uri, String type) {
        this.wrappedIntent.setDataAndType(uri, type);
        return this;
    }

    @Override
    public final Intent setDataAndTypeAndNormalize(Uri uri, String type) {
        this.wrappedIntent.setDataAndTypeAndNormalize(uri, type);
        return this;
    }

    @Override
    public final void setExtrasClassLoader(ClassLoader classLoader) {
        this.wrappedIntent.setExtrasClassLoader(classLoader);
    }

    @Override
    public final Intent setFlags(int flags) {
        // setFlags replaces the whole value, while addFlags ORs bits in. For example, with flags
        // 0x4, setFlags(0x1) leaves 0x1 but addFlags(0x1) leaves 0x5.
        this.wrappedIntent.setFlags(flags);
        return this;
    }

    @Override
    public final Intent setIdentifier(String identifier) {
        // The identifier exists only from Android Q (API 29) on; on older releases the call does
        // nothing and the identifier is dropped without a log.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // The method is looked up by name through ReflectHelper. Only Exception is caught
                // here, so an Error thrown during the call still reaches the caller, unlike the
                // Throwable guards on the extra methods.
                ReflectHelper.on(this.wrappedIntent).call("setIdentifier", identifier);
            } catch (Exception e) {
                // reflection failures are ignored
            }
        }
        // The wrapper is returned whether the identifier was set, skipped for the API level, or
        // lost to a reflection failure.
        return this;
    }

    @Override
    public final Intent setPackage(String packageName) {
        this.wrappedIntent.setPackage(packageName);
        return this;
    }

    @Override
    public final void setSelector(Intent intent) {
        this.wrappedIntent.setSelector(intent);
    }

    @Override
    public final void setSourceBounds(Rect rect) {
        this.wrappedIntent.setSourceBounds(rect);
    }

    @Override
    public final Intent setType(String type) {
        this.wrappedIntent.setType(type);
        return this;
    }

    @Override
    public final Intent setTypeAndNormalize(String type) {
        this.wrappedIntent.setTypeAndNormalize(type);
        return this;
    }

    @Override
    public final String toString() {
        // Returns the wrapped intent's description, so logs show no sign that the object is a
        // wrapper.
        return this.wrappedIntent.toString();
    }

    @Override
    public final String toURI() {
        // Both URI forms are built from the wrapped intent; toUri(flags) passes the caller's flags
        // through unchanged.
        return this.wrappedIntent.toURI();
    }

    @Override
    public final String toUri(int flags) {
        return this.wrappedIntent.toUri(flags);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Writes the wrapped intent's state to the parcel, so whoever reads the parcel gets the
        // wrapped intent's fields, not the wrapper's unused superclass fields.
        this.wrappedIntent.writeToParcel(parcel, flags);
    }

    @Override
    public final String getIdentifier() {
        // Below Android Q this always returns the empty string, the same value returned when
        // reflection fails, so callers cannot tell an unsupported release from a failed call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // If the reflective call yields null, the cast passes null through and the caller
                // gets null, not the empty string; a result of another type fails the cast, which
                // is caught below.
                return (String) ReflectHelper.on(this.wrappedIntent).call("getIdentifier").get();
            } catch (Exception e) {
                // Any reflection failure, including a failed cast, turns into the empty string
                // instead of an exception.
                return "";
            }
        }
        // The fallback for releases before Q, matching the failure value above.
        return "";
    }
}
