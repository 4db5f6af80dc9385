/*
 * Displays micro-app tiles in a RecyclerView, where each app's appPosition value is used as its
 * view type. Type 0 is a fixed cloud disk tile that opens a web view when tapped. Every other type
 * binds a MicroAppsCell with the app's photo, or a placeholder avatar if there is no photo. The
 * adapter is each cell's delegate, so taps in a cell come back to itemClick and go on to the
 * ItemClickListener. didUploadPhoto asks for a partial rebind with payload 11111, which reloads
 * only the image.
 */
package org.telegram.ui.Adapters

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calnelor.aim.R

import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.FileLog
import org.telegram.messenger.ImageLocation
import org.telegram.tgnet.TLMicroApp
import org.telegram.ui.Cells.MicroAppsCell
import org.telegram.ui.Components.AvatarDrawable
import org.telegram.ui.Components.RecyclerListView
import org.telegram.ui.webview.WebURLUtils
import org.telegram.ui.webview.WebViewActivity
import org.telegram.utils.ClickUtil

class MicroAppAdapter(private val context: Context, private val listener: ItemClickListener) :
    RecyclerView.Adapter<RecyclerListView.Holder>(), MicroAppsCell.MicroAppsDelegate {
    /**
     * Replaced as a whole by setNewData; getItemViewType, binding and the payload rebind all index
     * it directly.
     */
    private var mList: List<TLMicroApp.MicroApp> = ArrayList()
    /**
     * Tile size in pixels: a quarter of the width left after 134dp is reserved, using integer
     * division. For example, on a 1080px screen at density 3 this is (1080 - 402) / 4 = 169px,
     * which gives widthDP 56 and filter "56_56".
     */
    private var width = 48
    private var widthDP = 48
    private var imageFilter = "48_48"
    /**
     * A single shared field that is overwritten on each full bind; the payload rebind reuses
     * whichever drawable was created last.
     */
    private var avatarDrawable: AvatarDrawable? = null


    init {
        width = (AndroidUtilities.getRealScreenSize().x - AndroidUtilities.dp(134f)) / 4
        widthDP = (width / AndroidUtilities.density).toInt()
        imageFilter = "${widthDP}_$widthDP"
    }

    /**
     * Does not notify the adapter. Cells already created keep the widthDP that was passed to their
     * constructor, so only new cells and later binds see the new size.
     */
    fun makeItemWidth(parentWidth: Int) {
        width = (parentWidth - AndroidUtilities.dp(134f)) / 4
        widthDP = (width / AndroidUtilities.density).toInt()
        imageFilter = "${widthDP}_$widthDP"
    }

    /**
     * Keeps the caller's list by reference and redraws every item.
     */
    fun setNewData(list: List<TLMicroApp.MicroApp>) {
        mList = list
        FileLog.d("MicroApps setNewData mList size:" + mList.size)
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerListView.Holder {
        var holder: RecyclerListView.Holder
        // Types 1, 2 and 3 build the cell with a last argument of 20, and all other non-zero types
        // use 0.
        holder = if (viewType == 0) RecyclerListView.Holder(
            LayoutInflater.from(context).inflate(R.layout.item_micro_app, null)
        ) else if (viewType == 1 || viewType == 2 || viewType == 3) RecyclerListView.Holder(
            MicroAppsCell(context, widthDP, widthDP, 20)
        ) else RecyclerListView.Holder(
            MicroAppsCell(context, widthDP, widthDP, 0)
        )
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerListView.Holder, position: Int) {
        if (position >= itemCount) {
            return
        }
        // The cloud disk tile has no data of its own, but it still takes up a slot in mList.
        if (getItemViewType(position) == 0) {
            // 云盘layoutParams
            val layoutParams = holder.itemView.findViewById<ImageView>(org.telegram.messenger.R.id.ivCover).layoutParams
            // Makes the cover a square of width pixels so it matches the other tiles.
            layoutParams.width = width
            layoutParams.height = width
            holder.itemView.findViewById<ImageView>(org.telegram.messenger.R.id.ivCover)
                .layoutParams = layoutParams
            holder.itemView.findViewById<ImageView>(org.telegram.messenger.R.id.ivCover).setImageResource(R.mipmap.icon_cloud_disk)
            holder.itemView.findViewById<TextView>(org.telegram.messenger.R.id.tvName).setText(R.string.tool_cloudDisk)
            holder.itemView.findViewById<TextView>(org.telegram.messenger.R.id.tvName).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
            holder.itemView.setOnClickListener { v: View ->
                if (ClickUtil.isFastClick(v)) {
                    return@setOnClickListener
                }

                // The title is set before open is called.
                WebViewActivity.setWebTitle(context.getResources().getString(R.string.tool_cloudDisk))
                val url: String = WebURLUtils.getCloudDiskUrl()
                WebViewActivity.open(context, url, 2)
            }
        } else {
            val app = mList[position]
            val photo = app.photo
            // This cast holds because onCreateViewHolder creates a MicroAppsCell for every
            // non-zero type.
            val cell = holder.itemView as MicroAppsCell
            avatarDrawable = AvatarDrawable()
            avatarDrawable?.setInfo(5, null, null)
            // If the photo is neither type, setImage is not called, so a recycled cell keeps its
            // previous image.
            if (photo is TLMicroApp.AppPhotoEmpty) {
                cell.setImage(null, avatarDrawable, imageFilter)
            } else if (photo is TLMicroApp.AppPhoto) {
                val imageLocation = ImageLocation.getForMicroApp(app, 1)
                cell.setImage(imageLocation, avatarDrawable, imageFilter)
            }
            cell.setName(app)
            // Without this, taps in the cell would never reach itemClick.
            cell.setMicroAppsDelegate(this)
        }
    }

    override fun onBindViewHolder(holder: RecyclerListView.Holder, position: Int, payloads: List<Any>) {
        // Only a payload of 11111 reloads the image, and it uses getForMicroApp with 0 instead of
        // the 1 used by the full bind.
        if (payloads.contains(11111)) {
            if (position >= itemCount) {
                return
            }
            val cell = holder.itemView as MicroAppsCell
            val imageLocation = ImageLocation.getForMicroApp(mList[position], 0)
            cell.setImage(imageLocation, avatarDrawable, imageFilter)
        }
        // RecyclerView's default implementation then runs the two-argument bind for any payload
        // list.
        super.onBindViewHolder(holder, position, payloads)
    }


    override fun getItemViewType(position: Int): Int {
        // appPosition serves as the view type, and 0 selects the cloud disk tile.
        return mList[position].appPosition
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun itemClick(app: TLMicroApp.MicroApp?) {
        // A null app is ignored; otherwise its name and URL are passed to the listener.
        app?.let {
            listener.onClick(it.app_name, it.url)
        }
    }

    fun didUploadPhoto(position: Int) {
        // The position must be an index into the current mList.
        notifyItemChanged(position, 11111)
    }


    interface ItemClickListener {
        fun onClick(title: String?, url: String?)
    }
}
