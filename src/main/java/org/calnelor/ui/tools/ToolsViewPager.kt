/*
 * Builds the tools tab: a top bar with a centred title and a scan button at the end, above a
 * vertical list fed by a MicroTagAppAdapter. The list data comes from the ToolsController
 * singleton. loadData registers for allMicroAppsLoaded, shows the apps already held and asks for a
 * reload, and each later notification pushes the fresh list into the adapter. onDetachedFromWindow
 * drops the observer, so loadData has to run again after the view is reattached for updates to
 * keep arriving. Taps arrive through onClick, which records the use, refreshes the list and opens
 * the app's url.
 */
package org.calnelor.ui.tools

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calnelor.aim.R

import org.calnelor.messenger.AndroidUtilities
import org.calnelor.messenger.FileLog
import org.calnelor.messenger.LocaleController
import org.calnelor.messenger.NotificationCenter
import org.calnelor.messenger.UserConfig
import org.calnelor.messenger.databinding.TabViewpageToolsBinding
import org.calnelor.ui.ActionBar.BaseFragment
import org.calnelor.ui.ActionBar.SimpleTextView
import org.calnelor.ui.ActionBar.Theme
import org.calnelor.ui.Adapters.MicroAppAdapter
import org.calnelor.ui.Adapters.MicroTagAppAdapter
import org.calnelor.ui.Components.LayoutHelper
import org.calnelor.ui.message.DialogsActivity
import org.calnelor.yknet.TLMicroApp

/**
 * Tools tab page that shows micro apps by tag, each tag a four-column grid, the common ones
 * first. It watches allMicroAppsLoaded to refresh the list once the remote list arrives.
 */
class ToolsViewPager(context: Context, private val baseFragment: BaseFragment):
    LinearLayout(context), NotificationCenter.NotificationCenterDelegate, MicroAppAdapter.ItemClickListener{

    /**
     * Created on first use in intiView, with this view passed as its click listener, so taps land
     * in onClick.
     */
    private val microAppAdapter: MicroTagAppAdapter by lazy {
        MicroTagAppAdapter(context,this)
    }
    /**
     * First access inflates the layout and attaches it to this LinearLayout. That first access
     * happens inside intiView during init, before any other method can touch the binding.
     */
    private val binding: TabViewpageToolsBinding by lazy {
        TabViewpageToolsBinding.inflate(LayoutInflater.from(context), this, true)
    }

    init {
        intiView()
    }

    private fun intiView() {
        val titleTextView = SimpleTextView(context)
        titleTextView.setGravity(Gravity.CENTER)
        // 20 on tablets, 18 otherwise.
        titleTextView.setTextSize(if (AndroidUtilities.isTablet()) 20 else 18)
        titleTextView.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"))
        titleTextView.setTextColor(Theme.getColor(Theme.key_actionBarDefaultTitle))
        titleTextView.setText(LocaleController.getString("tabTools", R.string.tabTools))
        binding.layoutTop.addView(
            titleTextView,
            LayoutHelper.createFrame(
                LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT,
                Gravity.CENTER
            )
        )
        // the main screen's scan: a picture picked in the system picker, its QR code read
        val scanTextView = TextView(context)
        scanTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        scanTextView.setTextColor(Theme.getColor(Theme.key_actionBarDefaultTitle))
        scanTextView.setText(LocaleController.getString("ScanQRCode", R.string.ScanQRCode))
        scanTextView.setPadding(AndroidUtilities.dp(16f), AndroidUtilities.dp(8f), AndroidUtilities.dp(16f), AndroidUtilities.dp(8f))
        scanTextView.setOnClickListener {
            // Only a DialogsActivity host can open the scan; under any other fragment the tap does
            // nothing.
            if (baseFragment is DialogsActivity) {
                baseFragment.openScanGallery()
            }
        }
        binding.layoutTop.addView(
            scanTextView,
            LayoutHelper.createFrame(
                LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT,
                Gravity.END or Gravity.CENTER_VERTICAL
            )
        )
        binding.recyclerView.adapter= microAppAdapter
        binding.recyclerView.layoutManager=LinearLayoutManager(context,RecyclerView.VERTICAL,false)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        FileLog.d("MicroApps onDetachedFromWindow ")
        NotificationCenter.getInstance(UserConfig.selectedAccount)
            .removeObserver(this, NotificationCenter.allMicroAppsLoaded)
    }
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if(id== NotificationCenter.allMicroAppsLoaded){
            FileLog.d("MicroApps response success:allMicroAppsLoaded ${ToolsController.getInstance().allMicroApps.size}")
            if (null==microAppAdapter) return
            // The list is read inside the posted block, so the adapter gets whatever
            // ToolsController holds when the block runs on the UI thread, not what it held at
            // notification time.
            AndroidUtilities.runOnUIThread {
                val allMicroApps =ToolsController.getInstance().allMicroApps
                microAppAdapter.setNewData(allMicroApps)
            }
        }
    }

    /**
     * The observer is registered before the remote load starts, so a quick response is not missed.
     * The apps already held are shown first and then replaced when the notification fires.
     */
    fun loadData() {
        NotificationCenter.getInstance(UserConfig.selectedAccount)
            .addObserver(this, NotificationCenter.allMicroAppsLoaded)

        //reflush response
        val allMicroApps =ToolsController.getInstance().allMicroApps
        microAppAdapter.setNewData(allMicroApps)
        //loadAllMicroApps
        ToolsController.getInstance().loadAllMicroApps()
    }


    override fun onClick(app: TLMicroApp.MicroApp) {
        // The tap counts towards the common apps, which lead the list.
        app.time = System.currentTimeMillis()
        ToolsController.getInstance().updateCommon(app)
        // Refreshed right after updateCommon so the new order is in place before the web view
        // opens.
        microAppAdapter.setNewData(ToolsController.getInstance().allMicroApps)
        // The web view opens only under a DialogsActivity host, with the app's name and url.
        if(baseFragment is DialogsActivity){
            (baseFragment as DialogsActivity).intentToWebView(app.app_name,app.url)
        }
    }
    fun updateBarLayout(h:Int){
        // The bar height is the status bar height plus h; a status bar of 72 with h of 56 gives
        // 128.
        binding.layoutTop.layoutParams.height=AndroidUtilities.statusBarHeight+h
        //minus status bar max height
        val layoutMargin =  binding.vSpace.layoutParams
        // A view without layout params stops here with a NullPointerException instead of a failed
        // cast.
        if (layoutMargin == null) {
            throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.MarginLayoutParams")
        }
        val layoutParams: MarginLayoutParams = layoutMargin as MarginLayoutParams
        // The top margin pulls the space up by the status bar height less 25; a status bar of 72
        // gives a margin of -47.
        layoutParams.setMargins(0, -AndroidUtilities.statusBarHeight+25, 0,0 )
    }

}
