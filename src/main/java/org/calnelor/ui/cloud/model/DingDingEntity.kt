/*
 * Holds an upload key, a list of header sign entries and a minimum part size, passed between
 * components as a Parcelable. The list is stored as a count followed by each entry's own parcel
 * data. Reading therefore relies on HeaderSignListEntity writing and reading a matching layout.
 */
package org.calnelor.ui.cloud.model

import android.os.Parcel
import android.os.Parcelable

data class DingDingEntity(
    val upload_key: String,
    val header_sign_list: List<HeaderSignListEntity>,
    val min_part_size: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(upload_key)
        // The count comes first so createFromParcel knows how many entries to read. An empty list
        // writes only 0, and the repeat loop then reads nothing.
        dest.writeInt(header_sign_list.size)
        header_sign_list.forEach { it.writeToParcel(dest, flags) }
        // min_part_size is read only after every list entry has been read, so it must stay after
        // the list.
        dest.writeInt(min_part_size)
    }

    companion object CREATOR : Parcelable.Creator<DingDingEntity> {
        override fun createFromParcel(parcel: Parcel): DingDingEntity {
            val uploadKey = parcel.readString()!!
            val signListSize = parcel.readInt()
            val headerSignList = mutableListOf<HeaderSignListEntity>()
            repeat(signListSize) {
                headerSignList.add(HeaderSignListEntity.createFromParcel(parcel))
            }
            val minPartSize = parcel.readInt()
            return DingDingEntity(uploadKey, headerSignList, minPartSize)
        }

        override fun newArray(size: Int): Array<DingDingEntity?> {
            return arrayOfNulls(size)
        }
    }
}
