/*
 * Carries a search result across a Parcel: an intent, maps of string, intent and integer extras,
 * and, on Android R or later, a title and summary. CREATOR passes each incoming parcel to the
 * parcel constructor, which reads fields in the same order writeToParcel writes them.
 */
package com.vivo.safecenter.search.search;

import android.content.Intent;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class ResultPayload implements Parcelable {
    public static final Parcelable.Creator<ResultPayload> CREATOR = new Parcelable.Creator() {
        @Override // android.os.Parcelable.Creator
        public final Object createFromParcel(Parcel parcel) {
            return new ResultPayload(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final Object[] newArray(int i) {
            return new ResultPayload[i];
        }
    };
    protected final Intent intent;
    public HashMap<String, Intent> intentExtras;
    public HashMap<String, Integer> integerExtras;
    public HashMap<String, String> stringExtras;
    public String summary;
    public String title;

    /**
     * Reads in writeToParcel's order: intent, string map, intent map, integer map, then title and
     * summary. The three empty maps created first are replaced by whatever readHashMap returns.
     */
    ResultPayload(Parcel parcel) {
        this.stringExtras = new HashMap<>();
        this.intentExtras = new HashMap<>();
        this.integerExtras = new HashMap<>();
        this.intent = (Intent) parcel.readParcelable(ResultPayload.class.getClassLoader());
        this.stringExtras = parcel.readHashMap(HashMap.class.getClassLoader());
        this.intentExtras = parcel.readHashMap(HashMap.class.getClassLoader());
        this.integerExtras = parcel.readHashMap(HashMap.class.getClassLoader());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            this.title = parcel.readString();
            this.summary = parcel.readString();
        }
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.intent, i);
        parcel.writeMap(this.stringExtras);
        parcel.writeMap(this.intentExtras);
        parcel.writeMap(this.integerExtras);
        // Title and summary are written only at API level R or later, the same check the
        // constructor uses, so reads stay in step with writes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            parcel.writeString(this.title);
            parcel.writeString(this.summary);
        }
    }
}
