/*
 * Carries two flags and a titled URL between Android components as a Parcelable. writeToParcel
 * writes the fields in declaration order, and CREATOR reads them in the same order, so the two
 * must change together.
 */
package org.calnelor.ui.cloud.model

import android.os.Parcel
import android.os.Parcelable

data class CheckDocEntity(
    val is_chat_file: Boolean,
    val is_docs: Boolean,
    val url_title: String,
    val url: String
):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each boolean is stored as an int, 1 for true and 0 for false, and any nonzero int reads
        // back as true.
        parcel.writeInt(if (is_chat_file) 1 else 0)
        parcel.writeInt(if (is_docs) 1 else 0)
        parcel.writeString(url_title)
        parcel.writeString(url)
    }

    companion object CREATOR : Parcelable.Creator<CheckDocEntity> {
        override fun createFromParcel(parcel: Parcel): CheckDocEntity {
            return CheckDocEntity(
                parcel.readInt() != 0,  // Boolean
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CheckDocEntity?> {
            return arrayOfNulls(size)
        }
    }
}
