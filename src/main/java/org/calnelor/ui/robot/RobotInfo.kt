/*
 * Carries one bot's fields, with Gson names mapping the snake_case JSON keys, and flattens them
 * into an Android Parcel so instances can travel in Intents or Bundles. A Parcel has no field
 * names, so writeToParcel and createFromParcel must visit the same fields in the same order with
 * the same types. The nested privacy object is preceded by an int marker that tells the reader
 * whether it follows.
 */
package org.calnelor.ui.robot

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Being open, it is subclassed by RobotEmpty, which the list screen appends as a placeholder entry
 * after the real bots.
 */
open class RobotInfo(
        @SerializedName("bot_id")
        var botId: Int = 0,
        @SerializedName("chat_id")
        var chatId: Long = 0,
        @SerializedName("bot_name")
        var botName: String? = null,
        @SerializedName("bot_type")
        var botType: Int = 2,
        var token: String? = null,
        var description: String? = null,
        var privacy: RobotPrivacy? = null,
        var status: Int = 0,
        var creator: Long = 0,
        @SerializedName("creator_name")
        var createName: String? = null,
        @SerializedName("head_img")
        var headImg: String? = null,
        @SerializedName("webhook_url")
        var webhookUrl: String? = null
) : Parcelable {
        override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(botId)
                dest.writeLong(chatId)
                dest.writeString(botName)
                dest.writeInt(botType)
                dest.writeString(token)
                dest.writeString(description)
                // Writes 0 when privacy is missing, or 1 followed by its own fields; a null
                // privacy costs one int and reads back as null.
                if (privacy == null) {
                        dest.writeInt(0)
                } else {
                        dest.writeInt(1)
                        privacy!!.writeToParcel(dest, flags)
                }
                // The remaining fields resume the constructor order; moving a write here without
                // moving its matching read shifts every later value.
                dest.writeInt(status)
                dest.writeLong(creator)
                dest.writeString(createName)
                dest.writeString(headImg)
                dest.writeString(webhookUrl)
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<RobotInfo> = object : Parcelable.Creator<RobotInfo> {
                        override fun createFromParcel(parcel: Parcel): RobotInfo {
                                // Reads arguments positionally, mirroring writeToParcel; the
                                // privacy argument consumes the marker int and, when it is not 0,
                                // passes the same parcel on to RobotPrivacy.CREATOR.
                                return RobotInfo(
                                        parcel.readInt(),
                                        parcel.readLong(),
                                        parcel.readString(),
                                        parcel.readInt(),
                                        parcel.readString(),
                                        parcel.readString(),
                                        if (parcel.readInt() == 0) null else RobotPrivacy.CREATOR.createFromParcel(parcel),
                                        parcel.readInt(),
                                        parcel.readLong(),
                                        parcel.readString(),
                                        parcel.readString(),
                                        parcel.readString()
                                )
                        }

                        override fun newArray(size: Int): Array<RobotInfo?> {
                                return arrayOfNulls(size)
                        }
                }
        }
}
