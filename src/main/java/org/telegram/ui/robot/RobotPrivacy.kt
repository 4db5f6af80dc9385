/*
 * Holds one optional secret string and makes it Parcelable. writeToParcel writes only that string
 * and createFromParcel reads it back, so a null secret comes back as null.
 */
package org.telegram.ui.robot

import android.os.Parcel
import android.os.Parcelable

data class RobotPrivacy(var secret: String? = null): Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(secret)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RobotPrivacy> {
        override fun createFromParcel(parcel: Parcel): RobotPrivacy {
            return RobotPrivacy(parcel.readString())
        }

        override fun newArray(size: Int): Array<RobotPrivacy?> {
            return arrayOfNulls(size)
        }
    }
}
