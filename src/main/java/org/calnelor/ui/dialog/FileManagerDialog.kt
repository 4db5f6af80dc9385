/*
 * Shows a bottom-anchored, full-screen dialog that browses folders starting at attachFile.
 * listFiles reads a directory into items, sorts them and refreshes the RecyclerView, while onClick
 * descends into a folder, opens a file or steps back. Each descent pushes a HistoryEntry with the
 * previous folder and title onto history, and a title tap or back row pops it and relists that
 * folder. currentDir is shared by listFiles, the sort and a media broadcast receiver, which
 * relists the current folder when storage changes. The receiver is registered in onCreate and then
 * toggled by onStart and onStop through receiverRegistered.
 */
package org.calnelor.ui.dialog

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.calnelor.aim.R
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import org.calnelor.messenger.AndroidUtilities
import org.calnelor.messenger.ApplicationLoader
import org.calnelor.messenger.BuildVars
import org.calnelor.messenger.FileLog
import org.calnelor.messenger.LocaleController
import org.calnelor.messenger.databinding.DialogFileManangerBinding
import org.calnelor.ui.ActionBar.AlertDialog
import org.calnelor.ui.Components.FillLastLinearLayoutManager
import org.calnelor.ui.tools.utils.ImageUtils

/**
 * The activity is used only to open a chosen file for viewing; attachFile is the starting folder
 * and the fallback listing when no current or history folder is known.
 */
class FileManagerDialog(private val activity: Activity,private val attachFile: File) : AppCompatDialog(activity, R.style.BaseDialogStyle), ListAdapter.OnItemClickListener<ListItem>{
    lateinit var viewBinding: DialogFileManangerBinding

    /**
     * Starts as attachFile's path, grows by "/name" on each descent, and is replaced wholesale by
     * a popped history title.
     */
    private val currentTitle = StringBuilder(attachFile.toString())

