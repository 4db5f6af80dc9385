/*
 * Describes one bot as Gson reads it from JSON, where the SerializedName keys map snake_case
 * fields, and lets it travel between Android components as a Parcelable. writeToParcel and
 * createFromParcel must handle the fields in exactly the same order. The nullable privacy field is
 * preceded by an int flag.
 */
package org.telegram.ui.robot

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class RobotInfo(
    @SerializedName("bot_id") var botId: Int = 0,
    @SerializedName("chat_id") var chatId: Long = 0,
    @SerializedName("bot_name") var botName: String? = null,
    @SerializedName("bot_type") var botType: Int = 2,
    var token: String? = null,
    var description: String? = null,
    var privacy: RobotPrivacy? = null,
    var status: Int = 0,
    var creator: Long = 0,
    @SerializedName("creator_name") var createName: String? = null,
    @SerializedName("head_img") var headImg: String? = null,
    @SerializedName("webhook_url") var webhookUrl: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the constructor argument order read back in createFromParcel;
     * swapping any two writes would give fields the wrong values.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(botId)
        out.writeLong(chatId)
        out.writeString(botName)
        out.writeInt(botType)
        out.writeString(token)
        out.writeString(description)
        // A 0 flag means no privacy object follows; a 1 flag means RobotPrivacy's own fields come
        // next, and createFromParcel reads this flag before deciding.
        if (privacy == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            privacy!!.writeToParcel(out, flags)
        }
        out.writeInt(status)
        out.writeLong(creator)
        out.writeString(createName)
        out.writeString(headImg)
        out.writeString(webhookUrl)

    }

    companion object CREATOR : Parcelable.Creator<RobotInfo> {
        override fun createFromParcel(source: Parcel): RobotInfo {
            return RobotInfo(
                source.readInt(),
                source.readLong(),
                source.readString(),
                source.readInt(),
                source.readString(),
                source.readString(),
                if (source.readInt() == 0) null else RobotPrivacy.CREATOR.createFromParcel(source),
                source.readInt(),
                source.readLong(),
                source.readString(),
                source.readString(),
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<RobotInfo?> {
            return arrayOfNulls(size)
        }
    }
}
