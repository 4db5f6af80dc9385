/*
 * Holds the Authorization and Date values for a signed request and parcels them as two strings, in
 * that order.
 */
package org.calnelor.ui.cloud.model

import android.os.Parcel
import android.os.Parcelable

data class HeadersEntity(val Authorization: String, val Date: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.Authorization)
        dest.writeString(this.Date)
    }

    companion object CREATOR : Parcelable.Creator<HeadersEntity> {
        /**
         * HeaderSignListEntity also calls this to read nested headers from the middle of its own
         * parcel, so it must read exactly the two strings that writeToParcel wrote.
         */
        override fun createFromParcel(parcel: Parcel): HeadersEntity {
            return HeadersEntity(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<HeadersEntity?> {
            return arrayOfNulls(size)
        }
    }
}
