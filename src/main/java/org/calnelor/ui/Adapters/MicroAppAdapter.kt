/*
 * Shows a grid of micro-app cells whose square size is worked out in pixels, turned into whole dp,
 * and reused as both the cell size and the image filter string. setNewData swaps the list and
 * redraws everything. A full bind loads each app's photo over a fresh placeholder, while a bind
 * carrying payload 11111 reloads the image with location variant 0. Cell taps come back through
 * itemClick to the listener.
 */
package org.calnelor.ui.Adapters

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import org.calnelor.messenger.AndroidUtilities
import org.calnelor.messenger.FileLog
import org.calnelor.messenger.ImageLocation
import org.calnelor.ui.Cells.MicroAppsCell
import org.calnelor.ui.Components.AvatarDrawable
import org.calnelor.ui.Components.RecyclerListView
import org.calnelor.yknet.TLMicroApp

class MicroAppAdapter constructor(private val context: Context, private val listener: ItemClickListener) :
    RecyclerView.Adapter<RecyclerListView.Holder>(), MicroAppsCell.MicroAppsDelegate {
    private var width = 56
    private var widthDP = 56
    private var avatarDrawable: AvatarDrawable? = null
    private var mList: List<TLMicroApp.MicroApp> = ArrayList()
    private var imageFilter = "56_56"

    init {
        // Example: a 1080 px wide screen at density 3 gives (1080 − 543) / 4 = 134 px, then 134 /
        // 3 = 44 dp, so the filter is "44_44".
        width = (AndroidUtilities.getRealScreenSize().x - AndroidUtilities.dp(181f)) / 4;
        widthDP = (width / AndroidUtilities.density).toInt()
        imageFilter = "${widthDP}_${widthDP}"
    }

    /**
     * Only cells created after this call get the new size, because onCreateViewHolder reads
     * widthDP. Cells that already exist keep their size, though their next bind uses the new
     * filter.
     */
    fun makeItemWidth(w: Int) {
        width = (w - AndroidUtilities.dp(70f)) / 4;
        widthDP = (width / AndroidUtilities.density).toInt()
        imageFilter = "${widthDP}_${widthDP}"
    }

    fun setNewData(list: List<TLMicroApp.MicroApp>) {
        this.mList = list
        FileLog.d("MicroApps setNewData mList size:${this.mList.size}")
        notifyDataSetChanged()
    }

    interface ItemClickListener {
        fun onClick(app: TLMicroApp.MicroApp)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerListView.Holder {
        // The computed dp value is passed twice, so every cell is square.
        val view = MicroAppsCell(context, widthDP, widthDP, 0)
        return RecyclerListView.Holder(view)
    }

    override fun onBindViewHolder(holder: RecyclerListView.Holder, position: Int) {
        val app = mList.get(position)
        val photo = app.photo

        val microAppsCell = holder.itemView as MicroAppsCell
        // A new drawable is made on every bind. The field keeps only the most recent one, and the
        // payload bind reuses it for whatever cell it refreshes.
        avatarDrawable = AvatarDrawable().apply {
            setInfo(5, null, null)
        }
        // If the photo is neither of these two types, setImage is not called on this bind.
        if (photo is TLMicroApp.AppPhotoEmpty) {
            microAppsCell.setImage(null as ImageLocation?, avatarDrawable, imageFilter)
        } else if (photo is TLMicroApp.AppPhoto) {
            microAppsCell.setImage(
                ImageLocation.getForMicroApp(app, 1),
                avatarDrawable,
                imageFilter
            )
        }

        microAppsCell.setName(app)
        microAppsCell.setMicroAppsDelegate(this)
    }

    /**
     * Handles the payload that MicroTagAppAdapter.didCommons posts. The bounds check stops
     * mList.get from throwing when the list shrank before this bind ran.
     */
    override fun onBindViewHolder(holder: RecyclerListView.Holder, position: Int, payloads: MutableList<Any?>) {
        if (payloads.contains(11111)) {
            if (position >= itemCount) {
                return
            }
            val microAppsCell = holder.itemView as MicroAppsCell
            val foundLocation = ImageLocation.getForMicroApp(mList.get(position), 0)
            microAppsCell.setImage(foundLocation, avatarDrawable, imageFilter)
        }
        // The default super implementation runs the two-argument bind as well, so the cell is then
        // fully rebound with location variant 1.
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * A null app from the cell is dropped, so the listener is never called with null.
     */
    override fun itemClick(microApp: TLMicroApp.MicroApp?) {
        microApp?.let { listener.onClick(it) }
    }
}
