/*
 * Holds seven strings describing one file (several URLs, identifiers and a name) so that Android
 * can pass it between components as a Parcel. writeToParcel writes the fields in declaration
 * order, and CREATOR reads them back by position in that same order, so both lists must change
 * together.
 */
package org.calnelor.ui.cloud.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property defaults to an empty string and is mutable, so an instance can be created empty
 * and filled in later.
 */
data class FileUrlEntity(
    var down_url: String = "",
    var edit_url: String = "",
    var space_id: String = "",
    var dentry_id: String = "",
    var doc_uuid: String = "",
    var preview_url: String = "",
    var name: String = "",
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The constructor in createFromParcel consumes strings by position, so swapping two writes
        // here silently swaps the two values on the receiving side.
        dest.writeString(this.down_url)
        dest.writeString(this.edit_url)
        dest.writeString(this.space_id)
        dest.writeString(this.dentry_id)
        dest.writeString(this.doc_uuid)
        dest.writeString(this.preview_url)
        dest.writeString(this.name)
    }

    companion object CREATOR : Parcelable.Creator<FileUrlEntity> {
        override fun createFromParcel(parcel: Parcel): FileUrlEntity {
            return FileUrlEntity(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<FileUrlEntity?> {
            return arrayOfNulls(size)
        }
    }
}
