/*
 * A RobotInfo with no data of its own, written to a Parcel as the single int 1, which
 * createFromParcel reads and discards before returning a fresh instance.
 */
package org.telegram.ui.robot

import android.os.Parcel
import android.os.Parcelable

class RobotEmpty : RobotInfo() {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    class Creator : Parcelable.Creator<RobotEmpty> {
        override fun createFromParcel(parcel: Parcel): RobotEmpty {
            parcel.readInt()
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
