/*
 * Wraps one access token so Android components can pass it as a Parcelable. The parcel holds only
 * that string: writeToParcel writes it and CREATOR reads it back.
 */
package org.calnelor.ui.cloud.model

import android.os.Parcel
import android.os.Parcelable

data class AccessTokenEntity(
    val access_token: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(access_token)
    }

    companion object CREATOR : Parcelable.Creator<AccessTokenEntity> {
        override fun createFromParcel(parcel: Parcel): AccessTokenEntity {
            return AccessTokenEntity(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<AccessTokenEntity?> {
            return arrayOfNulls(size)
        }
    }
}
