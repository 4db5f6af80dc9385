package org.telegram.ui.tools

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calnelor.aim.R

import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.FileLog
import org.telegram.messenger.LocaleController
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.UserConfig
import org.telegram.messenger.databinding.TabViewpageToolsBinding
import org.telegram.ui.ActionBar.BaseFragment
import org.telegram.ui.ActionBar.SimpleTextView
import org.telegram.ui.ActionBar.Theme
import org.telegram.ui.Adapters.MicroAppAdapter
import org.telegram.ui.Components.LayoutHelper
import org.telegram.ui.message.DialogsActivity

/**
 * Tools tab page that shows micro apps in a four-column grid. It watches allMicroAppsLoaded to
 * refresh the grid once the remote list arrives.
 */
class ToolsViewPager(context: Context, private val baseFragment: BaseFragment):
    LinearLayout(context), NotificationCenter.NotificationCenterDelegate, MicroAppAdapter.ItemClickListener{

    private val microAppAdapter: MicroAppAdapter by lazy {
        MicroAppAdapter(context,this)
    }
    private val binding: TabViewpageToolsBinding by lazy {
        TabViewpageToolsBinding.inflate(LayoutInflater.from(context), this, true)
    }

    init {
        intiView()
    }

    private fun intiView() {
        val titleTextView = SimpleTextView(context)
        titleTextView.setGravity(Gravity.CENTER)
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
        binding.recyclerView.adapter= microAppAdapter
        val gm=GridLayoutManager(context,4,RecyclerView.VERTICAL,false)
        binding.recyclerView.layoutManager=gm
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        FileLog.d("MicroApps onDetachedFromWindow ")
        // The observer is added in loadData and removed here, so loadData has to be called again
        // after the view is re-attached.
        NotificationCenter.getInstance(UserConfig.selectedAccount)
            .removeObserver(this, NotificationCenter.allMicroAppsLoaded)
    }
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if(id== NotificationCenter.allMicroAppsLoaded){
            FileLog.d("MicroApps response success:allMicroAppsLoaded ${ToolsController.getInstance().allMicroApps.size}")
            if (null==microAppAdapter) return
            // Notifications may arrive off the main thread, and the adapter must only be updated
            // on the UI thread.
            AndroidUtilities.runOnUIThread {
                val allMicroApps =ToolsController.getInstance().allMicroApps
                microAppAdapter.setNewData(allMicroApps)
            }
        }
    }

    /**
     * The observer is registered before the remote load starts, so a quick response is not missed.
     * Local apps are shown first and then replaced when the notification fires.
     */
    fun loadData() {
        NotificationCenter.getInstance(UserConfig.selectedAccount)
            .addObserver(this, NotificationCenter.allMicroAppsLoaded)

        //init set 本地
        ToolsController.getInstance().initLocalMicroApps()
        //reflush response
        val allMicroApps =ToolsController.getInstance().allMicroApps
        microAppAdapter.setNewData(allMicroApps)
        //loadAllMicroApps
        ToolsController.getInstance().loadAllMicroApps()
    }


    override fun onClick(title: String, url: String) {
        if(baseFragment is DialogsActivity){
            (baseFragment as DialogsActivity).intentToWebView(title,url)
        }
    }
    fun updateBarLayout(h:Int){
        // The top bar height includes the status bar, for example a 24 px status bar plus h = 56
        // gives 80.
        binding.layoutTop.layoutParams.height=AndroidUtilities.statusBarHeight+h
        //minus status bar max height
        val layoutMargin =  binding.vSpace.layoutParams
        if (layoutMargin == null) {
            throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.MarginLayoutParams")
        }
        val layoutParams: MarginLayoutParams = layoutMargin as MarginLayoutParams
        // The spacer's top margin is the negative status bar height plus 25 px. For example, a 24
        // px status bar gives 1 and a 40 px one gives -15.
        layoutParams.setMargins(0, -AndroidUtilities.statusBarHeight+25, 0,0 )
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Item width is set from the measured width before the children are measured, so the grid
        // cells use the current width.
        microAppAdapter.makeItemWidth(width)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

}
