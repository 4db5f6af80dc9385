/*
 * Wraps a String-to-Object HashMap so it can be passed in a Parcel, by writing the whole map as
 * one Serializable and reading it back as a HashMap. Because of this, every value in it must be
 * Serializable for writeSerializable to succeed.
 */
package org.calnelor.ui.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class ParcelableMap implements Parcelable {
    private HashMap<String, Object> map;

    public ParcelableMap(HashMap<String, Object> map) {
        this.map = map;
    }

    protected ParcelableMap(Parcel in) {
        // The raw cast restores the map that writeToParcel wrote as a single Serializable.
        map = (HashMap)in.readSerializable();
    }

    public static final Creator<ParcelableMap> CREATOR = new Creator<ParcelableMap>() {
        @Override
        public ParcelableMap createFromParcel(Parcel in) {
            return new ParcelableMap(in);
        }

        @Override
        public ParcelableMap[] newArray(int size) {
            return new ParcelableMap[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(map);
    }

    public HashMap<String, Object> getMap() {
        return map;
    }
}