    private val items = ArrayList<ListItem>()
    /**
     * Lazy because it reads viewBinding.listView, which exists only after onCreate inflates the
     * binding; initViews is the first access.
     */
    private val layoutManager by lazy { object : FillLastLinearLayoutManager(context, LinearLayoutManager.VERTICAL,
            false, AndroidUtilities.dp(56f), viewBinding.listView) {
        override fun smoothScrollToPosition(
            recyclerView: RecyclerView,
            state: RecyclerView.State,
            position: Int
        ) {
            val linearSmoothScroller = object : LinearSmoothScroller(recyclerView.context) {

                override fun calculateDyToMakeVisible(view: View, snapPreference: Int): Int {
                    val dy = super.calculateDyToMakeVisible(view, snapPreference)
                    // With a top padding of exactly 56dp the result is unchanged; each extra dp of
                    // padding lowers dy by one dp.
                    return dy - (viewBinding.listView.paddingTop - AndroidUtilities.dp(56f))
                }

                override fun calculateTimeForDeceleration(dx: Int): Int {
                    // Doubling the deceleration time makes the final slow-down of every smooth
                    // scroll twice as long.
                    return super.calculateTimeForDeceleration(dx) * 2
                }
            }
            linearSmoothScroller.targetPosition = position
            startSmoothScroll(linearSmoothScroller)
        }
    } }
    private var listAdapter: ListAdapter<ListItem>? = null
    /**
     * Stack of earlier folders; the last element is the one restored by a title tap or back row.
     */
    private val history = ArrayList<HistoryEntry>()
    /**
     * Checked by onCreate, onStart and onStop so the receiver is never registered twice or
     * unregistered while not registered.
     */
    private var receiverRegistered = false
    /**
     * Kept from onCreate so onStart can re-register after onStop; while it is null, onStart does
     * nothing.
     */
    private var receiverFilter: IntentFilter? = null
    /**
     * Set by each successful listing, and also when an unreadable folder sits on unmounted
     * external storage, so the receiver can relist it once media returns.
     */
    private var currentDir: File? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_file_mananger,null,false)
        setContentView(viewBinding.root)
        window?.setGravity(Gravity.BOTTOM)
        val layoutParams = window?.attributes ?: null
        // Width and height of -1 equal MATCH_PARENT, so the bottom-gravity window fills the screen
        // with no vertical offset.
        layoutParams?.apply {
            y = 0
            width = -1
            height = -1
        }
        window?.attributes = layoutParams

        if (!receiverRegistered) {
            receiverRegistered = true
            val filter = IntentFilter()
            filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL)
            filter.addAction(Intent.ACTION_MEDIA_CHECKING)
            filter.addAction(Intent.ACTION_MEDIA_EJECT)
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED)
            filter.addAction(Intent.ACTION_MEDIA_NOFS)
            filter.addAction(Intent.ACTION_MEDIA_REMOVED)
            filter.addAction(Intent.ACTION_MEDIA_SHARED)
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE)
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED)
            // Media broadcasts carry file: URIs, so without this scheme the filter would match
            // none of them.
            filter.addDataScheme("file")
            // Registered on the application context, so onStop must unregister on that same
            // context.
            ApplicationLoader.applicationContext.registerReceiver(receiver, filter)
            receiverFilter = filter
        }

        initViews()
        initClickListener()
    }

    override fun onStart() {
        super.onStart()
        val filter = receiverFilter ?: return
        if (!receiverRegistered) {
            receiverRegistered = true
            ApplicationLoader.applicationContext.registerReceiver(receiver, filter)
        }
    }

    override fun onStop() {
        if (receiverRegistered) {
            receiverRegistered = false
            ApplicationLoader.applicationContext.unregisterReceiver(receiver)
        }
        super.onStop()
    }

    private fun initViews() {
        viewBinding.listView.isVerticalScrollBarEnabled = false
        viewBinding.listView.layoutManager = layoutManager
        viewBinding.listView.clipToPadding = false

        viewBinding.tvDialogTitle.text = currentTitle
        // Items are filled before the adapter exists, so the adapter starts with attachFile's
        // contents; listAdapter is still null here, so this first notify call is skipped.
        listFiles(attachFile)

        listAdapter = ListAdapter(context,items)
        viewBinding.listView.adapter = listAdapter
        listAdapter?.setOnItemClickListener(this)
    }

    private fun initClickListener() {
        viewBinding.llRoot.setOnClickListener {
            onBackPressed()
        }
        // Setting a listener makes clRoot clickable, so taps on it are consumed here instead of
        // reaching an enclosing clickable view.
        viewBinding.clRoot.setOnClickListener {  }
        viewBinding.tvDialogTitle.setOnClickListener {
            // Read before the list changes, so the new listing can be placed at the same offset.
            val top = getTopForScroll()
            // With empty history a title tap closes the dialog; otherwise it restores the last
            // pushed folder and its title.
            if (history.size < 1) {
                onBackPressed()
            } else {
                val he = history.removeAt(history.size - 1)
                val title = he.title
                currentTitle.setLength(0)
                currentTitle.append(title)
                viewBinding.tvDialogTitle.text = currentTitle
                if (he.dir != null) {
                    listFiles(he.dir)
                } else {
                    listFiles(attachFile)
                }
                layoutManager.scrollToPositionWithOffset(0, top)
            }
        }
    }

    /**
     * An empty path is first reseeded with attachFile, then "/title" is appended, so "Download"
     * under "/storage" gives "/storage/Download".
     */
    private fun setPathTitle(title: String) {
        if (TextUtils.isEmpty(currentTitle)) {
            currentTitle.append(attachFile.toString())
        }
        currentTitle.append("/").append(title)
        viewBinding.tvDialogTitle.text = currentTitle
    }

    /**
     * Relists the current folder, or attachFile when there is none, on any registered media event.
     * For an unmount it waits 1000 ms on the list view's handler; other events relist at once.
     * Exceptions are logged and dropped.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val runnable = Runnable {
                try {
                    if (currentDir == null) {
                        listFiles(attachFile)
                    } else {
                        listFiles(currentDir)
                    }
                } catch (e: Exception) {
                    FileLog.e(e)
                }
            }
            if (Intent.ACTION_MEDIA_UNMOUNTED == intent.action) {
                viewBinding.listView.postDelayed(runnable, 1000)
            } else {
                runnable.run()
            }
        }
    }

    /**
     * Returns false for a null file, a folder, an unreadable file (after an error box) or a
     * zero-length file; otherwise it opens the file with the item's extension and returns true.
     */
    private fun onItemClick(item: ListItem): Boolean {
        var file: File? = item.file
        if (file == null || file.isDirectory) {
            return false
        }
        var fFile: File
        val path = file.absolutePath
        fFile = if (!file.canRead()) {
            val message = LocaleController.getString("AccessError", R.string.AccessError)
            showErrorBox(message)
            return false
        } else if (file.length() == 0L) {
            return false
        } else {
            file
        }
        AndroidUtilities.openForView(fFile, fFile.name, item.ext, activity)
        return true
    }

    /**
     * Gives the offset for scrollToPositionWithOffset that keeps position 0 in place: minus the
     * top padding, plus the first child's top when that child is position 0. With 16px padding and
     * item 0 at top 16 this gives 0; once item 0 has scrolled away it gives -16. An empty list
     * gives 0.
     */
    private fun getTopForScroll(): Int {
        val child: View = viewBinding.listView.getChildAt(0)?:return 0
        val holder: RecyclerView.ViewHolder? = viewBinding.listView.findContainingViewHolder(child)
        val top: Int = -viewBinding.listView.paddingTop
        return if (holder != null && holder.adapterPosition == 0) top + child.top else top
    }

    private fun showErrorBox(error: String) {
        AlertDialog.Builder(context)
            .setTitle(LocaleController.getString("AppName", R.string.AppName))
            .setMessage(error)
            .setPositiveButton(LocaleController.getString("OK", R.string.OK), null)
            .show()
    }

    /**
     * Replaces items with dir's contents and returns true, or shows an error and returns false,
     * leaving items and currentDir unchanged. A null dir returns true and changes nothing. onClick
     * relies on this result to undo a history push.
     */
    private fun listFiles(dir: File?): Boolean {
        if (dir == null) {
            return true
        }
        if (!dir.canRead()) {
            var dir_path: String? = dir.absolutePath
            // An unreadable path under external storage while storage is neither MOUNTED nor
            // MOUNTED_READ_ONLY is shown as an empty folder rather than an error.
            if (dir_path?.startsWith(Environment.getExternalStorageDirectory().toString()) == true
                || dir_path?.startsWith("/sdcard") == true
                || dir_path?.startsWith("/mnt/sdcard") == true
            ) {
                val state = Environment.getExternalStorageState()
                if (Environment.MEDIA_MOUNTED != state && Environment.MEDIA_MOUNTED_READ_ONLY != state) {
                    currentDir = dir
                    items.clear()
                    AndroidUtilities.clearDrawableAnimation(viewBinding.listView)
                    listAdapter?.notifyDataSetChanged()
                    return true
                }
            }
            // Paths under the shared Android/data folder get their own message; every other
            // unreadable folder gets the generic access error.
            if (dir_path?.contains("/storage/emulated/0/Android/data")?: false) {
                val message = LocaleController.getString("notCanRead", R.string.notCanRead)
                showErrorBox(message)
            } else {
                val message = LocaleController.getString("AccessError", R.string.AccessError)
                showErrorBox(message)
            }
            return false
        }
        var files: Array<File>?
        try {
            files = dir.listFiles()
        } catch (e: java.lang.Exception) {
            showErrorBox(e.localizedMessage)
            return false
        }
        // File.listFiles returns null on an I/O error or when the path is not a directory.
        if (files == null) {
            val message = LocaleController.getString("UnknownError", R.string.UnknownError)
            showErrorBox(message)
            return false
        }
        // currentDir changes only after the listing succeeded.
        currentDir = dir
        items.clear()
        for (file in files) {
            val fileName = file.name
            // hidden files are not listed
            if (fileName.indexOf('.') == 0) {
                continue
            }
            val item = ListItem()
            item.title = file.name
            item.file = file
            if (file.isDirectory) {
                item.icon = R.drawable.files_folder
                item.subtitle = LocaleController.getString("Folder", R.string.Folder)
            } else {
                val fname = file.name
                val sp = fname.split(".").toTypedArray()
                // The text after the last dot is the extension, so "a.tar.gz" gives "gz" and a
                // name with no dot gives "?".
                item.ext = if (sp.size > 1) sp[sp.size - 1] else "?"
                item.subtitle = AndroidUtilities.formatFileSize(file.length())
                if (ImageUtils.isImage(fname)) {
                    // Only names accepted by ImageUtils.isImage get a thumbnail path.
                    item.thumb = file.absolutePath
                }
            }
            items.add(item)
        }
        sortFileItems()
        AndroidUtilities.clearDrawableAnimation(viewBinding.listView)
        // The offset is taken from the views still showing the old list, before
        // notifyDataSetChanged, and then applied to position 0.
        val top = getTopForScroll()
        listAdapter?.notifyDataSetChanged()
        layoutManager.scrollToPositionWithOffset(0, top)
        return true
    }

    /**
     * Order: null files first, then directories by name ignoring case, then files newest
     * lastModified first. The sort runs inline on the calling thread.
     */
    private fun sortFileItems() {
        // listFiles sets currentDir just before calling this, so the sort runs after every
        // successful listing.
        if (currentDir == null) {
            return
        }
        // For example, folders "b" and "A" plus files modified at times 5 and 9 end up as A, b,
        // file@9, file@5.
        items.sortWith { o1, o2 ->
            val file1 = o1.file
            val file2 = o2.file
            if (file1 == null) {
                return@sortWith -1
            } else if (file2 == null) {
                return@sortWith 1
            }
            val dir1 = file1.isDirectory
            val dir2 = file2.isDirectory
            if (dir1 != dir2) {
                if (!dir1) {
                    return@sortWith 1
                } else {
                    return@sortWith -1
                }
            } else if (dir1) {
                return@sortWith file1.name.compareTo(file2.name, ignoreCase = true)
            } else {
                val lm1 = file1.lastModified()
                val lm2 = file2.lastModified()
                if (lm1 == lm2) {
                    return@sortWith 0
                } else if (lm1 > lm2) {
                    return@sortWith -1
                } else {
                    return@sortWith 1
                }
            }
        }
    }

    /**
     * A folder row pushes a HistoryEntry and descends, and a file row goes to onItemClick. A row
     * without a file steps back through history unless its icon is gallery or music, or is storage
     * while BuildVars.NO_SCOPED_STORAGE is false.
     */
    override fun onClick(item: ListItem?, position: Int) {
        item?:return
        var file: File? = item.file
        if (file == null) {
            if (item.icon == R.drawable.files_gallery) {
                val media = HashMap<String, MutableList<Any>>()
                val paths = ArrayList<File>()
            } else if (item.icon != R.drawable.files_music && (BuildVars.NO_SCOPED_STORAGE || item.icon != R.drawable.files_storage)) {
                val top = getTopForScroll()
                if (history.size < 1) {
                    this.onBackPressed()
                } else {
                    val he = history.removeAt(history.size - 1)
                    val title = he.title
                    currentTitle.setLength(0)
                    currentTitle.append(title)
                    viewBinding.tvDialogTitle.text = currentTitle
                    if (he.dir != null) {
                        listFiles(he.dir)
                    } else {
                        File.listRoots()
                    }
                    layoutManager.scrollToPositionWithOffset(0, top)
                }
            }
        } else if (file.isDirectory) {
            val he = HistoryEntry()
            // The first visible row's adapter position and top are saved with the current folder
            // and title; if no holder is found nothing is pushed or listed.
            val view: View = viewBinding.listView.getChildAt(0)
            val holder: RecyclerView.ViewHolder? = viewBinding.listView.findContainingViewHolder(view)
            if (holder != null) {
                he.scrollItem = holder.adapterPosition
                he.scrollOffset = view.top
                he.dir = currentDir
                he.title = viewBinding.tvDialogTitle.text.toString()
                history.add(he)
                // The entry is pushed before listing, so a failed listFiles pops it again; the
                // title grows only on success.
                if (!listFiles(file)) {
                    history.remove(he)
                } else {
                    val title = item.title
                    setPathTitle(title)
                }
            }
        } else {
            onItemClick(item)
        }
    }
}
