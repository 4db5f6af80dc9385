/*
 * Describes downloadable items as a tree. Each node has a URL, type, name and file count, plus
 * child nodes of the same type. The tree is parceled depth-first: each node's fields, then its
 * child count, then each child's full subtree. CREATOR rebuilds the tree with the same recursion.
 */
package org.calnelor.ui.cloud.model

import android.os.Parcel
import android.os.Parcelable

data class DownUrlEntity(
    val url: String,
    val type: String,
    val name: String,
    val file_count: Int,
    val children: List<DownUrlEntity>,
):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(type)
        dest.writeString(name)
        dest.writeInt(file_count)
        // For example, a node with two leaf children writes its four fields, then 2, then the
        // first child's fields and 0, then the second child's fields and 0.
        dest.writeInt(children.size)
        children.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<DownUrlEntity> {
        override fun createFromParcel(parcel: Parcel): DownUrlEntity {
            val url = parcel.readString()!!
            val type = parcel.readString()!!
            val name = parcel.readString()!!
            val fileCount = parcel.readInt()
            val childrenSize = parcel.readInt()
            val children = mutableListOf<DownUrlEntity>()
            repeat(childrenSize) {
                children.add(DownUrlEntity.createFromParcel(parcel))
            }
            return DownUrlEntity(url, type, name, fileCount, children)
        }

        override fun newArray(size: Int): Array<DownUrlEntity?> {
            return arrayOfNulls(size)
        }
    }
}
