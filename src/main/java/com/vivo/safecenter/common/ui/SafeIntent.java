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
 * Wraps another Intent and forwards every overridden call to it, so this object's own Intent
 * fields stay at the defaults set by the implicit no-argument super constructor. Any Intent method
 * not overridden here reads or writes those unused base fields, not the wrapped intent. Extra
 * accessors are guarded so that a failure while reading or writing the extras Bundle returns a
 * fallback value instead of throwing.
 */
public class SafeIntent extends Intent {
    /**
     * Holds all state. It is set once, and never replaced or checked for null.
     */
    private Intent wrappedIntent;

    /**
     * No null check. With a null argument, the guarded extra accessors catch the
     * NullPointerException and return their fallback values. The unguarded accessors, such as
     * getAction or getFlags, throw.
     */
    public SafeIntent(Intent intent) {
        this.wrappedIntent = intent;
    }

    @Override
    public final Intent addCategory(String str) {
        // Returns the wrapper, not the wrapped intent, so chained calls keep going through the
        // guarded overrides.
        this.wrappedIntent.addCategory(str);
        return this;
    }

    @Override
    public final Intent addFlags(int i) {
        this.wrappedIntent.addFlags(i);
        return this;
    }

    @Override
    public final int describeContents() {
        return this.wrappedIntent.describeContents();
    }

    @Override
    public final int fillIn(Intent intent, int i) {
        // The return value is the wrapped intent's bit set of changed fields. The wrapper adds
        // nothing to it.
        return this.wrappedIntent.fillIn(intent, i);
    }

    @Override
    public final boolean filterEquals(Intent intent) {
        return this.wrappedIntent.filterEquals(intent);
    }

    @Override
    public final int filterHashCode() {
        return this.wrappedIntent.filterHashCode();
    }

    @Override
    public final String getAction() {
        // Accessors that do not read the extras Bundle pass straight through with no guard, so any
        // exception they raise reaches the caller.
        return this.wrappedIntent.getAction();
    }

