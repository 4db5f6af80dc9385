/*
 * Wraps one nullable string so that RobotInfo can write it to a Parcel and read it back, with the
 * companion itself serving as the CREATOR that RobotInfo calls after its presence marker.
 */
package org.calnelor.ui.robot

import android.os.Parcel
import android.os.Parcelable

data class RobotPrivacy(var secret: String? = null) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(secret)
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
