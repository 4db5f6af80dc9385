/*
 * A RobotInfo subtype with no fields of its own that survives parceling as a single marker int.
 */
package org.calnelor.ui.robot

import android.os.Parcel
import android.os.Parcelable

class RobotEmpty : RobotInfo() {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    class Creator : Parcelable.Creator<RobotEmpty> {
        override fun createFromParcel(source: Parcel): RobotEmpty {
            // Consumes the marker int written by writeToParcel so the parcel position stays
            // aligned.
            source.readInt()
            return RobotEmpty()
        }

        override fun newArray(size: Int): Array<RobotEmpty?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RobotEmpty> = Creator()
    }
}