    @Override
    public final boolean[] getBooleanArrayExtra(String str) {
        // Any Throwable while reading the extra gives null. This covers an unparcelling failure
        // from malformed extras. Callers cannot tell a failed read from a missing key.
        try {
            return this.wrappedIntent.getBooleanArrayExtra(str);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final boolean getBooleanExtra(String str, boolean z) {
        try {
            // On failure the caller's own default is returned, the same value the wrapped call
            // gives for a missing key. For example, getBooleanExtra("k", true) yields true either
            // way.
            return this.wrappedIntent.getBooleanExtra(str, z);
        } catch (Throwable th) {
            return z;
        }
    }

    @Override
    public final Bundle getBundleExtra(String str) {
        try {
            return this.wrappedIntent.getBundleExtra(str);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final byte[] getByteArrayExtra(String str) {
        try {
            return this.wrappedIntent.getByteArrayExtra(str);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final byte getByteExtra(String str, byte b) {
        try {
            return this.wrappedIntent.getByteExtra(str, b);
        } catch (Throwable th) {
            return b;
        }
    }

    @Override
    public final Set<String> getCategories() {
        return this.wrappedIntent.getCategories();
    }

    @Override
    public final char[] getCharArrayExtra(String str) {
        try {
            return this.wrappedIntent.getCharArrayExtra(str);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final char getCharExtra(String str, char c) {
        try {
            return this.wrappedIntent.getCharExtra(str, c);
        } catch (Throwable th) {
            return c;
        }
    }

    @Override
    public final CharSequence[] getCharSequenceArrayExtra(String str) {
        try {
            return this.wrappedIntent.getCharSequenceArrayExtra(str);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final ArrayList<CharSequence> getCharSequenceArrayListExtra(String str) {
        try {
            return this.wrappedIntent.getCharSequenceArrayListExtra(str);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final CharSequence getCharSequenceExtra(String str) {
        try {
            return this.wrappedIntent.getCharSequenceExtra(str);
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
    public final double[] getDoubleArrayExtra(String str) {
        try {
            return this.wrappedIntent.getDoubleArrayExtra(str);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final double getDoubleExtra(String str, double d) {
        try {
            return this.wrappedIntent.getDoubleExtra(str, d);
        } catch (Throwable th) {
            return d;
        }
    }

    @Override
    public final Bundle getExtras() {
        try {
            // On failure the whole Bundle comes back as null, even if some keys could have been
            // read.
            return this.wrappedIntent.getExtras();
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final int getFlags() {
        return this.wrappedIntent.getFlags();
    }

    @Override
    public final float[] getFloatArrayExtra(String str) {
        try {
            return this.wrappedIntent.getFloatArrayExtra(str);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final float getFloatExtra(String str, float f) {
        try {
            return this.wrappedIntent.getFloatExtra(str, f);
        } catch (Throwable th) {
            return f;
        }
    }

    @Override
    public final int[] getIntArrayExtra(String str) {
        try {
            return this.wrappedIntent.getIntArrayExtra(str);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final int getIntExtra(String str, int i) {
        try {
            return this.wrappedIntent.getIntExtra(str, i);
        } catch (Throwable th) {
            return i;
        }
    }

    @Override
    public final ArrayList<Integer> getIntegerArrayListExtra(String str) {
        try {
            return this.wrappedIntent.getIntegerArrayListExtra(str);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final long[] getLongArrayExtra(String str) {
        try {
            return this.wrappedIntent.getLongArrayExtra(str);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final long getLongExtra(String str, long j) {
        try {
            return this.wrappedIntent.getLongExtra(str, j);
        } catch (Throwable th) {
            return j;
        }
    }

    @Override
    public final String getPackage() {
        return this.wrappedIntent.getPackage();
    }

    @Override
    public final Parcelable[] getParcelableArrayExtra(String str) {
        try {
            return this.wrappedIntent.getParcelableArrayExtra(str);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final <T extends Parcelable> ArrayList<T> getParcelableArrayListExtra(String str) {
        try {
            return this.wrappedIntent.getParcelableArrayListExtra(str);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final <T extends Parcelable> T getParcelableExtra(String str) {
        try {
            return this.wrappedIntent.getParcelableExtra(str);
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
    public final Serializable getSerializableExtra(String str) {
        try {
            return this.wrappedIntent.getSerializableExtra(str);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final short[] getShortArrayExtra(String str) {
        try {
            return this.wrappedIntent.getShortArrayExtra(str);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final short getShortExtra(String str, short s) {
        try {
            return this.wrappedIntent.getShortExtra(str, s);
        } catch (Throwable th) {
            return s;
        }
    }

    @Override
    public final Rect getSourceBounds() {
        return this.wrappedIntent.getSourceBounds();
    }

    @Override
    public final String[] getStringArrayExtra(String str) {
        try {
            return this.wrappedIntent.getStringArrayExtra(str);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final ArrayList<String> getStringArrayListExtra(String str) {
        try {
            return this.wrappedIntent.getStringArrayListExtra(str);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final String getStringExtra(String str) {
        try {
            return this.wrappedIntent.getStringExtra(str);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final String getType() {
        return this.wrappedIntent.getType();
    }

    @Override
    public final boolean hasCategory(String str) {
        return this.wrappedIntent.hasCategory(str);
    }

    @Override
    public final boolean hasExtra(String str) {
        try {
            // On failure this reports false, so the key is treated as absent even if it exists.
            return this.wrappedIntent.hasExtra(str);
        } catch (Throwable th) {
            return false;
        }
    }

    @Override
    public final boolean hasFileDescriptors() {
        try {
            // On failure this reports false, the same answer as for an intent with no file
            // descriptors.
            return this.wrappedIntent.hasFileDescriptors();
        } catch (Throwable th) {
            return false;
        }
    }

    @Override
    public final Intent putCharSequenceArrayListExtra(String str, ArrayList<CharSequence> arrayList) {
        try {
            // On failure the extra is not stored. Only a warning is logged, and the caller still
            // gets this wrapper back. Every put method below follows the same rule.
            this.wrappedIntent.putCharSequenceArrayListExtra(str, arrayList);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        // Returned whether or not the put succeeded, so a chain of puts never breaks halfway
        // through.
        return this;
    }

    @Override
    public final Intent putExtra(String str, byte b) {
        try {
            this.wrappedIntent.putExtra(str, b);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String str, char c) {
        try {
            this.wrappedIntent.putExtra(str, c);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String str, double d) {
        try {
            this.wrappedIntent.putExtra(str, d);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String str, float f) {
        try {
            this.wrappedIntent.putExtra(str, f);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String str, int i) {
        try {
            this.wrappedIntent.putExtra(str, i);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String str, long j) {
        try {
            this.wrappedIntent.putExtra(str, j);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String str, Bundle bundle) {
        try {
            this.wrappedIntent.putExtra(str, bundle);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String str, Parcelable parcelable) {
        try {
            this.wrappedIntent.putExtra(str, parcelable);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String str, Parcelable[] parcelableArr) {
        try {
            this.wrappedIntent.putExtra(str, parcelableArr);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String str, Serializable serializable) {
        try {
            this.wrappedIntent.putExtra(str, serializable);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String str, String str2) {
        try {
            this.wrappedIntent.putExtra(str, str2);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String str, CharSequence charSequence) {
        try {
            this.wrappedIntent.putExtra(str, charSequence);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String str, short s) {
        try {
            this.wrappedIntent.putExtra(str, s);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String str, boolean z) {
        try {
            this.wrappedIntent.putExtra(str, z);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String str, byte[] bArr) {
        try {
            this.wrappedIntent.putExtra(str, bArr);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String str, char[] cArr) {
        try {
            this.wrappedIntent.putExtra(str, cArr);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String str, double[] dArr) {
        try {
            this.wrappedIntent.putExtra(str, dArr);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String str, float[] fArr) {
        try {
            this.wrappedIntent.putExtra(str, fArr);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String str, int[] iArr) {
        try {
            this.wrappedIntent.putExtra(str, iArr);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String str, long[] jArr) {
        try {
            this.wrappedIntent.putExtra(str, jArr);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String str, short[] sArr) {
        try {
            this.wrappedIntent.putExtra(str, sArr);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String str, boolean[] zArr) {
        try {
            this.wrappedIntent.putExtra(str, zArr);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String str, CharSequence[] charSequenceArr) {
        try {
            this.wrappedIntent.putExtra(str, charSequenceArr);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtra(String str, String[] strArr) {
        try {
            this.wrappedIntent.putExtra(str, strArr);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtras(Bundle bundle) {
        try {
            // If this throws partway through, some keys may already have been copied into the
            // wrapped intent while the rest are missing.
            this.wrappedIntent.putExtras(bundle);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putIntegerArrayListExtra(String str, ArrayList<Integer> arrayList) {
        try {
            this.wrappedIntent.putIntegerArrayListExtra(str, arrayList);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putParcelableArrayListExtra(String str, ArrayList<? extends Parcelable> arrayList) {
        try {
            this.wrappedIntent.putParcelableArrayListExtra(str, arrayList);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putStringArrayListExtra(String str, ArrayList<String> arrayList) {
        try {
            this.wrappedIntent.putStringArrayListExtra(str, arrayList);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent putExtras(Intent intent) {
        try {
            // Copies the other intent's extras into the wrapped intent. Failures are logged and
            // swallowed, like the single-key puts.
            this.wrappedIntent.putExtras(intent);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
        return this;
    }

    @Override
    public final Intent replaceExtras(Intent intent) {
        try {
            // If this fails, the wrapped intent's extras may not have been replaced. The caller is
            // only told through the log.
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
        return this.wrappedIntent.resolveType(context);
    }

    @Override
    public final void readFromParcel(Parcel parcel) {
        // Unguarded. A malformed parcel throws to the caller instead of being absorbed.
        this.wrappedIntent.readFromParcel(parcel);
    }

    @Override
    public final void removeCategory(String str) {
        this.wrappedIntent.removeCategory(str);
    }

    @Override
    public final void removeExtra(String str) {
        // On failure the key may remain in the wrapped intent. The method returns normally.
        try {
            this.wrappedIntent.removeExtra(str);
        } catch (Throwable th) {
            VLog.w("SafeIntent", "error in bundle: ", th);
        }
    }

    @Override
    @SuppressLint("ObsoleteSdkInt")
    public final void removeFlags(int i) {
        this.wrappedIntent.removeFlags(i);
    }

    @Override
    public final String resolveType(ContentResolver contentResolver) {
        return this.wrappedIntent.resolveType(contentResolver);
    }

    @Override
    public final ComponentName resolveActivity(PackageManager packageManager) {
        return this.wrappedIntent.resolveActivity(packageManager);
    }

    @Override
    public final ActivityInfo resolveActivityInfo(PackageManager packageManager, int i) {
        return this.wrappedIntent.resolveActivityInfo(packageManager, i);
    }

    @Override
    public final String resolveTypeIfNeeded(ContentResolver contentResolver) {
        return this.wrappedIntent.resolveTypeIfNeeded(contentResolver);
    }

    @Override
    public final Intent setAction(String str) {
        this.wrappedIntent.setAction(str);
        return this;
    }

    @Override
    public final Intent setClass(Context context, Class<?> cls) {
        this.wrappedIntent.setClass(context, cls);
        return this;
    }

    @Override
    public final Intent setClassName(Context context, String str) {
        this.wrappedIntent.setClassName(context, str);
        return this;
    }

    @Override
    public final Intent setClassName(String str, String str2) {
        this.wrappedIntent.setClassName(str, str2);
        return this;
    }

    @Override
    public final void setClipData(ClipData clipData) {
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
    public final Intent setDataAndType(Uri uri, String str) {
        this.wrappedIntent.setDataAndType(uri, str);
        return this;
    }

    @Override
    public final Intent setDataAndTypeAndNormalize(Uri uri, String str) {
        this.wrappedIntent.setDataAndTypeAndNormalize(uri, str);
        return this;
    }

    @Override
    public final void setExtrasClassLoader(ClassLoader classLoader) {
        this.wrappedIntent.setExtrasClassLoader(classLoader);
    }

    @Override
    public final Intent setFlags(int i) {
        this.wrappedIntent.setFlags(i);
        return this;
    }

    @Override
    public final Intent setIdentifier(String str) {
        // Intent.setIdentifier exists only from API 29. Below that, the call does nothing, no
        // identifier is stored, and this wrapper is still returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // Called by reflection and not directly. Any reflection failure is swallowed,
                // which leaves the identifier unchanged.
                ReflectHelper.on(this.wrappedIntent).call("setIdentifier", str);
            } catch (Exception e) {
                // reflection failures are ignored
            }
        }
        // Returned on every path, so callers cannot tell whether the identifier was actually set.
        return this;
    }

    @Override
    public final Intent setPackage(String str) {
        this.wrappedIntent.setPackage(str);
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
    public final Intent setType(String str) {
        this.wrappedIntent.setType(str);
        return this;
    }

    @Override
    public final Intent setTypeAndNormalize(String str) {
        this.wrappedIntent.setTypeAndNormalize(str);
        return this;
    }

    @Override
    public final String toString() {
        // Describes the wrapped intent, so logs show its action, data and extras and not the empty
        // base fields.
        return this.wrappedIntent.toString();
    }

    @Override
    public final String toURI() {
        return this.wrappedIntent.toURI();
    }

    @Override
    public final String toUri(int i) {
        return this.wrappedIntent.toUri(i);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Writes the wrapped intent's contents, so whatever is unparcelled from this parcel
        // carries the wrapped state and not this object's base fields.
        this.wrappedIntent.writeToParcel(parcel, i);
    }

    @Override
    public final String getIdentifier() {
        // Below API 29 there is no identifier, and an empty string is returned in place of null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // On API 29 and above, an intent with no identifier can still yield null here. So
                // callers may see either null or "" for "no identifier".
                return (String) ReflectHelper.on(this.wrappedIntent).call("getIdentifier").get();
            } catch (Exception e) {
                // A reflection failure is reported the same way as "no identifier": as an empty
                // string.
                return "";
            }
        }
        return "";
    }
}
