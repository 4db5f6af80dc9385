/*
 * Holds the download details for one file: name, type, download type, part size, URL expiry and an
 * optional URL list. It passes between components as a Parcelable. The parcel stores no field
 * names, so writeToParcel and CREATOR must keep the same field order.
 */
package org.calnelor.ui.cloud.model

import android.os.Parcel
import android.os.Parcelable

data class DownUrlInfoEntity(
    val name: String,    // 文件名
    val type: String,
    val download_type: String,
    val part_size:Int, // 分块大小
    val url_expiration: Int, // 失效时间
    val urls: List<String>?,
):Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(type)
        dest.writeString(download_type)
        dest.writeInt(part_size)
        dest.writeInt(url_expiration)
        // A null urls list is written with a length of -1, and createStringArrayList turns that
        // back into null, so null and an empty list stay distinct.
        dest.writeStringList(urls)
    }

    companion object CREATOR : Parcelable.Creator<DownUrlInfoEntity> {
        override fun createFromParcel(parcel: Parcel): DownUrlInfoEntity {
            return DownUrlInfoEntity(
                name = parcel.readString()!!,
                type = parcel.readString()!!,
                download_type = parcel.readString()!!,
                part_size = parcel.readInt(),
                url_expiration = parcel.readInt(),
                urls = parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<DownUrlInfoEntity?> {
            return arrayOfNulls(size)
        }
    }
}
