/*
 * Carries one upload part's signing data through Android Parcels: its part number, a list of
 * resource URLs and a nested HeadersEntity. The nested headers are written inline by calling
 * HeadersEntity.writeToParcel. They are read back by calling HeadersEntity.CREATOR on the same
 * parcel.
 */
package org.calnelor.ui.cloud.model

import android.os.Parcel
import android.os.Parcelable

/**
 * @param part_number 该分片对应的分块编号
 * @param resource_url 加速域名
 * @param headers 签名请求的HEADER信息{Authorization、Date}
 * */
data class HeaderSignListEntity(
    val part_number: String,
    val resource_url: List<String>,
    val headers: HeadersEntity
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(part_number)
        dest.writeStringList(resource_url)
        // Keep this write last, because createFromParcel reads the headers with the nested CREATOR
        // only after the part number and the string list.
        headers.writeToParcel(dest, flags)
    }

    companion object CREATOR : Parcelable.Creator<HeaderSignListEntity> {
        override fun createFromParcel(parcel: Parcel): HeaderSignListEntity {
            return HeaderSignListEntity(
                parcel.readString()!!,
                parcel.createStringArrayList()!!,
                HeadersEntity.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<HeaderSignListEntity?> {
            return arrayOfNulls(size)
        }
    }
}
